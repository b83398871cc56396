/*
 * Lets the user pick service organisations near their current location, and returns the chosen
 * ones to the caller as a result. The first location fix, or a tap on the location icon, starts a
 * search through ZhServiceOrgViewModel, and the observer in initViewModel fills the list shared
 * with OrgAdapter. Search, refresh and a tap on the location icon start again at page 1, and
 * scrolling to the bottom asks for the next page. Taps in the adapter mark rows as selected: one
 * row for "yiliao", which returns at once, or up to four rows for other types, which return
 * through the select button.
 */
package cn.rongcloud.im.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import io.rong.imkit.utils.PermissionCheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by the location callback, the scroll and refresh listeners, the view
 * model observer and the inner adapter, which reads etype, latitude and longitude directly.
 */
public class ServiceOrgSelectActivity extends TitleBaseActivity implements View.OnClickListener {


    /**
     * Overwritten in onCreate from the "etype" intent extra; later checks compare it with
     * "yanglao" and "yiliao" to choose the title, the button's visibility and single or multiple
     * selection.
     */
    private String etype="yanglao";//yanglao yiliao
    private ImageView iv_location;//定位标志
    private EditText et_search_keyword;//关键字搜索框
    private ImageView iv_org_search;//搜索图标按钮
    private Button btn_select_org;//选择按钮
    private RecyclerView recyclerView;
    private VpSwipeRefreshLayout swipyRefreshLayout;
    private OrgAdapter adapter;// 适配器
    /**
     * The page being requested, starting at 1; the observer reads it to decide whether to clear
     * the list or append to it.
     */
    private int curpage = 1;
    /**
     * The page size sent with each request.
     */
    private int page = 20;
    /**
     * Both stay 0.0 until the first successful fix, so a search or a distance made before then
     * uses the point (0, 0).
     */
    private double latitude;
    private double longitude;
    /**
     * The same instance is handed to OrgAdapter, so changing this list and then notifying the
     * adapter is what refreshes the rows.
     */
    private List<ServiceOrgResult> serviceOrgResultList = new ArrayList<>();
    private ZhServiceOrgViewModel zhServiceOrgViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_org_selector);
        initView();
        // Read after initView because the branches below change btn_select_org, which initView
        // looks up.
        etype = getIntent().getStringExtra("etype");
        if(etype.equals("yanglao")){
            getTitleBar().setTitle("选择养老机构");
            // With several rows allowed, the user confirms the choice with this button.
            btn_select_org.setVisibility(View.VISIBLE);
        }else if(etype.equals("yiliao")){
            getTitleBar().setTitle("选择医疗机构");
            // Single selection finishes from the row tap, so no confirm button is needed.
            btn_select_org.setVisibility(View.GONE);
        }

        //        实例化定位类
        try {
            // The privacy calls come before the client is built; if building it throws, the
            // exception is only printed and mlocationClient stays null.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //        初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //        设置定位监听
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
//                        定位成功回调信息
                        amapLocation.getLocationType();
                        latitude=amapLocation.getLatitude();//获取纬度
                        longitude=amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        // A new position makes earlier pages out of date, so the search starts
                        // again at page 1.
                        curpage=1;
                        search();
                        // Stopping after the first fix keeps the 2000 ms interval from repeating
                        // the search every two seconds.
                        mlocationClient.stopLocation();

                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());

                    }
                }

            }
        };
        mlocationClient.setLocationListener(locationListener);
