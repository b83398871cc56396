package cn.rongcloud.im.qrcode;

import android.content.Context;

import cn.rongcloud.im.R;

/**
 * The contents of the app's QR codes.
 */
public class QRCodeManager {
    private final Context context;

    public QRCodeManager(Context context) {
        this.context = context;
    }

    /** The invite link for a user, as their QR code and the invite SMS carry it. */
    public String generatZhUserQRCodeContent(String userId) {
        return context.getString(R.string.qrcode_zh_user_content_format, userId);
    }
}
