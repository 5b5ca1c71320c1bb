/*
 * Shows the invite-friends screen and acts as the InviteView that an InvitePresenter drives.
 * onCreate builds the layout, sends the copy and invite taps to the presenter and then calls
 * presenter.init(). The overridden view methods put the presenter's numbers into the progress bar,
 * the reward texts and the button state. The loading view also serves as shared state, because
 * isClaiming reads the visibility that setLoadingVisibility changes with a fade. The layout must
 * be inflated in onCreate first, since every view method writes to synthetic widget references
 * from that layout.
 */
package com.bridazo.test.module.invite

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.InvitePresenter
import com.galronor.sports.core.InviteView
import com.galronor.sports.core.StatusBarUtils

import kotlinx.android.synthetic.main.activity_invite_friends_new.*

@SuppressLint("SetTextI18n")
class InviteFriendsActivity : HSAppCompatActivity(), InviteView {

    private val tag = "InviteFriendsActivityTag"
    // The presenter gets this activity for both constructor arguments and is built along with the
    // activity object, before onCreate runs.
    private val presenter = InvitePresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friends_new)

        // Runs after setContentView because it edits the constraints of root_view.
        setStatusBarColor()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(null)

        inviteCodeLayout.setOnClickListener {
            presenter.copyInviteCode()
        }
        inviteBtn.setOnClickListener {
            // A missing share id extra falls back to 0.
            presenter.onInviteClicked(intent.getIntExtra("EXTRA_KEY_SHARE_ID", 0))

            Analytics.logTopicEvent("topic-7pgcvlhds", "invite_button_clicked")
        }
        // Called last so the layout and both click listeners exist before the presenter starts.
        presenter.init()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Reached through the up arrow enabled in onCreate, and it simply closes the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.logEvent("MePage_InviteFriend_Page_Viewed")
    }

    override fun setProgressInfo(inviteCount: Int, maxPersonNum: Int) {
        inviteNum.text = inviteCount.toString()
        // post defers the calculation until inviteProgressBg has been laid out, because its width
        // is 0 before that.
        inviteProgress.post {
            val layoutParams = inviteProgress.layoutParams
            // Integer division truncates before the multiply: a 300 px background, 7 people and 3
            // invites give 300 / 7 = 42, then 126 px. A count of 0 gives width 0, which hides the
            // bar.
            layoutParams.width = inviteProgressBg.width / maxPersonNum * inviteCount
            inviteProgress.visibility =
                if (layoutParams.width > 0) View.VISIBLE else View.GONE
            inviteProgress.layoutParams = layoutParams
        }
    }

    override fun setInviteCode(inviteCode: String) {
        val length = inviteCode.length
        // The code is split at half its length, rounded down, so "ABCDEFG" becomes "ABC DEFG". An
        // empty code shows as a single space.
        val subPattern: Int = length / 2
        val subPatternPreffix = inviteCode.subSequence(0, subPattern)
        val subPatternSuffix = inviteCode.subSequence(subPattern, inviteCode.length)
        val inviteCodeStr = String.format("%s %s", subPatternPreffix, subPatternSuffix)
        inviteCodeTextView.text = inviteCodeStr
    }

    override fun showNotStarted() {
        inviteBtnImage.visibility = View.VISIBLE
        inviteBtnText.text = getString(R.string.text_invite_now)
    }

    override fun showInProgress(inviteCount: Int, maxPersonNum: Int) {
        inviteBtnImage.visibility = View.VISIBLE
        inviteBtnText.text = getString(R.string.text_invite_continue, inviteCount, maxPersonNum)
    }

    override fun showRewardClaimed() {
        inviteBtnImage.visibility = View.GONE
        inviteBtnText.text = getString(R.string.invite_share_activity)
    }

    override fun isClaiming(): Boolean {
        // Stays true during the 500 ms fade-out, because the view is only set to GONE when that
        // animation ends or is cancelled.
        return loadingView.visibility == View.VISIBLE;
    }

    override fun setRewardInfo(maxPersonNum: Int, rewardCash: Int) {
        redPackageTopText.text = getString(R.string.invite_top_text, maxPersonNum, rewardCash)
        rewardCount.text = rewardCash.toString()
        inviteDes.text = getString(R.string.invite_des_text, maxPersonNum)
        inviteTotalNum.text = getString(R.string.invite_total_num, maxPersonNum)
    }

    override fun setLoadingVisibility(visibility: Int) {
        // A call with the current visibility is ignored, so no second fade starts over the same
        // state.
        if (loadingView.visibility == visibility) {
            return
        }

        val isVisible = visibility == View.VISIBLE;
        val animator: ObjectAnimator
        // Any value other than VISIBLE, INVISIBLE included, takes the fade-out path and ends as
        // GONE.
        if (!isVisible) {
            animator = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f)
            animator.duration = 500
            animator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationCancel(animation: Animator) {
                    loadingView.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animator) {
                    loadingView.visibility = View.GONE
                }
            })
        } else {
            // Visibility is set before the fade-in so that the alpha change from 0 to 1 can be
            // seen.
            loadingView.visibility = View.VISIBLE
            animator = ObjectAnimator.ofFloat(loadingView, "alpha", 0f, 1f)
            animator.duration = 500
        }

        animator.start()
    }

    override fun showReachedTarget() {
        inviteBtnImage.visibility = View.GONE
        inviteBtnText.text = getString(R.string.cash_center_first_reward_get)
    }

    override fun setStatusBarColor() {
        // Below KitKat the status bar is left as it is and the toolbar keeps its layout margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(
            this,
            44, 0
        )
        // The top margin equals the status bar height because the bar was made transparent, so the
        // content starts behind it.
        val set = ConstraintSet()
        set.clone(root_view)
        // Push the toolbar below the status bar
        set.setMargin(com.zallevia.R.id.toolbar, ConstraintSet.TOP, StatusBarUtils.getStatusBarHeight(this))
        set.applyTo(root_view)
    }
}
