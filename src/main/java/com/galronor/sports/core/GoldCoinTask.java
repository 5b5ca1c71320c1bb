/*
 * Binds one gold-coin task row in a RecyclerView list and resets that row when its countdown ends.
 * bindViewHolder reads the task state from getTask() and the item tag, then picks which of the two
 * buttons shows and sets its text, tint and click action. It then fills either the coin reward or
 * the invite line, and the progress line. Button clicks run the task and then tell the optional
 * Listener. Each bind gives the action button a new CountdownFinishListener; when time runs out,
 * it goes through a thread and this item's Handler to set the task back to IDLE and redraw the
 * row.
 */
package com.galronor.sports.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.bridazo.test.R;
import com.bridazo.test.main.widget.CountdownButton;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the fixed texts and the optional icon given at construction; the task data, tag, button
 * text and progress flag come from inherited getters.
 */
public final class GoldCoinTask extends TaskItem {
   @NotNull
   public final Activity activity;
   /**
    * Mutable so the list can renumber the row through setItemId; it is 0 when the defaults
    * constructor is told to drop it.
    */
   public int itemId;
   public final String title;
   public final String description;
   /**
    * Fallback label for the action button, used only when getButtonText() returns empty text.
    */
   public final String actionText;
   /**
    * Drawable resource for the row icon; null hides the icon view instead of leaving an old image.
    */
   public final Integer iconResId;
   /**
    * A no-argument Handler binds to the Looper of the constructing thread, so build this item on a
    * thread that has one, normally the main thread; the row reset after a countdown runs there.
    */
   public final Handler handler;
   @Nullable
   public GoldCoinTask.Listener callback;
   // The pulse of the last ACTIVE bind; each bind cancels it, so at most one runs.
   @Nullable
   public AnimatorSet pulse;

   // Default-arguments constructor: mask bit 2 defaults itemId to 0, bit 0x20 drops the icon.
   public GoldCoinTask(Activity activity, int itemId, String taskTitle, String taskDesc, String taskActionText, Integer iconResId, int mask, DefaultConstructorMarker marker) {
      this(activity, (mask & 2) != 0 ? 0 : itemId, taskTitle, taskDesc, taskActionText, (mask & 32) != 0 ? null : iconResId);
   }

   public GoldCoinTask(@NotNull Activity activity, int itemId, @NotNull String taskTitle, @NotNull String taskDesc, @NotNull String taskActionText, @Nullable Integer iconResId) {
      super(activity, 0, 2, null);
      // Throws for a null activity, title, description or action text, naming the parameter; only
      // iconResId may be null.
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(taskTitle, "taskTitle");
      Intrinsics.checkNotNullParameter(taskDesc, "taskDesc");
      Intrinsics.checkNotNullParameter(taskActionText, "taskActionText");
      this.activity = activity;
      this.itemId = itemId;
      this.title = taskTitle;
      this.description = taskDesc;
      this.actionText = taskActionText;
      this.iconResId = iconResId;
      this.handler = new Handler();
   }

   /**
    * Static accessor that PostRefreshTask uses to reach this item's handler.
    */
   public static final Handler access$getHandler$p(GoldCoinTask task) {
      return task.handler;
   }

