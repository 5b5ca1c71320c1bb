/*
 * Shows a non-cancelable dialog that offers a rewarded video for a short-video bonus and pulses
 * its root view on every resume. The bonus button shows the host's progress indicator, starts the
 * ad with a callback and dismisses the dialog straight away. After that, the callback only touches
 * the host activity and the rewardGranted flag. The flag decides what happens when the ad is
 * closed.
 */
package com.bridazo.test.main.shortvideo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.AdCallbackHolder
import com.galronor.sports.core.RewardedAdLoader

/**
@Description  领取小视频金币的弹窗Dialog Fragment
 */

class ShortVideoBonusDialogFragment : DialogFragment() {

    /**
     * Set in onAttach by casting the context, so this dialog has to be attached to an
     * HSAppCompatActivity.
     */
    var hostActivity: HSAppCompatActivity? = null
        private set

    /**
     * Starts false and becomes true only through onRewardGranted when a reward is earned;
     * onAdClosed reads it.
     */
    private var rewardGranted = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = context as HSAppCompatActivity
    }

    /**
     * Consumes the back key by returning true. Together with isCancelable false, this means the
     * dialog closes only through the close image or the bonus button.
     */
    class BackKeyListener : DialogInterface.OnKeyListener {

        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true
            }

            return false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets the layout's own shape show. The non-null
        // assertion requires the dialog to have a window when the view is created.
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.layout_group_video_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Scales the root view to 1.1 and back on both axes together over 500 ms; because it sits
        // in onResume, it replays on every resume.
        val scaleX = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.root_view),
            "scaleX", 1.0f, 1.1f, 1.0f
        )
        val scaleY = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.root_view),
            "scaleY", 1.0f, 1.1f, 1.0f
        )
        val scaleSet = AnimatorSet()
        scaleSet.duration = 500
        scaleSet.play(scaleX).with(scaleY)
        scaleSet.start()
    }

    fun onRewardGranted(granted: Boolean) {
        rewardGranted = granted
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnKeyListener(BackKeyListener())
        isCancelable = false
        requireView().findViewById<ImageView>(R.id.close_image).setOnClickListener {
            dismiss()
        }
        // Every event is tagged with the entrance shortVideoGroup. Closing the ad after its reward
        // also runs whatever AdCallbackHolder currently holds.
        val rewardedAdCallback = object : RewardedAdLoader.RewardedAdCallback {
            override fun onRewardEarned(type: Int) {
                onRewardGranted(true)
                Analytics.logEvent("Ad_RewardVideo_Finished",  "Entrance", "shortVideoGroup")
                Analytics.logTopicEvent("topic-7pgcyi00v", "ad_rewardvideo_finished")
            }


            override fun onAdFailed() {
                hostActivity?.dismissCircleProgressBar()
                Analytics.logEvent("Ad_RewardVideo_Failed", "Entrance", "shortVideoGroup")
            }

            override fun onAdClosed() {
                hostActivity?.dismissCircleProgressBar()
                if (rewardGranted) {
                    runAdClosedCallback()
                }
                Analytics.logEvent("Ad_RewardVideo_Closed","Entrance", "shortVideoGroup")
                Analytics.logTopicEvent("topic-7pgcyi00v","ad_rewardvideo_closed")
            }
        }
        // The click listener is cleared and the dialog dismissed right after the ad starts, so a
        // second tap cannot start another ad.
        requireView().findViewById<AppCompatImageView>(R.id.bonusButton).setOnClickListener {
            hostActivity?.showCircleProgressBar(Color.GREEN)
            requireView().findViewById<View>(R.id.progressBarBg)?.run {
                visibility = View.VISIBLE
            }
            RewardedAdLoader().show(rewardedAdCallback, hostActivity as Activity,"BONUS")
            it.setOnClickListener(null)
            dismiss()
        }
    }

    /**
     * Does nothing when AdCallbackHolder.current() returns null.
     */
    fun runAdClosedCallback() {
        /**
         * 广告关闭后执行当前回调
         */
        AdCallbackHolder.current()?.run()
    }
}
