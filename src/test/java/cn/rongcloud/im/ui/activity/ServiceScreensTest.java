package cn.rongcloud.im.ui.activity;

import static cn.rongcloud.im.ui.activity.AidTests.click;
import static cn.rongcloud.im.ui.activity.AidTests.fix;
import static cn.rongcloud.im.ui.activity.AidTests.open;
import static cn.rongcloud.im.ui.activity.AidTests.row;
import static cn.rongcloud.im.ui.activity.AidTests.rows;
import static cn.rongcloud.im.ui.activity.AidTests.settle;
import static cn.rongcloud.im.ui.activity.AidTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.rongcloud.im.R;
import com.unionpay.uppay.PayActivity;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.model.XWebBean;
import server.Store;

/** Service home, the organisation list, its detail and the organisation picker, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
    private Store store;

    @Before
    public void signIn() {
        store = AidTests.signIn();
    }

    @After
    public void reset() throws Exception {
        store.reset();
    }

    private static Intent etype(Class<?> screen, String etype) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("etype", etype);
    }

    /** Adds aged-care organisations beside Changsha's, so that the list has more than one page. */
    private void moreOrganisations(int count) {
        List<JSONObject> orgs = store.table("orgs");
        for (int i = 0; i < count; i++) {
            JSONObject org = (JSONObject) orgs.get(0).clone();
            org.put("id", 100 + i);
            org.put("name", "测试养老院" + i);
            orgs.add(org);
        }
    }

    @Test
    public void homeShowsBannerAndNoticeAndOpensItsTargets() {
        ServiceHomeActivity home = open(ServiceHomeActivity.class, null);
        Banner banner = home.findViewById(R.id.banner);
        assertEquals(store.table("banners").size(), ((BannerAdapter<?, ?>) banner.getAdapter()).getRealCount());
        JSONObject notice = store.record("notice");
        assertEquals(notice.getString("title"), text(home.getWindow().getDecorView(), R.id.tv_content));

        click(home, R.id.tv_content);
        XWebBean web = shadowOf(home).getNextStartedActivity().getParcelableExtra("web");
        assertEquals(notice.getString("linkUrl"), web.webUrl);
        assertTrue(web.loadJs.startsWith("javascript:"));

        click(home, R.id.siv_setting_oldage);
        assertEquals("yanglao", shadowOf(home).getNextStartedActivity().getStringExtra("etype"));
        click(home, R.id.siv_setting_medical);
        assertEquals("yiliao", shadowOf(home).getNextStartedActivity().getStringExtra("etype"));

        // The pay stand-in answers unpaid; its answer comes back under pay_result.
        click(home, R.id.siv_setting_uppay);
        Intent pay = shadowOf(home).peekNextStartedActivityForResult().intent;
        AidTests.answer(home, org.robolectric.Robolectric.buildActivity(PayActivity.class, pay).setup().get());
    }

    @Test
    public void organisationListFollowsTheFixAndOpensDetailMapAndPhone() {
        ServiceOrgActivity list = open(ServiceOrgActivity.class, etype(ServiceOrgActivity.class, "yanglao"));
        assertEquals(0, rows(list, R.id.recyclerView));
        JSONObject nearest = store.find("orgs", "id", 9);
        fix(nearest.getDoubleValue("latitude"), nearest.getDoubleValue("longitude"));
        assertEquals(3, rows(list, R.id.recyclerView));
        View first = row(list.findViewById(R.id.recyclerView), 0);
        assertEquals(nearest.getString("name"), text(first, R.id.tv_org_name));
        assertEquals(nearest.getString("address"), text(first, R.id.iv_org_tips));
        assertEquals(nearest.getString("egroup"), text(first, R.id.iv_org_tag));
        assertEquals("距离:0KM", text(first, R.id.tv_org_distance));
        // 北京 is over a thousand kilometres away.
        assertTrue(text(row(list.findViewById(R.id.recyclerView), 2), R.id.tv_org_distance).matches("距离:1\\d{3}KM"));

        first.findViewById(R.id.tv_org_name).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        ServiceOrgDetailActivity shown = open(ServiceOrgDetailActivity.class, detail);
        assertEquals(nearest.getString("profile"), text(shown.getWindow().getDecorView(), R.id.tv_org_content));
        assertEquals(nearest.getString("addtime"), text(shown.getWindow().getDecorView(), R.id.tv_add_time));

        first.findViewById(R.id.button_org_map).performClick();
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString().startsWith("https://uri.amap.com/marker?position=112.9870,28.1124"));
        first.findViewById(R.id.button_org_phone).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + nearest.getString("tel"), dial.getDataString());

        AidTests.type(list, R.id.et_search_keyword, "北京");
        click(list, R.id.iv_org_search);
        assertEquals(1, rows(list, R.id.recyclerView));
    }

    @Test
    public void nextPageAppendsAndRefreshReplaces() throws Exception {
        moreOrganisations(22);
        ServiceOrgActivity list = open(ServiceOrgActivity.class, etype(ServiceOrgActivity.class, "yanglao"));
        fix(28.1782, 112.9388);
        assertEquals(20, rows(list, R.id.recyclerView));

        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        recycler.smoothScrollToPosition(19);
        settle();
        assertEquals(25, rows(list, R.id.recyclerView));

        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(list.findViewById(R.id.swipyrefresh))).onRefresh();
        settle();
        assertEquals(20, rows(list, R.id.recyclerView));
    }

    @Test
    public void agedCarePickerTakesFourAndRefusesAFifth() {
        moreOrganisations(2);
        ServiceOrgSelectActivity picker = open(ServiceOrgSelectActivity.class, etype(ServiceOrgSelectActivity.class, "yanglao"));
        fix(28.1782, 112.9388);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < 5; i++) {
            row(list, i).findViewById(R.id.rl_org_item).performClick();
        }
        assertEquals("选择机构不能大于4家", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.btn_select_org);
        assertTrue(picker.isFinishing());
        List<ServiceOrgResult> chosen = (List<ServiceOrgResult>) shadowOf(picker).getResultIntent().getSerializableExtra("OrgSelect");
        assertEquals(4, chosen.size());
    }

    @Test
    public void medicalPickerReturnsTheTappedOrganisation() {
        ServiceOrgSelectActivity picker = open(ServiceOrgSelectActivity.class, etype(ServiceOrgSelectActivity.class, "yiliao"));
        fix(28.1782, 112.9388);
        row(picker.findViewById(R.id.recyclerView), 1).findViewById(R.id.rl_org_item).performClick();
        assertTrue(picker.isFinishing());
        List<ServiceOrgResult> chosen = (List<ServiceOrgResult>) shadowOf(picker).getResultIntent().getSerializableExtra("OrgSelect");
        assertEquals(1, chosen.size());
        assertEquals("yiliao", chosen.get(0).getEtype());
    }
}
