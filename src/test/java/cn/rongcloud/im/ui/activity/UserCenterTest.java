/*
 * Covers the user-centre screens: my applications, my family with the add-member form, and my team
 * with its statistics. The tests keep each screen's ActivityController so that pause and resume
 * run the screen's reload after the store changes. Rows are checked through the list's adapter
 * count, and shown also checks the child views on screen after layout. Forms are driven through
 * the shared helpers and checked by toast text and by the records that reach the store.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.rongcloud.im.R;

/** 我的援助, 我的家人 with 添加家人, 我的社区 and its statistics, against the stand-in server. */
public class UserCenterTest extends AidScreens {

    @Test
    public void myHelpShowsEmptyViewThenTheApplicationsOnResume() {
        // The controller is kept so that pause and resume can make the screen load again.
        ActivityController<UserCenterMyHelpActivity> controller = Robolectric.buildActivity(UserCenterMyHelpActivity.class).setup();
        UserCenterMyHelpActivity help = controller.get();
        // With no applications, the empty view is shown.
        until(() -> help.findViewById(R.id.tv_empty_view).getVisibility() == View.VISIBLE);

        JSONObject apply = new JSONObject();
        // userId is the logged-in account's imId, so the new record counts as this user's own
        // application.
        apply.fluentPut("id", "1").fluentPut("userId", store.account().getString("imId")).fluentPut("name", "张建国")
                .fluentPut("help_type", "医疗援助").fluentPut("integral", "1500").fluentPut("totalMoney", "4700.00")
                .fluentPut("status", 0).fluentPut("status_txt", "审核中").fluentPut("sh_remark", "");
        store.table("aidApplies").add(apply);
        // Pause then resume reloads the list and picks up the record just added.
        controller.pause().resume();
        until(() -> rows(help, R.id.recyclerView) == 1);
        assertEquals(View.GONE, help.findViewById(R.id.tv_empty_view).getVisibility());
        View first = row(help.findViewById(R.id.recyclerView), 0);
        assertEquals("张建国", text(first, R.id.tv_help_name));
        assertEquals("4700.00", text(first, R.id.tv_help_money));
        assertEquals("审核中", text(first, R.id.tv_help_status));
    }

    /** The rows the list shows on screen, after its layout. */
    private static int shown(Activity screen) {
        // Layout has to run first; the child count then shows rows still on screen even when the
        // adapter count is already 0.
        settle();
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount();
    }

    @Test
    public void familyDropsItsLastMemberWhenTheListComesBackEmpty() {
        ActivityController<UserCenterMyFamilyActivity> controller = Robolectric.buildActivity(UserCenterMyFamilyActivity.class).setup();
        until(() -> rows(controller.get(), R.id.recyclerView) == 1);
        assertEquals(1, shown(controller.get()));
        // Emptying the table and resuming checks that the last member row is removed, not left on
        // screen.
        store.table("families").clear();
        controller.pause().resume();
        until(() -> rows(controller.get(), R.id.recyclerView) == 0);
        assertEquals(0, shown(controller.get()));
    }

    @Test
    public void familyMemberAddedThroughTheFormShowsInTheList() {
        ActivityController<UserCenterMyFamilyActivity> controller = Robolectric.buildActivity(UserCenterMyFamilyActivity.class).setup();
        UserCenterMyFamilyActivity family = controller.get();
        until(() -> rows(family, R.id.recyclerView) == 1);
        assertEquals("张建国", text(row(family.findViewById(R.id.recyclerView), 0), R.id.tv_family_name));

        click(family, R.id.siv_setting_add_family);
        // The add button queues the form's intent, and the form is opened from that intent.
        FamilyActivity form = open(FamilyActivity.class, shadowOf(family).getNextStartedActivity());
        // The form checks the front ID photo before anything else.
        click(form, R.id.btn_summit);
        assertEquals("请拍摄身份证正面", ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_front);
        photo(form);
        click(form, R.id.iv_back);
        assertEquals("IDCardBack", photo(form).getStringExtra("contentType"));
        // Both image fields are set only after their uploads answer, so the next submit meets the
        // field check, not the photo check.
        until(() -> form.imageOne != null && form.imageTwo != null); // both photos uploaded
        type(form, R.id.et_name, "李秀英");
        click(form, R.id.btn_summit);
        // A name alone is not enough; relationship, phone, ID number and address are still
        // missing.
        assertEquals("请填写必要信息", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_relationship, "母亲");
        type(form, R.id.et_phone, "13900002222");
        type(form, R.id.et_idcard, "430104196001011234");
        type(form, R.id.et_address, "长沙市岳麓区");
        click(form, R.id.btn_summit);
        untilToast("添加成功");
        assertTrue(form.isFinishing());
        JSONObject added = store.find("families", "name", "李秀英");
        assertEquals("430104196001011234", added.getString("identityCardNO"));
        assertTrue(uploaded(added.getString("identityCard2")));

        controller.pause().resume();
        until(() -> rows(family, R.id.recyclerView) == 2);
        // The new member is the second row: relationship in the tag and phone number in the tips.
        View second = row(family.findViewById(R.id.recyclerView), 1);
        assertEquals("母亲", text(second, R.id.iv_family_tag));
        assertEquals("13900002222", text(second, R.id.iv_family_tips));
    }

    @Test
    public void teamListsMembersAndStatisticsTotalsThem() {
        UserCenterMyTeamActivity team = open(UserCenterMyTeamActivity.class, null);
        // The team is the set of stored members invited by the account's imId.
        List<JSONObject> members = store.findAll("team", "inviter", store.account().getString("imId"));
        until(() -> rows(team, R.id.recyclerView) == members.size());
        assertEquals(View.GONE, team.findViewById(R.id.tv_empty_view).getVisibility());
        assertEquals("推荐人数：" + members.get(0).getString("recommendTotal"), text(row(team.findViewById(R.id.recyclerView), 0), R.id.iv_myteam_recommend));

        click(team, R.id.siv_setting_myteam_statistics);
        UserCenterMyTeamStatisticsActivity statistics = open(UserCenterMyTeamStatisticsActivity.class, shadowOf(team).getNextStartedActivity());
        // The heading counts all members; with 3 invited it reads "邀请总人数(3)".
        until(() -> text(statistics, R.id.my_team_total).equals("邀请总人数(" + members.size() + ")"));
        assertTrue(text(row(statistics.findViewById(R.id.recyclerView), 0), R.id.iv_myteam_recommend).endsWith("人"));
    }
}
