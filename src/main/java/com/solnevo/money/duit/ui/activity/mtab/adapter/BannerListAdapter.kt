/*
 * Shows banner items as image rows, each either locked behind a mask or clickable, and lets the
 * host fill native content into the first row. Rows are matched by id and rebound only when the id
 * or status value differs. The host registers two listeners: one gets taps on unlocked banner
 * images with the row view and item, the other gets row 0's native container.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.solnevo.money.duit.R
import app.model.BannerInfo

/**
 * 游戏列表适配器
 */
class BannerListAdapter(context: Context?) : ListAdapter<BannerInfo.BannerItem,BannerListAdapter.ViewHolder>(BannerItemDiffCallback()) {
    /**
     * When null, the image load or clear step in onBindViewHolder is skipped.
     */
    private val context: Context?
    private var itemClickLisener:OnItemClickListener? = null
    /**
     * Asked only when row 0 is bound; while unset, the first row's native container stays as the
     * layout inflated it.
     */
    private var onRequestNativeListener: OnRequestNativeListener? = null
    init {
        this.context = context
    }
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickLisener = listener
    }

    fun setOnRequestNativeListener(
        onRequestNativeListener: OnRequestNativeListener
    ) {
        this.onRequestNativeListener = onRequestNativeListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
            if (holder.gameBannerImg != null){
                context?.let {
                    // An empty imageUrl clears the view so a recycled holder does not keep the
                    // previous banner's image. RGB_565 uses two bytes per pixel instead of four,
                    // and the memory cache is skipped while the disk cache keeps both source and
                    // decoded forms.
                    if (!TextUtils.isEmpty(data.imageUrl)){
                        Glide.with(it)
                            .load(data.imageUrl)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.aptoide_logo)
                            .into(holder.gameBannerImg!!)
                    } else {
                        Glide.with(it).clear(holder.gameBannerImg!!)
                    }
                }
            }

            // Only a status value of exactly 1 locks the row; any other value, or a null status,
            // unlocks it.
            val isLock = data?.status?.value == 1
            if (isLock){
                holder.maskCllayout?.visibility = View.VISIBLE
                holder.gameBannerImg?.isClickable = false
            }else{
                holder.maskCllayout?.visibility = View.GONE
                holder.gameBannerImg?.isClickable = true
                // The listener captures this row's item, so each unlocked bind replaces the one a
                // recycled holder kept from its previous item.
                holder.gameBannerImg?.setOnClickListener {
                    itemClickLisener?.let {
                        it.onItemClick(holder.itemView, data)
                    }
                }
            }

        // Only the first item requests native content; the others hide its container
        if (position == 0){
            // Runs on every bind of row 0, including rebinds after a diff, so the same container
            // can be handed over more than once.
            onRequestNativeListener?.onRequestNative(holder.nativeFlayout)
        }else{
            holder.nativeFlayout?.visibility = View.GONE
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gameBannerImg: ImageView? = itemView.findViewById(R.id.rl_game_banner_img)
        val rlGameBanner: RelativeLayout? = itemView.findViewById(R.id.rl_game_banner)
        val maskCllayout: ConstraintLayout? = itemView.findViewById(R.id.mask_llayout)
        val nativeFlayout: CardView? = itemView.findViewById(R.id.native_flayout)
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, data: BannerInfo.BannerItem)
    }

    interface OnRequestNativeListener {
        fun onRequestNative(frameLayout: View?)
    }
   private class BannerItemDiffCallback : DiffUtil.ItemCallback<BannerInfo.BannerItem>() {
        override fun areItemsTheSame(oldItem: BannerInfo.BannerItem, newItem: BannerInfo.BannerItem): Boolean = oldItem.id == newItem.id

        /**
         * Status is the only content field compared, so a changed imageUrl under the same id does
         * not rebind the row.
         */
        override fun areContentsTheSame(oldItem: BannerInfo.BannerItem, newItem: BannerInfo.BannerItem): Boolean = (oldItem.id == newItem.id && oldItem.status?.value == newItem.status?.value)

    }
}
