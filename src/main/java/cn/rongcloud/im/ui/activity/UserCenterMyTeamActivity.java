/*
 * Shows the members of the user's community as a paged list, with pull to refresh, load more on
 * scroll, and an entry that opens UserCenterMyTeamStatisticsActivity. search() requests page
 * curpage of size page from ZhMyTeamViewModel. Refresh resets curpage to 1, and scrolling to the
 * last row while idle increments it. The single observer either replaces the list (page 1) or
 * appends to it (later pages), so the curpage value set before the request decides how the
 * observer treats the response.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.rongcloud.im.R;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.MyTeamResult;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.viewmodel.ZhMyTeamViewModel;

import com.selrato.update.data.UserManager;
import com.selrato.yichat.acitivity.main.wallet.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的社区
 */
public class UserCenterMyTeamActivity extends TitleBaseActivity {
    /**
     * Shared by reference with MyTeamAdapter; the observer replaces it on page 1 and appends to it
     * on later pages.
     */
    private List<MyTeamResult> myTeamResultList = new ArrayList<>();
    private ZhMyTeamViewModel zhMyTeamViewModel;
    private MyTeamAdapter adapter;
    private RecyclerView recyclerView;
    private VpSwipeRefreshLayout swipyRefreshLayout;
    private TextView tv_empty_view;

    /**
     * One-based page number sent with each request; the observer reads it to decide between
     * replacing and appending.
     */
    private int curpage = 1;
    /**
     * Page size sent with each request, 20 rows per page.
     */
    private int page = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_myteam);
        getTitleBar().setTitle("我的社区");
        initView();
        initViewModel();
        search();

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
        swipyRefreshLayout = findView(R.id.swipyrefresh);
        adapter = new MyTeamAdapter(myTeamResultList, this);
        recyclerView.setAdapter(adapter);

        swipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // curpage is reset before the request so that the observer treats the response as
                // page 1 and clears the old rows.
                curpage = 1;
                search();
                // The spinner is hidden as soon as search() returns, not when the response is
                // observed.
                swipyRefreshLayout.setRefreshing(false);
            }
        });
        findView(R.id.siv_setting_myteam_statistics).setOnClickListener(view -> startActivity(new Intent(this, UserCenterMyTeamStatisticsActivity.class)));
        initLoadMoreListener();

    }


    private void initViewModel() {
        zhMyTeamViewModel = new ViewModelProvider(this).get(ZhMyTeamViewModel.class);
        // Bound to this activity's lifecycle; only SUCCESS results change the list.
        zhMyTeamViewModel.getMyTeamList().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                // For example, a page-1 response of 20 rows replaces everything, and a page-2
                // response of 20 rows brings the list to 40.
                if (curpage == 1) {
                    myTeamResultList.clear();
                    // An empty first page clears the screen and shows the empty text; the block
                    // below then adds nothing.
                    if (resource.data == null || resource.data.getList() == null || resource.data.getList().size() <= 0) {
                        adapter.notifyDataSetChanged();
                        tv_empty_view.setVisibility(View.VISIBLE);
                    }
                }

                // A non-empty page of any number hides the empty text and appends. An empty later
                // page leaves the list and the empty view unchanged.
                if (resource.data != null && resource.data.getList() != null && resource.data.getList().size() > 0) {
                    tv_empty_view.setVisibility(View.GONE);
                    myTeamResultList.addAll(resource.data.getList());
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 分页请求社区成员列表
     */
    private void search() {
        // Sends the current IM id, the token, the page number and the page size; results arrive
        // through the observer.
        zhMyTeamViewModel.request(IMManager.getInstance().getCurrentId(), UserManager.get().getToken(), curpage, page);

    }

    private void initLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible position from the most recent onScrolled, read when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 20 rows loaded, the last visible index is 19 and 19 + 1 == 20, so curpage
                // becomes 2 and page 2 is requested. Each later idle stop at the bottom advances
                // curpage again, even if the previous page came back empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    curpage = curpage + 1;
                    search();

                }


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in initView.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

        });
    }


    public <T extends View> T findView(int id) {
        return findViewById(id);
    }


    class MyTeamAdapter extends RecyclerView.Adapter {

        private final List<MyTeamResult> data;
        private final Context context;

        public MyTeamAdapter(List<MyTeamResult> data, Context context) {
            this.data = data;
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so explicit layout params are set to give full-width
            // rows.
            View view = View.inflate(context, R.layout.item_myteam, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyTeamViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An exception thrown while binding is caught and ignored, and the row keeps its
            // earlier text.
            try {
                MyTeamResult bean = data.get(position);
                MyTeamViewHolder myTeamViewHolder = (MyTeamViewHolder) holder;
                myTeamViewHolder.tv_myteam_name.setText(bean.getName());
                myTeamViewHolder.iv_myteam_level.setText(bean.getLevel());
                // The recommend count is shown after the label 推荐人数：, for example 推荐人数：5.
                myTeamViewHolder.iv_myteam_recommend.setText("推荐人数：" + bean.getRecommendTotal());
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    static class MyTeamViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_myteam_name;
        public TextView iv_myteam_level;
        public TextView iv_myteam_recommend;

        public MyTeamViewHolder(View itemView) {
            super(itemView);
            tv_myteam_name = itemView.findViewById(R.id.tv_myteam_name);
            iv_myteam_level = itemView.findViewById(R.id.iv_myteam_level);
            iv_myteam_recommend = itemView.findViewById(R.id.iv_myteam_recommend);


        }
    }
}
