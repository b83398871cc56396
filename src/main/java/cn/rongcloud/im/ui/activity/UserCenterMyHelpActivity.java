/*
 * Lists the current user's aid records, with an empty-state text when there are none. onCreate
 * sets up the RecyclerView and an adapter over the activity's own list, subscribes to
 * ZhMyHelpViewModel, and then requests the records with the current IM id and the user token. Each
 * successful result replaces the list and switches between the rows and the empty view. onResume
 * requests again, so the records reload whenever the screen returns. The adapter picks the amount
 * column by aid type.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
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
import cn.rongcloud.im.model.MyHelpResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhMyHelpViewModel;

import com.selrato.update.data.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的援助
 */
public class UserCenterMyHelpActivity extends TitleBaseActivity {
    /**
     * Shared by reference with MyHelpAdapter; only the observer below clears and refills it.
     */
    private List<MyHelpResult> myHelpResultList = new ArrayList<>();
    private ZhMyHelpViewModel zhMyHelpViewModel;
    private MyHelpAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shown only after a successful result with null or empty data, and hidden when rows arrive.
     */
    private TextView tv_empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_myhelp);
        getTitleBar().setTitle("我的援助");
        initView();
        initViewModel();
        // initViewModel must come first so zhMyHelpViewModel exists and the observer is already
        // listening when the result arrives.
        zhMyHelpViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, so the records are fetched again.
        zhMyHelpViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());
    }

    private void initView() {
        recyclerView = findView(R.id.recyclerView);
        tv_empty_view = findView(R.id.tv_empty_view);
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
        adapter = new MyHelpAdapter(myHelpResultList, this);
        recyclerView.setAdapter(adapter);


    }


    private void initViewModel() {
        zhMyHelpViewModel = new ViewModelProvider(this).get(ZhMyHelpViewModel.class);
        // Only SUCCESS results are handled; any other status leaves both the list and the empty
        // view as they are.
        zhMyHelpViewModel.getMyHelpList().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                // Clearing before the check means an empty success removes the old rows, and the
                // else branch notifies so they disappear from screen.
                myHelpResultList.clear();

                // For example, three records hide the empty text and show three rows, while null
                // or zero records show no rows and the empty text.
                if (resource.data != null && resource.data.size() > 0) {
                    tv_empty_view.setVisibility(View.GONE);

                    myHelpResultList.addAll(resource.data);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    tv_empty_view.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * The view type is inferred from the assignment target; it returns null if the id is not in
     * the layout.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }


    class MyHelpAdapter extends RecyclerView.Adapter {

        private final List<MyHelpResult> data;
        private final Context context;

        public MyHelpAdapter(List<MyHelpResult> data, Context context) {
            this.data = data;
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the explicit params give each row full width and
            // content height.
            View view = View.inflate(context, R.layout.item_myhelp, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyHelpViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An exception thrown while binding is caught and ignored, and the row keeps whatever
            // it showed before.
            try {
                MyHelpResult bean = data.get(position);
                MyHelpViewHolder myHelpViewHolder = (MyHelpViewHolder) holder;
                myHelpViewHolder.tv_help_name.setText(bean.name);
                myHelpViewHolder.tv_help_tag.setText(bean.help_type);
                // A record of type 医疗援助 shows totalMoney, and every other type shows integral, in
                // the same money view.
                if ("医疗援助".equals(bean.help_type)) {
                    myHelpViewHolder.tv_help_money.setText(bean.totalMoney);
                } else {
                    myHelpViewHolder.tv_help_money.setText(bean.integral);
                }
                myHelpViewHolder.tv_help_status.setText(bean.status_txt);
                // StringUtils.isEmpty is true for both null and "". Setting "" here clears a
                // reused holder, so a row with no remark never keeps the remark of the row bound
                // before it.
                if (StringUtils.isEmpty(bean.sh_remark)) {
                    myHelpViewHolder.tv_help_status_mark.setText("");
                } else {
                    myHelpViewHolder.tv_help_status_mark.setText(bean.sh_remark);
                }
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    static class MyHelpViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_help_name;
        public TextView tv_help_tag;
        public TextView tv_help_status;
        public TextView tv_help_money;
        public RelativeLayout rl_family;
        public TextView tv_help_status_mark;

        public MyHelpViewHolder(View itemView) {
            super(itemView);
            tv_help_name = itemView.findViewById(R.id.tv_help_name);
            tv_help_tag = itemView.findViewById(R.id.tv_help_tag);
            tv_help_status = itemView.findViewById(R.id.tv_help_status);
            tv_help_money = itemView.findViewById(R.id.tv_help_money);
            rl_family = itemView.findViewById(R.id.rl_family);
            tv_help_status_mark = itemView.findViewById(R.id.tv_help_status_mark);


        }
    }
}
