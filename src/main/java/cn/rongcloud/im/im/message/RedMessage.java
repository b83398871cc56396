/*
 * Carries a red-packet chat message with three string fields: content, a red-packet id and a
 * red-packet description. The fields go to and from UTF-8 JSON bytes for sending and to and from a
 * Parcel for passing between Android components. The byte constructor and encode must use the same
 * three JSON keys, and the Parcel constructor and writeToParcel must read and write the fields in
 * the same order. obtain is the way to build a new message from values, because the no-argument
 * constructor is private.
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

// 自定义红包消息，继承自 MessageContent，实现接口中的抽象方法
@MessageTag(value = "ST:RedAssign", flag = 3)
public class RedMessage extends MessageContent {
    // 消息内容
    private String content;

    private String redPackgeId;

    private String redPackgeDec;

    public String getRedPackgeId() {
        return redPackgeId;
    }
    public String getRedPackgeDec() {
        return redPackgeDec;
    }

    private RedMessage() {
    }

    // 构造函数，参数为字节数组，对消息进行解析
    public RedMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Decodes as UTF-8 to match the charset used by encode.
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, so a payload without one of these
            // keys still builds a message. If parsing fails, the fields not yet assigned stay
            // null.
            content = jsonObj.optString("content");
            redPackgeId = jsonObj.optString("redPackgeId");
            redPackgeDec = jsonObj.optString("redPackgeDec");
        } catch (Exception e) {
            SLog.e(LogTag.IM, "RedMessage parse error:"+e.toString());
        }
    }

    public RedMessage(Parcel in) {
        // The read order content, id, description must match the write order in writeToParcel, or
        // the values land in the wrong fields.
        content = ParcelUtils.readFromParcel(in);
        redPackgeId = ParcelUtils.readFromParcel(in);
        redPackgeDec = ParcelUtils.readFromParcel(in);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            jsonObj.put("redPackgeId", redPackgeId);
            jsonObj.put("redPackgeDec", redPackgeDec);
        } catch (JSONException e) {
            e.printStackTrace();
            SLog.e(LogTag.IM, "RedMessage encode error:"+ e.toString());
            // When the JSON cannot be built, the method returns null instead of bytes.
            return null;
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    // 给消息赋值的方法。
    public static RedMessage obtain(String content, String redPackgeId, String redPackgeDec) {
        RedMessage model = new RedMessage();
        // Assigns the fields directly, with no checks, so null arguments are kept as null.
        model.content = content;
        model.redPackgeId = redPackgeId;
        model.redPackgeDec = redPackgeDec;
        return model;
    }

    // describeContents 方法不用改写
    @Override
    public int describeContents() {
        return 0;
    }

    // 给消息进行序列化
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, redPackgeId);
        ParcelUtils.writeToParcel(dest, redPackgeDec);
    }

    /**
     * Android uses this creator to rebuild a message from a Parcel, through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RedMessage> CREATOR = new Parcelable.Creator<RedMessage>() {
        @Override
        public RedMessage createFromParcel(Parcel source) {
            return new RedMessage(source);
        }

        @Override
        public RedMessage[] newArray(int size) {
            return new RedMessage[size];
        }
    };
}
