/*
 * Binds a list of exchange goods categories to rows that each show an icon, a name and a nested
 * list of goods. On bind, each row loads its icon with Glide and sets its title. It then swaps in
 * a fresh scroll listener that logs a slide-left or slide-right analytics event for that category,
 * and asks the items listener to fill the nested RecyclerView for the category's value. The click
 * listener is read only when a view holder is created, so it must be set before rows are created
 * to reach them.
 */
package com.solnevo.money.duit.ui.exchange.mtab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solnevo.money.duit.R;

import app.util.AnalyticsHelper;

import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsCategoryEntity;

import java.util.List;

public class ExchangeCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private CategoryItemClickListener mItemClickListener;
    /**
     * Held by reference, not copied; changes the owner makes show up only after it notifies the
     * adapter.
     */
    private final List<ExchangeGoodsCategoryEntity> mDataList;
    private CategoryItemsListener mOngetExchangeCategoryItemsListener;

    public ExchangeCategoryListAdapter(Context context, List<ExchangeGoodsCategoryEntity> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Removes any listener a recycled holder still carries, so a reused row neither stacks
     * listeners nor logs under the category it showed before.
     */
    private void addScrollListener(CategoryViewHolder categoryViewHolder, int position) {
        if (null != categoryViewHolder.scrollListener) {
            categoryViewHolder.recyclerView.removeOnScrollListener(categoryViewHolder.scrollListener);
        }
        categoryViewHolder.scrollListener = new RecyclerView.OnScrollListener() {

            // Starts false and is set when scrolling settles, so only the first onScrolled after
            // an idle state logs. A row's first gesture after binding is not logged until the list
            // has gone idle once.
            private boolean scrollIdle;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollIdle = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollIdle) {
                    scrollIdle = false;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "exchange");
                        bundle.putString("page", "exchangelist");
                        bundle.putString("action", "loadexchangelist");
                        bundle.putString("event_type", "others");
                        // The position is captured at bind time; the surrounding try swallows any
                        // failure here, such as an index outside the list.
                        bundle.putString("page_info", mDataList.get(position).getName());
                        // A positive dx, content moving toward its end, is logged as slide-left;
                        // zero or negative dx is logged as slide-right.
                        if (dx > 0) {
                            AnalyticsHelper.getInstance().logEvent("exchangelist_item_slideleft", bundle);
                        } else {
                            AnalyticsHelper.getInstance().logEvent("exchangelist_item_slideright", bundle);
                        }
                    } catch (Exception ignored) {
                    }
                }

            }
        };
        categoryViewHolder.recyclerView.addOnScrollListener(categoryViewHolder.scrollListener);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CategoryViewHolder.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        ExchangeGoodsCategoryEntity categoryEntity = mDataList.get(position);
        Glide.with(mContext).load(categoryEntity.getIcon())
                .into(categoryViewHolder.icon);
        categoryViewHolder.title.setText(categoryEntity.getName());
        // Rebuilt on every bind so the listener captures this row's current position.
        addScrollListener(categoryViewHolder, position);
        // Without an items listener, the nested list keeps whatever the recycled holder last
        // showed.
        if (null != mOngetExchangeCategoryItemsListener) {
            mOngetExchangeCategoryItemsListener.onLoadItems(categoryEntity.getValue(), categoryViewHolder.recyclerView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cell_exchange_category, parent, false);
        return new CategoryViewHolder(view, mItemClickListener);
    }

    /**
     * The position is returned as the id, so an id follows the slot, not the category.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the category value and the row's nested RecyclerView, so the caller can load and
     * attach that category's goods.
     */
    protected interface CategoryItemsListener {
        void onLoadItems(int type, RecyclerView recyclerView);
    }

    public void setOnItemClickListener(CategoryItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOngetExchangeCategoryItemsListener(CategoryItemsListener onExchangeItemsListener) {
        this.mOngetExchangeCategoryItemsListener = onExchangeItemsListener;
    }

    protected interface CategoryItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Clicks register on the title container only, not the nested list, and report the holder's
     * current layout position.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout container;
        ImageView icon;
        TextView title;
        RecyclerView recyclerView;
        CategoryItemClickListener itemClickListener;
        /**
         * Kept so addScrollListener can remove it before attaching a replacement.
         */
        RecyclerView.OnScrollListener scrollListener;


        public CategoryViewHolder(@NonNull View itemView, CategoryItemClickListener itemClickListener) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.rc_goods);
            container = itemView.findViewById(R.id.title_container);
            this.itemClickListener = itemClickListener;
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
