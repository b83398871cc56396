package cn.rongcloud.im.ui.activity;

import static cn.rongcloud.im.ui.activity.AidTests.click;
import static cn.rongcloud.im.ui.activity.AidTests.open;
import static cn.rongcloud.im.ui.activity.AidTests.photo;
import static cn.rongcloud.im.ui.activity.AidTests.text;
import static cn.rongcloud.im.ui.activity.AidTests.type;
import static cn.rongcloud.im.ui.activity.AidTests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;
import server.Store;

/** 志愿者申请 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest {
    private Store store;

    @Before
    public void signIn() {
        store = AidTests.signIn();
    }

    @After
    public void reset() throws Exception {
        store.reset();
    }

    @Test
    public void applicationPassesChecksUploadsAndShowsItsStatus() {
        VolunteerActivity form = open(VolunteerActivity.class, null);
        assertEquals(View.GONE, form.findViewById(R.id.et_status).getVisibility());
        click(form, R.id.btn_summit);
        assertEquals("请拍摄身份证正面", ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_front);
        photo(form);
        click(form, R.id.btn_summit);
        assertEquals("请拍摄身份证反面", ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_back);
        photo(form);
        click(form, R.id.btn_summit);
        assertEquals("请填写必要信息", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_name, "张晓明");
        type(form, R.id.et_phone, "13800001577");
        type(form, R.id.et_idcard, "430104199001011234");
        type(form, R.id.et_address, "麓山南路1号");
        type(form, R.id.et_volunteer_num, "ZYZ1577");
        click(form, R.id.et_city);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form, R.id.btn_summit);
        untilToast("申请成功");
        assertTrue(form.isFinishing());
        JSONObject sent = store.find("volunteers", "name", "张晓明");
        assertEquals("北京市", sent.getString("province"));
        assertEquals("东城区", sent.getString("area"));
        assertTrue(store.objects.containsKey(sent.getString("identityCard").substring(sent.getString("identityCard").lastIndexOf('/') + 1)));

        VolunteerActivity again = open(VolunteerActivity.class, null);
        assertEquals("审核中", text(again.getWindow().getDecorView(), R.id.et_status));
        assertEquals(View.GONE, again.findViewById(R.id.btn_summit).getVisibility());
        assertEquals("ZYZ1577", text(again.getWindow().getDecorView(), R.id.et_volunteer_num));

        sent.put("status", 2);
        VolunteerActivity rejected = open(VolunteerActivity.class, null);
        Button resend = rejected.findViewById(R.id.btn_summit);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals("重新提交", resend.getText().toString());
    }
}
