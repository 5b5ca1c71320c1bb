/*
 * Shows a blocking reward-result dialog that shares the activity-scoped NewUserTaskViewModel.
 * onViewCreated binds the ad container, then observes the reward value to show coins. It then
 * starts an endlessly rotating light and loads an express ad into the container. The double button
 * dismisses through the overridden dismissAllowingStateLoss. That override destroys the ad, clears
 * the shared reward value and stops the light's view animation before the real dismiss. onResume
 * preloads one ad for the same placement.
 */
package com.solvotor.view

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bridazo.test.view.RewardFlashButton
import com.tormerio.app.framework.HSApplication
import com.solvotor.R
import com.galronor.sports.core.AcbExpressAdView
import com.galronor.sports.core.AdError
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.AdViewBinder
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.ExpressAdView
import com.galronor.sports.core.NewUserTaskViewModel
import com.galronor.sports.core.TaskDetailBean

class NewUserTaskRewardDialog : DialogFragment() {

    companion object {
        /**
         * Skips showing when a fragment with this tag already exists, preventing duplicate
         * dialogs.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                return
            }
            NewUserTaskRewardDialog().show(fragmentManager, tag)
        }
    }

    /**
     * Kept so the current ad can be destroyed before a replacement is made and again on dismiss.
     */
    private var expressAdView: ExpressAdView? = null
    private var rotatingAnimator: ObjectAnimator? = null

    fun loadAd() {
        // Returns silently when the fragment is detached.
        val context = context ?: return
        // 要求宿主为 FragmentActivity
        context as FragmentActivity
        Analytics.logEvent("Ad_Express_Chance", "Entrance", "welfare")
        AdPreloader.activate("NewUserTask")

        // Destroys any earlier ad first, so calling loadAd again does not leave the old view
        // alive.
        expressAdView?.let {
            it.destroy()
            expressAdView = null
        }

        // The placement name matches the one passed to AdPreloader here and in onResume.
        expressAdView = ExpressAdView(context, "NewUserTask", false).apply {
            // The binder maps the ad layout's view ids to the ad's subtitle, title, icon, action,
            // primary view and corner.
            setCustomLayout(AdViewBinder(R.layout.new_user_task_reward_ad_layout).apply {
                setSubtitleId(R.id.ad_subtitle)
                setTitleId(R.id.ad_title)
                setIconId(R.id.ad_icon)
                setActionId(R.id.ad_action)
                setPrimaryViewId(R.id.ad_primary_view)
                setCornerId(R.id.ad_conner)
            })
        }

        expressAdView?.run {
            setAutoSwitchAd(0)
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_background))
            setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
                override fun onAdViewed() {
                    Analytics.logEvent("Ad_Express_Viewed", "Entrance", "welfare")
                }

                override fun onAdClicked() {
                    // A click loads a fresh ad into the same view.
                    expressAdView?.loadAd()
                    Analytics.logEvent("Ad_Express_Clicked", "Entrance", "welfare")
                }
            })

            setAcbExpressAdListener(Listener())
        }
        // adContainer is lateinit, so loadAd throws if called before onViewCreated assigns it.
        // removeAllViews then drops the previous ad view before the new one is added.
        adContainer.visibility = View.VISIBLE
        adContainer.removeAllViews()
        adContainer.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        expressAdView?.loadAd()
    }

    override fun dismissAllowingStateLoss() {
        expressAdView?.let {
            it.destroy()
            expressAdView = null
        }
        // Resetting the shared reward to null keeps a later observer from receiving the old
        // reward. The observer below ignores null values.
        viewModel.rewardLiveData().value = null
        view?.findViewById<AppCompatImageView>(R.id.rotatingLight)?.clearAnimation()
        super.dismissAllowingStateLoss()
    }

    class Listener : AcbExpressAdView.AcbExpressAdListener {
        override fun onAdShown(acbExpressAdView: AcbExpressAdView, score: Float) {

        }

        override fun onAdFailed(acbExpressAdView: AcbExpressAdView, acbError: AdError) {

        }

    }

    lateinit var viewModel: NewUserTaskViewModel
    lateinit var adContainer: FrameLayout


    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProviders.of(context as FragmentActivity)
            .get(NewUserTaskViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.new_user_task_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.new_user_task_reward_dialog, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // clearAnimation does not stop an animator; the endless turn ends with the view.
        rotatingAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Requests one preloaded ad for the placement each time the dialog resumes.
        AdPreloader.preload("NewUserTask", 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("Welfare_ResultPage_Show")
        // Must come before loadAd, which reads adContainer.
        adContainer = view.findViewById(R.id.ad_Container)
        // Back is swallowed and isCancelable is false, so only the button below dismisses the
        // dialog.
        dialog?.setOnKeyListener(KeyListener)
        isCancelable = false

        // Null values, as set on dismiss, are skipped and leave the text unchanged.
        viewModel.rewardLiveData().observe(this, object : Observer<TaskDetailBean> {
            override fun onChanged(t: TaskDetailBean?) {
                if (t != null) {
                    // Uses the same string resource as the task row's reward.
                    this@NewUserTaskRewardDialog.view?.findViewById<TextView>(R.id.rewardCoinValue)?.text =
                        HSApplication.getContext().getString(R.string.new_user_task_dialog_task_reward, t.rewardCoins())
                }
            }

        })

        // requireView is already valid here because the view from onCreateView is set before
        // onViewCreated.
        startRotatingLight()
        loadAd()

        val button = requireView().findViewById<RewardFlashButton>(R.id.newUserTaskDoubleButton)
        // findViewById can return null if the layout lacks the id; then no click handler is
        // attached.
        button?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismissAllowingStateLoss()
                    Analytics.logEvent("Welfare_ResultPage_Click")
                }
            })
        }

    }


    fun startRotatingLight() {
        val rotatingLight = requireView().findViewById<AppCompatImageView>(R.id.rotatingLight)

        // With one value the animator runs from the current rotation, 0 on a fresh view, to 360. A
        // 6000 ms turn with the linear interpolator gives a steady 60 degrees per second, and each
        // repeat starts again from 0.
        val animator = ObjectAnimator.ofFloat(rotatingLight, "rotation", 360f)
        animator.duration = 6000
        animator.interpolator = LinearInterpolator() // 设置线性插值器
        animator.repeatCount = Animation.INFINITE // 无限循环旋转

        animator.start()
        // Stored so onDestroyView can cancel the endless animator.
        rotatingAnimator = animator
    }

    private object KeyListener : DialogInterface.OnKeyListener {
        // 拦截返回键
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Consumes both down and up events of back; other keys return false.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

}
