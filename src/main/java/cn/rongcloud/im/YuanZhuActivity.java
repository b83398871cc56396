/*
 * Collects an aid application: name, phone, ID number, a hospital picked from a list, photos of
 * both sides of an ID card, an optional case photo, and a map location. Location first comes from
 * a single device fix and is replaced by the picked hospital's coordinates. Pressing submit
 * validates the form, then uploads the photos one after another: each upload callback posts its
 * index to the main-thread handler, which starts the next upload or, after the last, posts the
 * JSON application. Any upload or network failure turns the submit button back on.
 */
package cn.rongcloud.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.ui.activity.ServiceOrgSelectActivity;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.gamerole.orcameralib.CameraActivity;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.update.uitls.UploadFileUtils;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.io.File;
import java.util.List;

public class YuanZhuActivity extends TitleBaseActivity {
    /**
     * Request code for the organisation picker; onActivityResult tells it apart from the three
     * camera codes 10086, 10087 and 10088.
     */
    private static final int REQUEST_START_ORG_YILIAO = 10;
    private EditText etName, etPhone, etIdCard,etHospital;
    private Button btnSummit;
    /**
     * The three image fields hold remote URLs set by upload callbacks and stay null until their
     * upload succeeds; address and city come from the picked hospital, city also from the location
     * fix.
     */
    String imageOne,imageTwo,imageThree,address,city;
    /**
     * Set by the location fix or by the picked hospital, whichever happened last; that value is
     * what gets submitted.
     */
    double latitude,longitude;
    /**
     * Built once in onCreate from the image directory and a timestamp; summit treats the existence
     * of a file at these paths as proof the photo was taken.
     */
    private String filePathFront,filePathBack,filePathGeneral;
    private MapView mapView;
    private TextView tvTip;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient;
    private ImageView ivFront,ivBack,iv_front_caseHistory;
    /**
     * Drives the upload chain on the main thread: msg.what equals the index passed to
     * uploadImages, so 1000 means the front photo is done, 1001 the back, and 1002 the optional
     * case photo.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    uploadImages(filePathBack,1001);
                    break;
                case 1001:
                    // The case photo is optional, so when no file exists the chain jumps straight
                    // to 1002 and imageThree stays null.
                    if(new File(filePathGeneral).exists()){
                        uploadImages(filePathGeneral,1002);
                    }else {
                        handler.sendEmptyMessage(1002);
                    }
                    break;
                case 1002:
                    uploadToServer();
                    break;
                // Sent by any failed upload; turning the button back on lets the user submit
                // again, which restarts the chain from the front photo.
                case 1:
                    btnSummit.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuanzhu);
        setTitle("申请援助");
        etName=findViewById(R.id.et_name);
        etPhone=findViewById(R.id.et_phone);
        etIdCard=findViewById(R.id.et_idcard);
        etHospital=findViewById(R.id.et_hospital);
        ivFront=findViewById(R.id.iv_front);
        ivBack=findViewById(R.id.iv_back);
        iv_front_caseHistory=findViewById(R.id.iv_front_caseHistory);
        btnSummit=findViewById(R.id.btn_summit);
        tvTip=findViewById(R.id.tv_tip);
        // The three paths differ by suffix, so they stay distinct even when all three timestamps
        // are equal.
        filePathFront = XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "front.png";
        filePathBack= XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "back.png";
        filePathGeneral= XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "general.png";
        btnSummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               summit();
            }
        });
        ivFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen writes its picture to outputFilePath, and the request code
                // picks which preview onActivityResult refreshes.
                Intent camera = new Intent(YuanZhuActivity.this, CameraActivity.class);
                camera.putExtra("outputFilePath", filePathFront);
                camera.putExtra("contentType","IDCardFront");
                startActivityForResult(camera,10086);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera = new Intent(YuanZhuActivity.this, CameraActivity.class);
                camera.putExtra("outputFilePath", filePathBack);
                camera.putExtra("contentType","IDCardBack");
                startActivityForResult(camera,10087);
            }
        });
        iv_front_caseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera = new Intent(YuanZhuActivity.this, CameraActivity.class);
                camera.putExtra("outputFilePath", filePathGeneral);
                camera.putExtra("contentType","general");
                startActivityForResult(camera,10088);
            }
        });

        // The hospital field cannot be typed into; its text is only set from the organisation
        // picker's result.
        etHospital.setFocusable(false);
        etHospital.setFocusableInTouchMode(false);
        etHospital.setLongClickable(false);
        etHospital.setInputType(InputType.TYPE_NULL);
        etHospital.setOnClickListener(view -> {
            Intent intent = new Intent(this, ServiceOrgSelectActivity.class);
            intent.putExtra("etype", "yiliao");
            startActivityForResult(intent, REQUEST_START_ORG_YILIAO);
        });
        mapView = findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        // The AMap privacy flags are set before the client is built, and the constructor is
        // wrapped because it can throw a checked exception.
        try {
            AMapLocationClient.updatePrivacyShow(this,true,true);
            AMapLocationClient.updatePrivacyAgree(this,true);
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationOption = new AMapLocationClientOption();

        // 设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Only the first successful fix is used: it stores coordinates and city, drops a
                // marker, moves the camera, then stops location, so the 2000 ms interval never
                // yields a second update.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        amapLocation.getLocationType();//获取当前定位结果来源
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        city = amapLocation.getCity();//城市信息
                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        MarkerOptions markerOption = new MarkerOptions().position(latLng).title("地点:").snippet("");
                        mapView.getMap().addMarker(markerOption);
                        // Arguments are target, zoom 13, tilt 0 and bearing 15, the same view
                        // makepoint uses.
                        CameraPosition cameraPosition = new CameraPosition(latLng, 13, 0, 15);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        mapView.getMap().moveCamera(cameraUpdate);
                        mlocationClient.stopLocation();
                    } else {
                        //显示错误信息，ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
        // Fine location is requested only if not already granted; request code 1000 is separate
        // from the handler's message 1000.
        String[] permissions =
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and the location client with the activity.
        mapView.onDestroy();
        if (null != mlocationClient) {
            // 释放定位客户端
            mlocationClient.onDestroy();
        }
    }

    /**
     * Marks a picked place with its name as snippet and centres the camera on it at the same zoom
     * as the location fix; earlier markers are not removed.
     */
    public void makepoint(String content,LatLonPoint latLonPoint){
        Log.e("Shunxu","开始绘图");
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        Log.e("地址",content);
        MarkerOptions markerOption = new MarkerOptions().position(latLng).title("地点:").snippet(content);
        mapView.getMap().addMarker(markerOption);
        CameraPosition cameraPosition = new CameraPosition(latLng, 13, 0, 15);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mapView.getMap().moveCamera(cameraUpdate);
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled camera leaves its file absent, so summit
        // still asks for that photo.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==10086){
                // Glide reloads the preview from the file path the camera just wrote.
                Glide.with(this).load(filePathFront).into(ivFront);
            }else if(requestCode==10087){
                Glide.with(this).load(filePathBack).into(ivBack);
            }else if(requestCode==10088){
                Glide.with(this).load(filePathGeneral).into(iv_front_caseHistory);
            }else if (requestCode == REQUEST_START_ORG_YILIAO) {
                // The picker returns a list under "OrgSelect"; only its first entry is used and an
                // empty list changes nothing.
                final List<ServiceOrgResult> serviceOrgResults = (List<ServiceOrgResult>) data.getSerializableExtra("OrgSelect");
                if (serviceOrgResults.size() > 0) {
                    ServiceOrgResult result = serviceOrgResults.get(0);
                    // The address is shown in the tip view and kept for the submission at once.
                    tvTip.setText(address=result.getAddress());
                    city=result.getCity();
                    etHospital.setText(result.getName());
                    // The hospital's string coordinates are parsed with Double.valueOf and
                    // overwrite the device fix, so the application carries the hospital's
                    // location.
                    makepoint(result.getName(),new LatLonPoint(latitude=Double.valueOf(result.getLatitude()),longitude=Double.valueOf(result.getLongitude())));
                }
            }
        }
    }
    /**
     * Checks run in order: front photo, back photo, then the four text fields, with the first gap
     * shown as a toast. The button is disabled before the chain starts so a second tap cannot
     * launch a parallel upload.
     */
    private void summit() {
        String name=etName.getText().toString().trim();
        String idCard=etIdCard.getText().toString().trim();
        String phone=etPhone.getText().toString().trim();
        String hospital=etHospital.getText().toString().trim();
        if(!new File(filePathFront).exists()){
            Toast.makeText(getApplicationContext(), "请拍摄身份证正面", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!new File(filePathBack).exists()){
            Toast.makeText(getApplicationContext(), "请拍摄身份证反面", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!new File(filePathGeneral).exists()){
            // 病例诊断照片为选填项
        }
        if(TextUtils.isEmpty(name)||TextUtils.isEmpty(idCard)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(hospital)){
            Toast.makeText(getApplicationContext(), "请填写必要信息", Toast.LENGTH_SHORT).show();
            return;
        }
        btnSummit.setEnabled(false);
        uploadImages(filePathFront,1000);
    }

    private void uploadImages(String filePath,int index) {
        // The suffix is everything from the last dot, so ".../123back.png" gives ".png".
        String suffname = filePath.substring(filePath.lastIndexOf("."));
        // Remote name is username, index and current millis, so user "u1" uploading the back photo
        // gets "u11001" plus the millis plus ".png".
        final String fileName = XunmiApp.getApplication().getUsername() + index +System.currentTimeMillis() + suffname;
        UploadFileUtils uploadFileUtils = new UploadFileUtils(this, fileName, filePath);
        uploadFileUtils.asyncUploadFile(new UploadFileUtils.UploadCallBack() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only a 200 status records a URL and advances the chain.
                if (result.getStatusCode() == 200) {
                    if (handler == null) {
                        return;
                    }
                    // The index decides which image field receives the URL, matching the order
                    // front, back, case photo.
                    if (index==1000){
                        imageOne = "http://media-bucket.oss.example/" + fileName;
                    }else if(index==1001){
                        imageTwo = "http://media-bucket.oss.example/" + fileName;
                    }else if(index==1002){
                        imageThree = "http://media-bucket.oss.example/" + fileName;
                    }
                    // Posting through the handler moves the next step onto the main thread
                    // whatever thread ran this callback.
                    handler.sendEmptyMessage(index);
                }
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (handler == null) {
                    return;
                }
                // Any client or service failure collapses to message 1, which re-enables the
                // button and shows a failure toast.
                handler.sendEmptyMessage(1);
            }
        });
    }
    /**
     * Reads the text fields again at send time and adds the uploaded URLs, hospital address, city
     * and coordinates; imageThree may be null when no case photo was taken.
     */
    private void uploadToServer(){
       JSONObject object= new JSONObject();
        object.put("name",etName.getText().toString().trim());
        object.put("phone",etPhone.getText().toString().trim());
        object.put("cardId",etIdCard.getText().toString().trim());
        object.put("hospita",etHospital.getText().toString().trim());
        object.put("imageOne",imageOne);
        object.put("imageTwo",imageTwo);
        object.put("imageThree",imageThree);
        object.put("address",address);
        object.put("city",city);
        object.put("latitude",latitude);
        object.put("longitude",longitude);
        // The callback may arrive off the main thread, so every UI change below goes through
        // runOnUiThread.
        ApiUtis.getInstance().postJSON(object, "https://api.backend.example:18984/api/help/apply", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
               // A "code" of "0" means success; any other value shows the server's "msg" text.
               if("0".equals(jsonObject.getString("code"))){
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                          // On success the activity closes, and its button is never re-enabled.
                          finish();
                      }
                  });
               }else {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // On a rejected application the button is turned back on so the user
                           // can correct and resend, which uploads all photos again.
                           btnSummit.setEnabled(true);
                           Toast.makeText(getApplicationContext(), "发布失败："+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                       }
                   });
               }
            }

            @Override
            public void onFailure(int code) {
                // A transport failure, whatever its code, re-enables the button and shows a
                // network error toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSummit.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
}
