/*
 * Shows a 4×4 crossword grid in which two four-letter words cross at one blank cell, and animates
 * the player's guesses at that cell. fillCrossingWords must run first. It clears the grid, finds
 * the crossing cell and stores it in selectedItem, fills the letters map along that cell's row and
 * column, and reveals those letters outward from it. onGuessResult then acts on selectedItem: a
 * right guess bounces the cell and its row and column in a wave and opens a reward dialog, while a
 * wrong one fades the letter in red, shakes it and clears it. Most steps are chained through
 * animator listeners and delayed posts on the main thread.
 */
package com.calvario.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.calvario.R

class CrosswordGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Letters by cell key "rowcol", filled only along the crossing row and column;
     * showNeighborsFrom reads a missing key as a blank.
     */
    private val letters = hashMapOf<String, Char>()
    /**
     * Read only when fillCrossingWords picks the crossing cell's background: lockedBg if set,
     * emptyBg if not.
     */
    var locked = false
    private lateinit var wordItems: HashMap<String, CrosswordWordItem>
    /**
     * The crossing cell that guesses act on; set in fillCrossingWords and not cleared by reset, so
     * it keeps its last value between rounds.
     */
    private var selectedItem: CrosswordWordItem? = null

    /**
     * Drawable resource ids, read by the companion's runnables as well as by the view itself.
     */
    private val normalBg = R.drawable.crossword_word_normal
    private val correctBg = R.drawable.crossword_word_correct
    private val wrongBg = R.drawable.crossword_word_wrong
    private val emptyBg = R.drawable.crossword_word_empty
    private val lockedBg = R.drawable.crossword_word_locked

    init {
        View.inflate(context, R.layout.crossword_game_view, this)

        wordItems = hashMapOf()
        for (i in 0 until 4) {
            for (j in 0 until 4) {
                // The layout must hold sixteen CrosswordWordItem views tagged "00" to "33", row
                // digit first, then column digit; a missing tag or another view type makes this
                // cast throw.
                wordItems["$i$j"] = findViewWithTag<View>("$i$j") as CrosswordWordItem
            }
        }
    }

    /**
     * Hides every cell and blanks it with the normal background; selectedItem itself is left as it
     * is.
     */
    fun reset() {
        letters.clear()
        for (i in wordItems.keys) {
            wordItems[i]?.visibility = View.GONE
            wordItems[i]?.setCharAndBackground(' ', normalBg)
        }
    }

    fun fillCrossingWords(first: String, second: String) {
        // Posted so the grid work runs on a later main-thread pass; both words are indexed 0 to 3
        // below, so each needs at least four characters.
        post {
            reset()

            // 首先找到交叉字符的坐标
            val firstWordCharIndexMap: MutableMap<Char, Int> = mutableMapOf()
            for (i in 0 until 4) {
                // Only the keys matter: the map works as a set of first's letters, and the stored
                // 1 is never read.
                firstWordCharIndexMap[first[i]] = 1
            }
            var crossRow: Int = 0
            var crossColumn: Int = 0
            // There is no break, so the last shared letter in second wins. Example: first="GAME",
            // second="MEGA" gives crossRow=3, crossColumn=1, which is cell "31". With no shared letter,
            // both stay 0.
            for (i in 0 until 4) {
                val c = second[i]
                if (firstWordCharIndexMap.containsKey(c)) {
                    crossRow = i
                    // indexOf takes the first position of c in first, so a letter repeated in
                    // first crosses at its leftmost copy.
                    crossColumn = first.indexOf(c)
                    // An earlier shared letter's cell is no crossing: it gets the normal background back.
                    selectedItem?.setBackgroundResource(normalBg)
                    selectedItem = wordItems["$crossRow$crossColumn"]
                    if (locked){
                        selectedItem?.setBackgroundResource(lockedBg)
                    }else{
                        selectedItem?.setBackgroundResource(emptyBg)
                    }
                }
            }

            // first runs across row crossRow and second runs down column crossColumn. They agree at the
            // crossing cell because first[crossColumn] == second[crossRow]. In the example, both give
            // 'A' at "31".
            for (i in 0 until first.length) {
                this.letters["$crossRow$i"] = first[i]
            }
            for (i in 0 until second.length) {
                this.letters["$i$crossColumn"] = second[i]
            }

            // Type 0 shows the row and column letters at once and makes the crossing cell visible
            // while its own letter stays blank, leaving it for the player to guess.
            selectedItem?.run { revealSelected(0) }

        }
    }

    private companion object {
        /**
         * Each direction is a (row step, column step) pair; showNeighborsFrom multiplies it by the
         * distance from the origin.
         */
        val directionUp = -1 to 0
        val directionRight = 0 to 1
        val directionDown = 1 to 0
        val directionLeft = 0 to -1

        // 上，右，下，左
        val directions = arrayListOf(directionUp, directionRight, directionDown, directionLeft)

        /**
         * Runs action once the animator ends; onAnimationEnd also fires after a cancel.
         */
        private fun Animator.doAction(action: () -> Unit) =
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    action()
                }
            })

        /**
         * Attached to the whole fade-out/fade-in set in replaceChar, so the shake starts only
         * after the letter has faded back in; posting defers it to the next main-thread pass.
         */
        private class ShakeAfterFadeListener(
            private val gameView: CrosswordGameView,
            private val item: CrosswordWordItem,
        ) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                item.post(ShakeRunnable(gameView, item))
            }
        }

        /**
         * Last step of a wrong guess: blanks the cell and restores the normal background.
         */
        private class ClearCharRunnable(
            private val item: CrosswordWordItem,
            private val gameView: CrosswordGameView,
        ) : Runnable {
            override fun run() {
                item.setCharAndBackground(' ', gameView.normalBg)
            }
        }

        /**
         * Does nothing when isCorrect is false; onGuessResult builds it only for a correct guess.
         */
        private class SetCharRunnable(
            private val item: CrosswordWordItem,
            private val gameView: CrosswordGameView,
            private val isCorrect: Boolean,
            private val c: Char,
        ) : Runnable {
            override fun run() {
                if (isCorrect) {
                    item.setCharAndBackground(c, gameView.correctBg)
                }
            }
        }

        private class ShakeRunnable(
            private val gameView: CrosswordGameView,
            private val item: CrosswordWordItem,
        ) : Runnable {
            override fun run() {
                gameView.shakeItem(item)
            }
        }
    }

    /**
     * 跳动动画
     */
    private fun bounce(item: CrosswordWordItem) {
        // ObjectAnimator finds the setter by capitalizing the property name, so "ScaleX" drives
        // setScaleX; the cell grows to 1.3 times its size and back.
        val scaleX = ObjectAnimator.ofFloat(item, "ScaleX", 1.0f, 1.3f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(item, "ScaleY", 1.0f, 1.3f, 1.0f)

        AnimatorSet().apply {
            startDelay = 100
            duration = 300
            playTogether(scaleX, scaleY)
            start()
        }
        // The scale starts 100 ms in and lasts 300 ms, so at 150 ms the background turns correct
        // 50 ms into the growth, before the peak at 250 ms.
        handler.postDelayed({
            // 150后再设置背景
            item.setBackgroundResource(correctBg)
        }, 150)
    }

    /**
     * 以淡出淡出的方式替换字符
     * @param oldItem 旧的
     * @param newChar 新的
     */
    private fun replaceChar(
        oldItem: CrosswordWordItem,
        newChar: Char,
    ) {
        // Both animators drive the same cell's alpha; the set's 100 ms duration applies to each,
        // so the cell is invisible at 100 ms and back at 200 ms.
        val fadeOut = ObjectAnimator.ofFloat(oldItem, "Alpha", 1f, 0f)
        val fadeIn = ObjectAnimator.ofFloat(oldItem, "Alpha", 0f, 1f)

        val animators = AnimatorSet().apply {
            fadeOut.doAction {
                // The letter is swapped with the wrong background while the cell is fully
                // transparent, so the change itself is not seen.
                oldItem.setCharAndBackground(newChar, wrongBg)
                oldItem.char = newChar
            }
            addListener(ShakeAfterFadeListener(this@CrosswordGameView, oldItem))
            duration = 100
            play(fadeOut).before(fadeIn)
            start()
        }
    }

    private fun shakeItem(item: CrosswordWordItem) {
        // Pixel offsets alternate sides while shrinking from 20 to 5 and end at 0, so the cell
        // settles where it started.
        val shakeAnimation = ObjectAnimator.ofFloat(
            item,
            "TranslationX",
            0f, -20f, 15f, -10f, 5f, 0f
        )
        shakeAnimation.doAction {
            // Wrong-guess timeline from replaceChar: 100 ms fade out, 100 ms fade in, 300 ms
            // shake, then this 100 ms wait, so the cell clears about 600 ms after the guess.
            item.postDelayed(ClearCharRunnable(item, this), 100)
        }
        shakeAnimation.duration = 300
        shakeAnimation.start()
    }

    /**
     * 显示方位的周围字符
     * @param currentIndex 当前递归的索引
     * @param origin 起始位置的棋盘坐标
     * @param type 0: 仅显示字符, 1: 字符跳动
     */
    fun showNeighborsFrom(
        currentIndex: Int,
        origin: Pair<Int, Int>,
        type: Int,
    ) {
        // currentIndex is the ring already shown; at most three rings follow the origin, which
        // reaches every cell of its row and column in a 4×4 grid from any origin.
        val nextIndex = currentIndex + 1
        if (nextIndex >= 4) return

        // Example with origin (3,1): ring 1 gives keys "21", "32", "41" and "30"; "41" has no cell
        // and the null check skips it, as it does keys with a negative part such as "3-1" at ring
        // 2.
        directions.forEach { direction ->
            // 计算新位置;
            val newX = origin.first + direction.first * nextIndex
            val newY = origin.second + direction.second * nextIndex

            when (type) {
                0 -> {
                    // 获取新位置的item
                    wordItems["$newX$newY"]?.let { neighbor ->
                        neighbor.char = letters["$newX$newY"] ?: ' '
                        neighbor.visibility = View.VISIBLE
                    }
                    Unit
                }

                1 -> {
                    wordItems["$newX$newY"]?.let { neighbor -> bounce(neighbor) }
                    Unit
                }
            }
        }
        // Type 0 reveals all rings at once; type 1 waits 100 ms per ring, so the bounce moves
        // outward like a wave; any other type does nothing and stops.
        when (type) {
            0 -> {
                // 递归计算下一个位置
                showNeighborsFrom(nextIndex, origin, type)
            }

            1 -> {
                handler.postDelayed(
                    {
                        // 递归计算下一个位置
                        showNeighborsFrom(nextIndex, origin, type)
                    },
                    100
                )
            }
        }
    }

    /**
     * 每次答题的回调
     * @param char 输入的字符
     * @param correct 是否答对
     */
    fun onGuessResult(char: Char, correct: Boolean) {
        // Nothing happens until fillCrossingWords has set a crossing cell.
        selectedItem?.run {
            if (correct) {
                selectedItem?.let { selectedItem ->
                    // 延迟150显示正确
                    selectedItem.handler.postDelayed(
                        SetCharRunnable(selectedItem, this@CrosswordGameView, correct, char),
                        150
                    )
                    selectedItem.handler.postDelayed(
                        {
                            showRewardDialog()
                        },
                        500
                    )
                    // Starts at once, so the cell's bounce and the neighbor wave play while the
                    // letter and the dialog wait on their delays.
                    revealSelected(1)
                }
            } else {
                // The wrong letter is shown in red, shaken and cleared, which leaves the cell open
                // for another guess.
                enterChar(char)
            }
        }
    }

    private fun enterChar(char: Char) {
        // 1. 把当前字符淡出淡入修改
        // 2. 修改后延迟触发删除
        selectedItem?.also { selectedItem -> replaceChar(selectedItem, char) }
    }

    private fun showRewardDialog(){
        val crosswordRewardDialog = CrosswordRewardDialogFragment()
        // The cast requires the view to be inflated with a FragmentActivity as its context;
        // otherwise it throws ClassCastException.
        val activity = context as FragmentActivity
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        fragmentTransaction.add(crosswordRewardDialog, "CrosswordRewardDialogFragment")
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost that it may not be restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 根据type位置的提示
     * @param type 0: 仅显示字符, 1: 字符跳动
     */
    fun revealSelected(type: Int){
        selectedItem?.run {
            // The tag holds the row and column digits, so "31" gives origin (3,1) for the ring
            // search.
            val str = tag.toString()
            when (type) {
                0 -> {
                    showNeighborsFrom(0, Character.getNumericValue(str[0]) to Character.getNumericValue(str[1]), 0)
                    // The crossing cell lies in no ring, so it is made visible here without a
                    // letter.
                    visibility = View.VISIBLE
                }

                1 -> {
                    // 选中的item跳动一下
                    bounce(this)
                    // 提示周围字符
                    showNeighborsFrom(0, Character.getNumericValue(str[0]) to Character.getNumericValue(str[1]), 1)
                }
            }
        }
    }
}
