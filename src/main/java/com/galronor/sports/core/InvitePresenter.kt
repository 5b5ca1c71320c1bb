/*
 * Drives an invite screen. It fetches invite progress from InviteRepository, caches reward, target
 * and claim status in the shared InviteState object, and maps progress and that state to one
 * InviteView state. init shows cached reward info and then calls loadInviteState; the load and
 * claim callbacks update progress and InviteState before calling refreshView, which reads both. A
 * click either claims the reward or composes a share image (avatar, invite code, day count over a
 * background) and hands it to ShareToWeChatUtils.
 */
package com.galronor.sports.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.module.bytepower.invite.bean.InviteBean
import com.galronor.sports.cn.wxapi.ShareToWeChatUtils

import kotlin.math.min

class InvitePresenter(private val inviteView: InviteView, private val activity: HSAppCompatActivity) {

    /**
     * The count the view is rendered from. It is 0 until a fetch succeeds, clamped to target_value
     * on the unclaimed path and set equal to it on the claimed path.
     */
    var progress : Int = 0

    fun updateProgress(progress : Int){
        // 每新增一个成功邀请记录一次事件
        for(i in InviteState.successCount until progress){
            Analytics.logEvent("Invite_Success_Count")
        }
        InviteState.successCount = progress
    }

    fun init(){
        UserInfoManager.observeUserInfo(activity,{ userInfo ->
            inviteView.setInviteCode(userInfo.inviteCode)
        }, null, "InvitePresenter")

        // Cached InviteState values are shown at once, before the fetch replaces them.
        inviteView.setRewardInfo(InviteState.target, InviteState.rewardValue)
        loadInviteState()
    }

    fun loadInviteState(){
        inviteView.setLoadingVisibility(View.VISIBLE)
        // When the reward is already claimed, the screen renders from cached state without
        // waiting. The fetch only updates InviteState, progress and the analytics count, and does
        // not call refreshView again.
        if(InviteState.isClaimed){
            inviteView.setLoadingVisibility(View.GONE)
            refreshView()
            InviteRepository.getInstance().fetchInviteData(object : InviteRepository.InviteDataCallback{
                override fun onSuccess(dataBean: InviteBean.DataBean) {
                    InviteState.rewardValue = dataBean.reward_value
                    InviteState.target = dataBean.target_value
                    // Progress takes the target rather than the reported count, while
                    // updateProgress still receives the unclamped count.
                    progress = dataBean.target_value

                    updateProgress(dataBean.progress)
                }

                override fun onFail() {
                }
            })
        }else{
            InviteRepository.getInstance().fetchInviteData(object : InviteRepository.InviteDataCallback{
                override fun onSuccess(dataBean: InviteBean.DataBean) {
                    inviteView.setLoadingVisibility(View.GONE)
                    // Clamped so refreshView never sees more than the target: 7 of 5 becomes 5 and
                    // shows the reached-target state.
                    progress = min(dataBean.progress, dataBean.target_value)
                    inviteView.setProgressInfo(progress, dataBean.target_value)

                    InviteState.apply {
                        // Only status 4 marks the reward as claimed; any other value clears the
                        // flag.
                        isClaimed = dataBean.status == 4
                        rewardValue = dataBean.reward_value
                        target = dataBean.target_value
                    }
                    refreshView()
                    updateProgress(dataBean.progress)
                }

                // On failure progress keeps its previous value, which is 0 on a first load and
                // gives the not-started state.
                override fun onFail() {
                    inviteView.setLoadingVisibility(View.GONE)
                    refreshView()
                }
            })
            return
        }
    }

    fun refreshView(){
        if(InviteState.isClaimed){
            inviteView.showRewardClaimed()
            return
        }

        // With target 5, a progress of 0 shows not started, 3 shows 3 of 5 and 5 shows reached
        // target. A value above 5 matches no branch and leaves the view as it was.
        if(progress == 0){
            inviteView.showNotStarted()
        }else if(progress < InviteState.target){
            inviteView.showInProgress(progress, InviteState.target)
        }else if(progress == InviteState.target){
            inviteView.showReachedTarget()
        }

    }

    fun claimReward(){
        if(inviteView.isClaiming()) return
        inviteView.setLoadingVisibility(View.VISIBLE)
        InviteRepository.getInstance().claimReward(object : InviteRepository.ClaimCallback{
            override fun onFail(code: Int) {
                inviteView.setLoadingVisibility(View.GONE)
            }

            // InviteState is marked claimed before refreshView, so the claimed state appears. On
            // failure the state is left untouched and the reward stays claimable.
            override fun onSuccess(coinCount: Int) {
                inviteView.setLoadingVisibility(View.GONE)
                openReceiveResult(coinCount)
                InviteState.isClaimed = true
                refreshView()
            }

        })
    }

