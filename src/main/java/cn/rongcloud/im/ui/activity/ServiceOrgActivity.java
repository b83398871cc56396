/*
 * Lists service organisations of the type named by the "etype" extra, near the device's location.
 * Locating starts at the end of onCreate, and the first successful fix stores the coordinates,
 * resets curpage to 1, calls search and stops the client, so the first request waits for a fix.
 * search sends the type, paging values, typed keyword and coordinates to ZhServiceOrgViewModel.
 * Its observer replaces or extends serviceOrgResultList, which OrgAdapter renders directly.
 * Refresh, search and location taps start again from page 1, and scrolling to the last row asks
 * for the next page.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhServiceOrgViewModel;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrato.yichat.acitivity.main.wallet.VpSwipeRefreshLayout;
import com.selrato.yichat.utils.MapUtils;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrgActivity extends TitleBaseActivity implements View.OnClickListener {

    private ZhServiceOrgViewModel zhServiceOrgViewModel;

    private ImageView iv_location;
    private ImageView iv_org_search;
    private EditText et_search_keyword;
    private RecyclerView recyclerView;
    private OrgAdapter adapter;
    private VpSwipeRefreshLayout swipyRefreshLayout;

    /**
     * Overwritten in onCreate by the "etype" extra, and sent unchanged with every request.
     */
    private String etype = "yanglao";

    /**
     * curpage is the page to ask for: each new search sets it to 1, reaching the end of the list
     * adds 1, and a failed later page takes the 1 back. page is sent right after curpage in every
     * request.
     */
    private int curpage = 1;
    private int page = 20;

    /**
     * Shared by reference with OrgAdapter, so clearing or adding here changes what the adapter
     * shows once notifyDataSetChanged runs.
     */
    private List<ServiceOrgResult> serviceOrgResultList = new ArrayList<>();

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Both stay 0.0 until the first successful fix, so a search made before then sends "0.0" for
     * each and distances are measured from that point.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_org);
        initView();

        // The title is set only for the two known values; initView runs earlier but reads nothing
        // that depends on etype.
        etype = getIntent().getStringExtra("etype");
        if (etype.equals("yanglao")) {
            getTitleBar().setTitle("养老机构");
        } else if (etype.equals("yiliao")) {
            getTitleBar().setTitle("医疗机构");
        }

        try {
            // The AMap privacy state is reported before the client is constructed.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);

            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Each successful fix starts a fresh page-1 search and then stops locating, so
                    // the 2000 ms interval set below only repeats attempts until a fix succeeds;
                    // failed attempts are logged and locating carries on.
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        amapLocation.getLocationType();
                        latitude = amapLocation.getLatitude();//纬度
                        longitude = amapLocation.getLongitude();//经度
                        amapLocation.getAccuracy();
                        curpage=1;
                        search();
                        mlocationClient.stopLocation();
                    } else {
                        //定位失败时，记录错误码和错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        mlocationClient.setLocationOption(mLocationOption);

        String[] mPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        //动态权限
        if (!PermissionCheckUtil.checkPermissions(this, mPermissions)) {
            // Asks for fine location with request code 1000 only when it is not already held;
            // onCreate does not wait for the answer before initViewModel starts locating.
            PermissionCheckUtil.requestPermissions(this, mPermissions, 1000);
        }

        // Must come last: it creates the view model that search uses and then starts locating, and
        // the location listener calls search.
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client with the activity; the null check covers a client that was
        // never created.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    private void search() {
        // The keyword is read from the box on every call, load-more included, so text edited
        // between pages changes the filter of the next page. The coordinates go out as strings,
        // e.g. 0.0 becomes "0.0".
        zhServiceOrgViewModel.request(etype, curpage, page, et_search_keyword.getText().toString(), String.valueOf(latitude), String.valueOf(longitude));
    }


    private void initView() {
        iv_location = findView(R.id.iv_location, true);
        et_search_keyword = findViewById(R.id.et_search_keyword);
        iv_org_search = findView(R.id.iv_org_search, true);
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_recy));
        dividerItemDecoration.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        swipyRefreshLayout = findView(R.id.swipyrefresh);

        adapter = new OrgAdapter(serviceOrgResultList, this);
        recyclerView.setAdapter(adapter);

        swipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curpage=1;
                search();
                // The spinner is hidden as soon as the request is sent, not when its result
                // arrives.
                swipyRefreshLayout.setRefreshing(false);

            }
        });

        initLoadMoreListener();
    }

    private void initLoadMoreListener() {
        // Asks for the next page when scrolling stops with the last row visible. For example, with
        // 20 rows and last visible position 19, 19 + 1 == 20, so curpage goes from 1 to 2 and
        // search runs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滑动且已到最后一项时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    curpage++;
                    search();
                }
            }

            //滑动时给lastVisibleItem赋值
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll movement, so the idle check uses the position from the
                // final movement.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    private void initViewModel() {
        zhServiceOrgViewModel = new ViewModelProvider(this).get(ZhServiceOrgViewModel.class);
        zhServiceOrgViewModel.getServiceOrgList().observe(this, orgRes -> {
            // Only SUCCESS and ERROR are handled; any other status leaves the list and curpage as
            // they were.
            if (orgRes.status == Status.SUCCESS) {

                // Page 1 clears the list before adding, even when it comes back empty. A null or
                // empty later page leaves the list untouched.
                if (curpage == 1) {
                    serviceOrgResultList.clear();
                }

                if (orgRes.data.getList() != null && orgRes.data.getList().size() > 0) {
                    serviceOrgResultList.addAll(orgRes.data.getList());
                }
                // Runs on every success, including when nothing was added.
                adapter.notifyDataSetChanged();
            } else if (orgRes.status == Status.ERROR && curpage > 1) {
                // the failed page is asked again at the next scroll to the end
                curpage--;
            }
        });

        // Locating starts only once the observer is attached, so the search triggered by the first
        // fix has a receiver.
        mlocationClient.startLocation();
    }


    public <T extends View> T findView(@IdRes int id, boolean isClick) {
        final View view = findViewById(id);
        if (isClick) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                // The next successful fix stores new coordinates, runs a page-1 search and stops
                // the client again.
                mlocationClient.startLocation();
                break;
            case R.id.iv_org_search:
                // Restarting at page 1 makes the observer clear the list before adding the
                // results.
                curpage = 1;
                search();
                break;
        }
    }


    /**
     * Binds rows from the activity's shared list: image, name, address, group, distance from the
     * stored coordinates, and links to the map, the detail screen and the dialer.
     */
    class OrgAdapter extends RecyclerView.Adapter {
        private final List<ServiceOrgResult> data;
        private final Context context;
        //地球半径(单位m)
        private double EARTH_RADIUS = 6371000;


        public OrgAdapter(List<ServiceOrgResult> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_org, null);
            return new OrgViewHolder(itemView);
        }

        private double rad(double d) {
            // Degrees to radians, e.g. 180 gives π.
            return d * Math.PI / 180.0;
        }

        /**
         * 计算地球上任意两点(经纬度)距离
         * 单位千米,向下取整*/
        public @NonNull
        Double GetDistance(double lon1,double lat1,double lon2, double lat2){
            double radLat1 = rad(lat1);
            double radLat2 = rad(lat2);
            double a = radLat1 - radLat2;
            double b = rad(lon1) - rad(lon2);
            // Haversine: a and b are the latitude and longitude differences in radians, and s is
            // the central angle between the two points; multiplying by EARTH_RADIUS turns it into
            // metres.
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                    Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
            s = s * EARTH_RADIUS;
            // s * 10000 is rounded to a long, then integer division by 10000 gives whole metres
            // and by 1000 whole kilometres, e.g. 12345.678 m becomes 123456780, then 12345, then
            // 12, returned as 12.0.
            return (double) (Math.round(s * 10000) / 10000L / 1000L);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // An exception anywhere in binding is caught and ignored, so the row keeps whatever
            // was set before the failure.
            try {
                // The listeners below capture org, and rebinding a recycled holder replaces them
                // with the new row's.
                ServiceOrgResult org = data.get(position);
                OrgViewHolder orgViewHolder = (OrgViewHolder) holder;
                // DiskCacheStrategy.ALL keeps both the downloaded and the cropped image on disk;
                // the placeholder shows until loading ends.
                Glide.with(context)
                        .load(org.getListimg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.default_image)
                        .into(orgViewHolder.iv_org_image);

                orgViewHolder.tv_org_name.setText(org.getName());
                orgViewHolder.iv_org_tips.setText(org.getAddress());
                orgViewHolder.iv_org_tag.setText(org.getEgroup());

                orgViewHolder.button_org_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MapUtils.openGDMap(context, org.getLatitude(), org.getLongitude(), org.getAddress());
                    }
                });

                // This has its own try so a null or unparsable coordinate only empties the distance
                // text, and the rest of the row still binds.
                try {
                    // Measured from the activity's last fix to the organisation's stored
                    // coordinates and shown in whole kilometres, e.g. 12.0 becomes 距离:12KM.
                    orgViewHolder.tv_org_distance.setText("距离:" + GetDistance(longitude, latitude, Double.valueOf(org.getLongitude()), Double.valueOf(org.getLatitude())).intValue() + "KM");
                } catch (Exception e) {
                    orgViewHolder.tv_org_distance.setText("");
                }

                orgViewHolder.tv_org_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ServiceOrgActivity.this, ServiceOrgDetailActivity.class);
                        // The name, address and image listeners all open the same detail screen,
                        // passing this row's object as the "info" extra that
                        // ServiceOrgDetailActivity reads.
                        intent.putExtra("info", org);
                        startActivity(intent);
                    }
                });

                orgViewHolder.iv_org_tips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ServiceOrgActivity.this, ServiceOrgDetailActivity.class);
                        intent.putExtra("info", org);
                        startActivity(intent);
                    }
                });

                orgViewHolder.iv_org_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ServiceOrgActivity.this, ServiceOrgDetailActivity.class);
                        intent.putExtra("info", org);
                        startActivity(intent);
                    }
                });

                orgViewHolder.button_org_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + org.getTel()));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count follows the observer's changes once the
            // adapter is notified.
            return data.size();
        }
    }

    /**
     * Finds the row views once per inflated item_org layout so that each rebind only sets values
     * and listeners.
     */
    static class OrgViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_org_image;
        public TextView tv_org_name;
        public TextView tv_org_distance;
        public TextView iv_org_tag;
        public TextView iv_org_tips;
        public Button button_org_map;
        public Button button_org_phone;

        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_org_image = itemView.findViewById(R.id.iv_org_image);
            tv_org_name = itemView.findViewById(R.id.tv_org_name);
            tv_org_distance = itemView.findViewById(R.id.tv_org_distance);
            iv_org_tag = itemView.findViewById(R.id.iv_org_tag);
            iv_org_tips = itemView.findViewById(R.id.iv_org_tips);
            button_org_map = itemView.findViewById(R.id.button_org_map);
            button_org_phone = itemView.findViewById(R.id.button_org_phone);
        }
    }
}
