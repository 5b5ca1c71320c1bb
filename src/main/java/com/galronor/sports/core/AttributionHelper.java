/*
 * Starts AppsFlyer tracking when both a static switch and remote config allow it, and caches the
 * conversion data the SDK reports as JSON in shared preferences. loadAttribution later turns that
 * cached JSON into an AttributionInfo.Data, so it finds data only after initAppsFlyer has run and
 * the conversion callback has fired. Age range and gender are parsed out of the ad set name by
 * bracket and dash conventions, and the sale point comes from default preferences.
 */
package com.galronor.sports.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tormerio.app.framework.HSApplication;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionHelper {
    /**
     * Code-side switch: when false, isAppsFlyerEnabled returns false whatever the config says, and
     * initAppsFlyer does nothing.
     */
    public static boolean enabled = true;

    /**
     * Matches the af_status value ignoring case; null, empty or any other text gives UNKNOWN.
     */
    public static AttributionInfo.Data.OrganicType parseOrganicType(String status) {
        if ("non-organic".equalsIgnoreCase(status)) {
            return AttributionInfo.Data.OrganicType.NON_ORGANIC;
        }
        if ("organic".equalsIgnoreCase(status)) {
            return AttributionInfo.Data.OrganicType.ORGANIC;
        }
        return AttributionInfo.Data.OrganicType.UNKNOWN;
    }

    public static void initAppsFlyer() {
        if (!isAppsFlyerEnabled()) {
            return;
        }
        String key = HSConfig.getString("libCommons", "Analytics", "FlyerKey");
        // Without a configured key nothing is set up, so no listener is registered and no
        // conversion data is ever cached.
        if (!TextUtils.isEmpty(key)) {
            AppsFlyerLib.getInstance().setHost("", "appsflyer-cn.com");
            // Asks the SDK to hold tracking until a customer user id is given; the user id
            // listener registered below supplies it through setCustomerIdAndTrack.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            SharedPrefs prefs = SharedPrefs.getInstance(HSApplication.getContext(), "Appsflyer_SharedPreference");
            // Saves the SDK's device id under LIBAPPFRAMEWORKAPPFLYERID, writing only when it
            // differs from the stored value.
            if (!TextUtils.equals(prefs.getString("LIBAPPFRAMEWORKAPPFLYERID", ""), AppsFlyerLib.getInstance().getAppsFlyerUID(HSApplication.getContext()))) {
                prefs.putString("LIBAPPFRAMEWORKAPPFLYERID", AppsFlyerLib.getInstance().getAppsFlyerUID(HSApplication.getContext()));
            }
            AppsFlyerLib.getInstance().registerConversionListener(HSApplication.getContext(), new AppsFlyerConversionListener() {
                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    attributionData.toString();
                }

                @Override
                public void onAttributionFailure(String s) {
                }

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    // Cached for loadAttribution, which reads this key.
                    SharedPrefs.getInstance(HSApplication.getContext(), "Appsflyer_SharedPreference").putString("libAppFramework_AppsFlyerPublisher", new JSONObject(conversionData).toString());
                }

                @Override
                public void onConversionDataFail(String s) {
                }
            });
            AppsFlyerLib.getInstance().startTracking((Application) HSApplication.getContext(), key);
            // Each customer user id the application reports later is passed on to the SDK.
            HSApplication.registerUserIdListener(new HSApplication.CustomerUserIdListener() {
                @Override
                public void onCustomerUserId(String userId) {
                    AppsFlyerLib.getInstance().setCustomerIdAndTrack(userId, HSApplication.getContext());
                }
            });
        }
    }

    public static boolean isAppsFlyerEnabled() {
        // Both must hold; the config flag defaults to true when the key is absent.
        return enabled && HSConfig.getBoolean(true, "libCommons", "Analytics", "EnableAppsFlyer");
    }

    /**
     * Returns a new Data on each call; when the cached JSON is missing or unparsable, every setter
     * is skipped and the Data keeps its defaults.
     */
    public static AttributionInfo.Data loadAttribution(Context context) {
        SharedPrefs prefsStore = SharedPrefs.getInstance(context, "Appsflyer_SharedPreference");
        String jsonStr = prefsStore.getString("libAppFramework_AppsFlyerPublisher", null);
        JSONObject json = null;
        if (null != jsonStr) {
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
            }
        }
        AttributionInfo.Data attributionData = new AttributionInfo.Data();
        if (null != json) {
            attributionData.setOrganicType(parseOrganicType(json.optString("af_status", "")));
            attributionData.setMediaSource(json.optString("media_source", ""));
            // Each id field prefers its af_ prefixed key and falls back to the plain key when that
            // one is empty or absent; campaign id, ad set, ad id and ad set id all work this way.
            String campaignId = json.optString("af_c_id", "");
            if (TextUtils.isEmpty(campaignId)) {
                campaignId = json.optString("campaign_id", "");
            }
            attributionData.setCampaignId(campaignId);
            attributionData.setCampaign(json.optString("campaign", ""));
            /*Agency*/
            attributionData.setAgency(json.optString("agency", ""));

            String adset = json.optString("af_adset", "");
            if (TextUtils.isEmpty(adset)) {
                adset = json.optString("adset", "");
            }

            attributionData.setAdgroup(json.optString("adgroup", ""));
            attributionData.setAdgroupId(json.optString("adgroup_id", ""));
            attributionData.setChannel(json.optString("af_channel", ""));
            attributionData.setPaid(json.optBoolean("is_paid", false));
            attributionData.setFb(json.optBoolean("is_fb", false));
             /*Adset:
            Adset
            Example:
            直播-北美-webhooks转量-200107
            归因后canvas提取18-24
            投放网址-销售地区-投放目标-标记时间
            画布-受众分割书写方式：[14-19F] 或者 14+M */
            attributionData.setAgeRange(extractAgeRange(adset));
            attributionData.setGender(parseGender(adset));
            String salePoint = getSalePoint();
            // With no stored sale point, the value set is the string 0.
            if (TextUtils.isEmpty(salePoint)) {
                salePoint = "0";
            }
            attributionData.setSalePoint(salePoint);
            String adid = json.optString("af_ad_id", "");
            if (TextUtils.isEmpty(adid)) {
                adid = json.optString("ad_id", "");
            }
            attributionData.setAdId(adid);
            attributionData.setAdset(adset);
            String adsetId = json.optString("af_adset_id", "");
            if (TextUtils.isEmpty(adsetId)) {
                adsetId = json.optString("adset_id", "");
            }
            attributionData.setAdsetId(adsetId);
            attributionData.setRawData(json);
            // Search is true when af_channel equals search or uac_search, ignoring case; a missing
            // key reads as empty and gives false.
            attributionData.setSearch("search".equalsIgnoreCase(json.optString("af_channel")) || "uac_search".equalsIgnoreCase(json.optString("af_channel")));
            attributionData.setFromCache(false);
        }

        return attributionData;
    }

    public static String getSalePoint() {

        // Reads the default preference store; an absent key yields an empty string.
        return SharedPrefs.getDefault().getStringOrDefault("libappframework_key_adset_salepoint", "");
    }

    /*
    画布-受众分割
    写法样例： [14-19F]
    14+nv
    取 [ ]内值给服务端，取不到为unknown。
     */
    public static String extractAgeRange(String adset) {
        if (TextUtils.isEmpty(adset)) {
            return "unknown";
        }
        // Spaces are stripped and the name is wrapped in dashes, so a number at either end still
        // has a delimiter on both sides for the pattern below.
        adset = "-" + adset.replaceAll(" ", "") + "-";

        if (adset.contains("[") && adset.contains("]")) {
            // Only the text between the first [ and the first ] is used; for [18-24-F] it splits
            // into 18, 24 and F, and 18-24 is returned.
            String temp = adset.substring(adset.indexOf("[") + 1, adset.indexOf("]"));
            String[] tempArr = temp.split("-");
            if (tempArr.length == 3) {
                return tempArr[0] + "-" + tempArr[1];
            }
        }


        // Falls back to the first one- or two-digit number with - or + on both sides, returned
        // without its leading delimiter; for 14+M the wrapped text -14+M- matches -14+, and 14+ is
        // returned.
        Pattern ageRangePattern = Pattern.compile("(-|\\+)[0-9]{1,2}(-|\\+)");
        Matcher ageRangeMatcher = ageRangePattern.matcher(adset);
        if (ageRangeMatcher.find()) {
            String id = ageRangeMatcher.group(0);
            if (id.startsWith("-") || id.startsWith("+")) {
                id = id.substring(1);
            }
            return id;
        } else {
            return "unknown";
        }
    }

    /**
     * 画布-受众分割
     * 写法样例： [14-19F]
     * 中间字M 男 / W 女 。
     * 取 [ ] 内的中间字，判断为男/女
     */
    public static AttributionInfo.Data.Gender parseGender(String adset) {
        if (TextUtils.isEmpty(adset)) {
            return AttributionInfo.Data.Gender.UNKNOWN;
        }

        adset = "-" + adset.replaceAll(" ", "") + "-";

        // A three-part bracket such as [18-24-F] decides by its third part, F or M in any case;
        // any other third part falls through to the later checks.
        if (adset.contains("[") && adset.contains("]")) {
            String temp = adset.substring(adset.indexOf("[") + 1, adset.indexOf("]"));
            String[] tempArr = temp.split("-");
            if (tempArr.length == 3) {
                if ("F".equals(tempArr[2].toUpperCase())) {
                    return AttributionInfo.Data.Gender.FEMALE;
                } else if ("M".equals(tempArr[2].toUpperCase())) {
                    return AttributionInfo.Data.Gender.MALE;
                }
            }
        }
        // Strips dashes, plus signs and most punctuation, then looks for the Chinese character for
        // male before the one for female, so a name holding both counts as male.
        String filterString = adset.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]","");
        if (filterString != null) {
            if (filterString.contains("男")) {
                return AttributionInfo.Data.Gender.MALE;
            } else if (filterString.contains("女")) {
                return AttributionInfo.Data.Gender.FEMALE;
            }
        }

        // A male token is tested before a female one, and each must sit between - or + delimiters;
        // -Female- does not match here because male must follow the delimiter directly.
        Pattern genderPattern = Pattern.compile("(-|\\+)(M|m|male|Male|MALE)(-|\\+)");
        Matcher genderMatcher = genderPattern.matcher(adset);
        if (genderMatcher.find()) {
            return AttributionInfo.Data.Gender.MALE;
        }

        genderPattern = Pattern.compile("(-|\\+)(W|w|F|f|Female|female|FEMALE)(-|\\+)");
        genderMatcher = genderPattern.matcher(adset);
        if (genderMatcher.find()) {
            return AttributionInfo.Data.Gender.FEMALE;
        }
        return AttributionInfo.Data.Gender.UNKNOWN;
    }
}
