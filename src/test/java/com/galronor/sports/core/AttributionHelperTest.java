/*
 * Checks attribution handling. AppsFlyer stays off without a key. A cached conversion JSON in
 * shared preferences is parsed into organic type, media source, ids, adset and the age, gender and
 * flags derived from it. Unparseable JSON falls back to unknown values. The last test calls the
 * adset-name and organic-type parsers directly with several name shapes.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributionHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HSConfig.overrides.clear();
    }

    @Test
    public void appsFlyerStaysOffWithoutAKey() {
        AttributionHelper.initAppsFlyer();
        // No AppsFlyer id is stored after init, which shows init did not go ahead without a key.
        assertFalse(SharedPrefs.getInstance(app, "Appsflyer_SharedPreference").contains("LIBAPPFRAMEWORKAPPFLYERID"));
        HSConfig.overrides.put("libCommons/Analytics/EnableAppsFlyer", false);
        assertFalse(AttributionHelper.isAppsFlyerEnabled());
    }

    @Test
    public void cachedConversionIsParsed() {
        // The cached conversion has an empty af_adset, so the plain adset field supplies the name
        // parsed below.
        SharedPrefs.getInstance(app, "Appsflyer_SharedPreference").putString("libAppFramework_AppsFlyerPublisher",
                "{\"af_status\":\"Non-organic\",\"media_source\":\"ads\",\"campaign_id\":\"c9\",\"af_adset\":\"\","
                        + "\"adset\":\"feed-[18-24-M]-200107\",\"ad_id\":\"a1\",\"af_ad_id\":\"a2\",\"is_paid\":true,"
                        + "\"af_channel\":\"UAC_Search\"}");
        AttributionInfo.Data data = AttributionHelper.loadAttribution(app);
        assertEquals(AttributionInfo.Data.OrganicType.NON_ORGANIC, data.getOrganicType());
        assertEquals("ads", data.getMediaSource());
        assertEquals("c9", data.getCampaignId());
        // af_ad_id takes precedence over ad_id: the result is a2, not a1.
        assertEquals("a2", data.getAdId());
        assertEquals("feed-[18-24-M]-200107", data.getAdset());
        // Age range and gender are cut from the bracketed part of the adset name, giving 18-24 and
        // M.
        assertEquals("18-24", data.getAgeRange());
        assertEquals(AttributionInfo.Data.Gender.MALE, data.getGender());
        // With no sale point in the JSON, the result is the string "0".
        assertEquals("0", data.getSalePoint());
        assertTrue(data.isPaid());
        // isSearch follows from the UAC_Search channel.
        assertTrue(data.isSearch());

        SharedPrefs.getInstance(app, "Appsflyer_SharedPreference").putString("libAppFramework_AppsFlyerPublisher", "not json");
        data = AttributionHelper.loadAttribution(app);
        // Unparseable JSON is not an error: the data comes back with an unknown organic type and
        // not paid.
        assertEquals(AttributionInfo.Data.OrganicType.UNKNOWN, data.getOrganicType());
        assertFalse(data.isPaid());
    }

    @Test
    public void ageAndGenderComeFromTheAdsetName() {
        assertEquals("14-19", AttributionHelper.extractAgeRange("[14-19-F]"));
        assertEquals("14+", AttributionHelper.extractAgeRange("abc-14+M"));
        // A dash followed only by a date-like number is not an age, so the result is unknown, as
        // it is for null.
        assertEquals("unknown", AttributionHelper.extractAgeRange("live-200107"));
        assertEquals("unknown", AttributionHelper.extractAgeRange(null));
        assertEquals(AttributionInfo.Data.Gender.FEMALE, AttributionHelper.parseGender("[14-19-F]"));
        assertEquals(AttributionInfo.Data.Gender.MALE, AttributionHelper.parseGender("abc-14+M"));
        assertEquals(AttributionInfo.Data.Gender.FEMALE, AttributionHelper.parseGender("\u5973-18"));
        // A name with no gender marker gives UNKNOWN.
        assertEquals(AttributionInfo.Data.Gender.UNKNOWN, AttributionHelper.parseGender("Monday"));
        assertEquals(AttributionInfo.Data.OrganicType.ORGANIC, AttributionHelper.parseOrganicType("ORGANIC"));
        // An empty status string gives UNKNOWN rather than failing.
        assertEquals(AttributionInfo.Data.OrganicType.UNKNOWN, AttributionHelper.parseOrganicType(""));
    }
}
