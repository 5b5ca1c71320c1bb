/*
 * Hosts the prize wheel screen and forwards lifecycle events to the PrizeWheelWrapperView found by
 * the lottery_layout id. After the view exists, the wheel layout is narrowed on wide screens. On
 * resume the wrapper is told the wheel was viewed, and on destroy it is asked to clear image
 * memory. When the fragment becomes visible to the user, the page is recorded through PageTracker.
 */
package com.bridazo.test.module.prizewheel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.bridazo.test.R
import com.bridazo.test.module.prizewheel.view.PrizeWheelWrapperView
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.PageTracker

import net.appcloudbox.AcbAds

class PrizeWheelFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): PrizeWheelFragment {
            return PrizeWheelFragment()
        }
    }

    /**
     * The ad call runs only while the fragment is attached to an activity; with no activity it is
     * skipped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            AcbAds.getInstance().w(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lottery, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<PrizeWheelWrapperView>(R.id.lottery_layout)?.clearImageMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<PrizeWheelWrapperView>(R.id.lottery_layout)?.onWheelViewed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 宽高比低于阈值时，将整体宽度压缩至 80%
        val screenWidth = DensityUtil.getScreenWidth()
        val screenHeight = DensityUtil.getScreenHeight()
        // Width over height, e.g. 1080 / 2340 ≈ 0.46; screens wider than 9:16 are short ones.
        val ratio = screenWidth.toFloat() / screenHeight.toFloat()
        // Example: 1080x1800 gives 0.6, which is above 0.5625, so the width becomes 80%. 1080x1920
        // gives exactly 0.5625 and is left unchanged.
        if (ratio > 9f / 16f) {
            val constraintSet = ConstraintSet()
            // clone copies the constraints of the wrapper's children, and applyTo writes the
            // changed width back into that same layout.
            constraintSet.clone(requireView().findViewById<PrizeWheelWrapperView>(R.id.lottery_layout))
            constraintSet.constrainPercentWidth(com.galronor.sports.rat.cn.R.id.h6, 0.8f)
            constraintSet.applyTo(requireView().findViewById<PrizeWheelWrapperView>(R.id.lottery_layout))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            PageTracker.apply {
                track("PrizeWheelFragment")
                trackFragmentManager(activity?.supportFragmentManager, "PrizeWheelFragment")
            }
        }
    }
}
