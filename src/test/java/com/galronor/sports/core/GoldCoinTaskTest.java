/*
 * Binds gold-coin task rows in a RecyclerView and checks that each row's offer follows its duty's
 * state. An active duty shows the reward and a receive button, an idle duty shows the action
 * button, and a sleeping duty inside its interval shows a cooldown toast. A second test lets a
 * sleeping duty's cooldown run out on the main looper, then checks that the duty goes idle and
 * that the stub server gets exactly one task-list request. CountingDuty holds the state and counts
 * runs, and the listener counts primary and secondary actions in a shared array.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoldCoinTaskTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /** A duty in the given state that counts its runs. */
    static final class CountingDuty implements TaskDuty {
        TaskState status;
        long lastTriggerTime;
        int intervalMs;
        int runs;

        CountingDuty(TaskState status, long lastTriggerTime, int intervalMs) {
            this.status = status;
            this.lastTriggerTime = lastTriggerTime;
            this.intervalMs = intervalMs;
        }

        public int getCurrentProgress() { return 0; }
        public void setCurrentProgress(int p) { }
        public int getTargetProgress() { return 0; }
        public void setTargetProgress(int p) { }
        public TaskState getStatus() { return status; }
        public void setStatus(TaskState s) { status = s; }
        public long getLastTriggerTime() { return lastTriggerTime; }
        public void setLastTriggerTime(long t) { lastTriggerTime = t; }
        public int getIntervalMs() { return intervalMs; }
        public void setIntervalMs(int ms) { intervalMs = ms; }
        public CallbackInfo getCallbackInfo() { return null; }
        public void setCallbackInfo(CallbackInfo info) { }
        public void run() { runs++; }
    }

    private RecyclerView list;

    /**
     * Each call builds a fresh activity and list, so the row is bound anew for the duty's current
     * state; returns the holder at position 0.
     */
    private TaskItem.ViewHolder show(GoldCoinTask... rows) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new HistoryAdapter<>(new ArrayList<>(Arrays.asList(rows))));
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return (TaskItem.ViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * actions[0] counts primary actions and actions[1] secondary ones, and one array can be shared
     * across several tasks.
     */
    private static GoldCoinTask task(CountingDuty duty, int[] actions) {
        GoldCoinTask task = new GoldCoinTask(Robolectric.buildActivity(AppCompatActivity.class).get(), 0, "看新闻", "读新闻赚金币", "去阅读", R.drawable.ic_common_news);
        task.setDuty(duty);
        task.setRewardCoins(200);
        task.setListener(new GoldCoinTask.Listener() {
            @Override
            public void onPrimaryAction() {
                actions[0]++;
            }

            @Override
            public void onSecondaryAction() {
                actions[1]++;
            }
        });
        return task;
    }

    @Test
    public void aRowOffersItsRewardItsActionOrItsCooldownByTheDutysState() {
        int[] actions = new int[2];
        CountingDuty duty = new CountingDuty(TaskState.ACTIVE, 0, 0);
        TaskItem.ViewHolder row = show(task(duty, actions));
        assertEquals("看新闻", row.getTitleView().getText().toString());
        assertEquals("+ 200", row.getCoinTextView().getText().toString());
        assertEquals("领取", row.getReceiveButton().getText().toString());
        // An active row's receive button runs the duty and fires the primary action.
        row.getReceiveButton().performClick();
        assertEquals(1, duty.runs);
        assertEquals(1, actions[0]);

        duty.status = TaskState.IDLE;
        row = show(task(duty, actions));
        assertEquals("去阅读", row.getActionButton().getText().toString());
        // An idle row's action button also runs the duty, bringing runs to 2, and fires the
        // secondary action.
        row.getActionButton().performClick();
        assertEquals(2, duty.runs);
        assertEquals(1, actions[1]);

        duty.status = TaskState.SLEEP;
        duty.lastTriggerTime = System.currentTimeMillis();
        duty.intervalMs = 60_000;
        row = show(task(duty, actions));
        // A trigger just now with a 60 s interval keeps the cooldown running, so the click leaves
        // runs at 2 and shows the tip toast instead.
        row.getActionButton().performClick();
        assertEquals(2, duty.runs);
        assertEquals(row.itemView.getContext().getString(R.string.watch_video_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedCooldownResetsTheRowAndReloadsTheTasks() throws Exception {
        AppServerRule.signInWithDevice();
        // Triggered 40 s ago with a 60 s interval, the cooldown has 20 s left, which the 21 s idle
        // below covers.
        CountingDuty duty = new CountingDuty(TaskState.SLEEP, System.currentTimeMillis() - 40_000, 60_000);
        show(task(duty, new int[2]));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The end of the cooldown puts the duty back to idle.
        await(() -> duty.status == TaskState.IDLE);
        // the button keeps ticking past the end until the reset row is bound again
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        // Only one list request arrived, so the ticks after the end did not reload the tasks
        // again.
        assertEquals(1, app.server.requests.stream().filter(r -> r.path.equals("/task/list")).count());
    }
}
