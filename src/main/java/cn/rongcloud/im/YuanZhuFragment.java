/*
 * Shows a single-column list of aid applications for the user's current city and lets the user
 * give aid to one after watching a video. Setup in onActivityCreated asks a ViewModel for an ad
 * and video config and prepares a location client. Once a location fix with a non-empty city
 * arrives, updates stop and page 1 is fetched from the server. Network callbacks pass results to
 * the main-thread handler as message codes, and the handler refills the shared jsonArray that the
 * adapter reads. The aid button plays a reward video when the config turns ads on, otherwise a
 * configured video in a full-screen dialog, and finishing it sends the aid request through
 * yuanzhu.
 */
package cn.rongcloud.im;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.model.ZhConfigResult;
import cn.rongcloud.im.ui.activity.MainActivity;
import cn.rongcloud.im.ui.fragment.AdVideoFragment;
import cn.rongcloud.im.viewmodel.ZhConfigViewModel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.selrato.update.data.MmvkManger;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.main.fanli.details.FanLiDetailsActivity;
import com.pelmebex.wakeupsdk.ManGoSDK;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * 援助
 */
public class YuanZhuFragment extends Fragment {


    /**
     * Backing list shared by reference with the adapter; the handler clears and refills this same
     * instance in place, which is why it is final and never replaced.
     */
    private final JSONArray jsonArray = new JSONArray();
    private GridView gridView;
    private SmartRefreshLayout smartRefreshLayout;
    private MyAdapter adapter;
    private final int type;
    /**
     * Built in onActivityCreated, started again on every resume and released in onDestroy.
     */
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient;

    private ZhConfigViewModel zhConfigViewModel;
    /**
     * Stays null until the config request succeeds with data; every reader treats null as ads off
     * with no configured videos.
     */
    private ZhConfigResult zhConfigResult = null;

