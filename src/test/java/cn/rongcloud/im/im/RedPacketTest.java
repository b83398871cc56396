/*
 * Drives the red packet, transfer, tip and invite flows end to end under Robolectric against
 * TestServer. A test opens ConversationActivity through RouteUtils and taps plugin buttons found
 * by their text. It builds each started screen from the captured intent and hands that screen's
 * result back to the chat, as the system would. openConversation, sendRedPacket, itemOf, findText
 * and next share these steps. Server replies arrive asynchronously, so each step that depends on
 * one waits through TestServer.await.
 */
package cn.rongcloud.im.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.message.RedZhuanMessage;
import cn.rongcloud.im.im.message.RpTipMessage;
import cn.rongcloud.im.im.message.ZhuanZhangMessage;
import cn.rongcloud.im.im.provider.RpTipMessageItemProvider;
import cn.rongcloud.im.sms.SmsManager;
import io.rong.imkit.conversation.ConversationActivity;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import testutil.TestServer;

/** The IM jobs in the stand-in conversation screen, as IMManager joins them at start. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * RouteUtils starts the chat on this Application, so the chat's intent is read from the
     * Application's shadow.
     */
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts signed in as the seeded account; the private packet test later
        // switches accounts with signIn(b) and signIn(a).
        TestServer.signIn();
    }

    @Test
    public void redPluginSendsTheCreatedPacketInPrivateAndGroupChats() {
        // The same flow runs twice; sendRedPacket checks that the send screen gets chatType 2 for
        // a group and 1 for a private chat.
        for (ConversationType type : Arrays.asList(ConversationType.PRIVATE, ConversationType.GROUP)) {
            String target = type == ConversationType.GROUP ? "g1" : "u2";
            Activity chat = openConversation(type, target);
            JSONObject data = sendRedPacket(chat, type == ConversationType.GROUP ? 2 : 1, target, "恭喜 " + type);
            List<Message> messages = RongIMClient.getInstance().getMessages(type, target);
            // The packet message is the last one in the conversation, because handing back the
            // send screen's result is what sends it.
            RedZhuanMessage sent = (RedZhuanMessage) messages.get(messages.size() - 1).getContent();
            assertEquals(data.getString("redpacketId"), sent.getRedPackgeId());
            assertEquals("恭喜 " + type, sent.getRedPackgeDec());
            // The message keeps the amount as typed, "1.5", while the details screen later shows
            // "1.50".
            assertEquals("1.5", sent.getredpacketMoney());
            assertNotNull(findText(chat.getWindow().getDecorView(), "恭喜 " + type));
        }
    }

    @Test
    public void unverifiedUserGetsToastAndNoScreen() {
        // A saved user whose isVertify is false makes the 红包 plugin refuse before it starts any
        // screen.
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
        // The click goes to the row frame, because itemOf walks up from the text to rc_content.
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
        // Opening the packet sent at 1.5 reports it as taken, with the amount shown to two
        // decimals.
        assertEquals("已领取 1.50 元", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());

        // After the packet is taken, the same row skips the open dialog and goes straight to the
        // details.
        item.performClick();
        Intent again = next(chat);
        assertEquals(RedDetailsActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void senderOfAPrivatePacketSeesItsDetailsUnreceived() {
        Activity chat = openConversation(ConversationType.PRIVATE, "u3");
        // The sender's own tap on a private packet goes straight to the details, with no open
        // dialog. The receiver has not taken it, so the status reads 未领取.
        sendRedPacket(chat, 1, "u3", "给你的");
        itemOf(chat, "给你的").performClick();
        Intent details = next(chat);
        assertEquals(RedDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(RedDetailsActivity.class, details).setup().get();
        assertEquals("未领取", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void zhuanPluginTransfersToTheChatPartner() {
        // The partner's stored record is read before paying so its balance can be compared after
        // the transfer.
        JSONObject partner = TestServer.start().store().find("users", "imId", "u8xjas");
        double before = partner.getDoubleValue("balance");
        Activity chat = openConversation(ConversationType.PRIVATE, "u8xjas");
        findText(chat.getWindow().getDecorView(), "转账").performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ZhuanzhangActivity pay = Robolectric.buildActivity(ZhuanzhangActivity.class, intent).setup().get();
        ((EditText) pay.findViewById(R.id.et_money)).setText("2");
        pay.findViewById(R.id.btn_send).performClick();
        // Sending waits for the server, and the screen finishes only once the transfer is done.
        TestServer.await(pay::isFinishing);
        // Handing the payment screen's result to the chat is what sends the ZhuanZhangMessage
        // checked next.
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        List<Message> messages = RongIMClient.getInstance().getMessages(ConversationType.PRIVATE, "u8xjas");
        assertTrue(messages.get(messages.size() - 1).getContent() instanceof ZhuanZhangMessage);
        assertNotNull(findText(chat.getWindow().getDecorView(), "[转账消息]"));
        assertEquals(before + 2, partner.getDoubleValue("balance"), 0.001);
    }

    @Test
    public void privatePacketReachesTheReceiverAndTakingItSendsTheTip() {
        JSONObject a = TestServer.start().store().account();
        // a is the seeded account and b is another seeded user found by phone; a sends the packet
        // to b's IM id.
        JSONObject b = TestServer.start().store().find("users", "phone", "13800001588");
        sendRedPacket(openConversation(ConversationType.PRIVATE, b.getString("imId")), 1, b.getString("imId"), "给你的红包");

        // From here the test acts as b, opening b's chat with a through the Application, as
        // openConversation does.
        TestServer.signIn(b);
        RouteUtils.routeToConversationActivity(app, ConversationType.PRIVATE, a.getString("imId"), null);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        itemOf(chat.get(), "给你的红包").performClick();
        Intent dialog = next(chat.get());
        assertEquals(DialogOpenActivity.class.getName(), dialog.getComponent().getClassName());
        Activity open = Robolectric.buildActivity(DialogOpenActivity.class, dialog).setup().get();
        open.findViewById(R.id.btn_open).performClick();
        next(open);
        // Pausing and resuming the chat makes it show the tip that taking the packet added.
        chat.pause().resume();
        assertNotNull(findText(chat.get().getWindow().getDecorView(), "我领取了\"" + a.getString("nick") + "\"的"));

        TestServer.signIn(a);
        Activity mine = openConversation(ConversationType.PRIVATE, b.getString("imId"));
        // On a's side the tip text is followed by the 红包 link in rc_edit, a sibling under the same
        // parent.
        View tip = (View) findText(mine.getWindow().getDecorView(), "\"" + b.getString("nick") + "\"领取了我的").getParent();
        TextView link = tip.findViewById(R.id.rc_edit);
        assertEquals("红包", link.getText().toString());
        link.performClick();
        assertEquals(RedDetailsActivity.class.getName(), next(mine).getComponent().getClassName());
    }

    /** A tip row rebound, as the list recycles rows, to a 运气王 or an id-less tip keeps nothing of the earlier tip. */
    @Test
    public void reboundTipRowKeepsNoEarlierPacketLink() {
        // One holder is rebound to different tips to check that each bind sets or clears every
        // field itself.
        TipRows rows = new TipRows();
        ViewHolder holder = rows.create(new FrameLayout(app));
        TextView msg = holder.getView(R.id.rc_msg);
        TextView link = holder.getView(R.id.rc_edit);
        // A tip with sendUserId gets the 红包 link.
        rows.bind(holder, "{\"redPackgeId\":\"p1\",\"sendUserId\":\"x\",\"receiveUserName\":\"乙\"}");
        assertEquals("红包", link.getText().toString());
        // isBest "1" turns the row into the 运气王 line, with the link emptied and its click listener
        // gone.
        rows.bind(holder, "{\"redPackgeId\":\"p2\",\"receiveUserName\":\"乙\",\"isBest\":\"1\"}");
        assertEquals("乙是运气王", msg.getText().toString());
        assertEquals("", link.getText().toString());
        assertFalse(link.hasOnClickListeners());
        rows.bind(holder, "{\"redPackgeId\":\"p1\",\"sendUserId\":\"x\",\"receiveUserName\":\"乙\"}");
        // An empty tip after a linked one leaves both texts blank and no listener.
        rows.bind(holder, "{}");
        assertEquals("", msg.getText().toString() + link.getText());
        assertFalse(link.hasOnClickListeners());
    }

    @Test
    public void inviteSmsGoesToTheNumbersWithTheInviteLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmsManager.sendInviteSMS(activity, Arrays.asList("123", "456"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Each number is followed by ";", so "123" and "456" give "123;456;", which is URL-encoded
        // in the smsto URI and sent plain in the address extra.
        assertEquals("smsto:" + Uri.encode("123;456;"), sms.getDataString());
        assertEquals("123;456;", sms.getStringExtra("address"));
        // The invite text carries the signed-in user's IM id in its link.
        assertTrue(sms.getStringExtra("sms_body").contains("userId=" + IMManager.getInstance().getCurrentId()));
    }

    private Activity openConversation(ConversationType type, String target) {
        RouteUtils.routeToConversationActivity(app, type, target, null);
        // visible() attaches the window, so findText and performClick reach the rendered rows.
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
    }

    /** Taps 红包, fills SendSingleRPActivity and hands its result back; returns the result's data. */
    private static JSONObject sendRedPacket(Activity chat, int chatType, String target, String text) {
        findText(chat.getWindow().getDecorView(), "红包").performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendSingleRPActivity.class.getName(), intent.getComponent().getClassName());
        // chatType defaults to 0 here, so a missing extra fails against both 1 and 2.
        assertEquals(chatType, intent.getIntExtra("chatType", 0));
        assertEquals(target, intent.getStringExtra("userId"));
        SendSingleRPActivity send = Robolectric.buildActivity(SendSingleRPActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.et_money)).setText("1.5");
        ((EditText) send.findViewById(R.id.et_content)).setText(text);
        send.findViewById(R.id.btn_send).performClick();
        // The screen finishes only after the server has created the packet, so its result intent
        // is set by then.
        TestServer.await(send::isFinishing);
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        // The send screen's result carries the created packet as JSON in "data"; the first test
        // compares its redpacketId with the message.
        return JSONObject.parseObject(shadowOf(send).getResultIntent().getStringExtra("data"));
    }

    /** The row frame (rc_content) of the message that shows the text. */
    private static View itemOf(Activity chat, String text) {
        View item = findText(chat.getWindow().getDecorView(), text);
        // The text must sit inside a row whose ancestor has id rc_content; the walk goes up one
        // parent at a time until it finds it.
        while (item.getId() != R.id.rc_content) {
            item = (View) item.getParent();
        }
        return item;
    }

    private static View findText(View view, String text) {
        // contentEquals needs the whole text to match, not a part of it. The search is depth-first
        // in child order, returns the first match and returns null when nothing matches.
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

    /** Binds tips into one row as the list does when it recycles rows. */
    private static class TipRows extends RpTipMessageItemProvider {
        ViewHolder create(ViewGroup parent) {
            // View type 0 is passed as the provider's only row type.
            return onCreateMessageContentViewHolder(parent, 0);
        }

        void bind(ViewHolder holder, String json) {
            RpTipMessage tip = new RpTipMessage(json.getBytes(StandardCharsets.UTF_8));
            // The tip is wrapped in a private message to u2. The null and 0 arguments leave out
            // the list context, which bind does not use here.
            bindMessageContentViewHolder(holder, null, tip, new UiMessage(Message.obtain("u2", ConversationType.PRIVATE, tip)), 0, null, null);
        }
    }

    /** The next screen the activity starts, once the server has answered. */
    private static Intent next(Activity activity) {
        // peek leaves the intent queued and get then removes it, so the next call sees the
        // following start.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
