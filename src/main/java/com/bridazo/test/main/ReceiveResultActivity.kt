/*
 * Shows the result page after coins are added. onCreate reads the reward extras from the intent
 * and adds the coin count to the shared SportsViewModel total. It picks a layout from the remote
 * style value and the screen's aspect ratio, fills in texts and icons, and loads an express ad
 * into the container. The double button either runs MultiRewardManager's pending action or just
 * finishes, and setupCloseBehavior binds the close controls, which can replace listeners set
 * earlier in onCreate. countdownHandler ticks on the main looper and swaps the timer for the close
 * icon, and onDestroy frees the ad, clears shared state and reports the close to RewardSession.
 */
package com.bridazo.test.main

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.walk.WalkHeadView
import com.bridazo.test.view.RewardFlashButton
import com.galronor.sports.core.AcbExpressAdView
import com.galronor.sports.core.AdError
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.AdViewBinder
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.CheckInManager
import com.galronor.sports.core.CoinCollector
import com.galronor.sports.core.CoinSoundPlayer
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.ExpressAdView
import com.galronor.sports.core.MultiRewardManager
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.RewardSession
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StatusBarUtils
import java.text.DecimalFormat

class ReceiveResultActivity : HSAppCompatActivity() {

    // 加分后结果页面
    private val tag = "New_Receive_Result_Activity"
    /**
     * Remains null if the intent carries no EXTRA_KEY_ENTRANCE. Analytics and collect then
     * receive null or "", and no per-entrance show event is logged.
     */
    private var entrance: String? = ""
    /**
     * Seconds left before the close icon appears. startCountdown resets it to 4 and
     * countdownHandler lowers it once per tick.
     */
    private var countdown = 4
    /**
     * Ad layout that showExpressAd passes to AdViewBinder. onCreate replaces it for each style
     * before the ad is built, so it must be chosen before showExpressAd runs.
     */
    private var layoutId = R.layout.layout_reward_activity_custom_style_1
    /**
     * Read once per instance when the field is initialised, and the remote double is truncated, so
     * 2.7 gives 2. Values other than 2, 3 and 4 use the style-1 layouts in onCreate, but
     * setupCloseBehavior binds close controls only for 1 to 4.
     */
    private var styleType = (RemoteConfig.getDouble(
        "topic-7qh71wecr",
        "style_switch",
        1.0
    )).toInt()

    /**
     * Each message lowers countdown by one and reposts itself a second later until the count
     * reaches 0. startCountdown sends the first message at once, so the timer reads 3 right away,
     * then 2 and 1, and about three seconds after the start it hides and the close icon shows.
     */
    private val countdownHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            countdown --
            closeTimerView?.text = countdown.toString()
            if (countdown <= 0) {
                closeTimerView?.visibility = View.GONE
                closeImageView?.visibility = View.VISIBLE
            } else {
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    private var closeImageView: View? = null
    private var coinBackground:View? = null
    private var closeTimerView: TextView? = null
    private var adContainer: ViewGroup? = null
    /**
     * Created in showExpressAd, then destroyed and nulled in onDestroy. getExpressAdView returns
     * whatever is current, so it can be null.
     */
    private var expressAdView: ExpressAdView? = null
    /**
     * Taken from EXTRA_KEY_ACTION_ID, with -1 when the extra is absent. It picks the title and
     * icon and is passed to MultiRewardManager and RewardSession.
     */
    private var actionId = 0
    /**
     * Created in onCreate before any close listener is bound, and released in onDestroy.
     */
    private var rewardHelper: CoinCollector? = null

    fun getExpressAdView(): ExpressAdView? {
        return expressAdView
    }

    // no feature for onBackPressed
    override fun onBackPressed() {}

    // A reward page started over this one (SINGLE_TOP | CLEAR_TOP) arrives here: it opens as a
    // page of its own, so that reward is shown too.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The copy has its flags reset to 0, so the SINGLE_TOP and CLEAR_TOP bits of the incoming
        // intent are not carried into the new launch.
        startActivity(Intent(intent).setFlags(0))
    }

