/*
 * Keeps the row's duty, coins, badge flag and countdown phase, all set from outside through
 * setters. getTask() wraps the current duty in a fresh TaskData on each call: state reads and
 * writes go to the duty, while setPhase changes this row's own phase field. The ViewHolder looks
 * up each view by id on every getter call instead of caching it. bindViewHolder here only rounds
 * the corners and shows or hides the badge.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.widget.CountdownButton;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A task row (item_gold_coin_task) over the duty CommonTasksManager hands it: getTask() shows the
 * duty's state, progress and cooldown with the row's coins, and runs the duty.
 */
public abstract class TaskItem extends CommonTaskBaseItem<TaskItem.ViewHolder> {
    /**
     * May be null until set; getTask(), hasProgress() and the badge all treat null as having no
     * duty.
     */
    private TaskDuty duty;
    private int rewardCoins;
    private boolean showBadge;
    /**
     * Starts at INITIAL; only the TaskData returned by getTask() changes it.
     */
    private TaskPhase phase = TaskPhase.INITIAL;

    /** The activity and item id are the subclass's (getActivity, getItemId). */
    public TaskItem(Activity activity, int itemId, int mask, DefaultConstructorMarker marker) {
    }

    public abstract Activity getActivity();

    public abstract int getItemId();

    public abstract void setItemId(int itemId);

    public TaskDuty getDuty() {
        return duty;
    }

    public void setDuty(TaskDuty duty) {
        this.duty = duty;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public boolean getShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    /** The duty's own button text; none: the row's action text. */
    public String getButtonText() {
        // Returns null for every row unless a subclass overrides it.
        return null;
    }

    /** A row shows "progress/target" while its duty counts toward a target of more than one. */
    public boolean hasProgress() {
        // Example: target 5 in IDLE shows progress, while target 1, ACTIVE or SLEEP shows none.
        return duty != null && duty.getTargetProgress() > 1 && duty.getStatus() == TaskState.IDLE;
    }

    /** The row's view of its duty; null without one. */
    public TaskData getTask() {
        // Captured in a final local, so the returned view keeps this duty even after setDuty
        // replaces it.
        final TaskDuty d = duty;
        if (d == null) {
            return null;
        }
        return new TaskData() {
            @Override
            public TaskState getState() {
                return d.getStatus();
            }

            @Override
            public void setState(TaskState state) {
                // Writes through to the duty, so every TaskData over that duty sees the new state.
                d.setStatus(state);
            }

            @Override
            public void setPhase(TaskPhase newPhase) {
                // Sets the row's field rather than the duty's, so the phase belongs to the row.
                phase = newPhase;
            }

            @Override
            public long getRemainingMillis() {
                // Example: triggered at 10000 with a 60000 interval, at time 40000 this gives
                // 30000; once the end has passed it stays 0.
                return Math.max(0L, d.getLastTriggerTime() + d.getIntervalMs() - System.currentTimeMillis());
            }

            @Override
            public int getCoinReward() {
                // These are the row's coins, not the duty's reward count.
                return rewardCoins;
            }

            @Override
            public int getProgress() {
                return d.getCurrentProgress();
            }

            @Override
            public Integer getTarget() {
                // Boxed from an int, so it is never null here.
                return d.getTargetProgress();
            }

            @Override
            public void run() {
                d.run();
            }
        };
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, since the RecyclerView attaches the item view itself.
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // A null holder is skipped.
        if (holder == null) {
            return;
        }
        applyCorners(holder.itemView);
        // Looked up on each bind; a layout without taskBadge leaves the badge step out.
        View badge = holder.itemView.findViewById(R.id.taskBadge);
        if (badge != null) {
            // Visible only when the flag is on and the duty exists and isn't SLEEP.
            badge.setVisibility(showBadge && duty != null && duty.getStatus() != TaskState.SLEEP ? View.VISIBLE : View.GONE);
        }
    }

    /** The views of item_gold_coin_task. */
    public static class ViewHolder extends BaseItemViewHolder {
        public ViewHolder(View view, HistoryAdapter<? extends RecyclerItemBase<?>> adapter) {
            super(view, adapter);
        }

        public TextView getTitleView() {
            return itemView.findViewById(R.id.taskTitle);
        }

        public TextView getDescriptionView() {
            return itemView.findViewById(R.id.taskDescription);
        }

        public ImageView getIconView() {
            return itemView.findViewById(R.id.taskIcon);
        }

        public CountdownButton getReceiveButton() {
            return itemView.findViewById(R.id.taskReceiveButton);
        }

        public CountdownButton getActionButton() {
            return itemView.findViewById(R.id.taskActionButton);
        }

        public ImageView getCoinIconView() {
            return itemView.findViewById(R.id.taskCoinIcon);
        }

        public TextView getCoinTextView() {
            return itemView.findViewById(R.id.taskCoinText);
        }

        public TextView getInviteTextView() {
            return itemView.findViewById(R.id.taskInviteText);
        }

        public TextView getProgressView() {
            return itemView.findViewById(R.id.taskProgress);
        }
    }
}
