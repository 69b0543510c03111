/*
 * Binds TaskEntity rows into item_s2s_task_layout views for a RecyclerView ListAdapter, with
 * diffing done by the supplied DiffUtil callback. Each bind loads the icon with Glide, sets the
 * name, shows the outline only when present and picks point strings by task type. Clicks go to an
 * S2SItemClickListener that is handed to holders when they are created, so it has to be set before
 * the list lays out its first rows.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

import app.image.ImageOptions;

public class TaskListS2SAdapter extends ListAdapter<TaskEntity, RecyclerView.ViewHolder> {

    private final Context mContext;

    /**
     * Passed to each holder at creation; changing it later does not reach existing holders.
     */
    private S2SItemClickListener mItemClickListener;

    public TaskListS2SAdapter(Context context, @NonNull DiffUtil.ItemCallback<TaskEntity> diffCallback) {
        super(diffCallback);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        S2SViewHolder viewHolder = (S2SViewHolder) holder;
        TaskEntity task = getItem(position);

        // Same decode and cache settings as the main task list (RGB_565, no memory cache, full
        // disk cache), but with no placeholder image.
        Glide.with(mContext).asDrawable()
                .load(task.getIcon())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(ImageOptions.create())
                .into(viewHolder.iconView);

        viewHolder.nameText.setText(task.getName());

        // An empty or null outline hides the description line.
        if (TextUtils.isEmpty(task.getOutline())) {
            viewHolder.outlineText.setVisibility(View.GONE);
        } else {
            viewHolder.outlineText.setVisibility(View.VISIBLE);
            viewHolder.outlineText.setText(task.getOutline());
        }

        // A zero point value hides both point lines; otherwise both are shown, with strings chosen
        // by type.
        if (task.getPoint() == 0) {
            viewHolder.pointText.setVisibility(View.GONE);
            viewHolder.pointSubText.setVisibility(View.GONE);
        } else {
            viewHolder.pointText.setVisibility(View.VISIBLE);
            viewHolder.pointSubText.setVisibility(View.VISIBLE);

            // TaskEntity.TASK_TYPE_ADJOE tasks use point_point_value and point_search_value, the
            // latter filled through String.format; all other types use point_num_value and
            // point_get_value.
            if (task.getType() == TaskEntity.TASK_TYPE_ADJOE) {
                viewHolder.pointText.setText(mContext.getString(R.string.point_point_value, task.getPoint()));
                viewHolder.pointSubText.setText(String.format(mContext.getString(R.string.point_search_value), task.getPoint()));
            } else {
                viewHolder.pointText.setText(mContext.getString(R.string.point_num_value, task.getPoint()));
                viewHolder.pointSubText.setText(mContext.getString(R.string.point_get_value, task.getPoint()));
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the adapter's context rather than the parent's, and left unattached for
        // RecyclerView to add.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_s2s_task_layout, viewGroup, false);
        return new S2SViewHolder(v, mItemClickListener);
    }

    /**
     * Caches the five row views and the listener given at creation.
     */
    private static class S2SViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView nameText;
        TextView outlineText;
        TextView pointText;
        TextView pointSubText;

        S2SItemClickListener itemClickListener;

        public S2SViewHolder(@NonNull View itemView, S2SItemClickListener itemClickListener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_s2s_task_icon);
            nameText = itemView.findViewById(R.id.tv_s2s_task_title);
            pointText = itemView.findViewById(R.id.tv_s2s_task_point);
            outlineText = itemView.findViewById(R.id.tv_s2s_task_desc);
            pointSubText = itemView.findViewById(R.id.tv_s2s_task_point_sub);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reports getLayoutPosition, the position in the current layout, to the listener.
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * item click listener
     */
    public void setOnItemClickListener(S2SItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * item click listener
     */
    public interface S2SItemClickListener {
        void onItemClick(View view, int position);
    }
}
