/*
 * Shows a full-screen coin reward result and can let the user watch a reward video to double it.
 * onCreate picks an activity layout and a matching native ad layout from the remote style value
 * and the screen's aspect ratio. init then fills the views from intent extras, spins the coin
 * background, sets up the close controls and posts the native ad load. A tap on the double button
 * runs requestRewardVideo, then attachRewardVideo, then requestRemoteDouble once the reward is
 * earned, and launchDoubleReward reopens this class with doubled extras, which an existing
 * instance receives through onNewIntent; onDestroy cancels or releases each ad object still held
 * and reports the close to RewardSession.
 */
package com.bridazo.test.module.bytepower.gold.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.bytepower.gold.task.TaskAgency;
import com.bridazo.test.view.RewardFlashButton;
import com.galronor.sports.core.AdError;
import com.galronor.sports.core.RewardVideoLoadError;
import com.galronor.sports.core.AdPreloader;
import com.galronor.sports.core.AdViewBinder;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.AppSessionTracker;
import com.galronor.sports.core.BaseExpressAdView;
import com.galronor.sports.core.BehaviorRegistry;
import com.galronor.sports.core.CoinCollector;
import com.galronor.sports.core.DensityUtil;
import com.galronor.sports.core.ExpressAdView;
import com.galronor.sports.core.LoadTracker;
import com.galronor.sports.core.RemoteConfig;
import com.galronor.sports.core.RewardVideoLoader;
import com.galronor.sports.core.RewardSession;
import com.galronor.sports.core.RewardVideoAd;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * View and ad fields are reassigned by init on each new intent, so the click and ad handlers read
 * the current screen's objects through this instance.
 */
public class CoinRewardActivity extends HSAppCompatActivity {

    /**
     * Static, so it is shared by all instances; onCreate calls its onReward each time an instance
     * is created while it is set, and nothing in this class clears it.
     */
    public static RewardSession.RewardListener pendingCallback;

    public View rootLayout;
    public View contentView;
    public TextView closeTimerView;
    public View coinBackground;
    public View closeImageView;

    public ViewGroup adContainer;
    public ExpressAdView expressAdView;
    /**
     * Non-null only while a reward video load is in flight; requestRewardVideo uses it as its busy
     * flag.
     */
    public RewardVideoLoader rewardLoader;
    /**
     * The reward video most recently shown; it is released before a new one replaces it and again
     * in onDestroy.
     */
    public RewardVideoAd rewardVideo;

    public CoinCollector coinCollector;
    /**
     * Read from the intent in init and passed to TaskAgency.requestDouble; eventType also goes to
     * RewardSession on destroy. Missing extras give null and 1.
     */
    public String eventId;
    public int eventType;
    /**
     * False until the first onResume after creation or a new intent; it gates the entrance
     * animations and session tracking.
     */
    public boolean resumed;

    /**
     * Seconds left on the close countdown, reset to 3 by resetCountdown and lowered by one each
     * second in tickCountdown.
     */
    public int countdownSeconds = 3;
    /**
     * Layout for the native ad's custom view; every branch in onCreate overwrites it before init
     * runs, so showExpressAd sees the style-specific value.
     */
    public int layoutRes = R.layout.layout_reward_activity_custom_style_1;
    /**
     * Remote style number, read once per instance when the object is built, with 1.0 as the
     * fallback argument; the cast drops any fraction, so 2.9 becomes 2. Values 1 to 4 pick
     * layouts; any other value gets style 1 layouts but no close-control setup.
     */
    public int styleType = (int) RemoteConfig.getDouble("topic-7qh71wecr", "style_switch", 1.0);

