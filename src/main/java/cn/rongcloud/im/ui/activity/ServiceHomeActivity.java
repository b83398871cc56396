/*
 * Shows a service home screen with a banner, a one-line notice and three entry items, all fed by
 * ZhServiceHomeViewModel. initViewModel attaches observers to the banner and notice data and then
 * calls request(). Each observer acts only on Status.SUCCESS, so loading and error results leave
 * the views as they were. The notice observer also keeps the notice link and title, which onClick
 * later hands to TWitWebActivity. The two organisation entries open ServiceOrgActivity with an
 * "etype" extra, and the third entry starts a UnionPay payment.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.ServiceNoticeResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.model.XWebBean;
import cn.rongcloud.im.ui.adapter.ServiceBannerAdapter;
import cn.rongcloud.im.viewmodel.ZhServiceHomeViewModel;

import com.unionpay.UPPayAssistEx;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import org.apache.commons.lang3.StringUtils;

public class ServiceHomeActivity extends TitleBaseActivity implements View.OnClickListener {

    private ZhServiceHomeViewModel zhServiceHomeViewModel;

    private Banner banner;

    private TextView tv_content;

    /**
     * Both stay null until a successful notice result arrives, and each later success overwrites
     * them.
     */
    private String noticeLinkUrl;
    private String noticeTitle;

    /**
     * Script passed to the web page with the notice link. It hides the element with id footer at
     * once, and after 100 ms hides the element with id article-show-class and the first element
     * with class article_type, each only if it exists.
     */
    private String HideHtmlJS =
            "javascript:(function(){if(document.getElementById('footer')){document.getElementById('footer').style.display='none'}setTimeout(()=>{if(document.getElementById('article-show-class')){document.getElementById('article-show-class').style.display='none'}if(document.getElementsByClassName('article_type').length>0){document.getElementsByClassName('article_type')[0].style.display='none'}},100)})()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_home);
        initView();

        initViewModel();
    }


    private void initView() {
        getTitleBar().setTitle("中红援助");
        banner = findViewById(R.id.banner);
        banner.setIndicator(new CircleIndicator(this));


        // Passing true makes this activity the click listener, which routes taps on these four
        // views to onClick; tv_content is kept so the notice title can be shown in it.
        findView(R.id.siv_setting_oldage, true);
        findView(R.id.siv_setting_medical, true);
        findView(R.id.siv_setting_uppay, true);
        tv_content = findView(R.id.tv_content, true);

    }


    private void initViewModel() {
        zhServiceHomeViewModel = new ViewModelProvider(this).get(ZhServiceHomeViewModel.class);
        zhServiceHomeViewModel.getServiceBannerInfoList().observe(this, bannerRes -> {
            if (bannerRes.status == Status.SUCCESS) {
                // A new adapter is built for each successful result, so a later result replaces
                // the whole banner list rather than adding to it.
                banner.setAdapter(new ServiceBannerAdapter(bannerRes.data));
            }
        });
        zhServiceHomeViewModel.getServiceNoticeInfo().observe(this, noticeRes -> {
            if (noticeRes.status == Status.SUCCESS) {
                tv_content.setText(noticeRes.data.title);
                noticeLinkUrl = noticeRes.data.linkUrl;
                noticeTitle = noticeRes.data.title;
            }
        });

        // Called after both observers are attached, so the results of this request reach them.
        zhServiceHomeViewModel.request();

    }


    /**
     * Looks the view up and, when isClick is true, sets this activity as its click listener. The
     * cast to T is unchecked, so a wrong target type shows up as a ClassCastException where the
     * result is assigned.
     */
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
            case R.id.siv_setting_oldage:
                Intent yanglao = new Intent(this, ServiceOrgActivity.class);
                // ServiceOrgActivity reads this extra to pick its title and passes it on in every
                // organisation request; "yanglao" and "yiliao" are the only values sent from here.
                yanglao.putExtra("etype", "yanglao");
                startActivity(yanglao);
                break;
            case R.id.siv_setting_medical:
                Intent yiliao = new Intent(this, ServiceOrgActivity.class);
                yiliao.putExtra("etype", "yiliao");
                startActivity(yiliao);
                break;
            case R.id.siv_setting_uppay:
                // Hands control to the UnionPay SDK with the arguments exactly as written here.
                UPPayAssistEx.startPay(this, null, null, "", "01");
                break;
            case R.id.tv_content:
                // isEmpty is true for both null and an empty link, so a tap before the notice has
                // loaded opens nothing.
                if (!StringUtils.isEmpty(noticeLinkUrl)) {
                    TWitWebActivity.start(this, new XWebBean(noticeTitle, noticeLinkUrl, HideHtmlJS));
                }
                break;
        }
    }


    /**
     * The payment result arrives in the "pay_result" extra and is matched ignoring case. A null
     * Intent is ignored, and other values match no branch.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // 成功
        } else if (str.equalsIgnoreCase("fail")) {
            // 失败
        } else if (str.equalsIgnoreCase("cancel")) {
            // 取消
        }
    }
}
