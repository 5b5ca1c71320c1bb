/*
 * One task row in a RecyclerView list. createViewHolder inflates the task layout into a
 * TaskViewHolder that finds its child views once. bindViewHolder fills the title, progress and
 * reward from the TaskData and shows one of three action views according to the task's status. A
 * click on each action view runs one of the three callbacks given at construction, and showDecor
 * controls whether the decoration view appears.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvotor.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewUserTaskItem extends RecyclerItem<NewUserTaskItem.TaskViewHolder> {

    /**
     * Source of the status, progress, max, title, reward and id read on every bind.
     */
    public final TaskBean.Data.TaskData dataSet;

    public final Function0<Unit> onIdle;

    public final Function1<Integer, Unit> onEnable;

    public final Function0<Unit> onDisable;

    public final boolean showDecor;

    /**
     * Identity equality means two items built from the same data never count as equal. hashCode is
     * the same for every instance, so equal objects still share a hash.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return NewUserTaskItem.class.hashCode();
    }

    @Override
    @NotNull
    public TaskViewHolder createViewHolder(@NotNull HistoryAdapter<? extends RecyclerItemBase<?>> adapter,
                                                     @NotNull LayoutInflater inflater,
                                                     @NotNull ViewGroup parent) {
        View view = inflater.inflate(this.getLayoutId(), parent, false);
        return new TaskViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(@NotNull HistoryAdapter<? extends RecyclerItemBase<?>> adapter,
                               @NotNull TaskViewHolder holder,
                               int position, @NotNull List<Object> payloads) {
        Context context = adapter.getRecyclerView().getContext();

        // Status 1 shows the idle action, 2 the enabled one and 3 the disabled one. Any other
        // value leaves visibility as last set on this holder, which for a reused holder is another
        // item's state.
        switch(this.dataSet.getStatus()) {
            case 1:
                this.showIdle(holder);
                break;
            case 2:
                this.showEnabled(holder);
                break;
            case 3:
                this.showCompleted(holder);
        }

        // Max is set before progress so the bar clamps the progress against this item's max rather
        // than the holder's previous one.
        holder.getProgressBar().setMax(this.dataSet.getMax());
        // Progress and reward are cast to int for both the bar and the formatted strings, so any
        // fractional part is dropped.
        holder.getProgressBar().setProgress((int)this.dataSet.getProgress());
        holder.getProgressTextView().setText(context.getString(R.string.new_user_task_dialog_progress_text, (int)this.dataSet.getProgress(), this.dataSet.getMax()));
        holder.getTitleView().setText(this.dataSet.getTitle());
        holder.getRewardView().setText(context.getString(R.string.new_user_task_dialog_task_reward, (int)this.dataSet.getReward()));

        // All three listeners are set on every bind, whether or not their view is visible, so a
        // reused holder never calls a previous item's callbacks.
        View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        onIdle.invoke();
                    }
                };
        holder.getActionIdleView().setOnClickListener(onClickListener);
        onClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Only the enabled action passes data: the task id, read from dataSet at
                        // click time.
                        onEnable.invoke(dataSet.getId());
                    }
                };

        holder.getActionEnabledView().setOnClickListener(onClickListener);
        onClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                         onDisable.invoke();
                    }
                };
        holder.getActionDisabledView().setOnClickListener(onClickListener);
        if(this.showDecor) {
            holder.getDecorView().setVisibility(View.VISIBLE);
        } else {
            holder.getDecorView().setVisibility(View.GONE);
        }
    }

    public final void showIdle(TaskViewHolder holder) {
        holder.getActionIdleView().setVisibility(View.VISIBLE);
        holder.getActionEnabledView().setVisibility(View.GONE);
        holder.getActionDisabledView().setVisibility(View.GONE);
    }

    public final void showEnabled(TaskViewHolder holder) {
        holder.getActionIdleView().setVisibility(View.GONE);
        holder.getActionEnabledView().setVisibility(View.VISIBLE);
        holder.getActionDisabledView().setVisibility(View.GONE);
    }

    public final void showCompleted(TaskViewHolder holder) {
        holder.getActionIdleView().setVisibility(View.GONE);
        holder.getActionEnabledView().setVisibility(View.GONE);
        holder.getActionDisabledView().setVisibility(View.VISIBLE);
    }

    /**
     * The enable callback is cast from Function1<? super Integer, Unit> to the field's
     * Function1<Integer, Unit>; callbacks taking a supertype of Integer still work through the
     * cast.
     */
    public NewUserTaskItem(@NotNull TaskBean.Data.TaskData dataSet,
                           @NotNull Function0<Unit> idle,
                           @NotNull Function1<? super Integer, Unit> enable,
                           @NotNull Function0<Unit> disable,
                           boolean showDecor) {
        super();
        this.dataSet = dataSet;
        this.onIdle = idle;
        this.onEnable = (Function1) enable;
        this.onDisable = disable;
        this.showDecor = showDecor;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_user_task_dialog_task_item_layout;
    }

    public static final class TaskViewHolder extends BaseItemViewHolder {
        @NotNull
        public final TextView titleView;
        @NotNull
        public final ProgressBar progressBar;
        @NotNull
        public final TextView progressTextView;
        @NotNull
        public final TextView rewardView;
        @NotNull
        public final TextView actionIdleView;
        @NotNull
        public final TextView actionEnabledView;
        @NotNull
        public final TextView actionDisabledView;
        @NotNull
        public final View decorView;

        public TaskViewHolder(@NotNull View view, @Nullable HistoryAdapter<? extends RecyclerItemBase<?>> adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.newUserTaskDialogTaskTitle);
            progressBar = (ProgressBar) view.findViewById(R.id.newUserTaskDialogTaskProgress);
            progressTextView = (TextView) view.findViewById(R.id.newUserTaskDialogTaskProgressText);
            rewardView = (TextView) view.findViewById(R.id.newUserTaskDialogTaskReward);
            actionIdleView = (TextView) view.findViewById(R.id.newUserTaskDialogTaskActionIdle);
            actionEnabledView = (TextView) view.findViewById(R.id.newUserTaskDialogTaskActionEnabled);
            actionDisabledView = (TextView) view.findViewById(R.id.newUserTaskDialogTaskActionDisabled);
            decorView = view.findViewById(R.id.newUserTaskDialogTaskDecor);
        }

        @NotNull
        public final TextView getActionEnabledView() {
            return actionEnabledView;
        }

        @NotNull
        public final TextView getActionIdleView() {
            return actionIdleView;
        }

        @NotNull
        public final View getDecorView() {
            return decorView;
        }

        @NotNull
        public final ProgressBar getProgressBar() {
            return progressBar;
        }

        @NotNull
        public final TextView getActionDisabledView() {
            return actionDisabledView;
        }

        @NotNull
        public final TextView getTitleView() {
            return titleView;
        }

        @NotNull
        public final TextView getRewardView() {
            return rewardView;
        }

        @NotNull
        public final TextView getProgressTextView() {
            return progressTextView;
        }
    }

}