    public YuanZhuFragment() {
        type = 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // here.
        return inflater.inflate(R.layout.fragment_fanli_taobao, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null at this point because onCreateView has already returned the
        // inflated layout.
        gridView = getView().findViewById(R.id.gridview);
        gridView.setNumColumns(1);
        smartRefreshLayout = getView().findViewById(R.id.swiperefreshlayout);
        adapter = new MyAdapter(getContext(), jsonArray);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = adapter.getItem(position);
                // Passes the whole row, serialized as JSON text, under the "data" extra.
                startActivity(new Intent(getActivity(), FanLiDetailsActivity.class).putExtra("data", jsonObject.toJSONString()));
            }
        });
        smartRefreshLayout.setEnableRefresh(true);
        // Load-more is disabled, so only pull-to-refresh reaches getData, and both listeners ask
        // for page 1 only.
        smartRefreshLayout.setEnableLoadMore(false);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        smartRefreshLayout.setRefreshFooter(footer);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData(1);
            }
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getData(1);
        });


        // The privacy calls are made before the client is constructed; the constructor declares a
        // checked exception, which is only printed here.
        try {
            //初始化client
            AMapLocationClient.updatePrivacyShow(getActivity(), true, true);
            AMapLocationClient.updatePrivacyAgree(getActivity(), true);
            mlocationClient = new AMapLocationClient(getActivity());
        } catch (Exception e) {
            e.printStackTrace();

        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 means success; any other code is only logged while updates keep
                // arriving at the configured interval.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
//可以在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        // Coordinates are kept in fields; onResume treats a non-zero latitude as
                        // proof that a successful fix has already arrived.
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//定位精度

                        city = amapLocation.getCity();
                        // Updates stop only once a city name is present, so fixes without one keep
                        // the 2-second polling going; then page 1 is requested for that city.
                        if (StringUtils.isNotEmpty(city)) {
                            mlocationClient.stopLocation();
                            //开始获取列表
                            getData(1);
                        }
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }

        });
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //还是取广告配置
        zhConfigViewModel = new ViewModelProvider(this).get(ZhConfigViewModel.class);
        // On success the config is stored for the aid buttons, and on error it stays null. In both
        // cases location is started so that a fresh fix triggers the list request.
        zhConfigViewModel.getZhConfig().observe(getViewLifecycleOwner(), resource -> {
            if (resource.status == Status.SUCCESS && resource.data != null) {
                zhConfigResult = resource.data;
                mlocationClient.startLocation();
            } else if (resource.status == Status.ERROR) {
                mlocationClient.startLocation();
            }
        });
        // Triggers the request whose result reaches the observer above, which is bound to the view
        // lifecycle.
        zhConfigViewModel.request();


        // Asks for fine location with request code 1000 only when the permission check fails.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!PermissionCheckUtil.checkPermissions(this.getActivity(), permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions, 1000);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts location on every resume, because a fix that supplies a city stops it.
        mlocationClient.startLocation();
        //开始获取列表
        if (latitude != 0) {
            getData(1);
        }
    }

    /**
     * Page number of the last successful list response; set in the response callback.
     */
    private int currentIndex = 1;

    /**
     * Posts a page request for the current city; every caller here passes 1. Results reach the UI
     * only as handler messages: 1000 carries the data array with the page in arg1, and 1001
     * carries error text.
     */
    private void getData(int index) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageNo", index);
        jsonObject.put("pageSize", 10);
        // city may still be null if no fix has supplied one yet; it is put into the request as-is.
        jsonObject.put("city", city);

        ApiUtis.getInstance().postJSON(jsonObject, "http://api.charity.example:18984/api/help/apply/list", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // handler is nulled in onDestroy, so responses that come back after destruction
                // are dropped here.
                if (handler == null) {
                    return;
                }
                if ("0".equals(jsonObject.getString("code"))) {
                    // currentIndex is updated before the data message is queued.
                    currentIndex = index;
                    JSONArray newData = jsonObject.getJSONArray("data");
                    Message message = handler.obtainMessage();
                    message.what = 1000;
                    message.obj = newData;
                    message.arg1 = index;
                    message.sendToTarget();

                } else {
                    String msg = jsonObject.getString("msg");
                    Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.obj = msg;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler == null) {
                    return;
                }
                // errorCode is used as a string resource id, so the callback must pass a valid
                // resource id.
                String msg = getString(errorCode);
                Message message = handler.obtainMessage();
                message.what = 1001;
                message.obj = msg;
                message.sendToTarget();
            }
        });
    }

    /**
     * Bound to the main looper, so widget and adapter updates here run on the UI thread whatever
     * thread the HTTP callback used.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The refresh indicator is finished for both message codes, so a failed request does
            // not leave the spinner running.
            smartRefreshLayout.finishRefresh();
            if (msg.what == 1000) {
                JSONArray setData = (JSONArray) msg.obj;
                // Each success replaces the whole list instead of appending, which matches the
                // page-1-only requests.
                jsonArray.clear();
                jsonArray.addAll(setData);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1001 && getActivity() != null) {
                Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Binds each application to a row with a name, an aid button whose look depends on the row's
     * state, and a tap that opens the detail screen. It reads the shared jsonArray directly, so
     * changes appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private final Context context;
        private final JSONArray data;

        /**
         * Chooses which configured video to show when ads are off.
         */
        private final Random rand = new Random();

        public MyAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return data.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Assumes the host activity is a MainActivity; the cast throws otherwise.
            MainActivity mainActivity = ((MainActivity) getActivity());
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yuanzhu, parent, false);
            }
            // Recycled rows keep their holder in the view tag, so the view lookups happen once per
            // inflated view.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                viewHolder.tvHospital = convertView.findViewById(R.id.tv_hospital);
                viewHolder.btnYuanzhu = convertView.findViewById(R.id.btn_yuanzhu);
                convertView.setTag(viewHolder);
            }

            JSONObject jsonObject = getItem(position);
            viewHolder.tvName.setText("援助申请人：" + jsonObject.getString("name"));

            //援助按钮
            if (jsonObject.getBoolean("helped") != null && jsonObject.getBoolean("helped")) {
                viewHolder.btnYuanzhu.setEnabled(false);
                viewHolder.btnYuanzhu.setText("已援助");
                viewHolder.btnYuanzhu.setBackgroundResource(R.drawable.bg_yellow);
            } else {
                viewHolder.btnYuanzhu.setBackgroundResource(R.drawable.bg_green);
                viewHolder.btnYuanzhu.setEnabled(true);
                viewHolder.btnYuanzhu.setText("援助");
                viewHolder.btnYuanzhu.setOnClickListener(view -> {
                    // Ads are used only when a config has arrived and its isAdOpen is exactly
                    // TRUE; a null config or a null flag takes the video-dialog path.
                    boolean adOpen = zhConfigResult != null && Boolean.TRUE.equals(zhConfigResult.isAdOpen);
                    if (adOpen) {
                        mainActivity.showLoadingDialog("正在加载，请稍后...");
                    }

                    //已援助的条数达到10条时，不许点击
                    int num = 0;
                    // Counts the rows in the loaded list whose helped flag is true, and refuses
                    // the click at 10 or more. Example: 10 loaded rows that all have helped=true
                    // give num = 10 and show the toast, while 9 such rows let the click through.
                    for (JSONObject obj : (Iterable<JSONObject>) (Iterable) data) {
                        if (obj.getBoolean("helped") == null || !obj.getBoolean("helped")) {
                            continue;
                        }
                        num++;
                    }
                    if (num >= 10) {
                        Toast.makeText(getActivity(), "今日日行十善已完成，感谢您的爱心", Toast.LENGTH_SHORT).show();
                        mainActivity.dismissLoadingDialog();
                        return;
                    }

                    // The button is disabled before the video starts so that repeated taps cannot
                    // start a second one; a later rebind from data sets it again.
                    view.setEnabled(false);

                    //先看广告
                    if (adOpen) {
                        // The adapter's context is cast to MainActivity for the SDK call. The aid
                        // request is sent only from onPlayFinished, so an error or an early close
                        // sends nothing.
                        ManGoSDK.getInstance().rewardVideo((MainActivity) context, "10018", new OnRewardVideoListener() {

                            @Override
                            public void onShow(SdkProviderType providerType, int id) {

                            }

                            @Override
                            public void onClick(SdkProviderType providerType, int id) {

                            }

                            @Override
                            public void onClose(SdkProviderType providerType) {

                            }

                            @Override
                            public void onReward(SdkProviderType providerType) {

                            }

                            @Override
                            public void onLoad(SdkProviderType providerType) {
                                // The loading dialog shown before the ad is dismissed once the ad
                                // loads, or in onError if it fails.
                                mainActivity.dismissLoadingDialog();
                            }

                            @Override
                            public void onPlayFinished(SdkProviderType providerType, int id) {
                                // jsonObject is the row captured when this button listener was
                                // bound.
                                yuanzhu(jsonObject.getString("id"));
                            }

                            @Override
                            public void onDownloadFinished(SdkProviderType providerType, int id) {

                            }

                            @Override
                            public void onInstallFinished(SdkProviderType providerType, int id) {

                            }

                            @Override
                            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                                mainActivity.dismissLoadingDialog();
                                System.out.println(providerType.getName() + "==============>" + errorMessage);
                            }

                            @Override
                            public void onLeftApplication(SdkProviderType providerType, int id) {

                            }
                        });
                    } else {
                        //没有广告，看视频
                        int cnt = zhConfigResult == null || zhConfigResult.adVideos == null ? 0 : zhConfigResult.adVideos.size();
                        // Math.max keeps the bound at least 1, because nextInt needs a positive
                        // bound; with no videos, index 0 is drawn but not used. Example: 3 videos
                        // give an index from 0 to 2.
                        int videoIndex = rand.nextInt(Math.max(cnt, 1));

                        Bundle bundle = new Bundle();
                        // With no configured videos, the bundle stays empty and AdVideoFragment
                        // gets no EXTRA_NAME.
                        if (cnt > 0) {
                            bundle.putString("EXTRA_NAME", zhConfigResult.adVideos.get(videoIndex));
                        }

                        new FullScreenDialogFragment.Builder(getActivity())
                                .setConfirmButton("关闭")
                                .setFullScreen(true)
                                .setTitle("观看视频")
                                .setOnConfirmListener(args -> {
                                    // Confirming with the close button sends the aid request;
                                    // discarding the dialog sends nothing.
                                    yuanzhu(jsonObject.getString("id"));
                                })
                                .setOnDiscardListener(() -> {
                                })
                                .setContent(AdVideoFragment.class, bundle)
                                .build()
                                .show(getActivity().getSupportFragmentManager(), "adVideo");

                    }
                });
            }

            //跳转到详情页
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row opens the detail screen for that application id.
                    startActivity(new Intent(getActivity(), YuzhuDeatailActivity.class).putExtra("helpId", jsonObject.getString("id")));
                }
            });

            return convertView;
        }

    }

    /**
     * Sends aid for one application id. Its callbacks post to a main-thread handler created here
     * instead of the field handler, and each posted task returns early when the fragment has no
     * activity.
     */
    final void yuanzhu(String helpId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("helpId", helpId);
        Handler ui = new Handler(Looper.getMainLooper());
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.charity.example:18984/api/help/send", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if ("0".equals(jsonObject.getString("code"))) {
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "援助成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), YuzhuDeatailActivity.class).putExtra("helpId", helpId));
                            // Records a local flag keyed by the id; for example, id "42" stores
                            // true under "helpId_42".
                            MmvkManger.getIntance().putBoolean("helpId_" + helpId, true);
                        }
                    });
                } else {
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            // jsonObject here is the response, which shadows the request object
                            // built at the top of yuanzhu.
                            Toast.makeText(getActivity(), "援助失败：" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "援助失败：网络错误", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * City from the last fix that supplied one; null until then and sent as-is in list requests.
     */
    private String city; //当前所在城市
    double longitude;
    double latitude;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes later getData callbacks return early; messages already queued
        // still reach handleMessage.
        handler = null;
        if (mlocationClient != null) {
            // Guarded because the client may not have been constructed if its constructor threw in
            // onActivityCreated.
            mlocationClient.onDestroy();
        }
    }


    /**
     * Row views cached in each row's tag by getView.
     */
    private class ViewHolder {
        TextView tvName, tvHospital;
        Button btnYuanzhu;
    }
}
