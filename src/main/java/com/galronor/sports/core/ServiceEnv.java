/*
 * Keeps the accounts by id in a concurrent map, so adds and lookups from several threads need no
 * extra locking; adding an account whose id is already held replaces the earlier one.
 */
package com.galronor.sports.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The environment an autopilot method processor runs in: the accounts it serves. */
public class ServiceEnv {
    private final Map<AccountId, Account> accounts = new ConcurrentHashMap<>();

    public void addAccount(Account account) {
        accounts.put(account.getId(), account);
    }

    /** The account of that id, or null (also for a null id). */
    public Account getAccount(AccountId id) {
        // The null check is needed because ConcurrentHashMap throws on a null key.
        return id == null ? null : accounts.get(id);
    }
}
