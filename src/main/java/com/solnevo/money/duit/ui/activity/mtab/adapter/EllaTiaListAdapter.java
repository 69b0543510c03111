/*
 * Lists ellatia entries through a ListAdapter. Each row shows the entry's name and its preview
 * image, loaded through ImageLoader, and passes row clicks to a listener set with
 * setItemClickCallback. DiffItemCallback keys rows by pvid and rebinds a row when any field in its
 * toString changes.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity;

import app.util.ImageLoader;

/**
 * Shows each ellatia's name and preview image; clicks go to an optional listener.
 */
public class EllaTiaListAdapter extends ListAdapter<ActivityEllatiaListEntity.PlayetListEntity, EllaTiaListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * May stay null. The click handler checks it on each click, so a listener set after binding
     * still receives clicks.
     */
    private EllaTiaListAdapter.ItemClickListener mItemClick;

    public EllaTiaListAdapter(Context context, @NonNull DiffUtil.ItemCallback<ActivityEllatiaListEntity.PlayetListEntity> diffCallback) {
        super(diffCallback);
        mContext = context;
    }

    public void setItemClickCallback(EllaTiaListAdapter.ItemClickListener listener) {
        mItemClick = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ActivityEllatiaListEntity.PlayetListEntity item = getItem(position);
        holder.tvEllaTia.setText(item.getName());
        ImageLoader.loadImageWithPlaceholder(mContext, item.getPreviewImage(), holder.ivEllaTia);
        // Keeps the title selected whatever the focus, which a TextView needs for any marquee
        // scrolling the layout may set.
        holder.tvEllaTia.setSelected(true);
        // A new listener on each bind captures this row's item, so a recycled view reports the
        // entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    mItemClick.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public EllaTiaListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same small playlist layout as EllatiaVideoAdapter.
        return new EllaTiaListAdapter.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_palylist_small_size, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView ivEllaTia;
        TextView tvEllaTia;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivEllaTia = itemView.findViewById(R.id.item_palylist_small_iv);
            tvEllaTia = itemView.findViewById(R.id.item_palylist_small_tv_title);
        }
    }

    public static class DiffItemCallback extends DiffUtil.ItemCallback<ActivityEllatiaListEntity.PlayetListEntity> {
        @Override
        public boolean areItemsTheSame(@NonNull ActivityEllatiaListEntity.PlayetListEntity oldItem, @NonNull ActivityEllatiaListEntity.PlayetListEntity newItem) {
            // The same ellatia whenever pvid matches, even if name or image changed.
            return oldItem.getPvid() == newItem.getPvid();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ActivityEllatiaListEntity.PlayetListEntity oldItem, @NonNull ActivityEllatiaListEntity.PlayetListEntity newItem) {
            // PlayetListEntity.toString covers pvid, previewImage, name, sid and maxSid, so a
            // change in any one of them, even sid alone, triggers a rebind.
            return oldItem.toString().equals(newItem.toString());
        }
    }

    /**
     * Receives the bound entity itself rather than a position, so it stays correct after list
     * updates shift rows.
     */
    public interface ItemClickListener {
        void onItemClick(ActivityEllatiaListEntity.PlayetListEntity playetList);
    }
}
