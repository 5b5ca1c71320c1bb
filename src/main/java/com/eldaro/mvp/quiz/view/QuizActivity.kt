/*
 * Runs a timed quiz one question at a time, with QuizPresenter driving it through the QuizView
 * callbacks. showQuestion reveals the question views, sizes the bottom bar to show progress, fills
 * the option adapter and starts a countdown. The question ends when the timer runs out or when an
 * option is clicked, and both paths reach presenter.onTimeout with the chosen value, which is
 * empty if nothing was picked. Between questions, hideQuestionAfterAnimation hides those views and
 * plays a Lottie animation, then runs the presenter's runnable when it ends. An optional reward-ad
 * dialog can gate the start and reappears after each failed ad load.
 */
package com.eldaro.mvp.quiz.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.eldaro.R
import com.eldaro.mvp.QuizBaseActivity
import com.eldaro.view.CircleProgressTextView
import com.galronor.sports.core.AdConfig
import com.galronor.sports.core.ConfirmDialog
import com.galronor.sports.core.DisplayUtil
import com.galronor.sports.core.LoadingDialog
import com.galronor.sports.core.OptionAdapter
import com.galronor.sports.core.QuizPresenter
import com.galronor.sports.core.QuizStartDialog
import com.galronor.sports.core.QuizView
import com.galronor.sports.core.HSConfig
import com.galronor.sports.core.RewardAdLoader
import kotlin.math.roundToInt

class QuizActivity : QuizBaseActivity(), QuizView {

    private var presenter: QuizPresenter? = null
    private var countDownTimer: CountDownTimer? = null
    private val optionAdapter = OptionAdapter()
    /**
     * Read once when the activity is built; showQuestion multiplies it by 1000 to get the timer
     * length in milliseconds.
     */
    private val countDownSeconds = HSConfig.getInt(
        20,
        "Application",
        "Config",
        "Modules",
        "Quiz",
        "Countdown"
    )
    private var loadingDialog: LoadingDialog? = null
    private var confirmDialog: ConfirmDialog? = null

    override fun hideLoading() {
        loadingDialog?.hide()
    }

    /**
     * index is zero-based, so the title and the counter show index + 1.
     */
    override fun showQuestion(
        index: Int,
        total: Int,
        title: String,
        options: List<String>
    ) {
        findViewById<View>(R.id.bottom_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_index).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
        findViewById<CircleProgressTextView>(R.id.circle_count_down).visibility = View.VISIBLE


        findViewById<TextView>(R.id.tv_title).text = "${index + 1}.${title}"
        // The bar width set below is screen width × (index + 1) / total in integer math, e.g. 1080
        // px, index 2, total 10 gives 324 px.
        findViewById<TextView>(R.id.tv_index).text = "${index + 1}/$total"

        //设置底部进度条宽度
        findViewById<View>(R.id.bottom_progress).layoutParams.width =
            DisplayUtil.getScreenWidth(this).times(index + 1).div(total)

        //设置选项
        optionAdapter.setOptions(options)
        // Clicks are turned on again for each question, because onFinish turns them off.
        optionAdapter.setClickable(true)

        //当前选中的选项
        var selected = ""

        //开始计时
        val countDownMillis = countDownSeconds.times(1000L)
        // Cancelling the previous timer keeps a late onFinish from reporting a timeout for an
        // earlier question.
        countDownTimer?.cancel()
        //开始倒计时
        countDownTimer = object : CountDownTimer(countDownMillis, 1L) {
            // With a 1 ms interval the ring updates as often as the timer allows; the text is
            // rounded seconds, so 12499 ms shows 12 and 12500 ms shows 13.
            override fun onTick(millisUntilFinished: Long) {
                findViewById<CircleProgressTextView>(R.id.circle_count_down).text =
                    millisUntilFinished.toFloat().div(1000).roundToInt().toString()
                findViewById<CircleProgressTextView>(R.id.circle_count_down)
                    .updateProgress(millisUntilFinished.toFloat(), countDownMillis.toFloat())
            }

            // Runs both on real expiry and after a click; either way it zeroes the ring, locks the
            // options and passes the captured selected value, still "" on expiry.
            override fun onFinish() {
                findViewById<CircleProgressTextView>(R.id.circle_count_down).text = "0"
                findViewById<CircleProgressTextView>(R.id.circle_count_down).updateProgress(0f)
                //不允许选项点击
                optionAdapter.setClickable(false)
                presenter?.onTimeout(index = index, selectedValue = selected)
            }

        }.also {
            it.start()
        }

        // A click stores the option in the closure's selected variable, then cancels the timer and
        // calls onFinish directly, so answering and timing out share one path.
        optionAdapter.setOnOptionClickListener(object : OptionAdapter.OptionClickListener {
            override fun onClick(option: String) {
                selected = option
                countDownTimer?.cancel()       //取消计时
                countDownTimer?.onFinish()     //触发结束回调
            }
        })


    }

