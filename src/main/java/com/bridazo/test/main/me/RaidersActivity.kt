/*
 * Builds a static guide screen whose paragraphs are formatted from string resources, with chosen
 * inserted phrases recolored, and whose toolbar gains a shadow once the header image has scrolled
 * under it. onCreate sets up the toolbar, then waits for the first layout before attaching a
 * scroll listener to RaidersScrollView, which reads live view heights on every scroll. Each
 * paragraph formats a template with inner strings and passes the result through nested
 * highlightText calls, which all color the same SpannableString. Pressing the up arrow closes the
 * screen, and each onStart logs an analytics event.
 */
package com.bridazo.test.main.me

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.StatusBarUtils

class RaidersActivity: HSAppCompatActivity() {

    /**
     * Colors only the first occurrence of toSpan, and returns the text unstyled when nothing
     * matches. An existing SpannableString is reused rather than wrapped again, so nested calls
     * add their spans to one object, which lets a paragraph carry several colors.
     * INCLUSIVE_EXCLUSIVE means text inserted at the span's start would take the color but text
     * appended at its end would not.
     */
    fun highlightText(origin: CharSequence, toSpan: String, @ColorInt color: Int): SpannableString {
        val span = origin as? SpannableString ?: SpannableString(origin)
        val start = origin.indexOf(toSpan)
        if (start >= 0) {
            span.setSpan(ForegroundColorSpan(color), start, start + toSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_raiders)
        StatusBarUtils.tintStatusBar(this, resources.getColor(R.color.raider_toolbar_color), 0)

        // The up button enabled here is handled in onOptionsItemSelected, and the title is cleared
        // so the toolbar shows no text over the header.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = null

        findViewById<ImageView>(R.id.top_image).also { top_image ->
            top_image.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first callback, so the scroll listener
                    // below is attached exactly once, after the views have been laid out.
                    findViewById<ImageView>(R.id.top_image).viewTreeObserver.removeOnGlobalLayoutListener(this)

                    findViewById<RaidersScrollView>(R.id.raiders_scroll_view).setViewListener(object : RaidersScrollView.ScrollChangedListener {
                        override fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int) {
                            // Elevation exists only from Lollipop on, so on older devices the
                            // shadow never changes.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                val top_image = findViewById<ImageView>(R.id.top_image)
                                val imageHeight = top_image.height
                                // Scroll offset at which the image's bottom meets the toolbar's
                                // bottom edge: a 600 px image, 168 px toolbar and 72 px status bar
                                // give 360, so t = 359 keeps elevation 0 and t = 360 sets 6 dp.
                                val scrollHeight = imageHeight - findViewById<Toolbar>(R.id.toolbar).height - StatusBarUtils.getStatusBarHeight(this@RaidersActivity)

                                if (t < scrollHeight) {
                                    // Toolbar 阴影消失
                                    findViewById<Toolbar>(R.id.toolbar).elevation = 0f
                                } else {
                                    // Toolbar 阴影出现
                                    findViewById<Toolbar>(R.id.toolbar).elevation = DensityUtil.dpToPx(6f)
                                }
                            }
                        }
                    })
                }
            })
        }

        val titleInner = getString(R.string.text_inner_raiders_title)
        val entry1Subtitle1Inner2 = getString(R.string.text_inner_entry_1_subtitle_1_2)
        val entry1Subtitle1Inner3 = getString(R.string.text_inner_entry_1_subtitle_1_3)

        // The formatted title contains titleInner, and highlightText searches for that same text
        // to color it #00c060; if the template held the inner text earlier, that earlier copy is
        // the one colored.
        getString(R.string.raiders_title, titleInner).also {title_text ->
            findViewById<TextView>(R.id.title_text).apply {
                text = highlightText(title_text, titleInner, Color.parseColor("#00c060"))
            }
        }

        getString(R.string.raiders_entry_1_subtitle_1, getString(R.string.text_inner_entry_1_subtitle_1_1), entry1Subtitle1Inner2, entry1Subtitle1Inner3).also { entry_1_subtitle_1 ->
            findViewById<TextView>(R.id.entry_1_subtitle_1).apply {
                // The innermost call runs first: the first inner string gets designed_black, then
                // the second and third get #ef140d, all on one SpannableString.
                text = highlightText(highlightText(highlightText(entry_1_subtitle_1, getString(R.string.text_inner_entry_1_subtitle_1_1), resources.getColor(R.color.designed_black)), entry1Subtitle1Inner2, Color.parseColor("#ef140d")), entry1Subtitle1Inner3, Color.parseColor("#ef140d"))
            }
        }

        val entry1Subtitle2Inner1 = getString(R.string.text_inner_entry_1_subtitle_2_1)
        val entry1Subtitle2Inner2 = getString(R.string.text_inner_entry_1_subtitle_2_2)
        getString(R.string.raiders_entry_1_subtitle_2, entry1Subtitle2Inner1, entry1Subtitle2Inner2).also { entry_1_subtitle_2 ->
            findViewById<TextView>(R.id.entry_1_subtitle_2).apply {
                text = highlightText(highlightText(entry_1_subtitle_2, entry1Subtitle2Inner1, resources.getColor(R.color.designed_black)), entry1Subtitle2Inner2, Color.parseColor("#ef140d"))
            }
        }

        val entry2Subtitle1Inner1 = getString(R.string.text_inner_entry_2_subtitle_1_1)
        val entry2Subtitle1Inner2 = getString(R.string.text_inner_entry_2_subtitle_1_2)
        val entry2Subtitle1Inner3 = getString(R.string.text_inner_entry_2_subtitle_1_3)
        getString(R.string.raiders_entry_2_subtitle_1, entry2Subtitle1Inner1, entry2Subtitle1Inner2, entry2Subtitle1Inner3).also { entry_2_subtitle_1 ->
            findViewById<TextView>(R.id.entry_2_subtitle_1).apply {
                text = highlightText(highlightText(highlightText(entry_2_subtitle_1, entry2Subtitle1Inner1, resources.getColor(R.color.designed_black)), entry2Subtitle1Inner2, Color.parseColor("#ef140d")), entry2Subtitle1Inner3, Color.parseColor("#ef140d"))
            }
        }

        val entry2Subtitle2Inner1 = getString(R.string.text_inner_entry_2_subtitle_2_1)
        val entry2Subtitle2Inner2 = getString(R.string.text_inner_entry_2_subtitle_2_2)
        val entry2Subtitle2Inner3 = getString(R.string.text_inner_entry_2_subtitle_2_3)
        getString(R.string.raiders_entry_2_subtitle_2, entry2Subtitle2Inner1, entry2Subtitle2Inner2, entry2Subtitle2Inner3).also { entry_2_subtitle_2 ->
            findViewById<TextView>(R.id.entry_2_subtitle_2).apply {
                text = highlightText(highlightText(highlightText(entry_2_subtitle_2,
                        entry2Subtitle2Inner1,
                        resources.getColor(R.color.designed_black)),
                        entry2Subtitle2Inner2,
                        Color.parseColor("#ef140d")),
                        entry2Subtitle2Inner3,
                        Color.parseColor("#ef140d"))
            }
        }

        val entry3SubtitleInner = getString(R.string.text_inner_entry_3_subtitle)
        getString(R.string.raiders_entry_3_subtitle, entry3SubtitleInner).also { entry_3_subtitle ->
            findViewById<TextView>(R.id.entry_3_subtitle).apply {
                text = highlightText(entry_3_subtitle, entry3SubtitleInner, Color.parseColor("#ef140d")).apply {
                    // This span covers the character at index 5 of the formatted string wherever
                    // the inner text landed; setSpan throws IndexOutOfBoundsException if the
                    // string is shorter than six characters.
                    setSpan(ForegroundColorSpan(resources.getColor(R.color.designed_black)), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        val entry4SubtitleInner = getString(R.string.text_inner_entry_4_subtitle_1)
        getString(R.string.raiders_entry_4_subtitle, entry4SubtitleInner).also { entry_4_subtitle ->
            findViewById<TextView>(R.id.entry_4_subtitle).apply {
                // Besides its own inner text, this paragraph also colors the first occurrence of
                // entry2Subtitle2Inner2, the string loaded for entry 2's second subtitle.
                text = highlightText(highlightText(entry_4_subtitle, entry4SubtitleInner, Color.parseColor("#ef140d")), entry2Subtitle2Inner2, Color.parseColor("#ef140d"))
            }
        }

        val entry5Subtitle1Inner1 = getString(R.string.text_inner_entry_5_subtitle_1_1)
        val entry5Subtitle1Inner2 = getString(R.string.text_inner_entry_5_subtitle_1_2)
        val entry5Subtitle1Inner3 = getString(R.string.text_inner_entry_5_subtitle_1_3)
        getString(R.string.raiders_entry_5_subtitle_1, entry5Subtitle1Inner1, entry5Subtitle1Inner2, entry5Subtitle1Inner3).also { entry_5_subtitle_1 ->
            findViewById<TextView>(R.id.entry_5_subtitle_1).apply {
                text = highlightText(highlightText(highlightText(entry_5_subtitle_1, entry5Subtitle1Inner1, resources.getColor(R.color.designed_black)),
                        entry5Subtitle1Inner2, Color.parseColor("#ef140d")),
                        entry5Subtitle1Inner3, Color.parseColor("#ef140d"))
            }
        }

        val entry5Subtitle2Inner1 = getString(R.string.text_inner_entry_5_subtitle_2_1)
        val entry5Subtitle2Inner2 = getString(R.string.text_inner_entry_5_subtitle_2_2)
        val entry5Subtitle2Inner3 = getString(R.string.text_inner_entry_5_subtitle_2_3)
        getString(R.string.raiders_entry_5_subtitle_2, entry5Subtitle2Inner1, entry5Subtitle2Inner2, entry5Subtitle2Inner3).also { entry_5_subtitle_2 ->
            findViewById<TextView>(R.id.entry_5_subtitle_2).apply {
                text = highlightText(highlightText(highlightText(entry_5_subtitle_2, entry5Subtitle2Inner1, resources.getColor(R.color.designed_black)), entry5Subtitle2Inner2, Color.parseColor("#ef140d")), entry5Subtitle2Inner3, Color.parseColor("#ef140d"))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the toolbar's up arrow; any other item falls through to the default
        // handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen from the background logs the event
        // again.
        Analytics.logEvent("WalkPage_RewardTip_Page_Viewed")
    }
}
