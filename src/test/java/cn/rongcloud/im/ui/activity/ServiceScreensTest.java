/*
 * Covers the service home, the organisation list, its detail screen and the organisation picker,
 * all fed from the shared store. The list and the picker load nothing until a location fix
 * arrives, so most tests call fix before waiting on rows. Started screens are checked through the
 * intents they queue, and results are forwarded by hand from screens built on those intents.
 * moreOrganisations adds copies of a stored organisation so that paging and the picker's
 * four-organisation limit can be reached.
 */
package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.unionpay.uppay.PayActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.model.XWebBean;

/** Service home, the organisation list, its detail and the organisation picker, against the stand-in server. */
public class ServiceScreensTest extends AidScreens {

    /**
     * Puts the type in the "etype" extra, which both screens read; the tests use "yanglao" for
     * aged care and "yiliao" for medical.
     */
    private static <T extends Activity> T open(Class<T> screen, String etype) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("etype", etype));
    }

    /** Adds aged-care organisations beside Changsha's, so that the list has more than one page. */
    private void moreOrganisations(int count) {
        // Copies of the first organisation keep its type and position and get ids from 100; 22
        // copies take ids 100 to 121.
        List<JSONObject> orgs = store.table("orgs");
        for (int i = 0; i < count; i++) {
            // The clone must happen before fluentPut so that the stored first organisation keeps
            // its own id.
            orgs.add(((JSONObject) orgs.get(0).clone()).fluentPut("id", 100 + i));
        }
    }

    /** The picker of this type after the first fix, with its rows loaded. */
    private ServiceOrgSelectActivity picker(String etype, int rows) {
        ServiceOrgSelectActivity picker = open(ServiceOrgSelectActivity.class, etype);
        // The picker lists nothing before a fix, so the fix comes before waiting for the expected
        // row count.
        fix(28.1782, 112.9388);
        until(() -> rows(picker, R.id.recyclerView) == rows);
        return picker;
    }

    /** Searches a keyword no organisation has, on a screen that shows rows, and waits for the list to show none. */
    private static void searchFindsNothing(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waiting for rows first keeps a list that never loaded from passing as an empty search
        // result.
        until(() -> list.getChildCount() > 0);
        type(screen, R.id.et_search_keyword, "无此机构");
        click(screen, R.id.iv_org_search);
        until(() -> list.getChildCount() == 0);
    }

    private static List<ServiceOrgResult> chosen(ServiceOrgSelectActivity picker) {
        // The picker hands its choice back by finishing with a result intent whose "OrgSelect"
        // extra holds the list.
        assertTrue(picker.isFinishing());
        return (List<ServiceOrgResult>) shadowOf(picker).getResultIntent().getSerializableExtra("OrgSelect");
    }

    @Test
    public void homeShowsBannerAndNoticeAndOpensItsTargets() {
        ServiceHomeActivity home = open(ServiceHomeActivity.class, (Intent) null);
        JSONObject notice = store.record("notice");
        until(() -> notice.getString("title").equals(text(home, R.id.tv_content)));
        Banner banner = home.findViewById(R.id.banner);
        until(() -> banner.getAdapter() != null);
        // getRealCount counts the banner items without the looping copies, so it should equal the
        // stored banners.
        assertEquals(store.table("banners").size(), ((BannerAdapter<?, ?>) banner.getAdapter()).getRealCount());

        click(home, R.id.tv_content);
        // Tapping the notice opens a web screen whose bean carries the notice link and a script to
        // run after loading.
        XWebBean web = shadowOf(home).getNextStartedActivity().getParcelableExtra("web");
        assertEquals(notice.getString("linkUrl"), web.webUrl);
        assertTrue(web.loadJs.startsWith("javascript:"));

        click(home, R.id.siv_setting_oldage);
        assertEquals("yanglao", shadowOf(home).getNextStartedActivity().getStringExtra("etype"));
        click(home, R.id.siv_setting_medical);
        assertEquals("yiliao", shadowOf(home).getNextStartedActivity().getStringExtra("etype"));

        // The pay screen starts in the screen's mode (01) and answers unpaid under pay_result.
        click(home, R.id.siv_setting_uppay);
        Intent pay = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("01", pay.getStringExtra("mode"));
        // The pay screen is built from the queued intent and its result is fed back to home, the
        // way the system would return it.
        Activity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        shadowOf(home).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        assertEquals("cancel", shadowOf(payScreen).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void organisationListFollowsTheFixAndOpensDetailMapAndPhone() {
        ServiceOrgActivity list = open(ServiceOrgActivity.class, "yanglao");
        // No rows before a fix.
        assertEquals(0, rows(list, R.id.recyclerView));
        JSONObject nearest = store.find("orgs", "id", 9);
        // Fixing at organisation 9's own position makes it the nearest, so it is row 0 of the
        // three aged-care rows, at a distance of 0 km.
        fix(nearest.getDoubleValue("latitude"), nearest.getDoubleValue("longitude"));
        until(() -> rows(list, R.id.recyclerView) == 3);
        View first = row(list.findViewById(R.id.recyclerView), 0);
        assertEquals(nearest.getString("name"), text(first, R.id.tv_org_name));
        assertEquals(nearest.getString("address"), text(first, R.id.iv_org_tips));
        assertEquals(nearest.getString("egroup"), text(first, R.id.iv_org_tag));
        assertEquals("距离:0KM", text(first, R.id.tv_org_distance));

        first.findViewById(R.id.tv_org_name).performClick();
        ServiceOrgDetailActivity shown = open(ServiceOrgDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(nearest.getString("profile"), text(shown, R.id.tv_org_content));
        assertEquals(nearest.getString("addtime"), text(shown, R.id.tv_add_time));

        first.findViewById(R.id.button_org_map).performClick();
        // The map address puts longitude before latitude, each with four decimals.
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString().startsWith("https://uri.amap.com/marker?position=112.9870,28.1124"));
        first.findViewById(R.id.button_org_phone).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + nearest.getString("tel"), dial.getDataString());

        // The keyword search narrows the list to one row.
        type(list, R.id.et_search_keyword, "北京");
        click(list, R.id.iv_org_search);
        until(() -> rows(list, R.id.recyclerView) == 1);
    }

    @Test
    public void nextPageAppendsAndRefreshReplaces() throws Exception {
        // 3 stored aged-care organisations plus 22 copies make 25: a first page of 20, then 5
        // more.
        moreOrganisations(22);
        ServiceOrgActivity list = open(ServiceOrgActivity.class, "yanglao");
        fix(28.1782, 112.9388);
        until(() -> rows(list, R.id.recyclerView) == 20);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).smoothScrollToPosition(19);
        until(() -> rows(list, R.id.recyclerView) == 25);

        // The listener is private in SwipeRefreshLayout, so it is read by reflection and called as
        // a pull gesture would call it.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(list.findViewById(R.id.swipyrefresh))).onRefresh();
        // A refresh reloads page one and replaces the rows, so 25 falls back to 20.
        until(() -> rows(list, R.id.recyclerView) == 20);
    }

    @Test
    public void aSearchThatFindsNothingEmptiesTheListAndThePicker() {
        ServiceOrgActivity list = open(ServiceOrgActivity.class, "yanglao");
        fix(28.1782, 112.9388);
        searchFindsNothing(list);
        // The medical picker lists 3 rows before its search.
        searchFindsNothing(picker("yiliao", 3));
    }

    @Test
    public void closedListAndPickerStopLocating() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Each screen is created and destroyed in turn, and no location update listener may remain
        // afterwards.
        for (Class<? extends Activity> screen : List.of(ServiceOrgActivity.class, ServiceOrgSelectActivity.class)) {
            Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("etype", "yanglao")).setup().destroy();
            assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        }
    }

    @Test
    public void agedCarePickerTakesFourAndRefusesAFifth() {
        // Two copies bring the aged-care rows to 5, one more than the picker allows.
        moreOrganisations(2);
        ServiceOrgSelectActivity picker = picker("yanglao", 5);
        for (int i = 0; i < 5; i++) {
            row(picker.findViewById(R.id.recyclerView), i).findViewById(R.id.rl_org_item).performClick();
        }
        // The fifth tap is refused with the four-organisation toast, and only four stay chosen.
        assertEquals("选择机构不能大于4家", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.btn_select_org);
        assertEquals(4, chosen(picker).size());
    }

    @Test
    public void medicalPickerReturnsTheTappedOrganisation() {
        ServiceOrgSelectActivity picker = picker("yiliao", 3);
        // In the medical picker a single tap is enough: it finishes at once with just that
        // organisation.
        row(picker.findViewById(R.id.recyclerView), 1).findViewById(R.id.rl_org_item).performClick();
        assertEquals(1, chosen(picker).size());
        assertEquals("yiliao", chosen(picker).get(0).getEtype());
    }
}