    /**
     * Binds views and fills them from the current intent. It runs after setContentView in onCreate
     * and again from onNewIntent with the replacing intent, so each call re-reads every extra and
     * restarts the rotation, close controls and native ad.
     */
    public final void init() {
        rootLayout = findViewById(R.id.root_layout);
        contentView = findViewById(R.id.content_view);
        adContainer = findViewById(R.id.ad_container);
        closeImageView = findViewById(R.id.close_image_view);
        closeTimerView = findViewById(R.id.close_timer_view);
        coinBackground = findViewById(R.id.coin_background);
        TextView titleLabel = findViewById(R.id.title_label);
        TextView coinTextView = findViewById(R.id.coin_text_view);
        AppCompatImageView imageView = findViewById(R.id.coin_image);
        RewardFlashButton btnRewardDouble = findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img);

        TextView totalCoinNumView = findViewById(R.id.total_coin_num);
        TextView totalCashNumView = findViewById(R.id.total_cash_num);
        View blockView = findViewById(R.id.block);

        countdownSeconds = 3;
        // A new collector on each call; bindCloseClick hands it the origin event name when the
        // screen is closed.
        this.coinCollector = new CoinCollector(this);
        Intent intent = getIntent();

        this.eventId = intent.getStringExtra("EXTRA_KEY_EVENT_ID");
        this.eventType = intent.getIntExtra("EXTRA_KEY_EVENT_TYPE", 1);

        // 播放动画
        ObjectAnimator anim = ObjectAnimator.ofFloat(coinBackground, "rotation", 360);
        // One full turn every 6 seconds at constant speed, repeated until the activity is
        // destroyed.
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();

        // 根据页面类型修正文本显示
        int type = intent.getIntExtra("EXTRA_KEY_TYPE", -1);
        int coinImageRes = 0;
        // Type 1 is a sign-in reward with its own image, 2 a doubled reward, and 3, a missing
        // extra (-1) or any other value a plain coin reward.
        switch (type) {
            case 1:
                titleLabel.setText(R.string.byte_power_sign_in_success);
                coinImageRes = R.drawable.png_byte_power_check_in;
                break;
            case 2:
                titleLabel.setText(R.string.byte_power_fetch_double_coin_success);
                coinImageRes = getCoinImageRes();
                break;
            case 3:
            default:
                titleLabel.setText(R.string.byte_power_fetch_coin_success);
                coinImageRes = getCoinImageRes();
                break;
        }
        imageView.setImageResource(coinImageRes);

        // The header ratio and close controls depend on both the style and the page type, and are
        // reapplied on every init.
        applyDoubleLayoutRatio();
        applyCloseMode();

        int rewardCoin = intent.getIntExtra("EXTRA_KEY_REWARD_COINS", 0);
        coinTextView.setText(getString(R.string.byte_power_format_how_many_coins, rewardCoin));


