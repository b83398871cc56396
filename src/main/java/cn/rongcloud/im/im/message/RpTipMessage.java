/*
 * IM message content for a notice that a red packet was received. Instances come only from JSON
 * bytes or a Parcel, because no factory or no-argument constructor exists. encode writes the same
 * six keys the byte constructor reads. The Parcel constructor and writeToParcel share one field
 * order.
 */
package cn.rongcloud.im.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.im.common.LogTag;
import cn.rongcloud.im.utils.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

// 红包领取通知（接收）
@MessageTag(value = "ST:RpTip", flag = 1)
public class RpTipMessage extends MessageContent {
    private String redPackgeId;
    private String sendUserId;
    private String sendUserName;
    private String receiveUserId;
    private String receiveUserName;
    // "1" 为运气王
    private String isBest;

    /**
     * Absent keys become empty strings through optString. Unparseable bytes are logged and leave
     * all six fields null.
     */
    public RpTipMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            redPackgeId = jsonObj.optString("redPackgeId");
            sendUserId = jsonObj.optString("sendUserId");
            sendUserName = jsonObj.optString("sendUserName");
            receiveUserId = jsonObj.optString("receiveUserId");
            receiveUserName = jsonObj.optString("receiveUserName");
            // isBest stays text, so callers compare strings rather than numbers.
            isBest = jsonObj.optString("isBest");
        } catch (Exception e) {
            SLog.e(LogTag.IM, "RpTipMessage parse error:" + e.toString());
        }
    }

    /**
     * The read order must match writeToParcel exactly, or the fields shift into one another.
     */
    public RpTipMessage(Parcel in) {
        redPackgeId = ParcelUtils.readFromParcel(in);
        sendUserId = ParcelUtils.readFromParcel(in);
        sendUserName = ParcelUtils.readFromParcel(in);
        receiveUserId = ParcelUtils.readFromParcel(in);
        receiveUserName = ParcelUtils.readFromParcel(in);
        isBest = ParcelUtils.readFromParcel(in);
    }

    public String getRedPackgeId() {
        return redPackgeId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public String getIsBest() {
        return isBest;
    }

    /**
     * A null field is dropped by put, so its key is missing and decodes as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("redPackgeId", redPackgeId);
            jsonObj.put("sendUserId", sendUserId);
            jsonObj.put("sendUserName", sendUserName);
            jsonObj.put("receiveUserId", receiveUserId);
            jsonObj.put("receiveUserName", receiveUserName);
            jsonObj.put("isBest", isBest);
        } catch (JSONException e) {
            SLog.e(LogTag.IM, "RpTipMessage encode error:" + e.toString());
            // On failure, returns null instead of bytes.
            return null;
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, redPackgeId);
        ParcelUtils.writeToParcel(dest, sendUserId);
        ParcelUtils.writeToParcel(dest, sendUserName);
        ParcelUtils.writeToParcel(dest, receiveUserId);
        ParcelUtils.writeToParcel(dest, receiveUserName);
        ParcelUtils.writeToParcel(dest, isBest);
    }

    /**
     * Rebuilds through the Parcel constructor and relies on its field order.
     */
    public static final Parcelable.Creator<RpTipMessage> CREATOR = new Parcelable.Creator<RpTipMessage>() {
        @Override
        public RpTipMessage createFromParcel(Parcel source) {
            return new RpTipMessage(source);
        }

        @Override
        public RpTipMessage[] newArray(int size) {
            return new RpTipMessage[size];
        }
    };
}
