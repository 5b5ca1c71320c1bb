/*
 * Holds install attribution values in the nested Data bean, with one private field and a getter
 * and setter for each. Nothing here fetches, parses or validates the values.
 */
package com.galronor.sports.core;

import org.json.JSONObject;

/** Install attribution (AppsFlyer conversion data). */
public class AttributionInfo {
    /**
     * Every field starts from a neutral default: empty strings, UNKNOWN enums, false flags and a
     * null rawData. An unfilled instance therefore reads as unknown instead of null for all fields
     * but rawData.
     */
    public static class Data {
        public enum OrganicType {
            ORGANIC, NON_ORGANIC, UNKNOWN
        }

        public enum Gender {
            MALE, FEMALE, UNKNOWN
        }

        /**
         * Setters accept null without any check, so a getter returns null once a caller has passed
         * null.
         */
        private OrganicType organicType = OrganicType.UNKNOWN;
        private String mediaSource = "";
        private String campaignId = "";
        private String campaign = "";
        private String agency = "";
        private String adgroup = "";
        private String adgroupId = "";
        private String channel = "";
        /**
         * paid, fb and search are independent flags; nothing here derives them from mediaSource or
         * the other fields.
         */
        private boolean paid;
        private boolean fb;
        private String ageRange = "";
        private Gender gender = Gender.UNKNOWN;
        private String salePoint = "";
        private String adId = "";
        private String adset = "";
        private String adsetId = "";
        /**
         * Null until setRawData is called; getRawData returns that same object.
         */
        private JSONObject rawData;
        private boolean search;
        /**
         * Set only through setFromCache; this class never derives it from the other fields.
         */
        private boolean fromCache;

        public OrganicType getOrganicType() {
            return organicType;
        }

        public void setOrganicType(OrganicType organicType) {
            this.organicType = organicType;
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public void setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public void setCampaignId(String campaignId) {
            this.campaignId = campaignId;
        }

        public String getCampaign() {
            return campaign;
        }

        public void setCampaign(String campaign) {
            this.campaign = campaign;
        }

        public String getAgency() {
            return agency;
        }

        public void setAgency(String agency) {
            this.agency = agency;
        }

        public String getAdgroup() {
            return adgroup;
        }

        public void setAdgroup(String adgroup) {
            this.adgroup = adgroup;
        }

        public String getAdgroupId() {
            return adgroupId;
        }

        public void setAdgroupId(String adgroupId) {
            this.adgroupId = adgroupId;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public boolean isPaid() {
            return paid;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }

        public boolean isFb() {
            return fb;
        }

        public void setFb(boolean fb) {
            this.fb = fb;
        }

        public String getAgeRange() {
            return ageRange;
        }

        public void setAgeRange(String ageRange) {
            this.ageRange = ageRange;
        }

        public Gender getGender() {
            return gender;
        }

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public String getSalePoint() {
            return salePoint;
        }

        public void setSalePoint(String salePoint) {
            this.salePoint = salePoint;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdset() {
            return adset;
        }

        public void setAdset(String adset) {
            this.adset = adset;
        }

        public String getAdsetId() {
            return adsetId;
        }

        public void setAdsetId(String adsetId) {
            this.adsetId = adsetId;
        }

        public JSONObject getRawData() {
            return rawData;
        }

        public void setRawData(JSONObject rawData) {
            // Stores the caller's reference, not a copy, so later changes the caller makes to that
            // JSONObject show up here.
            this.rawData = rawData;
        }

        public boolean isSearch() {
            return search;
        }

        public void setSearch(boolean search) {
            this.search = search;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }
    }
}
