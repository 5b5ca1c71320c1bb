/*
 * Parses one feed page into NewsItem rows, inserts a NewsAdItem after every fifth JSON entry, and
 * hands each row the loader's current listener.
 */
package com.galronor.sports.core

import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

/**
 * Turns a feed page ({"items": [{title, source, time, url, video}, ...]}) into feed rows: the news rows
 * with an ad row (placement = the feed's name) after every AD_INTERVAL of them.
 */
class NewsFeedLoader(private val feedName: String) {
    private var itemListener: NewsItemListener? = null

    fun setItemListener(listener: NewsItemListener?) {
        itemListener = listener
    }

    fun parseNewsJson(response: JSONObject, category: String): List<NewsListItem<out RecyclerView.ViewHolder>> {
        val rows = ArrayList<NewsListItem<out RecyclerView.ViewHolder>>()
        // A page without an items array gives an empty list.
        val items = response.optJSONArray("items") ?: return rows
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            rows.add(NewsItem(item.optString("title"), item.optString("source"), item.optString("time"), item.optString("url"), item.optBoolean("video")))
            // Counts by JSON index, not by rows added. With 12 entries the ads go after entries 5
            // and 10, giving 14 rows. A skipped entry that is not an object still counts toward
            // the interval.
            if ((i + 1) % AD_INTERVAL == 0) {
                rows.add(NewsAdItem(feedName, category))
            }
        }
        // Rows get the listener set at parse time; a later setItemListener does not reach rows
        // already returned.
        rows.forEach { it.setListener(itemListener) }
        return rows
    }

    companion object {
        const val AD_INTERVAL = 5
    }
}
