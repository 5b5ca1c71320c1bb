/*
 * Checks that parsing into an existing style converts only the sizes the new JSON gives, so pixel
 * sizes it already holds are not scaled twice.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ElementStyleTest {
    @Test
    public void aSecondParseWithoutSizesKeepsThePixelSizes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // On xhdpi the density is 2, so a width of 10 becomes 20 px and a height of 20 becomes 40
        // px.
        ElementStyle style = ElementStyle.parseStyle(null, context, "title", new JSONObject("{\"width\":10,\"height\":20}"));
        assertEquals(20, style.width);

        ElementStyle.parseStyle(style, context, "title", new JSONObject("{\"height\":30,\"textColor\":\"#ffffff\"}"));
        // The second JSON has no width, so the 20 px stays rather than doubling again to 40, while
        // the given height 30 becomes 60.
        assertEquals(20, style.width);
        assertEquals(60, style.height);
        assertEquals(80, style.lineHeight);
    }
}