    override fun resetOptions() {
        optionAdapter.reset()
    }

    /**
     * The title, yes and no arguments are string resource ids; each call builds a new dialog.
     */
    override fun showConfirmDialog(
        title: Int,
        yes: Int,
        no: Int,
        accept: () -> Unit,
        decline: () -> Unit
    ) {
        ConfirmDialog(
            this,
            getString(title),
            getString(yes),
            getString(no),
            accept,
            decline
        ).show()
    }

    override fun hideQuestionAfterAnimation(countDownOverRunnable: Runnable) {

        findViewById<View>(R.id.bottom_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<TextView>(R.id.tv_index).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
        findViewById<CircleProgressTextView>(R.id.circle_count_down).visibility = View.GONE

        findViewById<LottieAnimationView>(R.id.anim_count_down).apply {
            playAnimation()
            // Old listeners are cleared so that only this question's runnable fires when the
            // animation ends.
            removeAllAnimatorListeners()
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Skipping the runnable after destruction keeps the presenter's next step from
                    // touching a dead activity.
                    if (this@QuizActivity.isDestroyed) return
                    countDownOverRunnable.run()
                }
            })
        }


    }

    override fun highlightCorrectAnswer(correctIndex: Int) {
        optionAdapter.highlight(correctIndex)
    }

    /**
     * The dialog is built on first use and reused; hideLoading only hides it, so the same instance
     * is shown again.
     */
    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(this).apply {
                setMessage(getString(R.string.loading))
            }.build()
        }
        loadingDialog?.show()
    }

    override fun finishQuiz() {
        finish()
    }

    override fun onBackPressed() {
        showConfirmDialog(
            R.string.quiz_quit_title,
            R.string.quit,
            R.string.go_on_quiz,
            { finish() }
        )
    }

    /**
     * The layout is set first so the views exist, and the presenter is attached before init and
     * loadQuestions so its callbacks reach this view; watchAd is false when the extra is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_start)

        presenter = QuizPresenter()
        presenter?.attach(this)

        presenter?.init(intent.getBooleanExtra("watchAd", false))
        presenter?.loadQuestions()

        findViewById<RecyclerView>(R.id.recycler).adapter = optionAdapter
    }

    /**
     * Cancelling the timer and the animation stops their callbacks from firing into the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
        countDownTimer?.cancel()
        countDownTimer = null
        findViewById<LottieAnimationView>(R.id.anim_count_down).cancelAnimation()
        confirmDialog?.dismiss()
        loadingDialog?.dismiss()
    }

    /**
     * Start dismisses the dialog and loads a reward ad behind the loading dialog. Success tells
     * the presenter, and failure reopens this dialog, so it repeats until an ad succeeds or the
     * user cancels.
     */
    override fun showRewardDialog() {
        confirmDialog?.dismiss()

        val dialog = QuizStartDialog(this)
        dialog.show()
        dialog.setOnStartListener(Runnable {
            dialog.dismiss()

            showLoading()

            RewardAdLoader.loadRewardAd(
                this,
                AdConfig.rewardAdId,
                object : RewardAdLoader.RewardAdListener {
                    override fun onResult(success: Boolean) {
                        hideLoading()
                        if (success) {
                            presenter?.onRewardAdWatched()
                        } else {
                            showRewardDialog()
                        }
                    }
                })
        })
        dialog.setOnCancelListener(Runnable {
            presenter?.onRewardDialogCancelled()
        })
    }
}
