/*
 * Shows the user's team counts per level and their sum in a header. search() asks
 * ZhMyTeamViewModel for the statistics using the current IM id and token, and pull to refresh
 * calls search() again. The observer replaces the rows and recomputes the total only when a
 * successful result holds at least one entry; otherwise the earlier rows and total stay on screen.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.MyTeamStatisticsResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhMyTeamViewModel;

import com.selrato.update.data.UserManager;
import com.selrato.yichat.acitivity.main.wallet.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队统计
 */
public class UserCenterMyTeamStatisticsActivity extends TitleBaseActivity {
    /**
     * Shared by reference with MyTeamStatisticsAdapter and replaced as a whole by the observer.
     */
    private List<MyTeamStatisticsResult> statisticsList = new ArrayList<>();
    private ZhMyTeamViewModel zhMyTeamViewModel;
    private MyTeamStatisticsAdapter adapter;
    private RecyclerView recyclerView;
    private VpSwipeRefreshLayout swipyRefreshLayout;
    /**
     * Header text showing the sum of the totals of all levels.
     */
    private TextView my_team_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_myteam_statistics);
        getTitleBar().setTitle("团队统计");
        initView();
        initViewModel();
        search();

    }


    private void initView() {
        recyclerView = findView(R.id.recyclerView);
        my_team_total = findView(R.id.my_team_total);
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
        adapter = new MyTeamStatisticsAdapter(statisticsList, this);
        recyclerView.setAdapter(adapter);
        swipyRefreshLayout = findView(R.id.swipyrefresh);
        // Refresh sends the same unpaged request again, and the spinner is hidden as soon as
        // search() returns.
        swipyRefreshLayout.setOnRefreshListener(() -> {
            search();
            swipyRefreshLayout.setRefreshing(false);
        });

    }


    private void initViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so it is a separate
        // instance from the one in the community list screen.
        zhMyTeamViewModel = new ViewModelProvider(this).get(ZhMyTeamViewModel.class);
        zhMyTeamViewModel.getMyTeamStatisticsList().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                // A null or empty result skips this block, so the previous rows and header total
                // remain.
                if (resource.data != null && resource.data.size() > 0) {
                    statisticsList.clear();
                    statisticsList.addAll(resource.data);
                    // The total is summed over the response, which is the same data as the list:
                    // levels with totals 3 and 5 give 邀请总人数(8).
                    int totalStatistics = 0;
                    for (MyTeamStatisticsResult bean : resource.data) {
                        totalStatistics = totalStatistics + bean.getTotal();
                    }
                    my_team_total.setText("邀请总人数(" + totalStatistics + ")");
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 查询团队统计
     */
    private void search() {
        // initViewModel must have run so the view model exists and the observer receives the
        // result.
        zhMyTeamViewModel.requestStatistics(IMManager.getInstance().getCurrentId(), UserManager.get().getToken());

    }


    public <T extends View> T findView(int id) {
        return findViewById(id);
    }


    class MyTeamStatisticsAdapter extends RecyclerView.Adapter {

        private final List<MyTeamStatisticsResult> data;
        private final Context context;

        public MyTeamStatisticsAdapter(List<MyTeamStatisticsResult> data, Context context) {
            this.data = data;
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so explicit params give each row full width.
            View view = View.inflate(context, R.layout.item_myteam_statistics, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyTeamStatisticsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An exception thrown while binding is caught and ignored, leaving the row unchanged.
            try {
                MyTeamStatisticsResult bean = data.get(position);
                MyTeamStatisticsViewHolder statisticsViewHolder = (MyTeamStatisticsViewHolder) holder;
                statisticsViewHolder.iv_myteam_level.setText(bean.getLevel());
                // The count is shown with the suffix 人, for example 5人.
                statisticsViewHolder.iv_myteam_recommend.setText(bean.getTotal() + "人");
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    static class MyTeamStatisticsViewHolder extends RecyclerView.ViewHolder {
        public TextView iv_myteam_level;
        public TextView iv_myteam_recommend;

        public MyTeamStatisticsViewHolder(View itemView) {
            super(itemView);
            iv_myteam_level = itemView.findViewById(R.id.iv_myteam_level);
            iv_myteam_recommend = itemView.findViewById(R.id.iv_myteam_recommend);


        }
    }
}
