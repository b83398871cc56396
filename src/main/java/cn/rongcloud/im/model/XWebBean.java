/*
 * Parcelable carrier for a web page's title, URL, script text and two string flags, handed between
 * Android components. writeToParcel writes the five fields in a fixed order and the Parcel
 * constructor, reached through CREATOR, reads them in that same order; adding a field means
 * placing it at the same spot in both.
 */
package cn.rongcloud.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class XWebBean implements Parcelable {
    public String webTitle;
    public String webUrl = "about:blank";
    public String loadJs = "";
    /**
     * Flags are held as text; both public constructors reset them to "false".
     */
    public String isHideCloseView = "false";
    public String isLocation = "false";

    public XWebBean(String webTitle, String webUrl) {
        this.webTitle=webTitle;
        this.webUrl=webUrl;
        this.loadJs="";
        this.isHideCloseView="false";
        this.isLocation = "false";
    }

    public XWebBean(String webTitle, String webUrl, String loadJs) {
        this.webTitle=webTitle;
        this.webUrl=webUrl;
        this.loadJs=loadJs;
        this.isHideCloseView="false";
        this.isLocation = "false";
    }

    /**
     * Read order must match writeToParcel exactly.
     */
    protected XWebBean(Parcel in) {
        webTitle=ParcelUtils.readFromParcel(in);
        webUrl=ParcelUtils.readFromParcel(in);
        loadJs=ParcelUtils.readFromParcel(in);
        isHideCloseView=ParcelUtils.readFromParcel(in);
        isLocation = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<XWebBean> CREATOR = new Creator<XWebBean>() {
        @Override
        public XWebBean createFromParcel(Parcel in) {
            return new XWebBean(in);
        }

        @Override
        public XWebBean[] newArray(int size) {
            return new XWebBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel,webTitle);
        ParcelUtils.writeToParcel(parcel,webUrl);
        ParcelUtils.writeToParcel(parcel,loadJs);
        ParcelUtils.writeToParcel(parcel,isHideCloseView);
        ParcelUtils.writeToParcel(parcel,isLocation);
    }
}
