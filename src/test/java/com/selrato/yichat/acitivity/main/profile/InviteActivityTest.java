/*
 * Checks InviteActivity's invite code: shown from the signed-in user's data, copied to the
 * clipboard, and used by buttons that open the invite screens and a WeChat share. The second test
 * blanks the stored code, so the screen must fetch it from the server, keep it in UserManager and
 * still copy it.
 */
package com.selrato.yichat.acitivity.main.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestServer.await;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.data.UserManager;
import com.selrato.yichat.YichatTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;

public class InviteActivityTest extends YichatTestBase {

    @Test
    public void showsCopiesAndSharesTheInviteCode() {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // No wait is needed here, because the code is on screen as soon as setup returns.
        assertEquals("ZH1577", ((TextView) activity.findViewById(R.id.tv_myinvite)).getText().toString());
        activity.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZH1577", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_my_invite).performClick();
        assertEquals(InviteListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_invite_me).performClick();
        assertEquals(InviteSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_my_invitelink).performClick();
        // Choice 1 of this share menu leads to WeChat, whose answer weChatAnswers supplies.
        choose(1);
        weChatAnswers(0);
        await(() -> "分享到微信成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fetchesKeepsAndCopiesACodeNotYetKnown() {
        // With an empty ucode the screen asks the server, so the code text fills asynchronously.
        UserManager.get().saveMyUser(new JSONObject().fluentPut("ucode", ""));
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.tv_myinvite);
        await(() -> code.getText().length() > 0);
        assertEquals("ZH1577", code.getText().toString());
        // The fetched code is also saved, so UserManager returns it afterwards.
        assertEquals("ZH1577", UserManager.get().getMyInVite());
        activity.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZH1577", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
