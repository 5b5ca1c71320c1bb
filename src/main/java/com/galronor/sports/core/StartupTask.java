/*
 * Asking for the writable database makes the events database open at start-up rather than at the
 * first event.
 */
package com.galronor.sports.core;

/** Per-process start-up step from EventProvider.onCreate: opens the events table. */
public class StartupTask implements Runnable {
    @Override
    public void run() {
        EventDao.getInstance().getWritableDatabase();
    }
}
