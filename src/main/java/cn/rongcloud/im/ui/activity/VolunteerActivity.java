/*
 * Runs a volunteer application form that takes a name, phone, ID number, address, volunteer
 * number, a region and photos of both sides of an ID card. On create it wires the views, starts a
 * location request that fills in the region, and asks the view model for any earlier application;
 * if one exists it fills the form, shows the review status and loads the stored card images.
 * Submitting checks the input, then chains steps through the main-thread handler: upload the front
 * image (1000), upload the back image (1001), then post a JSON application. The region strings and
 * imageOne/imageTwo are shared state written by the picker, the location callback, the info
 * response and the upload callbacks, so whichever writes last wins.
 */
package cn.rongcloud.im.ui.activity;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.R;
import cn.rongcloud.im.XunmiApp;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhVolunteerViewModel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gamerole.orcameralib.CameraActivity;
import com.selrato.update.data.UserManager;
import com.selrato.update.uitls.UploadFileUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class VolunteerActivity extends TitleBaseActivity {


    private EditText etName;
    private EditText etPhone;
    private EditText etIdCard;
    private EditText etAddress;
    private EditText etCity;
    private EditText etVolunteerNO;
    private ImageView ivFront;
    /**
     * Output path for the front photo; the file existing on disk is how summit() and
     * uploadImages() tell that a new photo was taken.
     */
    private String filePathFront;
    private ImageView ivBack;
    private String filePathBack;
    private ConstraintLayout cl_volunteer;
    private TextView tv_volunteer_success;
    private Button btnSummit;
    private ZhVolunteerViewModel zhVolunteerViewModel;
    private TextView etStatus;
    private TextView tvStatus;
    private TextView tv_volunteer_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);
        setTitle("志愿者申请");
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etIdCard = findViewById(R.id.et_idcard);
        etAddress = findViewById(R.id.et_address);
        etCity = findViewById(R.id.et_city);
        etStatus = findViewById(R.id.et_status);
        tvStatus = findViewById(R.id.tv_status);
        etVolunteerNO = findViewById(R.id.et_volunteer_num);
        ivFront = findViewById(R.id.iv_front);
        ivBack = findViewById(R.id.iv_back);
        cl_volunteer = findViewById(R.id.cl_volunteer);
        tv_volunteer_success = findViewById(R.id.tv_volunteer_success);
        tv_volunteer_no = findViewById(R.id.tv_volunteer_no);
        btnSummit = findViewById(R.id.btn_summit);
        // Both paths are fixed once per activity instance, with the millisecond time placed
        // directly before the suffix, e.g. dir + "<millis>front.png", so a retake overwrites the
        // same file.
        filePathFront = XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "front.png";
        filePathBack = XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "back.png";
        btnSummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summit();
            }
        });
        ivFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VolunteerActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath", filePathFront);
                intent.putExtra("contentType", "IDCardFront");
                // Request code 10086 is matched in onActivityResult to refresh the front preview;
                // 10087 below does the same for the back.
                startActivityForResult(intent, 10086);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VolunteerActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath", filePathBack);
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, 10087);
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so the region can only change through
        // the picker opened on click, or from location and server data.
        etCity.setInputType(InputType.TYPE_NULL);
        mPicker.init(this);
        mPicker.setConfig(new CityConfig.Builder().build());

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province1, CityBean city1, DistrictBean district) {

                // Picker choices overwrite the region fields sent by sendApplication().
                etCity.setText(province1.getName() + city1.getName() + district.getName());
                province = province1.getName();
                city = city1.getName();
                area = district.getName();
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(VolunteerActivity.this, "已取消");
            }
        });
        etCity.setOnClickListener((view) -> mPicker.showCityPicker());
        //初始化定位
        try {
            // The privacy calls are made before the client is built; only the construction sits
            // inside the try, so a failure leaves mlocationClient null.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A failed fix is only logged, so the region keeps its default, picker or server
                // values.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //可在其中解析amapLocation获取相应内容。
                        city = amapLocation.getCity();
                        province = amapLocation.getProvince();
                        area = amapLocation.getDistrict();
                        etCity.setText(province + city + area);
                        // Updates stop after the first successful fix, so later fixes at the
                        // interval don't keep overwriting the region the user may pick afterwards.
                        mlocationClient.stopLocation();
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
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
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        String[] requestPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // The fine-location permission is asked for with request code 1000 after location has
        // already been started.
        if (!PermissionCheckUtil.checkPermissions(this, requestPermissions)) {
            PermissionCheckUtil.requestPermissions(this, requestPermissions, 1000);
        }
        zhVolunteerViewModel = new ViewModelProvider(this).get(ZhVolunteerViewModel.class);
        // Outcome of sendApplication(): success shows a toast and closes the screen; a 400 error
        // shows the server message as is, and any other error prefixes it with a failure label.
        zhVolunteerViewModel.applyVolunteer()
                .observe(this, applyResource -> {
                    if (applyResource.status == Status.SUCCESS) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else if (applyResource.status == Status.ERROR) {
                        if (applyResource.code == 400) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), applyResource.message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "申请失败：" + applyResource.message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
        // Default layout before the info response arrives: the form is visible and the success and
        // number labels are hidden.
        cl_volunteer.setVisibility(View.VISIBLE);
        tv_volunteer_success.setVisibility(View.GONE);
        tv_volunteer_no.setVisibility(View.GONE);
        //获取志愿者信息
        zhVolunteerViewModel.applyVolunteerInfo().observe(this, zhVolunteerResultResource -> {
            if (zhVolunteerResultResource.status == Status.SUCCESS) {
                if (zhVolunteerResultResource.data != null) {
                    // Location stops here so a late fix can't replace the region loaded from the
                    // server.
                    mlocationClient.stopLocation();
                    city = zhVolunteerResultResource.data.city;
                    province = zhVolunteerResultResource.data.province;
                    area = zhVolunteerResultResource.data.area;
                    etCity.setText(province + city + area);
                    etName.setText(zhVolunteerResultResource.data.name);
                    etVolunteerNO.setText(zhVolunteerResultResource.data.volunteerNO);
                    etAddress.setText(zhVolunteerResultResource.data.address);
                    etPhone.setText(zhVolunteerResultResource.data.phone);
                    etIdCard.setText(zhVolunteerResultResource.data.identityCardNO);
                    // Keeping the server image URLs lets summit() pass its photo checks without
                    // new photos, and lets uploadImages() fall through to these URLs when no new
                    // file was taken.
                    imageOne = zhVolunteerResultResource.data.identityCard;
                    imageTwo = zhVolunteerResultResource.data.identityCard2;
                    etStatus.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.VISIBLE);
                    // This label stays for any status other than 0, 1 or 2, and the submit button
                    // then keeps its current visibility.
                    String strStatus = "待审核";
                    // Status 0 (under review) and 1 (approved) hide the submit button so no new
                    // application can be sent; 2 (rejected) shows it relabelled for resubmission.
                    switch (zhVolunteerResultResource.data.status) {
                        case 0:
                            btnSummit.setVisibility(View.GONE);
                            cl_volunteer.setVisibility(View.VISIBLE);
                            tv_volunteer_success.setVisibility(View.GONE);
                            tv_volunteer_no.setVisibility(View.GONE);
                            strStatus = "审核中";
                            break;
                        case 1:
                            btnSummit.setVisibility(View.GONE);
                            cl_volunteer.setVisibility(View.VISIBLE);
                            // The volunteer number is written into the label, but the label stays
                            // hidden in this case.
                            tv_volunteer_no.setText(zhVolunteerResultResource.data.volunteerNO);
                            tv_volunteer_success.setVisibility(View.GONE);
                            tv_volunteer_no.setVisibility(View.GONE);
                            strStatus = "审核成功，您已成为志愿者";
                            break;
                        case 2:
                            cl_volunteer.setVisibility(View.VISIBLE);
                            tv_volunteer_success.setVisibility(View.GONE);
                            tv_volunteer_no.setVisibility(View.GONE);
                            btnSummit.setVisibility(View.VISIBLE);
                            btnSummit.setText("重新提交");
                            strStatus = "审核驳回，请重新提交";
                            break;
                        default:
                            break;
                    }
                    etStatus.setText(strStatus);
                    // Glide loads the stored URLs into the previews; a later capture replaces the
                    // front or back preview through onActivityResult.
                    Glide.with(this).load(imageOne).into(ivFront);
                    Glide.with(this).load(imageTwo).into(ivBack);
                }

            } else if (zhVolunteerResultResource.status == Status.ERROR) {

            }
        });
        // Triggers the applyVolunteerInfo observer above for the current user and token.
        zhVolunteerViewModel.requestApplyVolunteerInfo(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where building the client failed in onCreate.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Fallback region, sent as is when neither location, the picker nor the server supplies one.
     */
    private String city = "长沙市";
    private String province = "湖南省";
    private String area = "岳麓区";
    /**
     * Set up with a default CityConfig in onCreate; its selection callback writes etCity and the
     * three region fields.
     */
    CityPickerView mPicker = new CityPickerView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the preview and the file check unchanged. A retake writes the
        // same path, so the preview skips Glide's caches.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                Glide.with(this).load(filePathFront).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivFront);
            } else if (requestCode == 10087) {
                Glide.with(this).load(filePathBack).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivBack);
            }
        }
    }

    /**
     * Checks run in order: front photo, back photo, then all five text fields; each failure shows
     * one toast and stops. A photo counts if its captured file exists or a URL from an earlier
     * application is held.
     */
    private void summit() {
        String name = etName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String volunteerNO = etVolunteerNO.getText().toString().trim();

        File fileFront = new File(filePathFront);
        File fileBack = new File(filePathBack);
        if (!fileFront.exists() && StringUtils.isEmpty(imageOne)) {
            Toast.makeText(getApplicationContext(), "请拍摄身份证正面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!fileBack.exists() && StringUtils.isEmpty(imageTwo)) {
            Toast.makeText(getApplicationContext(), "请拍摄身份证反面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(idCard)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(address)
                || TextUtils.isEmpty(volunteerNO)) {
            Toast.makeText(getApplicationContext(), "请填写必要信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the front upload starts here; the handler moves on to the back image and then to
        // sendApplication().
        uploadImages(filePathFront, 1000);
    }

    /**
     * URL of the front card image, taken from the earlier application or set after a successful
     * upload.
     */
    String imageOne;

    String imageTwo;

    /**
     * The index (1000 front, 1001 back) goes into the uploaded file name and picks which URL field
     * is set and which handler message comes next.
     */
    private void uploadImages(String filePath, int index) {
        // The suffix is the text after the last dot, e.g. "png", and it is appended without a dot:
        // username "demo" gives "demo1000<millis>png".
        String fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
        String filename = XunmiApp.getApplication().getUsername()
                + index + System.currentTimeMillis() + fileSuffix;
        // With no local file the upload is skipped and the chain moves on at once, so any URL
        // already held for that side is sent unchanged.
        if (new File(filePath).exists()) {
            new UploadFileUtils(VolunteerActivity.this, filename, filePath).asyncUploadFile(new UploadFileUtils.UploadCallBack() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    // A success callback whose status is not 200 sends no message, so the chain
                    // stops silently.
                    if (putObjectResult.getStatusCode() == 200) {
                        if (handler == null) {
                            return;
                        }
                        if (index == 1000) {
                            // The stored URL is the fixed bucket prefix plus the generated file
                            // name.
                            imageOne = "http://oss-bucket.example/" + filename;
                        } else if (index == 1001) {
                            imageTwo = "http://oss-bucket.example/" + filename;
                        }
                        // Moving on through the main-looper handler means the next upload or
                        // sendApplication() starts on the main thread, whatever thread this
                        // callback ran on.
                        handler.sendEmptyMessage(index);
                    }
                }

                @Override
                public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    if (handler == null) {
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    // Message 1 is handled as a no-op, so a failed upload ends the chain and the
                    // user must press submit again.
                    handler.sendEmptyMessage(1);

                }
            });
        } else {
            handler.sendEmptyMessage(index);
        }
    }

    // 1000: front image uploaded, upload back; 1001: both uploaded, submit
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages are handled on the main looper; message 1 and any unknown code do nothing.
            switch (msg.what) {
                case 1000:
                    uploadImages(filePathBack, 1001);
                    break;
                case 1001:
                    sendApplication();
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * Fields are read again at send time, so edits made during the uploads are included; the ID
     * number goes under the key "cardId". The result arrives through the applyVolunteer observer
     * set in onCreate.
     */
    private void sendApplication() {
        JSONObject json = new JSONObject();
        json.put("name", etName.getText().toString().trim());
        json.put("phone", etPhone.getText().toString().trim());
        json.put("cardId", etIdCard.getText().toString().trim());
        json.put("address", etAddress.getText().toString().trim());
        json.put("volunteerNO", etVolunteerNO.getText().toString().trim());
        json.put("imageOne", imageOne);
        json.put("imageTwo", imageTwo);
        json.put("province", province);
        json.put("city", city);
        json.put("area", area);
        zhVolunteerViewModel.requestApplyVolunteer(IMManager.getInstance().getCurrentId(), UserManager.get().getToken(), json);
    }
}
