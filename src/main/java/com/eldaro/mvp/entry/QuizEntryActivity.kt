/*
 * Quiz entry screen that acts as the view half of a presenter pair. onCreate sets the layout and
 * attaches a new QuizEntryPresenter, lifecycle and click handlers forward to it, and the presenter
 * calls back through the QuizEntryView methods to update the screen. Those callbacks put the start
 * button in one of three states (ready, disabled, watch an ad) and fill the counts, the period and
 * one or two reward cards. The presenter field stays null until onCreate, and every forward uses a
 * safe call.
 */
package com.eldaro.mvp.entry

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.eldaro.R
import com.eldaro.mvp.QuizBaseActivity
import com.eldaro.mvp.entry.view.RewardInfoView
import com.galronor.sports.core.LoadingDialog
import com.galronor.sports.core.MoneyFormatter
import com.galronor.sports.core.QuizEntryPresenter
import com.galronor.sports.core.QuizEntryView

class QuizEntryActivity : QuizBaseActivity(), QuizEntryView {

    private var presenter: QuizEntryPresenter? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_entry)
        // Attached after setContentView so the views that the callbacks look up already exist.
        presenter = QuizEntryPresenter().apply { attachView(this@QuizEntryActivity) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
    }

    override fun onResume() {
        super.onResume()
        // resume() runs on every return to the foreground, including the first one after onCreate.
        presenter?.resume()
    }

    fun clickBack(v: View) {
        finish()
    }

    fun clickShare(v: View) {
        presenter?.share()
    }

    fun clickStart(v: View) {
        presenter?.start()
    }

    override fun showLoading() {
        // The dialog is built on first use and reused afterwards; hideLoading only dismisses it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(this).apply { setMessage(getString(R.string.loading)) }.build()
        }
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun closeQuiz() {
        finish()
    }

    override fun showQuizStatus(personCount: Int, period: String, leftCount: Int, rewardInfo: HashMap<Int, Double>) {
        findViewById<TextView>(R.id.tv_total_person).text = getString(R.string.total_person, personCount)
        findViewById<TextView>(R.id.tv_time).text = period
        SpannableString(getString(R.string.left_count_today, leftCount))
            .run {
                val count = ForegroundColorSpan(Color.parseColor("#FFDD20"))
                // The colored span runs from just after the first 有 to just before the first 次 in
                // the formatted text, so only the count between them is highlighted; the string
                // resource needs both characters in that order.
                setSpan(count, indexOf("有") + 1, indexOf("次"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_left_times).text = this
            }
        // Only one or two reward entries change the cards; any other size leaves all three cards
        // as laid out.
        when (rewardInfo.size) {
            1 -> {
                findViewById<RewardInfoView?>(R.id.rewardInfoL)?.visibility = View.GONE
                findViewById<RewardInfoView?>(R.id.rewardInfoR)?.visibility = View.GONE

                // Fills the center card from the first entry, then the return exits showQuizStatus
                // itself, because forEach is inlined.
                rewardInfo.forEach { (type, value) ->
                    value?.run {
                        findViewById<RewardInfoView>(R.id.rewardInfoC)?.setReward(type, MoneyFormatter.format(this))
                        return
                    }
                }
            }
            2 -> {
                findViewById<RewardInfoView?>(R.id.rewardInfoC)?.visibility = View.GONE
                val nodes = arrayListOf(
                    findViewById<RewardInfoView?>(R.id.rewardInfoL),
                    findViewById<RewardInfoView?>(R.id.rewardInfoR)
                )
                // Entries fill the left card and then the right one in HashMap iteration order,
                // which need not match insertion order; each card is removed from the list once it
                // is used.
                rewardInfo.forEach { (type, value) ->
                    if (nodes.size <= 0) {
                        return
                    }
                    value?.run {
                        nodes[0]?.setReward(type, MoneyFormatter.format(this))
                        nodes.removeAt(0)
                    }
                }
            }
        }
    }

    override fun showStartReady() {
        findViewById<TextView>(R.id.btn_start).run {
            isEnabled = true
            text = getString(R.string.start_quiz)
            setBackgroundResource(R.drawable.bg_start_button_enable)
        }
        findViewById<AppCompatImageView>(R.id.iv_play).visibility = View.GONE
        findViewById<TextView>(R.id.tv_left_times_notice).visibility = View.GONE
    }

    override fun showStartDisabled(timeInvalid: Boolean) {
        findViewById<TextView>(R.id.btn_start).run {
            isEnabled = false
            // A true timeInvalid means the quiz period has not started; otherwise the attempts are
            // treated as used up.
            text = getString(when {
                timeInvalid -> R.string.quiz_not_started
                else -> R.string.quiz_count_use_up
            })
            setBackgroundResource(R.drawable.bg_start_button_disable)
        }
        findViewById<AppCompatImageView>(R.id.iv_play).visibility = View.GONE
        findViewById<TextView>(R.id.tv_left_times_notice).run {
            visibility = View.VISIBLE
            text = getString(when {
                timeInvalid -> R.string.time_not_available_notice
                else -> R.string.no_left_times_notice
            })
        }
    }

    /**
     * The button stays enabled but is relabeled, and the play icon and a notice built from
     * maxWatchAdCount are shown.
     */
    override fun showWatchAdOption(maxWatchAdCount: Int) {
        findViewById<TextView>(R.id.btn_start).run {
            isEnabled = true
            text = getString(R.string.start_quiz_with_watching_ad)
            setBackgroundResource(R.drawable.bg_start_button_enable)
        }
        findViewById<AppCompatImageView>(R.id.iv_play).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_left_times_notice).run {
            visibility = View.VISIBLE
            text = getString(R.string.watch_ad_notice, maxWatchAdCount)
        }
    }
}