    fun openReceiveResult(coinCount: Int){
        val intent = Intent(HSApplication.getContext(), ReceiveResultActivity::class.java)

        intent.putExtra("EXTRA_KEY_ACTION_ID", 105)
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coinCount)
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", false)
        intent.putExtra("EXTRA_KEY_ENTRANCE", "InviteMainPage")
        // Started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP with CLEAR_TOP reuses an existing result screen in
        // the task instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        HSApplication.getContext().startActivity(intent)
    }

    fun onInviteClicked(actionId : Int) {
        // Claims only when progress equals the target and nothing has been claimed yet; every
        // other case, including already claimed, shares the image. The branch picks the event name
        // that is logged afterwards.
        val event = if(progress == InviteState.target && !InviteState.isClaimed){
            claimReward()
            "InviteFriend_GetReward_Clicked"
        }else{
            shareInviteImage(actionId)
            if(actionId == 51){
                activity.finish()
            }
            "InviteFriend_Invite_Clicked"
        }
        Analytics.logEvent(event)

    }



    fun shareInviteImage(actionId: Int) {
        // Loads the user's avatar as a Bitmap. If the load fails, only a share-failure toast is
        // shown.
        Glide.with(HSApplication.getContext())
            .load(UserInfoManager.getHeadImageUrl())
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    resource.apply {
                        val shareResource: Bitmap = drawShareImage(this)
                        ShareToWeChatUtils.shareImage(activity, actionId, HSConfig.optString("", "Application", "WeChat", "AppID"), shareResource)
                        try {
                            // The image is shared before this check. getApplicationInfo throws
                            // NameNotFoundException for a package that is not installed, so that
                            // toast comes from the catch, and the composed bitmap is recycled in
                            // every outcome.
                            val info = HSApplication.getContext().packageManager.getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA)
                            info?.also {
                                ShareToWeChatUtils.onShareSucceed()
                            } ?: Toast.makeText(activity, R.string.no_wechat, Toast.LENGTH_SHORT).show()

                        } catch (e: java.lang.Exception) {
                            Toast.makeText(activity, R.string.no_wechat, Toast.LENGTH_SHORT).show()
                        } finally {
                            shareResource.recycle()
                        }
                    }
                }

                override fun onLoadFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
                    Toast.makeText(activity, R.string.task_daily_share_fail, Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun drawShareImage(headBitmap: Bitmap):  Bitmap{
        val bgSrcRes = R.drawable.wechat_share_img_bg
        // The decoded background is copied into a mutable RGB_565 bitmap because Canvas can draw
        // only onto a mutable one. All positions below are fractions of its size.
        val src = BitmapFactory.decodeResource(activity.resources, bgSrcRes)
        val bitmap: Bitmap = src.copy(Bitmap.Config.RGB_565, true)
        val cans = Canvas(bitmap)
        val bmpWidth = cans.width
        val bmpHeight = cans.height
        val mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.isFilterBitmap = true

        run {
            val rcFrom = Rect(0, 0, headBitmap.width, headBitmap.height)
            // The avatar square's side is 10.6% of the width, placed at 4.7% of the width and
            // 85.2% of the height. On a 1000×2000 background that gives left 47, top 1704, right
            // 153, bottom 1810.
            val tR = Rect((bmpWidth * 0.047f).toInt(), (bmpHeight * 0.852f).toInt(), (bmpWidth * 0.047f).toInt() + (bmpWidth * 0.106f).toInt(), (bmpHeight * 0.852f).toInt() + (bmpWidth * 0.106f).toInt())
            val bs = DensityUtil.toCircleBitmap(headBitmap)
            cans.drawBitmap(bs, rcFrom, tR, mPaint)
        }

        run {
            mPaint.color = ContextCompat.getColor(HSApplication.getContext(), R.color.white)
            mPaint.textSize = DensityUtil.spToPx(12.7f)
            mPaint.textAlign = Paint.Align.CENTER
            cans.drawText(HSApplication.getContext().getString(R.string.my_invite_code) + "${UserInfoManager.getInviteCode()}", bmpWidth / 2f, bmpHeight * 0.273f, mPaint)
        }

        run {
            val count: Long
            mPaint.textAlign = Paint.Align.LEFT
            mPaint.textSize = DensityUtil.spToPx(14f)
            mPaint.isFakeBoldText = true
            mPaint.color = ContextCompat.getColor(HSApplication.getContext(), R.color.wechat_share_text)
            val textLeft = HSApplication.getContext().getString(R.string.wechat_share_text_0)
            val x0: Float = bmpWidth * 0.176f
            cans.drawText(textLeft, x0, bmpHeight * .877f, mPaint)

            val bounds = Rect()
            mPaint.getTextBounds(textLeft, 0, textLeft.length, bounds)

            val textWidth = bounds.width()

            val info = HSApplication.getContext().packageManager.getPackageInfo(HSApplication.getContext().packageName, 0)
            // Days since first install, counted from 1: an install 36 hours ago gives 129600000 /
            // 86400000 = 1, plus 1 = 2.
            count = (System.currentTimeMillis() - info.firstInstallTime) / (24 * 60 * 60 * 1000) + 1
            // The second text starts further right the more digits the count has: width 1000 and
            // count 12 give 465 + 2 × 21 = 507.
            val x1: Float = bmpWidth * 0.465f + count.toString().length * 0.021f * bmpWidth
            mPaint.color = ContextCompat.getColor(HSApplication.getContext(), R.color.wechat_share_text)
            cans.drawText(HSApplication.getContext().getString(R.string.wechat_share_text_1), x1, bmpHeight * .877f, mPaint)
            cans.drawText(HSApplication.getContext().getString(R.string.wechat_share_text_2), x0, bmpHeight * .904f, mPaint)

            mPaint.textAlign = Paint.Align.CENTER
            mPaint.color = ContextCompat.getColor(HSApplication.getContext(), com.zallevia.R.color.primary_green)
            // The count is centered in the gap between the end of the first text and x1, still
            // bold: with x0 176, text width 200 and x1 507 it sits at 441.5.
            cans.drawText(count.toString(), (x0 + textWidth + x1) / 2, bmpHeight * .877f, mPaint)
        }

        return bitmap
    }


    fun copyInviteCode(){
        // 复制邀请码
        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is a plain-text entry labeled invite_code; the toast and the analytics event
        // follow each copy.
        cmb.setPrimaryClip(ClipData.newPlainText("invite_code", UserInfoManager.getInviteCode()))

        Toast.makeText(activity, "已复制邀请码", Toast.LENGTH_SHORT).show()
        Analytics.logEvent("InviteFriend_InviteCode_Clicked")
    }
}
