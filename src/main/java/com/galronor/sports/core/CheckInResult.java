/*
 * The data block of both check-in answers. Its fields are public and read directly, and
 * getTotalCount is the only accessor.
 */
package com.galronor.sports.core;

import java.util.List;

/**
 * The server's check-in state (query and check-in): checkInCount = days already checked in this
 * 7-day cycle before today (the index of today's slot), the coins of the 7 days, the event id of
 * today's reward, status 1 once today is checked in, and the total of days ever checked in.
 */
public class CheckInResult {
    public int checkInCount;
    /**
     * Meant to hold one entry per day of the 7-day cycle, and checkInCount picks today's entry.
     */
    public List<Integer> rewardCoins;
    public String eventId;
    public int status;
    public int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
