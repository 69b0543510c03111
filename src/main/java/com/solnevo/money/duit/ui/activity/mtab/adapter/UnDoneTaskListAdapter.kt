/*
 * Shows unfinished tasks as rows with an icon, title, point reward and a horizontal strip of
 * numbered step cells, and passes a row tap to a registered listener. Each bind builds a fresh
 * TaskNumberAdater from the item's totalSteps and unfinishCount, plus a new horizontal layout
 * manager for the row's inner RecyclerView. Rows are matched by id and rebound when any displayed
 * field changes.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnevo.money.duit.R
import app.model.TaskInfo

class UnDoneTaskListAdapter(context: Context?) : ListAdapter<TaskInfo.TaskItem,UnDoneTaskListAdapter.ViewHolder>(DiffItemCallback()) {

    private val context: Context?
    private var itemClickListener: OnTaskClickListener? = null

    init {
        this.context = context
    }

    fun setOnItemClickListener(listener: OnTaskClickListener) {
        this@UnDoneTaskListAdapter.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_un_finish_task_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        // With a null context the icon is not loaded, so a recycled holder keeps the icon it
        // showed before.
        context?.let {
            Glide.with(it)
                .load(data.iconUrl)
                .placeholder(R.drawable.bg_new_task_icon)
                .into(holder.taskIcon)
        }

        holder.taskTitle.text = data.title
        // Prefixes the reward with a plus sign, so a point of 20 shows as "+20".
        holder.taskPoint.text = "+${data.point}"
        // Setting a new adapter on each bind resets the strip, so a recycled holder never shows
        // the previous task's steps.
        holder.taskRecyclerView.adapter = TaskNumberAdater(
            context,
            data.totalSteps,
            data.unfinishCount
        )
        holder.taskRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // A tap anywhere on the row goes to the listener; with none registered the tap does
        // nothing.
        holder.itemView.setOnClickListener {
            data?.let { item -> itemClickListener?.onTaskClick(item) }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val taskIcon: ImageView = itemView.findViewById(R.id.item_un_finish_task_icon)
        val taskTitle: TextView = itemView.findViewById(R.id.item_un_finish_task_title_txt)
        val taskRecyclerView: RecyclerView = itemView.findViewById(R.id.item_un_finish_task_index_recyclerview)
        val taskPoint: TextView = itemView.findViewById(R.id.item_un_finish_task_point)

    }

    interface OnTaskClickListener {
        fun onTaskClick(data: TaskInfo.TaskItem)
    }

    class DiffItemCallback : DiffUtil.ItemCallback<TaskInfo.TaskItem>() {
        override fun areItemsTheSame(
            oldItem: TaskInfo.TaskItem,
            newItem: TaskInfo.TaskItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: TaskInfo.TaskItem,
            newItem: TaskInfo.TaskItem
        ): Boolean {
            // Every field shown by the row is compared, so a change to any of them rebinds it.
            return oldItem.id == newItem.id && oldItem.unfinishCount == newItem.unfinishCount &&
                oldItem.title == newItem.title && oldItem.point == newItem.point &&
                oldItem.iconUrl == newItem.iconUrl && oldItem.totalSteps == newItem.totalSteps
        }
    }


    /**
     * Draws one cell per step, labelled 1 to totalSteps, enabling only the cells whose number is
     * below the unfinished count.
     */
    class TaskNumberAdater(
        private val context:Context?,
        private val totalSteps:Int,
        private val unfinishTaskNumber:Int):RecyclerView.Adapter<TaskNumberAdater.TaskNumberViewHolder>(){
        /**
         * A totalSteps of 0 gives an empty strip.
         */
        override fun getItemCount(): Int  = totalSteps

        override fun onBindViewHolder(holder: TaskNumberViewHolder, position: Int) {
            // Step n is enabled only while n is below unfinishTaskNumber: with totalSteps 5 and
            // unfinishTaskNumber 3, cells 1 and 2 are enabled and cells 3 to 5 are disabled.
            holder.taskNumber.isEnabled = position+1 < unfinishTaskNumber

            holder.taskNumber.text = (position+1).toString()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskNumberViewHolder {
            return TaskNumberViewHolder(LayoutInflater.from(context).inflate(R.layout.main_task_number_layout,parent,false))
        }

        class TaskNumberViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

            val taskNumber:TextView = itemView.findViewById(R.id.task_number)

        }
    }
}
