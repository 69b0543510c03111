/*
 * Lists the apps that can receive a share, one row per ResolveInfo, showing each app's label and
 * icon loaded through the PackageManager. A click on a row's container reaches the registered
 * OnItemClickListener with the row's layout position, which serves as the index into the list
 * given to the constructor.
 */
package com.solnevo.money.duit.ui.invite.mtab;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import java.util.List;

public class CustomShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<ResolveInfo> mItems;
  private Context mContext;
  private LayoutInflater mInflater;
  private OnItemClickListener mItemClickListener;

  public CustomShareAdapter(Context context, List<ResolveInfo> shareItems) {
    this.mContext = context;
    this.mItems = shareItems;
    mInflater = LayoutInflater.from(context);
  }

  @Override public int getItemCount() {
    // Counts null entries too; those rows are created but bind nothing.
    return mItems.size();
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
    if (mItems.get(position) != null) {
      shareViewHolder.label.setText(
          mItems.get(position).activityInfo.loadLabel(mContext.getPackageManager()).toString());
      // The icon is loaded only when applicationInfo is present; otherwise setImageDrawable is not
      // called for this row.
      if (mItems.get(position).activityInfo.applicationInfo != null) {
        shareViewHolder.icon.setImageDrawable(
            mItems.get(position).activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
      }
    }
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = mInflater.inflate(R.layout.item_share, parent, false);
    // The holder keeps the listener present at this moment, so setOnItemClickListener must run
    // before rows are created; a later call does not reach holders that already exist.
    return new ShareViewHolder(itemView, mItemClickListener);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mItemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  private static class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    LinearLayout container;
    ImageView icon;
    TextView label;
    OnItemClickListener listener;

    public ShareViewHolder(@NonNull View itemView, OnItemClickListener listener) {
      super(itemView);
      container = (LinearLayout) itemView.findViewById(R.id.container);
      icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
      label = (TextView) itemView.findViewById(R.id.tv_app_name);
      this.listener = listener;
      // Only the container is clickable, so the view reported to the listener is the container
      // itself.
      container.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      if (listener != null) {
        // Layout position is the row's place in the latest layout, which matches the list index
        // while no change is pending.
        listener.onItemClick(v, getLayoutPosition());
      }
    }
  }
}
