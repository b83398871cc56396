/*
 * Shows one product that arrives as JSON in the intent's "data" extra: a header with picture,
 * title, struck-out and coupon-adjusted prices, coupon state and a platform logo, followed by a
 * list of the item's extra images. Taps send the user to the purchase or coupon link, picked by
 * userType, through LinkUtils.openToTaobao, the Kepler web view service or a browser intent. Other
 * taps post the item to the server to claim a rebate, schedule it for a date, or create or claim a
 * packet. Network callbacks reach the UI only through handler messages: 1000 locks the rebate
 * button, 1001 shows a toast and 1002 opens a short link. onDestroy sets handler to null, and
 * callbacks check it before sending.
 */
package com.selrato.yichat.acitivity.main.fanli.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrato.update.data.UserManager;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.update.uitls.LinkUtils;
import com.selrato.yichat.widget.LoadingDialog;
import com.jd.kepler.res.ApkResources;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The activity is its own click listener, and onClick switches on the clicked view's id.
 */
public class FanLiDetailsActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivImage;
    private ImageView ivBack;
    public Button btnCut;
    public ImageView ivType;
    public TextView tvTitle;
    public TextView tvPriceOirgin;
    public TextView tvPriceNow;
    private ImageView ivQuan;
    public TextView tvQuan;
    private ListView listview;
    private View headerView;
    private JSONObject jsonObject;
    private JSONArray smallImages;
    private String couponShareUrl;
    private String url;
    private String referId;
    private Button btnJX;
    private Button btnMixuan;

    /**
     * Bound to the main looper so that HTTP callbacks can hand results to the views. The what
     * codes are 1000 for a successful claim, 1001 for a toast whose text is a String in msg.obj,
     * and 1002 for a short URL String in msg.obj.
     */
    private Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000:
                    // Disabling the button and making it unclickable stops a second claim for the
                    // same item while the page stays open.
                    btnCut.setText("已领取返利");
                    btnCut.setEnabled(false);
                    btnCut.setClickable(false);
                    break;
                case 1001:
                    String msgText =(String) msg.obj;
                    Toast.makeText(getApplicationContext(),msgText,Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    String shortUrl =(String) msg.obj;
                    // 打开一个自定义商品详情页面
                    mKelperTask =KeplerApiManager.getWebViewService().openAppWebViewPage(mContext,shortUrl,mKeplerAttachParameter,mOpenAppAction);

                    break;
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanli_details);
        // initView must run before initData because initData fills the views it looks up and sets
        // the list adapter.
        initView();
        initData();

        // mContext and mHandler are set after initData, which uses neither of them. They are first
        // needed by click handling and mOpenAppAction.
        mContext=this;
        // Created on the main thread, so mOpenAppAction's posts run on the UI thread.
        mHandler=new Handler();

    }


    Context mContext;
    KelperTask mKelperTask;
    Handler mHandler;
    /**
     * Read from the item JSON. 0, 1 and 2 each pick a logo and a link route, and 3 selects
     * URL-substring routing and the packet claim.
     */
    private int userType = 0;
    /**
     * Read from the intent extra. With 0, smallImages is a JSON array and referId comes from
     * itemId. Any other value means smallImages is a JSON string and referId comes from id. Only 1
     * hides btnCut.
     */
    private int type = 0;

    private void initView() {
        // Inflated without a parent and added as a list header, so the product summary scrolls
        // together with the image rows.
        headerView = View.inflate(this, R.layout.activity_fanli_details_header, null);
        ivImage = headerView.findViewById(R.id.iv_img);
        tvTitle = headerView.findViewById(io.rong.imkit.R.id.tv_title);
        ivType = headerView.findViewById(R.id.iv_type);
        tvPriceNow = headerView.findViewById(R.id.tv_now_price);
        tvPriceOirgin = headerView.findViewById(R.id.tv_origin_price);
        ivQuan = headerView.findViewById(R.id.iv_quan);
        tvQuan = headerView.findViewById(R.id.tv_quan);
        btnCut = findViewById(R.id.btn_cut);
        ivBack = findViewById(R.id.iv_back);
        listview = findViewById(R.id.listview);
        // Called here, before initData sets the adapter, which older platform versions require for
        // header views.
        listview.addHeaderView(headerView);

        ivBack.setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        btnCut.setOnClickListener(this);
        findViewById(R.id.btn_summit).setOnClickListener(this);
        btnJX =findViewById(R.id.btn_jingxuan);
        btnMixuan =findViewById(R.id.btn_mixuan);
        // The two extra buttons are shown and wired only when the current user id equals one of
        // the three listed ids. Otherwise they stay hidden and have no listener.
        if ("15001577".equals(UserManager.get().getMyUserId())||"15001579".equals(UserManager.get().getMyUserId())||"15001598".equals(UserManager.get().getMyUserId())  ){
            btnJX.setVisibility(View.VISIBLE);
            btnMixuan.setVisibility(View.VISIBLE);
            btnJX.setOnClickListener(this);
            btnMixuan.setOnClickListener(this);
        }else{
            btnJX.setVisibility(View.GONE);
            btnMixuan.setVisibility(View.GONE);
        }


    }

    private void initData() {
        // A missing or empty extra closes the page, and the return stops parsing from going
        // further.
        String jsonStr = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(jsonStr)) {
            finish();
            return;
        }
        type = getIntent().getIntExtra("type", 0);
        jsonObject = JSONObject.parseObject(jsonStr);
        String pictUrl = jsonObject.getString("pictUrl");
        String title = jsonObject.getString("title");
        double zkFinalPrice = jsonObject.getDouble("zkFinalPrice");
        double reservePrice = jsonObject.getDouble("reservePrice");
        double couponAmount = 0;
        // couponAmount stays 0 when the key is missing or empty, and 0 later selects the no-coupon
        // display.
        if (!TextUtils.isEmpty(jsonObject.getString("couponAmount"))) {
            couponAmount = jsonObject.getDouble("couponAmount");
        }
        couponShareUrl = jsonObject.getString("couponShareUrl");
        url = jsonObject.getString("url");
        // A whole number that is divided by 10000 further down to get the rebate.
        int commissionRate = jsonObject.getInteger("commissionRate");
        userType = jsonObject.getInteger("userType");

        if (type == 0) {
            smallImages = jsonObject.getJSONArray("smallImages");
            referId = jsonObject.getString("itemId");
        } else {
            String smallImagesStr = jsonObject.getString("smallImages");
            if (!TextUtils.isEmpty(smallImagesStr)) {
                smallImages = JSONArray.parseArray(smallImagesStr);
            }
            referId = jsonObject.getString("id");
        }

        // If the chosen key gave nothing, itemId and then id are tried in turn, whatever type was.
        if (TextUtils.isEmpty(referId)){
            referId=jsonObject.getString("itemId");
        }
        if (TextUtils.isEmpty(referId)){
            referId=jsonObject.getString("id");
        }

        // The price after the coupon is rounded half-up to two decimals. For example, zkFinalPrice
        // 59.9 minus couponAmount 10 gives 49.90, which is shown as "¥49.9".
        double nowPrice = new BigDecimal(zkFinalPrice - couponAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


        Glide.with(this).load(pictUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(ivImage);
        tvTitle.setText("    " + title);
        tvPriceOirgin.setText("¥" + zkFinalPrice);
        // ORing the strike-through flag into the existing flags keeps the paint's other flags.
        tvPriceOirgin.getPaint().setFlags(tvPriceOirgin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPriceNow.setText("¥" + nowPrice);

        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);
        // The rebate is nowPrice × commissionRate / 10000. For example, 49.9 × 2000 / 10000 =
        // 9.98, which formats as "9.98".
        String s = df.format(nowPrice  * commissionRate / 10000);//返回的是String类型
        // With the "0.00" pattern and a '.' separator the text already ends two digits after the
        // point, so this cut keeps it whole.
        s = s.substring(0, Math.min(s.indexOf(".") + 3, s.length()));
        btnCut.setText("下单立减¥" + s);

        // Only a non-zero coupon gets the coupon listeners, so coupon taps are otherwise never
        // delivered.
        if (couponAmount != 0) {
            ivQuan.setImageResource(R.drawable.icon_quan_has);
            tvQuan.setText("券:¥" + couponAmount);
            ivQuan.setOnClickListener(this);
            tvQuan.setOnClickListener(this);
        } else {
            ivQuan.setImageResource(R.drawable.icon_quan_no);
            tvQuan.setText("无返利券");
        }
        // For userType 3 or any other value, ivType keeps whatever image the layout gives it.
        if (userType == 0) {
            ivType.setImageResource(R.drawable.icon_logo_tb);
        } else if (userType == 1) {
            ivType.setImageResource(R.drawable.icon_logo_tm);
        } else if (userType == 2) {
            ivType.setImageResource(R.drawable.icon_logo_jd);
        }
        // An empty array ensures the adapter never holds null when getCount is called.
        if (smallImages == null) {
            smallImages = new JSONArray();
        }
        if (type == 1) {
            btnCut.setVisibility(View.GONE);
        }

        // The adapter keeps this same array reference.
        MyAdapter myAdapter = new MyAdapter(this, smallImages);
        listview.setAdapter(myAdapter);
    }


    LoadingDialog dialog;

    private void dialogDiss() {
        if (null != dialog)
            dialog.dismiss();
    }

    private void dialogShow() {
        // Created once and reused on later calls.
        if (null == dialog){
            dialog = new LoadingDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the loading dialog cancels the Kepler open that is in progress.
                    if (null != mKelperTask)
                        mKelperTask.setCancel(true);
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // url is required here even when the coupon link is the one opened.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getApplicationContext(), "获取下单链接失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // userType 0 or 1 with a coupon link opens the coupon link. With 0 or 1 and no
                // coupon link, none of the later checks match and the tap ends at the break.
                if ((userType == 0 || userType == 1) && !TextUtils.isEmpty(couponShareUrl)) {
                    //特殊处理，淘宝跳转
                    if (!TextUtils.isEmpty(couponShareUrl)) {
                        LinkUtils.openToTaobao(this, couponShareUrl);
                    } else {
                        LinkUtils.openToTaobao(this, url);
                    }
                    return;
                }
                // The server first turns the link into a short URL, which the handler then opens
                // on message 1002.
                if (userType == 2) {
                    getJDShortUrl(url);
                    return;
                }
                if (userType == 3) {
                    // The substring checks run in this order, so a URL containing both "taobao"
                    // and "jd.com" goes to openToTaobao.
                    if (url.contains("taobao")||url.contains("tmall")){
                        LinkUtils.openToTaobao(this, url);
                    }else if (url.contains("jd.com")){
                        mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, url, mKeplerAttachParameter, mOpenAppAction);
                        return;
                    }else{
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        if(!url.startsWith("http://") && !url.startsWith("https://"))
                        {
                            url = "http://" + url;
                        }
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    }
                    return;
                }
                break;
            case R.id.btn_cut:
                // userType 3 claims through the packet call, and every other userType claims
                // through the rebate call.
                if (userType==3){
                    getMiXuan();
                }else{
                    getFanli();
                }

                break;
            case R.id.btn_jingxuan:
                AlertDialog.Builder builder= new AlertDialog.Builder(FanLiDetailsActivity.this);
                final EditText editText=new EditText(FanLiDetailsActivity.this);
                // The button labelled confirm is the negative button. Blank input is ignored, and
                // the neutral button only closes the dialog.
                builder.setView(editText).setTitle("设置精选的投放日期").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String trim = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(trim)){
                            setJX(trim);
                        }


                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
            case R.id.btn_mixuan:
                AlertDialog.Builder builder2= new AlertDialog.Builder(FanLiDetailsActivity.this);
                final EditText editText2=new EditText(FanLiDetailsActivity.this);
                // Same dialog shape as above, but the trimmed text is sent as the number of
                // copies.
                builder2.setView(editText2).setTitle("设置份数").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String trim = editText2.getText().toString().trim();
                        if (!TextUtils.isEmpty(trim)){
                            setMiXuan(trim);
                        }


                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_quan:
            case R.id.tv_quan:
                // Coupon taps do nothing without a coupon link.
                if (TextUtils.isEmpty(couponShareUrl)) {
                    return;
                }
                // 0 and 1 use openToTaobao, 2 uses the Kepler web view, and any other value gets
                // the same substring routing as the buy button.
                switch (userType) {
                    case 0:
                    case 1:
                        LinkUtils.openToTaobao(this, couponShareUrl);
                        break;
                    case 2:
                        mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, couponShareUrl, mKeplerAttachParameter, mOpenAppAction);
                        break;
                    default:
                        if (couponShareUrl.contains("taobao")||couponShareUrl.contains("tmall")){
                            LinkUtils.openToTaobao(this, couponShareUrl);
                        }else if(couponShareUrl.contains("jd.com")){
                            mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, couponShareUrl, mKeplerAttachParameter, mOpenAppAction);
                        }else{
                            Intent browserIntent = new Intent();
                            browserIntent.setAction(Intent.ACTION_VIEW);
                            if(!couponShareUrl.startsWith("http://") && !couponShareUrl.startsWith("https://"))
                            {
                                // Overwrites the field, as in the buy branch, so the prefix is
                                // added only once.
                                couponShareUrl = "http://" + couponShareUrl;
                            }
                            browserIntent.setData(Uri.parse(couponShareUrl));
                            startActivity(browserIntent);
                        }
                        break;

                }

                break;
        }
    }

    /**
     * Sends the whole item serialized as a string under "query", together with the date text
     * exactly as typed. A "code" of "0" counts as success.
     */
    private void setJX(String data){
        JSONObject body=new JSONObject();
        body.put("query",jsonObject.toJSONString());
        body.put("date",data);


        ApiUtis.getInstance().postJSON(body, "http://api.shop.example:18984/api/fanli/daily/create", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject resultJson) {
                if ("0".equals(resultJson.getString("code"))){
                    // Toasts go through runOnUiThread here instead of through handler, so the null
                    // check on handler is not made.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"设置成功",Toast.LENGTH_SHORT).show();
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the server's "msg" is appended to the toast text.
                            Toast.makeText(getApplicationContext(),"设置失败:"+resultJson.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"设置失败:服务器连接失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }


    /**
     * Turns each element of the image array into one full-width image row under the header.
     */
    class MyAdapter extends BaseAdapter {

        private final Context context;
        private final JSONArray jsonArray;

        public MyAdapter(Context context, JSONArray jsonArray) {
            this.context = context;
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            // Logs on every call, and ListView calls this often.
            Log.d("jsonArray.size()-->", jsonArray.size() + "");
            return jsonArray.size();
        }

        @Override
        public String getItem(int position) {
            // Each element is read as a String and used as the image URL.
            return jsonArray.getString(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh ImageView is built for each row, and adjustViewBounds lets its height follow
            // the loaded image's aspect ratio.
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            String url = getItem(position);


            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image)
                    .into(imageView);

            return imageView;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks that arrive after this see null and return without touching views.
        handler=null;
    }


    /**
     * Claims the rebate with the item's own fields plus referId. Success sends message 1000 and
     * any other outcome sends message 1001.
     */
    private void getFanli() {
        JSONObject body = new JSONObject();
        // putAll copies the item's top-level entries into a new object, so the puts below leave
        // jsonObject unchanged.
        body.putAll(jsonObject);
        if (null!=smallImages) {
            // Replaces the array copied by putAll with its JSON text form.
            body.put("smallImages", smallImages.toJSONString());
        }

        // The id resolved in initData through the itemId/id fallback.
        body.put("referId", referId);


        ApiUtis.getInstance().postJSON(body,"http://api.shop.example:18984/api/fanli/receive", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject resultJson) {
                // Stops here if the activity has already been destroyed.
                if (handler==null){
                    return;
                }
                if ("0".equals(resultJson.getString("code"))) {
                    Message message = handler.obtainMessage();
                    message.what=1000;
                    // The 1000 case ignores obj and only locks the button.
                    message.obj = "领取成功";
                    message.sendToTarget();
                } else {
                    String msgText = resultJson.getString("msg");

                    Message message = handler.obtainMessage();
                    message.what=1001;
                    message.obj =msgText;
                    message.sendToTarget();

                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler==null){
                    return;
                }
                Message message = handler.obtainMessage();
                message.what=1001;
                message.obj ="访问服务器出错！";
                message.sendToTarget();


            }
        });

    }

    /**
     * The local jsonObject here is a new request body and is separate from the item field.
     */
    private void getJDShortUrl(String s) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("query",s);
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.shop.example:18984/api/fanli/jdlm/translink", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject resultJson) {
                if (handler==null){
                    return;
                }
                if ("0".equals(resultJson.getString("code"))) {
                    // The short link is read from data.shortURL and passed to message 1002.
                    String url =resultJson.getJSONObject("data").getString("shortURL");
                    Message message = handler.obtainMessage();
                    message.what=1002;
                    message.obj = url;
                    message.sendToTarget();
                } else {
                    String msgText = resultJson.getString("msg");

                    Message message = handler.obtainMessage();
                    message.what=1001;
                    message.obj =msgText;
                    message.sendToTarget();

                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler==null){
                    return;
                }
                Message message = handler.obtainMessage();
                message.what=1001;
                message.obj ="服务器出错";
                message.sendToTarget();



            }
        });
    }


    /**
     * One default parameter object is shared by every openAppWebViewPage call.
     */
    KeplerAttachParameter mKeplerAttachParameter =new KeplerAttachParameter();
    /**
     * Receives status updates from Kepler opens and drives the loading dialog and the error
     * toasts.
     */
    private final OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            // Posted to mHandler so that dialog and toast work happens on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Status 1 shows the loading dialog. Any other status clears mKelperTask and
                    // dismisses the dialog, and only the statuses listed below also show a toast.
                    if (1 == status) {
                        dialogShow();
                    } else {
                        mKelperTask = null;
                        dialogDiss();
                    }
                    // 3=未安装京东app 4=url不在白名单 2=呼起协议异常 -1100=检查网络
                    if (status == 3) {
                        Toast.makeText(mContext, "您未安装京东app，你可以手动打开以下链接地址：" + url + " ,code=" + status, Toast.LENGTH_SHORT).show();
                    } else if (status == 4) {
                        Toast.makeText(mContext, "url不在白名单，你可以手动打开以下链接地址：" + url + " ,code=" + status, Toast.LENGTH_SHORT).show();
                    } else if (status == 2) {
                        Toast.makeText(mContext, "呼起协议异常 ,code=" + status, Toast.LENGTH_SHORT).show();
                    } else if (status != 0) {
                        if (status == -1100) {
                            Toast.makeText(mContext, ApkResources.getSingleton().getString("kepler_check_net") + " ,code=" + status + " ,url=" + url, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });

        }
    };



    /**
     * Claims a packet by sending only referId as packetId, with the same handler messages as
     * getFanli.
     */
    private void getMiXuan(){
        JSONObject body=new JSONObject();
        Log.d("referId--->",referId);
        body.put("packetId",referId);
        Log.d("body--->",body.toJSONString());
        ApiUtis.getInstance().postJSON(body,"http://api.shop.example:18984/api/packet/mixuan/receive", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject resultJson) {
                if (handler==null){
                    return;
                }
                if ("0".equals(resultJson.getString("code"))) {
                    Message message = handler.obtainMessage();
                    message.what=1000;
                    message.obj = "领取成功";
                    message.sendToTarget();
                } else {
                    String msgText = resultJson.getString("msg");

                    Message message = handler.obtainMessage();
                    message.what=1001;
                    message.obj =msgText;
                    message.sendToTarget();

                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler==null){
                    return;
                }
                Message message = handler.obtainMessage();
                message.what=1001;
                message.obj ="访问服务器出错！";
                message.sendToTarget();


            }
        });

    }
    /**
     * Creates a packet from the item's fields with the typed number of copies. The server's
     * message is shown whether the call succeeds or fails.
     */
    private void setMiXuan(String num) {
        JSONObject body=new JSONObject();
        body.putAll(jsonObject);
        body.put("num",num);
        // Forces userType to 3, overriding the value copied by putAll.
        body.put("userType",3);
        // Reads the images from the item JSON again rather than from the smallImages field, then
        // sends them in JSON text form.
        JSONArray smallImages = jsonObject.getJSONArray("smallImages");
        if (smallImages != null) {
            body.put("smallImages", smallImages.toJSONString());
        }
        ApiUtis.getInstance().postJSON(body,"http://api.shop.example:18984/api/packet/mixuan/create", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject resultJson) {
                if (handler==null){
                    return;
                }
                if ("0".equals(resultJson.getString("code"))) {
                    String msgText = resultJson.getString("msg");
                    // A null or empty server message becomes "", so the handler always receives a
                    // String.
                    if (TextUtils.isEmpty(msgText)){
                        msgText="";
                    }
                    Message message = handler.obtainMessage();
                    message.what=1001;
                    message.obj =msgText;
                    message.sendToTarget();
                } else {
                    String msgText = resultJson.getString("msg");
                    if (TextUtils.isEmpty(msgText)){
                        msgText="";
                    }
                    Message message = handler.obtainMessage();
                    message.what=1001;
                    message.obj =msgText;
                    message.sendToTarget();

                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler==null){
                    return;
                }
                Message message = handler.obtainMessage();
                message.what=1001;
                // A connection failure shows a fixed error toast through message 1001.
                message.obj ="访问服务器出错";
                message.sendToTarget();


            }
        });




    }
}
