/*
 * Holds one task reward answer as public mutable fields with no checks; eventId stays null unless
 * the answer sets it.
 */
package com.galronor.sports.core;

/** A task reward of the server: coins = the balance after it, count = the coins it added. */
public class RewardResult {
    public int coins;
    public int count;
    /** The event id of the grant (it can be doubled once). */
    public String eventId;
}
