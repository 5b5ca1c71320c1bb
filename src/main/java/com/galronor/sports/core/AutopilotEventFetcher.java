/*
 * Handles the CALL_LOG_EVENT method declared by @Fetcher: it reads an event and an account id from
 * a Bundle and gives the event to that account's EventLogger. createProcessor returns an anonymous
 * Processor whose o00 does this work. o00 returns null in every case, including early exits when
 * the account or event is missing.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.os.Bundle;

import net.appcloudbox.autopilot.annotation.Fetcher;
import net.appcloudbox.autopilot.core.methodProcessor.Processor;
import net.appcloudbox.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

@Fetcher(extraNames = {
        "EXTRA_KEY_EVENT",
        "EXTRA_KEY_ACCOUNT_ID"
}, methodName = "CALL_LOG_EVENT")
public class AutopilotEventFetcher extends BaseFetcher<Processor>
{
    @Override
    public Processor createProcessor( Context context, ServiceEnv env )
    {
        return new Processor(context, env)
        {
            @Override
            public boolean ooo()
            {
                return true;
            }

            @Override
            public int oo()
            {
                return 1;
            }

            @Override
            public Bundle o00( Bundle bundle )
            {
                if( bundle != null )
                {
                    // Custom Parcelables need the right class loader set on the Bundle before
                    // getParcelable, or the AutopilotEvent class cannot be rebuilt.
                    bundle.setClassLoader(AutopilotEvent.class.getClassLoader());

                    AccountId accountId = AccountId.fromString(bundle.getString("EXTRA_KEY_ACCOUNT_ID"));
                    Account account = o0().getAccount(accountId);
                    if( account == null )
                        return null;

                    AutopilotEvent event = bundle.getParcelable("EXTRA_KEY_EVENT");
                    if( event == null )
                        return null;

                    // An account without an EventLogger service drops the event without any error.
                    EventLogger logger = account.getService(EventLogger.class);
                    if( logger != null )
                        logger.logEvent(event);
                }

                return null;
            }
        };
    }
}
