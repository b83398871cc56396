/*
 * Runs a multi-step aid application form with two flows: an aged-care flow (helpType 0, three
 * steps) and a medical flow (helpType 1, four steps). All choices live in one MyHelpRequest, and a
 * currentStep counter tracks the position. onCreate builds the views, wires the view models, then
 * requests the user's profile and family list; their observers fill in the balance, integral and
 * family data. Every state change (type buttons, next, back, picker results, integral edits) ends
 * in BindView, which calls changeStep to show the panel for currentStep and then repaints the type
 * buttons, organization list and medical total. Photos are captured to fixed local paths and
 * uploaded one by one, and their resulting addresses go out with the medical request; the aged
 * request sends only organization and family ids.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.XunmiApp;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.FamilyResult;
import cn.rongcloud.im.model.MyHelpRequest;
import cn.rongcloud.im.model.ServiceOrgResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.model.ZhUserInfoResult;
import cn.rongcloud.im.viewmodel.ZhFamilyViewModel;
import cn.rongcloud.im.viewmodel.ZhMyHelpViewModel;
import cn.rongcloud.im.viewmodel.ZhUserInfoViewModel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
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
import com.shuhart.stepview.StepView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserCenterHelpApplyActivity extends TitleBaseActivity implements View.OnClickListener {
    private StepView stepView;
    /**
     * Request codes for the organization picker: 10 goes with helpType 1 and the "yiliao" type, 11
     * with the "yanglao" type, and onActivityResult uses them to decide which organization list to
     * replace.
     */
    private static final int REQUEST_START_ORG_YILIAO = 10;
    private static final int REQUEST_START_ORG_YANGLAO = 11;
    private Button back;
    private Button next;
    private Button btn_select_org;
    /**
     * One panel per step; changeStep shows only the one at currentStep, and index 2 is
     * step3_oldage or step3_medical depending on helpType.
     */
    private RelativeLayout step1;
    private RelativeLayout step2;
    private RelativeLayout step3_medical;
    private RelativeLayout step3_oldage;
    private RelativeLayout step4;

    private TextView tv_org_empty;
    /**
     * et_gongdedian shows the capped profile balance as text, while et_integral holds the integral
     * the user chooses to spend and drives the medical total through its TextWatcher.
     */
    private EditText et_gongdedian;
    private EditText et_integral;
    private EditText etName;
    private EditText etIdCard;
    private EditText etPhone;
    private ImageView ivFront;
    private ImageView ivBack;
    private ImageView iv_front_caseHistory;
    private ImageView iv_front_cashBill;
    private TextView tv_step3_org;
    private TextView tv_medical_tips;
    private TextView tv_step3_medical_info_org;
    private TextView tv_step3_oldage_org;
    private TextView tv_step3_medical_info_balance;
    private TextView tv_type_helpOldage_name;
    private TextView tv_type_medical_name;
    private TextView tv_helpOldage_tips;
    private TextView tv_family_empty;
    private TextView tv_step3_oldage_balance;
    private TextView tv_step3_oldage_integral;
    private TextView tv_step3_balance;
    private EditText etCity;
    private EditText etAddress;
    private RelativeLayout rl_button_helpOldage;
    private RelativeLayout rl_button_helpMedical;
    private RecyclerView org_recyclerView;
    private OrgAdapter adapter;
    private RecyclerView family_recyclerView;
    private FamilyAdapter familyAdapter;
    /**
     * Local files the camera writes to, built once in onCreate from the image directory, the
     * current time in milliseconds and a fixed suffix, so the four paths differ even when they
     * share a timestamp; a retaken photo overwrites the same file.
     */
    private String filePathFront;
    private String filePathBack;
    private String filePathCashBill;
    private String filePathCaseHistory;
    /**
     * Upload addresses for the ID front, ID back, case history and cash bill photos, set by
     * uploadImages callbacks keyed by request codes 10086 to 10089; each stays null until its
     * upload returns status 200, and the medical submit stops while any is empty.
     */
    String image1;
    String image2;
    String image3;
    String image4;
    /**
     * balance is taken from the profile's income_balance and integral from its integral; both
     * start at 0 so BindView and the step checks work before the profile arrives. totalMoney is
     * recomputed by BindView in the medical flow and later sent as the amount.
     */
    private Double balance = 0d;
    private Double integral = 0d;
    private Double totalMoney = 0d;
    /**
     * Region names, set only by the city picker's onSelected; they stay empty strings if the user
     * never picks a region and are sent unchanged with the medical request.
     */
    private String city = "";
    private String province = "";
    private String area = "";


    private ZhFamilyViewModel zhFamilyViewModel;
    /**
     * Holds the help type, both organization lists and the family list; the adapters are
     * constructed on these same list objects, so removing or selecting in an adapter changes what
     * the submit code reads.
     */
    private MyHelpRequest myHelpRequest = new MyHelpRequest();
    private ZhMyHelpViewModel zhMyHelpViewModel;
    /**
     * City wheel picker opened from the city field; initView calls init with this activity before
     * any tap can reach showCityPicker.
     */
    CityPickerView mPicker=new CityPickerView();
    private ZhUserInfoViewModel zhUserInfoViewModel;
    /**
     * Zero-based index of the visible panel; the type buttons set it straight to 1, next raises it
     * by one, and back lowers it by one but never below 0.
     */
    private int currentStep=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_help_apply);
        // The four paths are fixed here for the life of the activity, and both the camera intents
        // and the submit-time existence checks use them.
        filePathFront= XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis()+"front.png";
        filePathBack= XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis()+"back.png";
        filePathCashBill= XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis()+"cashbill.png";
        filePathCaseHistory= XunmiApp.getApplication().getImageDirFilePath() + System.currentTimeMillis()+"casehistory.png";
        getTitleBar().setTitle("申请援助");
        // initView must run before initViewModel, because the observers write to views and to
        // familyAdapter, which initView creates.
        initView();
        initViewModel();


        // Both requests start after the observers are attached, so their results arrive through
        // LiveData rather than return values; each passes the current IM user id and the stored
        // token.
        zhUserInfoViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());


        zhFamilyViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());

    }

  private void  initViewModel(){
      // Scoping the providers to this activity keeps the same view models, and their LiveData,
      // across configuration changes.
      zhFamilyViewModel=new ViewModelProvider(this).get(ZhFamilyViewModel.class);
      zhMyHelpViewModel=new ViewModelProvider(this).get(ZhMyHelpViewModel.class);

      // On success the family list is cleared and refilled in place, keeping the object
      // familyAdapter was built on, and the first member is marked selected so the aged submit has
      // a family id even if the user taps none. Loading and error results are not handled.
      zhFamilyViewModel.getFamilyList().observe(this,resource -> {
          if(resource.status== Status.SUCCESS){
              myHelpRequest.familyList.clear();

                      if(resource.data!=null&&resource.data.size()>0) {
                          myHelpRequest.familyList.addAll(resource.data);
                          familyAdapter.notifyDataSetChanged();
                      }

              if( myHelpRequest.familyList.size()>0){
                  myHelpRequest.familyList.get(0).setSelected(true);
                  tv_family_empty.setVisibility(View.GONE);
              }else{
                  tv_family_empty.setVisibility(View.VISIBLE);
              }
          }
      });

        // Created after the family observer but still before onCreate calls request on it, so the
        // profile result cannot be missed.
        zhUserInfoViewModel = new ViewModelProvider(this).get(ZhUserInfoViewModel.class);
        zhUserInfoViewModel.getUserInfo().observe(this,resource -> {
            if(resource.status == Status.SUCCESS){

                // The integral fills both step-3 integral labels, and the income balance is shown
                // with a currency sign. The profile balance is capped at 5000 for display: for
                // example, 7200 shows as ¥5000.0, since String.valueOf of a double keeps the
                // decimal part.
                tv_step3_oldage_balance.setText(String.valueOf(resource.data.integral));
                tv_step3_balance.setText("¥"+resource.data.income_balance);
                double gongdedianDouble = resource.data.balance <= 5000 ? resource.data.balance : 5000;
                et_gongdedian.setText("¥"+String.valueOf(gongdedianDouble));
                tv_step3_oldage_integral.setText(String.valueOf(resource.data.integral));
                // Pre-fills the spend field with the whole integral truncated to an int, so 1234.8
                // becomes "1234"; setting the text also fires the TextWatcher, which calls
                // BindView.
                et_integral.setText(String.valueOf(resource.data.integral.intValue()));

                // Only income_balance and integral are kept; BindView and the step-2 checks read
                // these fields, not the views above, so BindView runs again once they are set.
                balance =  resource.data.income_balance;
                integral=resource.data.integral;
                BindView();
            }
        });



        // On success this marks the step view done, opens the my-help screen and finishes this
        // activity, so back no longer returns to the filled form. On error the user stays here and
        // sees the server message; other statuses are not handled.
        zhMyHelpViewModel.applyAgedHelp().observe(this,resource -> {
          if (resource.status== Status.SUCCESS){
              stepView.done(true);
              Toast.makeText(getApplicationContext(), "提交申请成功", Toast.LENGTH_SHORT).show();
              startActivity(new Intent(getApplicationContext(), UserCenterMyHelpActivity.class));
              finish();
          }
          if(resource.status== Status.ERROR){
              Toast.makeText(getApplicationContext(), "提交申请失败："+resource.message, Toast.LENGTH_SHORT).show();
          }
      });

        // Same handling for the medical submission; each observer reacts only to its own request's
        // LiveData.
        zhMyHelpViewModel.applyMedicalHelp().observe(this,resource -> {
            if (resource.status== Status.SUCCESS){
                stepView.done(true);
                Toast.makeText(getApplicationContext(), "提交申请成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), UserCenterMyHelpActivity.class));
                finish();
            }
            if(resource.status== Status.ERROR){
                Toast.makeText(getApplicationContext(), "提交申请失败："+resource.message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //自定义 方法, 初始化视图
    public void initView() {

        // Passing true registers this activity as the click listener, so taps on these views reach
        // onClick.
        next = findView(R.id.next,true);
        back = findView(R.id.back,true);
        etName=findViewById(R.id.et_name);
        etPhone=findViewById(R.id.et_phone);
        etIdCard =findViewById(R.id.et_idcard);
        etAddress=findViewById(R.id.et_address);
        etCity=findViewById(R.id.et_city);
        stepView = findView(R.id.step_view);
        // Starts with three steps; the type buttons reset this to 3 or 4, which decides where next
        // switches from advancing to submitting.
        stepView.setStepsNumber(3);


        step1 = findView(R.id.step1);
        step2 = findView(R.id.step2);
        step3_oldage = findView(R.id.step3_oldage);
        step3_medical = findView(R.id.step3_medical);
        et_integral = findView(R.id.et_integral);
        tv_step3_medical_info_balance = findView(R.id.tv_step3_medical_info_balance);
        // Recomputes the medical total on every edit of the spent integral and keeps focus on the
        // field after the repaint, which rebuilds the organization adapter on each call.
        et_integral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                BindView();
                et_integral.requestFocus();
            }
        });
        et_gongdedian = findView(R.id.et_gongdedian);
        ivFront = findView(R.id.iv_front,true);
        ivBack = findView(R.id.iv_back,true);
        iv_front_caseHistory = findView(R.id.iv_front_caseHistory,true);
        iv_front_cashBill = findView(R.id.iv_front_cashBill,true);
        tv_step3_medical_info_org = findView(R.id.tv_step3_medical_info_org);
        tv_step3_org = findView(R.id.tv_step3_org);

        step4 = findView(R.id.step4);
        rl_button_helpOldage = findView(R.id.rl_button_helpOldage,true);
        tv_type_helpOldage_name = findView(R.id.tv_type_helpOldage_name);
        rl_button_helpMedical = findView(R.id.rl_button_helpMedical,true);
        tv_type_medical_name = findView(R.id.tv_type_medical_name);
        tv_medical_tips = findView(R.id.tv_medical_tips);
        tv_helpOldage_tips = findView(R.id.tv_helpOldage_tips);
        org_recyclerView = findView(R.id.org_recyclerView);
        family_recyclerView = findView(R.id.family_recyclerView);


        tv_org_empty = findView(R.id.tv_org_empty);
        btn_select_org = findView(R.id.btn_select_org,true);
        tv_step3_oldage_org = findView(R.id.tv_step3_oldage_org);
        tv_family_empty = findView(R.id.tv_family_empty);
        tv_step3_oldage_balance = findView(R.id.tv_step3_oldage_balance);
        tv_step3_oldage_integral = findView(R.id.tv_step3_oldage_integral);
        tv_step3_balance = findView(R.id.tv_step3_balance);

        /**
         * 机构列表盒配置
         */
        LinearLayoutManager orgLayoutManager = new LinearLayoutManager(this);
        //设置成垂直滚动
        orgLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        org_recyclerView.setItemAnimator(new DefaultItemAnimator());
        org_recyclerView.setLayoutManager(orgLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_recy));
        dividerItemDecoration.setOrientation(DividerItemDecoration.VERTICAL);
        org_recyclerView.addItemDecoration(dividerItemDecoration);

        /**
         * 家庭成员列表配置
         */
        LinearLayoutManager familyLayoutManager = new LinearLayoutManager(this);
        //设置成垂直滚动
        familyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        family_recyclerView.setItemAnimator(new DefaultItemAnimator());
        family_recyclerView.setLayoutManager(familyLayoutManager);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration2.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_recy));
        dividerItemDecoration2.setOrientation(DividerItemDecoration.VERTICAL);
        family_recyclerView.addItemDecoration(dividerItemDecoration2);

        familyAdapter=new FamilyAdapter(myHelpRequest.familyList,this);
        family_recyclerView.setAdapter(familyAdapter);

        // TYPE_NULL stops the soft keyboard from opening, so the field is filled only by the
        // picker's onSelected.
        etCity.setInputType(InputType.TYPE_NULL);
        mPicker.init(this);
        CityConfig cityConfig= new CityConfig.Builder().build();
        mPicker.setConfig(cityConfig);
        // Joins the province, city and district names without separators for display, so "A", "B"
        // and "C" give "ABC", and keeps each part separately for the request. Cancelling only
        // shows a toast and leaves earlier values in place.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                etCity.setText(province.getName()+city.getName()+district.getName());
                UserCenterHelpApplyActivity.this.province=province.getName();
                UserCenterHelpApplyActivity.this.city=city.getName();
                UserCenterHelpApplyActivity.this.area=district.getName();
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(UserCenterHelpApplyActivity.this, "已取消");
            }
        });//省市区选择

        // 点击城市输入框时弹出省市区选择
        etCity.setOnClickListener(view -> mPicker.showCityPicker());

        // First paint with the starting state, before any server data arrives.
        BindView();

    }
    /**
     * Called after every state change. Each call first sets panel visibility, then rebuilds the
     * organization adapter over the list for the current helpType, so the list shown always
     * matches the chosen type.
     */
    public void BindView(){
        changeStep();

        // helpType 0 highlights the aged button in white on green and greys out the medical one;
        // the else branch does the reverse with a red background.
        if (myHelpRequest.helpType==0){
            //应用颜色
            rl_button_helpOldage.setBackgroundResource(R.drawable.bg_btn_help_green);
            tv_type_helpOldage_name.setTextColor(Color.parseColor("#ffffff"));
            tv_helpOldage_tips.setTextColor(Color.parseColor("#ffffff"));
            rl_button_helpMedical.setBackgroundResource(R.drawable.bg_btn_help_default);
            tv_type_medical_name.setTextColor(Color.parseColor("#8a8a8a"));
            tv_medical_tips.setTextColor(Color.parseColor("#8a8a8a"));
            // tv_org_empty is a single placeholder shared by whichever organization list is
            // active.
            if(myHelpRequest.oldageOrgList.size()>0){
                tv_org_empty.setVisibility(View.GONE);

            }else{
                tv_org_empty.setVisibility(View.VISIBLE);
            }

            if(myHelpRequest.familyList.size()>0){
                tv_family_empty.setVisibility(View.GONE);
            }else{
                tv_family_empty.setVisibility(View.VISIBLE);
            }

            adapter=new OrgAdapter(myHelpRequest.oldageOrgList, this);
            org_recyclerView.setAdapter(adapter);
            // Inserts a newline only between entries: organizations "A" and "B" give "A\nB", and
            // an empty list gives an empty label.
            String oldageOrgNames = "";
            for (ServiceOrgResult item : this.myHelpRequest.oldageOrgList) {
                if(!StringUtils.isEmpty(oldageOrgNames))
                    oldageOrgNames=oldageOrgNames+"\n";
                oldageOrgNames = oldageOrgNames+item.getName();
            }
            tv_step3_oldage_org.setText(oldageOrgNames);

        }else{
            //应用颜色
            rl_button_helpMedical.setBackgroundResource(R.drawable.bg_btn_help_red);
            tv_type_medical_name.setTextColor(Color.parseColor("#ffffff"));
            tv_medical_tips.setTextColor(Color.parseColor("#ffffff"));
            rl_button_helpOldage.setBackgroundResource(R.drawable.bg_btn_help_default);
            tv_type_helpOldage_name.setTextColor(Color.parseColor("#8a8a8a"));
            tv_helpOldage_tips.setTextColor(Color.parseColor("#8a8a8a"));

            if(myHelpRequest.medicalOrgList.size()>0){
                tv_org_empty.setVisibility(View.GONE);

            }else{
                tv_org_empty.setVisibility(View.VISIBLE);
            }

            // Same join for medical organizations, written to both the step-3 info label and
            // tv_step3_org.
            String orgNames = "";
            for (ServiceOrgResult item : this.myHelpRequest.medicalOrgList) {
                if(!StringUtils.isEmpty(orgNames))
                    orgNames=orgNames+"\n";
                orgNames = orgNames+item.getName();
            }
            tv_step3_medical_info_org.setText(orgNames);
            tv_step3_org.setText(orgNames);
            adapter=new OrgAdapter(myHelpRequest.medicalOrgList, this);
            org_recyclerView.setAdapter(adapter);

            //钱，最多计入5000
            double gongdedianDouble = (balance <= 5000) ? balance : 5000;

            // isNumeric accepts only digits, so empty, negative or decimal input counts as zero
            // spent integral. For example, balance 7200 with input "1500" gives 5000 + 1500 =
            // 6500.0, while input "15.5" gives 5000.0.
            if(et_integral.getText()!=null&& StringUtils.isNumeric(et_integral.getText().toString())){
                totalMoney=gongdedianDouble+Double.valueOf(et_integral.getText().toString());

                }
            else {
                totalMoney=gongdedianDouble;
                }

            tv_step3_medical_info_balance.setText("¥"+totalMoney);

        }
    }
    /**
     * Both lists share the panels at indexes 0, 1 and 3 and differ only at index 2. Both step-3
     * panels are hidden first so the other type's panel never stays visible, then only the panel
     * whose index equals currentStep is shown.
     */
    public void changeStep(){
        List<View> list1=new ArrayList<>();
        list1.add(step1);
        list1.add(step2);
        list1.add(step3_oldage);
        list1.add(step4);

        List<View> list2=new ArrayList<>();
        list2.add(step1);
        list2.add(step2);
        list2.add(step3_medical);
        list2.add(step4);

        step3_medical.setVisibility(View.GONE);
        step3_oldage.setVisibility(View.GONE);
        List<View> stepList=list1;
        if (myHelpRequest.helpType!=0)
        {
            stepList=list2;
        }
        for (int i = 0; i < stepList.size(); i++) {
            if(currentStep!=i)
                stepList.get(i).setVisibility(View.GONE);
            else
                stepList.get(i).setVisibility(View.VISIBLE);

        }
        // The submit label appears on the last index: 2 of the three aged steps or 3 of the four
        // medical steps, matching the stepsNumber the type buttons set.
        if (myHelpRequest.helpType==0)
        {
           if(currentStep==2)
               next.setText("提交申请");
           else
               next.setText("下一步");

        }else{
            if(currentStep==3)
                next.setText("提交申请");
            else
                next.setText("下一步");
        }
    }

    /**根据ID绑定控件，并且设置点击监听*/
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * The id must exist in the current layout, since the listener is set without a null check; the
     * cast to T is unchecked, so a wrong target type fails at the caller's assignment.
     */
    public <T extends View> T findView(int id,boolean isClick) {
        View v = findViewById(id);
        if (isClick) {
            v.setOnClickListener(this);
        }
        return (T) v;
    }
    @Override
    public void onClick(View view) {
        // Handles every view registered through findView with true; the default label sits
        // mid-switch, which Java allows since case order does not affect matching.
        switch (view.getId()) {
            case R.id.btn_select_org:
                // Opens the organization picker in the mode for the current type, and the request
                // code tells onActivityResult which list to refill.
                if(myHelpRequest.helpType==1) {
                    Intent intent = new Intent(this, ServiceOrgSelectActivity.class);
                    intent.putExtra("etype", "yiliao");
                    startActivityForResult(intent, REQUEST_START_ORG_YILIAO);
                }else{
                    Intent intent = new Intent(this, ServiceOrgSelectActivity.class);
                    intent.putExtra("etype", "yanglao");
                    startActivityForResult(intent, REQUEST_START_ORG_YANGLAO);
                }

                break;
            default:

                break;
            // The type buttons set the step count and type and jump to step 1 without clearing any
            // list, so organizations chosen earlier for either type are kept.
            case R.id.rl_button_helpOldage:
                stepView.setStepsNumber(3);
                myHelpRequest.helpType=0;
                currentStep=1;
                stepView.go(currentStep, true);
                BindView();

                break;
            case R.id.rl_button_helpMedical:
                stepView.setStepsNumber(4);
                myHelpRequest.helpType=1;
                currentStep=1;
                stepView.go(currentStep, true);
                BindView();
                break;

            case R.id.next:
                // Advances while not on the last step and submits on it. In the medical flow with
                // 4 steps, next advances from 0, 1 and 2 and submits at 3.
                if (currentStep < stepView.getStepCount() - 1) {
                    // Leaving step 1 requires at least one organization for the chosen type.
                    if(currentStep==1){
                        if (myHelpRequest.helpType==0) {
                            if(myHelpRequest.oldageOrgList.size()<=0){
                                Toast.makeText(getApplicationContext(), "请选择机构", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else{
                            if(myHelpRequest.medicalOrgList.size()<=0){
                                Toast.makeText(getApplicationContext(), "请选择机构", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // Medical step-2 gate. A balance below 5000 needs both the available and the
                    // entered integral at 1000 or more: balance 3000, integral 2000 and input 500
                    // is rejected, while balance 6000 with input 0 passes this check.
                    if(currentStep==2){
                        if (myHelpRequest.helpType==1) {
                            Double et_integralDouble = 0d;
                            if(et_integral.getText()!=null&&StringUtils.isNumeric(et_integral.getText().toString())){
                                  et_integralDouble = Double.valueOf(et_integral.getText().toString());
                            }
                           if(balance<5000&&(integral<1000|| et_integralDouble<1000)){
                                Toast.makeText(getApplicationContext(), "积分不足1000", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The entered integral may not exceed 95000 or the available integral.
                            // The totalMoney tested afterwards comes from the last BindView, which
                            // the TextWatcher keeps current.
                            if(et_integralDouble>95000){
                                Toast.makeText(getApplicationContext(), "积分超最大值", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(et_integralDouble>integral){
                                Toast.makeText(getApplicationContext(), "积分超可用最大值", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(totalMoney<=0){

                                Toast.makeText(getApplicationContext(), "总申请金额小于或等于0", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }



                    // The step view index mirrors currentStep, so both move together.
                    currentStep++;
                    stepView.go(currentStep, true);
                } else {
                    // Marks the step view finished; only the back button clears this mark, with
                    // done(false).
                    stepView.done(true);
                    //判断当前模块
                    if (myHelpRequest.helpType==0) {
                        // 提交老龄

                        String orgId="";
                        // Joins the selected ids with commas, so ids 3 and 8 give "3,8"; an empty
                        // list leaves "" and stops the submit.
                        for (ServiceOrgResult item:myHelpRequest.oldageOrgList) {
                            if(!StringUtils.isEmpty(orgId))
                                orgId = orgId+",";
                            orgId = orgId + item.getId();
                        }
                        if(orgId.equals("")){
                            Toast.makeText(getApplicationContext(), "请选择机构", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String myFamilyId="";
                        // Keeps the last selected member; FamilyAdapter clears all other flags on
                        // each tap, so there is normally a single selection.
                        for(FamilyResult item:myHelpRequest.familyList){
                            if(item.isSelected()){
                                myFamilyId=item.getId();
                            }
                        }
                        if(myFamilyId.equals("")){
                            Toast.makeText(getApplicationContext(), "请选择家人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                          // The aged flow requires at least 5000 integral from the profile; the
                          // spend field plays no part here.
                          if(integral<5000){
                              Toast.makeText(getApplicationContext(), "积分不足", Toast.LENGTH_SHORT).show();
                              return;
                          }

                        // The aged request body carries only orgId and myfamilyId, and the result
                        // arrives through the applyAgedHelp observer.
                        JSONObject jsonObject = new JSONObject();//初始申请
                        jsonObject.put("orgId", orgId);
                        jsonObject.put("myfamilyId", myFamilyId);
                        zhMyHelpViewModel.requestApplyAgedHelp(IMManager.getInstance().getCurrentId(),
                                UserManager.get().getToken(), jsonObject);

                    }
                    else{
                        // 提交医疗
                        String orgId="";
                        for (ServiceOrgResult item:myHelpRequest.medicalOrgList) {
                            if(!StringUtils.isEmpty(orgId))
                                orgId = orgId+",";
                            orgId = orgId + item.getId();
                        }
                        if(orgId.equals("")){
                            Toast.makeText(getApplicationContext(), "请选择机构", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JSONObject jsonObject = new JSONObject();//初始申请
                        jsonObject.put("orgId", orgId);
                        // The spent integral is sent as the string form of a double, so "1500"
                        // becomes "1500.0" and non-numeric input sends "0.0".
                        Double et_integralDouble = 0d;
                        if(et_integral.getText()!=null&&StringUtils.isNumeric(et_integral.getText().toString())){
                            et_integralDouble = Double.valueOf(et_integral.getText().toString());
                        }
                        jsonObject.put("integral", String.valueOf(et_integralDouble));//选择金额

                        //证件等信息

                        if(StringUtils.isEmpty(image1)||StringUtils.isEmpty(image2)||StringUtils.isEmpty(image3)||StringUtils.isEmpty(image4)){
                            Toast.makeText(getApplicationContext(), "请上传图片", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        String name = etName.getText().toString().trim();
                        String idcardNum = etIdCard.getText().toString().trim();
                        String phoneNum = etPhone.getText().toString().trim();
                        String address =etAddress.getText().toString().trim();

                        // The captured files must also exist at the paths the camera was given.
                        File file1 = new File(filePathFront);
                        File file2 = new File(filePathBack);
                        File file3 = new File(filePathCaseHistory);
                        File file4 = new File(filePathCashBill);
                        if (!file1.exists()) {
                            Toast.makeText(getApplicationContext(), "请拍摄身份证正面", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!file2.exists()) {
                            Toast.makeText(getApplicationContext(), "请拍摄身份证反面", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!file3.exists()) {
                            Toast.makeText(getApplicationContext(), "请拍摄病历本截图", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!file4.exists()) {
                            Toast.makeText(getApplicationContext(), "请拍摄报销凭证截图", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // All four text fields must be non-blank after trimming.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcardNum) || TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(address)) {
                            Toast.makeText(getApplicationContext(), "请填写必要信息", Toast.LENGTH_SHORT).show();
                            return;
                        }




                        jsonObject.put("identityCard", image1);
                        jsonObject.put("identityCard2", image2);
                        jsonObject.put("caseHistory", image3);
                        jsonObject.put("cashBill", image4);
                        jsonObject.put("name", etName.getText().toString().trim());
                        jsonObject.put("phone", etPhone.getText().toString().trim());
                        jsonObject.put("identityCardNO", etIdCard.getText().toString().trim());
                        jsonObject.put("address", etAddress.getText().toString().trim());
                        jsonObject.put("province", province);
                        jsonObject.put("city", city);
                        jsonObject.put("area", area);
                        // amount is the totalMoney from the last BindView; pay_balance and
                        // pay_integral are always sent as 1.
                        jsonObject.put("amount", totalMoney);
                        jsonObject.put("pay_balance", 1);
                        jsonObject.put("pay_integral", 1);

                        zhMyHelpViewModel.requestApplyMedicalHelp(IMManager.getInstance().getCurrentId(),
                                UserManager.get().getToken(), jsonObject);

                    }

                }
                // Reached only when no check returned early, so the panels and button label follow
                // the new currentStep.
                BindView();
                break;
            // Back moves down one step, stopping at 0, and clears the done mark before repainting.
            case R.id.back:
                if (currentStep > 0) {
                    currentStep--;
                }
                stepView.done(false);
                stepView.go(currentStep, true);
                BindView();
                break;
            // Each photo tile opens the camera with its own output path and a content type;
            // request codes 10086 to 10089 are matched again in onActivityResult and passed to
            // uploadImages as the index.
            case R.id.iv_front:
                Intent in1 = new Intent(this, CameraActivity.class);
                in1.putExtra("outputFilePath", filePathFront);
                in1.putExtra("contentType", "IDCardFront");
                startActivityForResult(in1, 10086);
                break;
            case R.id.iv_back :
                Intent in2 = new Intent(this, CameraActivity.class);
                in2.putExtra("outputFilePath", filePathBack);
                in2.putExtra("contentType", "IDCardBack");
                startActivityForResult(in2, 10087);
                break;

            case R.id.iv_front_caseHistory:
                Intent in3 = new Intent(this, CameraActivity.class);
                in3.putExtra("outputFilePath", filePathCaseHistory);
                in3.putExtra("contentType", "general");
                startActivityForResult(in3, 10088);
                break;

            case R.id.iv_front_cashBill:
                Intent in4 = new Intent(this, CameraActivity.class);
                in4.putExtra("outputFilePath", filePathCashBill);
                in4.putExtra("contentType", "general");
                startActivityForResult(in4, 10089);
                break;



        }
    }
    //处理拍照和机构选择的返回结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so existing previews, files and upload addresses stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    // The preview loads the local file and the upload starts at once; a retake
                    // overwrites the same file and starts a new upload whose address replaces the
                    // old one on success.
                    Glide.with(this).load(filePathFront).into(ivFront);
                   uploadImages(filePathFront,10086);
                    break;
                case 10087:
                    Glide.with(this).load(filePathBack).into(ivBack);
                   uploadImages(filePathBack,10087);
                    break;
                case 10088:
                    Glide.with(this).load(filePathCaseHistory).into(iv_front_caseHistory);
                    uploadImages(filePathCaseHistory,10088);
                    break;
                case 10089:
                    Glide.with(this).load(filePathCashBill).into(iv_front_cashBill);
                   uploadImages(filePathCashBill,10089);
                    break;
                case REQUEST_START_ORG_YILIAO:
                    myHelpRequest.medicalOrgList.clear();
                    // Replaces the list contents in place rather than the list object, so
                    // MyHelpRequest and the adapters keep sharing it; the extra must be a
                    // serializable list of ServiceOrgResult.
                    myHelpRequest.medicalOrgList.addAll((List<ServiceOrgResult>) data.getSerializableExtra("OrgSelect"));
                    BindView();
                        break;
                case REQUEST_START_ORG_YANGLAO:
                    myHelpRequest.oldageOrgList.clear();
                    // Same in-place replacement for the aged organization list, followed by a
                    // repaint so the placeholder and step-3 names update.
                    myHelpRequest.oldageOrgList.addAll((List<ServiceOrgResult>) data.getSerializableExtra("OrgSelect"));
                    BindView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads one photo asynchronously and stores its public URL in image1 to image4 by index. The
     * object name is the username, index, time and extension run together; for example user "u",
     * index 10086, time 1234 and ".png" give "u100861234.png".
     */
    private void uploadImages(String filePath,int index){
        // The extension keeps its dot, so a path ending in "front.png" yields ".png".
        String ext=filePath.substring(filePath.lastIndexOf("."));
        String fileName = XunmiApp.getApplication().getUsername()+index+System.currentTimeMillis()+ext;
        UploadFileUtils uploadFileUtils = new UploadFileUtils(this, fileName, filePath);
        uploadFileUtils.asyncUploadFile(new UploadFileUtils.UploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only a status of 200 records an address; any other status leaves the matching
                // field unchanged.
                if(result.getStatusCode()==200) {
                    if (index == 10086) {
                        //上传成功后对应赋值
                        image1="http://images.oss.example/"+fileName;
                    }else if(index==10087){
                        image2="http://images.oss.example/"+fileName;
                    }else if(index==10088){
                        image3="http://images.oss.example/"+fileName;
                    }else if(index==10089){
                        image4="http://images.oss.example/"+fileName;
                    }

                }
            }
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failure only shows a toast, so the matching image field keeps its earlier
                // value and the medical submit stays blocked if it was empty.
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
    //机构适配器
    class OrgAdapter extends RecyclerView.Adapter {

        private final List<ServiceOrgResult> data;
        private final Context context;

        public OrgAdapter(List<ServiceOrgResult> data, Context context) {
            this.data = data;
            this.context = context;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_org_help, null);
            return new OrgViewHolder(view);

        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                ServiceOrgResult item = data.get(position);
                OrgViewHolder myholder = (OrgViewHolder) holder;

                // Loads the organization image with full disk caching and center crop, showing a
                // placeholder until the image arrives.
                Glide.with(context)
                        .load(item.getListimg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.default_image)
                        .into(myholder.iv_org_image);


                myholder.tv_org_name.setText(item.getName());
                myholder.iv_org_tips.setText(item.getAddress());
                myholder.iv_org_tag.setText(item.getEgroup());

                // Delete removes the item from the shared list, so it is also gone from the
                // request that next and submit check; the empty placeholder and step-3 names
                // refresh only on the next BindView.
                myholder.btn_delete_org.setOnClickListener(v->{
                    data.remove(item);
                   this.notifyDataSetChanged();

                });


            } catch (Exception e) {
            }


        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }
    //家庭适配器
    class FamilyAdapter extends RecyclerView.Adapter {

        private final List<FamilyResult> data;
        private final Context context;

        public FamilyAdapter(List<FamilyResult> data, Context context) {
            this.data = data;
            this.context = context;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_family_help, null);
            // View.inflate with a null parent leaves the row without layout params, so full-width
            // params are set here to make rows span the list.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new FamilyViewHolder(view);

        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                FamilyResult item = data.get(position);
                FamilyViewHolder myholder = (FamilyViewHolder) holder;

                myholder.tv_family_name.setText(item.getName());
                myholder.iv_family_tag.setText(item.getRelationship());
                myholder.iv_family_tips.setText(item.getPhone());


                // Clears every member's flag, then sets the tapped one and redraws, so only one
                // member is selected for the aged submit to read.
                myholder.rl_family_item.setOnClickListener(v->{

                    for (FamilyResult x:data
                         ) {x.setSelected(false);
                    }
                    item.setSelected(true);
                    this.notifyDataSetChanged();

                });

                // The background is set on every bind, including for recycled rows, so each row's
                // highlight follows its member's selected flag.
                if(item.isSelected()){
                    myholder.rl_family_item.setBackgroundResource(R.drawable.bg_org_selector);

                }else{
                    myholder.rl_family_item.setBackgroundResource(R.drawable.bg_org_unselector_link);

                }
            } catch (Exception e) {
            }


        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    /**
     * Looks up each child view once per holder so binding does not call findViewById again.
     */
    static class OrgViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_org_image;
        public TextView tv_org_name;
        public TextView iv_org_tag;
        public TextView iv_org_tips;
        public RelativeLayout rl_org_item;
        public RelativeLayout btn_delete_org;

        public OrgViewHolder(View itemView) {
            super(itemView);
            iv_org_image=itemView.findViewById(R.id.iv_org_image);
            tv_org_name=itemView.findViewById(R.id.tv_org_name);
            iv_org_tag=itemView.findViewById(R.id.iv_org_tag);
            iv_org_tips=itemView.findViewById(R.id.iv_org_tips);
            rl_org_item=itemView.findViewById(R.id.rl_org_item);
            btn_delete_org=itemView.findViewById(R.id.btn_delete_org);

        }
    }

    /**
     * Holds the name, relationship, phone and clickable row views for one family member.
     */
    static class FamilyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_family_name;
        public TextView iv_family_tag;
        public TextView iv_family_tips;
        public RelativeLayout rl_family_item;




        public FamilyViewHolder(View itemView) {
            super(itemView);
            tv_family_name=itemView.findViewById(R.id.tv_family_name);
            iv_family_tag=itemView.findViewById(R.id.iv_family_tag);
            iv_family_tips=itemView.findViewById(R.id.iv_family_tips);
            rl_family_item=itemView.findViewById(R.id.rl_family_item);

        }
    }



}
