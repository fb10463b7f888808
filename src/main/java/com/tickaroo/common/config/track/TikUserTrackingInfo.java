/*
 * An immutable key and value that travels through parcels. writeToParcel writes the key and then
 * the value, and createFromParcel reads them back in that order, so the two methods must change
 * together.
 */
package com.tickaroo.common.config.track;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and value that a screen adds to its page views.
 */
public class TikUserTrackingInfo implements Parcelable {
    private final String key;
    private final String value;

    public TikUserTrackingInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<TikUserTrackingInfo> CREATOR = new Creator<TikUserTrackingInfo>() {
        @Override
        public TikUserTrackingInfo createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the first readString yields the key.
            return new TikUserTrackingInfo(in.readString(), in.readString());
        }

        @Override
        public TikUserTrackingInfo[] newArray(int size) {
            return new TikUserTrackingInfo[size];
        }
    };
}
