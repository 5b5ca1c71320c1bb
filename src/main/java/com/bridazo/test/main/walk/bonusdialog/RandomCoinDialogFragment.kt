/*
 * Offers a video for the coins of one of two reward handlers held by the shared SportsViewModel,
 * chosen by the source argument. The text shows that handler's reward count. After the video
 * finishes, the same lookup runs again to claim the reward, then the dialog closes. An unknown
 * source or a missing view model gives no handler, so the count shows 0 and nothing is claimed.
 */
package com.bridazo.test.main.walk.bonusdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.bridazo.test.R
import com.galronor.sports.core.CoinRecord
import com.galronor.sports.core.RewardAdLoader
import com.galronor.sports.core.RewardHandler
import com.galronor.sports.core.SportsViewModel

/**
 * "Watch a video for N coins" of a watch-a-video bubble (ARG_KEY_SOURCE WALK_WATCH_AD_BONUS_1: listLive,
 * _2: rankingLive): after the video the bubble's reward is claimed; cancel closes.
 */
class RandomCoinDialogFragment : DialogFragment() {
    /**
     * Looked up on every call instead of cached, so the current live value is used.
     */
    private fun reward(): RewardHandler? = when (arguments?.getString(ARG_KEY_SOURCE)) {
        SOURCE_WATCH_AD_1 -> SportsViewModel.instance?.listLive?.value
        SOURCE_WATCH_AD_2 -> SportsViewModel.instance?.rankingLive?.value
        else -> null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_random_coin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.randomCoinText).text =
                getString(R.string.random_coin_dialog_text, reward()?.rewardCount ?: 0)
        view.findViewById<View>(R.id.randomCoinWatch).setOnClickListener { watchVideo() }
        view.findViewById<View>(R.id.randomCoinCancel).setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun watchVideo() {
        val activity = activity ?: return
        RewardAdLoader().loadAndShow(object : RewardAdLoader.Callback {
            override fun onAdClosed() {}

            override fun onAdFinished(amount: Int) {
                CoinRecord.recordVideo()
                // The video is recorded first; a null handler skips only the claim.
                reward()?.onReward()
                dismissAllowingStateLoss()
            }

            override fun onAdFailed() {
                // Uses the activity captured at the tap; the dialog stays open for another try.
                Toast.makeText(activity, R.string.random_coin_dialog_video_is_loading, Toast.LENGTH_SHORT).show()
            }
        }, activity, PLACEMENT)
    }

    companion object {
        const val ARG_KEY_SOURCE = "ARG_KEY_SOURCE"
        const val SOURCE_WATCH_AD_1 = "WALK_WATCH_AD_BONUS_1"
        const val SOURCE_WATCH_AD_2 = "WALK_WATCH_AD_BONUS_2"
        const val PLACEMENT = "GoldCoin"
    }
}
