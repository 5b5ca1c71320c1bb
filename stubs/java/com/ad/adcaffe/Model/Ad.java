// Stand-in for the AdCaffe ads SDK's ad model (not served by any registry here): one fetched ad,
// identified by a serial number; the app only queues and hands these on.
package com.ad.adcaffe.Model;

import java.util.concurrent.atomic.AtomicInteger;

public class Ad {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int id = NEXT_ID.getAndIncrement();

    @Override
    public String toString() {
        return "Ad#" + id;
    }
}