   @Override
   public void bindViewHolder(@Nullable HistoryAdapter<? extends RecyclerItemBase<?>> adapter, @Nullable TaskItem.ViewHolder holder, int position, @Nullable List<Object> payloads) {
      super.bindViewHolder(adapter, holder, position, payloads);
      // Every view access below checks both the holder and the view for null, so a layout without
      // that view just skips the step.
      if (holder != null) {
         TextView titleView = holder.getTitleView();
         if (titleView != null) {
            titleView.setText(this.title);
         }
      }

      if (holder != null) {
         TextView descriptionView = holder.getDescriptionView();
         if (descriptionView != null) {
            descriptionView.setText(this.description);
         }
      }

      if (this.iconResId == null) {
         if (holder != null) {
            ImageView iconView = holder.getIconView();
            if (iconView != null) {
               // The title and description take the icon's space.
               iconView.setVisibility(View.GONE);
            }
         }
      } else {
         if (holder != null) {
            ImageView iconView = holder.getIconView();
            if (iconView != null) {
               iconView.setVisibility(View.VISIBLE);
            }
         }

         if (holder != null) {
            ImageView iconView = holder.getIconView();
            if (iconView != null) {
               // Reloads the drawable on every bind, because a recycled holder may still show
               // another row's icon.
               iconView.setImageDrawable(AppCompatResources.getDrawable(this.getActivity(), this.iconResId));
            }
         }
      }

      // A missing task gives a null state, which falls into the last branch like any state other
      // than SLEEP or ACTIVE.
      TaskData task = this.getTask();
      TaskState state = task != null ? task.getState() : null;
      // Stops the pulse from the previous bind before any branch runs; only the ACTIVE branch
      // starts a new one.
      if (this.pulse != null) {
         this.pulse.cancel();
      }
      // A hidden receive button is INVISIBLE, so it keeps its layout space and the row does not
      // shift between states.
      if (state == TaskState.SLEEP) {
         if (holder != null) {
            Button receiveButton = holder.getReceiveButton();
            if (receiveButton != null) {
               receiveButton.setVisibility(View.INVISIBLE);
            }
         }

         if (holder != null) {
            Button actionButton = holder.getActionButton();
            if (actionButton != null) {
               actionButton.setVisibility(View.VISIBLE);
            }
         }

         // A task that becomes null counts as zero remaining time.
         TaskData currentTask = this.getTask();
         long remainingMillis = 0L;
         if (currentTask != null) {
            remainingMillis = currentTask.getRemainingMillis();
         }

         // SLEEP splits three ways: with time left it shows a running countdown; otherwise a
         // wheel-tagged row offers the wheel action; any other row shows a grey finished label.
         if (remainingMillis > 0L) {
            if (holder != null) {
               CountdownButton countdownButton = holder.getActionButton();
               if (countdownButton != null) {
                  TaskData countdownTask = this.getTask();
                  // Throws NullPointerException if the task was cleared after the remaining time
                  // was read above.
                  if (countdownTask == null) {
                     Intrinsics.throwJavaNpe();
                  }

                  // The countdown is anchored to elapsedRealtime, which keeps counting through
                  // deep sleep and ignores changes to the wall clock.
                  countdownButton.startCountdown(countdownTask.getRemainingMillis(), SystemClock.elapsedRealtime());
               }
            }

            if (holder != null) {
               MaterialButton tintedButton = holder.getActionButton();
               if (tintedButton != null) {
                  tintedButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6FDB9F")));
               }
            }

            if (holder != null) {
               CountdownButton countdownButton = holder.getActionButton();
               if (countdownButton != null) {
                  // The finished branch and the fallback branch stop this ticking again on later
                  // binds.
                  countdownButton.startTicking();
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View view) {
                        // While time remains, a tap only shows a toast; it does not run the task.
                        Toast.makeText(GoldCoinTask.this.getActivity(), R.string.watch_video_tip, Toast.LENGTH_SHORT).show();
                     }
                  });
               }
            }
         } else if (TextUtils.equals(this.getTag(), "TAG_WHEEL")) {
            if (holder != null) {
               MaterialButton tintedButton = holder.getActionButton();
               if (tintedButton != null) {
                  tintedButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6FDB9F")));
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setText(this.getActivity().getString(R.string.task_wheel_action));
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View view) {
                        // Wheel rows explain themselves with a toast rather than running the task.
                        Toast.makeText(GoldCoinTask.this.getActivity(), R.string.task_wheel_tip, Toast.LENGTH_SHORT).show();
                     }
                  });
               }
            }
         } else {
            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  // A sleeping row with no time left that is not tagged for the wheel is shown as
                  // finished: grey tint, stopped countdown and no clicks.
                  actionButton.setText(this.getActivity().getString(R.string.text_finished));
               }
            }

            if (holder != null) {
               MaterialButton tintedButton = holder.getActionButton();
               if (tintedButton != null) {
                  tintedButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#a6a6a6")));
               }
            }

            if (holder != null) {
               CountdownButton countdownButton = holder.getActionButton();
               if (countdownButton != null) {
                  countdownButton.stopTicking();
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  // A later bind that sets a click listener makes the button clickable again,
                  // because setOnClickListener turns clickable back on.
                  actionButton.setClickable(false);
               }
            }
         }
      } else if (state == TaskState.ACTIVE) {
         // ACTIVE swaps the buttons: the red receive button shows and pulses, and the action
         // button is hidden.
         if (holder != null) {
            Button receiveButton = holder.getReceiveButton();
            if (receiveButton != null) {
               receiveButton.setVisibility(View.VISIBLE);
            }
         }

         if (holder != null) {
            Button actionButton = holder.getActionButton();
            if (actionButton != null) {
               actionButton.setVisibility(View.INVISIBLE);
            }
         }

         if (holder != null) {
            Button receiveButton = holder.getReceiveButton();
            if (receiveButton != null) {
               receiveButton.setText(this.getActivity().getString(R.string.text_to_receive));
            }
         }

         if (holder != null) {
            MaterialButton tintedButton = holder.getReceiveButton();
            if (tintedButton != null) {
               tintedButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff3215")));
            }
         }

         if (holder != null) {
            Button receiveButton = holder.getReceiveButton();
            if (receiveButton != null) {
               receiveButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                     // Runs the task first and then reports onPrimaryAction, so the listener is
                     // told after run() has returned.
                     TaskData clickedTask = GoldCoinTask.this.getTask();
                     if (clickedTask != null) {
                        clickedTask.run();
                     }

                     GoldCoinTask.Listener listener = GoldCoinTask.this.getListener();
                     if (listener != null) {
                        listener.onPrimaryAction();
                     }

                  }
               });
            }
         }

         if (holder != null) {
            CountdownButton countdownButton = holder.getReceiveButton();
            if (countdownButton != null) {
               // The receive button is not used as a countdown, so stop any ticking left on it
               // from an earlier bind.
               countdownButton.stopTicking();
            }
         }

         // Pulse scales 1.0 to 1.1 and back over 1000 ms, and loops until the view or animator is
         // dropped.
         ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(holder != null ? holder.getReceiveButton() : null, "scaleX", new float[]{1.0F, 1.1F, 1.0F});
         ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(holder != null ? holder.getReceiveButton() : null, "scaleY", new float[]{1.0F, 1.1F, 1.0F});
         Intrinsics.checkNotNullExpressionValue(scaleXAnim, "scaleXAnim");
         scaleXAnim.setDuration(1000L);
         Intrinsics.checkNotNullExpressionValue(scaleYAnim, "scaleYAnim");
         scaleYAnim.setDuration(1000L);
         scaleXAnim.setInterpolator(new LinearInterpolator());
         scaleYAnim.setInterpolator(new LinearInterpolator());
         // INFINITE repeat restarts each animator at 1.0, and the keyframes 1.0, 1.1, 1.0 end
         // where the next loop begins, so no jump shows between loops.
         scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
         scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
         AnimatorSet pulse = new AnimatorSet();
         // play(...).with(...) starts both axes together, so the button grows evenly.
         AnimatorSet.Builder pulseBuilder = pulse.play(scaleXAnim);
         if (pulseBuilder != null) {
            pulseBuilder.with(scaleYAnim);
         }

         // A freshly built set is never running, so every bind of an ACTIVE row starts a pulse; the
         // previous bind's pulse was cancelled above.
         this.pulse = pulse;
         if (!pulse.isRunning()) {
            pulse.start();
         }
      } else {
         // Fallback branch: the action button is visible, and its tint and click action depend on
         // the tag.
         if (holder != null) {
            Button receiveButton = holder.getReceiveButton();
            if (receiveButton != null) {
               receiveButton.setVisibility(View.INVISIBLE);
            }
         }

         if (holder != null) {
            Button actionButton = holder.getActionButton();
            if (actionButton != null) {
               actionButton.setVisibility(View.VISIBLE);
            }
         }

         // Rows tagged for the step goal tap through to a toast asking the user to keep moving,
         // rather than running the task.
         if (TextUtils.equals(this.getTag(), "TAG_OVER_3K_STEP")) {
            if (holder != null) {
               MaterialButton tintedButton = holder.getActionButton();
               if (tintedButton != null) {
                  tintedButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6FDB9F")));
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setClickable(false);
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View view) {
                        Toast.makeText(GoldCoinTask.this.getActivity(), R.string.tip_keep_sporting, Toast.LENGTH_SHORT).show();
                     }
                  });
               }
            }
         } else {
            if (holder != null) {
               MaterialButton tintedButton = holder.getActionButton();
               if (tintedButton != null) {
                  tintedButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00c060")));
               }
            }

            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View view) {
                        // Runs the task and then reports onSecondaryAction, the fallback branch's
                        // counterpart of the receive button's primary action.
                        TaskData clickedTask = GoldCoinTask.this.getTask();
                        if (clickedTask != null) {
                           clickedTask.run();
                        }

                        GoldCoinTask.Listener listener = GoldCoinTask.this.getListener();
                        if (listener != null) {
                           listener.onSecondaryAction();
                        }

                     }
                  });
               }
            }
         }

         if (holder != null) {
            CountdownButton countdownButton = holder.getActionButton();
            if (countdownButton != null) {
               // No countdown runs in this branch, so a recycled button must not keep ticking.
               countdownButton.stopTicking();
            }
         }

         // A non-empty text from getButtonText() takes priority; otherwise the constructor's
         // actionText is shown.
         if (TextUtils.isEmpty(this.getButtonText())) {
            if (holder != null) {
               Button actionButton = holder.getActionButton();
               if (actionButton != null) {
                  actionButton.setText(this.actionText);
               }
            }
         } else if (holder != null) {
            Button actionButton = holder.getActionButton();
            if (actionButton != null) {
               actionButton.setText(this.getButtonText());
            }
         }
      }

      // Invite rows swap the coin icon and amount for an invite line. Both branches set all three
      // visibilities, so a recycled holder never keeps the wrong set.
      if (TextUtils.equals("TAG_INVITE_FRIEND", this.getTag())) {
         if (holder != null) {
            ImageView coinIconView = holder.getCoinIconView();
            if (coinIconView != null) {
               coinIconView.setVisibility(View.GONE);
            }
         }

         if (holder != null) {
            TextView coinTextView = holder.getCoinTextView();
            if (coinTextView != null) {
               coinTextView.setVisibility(View.GONE);
            }
         }

         if (holder != null) {
            TextView inviteTextView = holder.getInviteTextView();
            if (inviteTextView != null) {
               inviteTextView.setVisibility(View.VISIBLE);
            }
         }

         if (holder != null) {
            TextView inviteTextView = holder.getInviteTextView();
            if (inviteTextView != null) {
               inviteTextView.setTextColor(ContextCompat.getColor(this.getActivity(), com.zallevia.R.color.invite_text_color));
            }
         }

         // Reads the invite cash amount from the Application, Modules, Invite, CashAmount config
         // path.
         int cashAmount = HSConfig.getInt(10, "Application", "Modules", "Invite", "CashAmount");
         // Worked numbers: amount 9 gives span end 3, coloring characters 1 and 2; amount 10 gives
         // end 4, coloring 1 to 3; amounts of 100 or more still end at 4. The formatted title must
         // be at least that long, or setSpan throws.
         SpannableStringBuilder inviteTitle = new SpannableStringBuilder(this.getActivity().getString(R.string.invite_walk_page_title, Integer.valueOf(cashAmount)));
         // Colors the amount; two-digit amounts cover one more character
         inviteTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.getActivity(), com.zallevia.R.color.primary_red_fe4e48)), 1, cashAmount >= 10 ? 4 : 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         if (holder != null) {
            TextView inviteTextView = holder.getInviteTextView();
            if (inviteTextView != null) {
               inviteTextView.setText(inviteTitle);
            }
         }
      } else {
         if (holder != null) {
            ImageView coinIconView = holder.getCoinIconView();
            if (coinIconView != null) {
               coinIconView.setVisibility(View.VISIBLE);
            }
         }

         if (holder != null) {
            TextView coinTextView = holder.getCoinTextView();
            if (coinTextView != null) {
               coinTextView.setVisibility(View.VISIBLE);
            }
         }

         if (holder != null) {
            TextView inviteTextView = holder.getInviteTextView();
            if (inviteTextView != null) {
               inviteTextView.setVisibility(View.GONE);
            }
         }

         if (holder != null) {
            TextView coinTextView = holder.getCoinTextView();
            if (coinTextView != null) {
               StringBuilder rewardText = new StringBuilder();
               TaskData rewardTask = this.getTask();
               int coinReward;
               if (rewardTask != null) {
                  coinReward = rewardTask.getCoinReward();
               } else {
                  coinReward = 0;
               }

               // Shows "+ " followed by the reward, for example "+ 50"; a missing task shows "+
               // 0".
               coinTextView.setText(rewardText.append("+ ").append(coinReward).toString());
            }
         }

         if (holder != null) {
            TextView coinTextView = holder.getCoinTextView();
            if (coinTextView != null) {
               coinTextView.setTextColor(ContextCompat.getColor(this.getActivity(), com.zallevia.R.color.primary_red_ff391a));
            }
         }
      }

      if (holder != null) {
         CountdownButton countdownButton = holder.getActionButton();
         if (countdownButton != null) {
            // Replaced on every bind by a listener that holds this item and the current adapter;
            // its finished flag starts false, so each bind can reset the row once.
            countdownButton.setListener(new GoldCoinTask.CountdownFinishListener(this, adapter));
         }
      }

      // Fills the task_process string with progress and target, using 0 for both when there is no
      // task; rows without progress hide the line.
      if (this.hasProgress()) {
         if (holder != null) {
            TextView progressView = holder.getProgressView();
            if (progressView != null) {
               progressView.setVisibility(View.VISIBLE);
            }
         }

         if (holder != null) {
            TextView progressView = holder.getProgressView();
            if (progressView != null) {
               Activity hostActivity = this.getActivity();
               Object[] formatArgs = new Object[2];
               TaskData progressTask = this.getTask();
               formatArgs[0] = progressTask != null ? Integer.valueOf(progressTask.getProgress()) : Integer.valueOf(0);
               TaskData targetTask = this.getTask();
               formatArgs[1] = targetTask != null ? targetTask.getTarget() : 0;
               progressView.setText(hostActivity.getString(R.string.task_process, formatArgs));
            }
         }
      } else if (holder != null) {
         TextView progressView = holder.getProgressView();
         if (progressView != null) {
            progressView.setVisibility(View.GONE);
         }
      }

   }

   @Override
   @NotNull
   public TaskItem.ViewHolder createViewHolder(@Nullable HistoryAdapter<? extends RecyclerItemBase<?>> adapter, @Nullable LayoutInflater inflater, @Nullable ViewGroup parent) {
      // Inflates the row without attaching it to the parent, since RecyclerView attaches it
      // itself; a null inflater gives the holder a null view.
      return new TaskItem.ViewHolder(inflater != null ? inflater.inflate(this.getLayoutId(), parent, false) : null, adapter);
   }

   @Override
   @NotNull
   public Activity getActivity() {
      return this.activity;
   }

   @Override
   public int getItemId() {
      return this.itemId;
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_gold_coin_task;
   }

   /**
    * Identity equality: two items with equal fields are still different rows.
    */
   @Override
   public boolean equals(@Nullable Object other) {
      return this == other;
   }

   @Override
   public int hashCode() {
      // Every instance returns the same hash, which stays consistent with identity equals.
      return GoldCoinTask.class.hashCode();
   }

   @Override
   public void setItemId(int itemId) {
      this.itemId = itemId;
   }

   @Nullable
   public final GoldCoinTask.Listener getListener() {
      return this.callback;
   }

   public final void setListener(@Nullable GoldCoinTask.Listener listener) {
      this.callback = listener;
   }

   /**
    * Runs on the thread that onFinish starts; its only job is to post NotifyItemRunnable to the
    * item's handler, so the state change and adapter call happen on the handler's thread.
    */
   public static final class PostRefreshTask implements Runnable {
      public final GoldCoinTask.CountdownFinishListener countdownListener;

      public PostRefreshTask(GoldCoinTask.CountdownFinishListener countdownListener) {
         this.countdownListener = countdownListener;
      }

      @Override
      public final void run() {
         GoldCoinTask.access$getHandler$p(this.countdownListener.task).post(new GoldCoinTask.NotifyItemRunnable(this));
      }
   }

   public static final class NotifyItemRunnable implements Runnable {
      public final GoldCoinTask.PostRefreshTask postRefreshTask;

      public NotifyItemRunnable(GoldCoinTask.PostRefreshTask postRefreshTask) {
         this.postRefreshTask = postRefreshTask;
      }

      @Override
      public final void run() {
         // Resets both state and phase before the redraw, so the rebind sees an idle task and
         // takes the fallback branch.
         TaskData task = this.postRefreshTask.countdownListener.task.getTask();
         if (task != null) {
            task.setState(TaskState.IDLE);
         }

         TaskData phaseTask = this.postRefreshTask.countdownListener.task.getTask();
         if (phaseTask != null) {
            phaseTask.setPhase(TaskPhase.INITIAL);
         }

         GoldCoinTask.CountdownFinishListener listener = this.postRefreshTask.countdownListener;
         HistoryAdapter historyAdapter = listener.adapter;
         Integer position;
         if (historyAdapter != null) {
            position = historyAdapter.positionOf(listener.task);
         } else {
            position = null;
         }

         // -1 means the item is no longer in the adapter, so there is nothing to redraw. A null
         // position only happens when the adapter is null, and in that case the adapter check
         // below skips the call.
         if (position == null || position.intValue() != -1) {
            RecyclerView.Adapter recyclerAdapter = this.postRefreshTask.countdownListener.adapter;
            if (recyclerAdapter != null) {
               recyclerAdapter.notifyItemChanged(position != null ? position.intValue() : -1);
            }
         }

      }
   }

   /**
    * Connects one bind's countdown end to a single row reset and a task reload from the server.
    */
   public static final class CountdownFinishListener implements CountdownButton.FinishListener {
      public final GoldCoinTask task;
      public final HistoryAdapter adapter;
      /**
       * Guards against repeat calls, since the button keeps reporting once time is up.
       */
      private boolean finished;

      public CountdownFinishListener(GoldCoinTask task, HistoryAdapter adapter) {
         this.task = task;
         this.adapter = adapter;
      }

      /** The button calls this on every refresh once time is up; the row resets once. */
      @Override
      public void onFinish() {
         if (finished) {
            return;
         }
         finished = true;
         (new Thread(new GoldCoinTask.PostRefreshTask(this))).start();
         CommonTasksManager.Companion.getInstance().loadTasksFromServer();
      }
   }

   /**
    * Both callbacks default to doing nothing, so an implementer overrides only the one it needs.
    */
   public interface Listener {
      default void onPrimaryAction() {
      }

      default void onSecondaryAction() {
      }

      /**
       * Static no-op forms of the two callbacks that take the listener as an argument.
       */
      public static final class ListenerDefaults {
         public static void onPrimaryAction(GoldCoinTask.Listener listener) {
         }

         public static void onSecondaryAction(GoldCoinTask.Listener listener) {
         }
      }
   }
}
