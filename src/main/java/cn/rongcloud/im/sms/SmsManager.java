/*
 * Invites phone contacts by opening the device's own SMS app with the recipients and invite text
 * filled in, so the app itself needs no SMS permission. The message embeds QR-code content
 * generated for the current user. If no activity can handle the SMS intent, the text is copied to
 * the clipboard and an error toast is shown.
 */
package cn.rongcloud.im.sms;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.qrcode.QRCodeManager;
import cn.rongcloud.im.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.List;

public class SmsManager {

    /***
     * 通过本地短信应用发送短信，此方式可避免应用申请危险的短信权限
     */
    public static void sendInviteSMS(Context context, List<String> phoneNumberList) {
        // Assigned before startActivity, the only call here that throws ActivityNotFoundException,
        // so the fallback always copies the full message.
        String clipboardText = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Each number gets a trailing separator, so ["123","456"] becomes "123;456;". An empty
            // list gives "smsto:" with no recipient. A null list throws a NullPointerException
            // that the catch does not handle.
            for (String phoneNum :
                    phoneNumberList) {
                stringBuilder.append(phoneNum);
                stringBuilder.append(";");
            }
            QRCodeManager qrCodeManager = new QRCodeManager(context);
            String qrCodeContent = qrCodeManager.generatZhUserQRCodeContent(RongIM.getInstance().getCurrentUserId());
            String smsContent = context.getString(R.string.sms_share_invite_friend_content_format, qrCodeContent);
            clipboardText = smsContent;
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Uri.encode escapes the separators so the whole list fits in the URI. The address
            // extra repeats the raw list for SMS apps that read it instead.
            intent.setData(Uri.parse("smsto:" + Uri.encode(stringBuilder.toString())));
            intent.putExtra("address", stringBuilder.toString());
            intent.putExtra("sms_body", smsContent);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clipboard failures are swallowed so the user still gets the error toast.
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("sms", clipboardText);
                clipboardManager.setPrimaryClip(clipData);
            } catch (Exception e1) {
                // ignored
            }
            ToastUtils.showToast(R.string.new_friend_invite_from_phone_contact_error, Toast.LENGTH_LONG);
        }
    }
}
