/*
 * Detects Home key presses by listening for the close-system-dialogs broadcast and setting a flag
 * when its "reason" extra is "homekey". registerReceiver clears the flag and registers the
 * receiver on the application context. Callers then poll isHomeKeyPressed, and unregisterReceiver
 * releases the receiver.
 */
package com.galronor.sports.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyMonitor {
    public Context context;
    public IntentFilter filter;
    public BroadcastReceiver receiver;
    public boolean homeKeyPressed;

    public HomeKeyMonitor(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public static boolean setHomeKeyPressed(HomeKeyMonitor monitor, boolean pressed) {
        monitor.homeKeyPressed = pressed;
        return pressed;
    }

    public boolean isHomeKeyPressed() {
        return homeKeyPressed;
    }

    public void registerReceiver(){//注册广播
        homeKeyPressed = false;
        // An existing receiver is reused, so registering twice without unregistering keeps a
        // single instance.
        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                        String reason = intent.getStringExtra("reason");
                        // Broadcasts without a reason extra are ignored instead of failing on
                        // equals.
                        if(reason != null){
                            if(reason.equals("homekey")){
                                HomeKeyMonitor.setHomeKeyPressed(HomeKeyMonitor.this, true);
                            }
                        }
                    }
                }
            };
        }
        try{
            // Uses the application context, matching unregisterReceiver; failures are swallowed,
            // leaving the flag false.
            context.getApplicationContext().registerReceiver(receiver, filter);
        }catch (Throwable t){}
    }

    public void unregisterReceiver(){
        if(null != receiver){
            try{
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Cleared even after a failure, so the next registerReceiver builds a new receiver.
            receiver = null;
        }
    }
}
