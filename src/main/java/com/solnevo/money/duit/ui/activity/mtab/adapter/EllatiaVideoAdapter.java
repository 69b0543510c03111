/*
 * Holds a list of EllatiaVideoItem supplied by the caller and creates rows from the small playlist
 * layout. Each holder keeps a reference to the PlayerView found by the player_view id.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.solnevo.money.duit.R;

import app.model.EllatiaVideoItem;

import java.util.List;

public class EllatiaVideoAdapter extends RecyclerView.Adapter<EllatiaVideoAdapter.ViewHolder> {
    private Context mContext;
    private List<EllatiaVideoItem> mEllatiaVideoList;

    public EllatiaVideoAdapter(Context context, List<EllatiaVideoItem> ellatiaVideoList) {
        mContext = context;
        // Stores the caller's list as given, so later changes to that list appear only after a
        // notify call on this adapter.
        mEllatiaVideoList = ellatiaVideoList;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of an exception.
        return mEllatiaVideoList == null ? 0 : mEllatiaVideoList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_palylist_small_size, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EllatiaVideoAdapter.ViewHolder holder, int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PlayerView playerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_view);
        }
    }
}
