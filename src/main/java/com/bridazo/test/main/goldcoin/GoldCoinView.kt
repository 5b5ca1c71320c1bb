package com.bridazo.test.main.goldcoin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.bridazo.test.R
import com.galronor.sports.core.DutyStatus

class GoldCoinView : RelativeLayout {

  var state = DutyStatus.IDLE
  var coinNum = 0
  var commonBottomText = ""

  /**
   * Both constructors need an AttributeSet, so this view is made only from XML layouts.
   */
  constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
    initViews(ctx)
  }

  constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
    initViews(ctx)
  }

  private fun initViews(context: Context) {
    // The layout is inflated with this view as parent, so its children sit directly inside this
    // RelativeLayout.
    View.inflate(context, R.layout.layout_gold_coin, this)
    val baseImage: AppCompatImageView = findViewById(R.id.base_image)
    val getReward: LottieAnimationView = findViewById(R.id.lottie_get_reward)
    val coinNum: TextView = findViewById(R.id.coin_num)
    val bottomDescription: TextView = findViewById(R.id.bottom_description)
    val doubleTip: TextView = findViewById(R.id.double_tip)
    val doubleImg: AppCompatImageView = findViewById(R.id.double_image)
  }

  fun setSpecialItem(isSpecialEvent: Boolean) {
  }
}
