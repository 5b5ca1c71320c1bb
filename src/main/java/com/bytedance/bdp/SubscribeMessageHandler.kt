/*
 * Runs each subscribe-message request by handing a SubscribeMessageTask, built from the template
 * ids and callback, to TaskExecutor on the background scheduler.
 */
package com.bytedance.bdp

import com.bytedance.bdp.appbase.base.AppbaseContext
import org.json.JSONArray

internal class SubscribeMessageHandler(
        context: AppbaseContext
) : SubscribeMessageApi(context) {

    override fun requestSubscribeMessage(
            templateIdArray: JSONArray, subScribeMessageCallback: SubscribeMessageApi.SubscribeMessageCallback
    ) {
        TaskExecutor.execute(
                SubscribeMessageTask(templateIdArray, subScribeMessageCallback),
                SchedulerProvider.background(),
                true
        )
    }
}
