/*
 * A floating bubble that reads its title, icon and a size flag from styled attributes, inflates
 * its coin layout and applies them. It also offers setters for the amount and title text, and
 * assigning a reward clears the amount shown.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.bridazo.test.R
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.RewardHandler

class CoinBubbleView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FloatBubbleView(context, attrs, defStyleAttr) {
	var reward: RewardHandler? = null
		set(reward) {
			field = reward
			(getChildView(R.id.coinAmountTextView) as TextView).text = ""
		}
	
	private var viewCache: HashMap<Int, View>? = null
	
	init {
		// The attributes are read and recycled before inflating, and their values are applied only
		// once the children exist.
		val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoinBubbleView)
		val finalCoinTitle = typedArray.getString(2)
		val finalCoinResId =
			typedArray.getResourceId(0, R.drawable.ic_gold_coin_with_shadow)
		val isNewUserHomeStyle = typedArray.getBoolean(1, false)
		
		typedArray.recycle()
		
		inflate(context, R.layout.item_coin_bubble, this)
		
		val bubbleTitleView = getChildView(R.id.bubbleTitleView) as TextView
		bubbleTitleView.text = finalCoinTitle
		
		(getChildView(R.id.bubbleImageView) as ImageView).setImageDrawable(
			AppCompatResources.getDrawable(
				context,
				finalCoinResId
			)
		)
		// With the flag set, the layout's image size is overridden to 24 dp for both width and
		// height.
		if (isNewUserHomeStyle) {
			(getChildView(R.id.bubbleImageView) as ImageView).layoutParams.width = DensityUtil.dpToPx(context, 24f).toInt()
			(getChildView(R.id.bubbleImageView) as ImageView).layoutParams.height =
				DensityUtil.dpToPx(context, 24f).toInt()
		}
	}
	
	fun getChildView(id: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap()
		}
		// An id that was not found is cached as null and looked up again on each call.
		var childView: View? = viewCache!![id]
		
		if (childView == null) {
			childView = findViewById(id)
			viewCache!![id] = childView
		}
		
		return childView
	}
	
	fun setGoldCoinAmount(goldCoinAmount: String) {
		(getChildView(R.id.coinAmountTextView) as TextView).text = goldCoinAmount
	}
	
	fun setTitle(title: String) {
		(getChildView(R.id.bubbleTitleView) as TextView?)?.text = title
	}
}
