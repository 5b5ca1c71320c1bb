/*
 * Joins the display, load, click, report and meta ad interfaces, and adds access to CombinedData.
 */
package com.galronor.sports.core;

public interface CombinedAdData extends AdDisplayData, AdLoadData, AdClickData, AdReportData, AdMetaData {
    /** 获取 CombinedData */
    CombinedData getCombinedData();
}
