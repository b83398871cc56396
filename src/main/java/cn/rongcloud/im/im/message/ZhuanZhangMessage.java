/*
 * IM message content for a transfer carrying money, an id, and text. It is built by obtain,
 * decoded from JSON bytes, or read from a Parcel. encode writes the keys the byte constructor
 * reads, and the Parcel order is money, id, content.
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

// 转账消息
@MessageTag(value = "ST:ZhuanZhang", flag = 3)
public class ZhuanZhangMessage extends MessageContent {
    private String money;
    private String redPackgeId;
    private String content;

    private ZhuanZhangMessage() {
    }

    /**
     * Absent keys become empty strings. Unparseable bytes are logged and leave all fields null.
     */
    public ZhuanZhangMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            money = jsonObj.optString("money");
            redPackgeId = jsonObj.optString("redPackgeId");
            content = jsonObj.optString("content");
        } catch (Exception e) {
            SLog.e(LogTag.IM, "ZhuanZhangMessage parse error:" + e.toString());
        }
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public ZhuanZhangMessage(Parcel in) {
        money = ParcelUtils.readFromParcel(in);
        redPackgeId = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
    }

    /**
     * Argument order is money, id, content, unlike RedZhuanMessage.obtain, which takes content
     * first.
     */
    public static ZhuanZhangMessage obtain(String money, String redPackgeId, String content) {
        ZhuanZhangMessage model = new ZhuanZhangMessage();
        model.money = money;
        model.redPackgeId = redPackgeId;
        model.content = content;
        return model;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("money", money);
            jsonObj.put("redPackgeId", redPackgeId);
            jsonObj.put("content", content);
        } catch (JSONException e) {
            SLog.e(LogTag.IM, "ZhuanZhangMessage encode error:" + e.toString());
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
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, redPackgeId);
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * Rebuilds through the Parcel constructor and relies on its field order.
     */
    public static final Parcelable.Creator<ZhuanZhangMessage> CREATOR = new Parcelable.Creator<ZhuanZhangMessage>() {
        @Override
        public ZhuanZhangMessage createFromParcel(Parcel source) {
            return new ZhuanZhangMessage(source);
        }

        @Override
        public ZhuanZhangMessage[] newArray(int size) {
            return new ZhuanZhangMessage[size];
        }
    };
}
