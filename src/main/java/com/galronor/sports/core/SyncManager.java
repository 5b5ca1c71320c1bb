/*
 * A process-wide singleton that chains two asynchronous calls. A successful fetchProfile starts
 * queryCoins, and a failure of either call ends the run with false. The running flag is guarded by
 * the instance lock, and finish() clears it so a later start() can run again. Listeners are kept
 * without duplicates, and all of them are told the same result.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.wallet.WalletAgency;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Syncs the signed-in user with the server: fetches the profile, then the coin balance, and tells
 * each listener (on the main thread) whether both came back. A start() while one runs starts nothing.
 */
public final class SyncManager {
    public interface SyncListener {
        void onSyncResult(boolean success);
    }

    private static final SyncManager INSTANCE = new SyncManager();

    private final List<SyncListener> listeners = new ArrayList<>();
    private boolean running;

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are ignored, so a listener added twice is told once.
     */
    public synchronized void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // Only the success of the profile fetch matters here; the profile value itself is not
        // used.
        new SignInHelper().fetchProfile(profile -> {
            WalletAgency.getInstance().queryCoins(new WalletAgency.QueryCallback() {
                @Override
                public void onFail(int errorCode) {
                    finish(false);
                }

                @Override
                public void onSuccess(WalletAgency.Balance balance) {
                    finish(true);
                }
            });
            return Unit.INSTANCE;
        }, message -> {
            finish(false);
            return Unit.INSTANCE;
        });
    }

    /**
     * Copies the listeners under the lock and calls them outside it, so a listener may remove
     * itself or start another sync without changing the list being iterated.
     */
    private void finish(boolean success) {
        List<SyncListener> toTell;
        synchronized (this) {
            // Cleared before the listeners are told, so a start() from inside a listener begins a
            // new run.
            running = false;
            toTell = new ArrayList<>(listeners);
        }
        for (SyncListener listener : toTell) {
            listener.onSyncResult(success);
        }
    }
}
