/*
 * Shows the signed-in user's "Me" tab: a header with name, portrait, balance, points, member level
 * and warrant value, and a list of menu rows that each open another screen. onInitView looks up
 * the rows, hides any that a server menu config names, and sets up pull-to-refresh;
 * onInitViewModel attaches the observers. Each user-info request (from onResume, pull-to-refresh
 * or refreshUserInfo) starts one chain: the stored user record sets the name and portrait, then
 * triggers the account and warrant requests whose replies fill in the header figures. A user-data
 * observer on the IM user cache also refreshes the portrait and name when the current user's
 * profile changes; it is added in onInitViewModel and removed in onDestroy.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.BuildConfig;
import cn.rongcloud.im.R;
import cn.rongcloud.im.common.ThreadManager;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.model.VersionInfo;
import cn.rongcloud.im.model.XWebBean;
import cn.rongcloud.im.model.ZhUserInfoResult;
import cn.rongcloud.im.model.ZhUserWarrantInfoResult;
import cn.rongcloud.im.model.qrcode.QrCodeDisplayType;
import cn.rongcloud.im.ui.activity.AccountSettingActivity;
import cn.rongcloud.im.ui.activity.ChangeLanguageActivity;
import cn.rongcloud.im.ui.activity.ContactsListActivity;
import cn.rongcloud.im.ui.activity.QrCodeShareActivity;
import cn.rongcloud.im.ui.activity.ServiceHomeActivity;
import cn.rongcloud.im.ui.activity.TWitWebActivity;
import cn.rongcloud.im.ui.activity.UserCenterHelpApplyActivity;
import cn.rongcloud.im.ui.activity.UserCenterMyFamilyActivity;
import cn.rongcloud.im.ui.activity.UserCenterMyHelpActivity;
import cn.rongcloud.im.ui.activity.UserCenterMyTeamActivity;
import cn.rongcloud.im.ui.activity.VolunteerActivity;
import cn.rongcloud.im.ui.view.SettingItemView;
import cn.rongcloud.im.ui.view.UserInfoCenterView;
import cn.rongcloud.im.viewmodel.AppViewModel;
import cn.rongcloud.im.viewmodel.UserInfoViewModel;
import cn.rongcloud.im.viewmodel.ZhConfigViewModel;
import cn.rongcloud.im.viewmodel.ZhUserInfoViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrato.update.data.UserManager;
import com.selrato.yichat.acitivity.main.profile.JiFenDetailActivity;
import com.selrato.yichat.acitivity.main.profile.info.profile.ProfileActivity;
import com.selrato.yichat.acitivity.main.wallet.TradeRecordsActivity;
import com.selrato.yichat.acitivity.main.wallet.WalletActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.language.LangUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Row taps arrive in onClick, which switches on the ids of the views looked up below with a second
 * argument of true.
 */
public class MainMeFragment extends BaseFragment {
    private SmartRefreshLayout smartRefreshLayout;
    private SettingItemView sivLanguage;
    private SettingItemView sivAbout;
    private UserInfoCenterView uivUserInfo;
    private AppViewModel appViewModel;
    private UserInfoViewModel userInfoViewModel;
    private ZhUserInfoViewModel zhUserInfoViewModel;
    private ZhConfigViewModel zhConfigViewModel;

    private String phoneNumber;
    /**
     * 公告详情隐藏不必要的 html 标签
     */
    private String HideHtmlJS = "javascript:" +
            "(function(){" +
            "if(document.getElementById('footer')){" +
            "document.getElementById('footer').style.display='none'" +
            "}" +
            "setTimeout(()=>{" +
            "if(document.getElementById('article-show-class')){" +
            "document.getElementById('article-show-class').style.display='none'" +
            "}" +
            "if(document.getElementsByClassName('article_type').length>0){" +
            "document.getElementsByClassName('article_type')[0].style.display='none'" +
            "}" +
            "},100)" +
            "})()";

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_me;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        // Find View
        uivUserInfo = findView(R.id.uiv_userinfo, true);
        smartRefreshLayout = findView(R.id.swiperefreshlayout);
        findView(R.id.siv_setting_qrcodeShare, true);
        findView(R.id.siv_setting_account, true);
        findView(R.id.siv_setting_contribution, true);
        findView(R.id.siv_setting_userInfoEdit, true);
        findView(R.id.siv_setting_notice, true);
        findView(R.id.siv_setting_org, true);
        findView(R.id.siv_setting_myteam, true);
        findView(R.id.siv_setting_my_help, true);
        findView(R.id.siv_setting_sqyz, true);
        findView(R.id.siv_setting_my_friend, true);
        findView(R.id.siv_setting_volunteer, true);
        findView(R.id.siv_setting_family, true);
        sivLanguage = findView(R.id.siv_language, true);
        findView(R.id.siv_feedback, true);
        sivAbout = findView(R.id.siv_about, true);
        findView(R.id.siv_wallet, true);
        // Scoped to this fragment, so the config is fetched once for each fragment instance and
        // not shared with other screens.
        zhConfigViewModel = new ViewModelProvider(this).get(ZhConfigViewModel.class);
        zhConfigViewModel.getZhConfig().observe(this, res -> {
            if (res.status == Status.SUCCESS && res.data != null) {
                // 隐藏配置中列出的菜单
                for (MeMenu menu : MeMenu.values()) {
                    boolean isGone = false;
                    for (String key : res.data.meMenuConfig) {
                        if (menu.menuTitle.equals(key)) {
                            isGone = true;
                        }
                    }
                    if (isGone) {
                        findView(menu.rid).setVisibility(View.GONE);
                    }
                }
            } else if (res.status == Status.ERROR) {
                // Do nothing

            }
        });

