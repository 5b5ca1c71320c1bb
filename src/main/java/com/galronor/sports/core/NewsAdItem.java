/*
 * Builds a feed ad row for a placement and tags it with the news category its events report.
 */
package com.galronor.sports.core;

/** An ad row of a news feed: an express ad of the placement; its first view and clicks are reported (type 1) with its category. */
public class NewsAdItem extends NewsFeedAdItem {
    public NewsAdItem(String placement, String category) {
        super(placement);
        setStatsKey(category);
    }
}
