/*
 * Coin bubble that builds its content from XML attributes of the CoinBubbleView styleable. The
 * init block reads the title, the image resource and a small flag, then recycles the TypedArray.
 * It then inflates item_coin_bubble into itself and fills the title and image, shrinking the image
 * to 24dp when small is set. Floating comes from the parent class, and `findCachedView` caches
 * child lookups the same way as in the step widget.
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
import kotlin.jvm.JvmOverloads

class RandomBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FloatBubbleView(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int) =
        (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).let {
            it[id] ?: findViewById<View>(id).also { v -> it[id] = v }
        }

    /**
     * Held for callers; not read within this class.
     */
    var reward: RewardHandler? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CoinBubbleView).let {
            // Indices 0, 1 and 2 are positions in the CoinBubbleView styleable array: 2 is the
            // title, 0 the image and 1 the small flag.
            val title = it.getString(2)
            val image = it.getResourceId(
                0,
                R.drawable.ic_gold_coin_with_shadow
            ).let {
                AppCompatResources.getDrawable(context, it)
            }
            val small = it.getBoolean(1, false)
            // All values are read before recycling, because a recycled TypedArray must not be used
            // again.
            it.recycle()

            inflate(context, R.layout.item_coin_bubble, this)
            (findCachedView(R.id.bubbleTitleView) as TextView).text = title
            (findCachedView(R.id.bubbleImageView) as ImageView).setImageDrawable(image)
            if(small) {
                // Both dimensions are set to 24dp, converted to pixels and truncated to whole
                // pixels.
                findCachedView(R.id.bubbleImageView).layoutParams.width = DensityUtil.dpToPx(context, 24F).toInt()
                findCachedView(R.id.bubbleImageView).layoutParams.height = DensityUtil.dpToPx(context, 24F).toInt()
            }
        }
    }

    fun setGoldCoinAmount(goldCoinAmount: String) {
        (findCachedView(R.id.coinAmountTextView) as TextView).text = (goldCoinAmount)
    }

    /**
     * The nullable cast lets this do nothing if the layout has no bubbleTitleView.
     */
    fun setTitle(title: String) {
        (findCachedView(R.id.bubbleTitleView) as TextView?)?.text = title
    }
}