        // This build flag applies whatever the server config says. The friends row stays hidden
        // even if the config does not list it.
        if (!BuildConfig.APP_CHAT_OPEN) {
            findView(MeMenu.MyFriend.rid).setVisibility(View.GONE);
        }

        // The request is sent after the observer above is attached, and its reply drives the
        // hiding loop.
        zhConfigViewModel.request();
        // Set item action
        uivUserInfo.setBlanceOnClickedListener(v -> {
            startActivity(new Intent(getActivity(), TradeRecordsActivity.class));
        });

        uivUserInfo.setIntegralOnClickedListener(v -> {
            startActivity(new Intent(getActivity(), JiFenDetailActivity.class));
        });

        // init SmartRefreshLayout
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        ClassicsFooter footer = new ClassicsFooter(this.getActivity());
        smartRefreshLayout.setRefreshFooter(footer);
        // Pull-to-refresh uses the same request as onResume. The user-info observer stops the
        // spinner when its next emission arrives.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!TextUtils.isEmpty(IMManager.getInstance().getCurrentId())) {
                userInfoViewModel.requestUserInfo(IMManager.getInstance().getCurrentId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request is sent every time the fragment resumes, so the header refreshes after
        // returning from the profile or wallet screens. This call has no null check, so
        // userInfoViewModel must already exist when it runs. No request is sent while there is no
        // current user id.
        if (!TextUtils.isEmpty(IMManager.getInstance().getCurrentId())) {
            userInfoViewModel.requestUserInfo(IMManager.getInstance().getCurrentId());
        }
    }

    /**
     * Public hook for other screens. The null check makes a call before onInitViewModel a no-op
     * instead of a crash.
     */
    public void refreshUserInfo() {
        if (!TextUtils.isEmpty(IMManager.getInstance().getCurrentId()) && userInfoViewModel != null) {
            // 获取当前用户信息
            RongUserInfoManager.getInstance().getUserInfo(IMManager.getInstance().getCurrentId());
            userInfoViewModel.requestUserInfo(IMManager.getInstance().getCurrentId());
        }
    }

