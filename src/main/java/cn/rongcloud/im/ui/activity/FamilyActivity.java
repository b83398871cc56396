/*
 * A family member is added in three steps. Each ID-card photo is taken by CameraActivity into a
 * preset file and shown, and then uploaded in the background. A successful upload stores the
 * photo's object-store address in imageOne or imageTwo. On submit, both addresses and all five
 * text fields must be present. They are then sent as one JSON object through ZhFamilyViewModel.
 * The setFamily LiveData observed in onCreate reports the result. Success toasts and closes the
 * screen; an error toasts the server's message.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.R;
import cn.rongcloud.im.XunmiApp;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhFamilyViewModel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.gamerole.orcameralib.CameraActivity;
import com.selrato.update.data.UserManager;
import com.selrato.update.uitls.UploadFileUtils;

/**
 * 添加家人: name, relationship, phone, ID number, address and the two ID photos (each uploaded
 * when taken), sent as myfamily_add; the screen closes once the member is added.
 */
public class FamilyActivity extends TitleBaseActivity {
    private EditText etName;
    private EditText etRelationship;
    private EditText etPhone;
    private EditText etIdCard;
    private EditText etAddress;
    private ImageView ivFront;
    private ImageView ivBack;
    /**
     * The camera writes to these files and they are then uploaded. They are fixed once in
     * onCreate, so retaking a photo overwrites the same file.
     */
    private String filePathFront;
    private String filePathBack;
    /**
     * Empty until that side's upload succeeds. Summit refuses to send while either is empty.
     */
    String imageOne;
    String imageTwo;
    private ZhFamilyViewModel zhFamilyViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        getTitleBar().setTitle("添加家人");
        etName = findViewById(R.id.et_name);
        etRelationship = findViewById(R.id.et_relationship);
        etPhone = findViewById(R.id.et_phone);
        etIdCard = findViewById(R.id.et_idcard);
        etAddress = findViewById(R.id.et_address);
        ivFront = findViewById(R.id.iv_front);
        ivBack = findViewById(R.id.iv_back);
        // Both names use the creation time in milliseconds plus a side suffix, e.g.
        // <dir>1700000000000front.png, so the two sides never share a file.
        filePathFront = XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "front.png";
        filePathBack = XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis() + "back.png";
        // The request codes tell the sides apart in onActivityResult and are passed to uploadImage
        // as its index.
        ivFront.setOnClickListener(v -> takePhoto(filePathFront, "IDCardFront", 10086));
        ivBack.setOnClickListener(v -> takePhoto(filePathBack, "IDCardBack", 10087));
        findViewById(R.id.btn_summit).setOnClickListener(v -> summit());

        zhFamilyViewModel = new ViewModelProvider(this).get(ZhFamilyViewModel.class);
        // Observed before any request, so the reply to a later requestSetFamily reaches this
        // observer. A LOADING state falls through both branches and changes nothing.
        zhFamilyViewModel.setFamily().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (resource.status == Status.ERROR) {
                Toast.makeText(getApplicationContext(), "添加失败：" + resource.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * CameraActivity receives the output path and the ID-card side through these extras; the
     * result comes back to onActivityResult under requestCode.
     */
    private void takePhoto(String filePath, String contentType, int requestCode) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", filePath);
        intent.putExtra("contentType", contentType);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the preview and any earlier uploaded address as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                Glide.with(this).load(filePathFront).into(ivFront);
                uploadImage(filePathFront, requestCode);
            } else if (requestCode == 10087) {
                Glide.with(this).load(filePathBack).into(ivBack);
                uploadImage(filePathBack, requestCode);
            }
        }
    }

    /** Object name: username, index, time and extension run together, as the other forms name them. */
    private void uploadImage(String filePath, int index) {
        // With index 10086 and a path ending "front.png", the name is the username, then 10086,
        // then the current milliseconds, then "png". The extension is taken after the last dot and
        // added without a dot.
        String fileName = XunmiApp.getApplication().getUsername() + index + System.currentTimeMillis()
                + filePath.substring(filePath.lastIndexOf(".") + 1);
        new UploadFileUtils(this, fileName, filePath).asyncUploadFile(new UploadFileUtils.UploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only an HTTP 200 from the object store records the address. Any other status
                // leaves the field empty, so summit will still ask for that photo.
                if (result.getStatusCode() == 200) {
                    // Any index other than 10086 is treated as the back side; onActivityResult
                    // only passes 10086 or 10087.
                    if (index == 10086) {
                        imageOne = UploadFileUtils.OBJECT_STORE + fileName;
                    } else {
                        imageTwo = UploadFileUtils.OBJECT_STORE + fileName;
                    }
                }
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The checks run in a fixed order: front photo, back photo, then the five fields. Only the
     * first missing item is reported. Text is trimmed, so whitespace-only input counts as empty.
     */
    private void summit() {
        String name = etName.getText().toString().trim();
        String relationship = etRelationship.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(imageOne)) {
            Toast.makeText(getApplicationContext(), "请拍摄身份证正面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imageTwo)) {
            Toast.makeText(getApplicationContext(), "请拍摄身份证反面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(relationship) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(address)) {
            Toast.makeText(getApplicationContext(), "请填写必要信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The keys ZhTask.setFamily reads.
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("relationship", relationship);
        json.put("phone", phone);
        json.put("cardId", idCard);
        json.put("address", address);
        json.put("imageOne", imageOne);
        json.put("imageTwo", imageTwo);
        // The reply arrives through the setFamily LiveData observed in onCreate, not through a
        // return value here.
        zhFamilyViewModel.requestSetFamily(IMManager.getInstance().getCurrentId(), UserManager.get().getToken(), json);
    }
}