        // Default arrangement: double button hidden and coin text anchored above coin_text_layout;
        // the branch below re-anchors it to the button when doubling is offered.
        btnRewardDouble.setVisibility(View.GONE);
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) contentView);
        set.connect(R.id.coin_text_view, ConstraintSet.BOTTOM, R.id.coin_text_layout, ConstraintSet.TOP);
        set.applyTo((ConstraintLayout) contentView);

        String originName = intent.getStringExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME");
        boolean multiAvailable = intent.getBooleanExtra("EXTRA_KEY_MULTI_AVAILABLE", false);
        // The block view shows unless doubling is available.
        blockView.setVisibility(View.VISIBLE);
        // Only set by the caller; the doubled screen built by launchDoubleReward does not pass
        // this extra, so it reads false there and the button stays hidden.
        if (multiAvailable) {
            blockView.setVisibility(View.GONE);
            // 翻倍类型
            btnRewardDouble.setVisibility(View.VISIBLE);
            ConstraintSet set2 = new ConstraintSet();
            set2.clone((ConstraintLayout) contentView);
            set2.connect(R.id.coin_text_view, ConstraintSet.BOTTOM, com.galronor.sports.rat.cn.R.id.multi_task_img, ConstraintSet.TOP);
            set2.applyTo((ConstraintLayout) contentView);

            Analytics.logTopicEvent("topic-7qh71wecr","doublebutton_show");

            btnRewardDouble.startFlash();

            // Each tap logs and calls requestRewardVideo, which ignores taps while a load is still
            // running.
            btnRewardDouble.setOnClickListener(view -> {
                Analytics.logTopicEvent("topic-7qh71wecr","doublebutton_click");
                Analytics.logEvent("Wheel_RewardDoubleButton_Clicked");
                Analytics.logEvent("CoinsPage_DoubleDialog_Clicked", "entrance", originName);
                requestRewardVideo();
            });
            Analytics.logEvent("Wheel_RewardDoubleButton_Viewed");
            Analytics.logEvent("CoinsPage_DoubleDialog_Viewed", "entrance", originName);
        }

        int currentCoins = getIntent().getIntExtra("EXTRA_KEY_CURRENT_COINS", 0);
        totalCoinNumView.setText(String.valueOf(currentCoins));
        // Cash is coins divided by 10000, cut (not rounded) to two decimals: 12345 coins gives
        // 1.2345, times 100 is 123.45, cast to 123, divided by 100 is 1.23, shown as "1.23". The
        // fixed locale keeps the format from following the device locale.
        totalCashNumView.setText(getString(R.string.byte_power_cash_num, String.format(Locale.CHINA,
                "%.2f", ((float) (int) ((float) currentCoins / 10000 * 100)) / 100)));

        // Warms up the same native ad slot that showExpressAd loads next.
        AdPreloader.preload("BytePowerReward");

        // Posted to the current thread's looper, so the ad is built on a later pass, after init
        // and onCreate have returned.
        new Handler().post(() -> {
            showExpressAd();
        });
    }

    /**
     * Replaces any native ad with a fresh one in adContainer. The binder maps view ids in
     * layoutRes to the ad's title, subtitle, icon, action, primary view and corner, so the ad
     * content lands in those views of the chosen layout.
     */
    public final void showExpressAd() {
        // init calls this on every new intent, so the earlier ad is destroyed before a new one is
        // made.
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }

        // showbanner
        expressAdView = new ExpressAdView(this, "BytePowerReward", false);
        AdViewBinder viewBinder = new AdViewBinder(layoutRes);
        viewBinder.setSubtitleId(R.id.ad_subtitle);
        viewBinder.setTitleId(R.id.ad_title);
        viewBinder.setIconId(R.id.ad_icon);
        viewBinder.setActionId(R.id.ad_action);
        viewBinder.setPrimaryViewId(R.id.ad_primary_view);
        viewBinder.setCornerId(R.id.ad_conner);
        expressAdView.setCustomLayout(viewBinder);

        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundColor(ContextCompat.getColor(CoinRewardActivity.this, R.color.transparent_background));
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown() {
                Analytics.logEvent("Ad_Express_Viewed", "Entrance", getIntent().getStringExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME"));
                Analytics.logTopicEvent("topic-7qh71wecr","native_show");
                // Only the lotterywheel and MultiTask origins log an extra per-origin event; any
                // other name logs just the two events above.
                switch (getIntent().getStringExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME")) {
                    case "lotterywheel":
                        Analytics.logEvent("express_show_lotterywheel");
                        break;
                    case "MultiTask":
                        Analytics.logEvent("express_show_multitask");
                        break;
                }

            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("express_click");
                Analytics.logTopicEvent("topic-7qh71wecr","native_click");
                // A click starts a fresh ad load in the same view.
                CoinRewardActivity.this.expressAdView.loadAd();
            }
        });
        // Errors and progress events are received but not acted on.
        expressAdView.setAdListener(new BaseExpressAdView.AdListener() {
            @Override
            public void onAdError(BaseExpressAdView adView, AdError error) {
            }

            @Override
            public void onAdEvent(BaseExpressAdView adView, float percent) {

            }
        });

        // 刷新广告
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        // The container is cleared first so only one ad view is ever attached.
        adContainer.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 加载广告
        expressAdView.loadAd();
    }

    /**
     * Loads one reward video for the doubling flow. The spinner shown here is dismissed in both
     * load callbacks.
     */
    public final void requestRewardVideo() {
        // Only one reward load may be in flight. rewardLoader is set back to null when the load
        // ends and in onDestroy, which is what lets "try again" load again.
        if (rewardLoader != null) {
            return;
        }

        showCircleProgressBar(getResources().getColor(R.color.byte_power_circle_progressbar_color));

        // 预加载下一个广告
        LoadTracker.preload("GoldCoin");
        rewardLoader = LoadTracker.createLoader("GoldCoin");

        rewardLoader.load(new RewardVideoLoader.RewardVideoLoadListener() {

            @Override
            public void onLoaded(List<RewardVideoAd> rewardVideoList) {
                dismissCircleProgressBar();

                // Cleared before the empty check so a later tap can load again even when nothing
                // came back.
                CoinRewardActivity.this.rewardLoader = null;

                // Null or empty list: the spinner is gone and neither a video nor a dialog
                // appears; the user can tap the button again.
                if (rewardVideoList == null || rewardVideoList.isEmpty()) {
                    return;
                }

                // Only the first video in the list is used.
                CoinRewardActivity.this.attachRewardVideo(rewardVideoList.get(0));
            }

            @Override
            public void onLoadFailed(@Nullable RewardVideoLoadError error) {
                dismissCircleProgressBar();

                CoinRewardActivity.this.rewardLoader = null;

                // A null error ends quietly like an empty result; only a real error brings up the
                // retry dialog.
                if (error != null) {
                    CoinRewardActivity.this.showVideoFailDialog(CoinRewardActivity.this.getString(R.string.byte_power_video_fail_dialog_body));
                }
            }
        });
    }

    /**
     * Makes the given video current, releasing any earlier one, and shows it at once.
     */
    public final void attachRewardVideo(@NonNull RewardVideoAd rewardVideoAd) {
        if (rewardVideo != null) {
            rewardVideo.release();
            rewardVideo = null;
        }

        rewardVideo = rewardVideoAd;

        final String entrance = getIntent().getStringExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME");

        rewardVideo.setListener(new RewardVideoAd.RewardVideoAdListener() {
            // Per-listener flag, so each shown video starts at false; set by onRewardEarned and
            // checked when the video closes.
            private boolean rewardEarned;

            @Override
            public void onRewardEarned(int type) {
                rewardEarned = true;
                // The doubling is requested only from the reward callback, not on close.
                requestRemoteDouble();
                Analytics.logEvent("CoinsPage_Video_Ad_Finished", "entrance", entrance);
            }

            @Override
            public void onAdClosed() {
                // This listener releases the video on each close, whether or not it paid out.
                CoinRewardActivity.this.rewardVideo.release();

                // Closed before the reward was earned, so the user is told doubling failed.
                if (!rewardEarned) {
                    Toast.makeText(CoinRewardActivity.this, "翻倍失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // showVideo
        rewardVideo.show(this);
    }

    /**
     * Asks TaskAgency to grant the double for this screen's event id and type, with 1 as the last
     * argument. On success the next screen is built from this screen's extras rather than from the
     * coins given to the callback; on failure a toast asks the user to retry.
     */
    public void requestRemoteDouble() {
        TaskAgency.requestDouble(new TaskAgency.RemoteDoubleListener() {
            @Override
            public void onRewardGranted(int actionId, int coins) {
                CoinRewardActivity.this.launchDoubleReward();
            }

            @Override
            public void onFail(int errorCode) {
                Toast.makeText(CoinRewardActivity.this, "翻倍失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }, this.eventId, this.eventType, 1);
    }

    /**
     * Reopens this activity as a doubled result. With reward 50 and current 1000, the new intent
     * carries type 2, reward 100 and current 1050 (reward plus old total). No event id or event
     * type is added, so the new screen reads null and 1 for them.
     */
    public final void launchDoubleReward() {
        final Intent intent = new Intent(this, CoinRewardActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE", 2);
        int rewardCoin = getIntent().getIntExtra("EXTRA_KEY_REWARD_COINS", 0);
        intent.putExtra("EXTRA_KEY_REWARD_COINS", rewardCoin * 2);
        int totalCoin = getIntent().getIntExtra("EXTRA_KEY_CURRENT_COINS", 0);
        intent.putExtra("EXTRA_KEY_CURRENT_COINS", (rewardCoin + totalCoin));
        intent.putExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME", "MultiTask");
        // CLEAR_TOP with SINGLE_TOP lets an existing instance in the task take the intent in
        // onNewIntent instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The start is handed to BehaviorRegistry under this class rather than run directly;
        // onResume calls popDefault with the same class.
        BehaviorRegistry.INSTANCE.pushDefault(getClass(), () -> launchIntent(intent));
    }

    /**
     * Wraps startActivity in the Unit-returning form that the registry callback takes.
     */
    private Unit launchIntent(Intent intent) {
        startActivity(intent);
        return null;
    }

    /**
     * Style 3 has its own coin artwork; every other style shares the default coin image.
     */
    public final int getCoinImageRes() {
        if (styleType == 3)
            return R.drawable.bytepower_reward_new_coin;
        else
            return R.drawable.png_byte_power_coins;
    }

    /**
     * Only for doubled pages (type 2) in styles 2 and 3: sets the reward header to a 304:140
     * width-to-height ratio. Other types or styles keep the layout's ratio, a missing type extra
     * counts as 3, and a layout without reward_header is left alone.
     */
    public final void applyDoubleLayoutRatio() {
        int type = getIntent().getIntExtra("EXTRA_KEY_TYPE", 3);

        if (type != 2) {
            return;
        }

        View doubleView = findViewById(com.galronor.sports.rat.cn.R.id.reward_header);
        if (styleType == 3) {
            if (doubleView == null) return;
        } else if (styleType != 2) {
            return;
        }
        if (doubleView == null) return;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) doubleView.getLayoutParams();
        params.dimensionRatio = "304:140";
        doubleView.setLayoutParams(params);
    }

    /**
     * Style 2 gets the countdown close; styles 1, 3 and 4 get setupCloseControls; any other value
     * binds no close handler.
     */
    public final void applyCloseMode() {
        if (styleType == 1) {
            setupCloseControls();
            return;
        }
        if (styleType == 2) {
            setupCloseTimer();
            return;
        }
        if (styleType == 3) {
            setupCloseControls();
            return;
        }
        if (styleType == 4) {
            setupCloseControls();
            return;
        }
    }

    /**
     * Countdown close used by style 2 on every page type: it shows 3, 2, 1, then swaps the number
     * for the close image, which is the view bound to close.
     */
    public final void setupCloseTimer() {
        final TextView timerView = closeTimerView;
        final View closeView = closeImageView;

        // A layout missing either view gets no countdown and no close binding.
        if (timerView == null || closeView == null) {
            return;
        }

        resetCountdown(timerView, closeView);
        bindCloseClick(closeView);
    }

    /**
     * Restarts the count at 3 and hides the close image until it ends. Each call starts its own
     * tick chain on a new Handler.
     */
    public final void resetCountdown(@NonNull final View timerView, @NonNull final View closeView) {
        countdownSeconds = 3;
        ((TextView) timerView).setText(String.valueOf(countdownSeconds));
        timerView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.GONE);
        scheduleTick(new Handler());
    }

    public final void scheduleTick(@NotNull final Handler handler) {
        // One tick per second; tickCountdown reposts itself on the same handler until the count
        // reaches zero.
        handler.postDelayed(() -> tickCountdown(handler), 1000);
    }

    /**
     * Trace from 3: after 1 s it shows 2, after 2 s 1, after 3 s 0, then it hides the timer, shows
     * the close image and posts no more ticks. It reads the fields, not the views given to
     * resetCountdown.
     */
    private void tickCountdown(@NotNull final Handler handler) {
        // If either view is gone the chain stops without revealing the close image.
        if (closeTimerView == null || closeImageView == null) {
            return;
        }

        countdownSeconds--;
        closeTimerView.setText(String.valueOf(countdownSeconds));

        if (countdownSeconds <= 0) {
            closeTimerView.setVisibility(View.GONE);
            closeImageView.setVisibility(View.VISIBLE);
        } else {
            scheduleTick(handler);
        }
    }

    /**
     * Close setup for styles 1, 3 and 4; it needs the timer, the close image and closeButtonRect,
     * and binds nothing if any of them is absent.
     */
    public final void setupCloseControls() {
        final TextView timerView = closeTimerView;
        final View closeView = closeImageView;
        final View closeButtonRect = findViewById(R.id.closeButtonRect);

        if (timerView == null || closeView == null || closeButtonRect == null) {
            return;
        }

        final int type = getIntent().getIntExtra("EXTRA_KEY_TYPE", 3);

        // Doubled pages use the same 3-second countdown and close image as style 2, with
        // closeButtonRect kept hidden.
        if (type == 2) {
            timerView.setVisibility(View.VISIBLE);
            closeButtonRect.setVisibility(View.GONE);
            resetCountdown(timerView, closeView);
            bindCloseClick(closeView);
            return;
        }

        // Other pages hide the timer and close image and reveal closeButtonRect after 3000 ms; its
        // close handler is bound now, so it works as soon as it appears.
        closeButtonRect.setVisibility(View.GONE);
        closeButtonRect.postDelayed(() -> closeButtonRect.setVisibility(View.VISIBLE), 3000);
        timerView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        bindCloseClick(closeButtonRect);
    }

    /**
     * Logs the close, then passes the origin event name from the current intent to
     * coinCollector.collect.
     */
    public final void bindCloseClick(@NonNull View view) {
        view.setOnClickListener(v -> {
            Analytics.logEvent("Wheel_RewardDialogue_Closed");
            Analytics.logTopicEvent("topic-7qh71wecr","close_click");
            if (coinCollector == null) {
                finish();
            }

            coinCollector.collect(getIntent().getStringExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME"));
        });
    }

    /**
     * Retry dialog for a failed reward video load. It is not cancelable, so the user picks no
     * thanks, which dismisses it and closes the screen, or try again, which reruns
     * requestRewardVideo.
     */
    public final void showVideoFailDialog(String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_byte_power_load_video_fail, null);
        TextView bodyLabel = view.findViewById(R.id.body_label);
        bodyLabel.setText(body);

        view.findViewById(R.id.no_thanks_label).setOnClickListener(view1 -> {
            dismissDialog();
            finish();
        });

        view.findViewById(R.id.try_again_label).setOnClickListener(view1 -> requestRewardVideo());
        builder.setCancelable(false);
        builder.setView(view);
        showDialog(builder.create());
    }

    // ------------------------------------------------------------------------------------------
    // life cycle
    // ------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up an edge-to-edge window, picks both layouts by style and screen shape, then calls
        // init, which needs setContentView and layoutRes done first.
        super.onCreate(savedInstanceState);

        if (CoinRewardActivity.pendingCallback != null) {
            CoinRewardActivity.pendingCallback.onReward();
        }

        Analytics.logTopicEvent("topic-7qh71wecr","windows_show");

        // On Lollipop and later, turn off translucent bars and draw transparent bar backgrounds so
        // content shows behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
            getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        }

        View decorView = getWindow().getDecorView();
        // Lay out behind the status and navigation bars while keeping them; baseSpace below pads
        // the top.
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(option);

        float width = DensityUtil.getScreenWidth();
        float height = DensityUtil.getScreenHeight();

        // At height/width of 16/9 or less the _small variants are used: 1080x1920 gives 1.777...,
        // equal to 16/9, so it is small, while 1080x2340 (about 2.17) gets the regular ones. Style
        // 2 has a single size; style 1 and unknown values use style 1 layouts with a transparent
        // window background.
        if (styleType == 2) {
            setContentView(R.layout.activity_bytepower_reward_style_2);
            layoutRes = R.layout.layout_reward_activity_custom_style_2;
        } else if (styleType == 3) {
            setContentView(R.layout.activity_bytepower_reward_style_3);
            if (height / width <= (16.0f / 9.0f)) {
                layoutRes = R.layout.layout_reward_activity_custom_style_3_small;
            } else {
                layoutRes = R.layout.layout_reward_activity_custom_style_3;
            }
        } else if (styleType == 4) {
            if (height / width <= (16.0f / 9.0f)) {
                setContentView(R.layout.activity_bytepower_reward_style_4_small);
                layoutRes = R.layout.layout_reward_activity_custom_style_4_small;
            } else {
                setContentView(R.layout.activity_bytepower_reward_style_4);
                layoutRes = R.layout.layout_reward_activity_custom_style_4;
            }
        } else {
            decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            if (height / width <= (16.0f / 9.0f)) {
                setContentView(R.layout.activity_bytepower_reward_style_1_small);
                layoutRes = R.layout.layout_reward_activity_custom_style_1_small;
            } else {
                setContentView(R.layout.activity_bytepower_reward_style_1);
                layoutRes = R.layout.layout_reward_activity_custom_style_1;
            }
        }

        // Reserve the top space so content stays below the status bar area
        int statusBarHeight = DensityUtil.getStatusBarHeight();
        // Sizes baseSpace to the status bar height; skipped when that height is 0 or the layout
        // has no baseSpace.
        if (statusBarHeight > 0) {
            View baseSpace = findViewById(R.id.baseSpace);
            if (baseSpace != null) {
                ViewGroup.LayoutParams layoutParams = baseSpace.getLayoutParams();
                layoutParams.height = statusBarHeight;
                baseSpace.setLayoutParams(layoutParams);
            }
        }

        init();
    }

    /**
     * Back does nothing here; the screen is left through its close handlers or the retry dialog's
     * no thanks.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes before init so init and every later getIntent read the new extras;
        // clearing resumed makes the next onResume replay the entrance.
        super.onNewIntent(intent);
        setIntent(intent);
        init();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs once per created or replaced intent: fade the root in over 300 ms, shrink the
        // content from 1.2x to 1x over 400 ms, and track the session.
        if (!resumed) {
            {
                // root layout alpha effect
                ObjectAnimator anim = ObjectAnimator.ofFloat(rootLayout, "alpha",
                        0,
                        1);
                anim.setInterpolator(new FastOutSlowInInterpolator());
                anim.setDuration(300);
                anim.start();
            }

            {
                // content layout scale x
                ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "scaleX",
                        1.2f,
                        1.0f);
                anim.setInterpolator(new FastOutSlowInInterpolator());
                anim.setDuration(400);
                anim.start();
            }

            {
                // content layout scale y
                ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "scaleY",
                        1.2f,
                        1.0f);
                anim.setInterpolator(new FastOutSlowInInterpolator());
                anim.setDuration(400);
                anim.start();
            }

            AppSessionTracker.getInstance().track();
        }

        resumed = true;
        // Called on every resume, with the same class key that launchDoubleReward pushes under.
        BehaviorRegistry.INSTANCE.popDefault(this.getClass());
    }

    @Override
    public void onDestroy() {
        // Cancels a pending reward load, releases the current reward video and destroys the native
        // ad, nulling each field.
        super.onDestroy();

        if (rewardLoader != null) {
            rewardLoader.cancel();
            rewardLoader = null;
        }

        if (rewardVideo != null) {
            rewardVideo.release();
            rewardVideo = null;
        }

        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }

        coinBackground.clearAnimation();

        // Reports the close to RewardSession with the event type from the current intent, 1 when
        // the extra is absent.
        RewardSession.INSTANCE.onResultClosed(true, eventType);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the exit transition, so the screen disappears at once.
        overridePendingTransition(0, 0);
    }
}
