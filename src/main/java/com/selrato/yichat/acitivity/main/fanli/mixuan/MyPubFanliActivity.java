/*
 * Shows the user's published rebate items in a list and reloads them from the server every time
 * the screen resumes. getSendList posts one request for page 1 with a page size of 1000, and its
 * callback hands the result to a main-looper Handler. On success, the Handler wraps the returned
 * JSON array in a new MyAdapter and attaches it to the ListView; on failure it shows a toast.
 * Tapping a row opens the details screen with that row's JSON. onDestroy sets the handler to null,
 * and the callbacks then return early instead of posting.
 */
package com.selrato.yichat.acitivity.main.fanli.mixuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.main.fanli.details.FanLiDetailsActivity;
import com.selrato.yichat.acitivity.redpacket.details.RedDetailsActivity;
import com.selrato.yichat.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyPubFanliActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Bound to the main looper, so the toast and the list update run on the UI thread whichever
     * thread the HTTP callback arrives on. What 1001 carries a string resource id in arg1; what
     * 1002 carries the JSONArray in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Toast.makeText(MyPubFanliActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    JSONArray object = (JSONArray) msg.obj;
                    // A new adapter is built for every response, so each reload replaces the
                    // previous rows instead of adding to them.
                    refreshListView(object);
                    break;
                case 1003:
                    CommonUtils.cencelDialog();
                    JSONObject res = (JSONObject) msg.obj;
                    int type = msg.arg1;
                    startActivity(new Intent(MyPubFanliActivity.this, RedDetailsActivity.class)
                            .putExtra("data", res.toJSONString())
                            .putExtra("chatType", type + 1));
                    break;
            }
        }
    };
    private ListView lv_history;
    /**
     * Stays null until the first 1002 message arrives; before that the list has no rows, so
     * onItemClick cannot run.
     */
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfanlipub);
        setTitle("发布管理");
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user comes back,
        // for example from the details screen.
        initData();

    }

    private void setListener() {
        lv_history.setOnItemClickListener(this);
    }

    private void initData() {
        getSendList();
    }

    private void initView() {
        lv_history = findViewById(R.id.lv_history);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index into the JSON array, because the adapter's getItemId simply
        // returns the position.
        JSONObject object = adapter.getItem(position);
        // The row is serialized back to a JSON string for the extra, and type 2 is passed along
        // with it.
        startActivity(new Intent(this, FanLiDetailsActivity.class)
                .putExtra("data", object.toJSONString())
                .putExtra("type", 2));

    }

    private void refreshListView(JSONArray jsonObjectList) {
        // The adapter keeps a reference to the array it is given.
        adapter = new MyAdapter(jsonObjectList, this);
        lv_history.setAdapter(adapter);
    }

    public class MyAdapter extends BaseAdapter {

        private final JSONArray rpList;
        private final Context context;

        public MyAdapter(JSONArray jsonObjectList, Context ctx) {
            this.context = ctx;
            rpList = jsonObjectList;

        }

        @Override
        public int getCount() {
            return rpList.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return rpList.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once
            // per inflated row.
            if (view == null) {
                view = View.inflate(context, R.layout.item_myfanlisend, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each row reads three fields from its JSON object: title, pictUrl and zkFinalPrice.
            JSONObject dealContent = getItem(i);
            holder.tv_rp_name.setText(dealContent.getString("title"));
            String pictUrl = dealContent.getString("pictUrl");
            // A null or empty pictUrl clears the picture a recycled row still shows.
            if (!TextUtils.isEmpty(pictUrl)) {
                Glide.with(context)
                        .load(pictUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.ivImg);
            } else {
                Glide.with(context).clear(holder.ivImg);
            }

            // The price is prefixed with a fixed label string.
            holder.tv_rp_money.setText("返佣" + dealContent.getString("zkFinalPrice"));

            return view;
        }

        /**
         * Caches the row's child views for getView.
         */
        private class ViewHolder {
            private final TextView tv_rp_name;
            private final TextView tv_rp_money;
            private final TextView tv_time;
            private final RoundedImageView ivImg;
            private TextView tvStatus;

            public ViewHolder(View view) {
                this.tv_rp_name = view.findViewById(R.id.tv_rp_name);
                this.tv_rp_money = view.findViewById(R.id.tv_rp_money);
                this.tv_time = view.findViewById(R.id.tv_time);
                this.ivImg = view.findViewById(R.id.iv_img);
            }
        }
    }

    private void getSendList() {
        JSONObject postObject = new JSONObject();
        postObject.put("pageNo", 1);
        // One request asks for up to 1000 items on page 1; no further pages are ever requested.
        postObject.put("pageSize", 1000);
        ApiUtis.getInstance().postJSON(postObject, "http://api.service.example:18984/api/packet/mixuan/list", new ApiUtis.HttpCallBack() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The handler is null once onDestroy has run, and a response that arrives later is
                // dropped here.
                if (handler == null) {
                    return;
                }
                String statusCode = jsonObject.getString("code");
                // fastjson's getString converts the stored value to text, so a numeric code 0 and
                // the string "0" both count as success.
                if ("0".equals(statusCode)) {
                    JSONArray jsonObjectList = jsonObject.getJSONArray("data");
                    Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.obj = jsonObjectList;
                    message.sendToTarget();

                } else {
                    Message message = handler.obtainMessage();
                    message.what = 1001;
                    // The 1001 branch shows this resource id as the toast text.
                    message.arg1 = R.string.api_error_5;
                    message.sendToTarget();
                }


            }

            @Override
            public void onFailure(int code) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = 1001;
                // The failure code is forwarded in arg1 to the 1001 branch.
                message.arg1 = code;
                message.sendToTarget();


            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler is what makes the callbacks' null checks stop later responses.
        handler = null;
    }
}