    /**
     * Every exit, including the double button and the zero-coin case, reports RESULT_OK.
     * overridePendingTransition(0, 0) follows super.finish() so the page closes without an exit
     * animation.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Builds an ad view whose custom layout is layoutId with the ids bound below, swaps it into
     * adContainer and starts loading. It reads both layoutId and adContainer, so it only makes
     * sense after onCreate has set them. If adContainer is null, the ad view is still created and
     * loaded but never added.
     */
    private fun showExpressAd(appPlacement: String) {
        Analytics.logEvent("Ad_Express_Chance", "Entrance", entrance)
        Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_chance")
        expressAdView = ExpressAdView(this, appPlacement, false).apply {
            setCustomLayout(
                AdViewBinder(layoutId).apply {
                    setSubtitleId(R.id.ad_subtitle)
                    setTitleId(R.id.ad_title)
                    setIconId(R.id.ad_icon)
                    setActionId(R.id.ad_action)
                    setPrimaryViewId(R.id.ad_primary_view)
                    setCornerId(R.id.ad_conner)
                }
            )
            setAutoSwitchAd(0)
            setBackgroundColor(ContextCompat.getColor(this@ReceiveResultActivity, R.color.transparent_background))

            setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
                override fun onAdViewed() {
                    Analytics.logTopicEvent("topic-7qh71wecr", "native_show")
                    Analytics.logEvent("Ad_Express_Viewed", "Entrance", entrance)
                    Analytics.logEvent("express_show")
                    Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_viewed")
                    // The call-to-action button comes from the ad layout bound above and is looked
                    // up only here, once the ad has been viewed. If the layout lacks it, nothing
                    // flashes.
                    val buttonView: RewardFlashButton? = this@ReceiveResultActivity.findViewById(R.id.ad_call_to_action)
                    buttonView?.startFlash()
                    // Only these five entrances log an extra event, and any other value, null
                    // included, logs nothing more.
                    when (entrance) {
                        "MultiTask" -> {
                            Analytics.logEvent("express_show_multitask")
                        }
                        "SigninPacket" -> {
                            Analytics.logEvent("express_show_signinpacket")
                        }
                        "RandomCoin" -> {
                            Analytics.logEvent("express_show_randomcoin")
                        }
                        "SurprisePacket" -> {
                            Analytics.logEvent("express_show_surprisepacket")
                        }
                        "ScratchCard" -> {
                            Analytics.logEvent("scratchcard_express_show")
                        }
                    }
                }

                override fun onAdClicked() {
                    Analytics.logTopicEvent("topic-7qh71wecr", "native_click")
                    // A click also starts loading another ad in the same view.
                    expressAdView?.loadAd()
                    Analytics.logEvent("Ad_Express_Clicked", "Entrance", entrance)
                    Analytics.logEvent("express_click")
                    Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_clicked")
                }
            })

