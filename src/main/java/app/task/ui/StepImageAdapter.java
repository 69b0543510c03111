/*
 * Binds a list of image locations to a RecyclerView and loads each one with Glide into an
 * item_img_step row. A state overlay is shown or hidden on every row at once, based on one step
 * state fixed at construction. Row clicks go through the ViewHolder to an optional
 * OnItemClickListener, along with the row's layout position. Each holder captures the listener
 * when it is created, so setOnItemClickListener must be called before rows are created for those
 * rows to report clicks.
 */
package app.task.ui;

import com.solnevo.money.duit.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class StepImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Step state values compared in onBindViewHolder; any value other than ACTIVE hides the
     * overlay, not only INCOMPLETE.
     */
    public static final int ACTIVE = 1;
    public static final int INCOMPLETE = 0;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so getItemCount always reads the caller's list's current
     * size; it must not be null.
     */
    private List<String> mDataList;
    private OnItemClickListener mItemClickListener;
    private int mStepState;

    public StepImageAdapter(Context context, List<String> datas, int stepState) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = datas;
        mStepState = stepState;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Decodes as RGB_565, which uses 2 bytes per pixel instead of 4. It skips the memory cache
        // but caches both source and transformed data on disk, so a rebind reloads from disk
        // rather than RAM.
        Glide.with(mContext).load(mDataList.get(position)).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true).into(itemViewHolder.imageView);
        // One flag drives every row: with state 1 (ACTIVE) each row shows the overlay, while 0 or
        // any other number hides it on all rows.
        if (mStepState == ACTIVE) {
            itemViewHolder.stateLayout.setVisibility(View.VISIBLE);
        }else{
            itemViewHolder.stateLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_img_step, parent, false);
        // Passes the listener current at creation time; holders created before
        // setOnItemClickListener keep null and ignore clicks.
        return new ItemViewHolder(view, mItemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        RelativeLayout stateLayout;
        OnItemClickListener itemClickListener;

        public ItemViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_step);
            // The overlay toggled by the step state in onBindViewHolder.
            stateLayout = itemView.findViewById(R.id.rlayout_incomplete_state);
            itemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getLayoutPosition is the position as currently laid out, which can differ from
                // the adapter position while updates are pending.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