    @Override
    protected void onInitViewModel() {
        // Scoped to the host activity, so the version and language state is shared with any other
        // fragment of the same activity.
        appViewModel = new ViewModelProvider(getActivity()).get(AppViewModel.class);
        // Paired with the removal in onDestroy; without that removal the cache would keep calling
        // into this fragment after it is destroyed.
        RongUserInfoManager.getInstance().addUserDataObserver(mUserDataObserver);

        userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
        zhUserInfoViewModel = new ViewModelProvider(this).get(ZhUserInfoViewModel.class);
        // Fills the balance, points and level from the account reply. Balance and points are shown
        // as String.valueOf of the raw fields.
        zhUserInfoViewModel.getUserInfo().observe(this, userInfoWrapResource -> {
            if (userInfoWrapResource.status == Status.SUCCESS && userInfoWrapResource.data != null) {
                ZhUserInfoResult res = userInfoWrapResource.data;
                uivUserInfo.setUserBlance(String.valueOf(res.balance));
                uivUserInfo.setUserIntegral(String.valueOf(res.integral));
                String levelName = "普通会员";
                // With a single argument this is true only when level_name is non-null and
                // non-empty. Otherwise the default member label stays.
                if (StringUtils.isNoneEmpty(res.level_name)) {
                    levelName = res.level_name;
                }
                uivUserInfo.setUserLevel(levelName);
            }
        });
        // The warrant figure changes only on success with a non-null value, so a failed reply
        // leaves the previous figure in place.
        zhUserInfoViewModel.getUserWarrantInfo().observe(this, userWarrantInfoResourceWrap -> {
            if (userWarrantInfoResourceWrap.status == Status.SUCCESS) {
                ZhUserWarrantInfoResult res = userWarrantInfoResourceWrap.data;
                if (res != null && res.warrant != null) {
                    uivUserInfo.setUserWarrant(String.valueOf(res.warrant));
                }
            }
        });
        // Every emission stops the refresh spinner, including LOADING ones.
        userInfoViewModel.getUserInfo().observe(this, new Observer<Resource<cn.rongcloud.im.db.model.UserInfo>>() {
            @Override
            public void onChanged(Resource<cn.rongcloud.im.db.model.UserInfo> userInfoResource) {
                smartRefreshLayout.finishRefresh();
                // Data can be present on a LOADING emission as well as on SUCCESS. Each non-null
                // emission re-sends the account request, so a LOADING then SUCCESS pair sends it
                // twice.
                if (userInfoResource.data != null) {
                    cn.rongcloud.im.db.model.UserInfo mLoginUser = userInfoResource.data;
                    uivUserInfo.setName(mLoginUser.getName());
                    // The account request needs both the IM user id and the token held by
                    // UserManager.
                    zhUserInfoViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());
                    // The warrant request is keyed by phone number, so it is skipped for users
                    // without one.
                    if (mLoginUser.getPhoneNumber() != null) {
                        zhUserInfoViewModel.requestWarrantInfo(IMManager.getInstance().getCurrentId(), UserManager.get().getToken(), mLoginUser.getPhoneNumber());
                    }

                    // The portrait is loaded only on SUCCESS or ERROR, not on LOADING. During
                    // loading the name updates, but the image waits for the final state.
                    if (userInfoResource.status == Status.SUCCESS || userInfoResource.status == Status.ERROR) {
                        // getActivity() is null once the fragment is detached, and Glide.with
                        // needs a non-null activity.
                        if (getActivity() != null) {
                            Glide.with(getActivity())
                                    .load(mLoginUser.getPortraitUri())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                                    .placeholder(R.drawable.rc_default_portrait)

                                    .into(uivUserInfo.getHeaderImageView());
                        }
                    }
                }
            }
        });

        // 新版本
        appViewModel.getHasNewVersion().observe(this, new Observer<Resource<VersionInfo.AndroidVersion>>() {
            @Override
            public void onChanged(Resource<VersionInfo.AndroidVersion> vWrap) {
                // The "new" badge on the About row is only ever turned on here, never turned off.
                if (vWrap.status == Status.SUCCESS && vWrap.data != null) {
                    sivAbout.setTagImageVisibility(View.VISIBLE);
                }
            }
        });

