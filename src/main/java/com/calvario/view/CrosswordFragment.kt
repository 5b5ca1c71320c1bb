/*
 * Drives the crossword page: on attach it takes the activity-scoped view model, and once the view
 * exists it inflates three view stubs, wraps ten level items into a list and subscribes to the
 * view model's live data. Each state emission redraws the board, choice letters, remaining count,
 * progress and level strip, then hides the loading overlay. Tip emissions swap the choice view for
 * a tips panel whose red button either asks the listener to retry or shows the loading overlay and
 * a reward ad, and the ad's reward goes back to the view model. The coin animation turns choice
 * clicks off before it plays and back on when it ends.
 */
package com.calvario.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.airbnb.lottie.LottieAnimationView
import com.calvario.R
import com.tormerio.app.framework.HSApplication
import com.galronor.sports.core.AdLoader
import com.galronor.sports.core.CrosswordPageHooks
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.CoinReward
import com.galronor.sports.core.CrosswordLevelList
import com.galronor.sports.core.CrosswordViewModel
import com.galronor.sports.core.CrosswordState

class CrosswordFragment : Fragment(){

    /**
     * Set in onAttach and passed to CrosswordLevelList in onViewCreated, so it must not be read
     * before the fragment is attached.
     */
    private lateinit var activity: FragmentActivity

    /**
     * Set by the host; while it is null, visibility changes and retry clicks are dropped.
     */
    var listener: VisibilityListener ? = null

    /**
     * Stays null until onViewCreated builds it, which is why the state observer reaches it with a
     * safe call.
     */
    var levelItems : CrosswordLevelList ? = null

    /**
     * Callbacks to the host: visibility comes from setUserVisibleHint and retry from the
     * play-other button.
     */
    interface VisibilityListener{
        fun onVisibilityChanged(isVisible: Boolean)
        fun onRetry()
    }

    /**
     * Assigned in onAttach from the activity's ViewModelProviders, so it is shared with anything
     * else scoped to the same activity and throws if read before attach.
     */
    lateinit var viewModel : CrosswordViewModel

    companion object {
        @JvmStatic
        fun create() : CrosswordFragment{
            return CrosswordFragment()
        }
    }

    /**
     * Does nothing while the fragment has no view, so it is harmless from ad callbacks that arrive
     * late.
     */
    fun hideLoading(){
        getView()?.findViewById<ConstraintLayout>(R.id.loading_layout)?.visibility = View.GONE
    }

    fun showLoading(){
        getView()?.findViewById<ConstraintLayout>(R.id.loading_layout)?.visibility = View.VISIBLE
    }

    /**
     * Returns silently when detached. The overlay shown by the play-more click is hidden when the
     * ad closes or fails; a reward shows it again while the view model processes onAdRewarded, and
     * the next state emission hides it.
     */
    fun showRewardAd() {
        val activity = getActivity() ?: return
        CrosswordPageHooks.getCallback()?.onRewardAdRequested()

        // The "Crossword" name matches the one preloaded in setUserVisibleHint.
        AdLoader().show(object : AdLoader.AdCallback {
            override fun onAdClosed() {
                hideLoading()
            }

            override fun onRewarded(amount: Int) {
                showLoading()
                viewModel.onAdRewarded()
            }

            override fun onAdFailed() {
                CrosswordPageHooks.getCallback()?.onRewardAdFailed()
                hideLoading()
            }
        }, activity, "Crossword")
    }

    fun notifyPlayAgain(){
        listener?.onRetry()
    }

