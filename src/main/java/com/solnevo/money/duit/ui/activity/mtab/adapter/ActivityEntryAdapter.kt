package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.solnevo.money.duit.R
import app.model.EntryListData
import app.util.ImageLoader

/**
 * Shows activity entries as banner rows. It keeps the caller's list rather than a copy, so a
 * caller that changes the list must notify this adapter.
 */
class ActivityEntryAdapter(
    private val mContext: Context,
    private val mActivityEntryList: ArrayList<EntryListData.EntryItem>
) : RecyclerView.Adapter<ActivityEntryAdapter.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(item: EntryListData.EntryItem)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUnreadCount: TextView = itemView.findViewById(R.id.tv_unread_count)
        val tvRefreshPage: TextView = itemView.findViewById(R.id.tv_refresh_page)
        val ivBanner: ShapeableImageView = itemView.findViewById(R.id.iv_banner)
        val ivBannerMask: ShapeableImageView = itemView.findViewById(R.id.iv_banner_mask)

    }

    override fun getItemCount(): Int {
        return mActivityEntryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = mActivityEntryList[position]
        // Rows are recycled, so every branch sets the visibility of both text views to clear the
        // state left by the item shown before.
        if (currentItem.count > 0) {
            // Only entry types 4 and 1 show the unread count
            if (currentItem.entryType == 4
                || currentItem.entryType == 1) {
                holder.ivBannerMask.visibility = View.GONE
                holder.tvUnreadCount.visibility = View.VISIBLE
                holder.tvUnreadCount.text = currentItem.count.toString()
            } else {
                holder.tvUnreadCount.visibility = View.GONE
            }
            holder.tvRefreshPage.visibility = View.GONE
        } else {
            holder.tvUnreadCount.visibility = View.GONE
            // With no unread items, only entry type 2 shows the refresh prompt and the banner
            // mask. Every other type hides both.
            if (currentItem.entryType == 2) {
                holder.tvRefreshPage.visibility = View.VISIBLE
                holder.ivBannerMask.visibility = View.VISIBLE
            } else {
                holder.tvRefreshPage.visibility = View.GONE
                holder.ivBannerMask.visibility = View.GONE
            }
        }

        // Load banner image
        ImageLoader.loadImageWithPlaceholder(mContext, currentItem.image, holder.ivBanner)

        // Set up click listener for the item view
        holder.itemView.setOnClickListener {
            // Fires with the item bound at this time; the next bind replaces the listener. Does
            // nothing until a listener is set.
            itemClickListener?.onItemClick(currentItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_activity_banner, parent, false)
        return ViewHolder(itemView)
    }
}
