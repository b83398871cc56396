/*
 * Shows one organisation that ServiceOrgActivity passes in as the "info" extra. The title bar text
 * comes from its etype, and its name, add time and profile fill three text views.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.ServiceOrgResult;

public class ServiceOrgDetailActivity extends TitleBaseActivity {

    private ServiceOrgResult serviceOrgResult;

    private TextView tv_org_name;
    private TextView tv_add_time;
    private TextView tv_org_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_org_detail);
        // The extra is set by the row click listeners in ServiceOrgActivity, and it has to be read
        // before initView, which fills the views from it.
        serviceOrgResult = (ServiceOrgResult) getIntent().getSerializableExtra("info");
        // Only "yanglao" and "yiliao" set a title; any other value leaves the title bar as it was.
        if (serviceOrgResult.getEtype().equals("yanglao")) {
            getTitleBar().setTitle("养老机构");
        } else if (serviceOrgResult.getEtype().equals("yiliao")) {
            getTitleBar().setTitle("医疗机构");
        }
        initView();
    }


    private void initView() {
        tv_org_name = findView(R.id.tv_org_name);
        tv_add_time = findView(R.id.tv_add_time);
        tv_org_content = findView(R.id.tv_org_content);

        tv_org_name.setText(serviceOrgResult.getName());
        tv_add_time.setText(serviceOrgResult.getAddtime());
        tv_org_content.setText(serviceOrgResult.getProfile());
    }

    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }
}
