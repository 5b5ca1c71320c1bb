/*
 * Hosts a short-video feed and drives a circular reward-progress widget from its playback events.
 * The feed's child fragment, made by DrawVideoWidget, is added to R.id.shortVideo only once the
 * page is marked visible, and this fragment passes pause, resume, hidden and visibility changes on
 * to it. The first visit to each feed position resumes the progress, and the end of a video pauses
 * it. LiveData from ShortVideoRewardManager starts the reward animation, counts rewards and opens
 * a bonus dialog when the count reaches 4, and launches the coin reward screen. isPendingReset
 * keeps the progress from resuming after the dialog until onResume or a page change clears it.
 */
package com.bridazo.test.main.shortvideo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.FragmentContainerActivity
import com.bridazo.test.module.account.LoginByWeChatActivity
import com.bridazo.test.module.bytepower.gold.ui.CoinRewardActivity
import com.bridazo.test.view.CircleProgressWidget
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.DrawVideoListener
import com.galronor.sports.core.DrawVideoWidget
import com.galronor.sports.core.PageTracker
import com.galronor.sports.core.PendingRewardManager
import com.galronor.sports.core.ShortVideoRewardManager
import com.galronor.sports.core.TaskState
import com.galronor.sports.core.UserInfoManager
import kotlinx.android.synthetic.main.fragment_short_video.*

class ShortVideoFragment : Fragment() {
    // Set in onAttach by casting the context, so a host that is not an HSAppCompatActivity throws
    // ClassCastException there.
    private lateinit var activity: HSAppCompatActivity
    private var childFragment: Fragment? = null
    // Feed positions that have already resumed the progress. Each position counts once per
    // fragment instance, and the list is not kept across recreation because onSaveInstanceState
    // saves nothing.
    private val visitedPages = ArrayList<Int>()
    // Set when the bonus dialog opens. While true, the pending-task callback does not resume the
    // progress.
    private var isPendingReset = false

    fun setPendingReset(pendingReset: Boolean) {
        isPendingReset = pendingReset
    }

    // Returns the same list, not a copy, so changing it changes which positions count as visited.
    fun getVisitedPages(): ArrayList<Int> {
        return visitedPages
    }