//        设置定位参数
        //        设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //        设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // The options are applied before initViewModel calls startLocation.
        mlocationClient.setLocationOption(mLocationOption);
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        boolean hasPermission = PermissionCheckUtil.checkPermissions(this, permissions);
        if (!hasPermission) {
            // Request code 1000; this class does not handle the answer itself.
            PermissionCheckUtil.requestPermissions(this, permissions, 1000);
        }

        // Runs last because it registers the observer and then starts locating, which needs the
        // listener and options set above.
        initViewModel();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when construction failed in onCreate.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private void search(){
        // Sends the current page, page size, keyword text and both coordinates as strings,
        // latitude before longitude; before a fix they go as "0.0".
        zhServiceOrgViewModel.request(etype,curpage,page,et_search_keyword.getText().toString(),String.valueOf(latitude),String.valueOf(longitude));
    }
    private void initView() {

        // Passing true registers this activity as the click listener, and onClick tells the views
        // apart by id.
        iv_location = findView(R.id.iv_location,true);
        // The search box takes no click listener; its text is read only when search runs.
        et_search_keyword = findViewById(R.id.et_search_keyword);

        iv_org_search = findView(R.id.iv_org_search,true);
        btn_select_org = findView(R.id.btn_select_org,true);


        recyclerView = findView(R.id.recyclerView);
        // 创建布局管理
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // 设置为垂直布局，这也是默认的
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //        设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置布局管理器
        recyclerView.setLayoutManager(mLayoutManager);
        // 设置分隔线
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_recy));
        dividerItemDecoration.setOrientation(DividerItemDecoration.VERTICAL);
        //        添加分隔线
        recyclerView.addItemDecoration(dividerItemDecoration);

        swipyRefreshLayout = findView(R.id.swipyrefresh);
        // The adapter keeps a reference to serviceOrgResultList rather than its own list.
        adapter = new OrgAdapter(serviceOrgResultList, this);
        recyclerView.setAdapter(adapter);
        // 顶部刷新
        swipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                curpage = 1;
                search();
                // The spinner is hidden at once, without waiting for the response to arrive.
                swipyRefreshLayout.setRefreshing(false);
            }
        });


        initLoadMoreListener();
    }
    /**
     * Adds paging: lastVisibleItem is updated while scrolling and checked when scrolling stops.
     */
    private void initLoadMoreListener() {
        // 上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped with the last row visible; for
                // example, with 20 rows and the last visible index at 19, 19 + 1 == 20, so page 2
                // is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE // 滚动停止
                        && lastVisibleItem + 1 == adapter.getItemCount()) { // 滚动到底部
                    curpage++;
                    search(); // 加载更多

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
//                最后一屏可见的条目
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
            }
        });
    }


    //    绑定数据
    private void initViewModel() {
        zhServiceOrgViewModel = new ViewModelProvider(this).get(ZhServiceOrgViewModel.class);
        zhServiceOrgViewModel.getServiceOrgList().observe(this, resource -> {
            // Page 1 replaces the list and later pages append; an empty or null page adds nothing,
            // but the adapter is still notified.
            if (resource.status == Status.SUCCESS) {
                if(curpage==1) {
                    serviceOrgResultList.clear();
                }
                if (resource.data.getList()!=null&&resource.data.getList().size()>0) {
                    serviceOrgResultList.addAll(resource.data.getList());
                }
                adapter.notifyDataSetChanged();
            } else if (resource.status == Status.ERROR && curpage > 1) {
                curpage--;
            }
        });
        // Location starts only after the observer is registered, so the first search's response is
        // never missed.
        mlocationClient.startLocation();
    }

    /**
     * Returns the view cast to whatever type the caller assigns it to, without checking;
     * optionally makes this activity its click listener.
     */
    public <T extends View> T findView(int resId,boolean isClick) {
        View view = findViewById(resId);
        if(isClick){
            view.setOnClickListener(this);
        }
        return (T) view;
    }
    public <T extends View> T findView(int resId) {
        return findViewById(resId);
    }


    /**
     * Collects the selected rows from every page loaded so far, in list order, and returns them
     * under "OrgSelect" with RESULT_OK.
     */
    public void finishAndResult(){
        List<ServiceOrgResult> selectedList = new ArrayList<>();
        for(ServiceOrgResult serviceOrgResult:serviceOrgResultList){
            if(serviceOrgResult.isSelected()){
                selectedList.add(serviceOrgResult);
            }
        }
        Intent result = new Intent();
        // The cast relies on ArrayList being Serializable.
        result.putExtra("OrgSelect", (Serializable) selectedList);
        setResult(RESULT_OK,result);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_location) {
            // Another fix arrives through the listener, which resets to page 1 and searches.
            mlocationClient.startLocation();
        } else if (v.getId() == R.id.iv_org_search) {
            curpage=1;
            search();
        } else if (v.getId() == R.id.btn_select_org) {
            finishAndResult();
        }
    }



    /**
     * Inner, not static, because row taps read the activity's etype and call finishAndResult, and
     * distances use the activity's coordinates.
     */
    class OrgAdapter extends RecyclerView.Adapter {
        private final List<ServiceOrgResult> data;
        private final Context context;
        /**
         * Mean Earth radius in metres, so GetDistance first works in metres.
         */
        private double EARTH_RADIUS = 6371000.0;
        public OrgAdapter(List<ServiceOrgResult> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent; the RecyclerView attaches the view itself.
            View inflate = View.inflate(context, R.layout.item_org_select, null);
            return new OrgViewHolder(inflate);
        }

        private double rad(double d) {
            return d * Math.PI / 180.0;
        }
        /**
         * Takes longitude before latitude for each point, uses the haversine formula, and returns
         * whole kilometres with the remainder dropped.
         */
        public Double GetDistance(double lng1, double lat1, double lng2,
                                  double lat2) {
            double radLat1 = rad(lat1);
            double radLat2 = rad(lat2);
            double a = radLat1 - radLat2;
            double b = rad(lng1) - rad(lng2);
            // The central angle between the two points, in radians.
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                    + Math.cos(radLat1) * Math.cos(radLat2)
                    * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            // Math.round returns a long, so dividing by 10000 is integer division and leaves whole
            // metres; for example, 12345.678 becomes 123456780 / 10000 = 12345.
            s = Math.round(s * 10000) / 10000;
            // 整数千米，余数舍去
            s = (long) s / 1000;
            return s;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Any exception during binding is swallowed, for example Double.valueOf on a missing
            // or non-numeric coordinate; the row keeps whatever was already set.
            try {
                ServiceOrgResult serviceOrgResult = data.get(position);
                OrgViewHolder orgViewHolder = (OrgViewHolder)holder;
                Glide.with(context).load(serviceOrgResult.getListimg()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop() .placeholder(R.drawable.default_image).into(orgViewHolder.iv_org_image);
                orgViewHolder.tv_org_name.setText(serviceOrgResult.getName());
                orgViewHolder.iv_org_tips.setText(serviceOrgResult.getAddress());
                orgViewHolder.iv_org_tag.setText(serviceOrgResult.getEgroup());
                // The position is captured at bind time and is used to refresh just this row.
                orgViewHolder.rl_org_item.setOnClickListener(view -> {
                    // Single selection: every row is cleared, this row is marked, and the screen
                    // finishes at once with a one-item result.
                    if(etype.equals("yiliao")){
                        //如果是医疗单选
                        for(ServiceOrgResult row:data){
                            row.setSelected(false);
                        }
                        serviceOrgResult.setSelected(true);
                        notifyDataSetChanged();
                        finishAndResult();
                    }else {
                        //养老多选
                        if(serviceOrgResult.isSelected()){
                            //如果是去掉选择项
                            serviceOrgResult.setSelected(!serviceOrgResult.isSelected());
                            notifyItemChanged(position);
                        }else {
                            //如选中限制次数
                            int selectCount = 0;
                            // Counts the marked rows across all loaded pages before allowing
                            // another one.
                            for(ServiceOrgResult row:data){
                                if(row.isSelected()){
                                    selectCount++;
                                }
                            }
                            // Caps the selection at four: with four already marked, a fifth tap
                            // only shows the toast and changes nothing.
                            if(selectCount>=4){
                                Toast.makeText(getApplicationContext(), "选择机构不能大于4家", Toast.LENGTH_LONG).show();
                            }else{
                                serviceOrgResult.setSelected(!serviceOrgResult.isSelected());
                                notifyItemChanged(position);
                            }
                        }
                    }

                });
                // Recycled views are reused for other rows, so both backgrounds must be set
                // explicitly.
                if(serviceOrgResult.isSelected()){
                    orgViewHolder.rl_org_item.setBackgroundResource(R.drawable.bg_org_selector);
                }else{


                    orgViewHolder.rl_org_item.setBackgroundResource(R.drawable.bg_org_unselector);
                }

                // Cleared first, so if the next line throws, a recycled view does not keep the
                // previous row's distance.
                orgViewHolder.tv_org_distance.setText("");
                // Measures from the activity's last fix to the row's coordinates, which arrive as
                // strings, and shows the whole kilometres.
                orgViewHolder.tv_org_distance.setText("距离:"+GetDistance(longitude, latitude, Double.valueOf(serviceOrgResult.getLongitude()), Double.valueOf(serviceOrgResult.getLatitude())).intValue()+"KM");
            } catch (Exception ignored) {


            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
    /**
     * Static, with each child view looked up once when the holder is built.
     */
    static class OrgViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_org_image;//机构图片
        public TextView tv_org_name;//机构名称
        public TextView tv_org_distance;//机构距离
        public TextView iv_org_tag;//标签
        public TextView iv_org_tips;//地址
        public RelativeLayout rl_org_item;//选中状态
        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_org_image = itemView.findViewById(R.id.iv_org_image);
            tv_org_name = itemView.findViewById(R.id.tv_org_name);
            tv_org_distance = itemView.findViewById(R.id.tv_org_distance);
            iv_org_tag = itemView.findViewById(R.id.iv_org_tag);
            iv_org_tips = itemView.findViewById(R.id.iv_org_tips);
            rl_org_item = itemView.findViewById(R.id.rl_org_item);

        }
    }
}
