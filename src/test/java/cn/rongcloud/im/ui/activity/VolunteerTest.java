/*
 * Fills the volunteer form, checks each refusal in order, submits, and then reopens the screen
 * twice to check how it shows the stored application. The second opening shows the pending status
 * with no submit button. The third opening, after the stored record's status is set to 2, offers a
 * visible resubmit button.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;

/** 志愿者申请 against the stand-in server. */
public class VolunteerTest extends AidScreens {

    @Test
    public void applicationPassesChecksUploadsAndShowsItsStatus() {
        VolunteerActivity form = open(VolunteerActivity.class, null);
        // A first-time applicant sees no status field.
        assertEquals(View.GONE, form.findViewById(R.id.et_status).getVisibility());
        // The refusals come in a fixed order: front photo, back photo, then the required fields.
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
        pickRegion(form);
        click(form, R.id.btn_summit);
        untilToast("申请成功");
        assertTrue(form.isFinishing());
        JSONObject sent = store.find("volunteers", "name", "张晓明");
        assertEquals("北京市", sent.getString("province"));
        assertEquals("东城区", sent.getString("area"));
        assertTrue(uploaded(sent.getString("identityCard")));

        // A new screen loads the stored application, shows it as pending, hides the submit button
        // and fills in the volunteer number.
        VolunteerActivity again = open(VolunteerActivity.class, null);
        until(() -> text(again, R.id.et_status).equals("审核中"));
        assertEquals(View.GONE, again.findViewById(R.id.btn_summit).getVisibility());
        assertEquals("ZYZ1577", text(again, R.id.et_volunteer_num));

        // Changing the stored record takes effect the next time the screen loads.
        sent.put("status", 2);
        VolunteerActivity rejected = open(VolunteerActivity.class, null);
        Button resend = rejected.findViewById(R.id.btn_summit);
        until(() -> resend.getText().toString().equals("重新提交"));
        assertEquals(View.VISIBLE, resend.getVisibility());
    }
}