        // 多语言
        appViewModel.getLanguageLocal().observe(this, new Observer<LangUtils.RCLocale>() {
            @Override
            public void onChanged(LangUtils.RCLocale rcLocale) {
                // Only these three locales set a label; any other locale leaves the previous text.
                if (rcLocale == LangUtils.RCLocale.LOCALE_US) {
                    sivLanguage.setValue(R.string.lang_english);
                } else if (rcLocale == LangUtils.RCLocale.LOCALE_CHINA) {
                    sivLanguage.setValue(R.string.lang_chs);
                } else if (rcLocale == LangUtils.RCLocale.LOCALE_ARAB) {
                    sivLanguage.setValue(R.string.lang_arab);
                }
            }
        });
    }

    @Override
    protected void onClick(View v, int id) {
        // Most cases just start an activity. The feedback, contribution, notice and QR code cases
        // also build the data the target screen needs.
        switch (id) {
            case R.id.siv_setting_userInfoEdit:
            case R.id.uiv_userinfo:
                // 个人资料
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;

            case R.id.siv_feedback:
                // 意见反馈
                CSCustomServiceInfo csInfo;
                // 客服 id
                String kefuId = "10001";

                CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                // Province and city are both set from the same string resource.
                csBuilder.province(getString(R.string.beijing));
                csBuilder.city(getString(R.string.beijing));
                // Read from the IM user cache. If the user is not cached or has an empty name, no
                // name is set and the builder keeps its default.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongIM.getInstance().getCurrentUserId());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    csBuilder.name(userInfo.getName());
                }
                csBuilder.referrer(kefuId);
                csInfo = csBuilder.build();


                Bundle bundle = new Bundle();
                bundle.putString("title", this.getString(R.string.seal_main_mine_online_custom_service));
                bundle.putParcelable("customServiceInfo", csInfo);

                // Opens a customer-service conversation with target id "service". The session info
                // and title travel in the bundle under the keys "title" and "customServiceInfo".
                RouteUtils.routeToConversationActivity(getContext(), Conversation.ConversationType.CUSTOMER_SERVICE, "service", bundle);
                break;

            case R.id.siv_language:
                startActivity(new Intent(getActivity(), ChangeLanguageActivity.class));
                break;

            case R.id.siv_setting_contribution:
                // 平台贡献
                XWebBean xWebBean = new XWebBean("平台贡献", "https://api.charity.example/mwxwap/tmpl/html/help_list.html");
                // Passed as the string "true" rather than a boolean.
                xWebBean.isHideCloseView = "true";
                TWitWebActivity.start(getActivity(), xWebBean);
                break;
            case R.id.siv_setting_volunteer:
                // 志愿者
                startActivity(new Intent(getActivity(), VolunteerActivity.class));
                break;
            case R.id.siv_setting_family:
                // 我的家族
                startActivity(new Intent(getActivity(), UserCenterMyFamilyActivity.class));
                break;
            case R.id.siv_setting_myteam: {
                // 我的社区
                startActivity(new Intent(getActivity(), UserCenterMyTeamActivity.class));
            }
            break;
            case R.id.siv_setting_my_help: {
                // 我的援助
                startActivity(new Intent(getActivity(), UserCenterMyHelpActivity.class));
            }
            break;
            case R.id.siv_setting_sqyz: {
                // 申请援助
                startActivity(new Intent(getActivity(), UserCenterHelpApplyActivity.class));
            }
            break;
            case R.id.siv_setting_my_friend:
                //我的好友
                startActivity(new Intent(getActivity(), ContactsListActivity.class));
                break;

            case R.id.siv_setting_org:
                // 机构服务
                startActivity(new Intent(getActivity(), ServiceHomeActivity.class));
                break;
            case R.id.siv_setting_notice:
                //公告
                XWebBean noticeXWebBean = new XWebBean("公告", "https://api.charity.example/mwxwap/tmpl/article_list.html?ac_id=1", HideHtmlJS);
                TWitWebActivity.start(getActivity(), noticeXWebBean);
                break;

            case R.id.siv_setting_qrcodeShare:
                // 生成当前用户分享二维码
                Intent intent = new Intent(getActivity(), QrCodeShareActivity.class);
                // Shares the current user's own code; PRIVATE marks it as a personal code rather
                // than a group code.
                intent.putExtra("target_id", RongIM.getInstance().getCurrentUserId());
                intent.putExtra("qrcode_display", QrCodeDisplayType.PRIVATE);

                startActivity(intent);
                break;
            case R.id.siv_wallet:
                //我的钱包
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            case R.id.siv_setting_account:
                // 设置
                startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onInitViewModel.
        RongUserInfoManager.getInstance().removeUserDataObserver(mUserDataObserver);
    }

    // 用户信息更新观察者
    private RongUserInfoManager.UserDataObserver mUserDataObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo userInfo) {
            // 当前用户信息更新时刷新头像和昵称
            if (userInfo == null || getActivity() == null) {
                return;
            }
            // Updates for any user other than the signed-in one are ignored.
            if (userInfo.getUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                // View updates are posted to the UI thread. The activity is checked again inside
                // because the fragment may detach before the posted task runs.
                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Glide.with(getActivity())
                                .load(userInfo.getPortraitUri())
                                .placeholder(R.drawable.rc_default_portrait)
                                .into(uivUserInfo.getHeaderImageView());
                        uivUserInfo.setName(userInfo.getName());
                    }
                });
            }
        }

        // Group and group-member updates do not affect this screen.
        @Override
        public void onGroupUpdate(Group group) {

        }

        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {

        }
    };


    /**
     * Links each menu row's view id to the title used as a key in the server menu config. A row
     * can be hidden by config only if its title here exactly matches a config key.
     */
    public enum MeMenu {
        Wallet(R.id.siv_wallet,"我的钱包"),
        Org(R.id.siv_setting_org, "机构服务"),
        SQYunZhu( R.id.siv_setting_sqyz,"申请援助"),
        MyHelp( R.id.siv_setting_my_help,"我的援助"),
        Contribution(R.id.siv_setting_contribution, "平台贡献"),
        QrcodeShare(R.id.siv_setting_qrcodeShare, "我的分享码"),

        MyTeam(R.id.siv_setting_myteam, "我的社区"),

        MyFriend(R.id.siv_setting_my_friend, "我的好友"),
        UserInfoEdit(R.id.siv_setting_userInfoEdit, "个人资料"),
        Account(R.id.siv_setting_account,"账号设置"),
        Notice(R.id.siv_setting_notice, "公告"),
        Feedback( R.id.siv_feedback,"意见反馈"),
        Lanuage(R.id.siv_language, "多语言"),
        Xiaoneng(R.id.siv_xiaoneng, "小能客服"),
        About( R.id.siv_about,"关于中红"),
        ;

        /**
         * The outer fragment reads rid and menuTitle directly, which Java allows because the enum
         * is nested in it.
         */
        MeMenu(int id, String title) {
            this.rid = id;
            this.menuTitle = title;
        }


        private int rid;
        private String menuTitle;

    }
}
