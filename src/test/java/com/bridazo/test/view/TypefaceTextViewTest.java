/*
 * Checks that TypefaceTextView loads the font named by its typefaceFile attribute from the assets
 * fonts folder. The bare name din_bold.otf resolves to fonts/din_bold.otf, and assertSame shows
 * the view uses the instance FontLoader returns for that path; without the attribute the view
 * keeps a different typeface.
 */
package com.bridazo.test.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.galronor.sports.core.FontLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceTextViewTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void loadsTheFontItNamesFromAssets() {
        TypefaceTextView view = new TypefaceTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.typefaceFile, "din_bold.otf").build());
        assertNotNull(view.getTypeface());
        assertSame(FontLoader.load(activity, "fonts/din_bold.otf"), view.getTypeface());

        TypefaceTextView plain = new TypefaceTextView(activity, Robolectric.buildAttributeSet().build());
        assertNotSame(view.getTypeface(), plain.getTypeface());
    }
}
