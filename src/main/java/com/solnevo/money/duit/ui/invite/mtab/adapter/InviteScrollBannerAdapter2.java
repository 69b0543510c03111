/*
 * Shows banner images in a RecyclerView list, with an optional leaderboard cell in place of the
 * first row. The list is diffed by DiffItemCallback (or whatever callback the caller passes in).
 * getItemViewType picks the cell type and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then loads the image with Glide and sends taps to IBannerItemClickCallback.
 * Images load only after setActivity has been given a live Activity. setShowLeaderBoard and
 * setIBannerItemClickCallback only store values and never refresh rows, so they should be set
 * before the list is submitted.
 */
package com.solnevo.money.duit.ui.invite.mtab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

import app.image.ImageOptions;

public class InviteScrollBannerAdapter2 extends ListAdapter<ScrollBannerEntity, RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder to choose
     * the layout and holder.
     */
    private static final int ITEM_LEADER_BOARD = 1;
    private static final int ITEM_BANNER = 2;

    public static class DiffItemCallback extends DiffUtil.ItemCallback<ScrollBannerEntity> {
        @Override
        public boolean areItemsTheSame(@NonNull ScrollBannerEntity oldItem, @NonNull ScrollBannerEntity newItem) {
            // Rows with the same banner id count as the same item, so DiffUtil can animate moves
            // and changes instead of a remove plus an insert.
            return oldItem.getBannerId() == newItem.getBannerId();
        }
        @Override
        public boolean areContentsTheSame(@NonNull ScrollBannerEntity oldItem, @NonNull ScrollBannerEntity newItem) {
            // Contents are compared through their toString text, so a field change rebinds the row
            // only if toString includes that field.
            return oldItem.toString().equals(newItem.toString());
        }
    }


    /**
     * Receives taps: onItemClick for banner cells and onLeaderBoardClick for the leaderboard cell.
     */
    public interface IBannerItemClickCallback {
        void onItemClick(final ScrollBannerEntity bannerEntity);
        void onLeaderBoardClick();
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView ivBanner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.ivBanner);
        }
    }

    private final Context mContext;
    private Activity mActivity;
    /**
     * Recomputed on every bind from mActivity, so it always reflects the Activity state at that
     * bind.
     */
    private boolean isActivityDestroyed;
    private IBannerItemClickCallback mCallback;
    private boolean isShowLeaderBoard;


    /**
     * The callback decides when rows are the same; passing new DiffItemCallback() gives the
     * banner-id and toString rules below.
     */
    public InviteScrollBannerAdapter2(Context context, @NonNull DiffUtil.ItemCallback<ScrollBannerEntity> callback) {
        super(callback);
        this.mContext = context;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setIBannerItemClickCallback(IBannerItemClickCallback callback) {
        this.mCallback = callback;
    }

    public void setShowLeaderBoard(boolean showLeaderBoard) {
        isShowLeaderBoard = showLeaderBoard;
    }

    @Override
    public int getItemViewType(int position) {
        // With isShowLeaderBoard true, position 0 gives 1 and position 3 gives 2. With it false,
        // every position gives 2.
        return isShowLeaderBoard && position == 0 ? ITEM_LEADER_BOARD : ITEM_BANNER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entity is fetched before the holder type is checked, so on a leaderboard row it is
        // read but not drawn.
        final ScrollBannerEntity bannerEntity = getItem(position);
        if (holder instanceof BannerViewHolder) {
            // A null, finishing or destroyed Activity skips the Glide call entirely, and the cell
            // keeps whatever bitmap it last showed.
            isActivityDestroyed = mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
            if (mContext != null && !isActivityDestroyed) {
                // A null entity loads the default drawable instead of a URL. RGB_565 uses 2 bytes
                // per pixel instead of 4. With skipMemoryCache, every bind decodes again from the
                // disk cache.
                Glide.with(mContext).asBitmap().load(bannerEntity != null ? bannerEntity.getImage() : R.drawable.icon_invite_banner_default).format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.icon_invite_banner_default)
                        .error(R.drawable.icon_invite_banner_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .transition(ImageOptions.getDefaultOptions())
                        .into(((BannerViewHolder) holder).ivBanner);

            }
            ((BannerViewHolder) holder).ivBanner.setOnClickListener(v -> {
                if (mCallback != null && bannerEntity != null) {
                    mCallback.onItemClick(bannerEntity);
                }
            });
        } else {
            ((LeaderBoardViewHolder) holder).ivLeadBoardBanner.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onLeaderBoardClick();
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_LEADER_BOARD) {
            return new LeaderBoardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_leader_board_banner, parent, false));
        } else {
            return new BannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_scroll_banner, parent, false));
        }
    }


    public static class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLeadBoardBanner;

        public LeaderBoardViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLeadBoardBanner = itemView.findViewById(R.id.iv_leaderboard_banner);
        }
    }

}
