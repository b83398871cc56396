/*
 * Shared base for the Robolectric screen tests. Before each test it starts the server through
 * TestServer, resets its store and signs in. It also offers helpers that fill and confirm dialogs,
 * find exact on-screen text, and play back QQ and WeChat share answers. The clicking helpers idle
 * the main looper afterwards, so posted work runs before the caller checks anything.
 */
package com.selrato.yichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.rongcloud.im.wxapi.WXEntryActivity;
import server.StubServer;
import testutil.TestServer;

/** The host's part for the yichat screens: the stand-in server, the signed-in account, QQ and WeChat answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class YichatTestBase {
    /**
     * Set again by signIn before each test; subclasses read server.store() to see what the
     * screens' requests changed.
     */
    protected static StubServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        // Resetting means each test starts from the store's initial data, so counts such as table
        // sizes begin at the same values every time.
        server.store().reset();
        TestServer.signIn();
    }

    /** Types the text into the latest dialog's input and taps 确定 (its negative button). */
    protected static void enter(String text) {
        // Only the most recent dialog is used, so the caller must open the dialog immediately
        // before calling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        // Both the AndroidX and the framework AlertDialog are handled; any other dialog type makes
        // the cast throw ClassCastException.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // Idling runs whatever the click posted, such as starting a request or showing a toast,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none.
     * enter then throws NullPointerException on a dialog with no input.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps choice i of the latest HTAlertDialog. */
    protected static void choose(int i) {
        // Items count from 0, so choose(2) taps the third entry of the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view on the activity's screen whose text is exactly text; fails if none shows. */
    protected static View shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case. The loop below therefore
        // keeps only a shown view whose text is exactly equal, and its cast assumes every match is
        // a TextView.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /** Runs the QQ share screen that the activity opened, taps word (分享 or 取消) there and hands its result back. */
    protected static void runQqShare(Activity activity, String word) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next activity started for result, which must be the QQ share intent, so
        // nothing else may have been started before it.
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(com.tencent.tauth.ShareActivity.class, share.intent).setup().get();
        shown(qq, word).performClick();
        // Feeds the share screen's result code and data back to the opening activity, as
        // onActivityResult would receive them.
        shadow.receiveResult(share.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat's answer to a share, as WeChat sends it to the app's WXEntryActivity. */
    protected static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The tests pass 0 for a completed share and -2 for one that ends in the failure toast.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The arguments name the app's WXEntryActivity as the target and carry the response
        // bundle.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=WECHAT_APP_ID";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts an activity, which Robolectric records rather than launches. The intent is
        // therefore taken from the application, and WXEntryActivity is built from it to run the
        // app's handling of the answer.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
