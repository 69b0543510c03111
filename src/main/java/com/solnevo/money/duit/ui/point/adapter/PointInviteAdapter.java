/*
 * Binds a list of RewardRecord entries into item_point_invite rows, one per record, showing
 * creation time, phone number, formatted points, an optional styled tag and an optional discount.
 * The RecyclerView calls onCreateViewHolder to inflate a row and hand it the click listener
 * current at that moment, then onBindViewHolder to fill the row from the record at that position.
 * A row click goes from the holder's onClick to that listener, with the holder's layout position.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import java.util.List;

import app.rewards.RewardRecord;

public class PointInviteAdapter extends RecyclerView.Adapter<PointInviteAdapter.InviteViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its size directly, so the list must not be
     * null.
     */
    private final List<RewardRecord> mDataList;
    /**
     * Used for inflation, string formatting, drawables and colours.
     */
    private final Context mContext;

    public PointInviteAdapter(Context context, List<RewardRecord> data) {
        mDataList = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InviteViewHolder holder, int position) {
        RewardRecord item = mDataList.get(position);
        // The title is made visible on every bind, so a reused view never keeps a hidden title.
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(item.getCreatedAt());
        holder.phone.setText(item.getPhoneNum());
        // point_income is a format string that receives the record's points value.
        holder.points.setText(mContext.getString(R.string.point_income, item.getPoints()));
        // Visibility is set in both branches because row views are reused; a null or empty tag
        // name hides the tag.
        if (!TextUtils.isEmpty(item.getTagName())) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(item.getTagName());
            // Tags 1, 2 and 3 each pick their own background and text colour; any other value only
            // sets the text and keeps whatever background and colour the inflated or reused view
            // already had.
            switch (item.getTag()) {
                case 1:
                    holder.tag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.point_btn_registration));
                    holder.tag.setTextColor(mContext.getResources().getColor(R.color.red_ed2d28));
                    break;
                case 2:
                    holder.tag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.point_btn_membership));
                    holder.tag.setTextColor(mContext.getResources().getColor(R.color.green_17c16c));
                    break;
                case 3:
                    holder.tag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.point_btn_reactivation));
                    holder.tag.setTextColor(mContext.getResources().getColor(R.color.orange_ff8524));
                    break;
            }
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        // Same pattern as the tag: a null or empty discount hides the view, and any other value
        // shows it.
        if (TextUtils.isEmpty(item.getDiscount())) {
            holder.discount.setVisibility(View.GONE);
        } else {
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(item.getDiscount());
        }
    }

    @NonNull
    @Override
    public InviteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_point_invite, parent, false);
        // The listener is copied into the holder here, so setOnItemClickListener only reaches rows
        // created after it is called; set it before the list creates its rows.
        return new InviteViewHolder(view, mItemClickListener);
    }

    static class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView phone;
        TextView points;
        TextView tag;
        TextView discount;
        InviteItemClickListener itemClickListener;

        public InviteViewHolder(@NonNull View itemView, InviteItemClickListener itemClickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.item_pi_title);
            phone = itemView.findViewById(R.id.item_pi_phone);
            points = itemView.findViewById(R.id.item_pi_points);
            tag = itemView.findViewById(R.id.item_pi_tag);
            discount = itemView.findViewById(R.id.item_pi_discount);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getLayoutPosition gives the row's position as currently laid out, which can
                // differ from the adapter position while updates are pending.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(InviteItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private InviteItemClickListener mItemClickListener;

    /**
     * Protected, so only code in this package or a subclass can name or implement it.
     */
    protected interface InviteItemClickListener {
        void onItemClick(View view, int postion);
    }
}
