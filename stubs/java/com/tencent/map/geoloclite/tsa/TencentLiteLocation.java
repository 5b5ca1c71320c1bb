// Stand-in for the Tencent lite location SDK's location interface.
package com.tencent.map.geoloclite.tsa;

import android.os.Bundle;

public interface TencentLiteLocation {
    float getAccuracy();

    double getAltitude();

    long getElapsedRealtime();

    Bundle getExtra();

    double getLatitude();

    double getLongitude();

    String getProvider();

    float getSpeed();

    long getTime();
}