    fun isPendingReset(): Boolean {
        return isPendingReset
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as HSAppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_short_video, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        childFragment?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        childFragment?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the bonus dialog clears the flag, dismisses the activity's progress bar
        // and hides the blocking background.
        if (isPendingReset) {
            isPendingReset = false
            activity.dismissCircleProgressBar()
            progressBarBg?.run {
                visibility = View.GONE
            }
        }
        childFragment?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is intentionally not saved.
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty listener makes the background clickable, so taps on it are consumed and do not
        // reach the views beneath.
        progressBarBg?.run {
            setOnClickListener { }
        }
        progress?.run {
            durationSmooth = 15000L
        }
        shortVideoShield?.run {
            setOnClickListener {
                startActivity(Intent(activity, LoginByWeChatActivity::class.java))
                Analytics.logEvent("Shield_View_Clicked", "Page", "ShortVideoPage")
            }
        }
        progress?.setProgressCallback(ShortVideoProgressCallback())

        // Called by the widget when a pending task is processed. Resumes the animation unless a
        // reset is pending.
        progress?.setProcessPendingTaskCallback(object : CircleProgressWidget.ProcessTaskCallback {
            override fun onProcessPendingTask() {
                if (!isPendingReset()) {
                    progress?.resumeAnimation()
                }
            }
        })
        // The first callback hides the login shield and shows the progress. The second shows the
        // shield again, which opens WeChat login when tapped, and leaves the progress as it was.
        UserInfoManager.observeUserInfo(this, {
            shortVideoShield?.run {
                visibility = View.GONE
            }
            progress?.visibility = View.VISIBLE
        }, {
            shortVideoShield?.run {
                visibility = View.VISIBLE
            }
        }, "ShortVideoFragment")

        ShortVideoRewardManager.apply {
            rewardedEvent().observe(this@ShortVideoFragment, Observer { rewarded ->
                rewarded?.also {
                    if (it) {
                        progress?.run {
                            // Uses 0 when there is no task status yet.
                            setRewardedCoin(taskStatus().value?.rewardCoin() ?: 0)
                        }

                        progress?.startRewardAnimation()

                        // Counts rewards, starting from 1 when the value is null. Going from 3 to
                        // 4 sets off the bonus observer below.
                        rewardCount().value = rewardCount().value?.plus(1) ?: 1
                    }
                }
            })

            taskStatus().observe(this@ShortVideoFragment, Observer { change ->
                change?.also {
                    // A sleeping task hides the progress and removes its callback, so a finished
                    // circle no longer runs the pending reward task.
                    if (it.state() == TaskState.SLEEP) {
                        progress?.run {
                            visibility = View.GONE
                        }
                        progress?.setProgressCallback(null)
                    }
                }
            })

            rewardCount().observe(this@ShortVideoFragment, Observer { counter ->
                counter?.also {
                    // At 4 the flag is set, the child is paused, the dialog is shown and the count
                    // goes back to 0. The new value 0 reaches this observer again and does
                    // nothing.
                    if (it == 4) {
                        setPendingReset(true)
                        childFragment?.onPause()
                        // If the fragment manager is null, no dialog is shown, but the count is
                        // still reset.
                        val manager = fragmentManager
                        val dialog = ShortVideoBonusDialogFragment()
                        manager?.apply {
                            dialog.show(manager, "shortVideoDialogFragment")
                        }
                        rewardCount().value = 0
                    }
                }
            })

            coinReward().observe(this@ShortVideoFragment, Observer { reward ->
                reward?.also {
                    activity.startActivity(Intent(context, CoinRewardActivity::class.java).apply {
                        putExtra("EXTRA_KEY_REWARD_COINS", it.rewardCoins)
                        putExtra("EXTRA_KEY_CURRENT_COINS", it.currentCoins)
                        putExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME", "shortVideoGroup")
                        // With CLEAR_TOP and SINGLE_TOP together, an existing CoinRewardActivity
                        // already in the task receives the new extras instead of a second copy
                        // being stacked.
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
                }
            })
        }

        // The child is only created here. setUserVisibleHint adds it to the layout.
        childFragment = DrawVideoWidget(object : DrawVideoListener() {
            override fun onDPVideoPlay(params: Map<String, Any>?) {
                if (!UserInfoManager.isUserInfoValid()) {
                    return
                }
            }

            @SuppressLint("CheckResult")
            override fun onDPVideoOver(params: Map<String, Any>?) {
                if (!UserInfoManager.isUserInfoValid()) {
                    return
                }
                progress?.pauseAnimation()
            }

            // A page change clears the pending reset even when user info is invalid. Only a first
            // visit with valid user info resumes the progress, while revisits leave it paused.
            override fun onDPPageChange(position: Int) {
                setPendingReset(false)
                if (!UserInfoManager.isUserInfoValid()) {
                    return
                }
                if (visitedPages.contains(position)) {
                    return
                }
                visitedPages.add(position)
                progress?.resumeAnimation()
            }

            override fun onDPRefreshFinish() {
            }

            override fun onDPReportResult(result: Boolean) {
            }

            override fun onDPClose() {
            }

        }).createFragment()

        // Inside FragmentContainerActivity the fragment marks itself visible, which adds the child
        // and starts tracking. With other hosts this waits for a setUserVisibleHint call from
        // outside.
        if (activity is FragmentContainerActivity) {
            setUserVisibleHint(true)
        }
    }

    // Logs Video_Page_Viewed on every call, whether or not the page is visible. When hidden, only
    // the child's hint and the pause apply.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Analytics.logEvent("Video_Page_Viewed")

        childFragment?.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            progress?.pauseAnimation()
            return
        }
        PageTracker.track("ShortVideoFragment")
        PageTracker.trackFragmentManager(activity.supportFragmentManager, "ShortVideoFragment")

        if (childFragment?.isAdded == true) {
            // A child that is already added has pausedFraction set to 0 before the animation
            // resumes.
            progress?.pausedFraction = 0f
            progress?.resumeAnimation()
        } else {
            // If either the child or the transaction is null, withPair skips the add and nothing
            // is committed.
            val transaction = fragmentManager?.beginTransaction()
            (childFragment to transaction).withPair(fun(first: Fragment, second: FragmentTransaction): FragmentTransaction {
                return second.add(R.id.shortVideo, first)
            })
            // commitAllowingStateLoss lets the add go through after the state has been saved
            // instead of throwing IllegalStateException.
            transaction?.commitAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ShortVideoFragment {
            return ShortVideoFragment()
        }
    }

    // Runs the block only when both values of the pair are present.
    fun <T, U, R> Pair<T?, U?>.withPair(block: (T, U) -> R): R? {
        // For example, (child, null) gives null without running the block.
        return if (this.first == null || this.second == null) {
            null
        } else {
            block.invoke(first!!, second!!)
        }
    }

    // When the progress circle completes, runs the task pending in PendingRewardManager.
    class ShortVideoProgressCallback : CircleProgressWidget.ProgressCallbackAdapter() {
        override fun onComplete() {
            // Does nothing when no task is pending.
            PendingRewardManager.pendingTask()?.run()
        }
    }
}
