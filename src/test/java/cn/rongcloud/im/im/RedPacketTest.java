package cn.rongcloud.im.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.selrato.yichat.acitivity.ZhuanzhangActivity;
import com.selrato.yichat.acitivity.redpacket.DialogOpenActivity;
import com.selrato.yichat.acitivity.redpacket.SendSingleRPActivity;
import com.selrato.yichat.acitivity.redpacket.details.RedDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.RedZhuanMessage;
import cn.rongcloud.im.im.message.RpTipMessage;
import cn.rongcloud.im.im.message.ZhuanZhangMessage;
import cn.rongcloud.im.sms.SmsManager;
import io.rong.imkit.conversation.ConversationActivity;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import testutil.TestServer;

/** The IM jobs in the stand-in conversation screen, as IMManager joins them at start. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn();
    }

    @Test
    public void redPluginSendsTheCreatedPacketInPrivateAndGroupChats() {
        for (ConversationType type : Arrays.asList(ConversationType.PRIVATE, ConversationType.GROUP)) {
            String target = type == ConversationType.GROUP ? "g1" : "u2";
            Activity chat = openConversation(type, target);
            JSONObject data = sendRedPacket(chat, type == ConversationType.GROUP ? 2 : 1, target, "恭喜 " + type);
            List<Message> messages = RongIMClient.getInstance().getMessages(type, target);
            RedZhuanMessage sent = (RedZhuanMessage) messages.get(messages.size() - 1).getContent();
            assertEquals(data.getString("redpacketId"), sent.getRedPackgeId());
            assertEquals("恭喜 " + type, sent.getRedPackgeDec());
            assertEquals("1.5", sent.getredpacketMoney());
            assertNotNull(findText(chat.getWindow().getDecorView(), "恭喜 " + type));
        }
    }

    @Test
    public void unverifiedUserGetsToastAndNoScreen() {
        UserManager.get().saveMyUser(new JSONObject().fluentPut("isVertify", false));
        Activity chat = openConversation(ConversationType.PRIVATE, "u2");
        findText(chat.getWindow().getDecorView(), "红包").performClick();
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void redPacketItemOpensDialogWhileUnopenedAndDetailsAfter() {
        Activity chat = openConversation(ConversationType.GROUP, "g2");
        sendRedPacket(chat, 2, "g2", "大吉");
        View item = itemOf(chat, "大吉");
        item.performClick();
        Intent dialog = next(chat);
        assertEquals(DialogOpenActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("g2", dialog.getStringExtra("chatTo"));

        Activity open = Robolectric.buildActivity(DialogOpenActivity.class, dialog).setup().get();
        open.findViewById(R.id.btn_open).performClick();
        Intent details = next(open);
        assertEquals(RedDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(RedDetailsActivity.class, details).setup().get();
        assertEquals("已领取 1.50 元", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());

        item.performClick();
        Intent again = next(chat);
        assertEquals(RedDetailsActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void senderOfAPrivatePacketSeesItsDetailsUnreceived() {
        Activity chat = openConversation(ConversationType.PRIVATE, "u3");
        sendRedPacket(chat, 1, "u3", "给你的");
        itemOf(chat, "给你的").performClick();
        Intent details = next(chat);
        assertEquals(RedDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(RedDetailsActivity.class, details).setup().get();
        assertEquals("未领取", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void zhuanPluginTransfersToTheChatPartner() {
        JSONObject partner = TestServer.start().store().find("users", "imId", "u8xjas");
        double before = partner.getDoubleValue("balance");
        Activity chat = openConversation(ConversationType.PRIVATE, "u8xjas");
        findText(chat.getWindow().getDecorView(), "转账").performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ZhuanzhangActivity pay = Robolectric.buildActivity(ZhuanzhangActivity.class, intent).setup().get();
        ((EditText) pay.findViewById(R.id.et_money)).setText("2");
        pay.findViewById(R.id.btn_send).performClick();
        TestServer.await(pay::isFinishing);
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        List<Message> messages = RongIMClient.getInstance().getMessages(ConversationType.PRIVATE, "u8xjas");
        assertTrue(messages.get(messages.size() - 1).getContent() instanceof ZhuanZhangMessage);
        assertNotNull(findText(chat.getWindow().getDecorView(), "[转账消息]"));
        assertEquals(before + 2, partner.getDoubleValue("balance"), 0.001);
    }

    @Test
    public void newMessageTypesSurviveEncodeDecodeAndParcel() throws Exception {
        MessageContent[] contents = {
                RedZhuanMessage.obtain("红包消息", "p1", "dec", "u9", "2.00"),
                ZhuanZhangMessage.obtain("3.00", "p2", "rent"),
                new RpTipMessage("{\"redPackgeId\":\"p3\",\"sendUserId\":\"u1\",\"sendUserName\":\"A\",\"receiveUserId\":\"u2\",\"receiveUserName\":\"B\",\"isBest\":\"1\"}"
                        .getBytes(StandardCharsets.UTF_8))};
        for (MessageContent content : contents) {
            String json = new String(content.encode(), StandardCharsets.UTF_8);
            MessageContent decoded = content.getClass().getConstructor(byte[].class).newInstance((Object) content.encode());
            assertEquals(json, new String(decoded.encode(), StandardCharsets.UTF_8));
            Parcel parcel = Parcel.obtain();
            content.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) content.getClass().getField("CREATOR").get(null);
            assertEquals(json, new String(((MessageContent) creator.createFromParcel(parcel)).encode(), StandardCharsets.UTF_8));
        }
        assertTrue(new String(contents[0].encode(), StandardCharsets.UTF_8).contains("u9"));
        assertEquals("1", ((RpTipMessage) contents[2]).getIsBest());
    }

    @Test
    public void inviteSmsGoesToTheNumbersWithTheInviteLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmsManager.sendInviteSMS(activity, Arrays.asList("123", "456"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + Uri.encode("123;456;"), sms.getDataString());
        assertEquals("123;456;", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").contains("userId=" + IMManager.getInstance().getCurrentId()));
    }

    private Activity openConversation(ConversationType type, String target) {
        RouteUtils.routeToConversationActivity(app, type, target, null);
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
    }

    /** Taps 红包, fills SendSingleRPActivity and hands its result back; returns the result's data. */
    private static JSONObject sendRedPacket(Activity chat, int chatType, String target, String text) {
        findText(chat.getWindow().getDecorView(), "红包").performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendSingleRPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chatType, intent.getIntExtra("chatType", 0));
        assertEquals(target, intent.getStringExtra("userId"));
        SendSingleRPActivity send = Robolectric.buildActivity(SendSingleRPActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.et_money)).setText("1.5");
        ((EditText) send.findViewById(R.id.et_content)).setText(text);
        send.findViewById(R.id.btn_send).performClick();
        TestServer.await(send::isFinishing);
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        return JSONObject.parseObject(shadowOf(send).getResultIntent().getStringExtra("data"));
    }

    /** The row frame (rc_content) of the message that shows the text. */
    private static View itemOf(Activity chat, String text) {
        View item = findText(chat.getWindow().getDecorView(), text);
        while (item.getId() != R.id.rc_content) {
            item = (View) item.getParent();
        }
        return item;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen the activity starts, once the server has answered. */
    private static Intent next(Activity activity) {
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
