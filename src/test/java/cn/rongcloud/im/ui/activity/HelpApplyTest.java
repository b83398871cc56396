/*
 * Drives the aid-application wizard through its steps and checks what the server's store receives.
 * Each test opens UserCenterHelpApplyActivity, taps a help type, answers the organisation picker
 * with a made-up activity result, and advances with the next button. It then reads the first
 * record of the aidApplies table. The store is shared with the screen, so a test that clears a
 * table, as checksStopTheWizard does with families, changes what the wizard loads. The checks on
 * refusals are the latest toast text and which step layout is visible.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.ServiceOrgResult;

/** The 申请援助 wizard against the stand-in server. */
public class HelpApplyTest extends AidScreens {
    /**
     * Every helper below reads this field, so each test assigns it first.
     */
    private UserCenterHelpApplyActivity wizard;

    /** The organisation picker answers with the organisations of these ids. */
    private void pickOrganisations(int... ids) {
        // The click must come first so that the picker's start-for-result intent exists to be
        // answered below.
        click(wizard, R.id.btn_select_org);
        ArrayList<ServiceOrgResult> picked = new ArrayList<>();
        for (int id : ids) {
            // Each id is looked up in the orgs table and converted through fastjson into a
            // ServiceOrgResult, keeping the argument order; (7, 9) gives two entries, which the
            // aged-care test expects back as "7,9".
            picked.add(JSON.parseObject(store.find("orgs", "id", id).toJSONString(), ServiceOrgResult.class));
        }
        // The picker screen is never run: its intent is taken and answered at once with RESULT_OK
        // and the list under the "OrgSelect" extra.
        Intent asked = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(wizard).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("OrgSelect", picked));
        // Lets the screen handle the result before the caller's next click.
        settle();
    }

    private boolean showing(int page) {
        return wizard.findViewById(page).getVisibility() == View.VISIBLE;
    }

    private JSONObject lastApplication() {
        // Index 0 is the application of the running test only because the table holds none before
        // it, as checksStopTheWizard asserts.
        return store.table("aidApplies").get(0);
    }

    @Test
    public void agedCareSendsOrganisationsAndTheFirstFamilyMember() {
        wizard = open(UserCenterHelpApplyActivity.class, null);
        // Waiting for one family row means the member whose id the wizard later sends ("6001") has
        // loaded before aged care is chosen.
        until(() -> rows(wizard, R.id.family_recyclerView) == 1);
        click(wizard, R.id.rl_button_helpOldage);
        pickOrganisations(7, 9);
        // The first next leaves the organisation step for the aged-care step, and the second one
        // submits.
        click(wizard, R.id.next);
        assertTrue(showing(R.id.step3_oldage));
        click(wizard, R.id.next);
        untilToast("提交申请成功");
        assertEquals("7,9", lastApplication().getString("orgId"));
        assertEquals("6001", lastApplication().getString("myfamilyId"));
        // After a successful submission the wizard opens the my-help list and finishes itself.
        assertEquals(UserCenterMyHelpActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void medicalSendsAmountPhotosAndRegion() {
        wizard = open(UserCenterHelpApplyActivity.class, null);
        // The points field is filled from the server; it shows "6000" here and is sent back as
        // "6000.0".
        until(() -> text(wizard, R.id.et_integral).equals("6000"));
        click(wizard, R.id.rl_button_helpMedical);
        pickOrganisations(12);
        click(wizard, R.id.next);
        assertTrue(showing(R.id.step3_medical));
        click(wizard, R.id.next);
        // The medical path has a fourth step for ID and bill photos and personal data that aged
        // care skips.
        assertTrue(showing(R.id.step4));

        click(wizard, R.id.iv_front);
        photo(wizard);
        click(wizard, R.id.iv_back);
        // photo answers the camera request and returns its intent; the back of the ID card is
        // asked for with content type "IDCardBack".
        assertEquals("IDCardBack", photo(wizard).getStringExtra("contentType"));
        click(wizard, R.id.iv_front_caseHistory);
        photo(wizard);
        click(wizard, R.id.iv_front_cashBill);
        photo(wizard);
        type(wizard, R.id.et_name, "张晓明");
        type(wizard, R.id.et_phone, "13800001577");
        type(wizard, R.id.et_idcard, "430104199001011234");
        type(wizard, R.id.et_address, "麓山南路1号");
        pickRegion(wizard);
        // Submission is tapped only after all four image fields are set, that is, after the four
        // uploads have answered.
        until(() -> wizard.image1 != null && wizard.image2 != null && wizard.image3 != null && wizard.image4 != null);
        click(wizard, R.id.next);
        untilToast("提交申请成功");

        JSONObject sent = lastApplication();
        assertEquals("医疗援助", sent.getString("help_type"));
        assertEquals("12", sent.getString("orgId"));
        assertEquals("6000.0", sent.getString("integral"));
        assertEquals("6088.5", sent.getString("amount"));
        assertEquals("北京市", sent.getString("province"));
        // Each of the four photo fields must carry a path that uploaded accepts.
        for (String photo : new String[]{"identityCard", "identityCard2", "caseHistory", "cashBill"}) {
            assertTrue(photo, uploaded(sent.getString(photo)));
        }
    }

    @Test
    public void checksStopTheWizard() {
        // With no family members, the aged-care step has no one to send.
        store.table("families").clear();
        wizard = open(UserCenterHelpApplyActivity.class, null);
        until(() -> !text(wizard, R.id.et_integral).isEmpty());
        click(wizard, R.id.rl_button_helpOldage);
        // Next without a chosen organisation shows "请选择机构" and keeps step 2 visible.
        click(wizard, R.id.next);
        assertEquals("请选择机构", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(R.id.step2));

        pickOrganisations(7);
        click(wizard, R.id.next);
        // The second next tries to submit without a family member and is refused before anything
        // is stored.
        click(wizard, R.id.next);
        assertEquals("请选择家人", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.table("aidApplies").size());

        // Two back taps walk from step 3 to the type choice, so medical can be picked in the same
        // wizard.
        click(wizard, R.id.back);
        click(wizard, R.id.back);
        click(wizard, R.id.rl_button_helpMedical);
        pickOrganisations(12);
        click(wizard, R.id.next);
        // 500 points is below the 1000 minimum, so the wizard refuses with that message and stays
        // on step3_medical.
        type(wizard, R.id.et_integral, "500");
        click(wizard, R.id.next);
        assertEquals("积分不足1000", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(R.id.step3_medical));
    }
}
