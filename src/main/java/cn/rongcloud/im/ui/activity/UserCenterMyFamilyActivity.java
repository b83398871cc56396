/*
 * Shows the family members of the current IM user in a vertical list and opens FamilyActivity from
 * an add entry. onCreate builds the RecyclerView and an adapter that holds the activity's own
 * list, subscribes to the family list in ZhFamilyViewModel, and then requests it with the current
 * IM id and the user token. Each successful result clears and refills that shared list and
 * notifies the adapter. onResume requests the list again, so it reloads whenever the screen comes
 * back to the front.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.FamilyResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhFamilyViewModel;

import com.selrato.update.data.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家人
 */
public class UserCenterMyFamilyActivity extends TitleBaseActivity implements View.OnClickListener {
    /**
     * Backing list shared by reference with the adapter; only the observer in initViewModel
     * changes it, and each change is followed by notifyDataSetChanged.
     */
    private List<FamilyResult> familyResultList = new ArrayList<>();
    private ZhFamilyViewModel zhFamilyViewModel;
    private FamilyAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_myfamily);
        getTitleBar().setTitle("我的家人");
        initView();
        initViewModel();
        // initViewModel must run before this call, otherwise zhFamilyViewModel is still null; the
        // result arrives through the observer registered there, not as a return value.
        zhFamilyViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again each time the activity returns to the foreground, for example back
        // from FamilyActivity, so the list is fetched once more each time.
        zhFamilyViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());
    }

    private void initView() {
        recyclerView = findView(R.id.recyclerView);
        // Registers this activity as the click listener for the add entry; the returned view is
        // not kept.
        findView(R.id.siv_setting_add_family, true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);//这里用线性显示 类似于listview
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerSwitch = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerSwitch.setDrawable(ContextCompat.getDrawable(this,
                R.drawable.divider_recy));
        dividerSwitch.setOrientation(DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerSwitch);
        // The adapter stores this same list object, so later clear and addAll calls on
        // familyResultList change what it shows.
        adapter = new FamilyAdapter(familyResultList, this);
        recyclerView.setAdapter(adapter);


    }


    private void initViewModel() {
        zhFamilyViewModel = new ViewModelProvider(this).get(ZhFamilyViewModel.class);
        // The observer is bound to this activity's lifecycle; results whose status is not SUCCESS
        // are ignored and leave the current rows on screen.
        zhFamilyViewModel.getFamilyList().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                // The list is emptied before data is checked, so a successful result with null or
                // empty data shows no rows.
                familyResultList.clear();
                adapter.notifyDataSetChanged();

                if (resource.data != null && resource.data.size() > 0) {


                    familyResultList.addAll(resource.data);
                    adapter.notifyDataSetChanged();


                }

            }
        });
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * When isClick is true the id must exist in the current layout, or setOnClickListener is
     * called on null and throws; the cast to T is unchecked.
     */
    public <T extends View> T findView(int id, boolean isClick) {
        View view = findViewById(id);
        if (isClick) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        // The add entry is the only view registered with this listener, so it is the only id acted
        // on.
        if (v.getId() == R.id.siv_setting_add_family) {
            startActivity(new Intent(this, FamilyActivity.class));
        }
    }


    class FamilyAdapter extends RecyclerView.Adapter {

        private final List<FamilyResult> data;
        private final Context context;

        public FamilyAdapter(List<FamilyResult> data, Context context) {
            this.data = data;
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with no parent, so the layout params of its XML root are not
            // applied; the explicit MATCH_PARENT width makes each row fill the list.
            View view = View.inflate(context, R.layout.item_family, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FamilyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An exception thrown while binding a row is caught and ignored, and that row's views
            // keep whatever text they held.
            try {
                FamilyResult bean = data.get(position);
                FamilyViewHolder familyViewHolder = (FamilyViewHolder) holder;
                familyViewHolder.tv_family_name.setText(bean.getName());
                // The relationship goes into the tag view and the phone number into the tips view.
                familyViewHolder.iv_family_tag.setText(bean.getRelationship());
                familyViewHolder.iv_family_tips.setText(bean.getPhone());
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    static class FamilyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_family_name;
        public TextView iv_family_tag;
        public TextView iv_family_tips;
        public RelativeLayout rl_family;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            tv_family_name = itemView.findViewById(R.id.tv_family_name);
            iv_family_tag = itemView.findViewById(R.id.iv_family_tag);
            iv_family_tips = itemView.findViewById(R.id.iv_family_tips);
            rl_family = itemView.findViewById(R.id.rl_family);


        }
    }
}
