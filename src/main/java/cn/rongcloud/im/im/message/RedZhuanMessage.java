/*
 * IM message content for a sent red packet. It is built by obtain, decoded from JSON bytes, or
 * read from a Parcel, and encode writes the same JSON keys back. The JSON path and the Parcel path
 * each carry all five fields. Parcel reads and writes must keep the same field order.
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

// 发出的红包消息（单聊、群聊、群专属红包）
@MessageTag(value = "ST:RedZhuan", flag = 3)
public class RedZhuanMessage extends MessageContent {
    private String content;
    private String redPackgeId;
    private String redPackgeDec;
    // 专属红包的领取人，普通红包为空
    private String receiveUserId;
    private String redpacketMoney;

    /**
     * Used only by obtain, which sets every field itself.
     */
    private RedZhuanMessage() {
    }

    /**
     * Keys absent from the JSON decode as empty strings through optString. Bytes that fail to
     * parse are logged and leave every field null.
     */
    public RedZhuanMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = jsonObj.optString("content");
            redPackgeId = jsonObj.optString("redPackgeId");
            redPackgeDec = jsonObj.optString("redPackgeDec");
            receiveUserId = jsonObj.optString("receiveUserId");
            // The JSON key is "money", not the field name, and encode uses the same key.
            redpacketMoney = jsonObj.optString("money");
        } catch (Exception e) {
            SLog.e(LogTag.IM, "RedZhuanMessage parse error:" + e.toString());
        }
    }

    /**
     * Reads in the order writeToParcel writes: content, id, description, receiver, money. A change
     * to one side must be made to the other.
     */
    public RedZhuanMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        redPackgeId = ParcelUtils.readFromParcel(in);
        redPackgeDec = ParcelUtils.readFromParcel(in);
        receiveUserId = ParcelUtils.readFromParcel(in);
        redpacketMoney = ParcelUtils.readFromParcel(in);
    }

    public static RedZhuanMessage obtain(String content, String redPackgeId, String redPackgeDec, String money) {
        // Passes a null receiver. org.json put drops a null value, so encode omits receiveUserId,
        // and a receiver decoding those bytes gets "" rather than null.
        return obtain(content, redPackgeId, redPackgeDec, null, money);
    }

    public static RedZhuanMessage obtain(String content, String redPackgeId, String redPackgeDec, String receiveUserId, String money) {
        RedZhuanMessage model = new RedZhuanMessage();
        model.content = content;
        model.redPackgeId = redPackgeId;
        model.redPackgeDec = redPackgeDec;
        model.receiveUserId = receiveUserId;
        model.redpacketMoney = money;
        return model;
    }

    public String getContent() {
        return content;
    }

    public String getRedPackgeId() {
        return redPackgeId;
    }

    public String getRedPackgeDec() {
        return redPackgeDec;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public String getredpacketMoney() {
        return redpacketMoney;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            jsonObj.put("redPackgeId", redPackgeId);
            jsonObj.put("redPackgeDec", redPackgeDec);
            jsonObj.put("receiveUserId", receiveUserId);
            jsonObj.put("money", redpacketMoney);
        } catch (JSONException e) {
            SLog.e(LogTag.IM, "RedZhuanMessage encode error:" + e.toString());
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
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, redPackgeId);
        ParcelUtils.writeToParcel(dest, redPackgeDec);
        ParcelUtils.writeToParcel(dest, receiveUserId);
        ParcelUtils.writeToParcel(dest, redpacketMoney);
    }

    /**
     * Rebuilds a message through the Parcel constructor, so it relies on the field order above.
     */
    public static final Parcelable.Creator<RedZhuanMessage> CREATOR = new Parcelable.Creator<RedZhuanMessage>() {
        @Override
        public RedZhuanMessage createFromParcel(Parcel source) {
            return new RedZhuanMessage(source);
        }

        @Override
        public RedZhuanMessage[] newArray(int size) {
            return new RedZhuanMessage[size];
        }
    };
}
