/*
 * Binds each invite reward level to a card in a step list. Every bind resets arrow visibility,
 * margins, card sizes and text sizes, builds the friend-count range text, then switches between a
 * finished card and an active card. Active cards are styled by whether the level is open, and open
 * levels wire the action button to OnStepClickListener, which receives the bound position. Because
 * holders are recycled, sizes, margins and visibility are reapplied on every bind instead of
 * trusting earlier values.
 */
package com.solnevo.money.duit.ui.invite.mtab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.invite.mtab.entity.InviteEntity;

import app.util.DimenUtil;

import java.util.List;

public class InviteFriendStepAdapter extends RecyclerView.Adapter<InviteFriendStepAdapter.ViewHolder> {
  private Context mContext;
  /**
   * Supplied by the caller and read in place; the adapter keeps the reference rather than a copy,
   * so changes to it need a notify call.
   */
  private List<InviteEntity.RewardLevelEntity> mInviteStepEntityList;
  private OnStepClickListener mItemClick;

  public InviteFriendStepAdapter(Context context, List<InviteEntity.RewardLevelEntity> list) {
    this.mContext = context;
    this.mInviteStepEntityList = list;
  }

  @Override public int getItemCount() {
    return mInviteStepEntityList.size();
  }

  /**
   * This listener is read at click time, not captured at bind, so it may be set or replaced at any
   * point.
   */
  public void setItemClickCallback(OnStepClickListener itemClickCallback) {
    this.mItemClick = itemClickCallback;
  }

