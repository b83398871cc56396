/*
 * Posts the helpId extra to the help detail endpoint and fills five labels from the reply's data
 * object. A code other than "0" shows the reply's msg as a toast instead.
 */
package cn.rongcloud.im;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;

import org.apache.commons.lang3.StringUtils;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

/**
 * 援助详情: the help application of the extra helpId, as /api/help/detail gives it.
 */
public class YuzhuDeatailActivity extends TitleBaseActivity {
    private TextView tvName, tvHospital, tvAddress, tvTime, tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuzhu_detail);
        setTitle(R.string.yuanzhu_detail_title);
        tvName = findViewById(R.id.tv_name);
        tvHospital = findViewById(R.id.tv_hospital);
        tvAddress = findViewById(R.id.tv_address);
        tvTime = findViewById(R.id.tv_time);
        tvCount = findViewById(R.id.tv_help_count);

        JSONObject request = new JSONObject();
        // A missing extra makes helpId null in the request.
        request.put("helpId", getIntent().getStringExtra("helpId"));
        ApiUtis.getInstance().postJSON(request, "http://api.charity.example:18984/api/help/detail", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                // Views are touched only inside runOnUiThread. It runs at once on the main thread
                // and posts otherwise.
                runOnUiThread(() -> {
                    // getString turns the value into text, so a numeric 0 and the string "0" both
                    // pass. A missing data object falls to the toast branch.
                    if ("0".equals(json.getString("code")) && json.getJSONObject("data") != null) {
                        show(json.getJSONObject("data"));
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), code, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void show(JSONObject help) {
        tvName.setText(getString(R.string.yuanzhu_applicant, help.getString("name")));
        tvHospital.setText(getString(R.string.yuanzhu_hospital, help.getString("hospita")));
        // defaultString turns a null address into an empty string, so the label shows nothing
        // rather than null.
        tvAddress.setText(getString(R.string.yuanzhu_address, help.getString("city"), StringUtils.defaultString(help.getString("address"))));
        tvTime.setText(getString(R.string.yuanzhu_time, help.getString("createTime")));
        // getIntValue returns 0 when helpCount is absent.
        tvCount.setText(getString(R.string.yuanzhu_help_count, help.getIntValue("helpCount")));
    }
}
