/*
 * A compound RelativeLayout that inflates layout_gold_coin into itself when constructed. It
 * exposes state, coin count and bottom text as plain mutable fields.
 */
package com.bridazo.test.main.goldcoin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bridazo.test.R
import com.galronor.sports.core.DutyStatus

class GoldCoinView : RelativeLayout {

  var state = DutyStatus.IDLE
  var coinNum = 0
  var commonBottomText = ""

  /**
   * Both constructors require an AttributeSet, so the view comes from XML inflation rather than
   * from a bare Context.
   */
  constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
    initViews(ctx)
  }

  constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
    initViews(ctx)
  }

  private fun initViews(context: Context) {
    View.inflate(context, R.layout.layout_gold_coin, this)
  }

  fun setSpecialItem(isSpecialEvent: Boolean) {
  }
}
