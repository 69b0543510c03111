/*
 * Shows a list of feedback messages in a RecyclerView, one card per NotificationMessage, with
 * time, description, a status, an optional reply and a horizontal strip of screenshots.
 * onBindViewHolder picks the reviewing or replied look from whether the reply is empty. When there
 * is a reply, it passes the reply to setResponseContent, which puts a coin drawable in front of it
 * through CenteredImageSpan. Each card with screenshots gets its own ImageListAdapter. Tapping a
 * thumbnail opens ImagePreviewActivity for that path and logs an analytics event carrying the
 * message id.
 */
package app.feedback3

import com.solnevo.money.duit.R

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback4.ImagePreviewActivity
import app.notice.NotificationMessage
import app.util.AnalyticsHelper
import com.bumptech.glide.Glide
import app.image.ImageOptions

/**
 * Feedback3 History Adapter
 */
class FeedbackHistoryAdapter(private val mContext: Context, dataList: List<NotificationMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemClickListener: OnItemClickListener? = null
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private val mDataList: List<NotificationMessage> = dataList

    /**
     * Builds the reply as five spaces followed by the reply text, then covers indices 0 to 3 with
     * the coin image, so the fifth space stays as a gap between icon and text; for a reply
     * "Thanks" the string is "     Thanks" and the icon takes the place of the first four
     * characters. The drawable's bounds are set to its minimum width and intrinsic height first,
     * because an ImageSpan lays out and draws from those bounds.
     */
    private fun setResponseContent(responseContent: String?, responseText: TextView) {
        val content = "     $responseContent"
        val drawable: Drawable = mContext.resources.getDrawable(R.drawable.account_coin_one)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.intrinsicHeight)
        val span = CenteredImageSpan(drawable)
        val ssb = SpannableStringBuilder(content)
        ssb.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        responseText.text = ssb
    }

    /**
     * Custom center ImageSpan
     */
    private inner class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        /**
         * Centres the image on the glyphs instead of sitting it on the baseline: the midpoint of
         * baseline+descent and baseline+ascent is the middle of the text, and half of
         * bounds.bottom (the height, as bounds start at 0) is subtracted to get the top edge. With
         * y=100, ascent=-30, descent=8 and a drawable 20 high, (108+70)/2 = 89 and 89-10 = 79.
         * Integer division drops any half pixel.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable
            val fm = paint.fontMetricsInt
            val transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.bounds.bottom / 2
            // save and restore keep this translation from shifting whatever the canvas draws after
            // the span.
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Each branch sets both the shown and the hidden state of every view, because holders are
     * recycled and a reply box left visible for one message would otherwise appear on the next.
     * TextUtils.isEmpty treats both null and an empty string as no reply.
     */
    override fun onBindViewHolder(rHolder: RecyclerView.ViewHolder, position: Int) {
        val vh = rHolder as FeedbackViewHolder
        val message = mDataList[position]
        vh.txtTime.text = message.time
        if (TextUtils.isEmpty(message.reply)) {
            vh.statusIcon.setImageResource(R.drawable.icon_notice_reviewing)
            vh.statusText.text = mContext.getString(R.string.feedback_review)
            vh.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.tone_pts_header_review))
        } else {
            vh.statusIcon.setImageResource(R.drawable.icon_notice_replied)
            vh.statusText.text = mContext.getString(R.string.feedback_replied)
            vh.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
        }

        if (TextUtils.isEmpty(message.reply)) {
            vh.responseLayout.visibility = View.GONE
            vh.triangleLogo.visibility = View.GONE
        } else {
            vh.responseLayout.visibility = View.VISIBLE
            vh.triangleLogo.visibility = View.VISIBLE
            setResponseContent(message.reply, vh.responseText)
        }

        vh.statusDesc.text = message.description
        val imgList = message.screenshots
        // A new ImageListAdapter is made on each bind; the message id goes along only for the
        // analytics event on thumbnail taps.
        if (imgList == null || imgList.isEmpty()) {
            vh.imageRecyclerView.visibility = View.GONE
        } else {
            vh.imageRecyclerView.visibility = View.VISIBLE
            vh.imageRecyclerView.adapter = ImageListAdapter(mContext, imgList, message.messageId)
        }
    }

    /**
     * There is only one view type, so viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = mInflater.inflate(R.layout.item_feedback_layout, parent, false)
        return FeedbackViewHolder(mContext, v)
    }

    /**
     * Check click for item
     */
    interface OnItemClickListener

    /**
     * Setting item click listener
     */
    fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    private inner class FeedbackViewHolder internal constructor(c: Context?, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val statusIcon: ImageView = itemView.findViewById(R.id.item_feedback_status_icon)
        val statusText: TextView = itemView.findViewById(R.id.item_feedback_status_txt)
        val statusDesc: TextView = itemView.findViewById(R.id.item_feedback_status_desc)
        val txtTime: TextView = itemView.findViewById(R.id.item_feedback_time_txt)
        val imageRecyclerView: RecyclerView = itemView.findViewById(R.id.item_feedback_image_recyclerview)
        val responseLayout: ConstraintLayout = itemView.findViewById(R.id.item_feedback_response_layout)
        val triangleLogo: ImageView = itemView.findViewById(R.id.item_feedback_triangle_logo_iv)
        val responseText: TextView = itemView.findViewById(R.id.item_feedback_response_txt)

        init {
            // The horizontal layout manager is set once per holder, so each bind only swaps in a
            // new adapter.
            imageRecyclerView.layoutManager = LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Binds screenshot paths to thumbnails; a null list counts as zero items.
     */
    private inner class ImageListAdapter(
        private val context: Context,
        private val items: List<String>?,
        private val referenceId: Long

    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_feedback_image_layout, parent, false)
            return ImageItemViewHolder(itemView, items, referenceId)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ImageItemViewHolder
            val imgPath = items?.get(position)
            // Glide shows the placeholder until the path has loaded, and replaces any earlier
            // request on the same ImageView when the holder is rebound.
            Glide.with(context)
                .load(imgPath)
                .placeholder(R.drawable.icon_def_ad_pic)
                .transition(ImageOptions.create())
                .into(viewHolder.imageView)
        }

        override fun getItemCount(): Int = items?.size ?: 0
    }

    private inner class ImageItemViewHolder(
        itemView: View,
        private val imagePaths: List<String>?,
        private val referenceInfo: Long
    ) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(R.id.item_feedback_list_image)

        init {
            imageView.setOnClickListener(this)
        }

        /**
         * layoutPosition indexes imagePaths, so the preview opens the same path that
         * onBindViewHolder loaded into this thumbnail; the event then sends the message id as
         * reference_info.
         */
        override fun onClick(v: View) {
            val intent = Intent(mContext, ImagePreviewActivity::class.java)
            val position = layoutPosition
            val imgPath = imagePaths?.get(position)
            intent.putExtra("imgPath", imgPath)
            intent.putExtra("imgType", 2)
            mContext.startActivity(intent)

            // Log the click event
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "feedbackpage")
            bundle.putString("action", "click")
            bundle.putString("event_type", "click")
            bundle.putString("reference_info", referenceInfo.toString())
            AnalyticsHelper.getInstance().logEvent("click_feedback_history_image", bundle)
        }
    }


}
