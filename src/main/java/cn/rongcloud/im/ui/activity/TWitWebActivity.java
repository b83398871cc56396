/*
 * Shows a web page described by the XWebBean passed in the intent, inside the title bar screen
 * from TWitWebBaseActivity. When isLocation is "true", the page loads only after one location
 * attempt, with $$latitude$$ and $$longitude$$ in the URL replaced by the fix or by empty text.
 * The activity is registered as the page's "HiAppH5Method" JavaScript interface. A page's file
 * chooser is answered through CameraActivity, and a payment result is passed back to the page's
 * afterPay. Back navigation walks the web history before closing.
 */
package cn.rongcloud.im.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.R;
import cn.rongcloud.im.XunmiApp;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.XWebBean;
import cn.rongcloud.im.net.ServerSetting;
import cn.rongcloud.im.ui.webviewext.JsInteration;
import cn.rongcloud.im.viewmodel.UserInfoViewModel;
import cn.rongcloud.im.widget.XWebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gamerole.orcameralib.CameraActivity;
import com.selrato.update.data.UserManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.unionpay.UPPayAssistEx;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class TWitWebActivity extends TWitWebBaseActivity implements JsInteration{
    private double latitude;
    private double longitude;
    public AMapLocationClient mlocationClient;
    private XWebView xWebView;
    private UserInfoViewModel userInfoViewModel;
    /**
     * Built once in onCreate from the image directory and the current time; each chooser in this
     * activity writes to and reads from this same path.
     */
    private String uploadImagePath;

    XWebBean xWebBean;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Puts the bean under "web", the key onCreate reads back.
     */
    public static void start(Context context, XWebBean web) {
        Intent intent = new Intent(context, TWitWebActivity.class);
        intent.putExtra("web",web);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twit_webview);
        initView();
        initViewModel();
        // Every later step in onCreate reads this bean, so it must be present in the intent.
        xWebBean= getIntent().getParcelableExtra("web");
        getTitleBar().setTitleStr(xWebBean.webTitle);
        getTitleBar().resetBackView((View v) -> {
            webgoback();
        });
        // The base class shows the close button by default; only the exact string "true" hides it.
        if(xWebBean.isHideCloseView.equals("true")){
            getTitleBar().hideCloseView();
        }

        // For example, a time of 1700000000000 gives a file named 1700000000000upload.png inside
        // the image directory.
        uploadImagePath=XunmiApp.getApplication().getImageDirFilePath()+System.currentTimeMillis()+"upload.png";
        xWebView.clearHistory();
        xWebView.setTvTitle(getTitleBar().getTitleView());
        // Pages call the @JavascriptInterface methods below through the name HiAppH5Method.
        xWebView.addJavascriptInterface(this,"HiAppH5Method");
        xWebView.addXWebViewListener(new XWebView.XWebViewListener() {

            @Override
            public void onPageFinished(@NonNull XWebView.XWebViewEvent event) {
                //自动填充代码
                if (!StringUtils.isEmpty(xWebBean.loadJs) && !StringUtils.isEmpty(event.getUrl()) && !event.getUrl().startsWith("javascript:")) {
                    XWebView webview = (XWebView) event.getSource();
                    webview.loadUrl(xWebBean.loadJs);
                }
            }
            @Override
            public void onOpenFileChooser(@NonNull XWebView.XWebViewEvent event) {
                XWebView webview = (XWebView) event.getSource();
                // The camera opens only while the page is waiting for a file, either a single one
                // or several.
                if (webview.getUploadFile() != null || webview.getUploadFiles() != null) {
                    Intent intent = new Intent(TWitWebActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath", uploadImagePath);
                    intent.putExtra("contentType", "general");
                    // Request code 10087 is matched in onActivityResult, which hands the photo to
                    // the waiting callback.
                    startActivityForResult(intent, 10087);
                }
            }

        });

        // 实例化定位类
        try {
            // Built as in other screens; if construction throws, mlocationClient stays null.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e1) {
            e1.printStackTrace();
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
                        latitude =amapLocation.getLatitude();//获取纬度
                        longitude=amapLocation.getLongitude();//获取经度
                        // Stopped after the first answer, so the page loads only once despite the
                        // 2000 ms interval.
                        mlocationClient.stopLocation();
                        // For example, a URL with lat=$$latitude$$ and a fix at latitude 31.2
                        // becomes lat=31.2.
                        String url= xWebBean.webUrl.replace("$$latitude$$",String.valueOf(latitude)).replace("$$longitude$$",String.valueOf(longitude));
                        xWebView.loadUrl(url);
                        Log.e("TWitWEB","打开页面前定位成功，URL:"+url);
                    } else {
                        mlocationClient.stopLocation();
                        // A failed fix still loads the page, with both placeholders replaced by
                        // empty text.
                        String url= xWebBean.webUrl.replace("$$latitude$$","").replace("$$longitude$$","");
                        xWebView.loadUrl(url);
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
        mlocationClient.setLocationOption(mLocationOption);
        // The page is loaded from the location callback, so without a fix attempt it would never
        // load.
        if(xWebBean.isLocation.equals("true")){
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            boolean hasPermission = PermissionCheckUtil.checkPermissions(this, permissions);
            if (!hasPermission) {
                // The answer arrives in onRequestPermissionsResult under request code 1000, which
                // starts locating.
                PermissionCheckUtil.requestPermissions(this, permissions, 1000);
            } else {
                mlocationClient.startLocation();
            }
        }else{
            // Without location, the URL is loaded unchanged, placeholders included.
            xWebView.loadUrl(xWebBean.webUrl);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every waiting callback gets an answer, a file or null, and clearUpload then drops the
        // callbacks.
        if (requestCode == 10087) {
            // a cancelled camera answers the page's chooser with no file
            boolean taken = resultCode == RESULT_OK;
            Log.e("File",uploadImagePath);
            if (xWebView.getUploadFile() != null) {
                xWebView.getUploadFile().onReceiveValue(taken ? Uri.fromFile(new File(uploadImagePath)) : null);
            }
            if (xWebView.getUploadFiles() != null) {
                xWebView.getUploadFiles().onReceiveValue(taken ? new Uri[]{Uri.fromFile(new File(uploadImagePath))} : null);
            }
            xWebView.clearUpload();
        }

        // Checked for any returned result with data, so the payment result coming back from pay
        // reaches the page.
        if (data != null){
            String payResult = data.getExtras().getString("pay_result");
            if (StringUtils.isNoneEmpty(payResult)){
                // The result is passed inside single quotes as the only argument of the page's
                // afterPay function.
                xWebView.loadUrl("javascript:afterPay('" + payResult + "')");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w("onKeyDown", keyCode + "");
        // The back key is consumed and handled by webgoback instead of closing the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            webgoback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Closes with RESULT_OK when the current page's URL contains one of two paths, steps back in
     * the web history otherwise, and closes when there is no history left.
     */
    private void webgoback(){
        WebBackForwardList webBackForwardList=xWebView.copyBackForwardList();
        if(webBackForwardList.getCurrentItem()!=null&&(webBackForwardList.getCurrentItem().getUrl().contains("mwxwap/index.html")||webBackForwardList.getCurrentItem().getUrl().contains("mwxwap/tmpl/seller/seller_apply.html"))){
            setResult(RESULT_OK,new Intent());
            finish();
        }else{
            if(xWebView.canGoBack()){
                xWebView.goBack();
            }else{
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webgoback();
    }

    private void initView() {
        xWebView = findViewById(R.id.twit_xwebview);
    }

    private void initViewModel() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(Resource<UserInfo> userInfoResource) {
                UserInfo userInfo = userInfoResource.data;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted or not, locating answers with a fix or a failure, and either loads the page
        if (requestCode == 1000) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The location client and the web view are released before super.onDestroy.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (xWebView != null) {
            xWebView.destroy();
        }
        super.onDestroy();
    }
    @Override
    @JavascriptInterface
    public String jsCallNativeToken() {
        // only pages of the origin this screen was opened on get the token
        return origin(xWebView.getPageUrl()).equals(origin(ServerSetting.apply(xWebBean.webUrl))) ? UserManager.get().getToken() : null;
    }

    /**
     * String.valueOf turns a null URL into the text "null" before parsing, and the result joins
     * the scheme and authority with "://".
     */
    private static String origin(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    @Override
    @JavascriptInterface
    public void jsCallNativeScanQRCode() {

    }

    @Override
    @JavascriptInterface
    public void jsCallNativeLogin(){

    }
    @Override
    @JavascriptInterface
    public void jsCloseWebview() {
        // Lets the page close this screen without setting a result.
        finish();
    }

    @Override
    @JavascriptInterface
    public void pay(String tn,String mode) {
        // Starts a UnionPay payment with the order number tn and the mode; the result comes back
        // to onActivityResult as the pay_result extra.
        UPPayAssistEx.startPay(this, null, null, tn,mode);
    }

    @Override
    @JavascriptInterface
    public void jsCallWeb(String uri,String title) {
    }

    @Override
    @JavascriptInterface
    public void  jsCallTop100() {

    }
    @Override
    @JavascriptInterface
    public void  jsCallNativeAd(String otype){
    }

    @Override
    @JavascriptInterface
    public void  jsCallNativeAdBanner(Integer bannerHeight){

    }

    @Override
    @JavascriptInterface
    public void  jsCallNativeAdChaping() {

    }
}
