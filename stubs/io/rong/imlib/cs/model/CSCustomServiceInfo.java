/*
 * Stand-in for the IM library's io.rong.imlib.cs.model.CSCustomServiceInfo (the IM library is not
 * served here): who asks the customer service, carried to the conversation screen.
 */
package io.rong.imlib.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CSCustomServiceInfo implements Parcelable {
    private String province;
    private String city;
    private String name;
    private String referrer;

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder province(String province) {
            info.province = province;
            return this;
        }

        public Builder city(String city) {
            info.city = city;
            return this;
        }

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder referrer(String referrer) {
            info.referrer = referrer;
            return this;
        }

        public CSCustomServiceInfo build() {
            return info;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(referrer);
    }

    public static final Creator<CSCustomServiceInfo> CREATOR = new Creator<CSCustomServiceInfo>() {
        @Override
        public CSCustomServiceInfo createFromParcel(Parcel in) {
            CSCustomServiceInfo info = new CSCustomServiceInfo();
            info.province = in.readString();
            info.city = in.readString();
            info.name = in.readString();
            info.referrer = in.readString();
            return info;
        }

        @Override
        public CSCustomServiceInfo[] newArray(int size) {
            return new CSCustomServiceInfo[size];
        }
    };
}