  @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    InviteEntity.RewardLevelEntity rewardLevelEntity = mInviteStepEntityList.get(position);
    // Arrows link each card to the next, so they show on every position but the last and never
    // when the list has one item; with three levels, positions 0 and 1 show them and 2 hides them.
    if (position != mInviteStepEntityList.size() - 1 && mInviteStepEntityList.size() > 1) {
      holder.ivCheckRightNext.setVisibility(View.VISIBLE);
      holder.ivCheckRightFinish.setVisibility(View.VISIBLE);
    } else {
      holder.ivCheckRightNext.setVisibility(View.INVISIBLE);
      holder.ivCheckRightFinish.setVisibility(View.INVISIBLE);
    }
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) holder.ivCheckRightNext.getLayoutParams();
    // position == 0 is already covered by the parity test; even positions 0, 2, 4 get a 12 dp
    // start margin and odd ones 8 dp, e.g. position 3 gives (3+1)%2 == 0 and so 8 dp.
    if (position == 0 || (position + 1) % 2 != 0) {
      layoutParams.setMarginStart(DimenUtil.dpToPx(12.0f));
    } else {
      layoutParams.setMarginStart(DimenUtil.dpToPx(8.0f));
    }
    // Setting the params back requests a new layout; changing the object alone would not request
    // one.
    holder.ivCheckRightNext.setLayoutParams(layoutParams);
    ViewGroup.MarginLayoutParams layoutParams2 =
        (ViewGroup.MarginLayoutParams) holder.ivCheckRightFinish.getLayoutParams();
    if (position == 0 || (position + 1) % 2 != 0) {
      layoutParams2.setMarginStart(DimenUtil.dpToPx(12.0f));
    } else {
      layoutParams2.setMarginStart(DimenUtil.dpToPx(8.0f));
    }
    holder.ivCheckRightFinish.setLayoutParams(layoutParams2);
    ViewGroup.MarginLayoutParams layoutParams3 =
        (ViewGroup.MarginLayoutParams) holder.llUnableGetInviteFriendContainer.getLayoutParams();
    // Same parity split for the locked overlay's end margin: 14 dp on even positions, 12 dp on odd
    // ones.
    if (position == 0 || (position + 1) % 2 != 0) {
      layoutParams3.setMarginEnd(DimenUtil.dpToPx(14.0f));
    } else {
      layoutParams3.setMarginEnd(DimenUtil.dpToPx(12.0f));
    }
    holder.llUnableGetInviteFriendContainer.setLayoutParams(layoutParams3);
    ConstraintLayout.LayoutParams layoutParams4 =
        (ConstraintLayout.LayoutParams) holder.clInviteFriendStep.getLayoutParams();
    // Card size is forced to 130 by 105 dp on each bind, whatever the layout file sets.
    layoutParams4.width = DimenUtil.dpToPx(130.0f);
    layoutParams4.height = DimenUtil.dpToPx(105.0f);
    holder.clInviteFriendStep.setLayoutParams(layoutParams4);
    ConstraintLayout.LayoutParams layoutParams5 =
        (ConstraintLayout.LayoutParams) holder.llItemInviteFinish.getLayoutParams();
    layoutParams5.width = DimenUtil.dpToPx(130.0f);
    layoutParams5.height = DimenUtil.dpToPx(105.0f);
    holder.llItemInviteFinish.setLayoutParams(layoutParams5);
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes scale with the user's font setting.
    holder.tvEarnCash.setTextSize(2, 20.0f);
    holder.tvPerUser.setTextSize(2, 12.0f);
    holder.tvAction.setTextSize(2, 12.0f);
    ConstraintLayout.LayoutParams layoutParams6 =
        (ConstraintLayout.LayoutParams) holder.llGetInviteFriend.getLayoutParams();
    // The action button is fixed at 60 by 21 dp.
    layoutParams6.width = DimenUtil.dpToPx(60.0f);
    layoutParams6.height = DimenUtil.dpToPx(21.0f);
    holder.llGetInviteFriend.setLayoutParams(layoutParams6);
    // Friend count range of the level; the first and last levels show "max+"
    String format = (position <= 0 || position >= mInviteStepEntityList.size() - 1) ? rewardLevelEntity.getInviteMax() + "+" : rewardLevelEntity.getInviteMin() + "-" + rewardLevelEntity.getInviteMax();
    // A finished level hides the step container and shows the finish card with blue arrows
    // instead.
    if (rewardLevelEntity.isDone()) {
      holder.clInviteFriendFinish.setVisibility(View.VISIBLE);
      holder.flInviteFriendStepContainer.setVisibility(View.GONE);
      holder.ivCheckRightNext.setImageResource(R.drawable.icon_invite_friend_right_blue);
      holder.ivCheckRightFinish.setImageResource(R.drawable.icon_invite_friend_right_blue);
      // The first level shows a fixed register message; later ones pass the range into the
      // formatted string.
      if (position == 0) {
        holder.tvInviteFriendFinishTips.setText(R.string.invite_friends_to_register);
      } else {
        holder.tvInviteFriendFinishTips.setText(mContext.getString(R.string.invite_friends_to_register_tips, format));
      }
    } else {
      // Set on every bind because the recycled holder may have shown another position: 12 sp on
      // the first card and 10 sp elsewhere.
      holder.tvInviteFriendStep.setTextSize(2, position != 0 ? 10.0f : 12.0f);
      // The per-user label is hidden on the first card only.
      holder.tvPerUser.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
      holder.clInviteFriendFinish.setVisibility(View.GONE);
      holder.flInviteFriendStepContainer.setVisibility(View.VISIBLE);
      holder.ivCheckRightNext.setImageResource(R.drawable.icon_invite_friend_right_gray);
      holder.ivCheckRightFinish.setImageResource(R.drawable.icon_invite_friend_right_gray);
      // Open levels get the active background, blue text and a click handler; locked ones show the
      // overlay and gray text.
      if (rewardLevelEntity.isOpen()) {
        holder.llUnableGetInviteFriendContainer.setVisibility(View.GONE);
        holder.clInviteFriendStep.setBackgroundResource(R.drawable.bg_invite_friend_step);
        holder.llGetInviteFriend.setEnabled(true);
        holder.tvAction.setTextColor(ContextCompat.getColor(mContext, R.color.real_white));
        holder.tvInviteFriendStep.setTextColor(ContextCompat.getColor(mContext, R.color.blue_5784FF));
        holder.tvEarnCash.setTextColor(ContextCompat.getColor(mContext, R.color.blue_5784FF));
        holder.tvPerUser.setTextColor(ContextCompat.getColor(mContext, R.color.blue_5784FF));
        holder.llGetInviteFriend.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (mItemClick != null) {
              // Reports the position captured when this row was bound, not a freshly queried
              // adapter position.
              mItemClick.onStepClick(position);
            }
          }
        });
      } else {
        holder.llUnableGetInviteFriendContainer.setVisibility(View.VISIBLE);
        holder.clInviteFriendStep.setBackgroundResource(R.drawable.bg_invite_friend_unable_get);
        // Disabling matters on a recycled holder: a handler left from an earlier open bind stays
        // attached, but a disabled view does not perform clicks from touch.
        holder.llGetInviteFriend.setEnabled(false);
        holder.tvAction.setTextColor(ContextCompat.getColor(mContext, R.color.gray_CA));
        holder.tvInviteFriendStep.setTextColor(ContextCompat.getColor(mContext, R.color.gray_D7));
        holder.tvEarnCash.setTextColor(ContextCompat.getColor(mContext, R.color.gray_CA));
        holder.tvPerUser.setTextColor(ContextCompat.getColor(mContext, R.color.gray_CA));
      }
      if (position == 0) {
        holder.tvInviteFriendStep.setText(R.string.invite_friends_to_register);
      } else {
        holder.tvInviteFriendStep.setText(mContext.getString(R.string.invite_friends_to_register_tips, format));
      }
      // Text comes straight from getInviteCash with no formatting applied here.
      holder.tvEarnCash.setText(rewardLevelEntity.getInviteCash());
    }
  }

  @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflating with attachToRoot false lets RecyclerView attach the row itself.
    return new ViewHolder(LayoutInflater.from(mContext)
        .inflate(R.layout.item_invite_friend_step, parent, false));
  }

  /**
   * Receives the bound index into the level list when an open level's button is tapped.
   */
  public interface OnStepClickListener {
    void onStepClick(int position);
  }

  /**
   * Looks up every view once at creation so binds avoid repeated findViewById calls.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    ConstraintLayout clInviteFriendFinish;
    ConstraintLayout clInviteFriendStep;
    FrameLayout flInviteFriendStepContainer;
    ImageView ivCheckRightFinish;
    ImageView ivCheckRightNext;
    LinearLayout llGetInviteFriend;
    LinearLayout llItemInviteFinish;
    LinearLayout llUnableGetInviteFriendContainer;
    TextView tvAction;
    TextView tvEarnCash;
    TextView tvInviteFriendFinishTips;
    TextView tvInviteFriendStep;
    TextView tvPerUser;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      this.flInviteFriendStepContainer =
          (FrameLayout) itemView.findViewById(R.id.fl_invite_friend_step_container);
      this.clInviteFriendStep = (ConstraintLayout) itemView.findViewById(R.id.cl_invite_friend_step);
      this.tvInviteFriendStep = (TextView) itemView.findViewById(R.id.tv_invite_friend_step);
      this.tvEarnCash = (TextView) itemView.findViewById(R.id.tv_earn_cash);
      this.tvPerUser = (TextView) itemView.findViewById(R.id.tv_per_user);
      this.llGetInviteFriend = (LinearLayout) itemView.findViewById(R.id.ll_get_invite_friend);
      this.llUnableGetInviteFriendContainer =
          (LinearLayout) itemView.findViewById(R.id.ll_unable_get_invite_friend_container);
      this.clInviteFriendFinish =
          (ConstraintLayout) itemView.findViewById(R.id.cl_invite_friend_finish);
      this.tvInviteFriendFinishTips =
          (TextView) itemView.findViewById(R.id.tv_invite_friend_finish_tips);
      this.ivCheckRightNext = (ImageView) itemView.findViewById(R.id.iv_check_right_next);
      this.ivCheckRightFinish = (ImageView) itemView.findViewById(R.id.iv_check_right_finish);
      this.tvAction = (TextView) itemView.findViewById(R.id.tv_action);
      this.llItemInviteFinish = (LinearLayout) itemView.findViewById(R.id.ll_item_invite_finish);
    }
  }
}
