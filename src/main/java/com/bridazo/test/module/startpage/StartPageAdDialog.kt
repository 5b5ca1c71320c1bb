/*
 * Shows a dialog that hosts a single express ad for the start page placement. onViewCreated wires
 * the close button and calls loadAd. loadAd creates the ExpressAdView, binds its custom layout ids
 * and listeners, puts it in adContainer and only then starts loading. Clicking close or the ad
 * dismisses the dialog, and onDestroyView removes and destroys the ad view. Callers open it
 * through the companion's show, which passes TAG as the fragment tag.
 */
package com.bridazo.test.module.startpage

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bridazo.test.R
import com.bridazo.test.main.BaseDialog
import com.galronor.sports.core.AdError
import com.galronor.sports.core.AdViewBinder
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.BaseExpressAdView
import com.galronor.sports.core.ExpressAdView
import kotlinx.android.synthetic.main.dialog_start_page.*

class StartPageAdDialog : BaseDialog() {

    // Set in loadAd and cleared in onDestroyView; null whenever no ad view exists.
    private var adView: ExpressAdView? = null

    override fun getLayoutId() = R.layout.dialog_start_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeImageView.setOnClickListener { dismissAllowingStateLoss() }

        loadAd("StartPage")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Children are removed and the view destroyed before the reference is dropped; a recreated
        // view gets a new ad view from loadAd.
        adView?.removeAllViews()
        adView?.destroy()
        adView = null
    }

    private fun loadAd(appPlacement: String) {
        // Without a context, as when the fragment is detached, no ad view is created at all.
        val activity = context ?: return
        // The field is assigned first so onDestroyView can release the view even while loading is
        // still running.
        ExpressAdView(activity, appPlacement, false).also { adView = it }
            .apply {
                setCustomLayout(AdViewBinder(R.layout.start_page_native_ad_layout).apply {
                    setSubtitleId(R.id.ad_subtitle)
                    setTitleId(R.id.ad_title)
                    setIconId(R.id.ad_icon)
                    setActionId(R.id.ad_call_to_action)
                    setPrimaryViewId(R.id.ad_cover_img)
                    setCornerId(R.id.ad_conner)
                })
                setAutoSwitchAd(0)
                setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_background))
                setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
                    override fun onAdViewed() {
                        Analytics.logEvent("Ad_Express_Viewed", "Entrance", "startpage")
                        Analytics.logTopicEvent("topic-7strlt3dj", "startpage_express_adview")
                    }

                    override fun onAdClicked() {
                        // Dismissing with state loss allowed lets the click close the dialog even
                        // after the host has saved its state.
                        dismissAllowingStateLoss()

                        Analytics.logEvent("Ad_Express_Clicked", "Entrance", "startpage")
                        Analytics.logTopicEvent("topic-7strlt3dj", "startpage_express_adclick")
                    }
                })
                setLoadListener(ExpressAdListener())
            }
            .also {
                // If adContainer is null the view is never attached, but loadAd below still runs;
                // removeAllViews leaves this ad as the container's only child.
                adContainer?.apply {
                    visibility = View.VISIBLE
                    removeAllViews()
                    addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            .loadAd()
    }

    // A nested class with no reference to the dialog: it logs failures only when the error is
    // non-null and ignores progress.
    class ExpressAdListener : BaseExpressAdView.LoadListener {
        override fun onAdFailed(express: BaseExpressAdView, error: AdError?) {
            error ?: return

            Analytics.logEvent("Ad_Express_Failed", "Reason", error.errorMessage())
        }

        override fun onProgress(adView: BaseExpressAdView, progress: Float) {
        }

    }

    companion object {
        private val TAG = StartPageAdDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager?) {
            BaseDialog.showDialogSafely(fragmentManager, StartPageAdDialog(), TAG)
        }
    }
}