    /**
     * The cast throws ClassCastException if the host is not a FragmentActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = context as FragmentActivity
        viewModel = ViewModelProviders.of(activity).get(CrosswordViewModel::class.java)

        this.activity = activity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.crossword_main_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Steps run in order: each stub is inflated before the views inside it are looked up, and all
     * inflation finishes before observers register, because LiveData can deliver its current value
     * as soon as the view lifecycle is started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An inflated ViewStub removes itself from the hierarchy, so a second lookup of this id on
        // the same view returns null and the !! throws.
        requireView().findViewById<ViewStub>(R.id.choiceViewStub)!!.inflate()

        // Starting layout: the choice letters are shown, while the tips text and red button stay
        // hidden until a tips emission reveals them.
        getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.visibility = View.VISIBLE
        getView()?.findViewById<AppCompatTextView>(R.id.tips)?.visibility = View.INVISIBLE
        getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.visibility = View.INVISIBLE

        requireView().findViewById<ViewStub>(R.id.crosswordTitleViewStub)!!.inflate()

        // Each !! throws at once if the layout is missing one of the ten level items.
        val lvl0 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem0)!!
        val lvl1 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem1)!!
        val lvl2 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem2)!!
        val lvl3 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem3)!!
        val lvl4 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem4)!!
        val lvl5 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem5)!!
        val lvl6 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem6)!!
        val lvl7 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem7)!!
        val lvl8 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem8)!!
        val lvl9 = requireView().findViewById<CrosswordLevelItem>(R.id.lvlItem9)!!
        levelItems = CrosswordLevelList(activity, lvl0, lvl1, lvl2, lvl3, lvl4, lvl5, lvl6, lvl7, lvl8, lvl9)

        requireView().findViewById<ViewStub>(R.id.viewStub)!!.inflate()

        viewModel.getCrosswordState().observe(viewLifecycleOwner, object : Observer<CrosswordState> {
            override fun onChanged(state: CrosswordState?) {
                if (state != null) {

                    val gameView = getView()?.findViewById<CrosswordGameView>(R.id.crosswordGameView)

                    // Input is blocked once no plays remain, e.g. a remain count of 0 gives locked
                    // = true and a count of 2 gives false.
                    gameView?.locked = state.getRemainCount() <= 0

                    // The board is cleared when nothing is left to play or the level is completed
                    if (state.getAvailableCount() > 0 || state.getRemainCount() > 0) {

                        // Within the playable branch a completed level also clears the board;
                        // otherwise the words and answers are redrawn. Example: available 0,
                        // remain 2, not completed leads to fillCrossingWords.
                        if (state.isCompleted()) {
                            gameView?.reset()
                        } else {
                            gameView?.fillCrossingWords(state.getWords(), state.getAnswers())
                        }
                    } else {
                        // Reached only when both available and remain counts are 0 or less.
                        gameView?.reset()
                    }

                    // The letters are refreshed on every state, even while the tips panel hides
                    // the choice view.
                    getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.setChars(state.getChars())
                    // Plays again (e.g. after the video for more): the choices replace the tips panel.
                    if (state.getRemainCount() > 0 && !state.isCompleted()) {
                        // This is the only place that undoes the tips panel; with no plays left or
                        // a completed level, whatever the tips observers showed stays.
                        getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.visibility = View.VISIBLE
                        getView()?.findViewById<AppCompatTextView>(R.id.tips)?.visibility = View.INVISIBLE
                        getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.visibility = View.INVISIBLE
                    }

                    getView()?.findViewById<TextView>(R.id.crosswordRemain)?.text = getString(R.string.crossword_remain, state.getRemainCount())

                    // Shows the current level against the total, formatted by the
                    // crossword_progress resource.
                    getView()?.findViewById<TextView>(R.id.crosswordProgress)?.text = getString(R.string.crossword_progress, state.getCurrentLevel(), state.getTotalLevels())

                    levelItems?.updateLevelStates(state.getLevelStates(), state.getCurrentLevel())

                    // Ends any loading overlay started by the play-more click or by an ad reward.
                    hideLoading()
                }
            }
        })

        viewModel.getGuessResult().observe(viewLifecycleOwner, object : Observer<Pair<Boolean, Char>> {
            override fun onChanged(pair: Pair<Boolean, Char>?) {
                if (pair != null) {
                    // The pair holds the result flag first and the guessed char second, while
                    // onGuessResult takes them in the opposite order.
                    getView()?.findViewById<CrosswordGameView>(R.id.crosswordGameView)
                        ?.onGuessResult(pair.second, pair.first)
                }
            }
        })

        // Only the remaining count from the reward model is shown; the Int half of the pair is not
        // read here.
        viewModel.getCoinReward().observe(viewLifecycleOwner, object : Observer<Pair<Int, CoinReward>> {
            override fun onChanged(pair: Pair<Int, CoinReward>?) {
                if (pair != null) {
                    val model = pair.second
                    requireView().findViewById<TextView>(R.id.crosswordRemain)!!.text = getString(R.string.crossword_remain, model.getRemainCount())

                }
            }
        })

        viewModel.getPlayCoinAnim().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(play: Boolean?) {
                // Clicks are turned off at once, and the animation's end listener turns them back
                // on.
                if(play == true){
                    getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.setItemClickable(false)
                    // The runnable is not bound to the lifecycle, but getView()? makes it a no-op
                    // if the view is gone within the 100 ms delay.
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable{
                        override fun run() {
                            getView()?.findViewById<LottieAnimationView>(R.id.crosswordCoinAnim)?.playAnimation()
                        }
                    }, 100)
                }
            }
        })

        viewModel.getItemClickable().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(clickable: Boolean?) {
                if(clickable != null){
                    getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.setItemClickable(clickable)
                }
            }
        })

        // Both false and null hide the guide.
        viewModel.getShowGuide().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(show: Boolean?) {
                if (show == true) {
                    getView()?.findViewById<CrosswordGuideView>(R.id.guideView)?.show()
                } else {
                    getView()?.findViewById<CrosswordGuideView>(R.id.guideView)?.hide()
                }
            }
        })

        // A non-null string replaces the choice view with the tips text and a play-other button
        // whose click reaches the listener's onRetry.
        viewModel.getPlayOtherTips().observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                if (s != null) {
                    getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.visibility = View.VISIBLE
                    getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.setText(R.string.crossword_play_other)

                    getView()?.findViewById<AppCompatTextView>(R.id.tips)?.visibility = View.VISIBLE
                    getView()?.findViewById<AppCompatTextView>(R.id.tips)?.text = s

                    getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.visibility = View.INVISIBLE


                    // A new click listener replaces the old one on every emission, so the button's
                    // action follows the latest tips observer that ran.
                    getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            notifyPlayAgain()
                        }
                    })
                    CrosswordPageHooks.getCallback()?.onPlayOtherShown()
                }
            }
        })

        // The first value of the pair is the tips text and the second is formatted into the button
        // label through crossword_play_more_times.
        viewModel.getPlayMoreTips().observe(viewLifecycleOwner, object : Observer<Pair<String, Int>> {
            override fun onChanged(pair: Pair<String, Int>?) {
                if (pair != null) {
                    getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.visibility = View.VISIBLE
                    getView()?.findViewById<AppCompatTextView>(R.id.tips)?.visibility = View.VISIBLE
                    getView()?.findViewById<AppCompatTextView>(R.id.tips)?.text = pair.first

                    getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.visibility = View.INVISIBLE

                    getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.text = HSApplication.getContext().getString(R.string.crossword_play_more_times, pair.second)


                    // This click starts the reward-ad path in showRewardAd, with the loading
                    // overlay already shown.
                    getView()?.findViewById<AppCompatTextView>(R.id.buttonRed)?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            CrosswordPageHooks.getCallback()?.onPlayMoreClicked()
                            showLoading()
                            showRewardAd()
                        }
                    })
                    CrosswordPageHooks.getCallback()?.onPlayMoreShown()
                }
            }
        })

        // A non-null add-chance result triggers refreshState, and the state observer then redraws
        // the page.
        viewModel.getAddChanceResult().observe(viewLifecycleOwner, CompleteObserver(viewModel))

        // Tips data comes from CrosswordPageHooks rather than the view model, and a refresh
        // follows only for a non-empty string.
        CrosswordPageHooks.getTipsData().observe(viewLifecycleOwner, TipsObserver(viewModel))



        // The images folder and the JSON file are assets that the animation loads.
        val coinAnim = requireView().findViewById<LottieAnimationView>(R.id.crosswordCoinAnim)!!
        coinAnim.setImageAssetsFolder("lottie/crossword_coin_anim/images")
        coinAnim.setAnimation("lottie/crossword_coin_anim/crossword_coin_anim.json")
        // Counterpart of the getPlayCoinAnim observer: choice clicks are allowed again only when
        // the animation finishes.
        coinAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                getView()?.findViewById<CrosswordChoiceView>(R.id.crosswordChoiceView)?.setItemClickable(true)
            }
        })

    }

    /**
     * The listener hears both visibility changes; only becoming visible fires the page-shown hook
     * and preloads one "Crossword" ad.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        listener?.onVisibilityChanged(isVisibleToUser)
        if(isVisibleToUser){
            CrosswordPageHooks.getCallback()?.onPageShown()
            AdPreloader.preload("Crossword", 1)
        }
    }

}