            setAcbExpressAdListener(object:AcbExpressAdView.AcbExpressAdListener{
                override fun onAdValueChanged(acbExpressAdView: AcbExpressAdView, value: Float) {
                }

                // A failure is logged only when error is non-null, so a finish without an error
                // logs nothing.
                override fun onAdFinished(acbExpressAdView: AcbExpressAdView, error: AdError?) {
                    error?.let {
                        Analytics.logEvent("Ad_Express_Failed", "Reason", it.errorMessage())
                    }
                }
            } )

        }

        adContainer?.run {
            visibility = View.VISIBLE
            removeAllViews()
            // Any earlier ad view is removed first, so the container holds one ad at most.
            addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        expressAdView?.loadAd()
    }



    private fun setCountdown(value: Int) {
        countdown = value
    }

    private fun getCountdown():Int{
        return countdown
    }

    /**
     * The count resets to 4 and the first message is sent at once rather than delayed, which is
     * why the first visible change is to 3.
     */
    private fun startCountdown(timerView: View, closeView: View) {
        countdown = 4
        (timerView as TextView).text = 4.toString()
        timerView.visibility = ViewGroup.VISIBLE
        closeView.visibility = ViewGroup.GONE
        countdownHandler.sendEmptyMessage(0)
    }

    /**
     * Order matters here: the layout and layoutId are chosen before any view lookup and before
     * showExpressAd reads layoutId. rewardHelper is also created before setupCloseBehavior binds
     * the close clicks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WalkHeadView.setCoinRewardEnabled(true)
        // The static listener is notified at creation, before any view or extra has been read.
        rewardListener?.onReward()
        if(intent.getBooleanExtra("EXTRA_KEY_MAIN_PAGE_REWARD_TEST", false)){
            Analytics.logTopicEvent("topic-7rfoyf6e3", "resultpage_show")
        }
        Analytics.logTopicEvent("topic-7qh71wecr", "windows_show")
        // On LOLLIPOP and later the bars are made transparent and drawn by the window, so the
        // content can sit behind them together with the layout flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }

        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // The height-to-width ratio decides between small and full layouts. 1080x2340 gives about
        // 2.17, above 16/9, so the full layout is used, while 1080x1920 equals 16/9 and counts as
        // small.
        val bigCardWidth = DensityUtil.getScreenWidth()
        val bigCardHeight = DensityUtil.getScreenHeight()
        when (styleType) {
            2 -> {
                layoutId = R.layout.layout_reward_activity_custom_style_2;
                setContentView(R.layout.activity_bytepower_reward_style_2)
            }
            3 -> {
                layoutId = if (bigCardHeight.toFloat() / bigCardWidth <= 16f / 9) {R.layout.layout_reward_activity_custom_style_3_small} else {R.layout.layout_reward_activity_custom_style_3}
                setContentView(R.layout.activity_bytepower_reward_style_3)
            }
            // Style 4 swaps both the page layout and the ad layout on the ratio. Style 2 has no
            // small variant at all.
            4 -> if (bigCardHeight.toFloat() / bigCardWidth <= 16f / 9) {
                setContentView(R.layout.activity_bytepower_reward_style_4_small)
                layoutId = R.layout.layout_reward_activity_custom_style_4_small
            } else {
                setContentView(R.layout.activity_bytepower_reward_style_4)
                layoutId = R.layout.layout_reward_activity_custom_style_4
            }
            else -> {
                // Style 1 and any unrecognised style also get a transparent window background.
                window.decorView.setBackgroundColor(Color.TRANSPARENT)
                layoutId = if (bigCardHeight.toFloat() / bigCardWidth <= 16f / 9) {R.layout.layout_reward_activity_custom_style_1_small} else {R.layout.layout_reward_activity_custom_style_1}
                setContentView(if (bigCardHeight.toFloat() / bigCardWidth <= 16f / 9f) {R.layout.activity_bytepower_reward_style_1_small} else {R.layout.activity_bytepower_reward_style_1})
            }
        }

        actionId = intent.getIntExtra("EXTRA_KEY_ACTION_ID", -1)
        val eventId: String? = intent.getStringExtra("EXTRA_KEY_EVENT_ID")
        // This extra only chooses the title. The double button, ad placement and close controls
        // follow EXTRA_KEY_IS_MULTI_REWARD instead.
        val isMultipleReward: Boolean = intent.getBooleanExtra("EXTRA_KEY_ENTRANCE_IS_MULTIPLE_REWARD", false)
        entrance = intent.getStringExtra("EXTRA_KEY_ENTRANCE")
        val coinNum = intent.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0)
        // finish() only schedules the close, so the rest of onCreate still runs with coinNum 0.
        if (coinNum == 0) {
            finish()
        }
        val model = SportsViewModel.instance
        var rawValue:Array<Int>? = model?.idsArrayLive?.value
        // A null view model or a null value counts as a stored total of 0.
        val totalCoinRaw = (rawValue?: arrayOf(0))[0]
        val totalCoin = totalCoinRaw + coinNum
        // Example: a stored [500, 20] with coinNum 30 becomes [530, 30]. If instance is null,
        // nothing is written.
        SportsViewModel.instance?.idsArrayLive?.value = arrayOf(totalCoin, coinNum)

        // These lookups return null when the chosen layout lacks the id, which is why most later
        // uses are null-safe.
        closeImageView = findViewById(R.id.close_image_view)
        closeTimerView = findViewById(R.id.close_timer_view)
        adContainer = findViewById(R.id.ad_container)
        coinBackground = findViewById(R.id.coin_background)
        // 动态适配恭喜语
        val congratulation = findViewById<TextView>(R.id.title_label)
        val congratulationCoinNumView: TextView? = findViewById(R.id.coin_text_view)
        val coinImage:AppCompatImageView? = findViewById(R.id.coin_image)
        val buttonView = findViewById<RewardFlashButton>(com.galronor.sports.rat.cn.R.id.multi_task_img)
        val totalCoinNumView = findViewById<TextView>(R.id.total_coin_num)
        val totalCHCashNumView = findViewById<TextView>(R.id.total_cash_num)

        rewardHelper = CoinCollector(this)

        if(coinBackground != null){
            // Spins the coin background one full turn every 6 seconds, forever, at a constant
            // speed.
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(coinBackground, "rotation", 360f)
            animator.duration = 6000
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ValueAnimator.INFINITE
            animator.start()
        }

        // 设置ui
        if (isMultipleReward) {
            // A multiple-reward page always shows the doubled text. For action 16, CheckInManager
            // is also given an empty event id.
            congratulation.text = getString(R.string.gold_coin_double_success)
            if(intent.getIntExtra("EXTRA_KEY_ACTION_ID", -1) == 16){
                CheckInManager.setEventId("")
            }
        } else {

            // 区分恭喜语和背景图
            when(actionId){
                // Each listed action id has its own title string and icon. Every other id, -1
                // included, gets the generic success title and the coin icon from getCoinIconRes.
                16 -> {
                    congratulation?.text = getString(R.string.check_in_success) //签到成功
                    coinImage?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_check)) //签到小图标
                }
                105 ->{
                    congratulation?.text = getString(R.string.invited_success)
                    coinImage?.setImageResource(getCoinIconRes())
                }
                106 ->{
                    congratulation?.text = getString(R.string.challenge_game_result)
                    coinImage?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_challenge)) //挑战小图标
                }
                else ->{
                    congratulation?.text = getString(R.string.result_get_success)
                    coinImage?.setImageResource(getCoinIconRes())
                }
            }

            // A positive scratch lucky number overrides the title chosen above and restores the
            // coin icon. For example, 3 shows result_scratch_success formatted with 3.
            if(intent.getIntExtra("EXTRA_KEY_SCRATCH_LUCKY_NUM", -1) > 0){
                congratulation?.text = getString(R.string.result_scratch_success, intent.getIntExtra("EXTRA_KEY_SCRATCH_LUCKY_NUM", -1))
                coinImage?.setImageResource(getCoinIconRes())
            }
        }

        // Arming the double reward needs both the flag and a non-empty event id. With the flag
        // alone, the button is still shown below but reads as a plain collect button, and a click
        // only finishes.
        if (intent.getBooleanExtra("EXTRA_KEY_IS_MULTI_REWARD", false) && !TextUtils.isEmpty(eventId)){
            // 事件
            MultiRewardManager.prepare(eventId?:"", actionId, entrance)
            buttonView?.text = getString(R.string.gold_coin_double_now)
            reportRewardButtonViewed()
        } else {
            buttonView?.text = getString(R.string.gold_coin_happy_get)
        }

        // setOnClickListener replaces any earlier listener, so bindCloseClick overrides this one
        // whenever it binds closeImageView. This listener stays in effect only for styles outside
        // 1 to 4, or for styles 1, 3 and 4 in multi-reward mode, where the icon is hidden.
        closeImageView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                rewardHelper?.let {
                    it.collect(entrance ?: "")
                }
            }
        })

        StatusBarUtils.makeStatusBarTransparent(this)
        congratulationCoinNumView?.text = getString(R.string.result_coin_count, coinNum)
        // 设置显示累计获取的金币为历史总金币
        val historyRawValue = SportsViewModel.instance?.idsArrayLive?.value //历史总金币
        // This reads back the total written above, so the shown total already includes coinNum.
        val historyTotalCoin = historyRawValue?.get(0) ?: 0
        totalCoinNumView.text = historyTotalCoin.toString()

        // Integer division runs first, then float division. For example, 123456 coins gives 123456
        // / 100 = 1234, then 12.34, formatted as "12.34", so any remainder below 100 coins is
        // dropped.
        totalCHCashNumView.text = getString(R.string.cash_num, DecimalFormat("##0.00").format(historyTotalCoin / 100 / 100f))

        // 双倍领取按钮的点击事件
        buttonView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //触发倍数领取
                if(intent.getBooleanExtra("EXTRA_KEY_IS_MULTI_REWARD", false) && !TextUtils.isEmpty(eventId)){
                    val lastAction = MultiRewardManager.getPendingAction()
                    lastAction?.run()
                    reportRewardButtonClick()
                }
                finish()
                Analytics.logTopicEvent("topic-7qh71wecr", "doublebutton_click")
            }
        })

        // 双倍按钮行为
        if (intent.getBooleanExtra("EXTRA_KEY_IS_MULTI_REWARD", false)) {

            // 显示广告
            AdPreloader.preload("CardDouble")
            // The placement is preloaded and then shown right away under the same name.
            showExpressAd("CardDouble")

            // 双倍按钮行为
            buttonView?.visibility = View.VISIBLE
            // Cloning the current constraints and applying them back changes only the coin text's
            // bottom anchor.
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.content_view))
            // This pins the coin text's bottom to the top of the visible double button.
            constraintSet.connect(R.id.coin_text_view, ConstraintSet.BOTTOM, com.galronor.sports.rat.cn.R.id.multi_task_img, ConstraintSet.TOP)
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.content_view))
            Analytics.logTopicEvent("topic-7qh71wecr", "doublebutton_show")
        }else {

            // 广告
            AdPreloader.preload("ResultCard")
            showExpressAd("ResultCard")

            // 消失的双倍按钮行为
            buttonView?.visibility = View.GONE
            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewById<ConstraintLayout>(R.id.content_view))
            // With the button gone, the coin text is anchored to coin_text_layout instead.
            constraintSet.connect(R.id.coin_text_view, ConstraintSet.BOTTOM, R.id.coin_text_layout, ConstraintSet.TOP)
            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.content_view))
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string, and the catch
        // then passes nulls for both ends of the gradient.
        try {
            var startColor =
                RemoteConfig.getString(
                    "topic-7pgcqiv6o",
                    "button_colour_start",
                    "#FF0000"
                )
            var endColor =
                RemoteConfig.getString(
                    "topic-7pgcqiv6o",
                    "button_colour_end",
                    "#FFF000"
                )
            buttonView?.setGradient(Pair(Color.parseColor(startColor), Color.parseColor(endColor)))
        } catch (e : Exception){
            buttonView?.setGradient(Pair(null, null))
            e.printStackTrace()
        }
        // The flash and the remote button style apply whichever visibility branch ran above.
        buttonView?.startFlash()
        if(RemoteConfig.getDouble("topic-7pgcqiv6o", "button_style", 1.0).toInt() != 1){
            buttonView?.switchStyle()
        }

        // Styles 2 and 3 set a fixed gradient last, which overrides the remote colours applied
        // above.
        if(styleType == 2 || styleType == 3){
            buttonView?.setGradient(Pair(Color.rgb(0xFF, 0x38, 0x12), Color.rgb(0xFF, 0x72, 0x11)))
        }

        if(RemoteConfig.getBoolean("topic-7pgcpvygn", "coinfeed_start_voice", false)){
            CoinSoundPlayer.play()
        }

        // Both run after the layouts, texts and ad are set, and adjustAspectRatio returns early
        // for multi-reward pages.
        setupCloseBehavior()
        adjustAspectRatio()
    }

    /**
     * Applies only to non-multi pages with style 2 or 3, giving reward_header a width-to-height
     * ratio of 304:140. Other styles, or a missing header, are left unchanged.
     */
    private fun adjustAspectRatio(){
        if(intent.getBooleanExtra("EXTRA_KEY_IS_MULTI_REWARD", false)) return // 双倍领取隐藏
        val rewardHeader = findViewById<View>(com.galronor.sports.rat.cn.R.id.reward_header)
        if (styleType == 2 || styleType == 3 ){
            if(rewardHeader == null) return
            val params: ConstraintLayout.LayoutParams = rewardHeader.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "304:140"
            rewardHeader.layoutParams = params
        }
    }

    private fun getCoinIconRes():Int{
        return if(styleType == 3) R.drawable.bytepower_reward_new_coin else R.drawable.png_byte_power_coins
    }

    /**
     * Styles 1, 3 and 4 get the timer or the delayed close rect, and style 2 gets only the timer.
     * Any other style binds nothing here.
     */
    private fun setupCloseBehavior(){
        when(styleType){
            1, 3, 4 -> showCloseControls()
            2 -> showCloseTimerOnly()
            else -> Unit
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 卸载广告
        expressAdView?.run {
            // The ad's children are removed and destroy is called before the reference is dropped,
            // and the container is emptied right after.
            removeAllViews() // 卸载子视图
            destroy() // 调用destroy
            expressAdView = null // 置空
        }

        adContainer?.removeAllViews()
        // 清空静态的实例
        SportsViewModel.instance?.itemLive?.value = null

        // 停止同时被触发的缓存奖励领取动画
        val buttonView: RewardFlashButton? = findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img)
        // Both flashing buttons are stopped. findViewById still works here because the content
        // view remains set.
        buttonView?.stopFlash()
        val adButtonView: RewardFlashButton? = findViewById(R.id.ad_call_to_action)
        adButtonView?.stopFlash()
        rewardHelper?.release()
        // Reports the close with actionId, which is -1 when the intent had none.
        RewardSession.onResultClosed(true, actionId)
    }

    /**
     * Without the multi flag, the countdown gates closeImageView. With it, the timer and icon stay
     * hidden, and closeButtonRect appears after 3 seconds and takes the close click. If any of the
     * three views is missing, no close control is set up.
     */
    private fun showCloseControls() {
        val timerView: TextView? = closeTimerView
        val closeView: View? = closeImageView
        val closeButtonRect: View? = findViewById(R.id.closeButtonRect)

        if (timerView == null || closeView == null || closeButtonRect == null) return

        if (!intent.getBooleanExtra("EXTRA_KEY_IS_MULTI_REWARD", false)) {
            timerView.visibility = ViewGroup.VISIBLE
            closeButtonRect.visibility = ViewGroup.GONE
            startCountdown(timerView, closeView)
            bindCloseClick(closeView)
        } else {
            closeButtonRect.visibility = ViewGroup.GONE
            // Posted on the view itself, so the rect becomes visible on the main thread after 3000
            // ms.
            closeButtonRect.postDelayed(ShowViewRunnable(closeButtonRect), 3_000L)
            timerView.visibility = ViewGroup.GONE
            closeView.visibility = ViewGroup.GONE
            bindCloseClick(closeButtonRect)
        }
    }

    /**
     * The style 2 path runs the same countdown on closeImageView without needing closeButtonRect.
     */
    private fun showCloseTimerOnly() {
        val timerView: TextView? = closeTimerView
        val closeView: View? = closeImageView
        if (timerView == null || closeView == null) return

        startCountdown(timerView, closeView)
        bindCloseClick(closeView)
    }

    /**
     * When rewardHelper is present, the close is logged and collect runs. finish is called here
     * only when rewardHelper is null or its block yields null. The ScratchCard event is logged in
     * both cases.
     */
    private fun bindCloseClick(view: View) {
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Analytics.logEvent("Wheel_RewardDialogue_Closed")
                rewardHelper?.run {
                    Analytics.logTopicEvent("topic-7qh71wecr", "close_click")
                    collect(this@ReceiveResultActivity.entrance ?: "")
                } ?: kotlin.run {
                    finish()
                }

                // if from ScratchCard
                if(intent.getStringExtra("EXTRA_KEY_ENTRANCE") == "ScratchCard"){
                    Analytics.logEvent("ScratchCard_ReveiveAward_Clicked", "General", "Close")
                }
            }
        })
    }


    /**
     * Action ids 16, 52, 104, 100 and 101 each map to a click event, and other ids log none. A
     * ScratchCard entrance adds its own event on top.
     */
    private fun reportRewardButtonClick() {
        when (intent.getIntExtra("EXTRA_KEY_ACTION_ID", -1)) {
            16 ->
                Analytics.logEvent(" DailyTask_TaskReward_RewardButton_Clicked", "Origin", "Signin")
            52 ->
                Analytics.logEvent(" DailyTask_TaskReward_RewardButton_Clicked", "Origin", "TimeTask30m")
            104 ->
                Analytics.logEvent(" WalkStatus_OnTime_RewardButton_Clicked")
            100 ->
                Analytics.logEvent("WalkStatus_CoinReward_RewardButton_Clicked", "Origin", "RandomCoin")
            101 ->
                Analytics.logEvent("WalkStatus_CoinReward_RewardButton_Clicked", "Origin", "SurprisePacket")
        }

        // if from ScratchCard
        if(intent.getStringExtra("EXTRA_KEY_ENTRANCE") == "ScratchCard"){
            Analytics.logEvent("ScratchCard_ReveiveAward_Clicked", "General", "Double")
        }
    }

    /**
     * Uses the same ids as reportRewardButtonClick and runs when onCreate arms the double button.
     * There is no ScratchCard event here.
     */
    private fun reportRewardButtonViewed() {
        when (intent.getIntExtra("EXTRA_KEY_ACTION_ID", -1)) {
            16 ->
                Analytics.logEvent("DailyTask_TaskReward_RewardButton_Viewed", "Origin", "Signin")
            52 ->
                Analytics.logEvent("DailyTask_TaskReward_RewardButton_Viewed", "Origin", "TimeTask30m")
            104 ->
                Analytics.logEvent(" WalkStatus_OnTime_RewardButton_Viewed")
            100 ->
                Analytics.logEvent("WalkStatus_CoinReward_RewardButton_Viewed", "Origin", "RandomCoin")
            101 ->
                Analytics.logEvent("WalkStatus_CoinReward_RewardButton_Viewed", "Origin", "SurprisePacket")

        }
    }

    companion object {
        /**
         * Static, so it must be set before the activity starts and stays until
         * clearRewardListener. onCreate calls onReward on it for every instance.
         */
        private var rewardListener: RewardSession.RewardListener? = null

        fun clearRewardListener() {
            ReceiveResultActivity.rewardListener = null
        }

        /**
         * Replaces any listener set before, so only the latest one is notified.
         */
        fun setRewardListener(rewardListener: RewardSession.RewardListener) {
            ReceiveResultActivity.rewardListener = rewardListener
        }
    }
}
