/*
 * Stand-in for the IM library's io.rong.common.ParcelUtils (the IM library is not served here).
 */
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    /** Writes a string that may be null: a presence flag, then the value. */
    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
