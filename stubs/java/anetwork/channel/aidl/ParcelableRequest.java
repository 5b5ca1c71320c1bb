// Stand-in for the anetwork SDK's parcelable network request: a URL, a method and headers.
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelableRequest implements Parcelable {
    public String url;
    public String method;
    public Map<String, String> headers = new HashMap<>();

    /** Reads a request written by writeToParcel. */
    public static ParcelableRequest o0(Parcel parcel) {
        ParcelableRequest request = new ParcelableRequest();
        request.url = parcel.readString();
        request.method = parcel.readString();
        parcel.readMap(request.headers, ParcelableRequest.class.getClassLoader());
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(method);
        dest.writeMap(headers);
    }
}
