package cn.rongcloud.im.ui.activity;

import static cn.rongcloud.im.ui.activity.AidTests.click;
import static cn.rongcloud.im.ui.activity.AidTests.open;
import static cn.rongcloud.im.ui.activity.AidTests.photo;
import static cn.rongcloud.im.ui.activity.AidTests.row;
import static cn.rongcloud.im.ui.activity.AidTests.rows;
import static cn.rongcloud.im.ui.activity.AidTests.settle;
import static cn.rongcloud.im.ui.activity.AidTests.text;
import static cn.rongcloud.im.ui.activity.AidTests.type;
import static cn.rongcloud.im.ui.activity.AidTests.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.R;
import server.Store;

/** 我的援助, 我的家人 with 添加家人, 我的社区 and its statistics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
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
    public void myHelpShowsEmptyViewThenTheApplicationsOnResume() {
        ActivityController<UserCenterMyHelpActivity> controller = Robolectric.buildActivity(UserCenterMyHelpActivity.class).setup();
        settle();
        UserCenterMyHelpActivity help = controller.get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_empty_view).getVisibility());

        JSONObject apply = new JSONObject();
        apply.fluentPut("id", "1").fluentPut("userId", store.account().getString("imId")).fluentPut("name", "张建国")
                .fluentPut("help_type", "医疗援助").fluentPut("integral", "1500").fluentPut("totalMoney", "4700.00")
                .fluentPut("status", 0).fluentPut("status_txt", "审核中").fluentPut("sh_remark", "");
        store.table("aidApplies").add(apply);
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, help.findViewById(R.id.tv_empty_view).getVisibility());
        View first = row(help.findViewById(R.id.recyclerView), 0);
        assertEquals("张建国", text(first, R.id.tv_help_name));
        assertEquals("4700.00", text(first, R.id.tv_help_money));
        assertEquals("审核中", text(first, R.id.tv_help_status));
    }

    @Test
    public void familyMemberAddedThroughTheFormShowsInTheList() {
        ActivityController<UserCenterMyFamilyActivity> controller = Robolectric.buildActivity(UserCenterMyFamilyActivity.class).setup();
        settle();
        UserCenterMyFamilyActivity family = controller.get();
        assertEquals(1, rows(family, R.id.recyclerView));
        assertEquals("张建国", text(row(family.findViewById(R.id.recyclerView), 0), R.id.tv_family_name));

        click(family, R.id.siv_setting_add_family);
        FamilyActivity form = open(FamilyActivity.class, shadowOf(family).getNextStartedActivity());
        click(form, R.id.btn_summit);
        assertEquals("请拍摄身份证正面", ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_front);
        photo(form);
        click(form, R.id.iv_back);
        assertEquals("IDCardBack", photo(form).getStringExtra("contentType"));
        type(form, R.id.et_name, "李秀英");
        click(form, R.id.btn_summit);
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
        assertTrue(store.objects.containsKey(added.getString("identityCard2").substring(added.getString("identityCard2").lastIndexOf('/') + 1)));

        controller.pause().resume();
        settle();
        assertEquals(2, rows(family, R.id.recyclerView));
        View second = row(family.findViewById(R.id.recyclerView), 1);
        assertEquals("母亲", text(second, R.id.iv_family_tag));
        assertEquals("13900002222", text(second, R.id.iv_family_tips));
    }

    @Test
    public void teamListsMembersAndStatisticsTotalsThem() {
        UserCenterMyTeamActivity team = open(UserCenterMyTeamActivity.class, null);
        int members = store.findAll("team", "inviter", store.account().getString("imId")).size();
        assertEquals(members, rows(team, R.id.recyclerView));
        assertEquals(View.GONE, team.findViewById(R.id.tv_empty_view).getVisibility());
        JSONObject first = store.findAll("team", "inviter", store.account().getString("imId")).get(0);
        assertEquals("推荐人数：" + first.getString("recommendTotal"), text(row(team.findViewById(R.id.recyclerView), 0), R.id.iv_myteam_recommend));

        click(team, R.id.siv_setting_myteam_statistics);
        UserCenterMyTeamStatisticsActivity statistics = open(UserCenterMyTeamStatisticsActivity.class, shadowOf(team).getNextStartedActivity());
        assertEquals("邀请总人数(" + members + ")", text(statistics.getWindow().getDecorView(), R.id.my_team_total));
        assertTrue(text(row(statistics.findViewById(R.id.recyclerView), 0), R.id.iv_myteam_recommend).endsWith("人"));
    }
}
