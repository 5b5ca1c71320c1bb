/*
 * Shows the quiz result screen. RewardPresenter receives the success flag, the reward item list
 * and the coupon id from the intent, and then calls back into the RewardView methods to show a
 * fail, success or doubled reward and to show ads. The fail and success views start a rotating
 * light and a three-second countdown that ends by revealing the close button. Back is ignored, so
 * clickClose is the exit. When a coupon id is present, a coupon banner slides down after one
 * second; tapping it slides it back up and passes the id to a callback.
 */
package com.eldaro.mvp.reward

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bun.miitmdid.core.JLibrary
import com.eldaro.R
import com.eldaro.mvp.QuizBaseActivity
import com.eldaro.view.CouponNotificationView
import com.galronor.sports.core.AdConfig
import com.galronor.sports.core.QuizHost
import com.galronor.sports.core.CloseButtonAnimator
import com.galronor.sports.core.CouponCallbackProvider
import com.galronor.sports.core.DisplayUtil
import com.galronor.sports.core.ExpressAdView
import com.galronor.sports.core.LoadingDialog
import com.galronor.sports.core.MoneyFormatter
import com.galronor.sports.core.RewardPresenter
import com.galronor.sports.core.RewardView
import kotlin.math.roundToInt

class QuizRewardActivity : QuizBaseActivity(),
    RewardView {

    private var presenter: RewardPresenter? = null
    private var lightAnimator: ObjectAnimator? = null
    private var loadingDialog: LoadingDialog? = null

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * type 1 selects the coin drawable and string, and any other value selects wealth; value is
     * formatted by MoneyFormatter into that string.
     */
    override fun showFailResult(type: Int, value: Double) {
        startLightRotation()
        startCloseCountDown()
        findViewById<View>(R.id.img_result).setBackgroundResource(R.drawable.ic_quiz_fail)
        findViewById<TextView>(R.id.tv_title).setText(R.string.quiz_fail)
        findViewById<View>(R.id.img_reward).setBackgroundResource(
            if (type == 1) R.drawable.ic_quiz_reward_coin
            else R.drawable.ic_quiz_reward_wealth
        )
        findViewById<TextView>(R.id.tv_value).text = getString(
            if (type == 1) R.string.quiz_value_coin
            else R.string.quiz_value_wealth,
            MoneyFormatter.format(value)
        )
    }

    /**
     * Hides the double button and sets the background ratio to 287.7:173. The ConstraintSet is
     * cloned from the current layout and applied back, so the other constraints stay. The rotation
     * and the close countdown are not restarted here.
     */
    override fun showDoubleRewardResult(type: Int, value: Double) {
        findViewById<View>(R.id.img_result).setBackgroundResource(R.drawable.ic_quiz_reward_double)
        findViewById<TextView>(R.id.tv_title).setText(R.string.double_reward_success)
        findViewById<View>(R.id.btn_double).visibility = View.GONE


        ConstraintSet().also { set ->
            set.clone(findViewById<ConstraintLayout>(R.id.layout))
            set.setDimensionRatio(R.id.bg, "287.7:173")
            set.applyTo(findViewById<ConstraintLayout>(R.id.layout))
        }


        val format = if (type == 1) R.string.quiz_value_coin
        else R.string.quiz_value_wealth

        findViewById<TextView>(R.id.tv_value).text =
            getString(format, MoneyFormatter.format(value))
    }

    override fun showSuccessResult(type: Int, value: Double) {
        startLightRotation()
        startCloseCountDown()
        findViewById<View>(R.id.img_result).setBackgroundResource(R.drawable.ic_quiz_success)
        findViewById<TextView>(R.id.tv_title).setText(R.string.quiz_success)
        findViewById<View>(R.id.img_reward).setBackgroundResource(
            if (type == 1) R.drawable.ic_quiz_reward_coin
            else R.drawable.ic_quiz_reward_wealth
        )
        findViewById<TextView>(R.id.tv_value).text = getString(
            if (type == 1) R.string.quiz_value_coin
            else R.string.quiz_value_wealth,
            MoneyFormatter.format(value)
        )
    }

    /**
     * Public with one View parameter, the form android:onClick handlers take. Nothing is requested
     * when errorAdId is null.
     */
    fun clickAdError(v: View) {
        val adId = AdConfig.errorAdId
        adId ?: return
        presenter?.loadAd(this, adId)
    }

    fun clickClose(v: View) {
        finish()
    }

    fun clickDoubleButton(v: View) {
        presenter?.onDoubleButtonClick(this)
    }

    override fun clearAdContainer() {
        findViewById<FrameLayout>(R.id.ad_container_view).removeAllViews()
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(this).apply {
                setMessage(getString(R.string.loading))
            }.build()
        }
        loadingDialog?.show()
    }

    /**
     * The ad area has three states: loading, shown and error. Each of these methods sets all three
     * views so that only one is visible.
     */
    override fun showAdLoading() {
        findViewById<FrameLayout>(R.id.ad_container_view).visibility = View.GONE
        findViewById<TextView>(R.id.ad_error_view).visibility = View.GONE
        findViewById<ProgressBar>(R.id.ad_loading_progress_bar).visibility = View.VISIBLE
    }

    /**
     * The host callback is told that an express ad is shown before the view is added and loadAd is
     * called.
     */
    override fun showAd(ad: ExpressAdView) {
        findViewById<FrameLayout>(R.id.ad_container_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ad_error_view).visibility = View.GONE
        findViewById<ProgressBar>(R.id.ad_loading_progress_bar).visibility = View.GONE

        QuizHost.instance.callback?.onExpressShown()

        findViewById<FrameLayout>(R.id.ad_container_view).addView(ad)
        ad.loadAd()
    }

    /**
     * Empty, so back does nothing and the user must wait for the close button.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_reward)
        presenter = RewardPresenter()
        presenter?.attach(this)

        // The cast is unchecked; the extra must be present, because a null cannot be cast to the
        // non-null List.
        val list = intent.getSerializableExtra("extra_quiz_reward_show_list") as List<QuizRewardShowItemBean>

        val isSuccess = intent.getBooleanExtra("extra_quiz_success", false)

        val couponId = intent.getStringExtra("extra_coupon_reward_id")

        presenter?.init(isSuccess, list, couponId)

        //广告
        val adId = AdConfig.couponAdId
        // A coupon ad is requested only when couponAdId is non-null.
        adId?.let { presenter?.loadAd(this, it) }

        //优惠券
        findViewById<CouponNotificationView>(R.id.couponNotification)?.setOnClickListener {
            hideCoupon()
            CouponCallbackProvider.instance.callback?.invoke(couponId)

            findViewById<CouponNotificationView>(R.id.couponNotification)?.setOnClickListener(null)
        }
        // The banner slides in only for a non-empty couponId, 1000 ms after creation, on the main
        // thread's looper.
        if (!TextUtils.isEmpty(couponId)) {
            Handler().postDelayed({ slideCouponDown() }, 1000)
        }

    }


    /**
     * Uses the display density from JLibrary.context; 150 dp at density 3 gives 450.5, since 0.5
     * is added and the result is kept as a float.
     */
    private fun dpToPx(dp: Float): Float {
        val density = JLibrary.context.resources.displayMetrics.density
        return dp * density + 0.5f
    }

    /**
     * Moves the banner's translationY from -150 dp to 0 over one second.
     */
    private fun slideCouponDown() {
        val distancePx = dpToPx(150f)
        val animator =
            ObjectAnimator.ofFloat(
                findViewById<CouponNotificationView>(R.id.couponNotification),
                "translationY",
                -distancePx,
                0f
            )
        animator.duration = 1000
        animator.start()
    }

    /**
     * The reverse of slideCouponDown: from 0 up to -150 dp over one second.
     */
    private fun hideCoupon() {
        val distance = dpToPx(150f)
        val hideAnim =
            ObjectAnimator.ofFloat(findViewById<CouponNotificationView>(R.id.couponNotification), "translationY", 0f, -distance)
        hideAnim.duration = 1000
        hideAnim.start()
    }

    /**
     * The rotation repeats without end, so it must be cancelled here or it keeps running.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        presenter?.release()
        lightAnimator?.let {
            it.cancel()
            lightAnimator = null
        }
    }

    /**
     * Cancelling first keeps repeated result calls from stacking animators; one linear turn takes
     * ten seconds and repeats without end.
     */
    private fun startLightRotation() {
        lightAnimator?.cancel()
        lightAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.light), "rotation", 0f, 360f)
        lightAnimator?.duration = 10 * 1000
        lightAnimator?.repeatCount = ValueAnimator.INFINITE
        lightAnimator?.interpolator = LinearInterpolator()
        lightAnimator?.start()
    }

    /**
     * The timer runs for three seconds with one-second ticks and shows 3, 2, 1; rounding turns a
     * late tick such as 2998 ms into 3. The timer is not kept in a field, so onFinish checks
     * isFinishing before touching views.
     */
    private fun startCloseCountDown() {
        findViewById<TextView>(R.id.tv_close_count_down).visibility = View.VISIBLE
        findViewById<View>(R.id.close).visibility = View.GONE

        object : CountDownTimer(3 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_close_count_down).text =
                    millisUntilFinished.toFloat().div(1000).roundToInt().toString()
            }

            override fun onFinish() {

                if (isFinishing) return

                // The close button is shown through CloseButtonAnimator with a 45 dp value
                // converted by DisplayUtil.
                CloseButtonAnimator.animate(
                    findViewById<View>(R.id.close),
                    DisplayUtil.dpToPx(45f)
                )
                findViewById<TextView>(R.id.tv_close_count_down).visibility = View.GONE
                findViewById<View>(R.id.close).visibility = View.VISIBLE
            }
        }.start()
    }
}
