/*
 * Shows a ranking screen: the user's balance, their rank, and a list of ranked entries, each with
 * avatar, nickname, packet earnings and total earnings. onCreate binds the three views and then
 * starts one POST request. The network callback does not touch views; it posts a message to a
 * main-looper Handler, and that Handler fills the views and builds the adapter, or shows a failure
 * toast. onDestroy clears pending messages and nulls the Handler, so any callback that arrives
 * later returns early.
 */
package com.selrato.yichat.acitivity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selrato.update.uitls.ApiUtis;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChartsActivity extends BaseActivity {

    private ListView listView;
    private TextView tvMoney;
    private TextView tvChart;
    /**
     * Bound to the main looper, so whichever thread runs the network callback, views are only
     * updated on the main thread; what 1000 carries the response's "data" object, 1001 carries
     * nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The "data" object is expected to hold "balance", "orderNum" and a "list" array,
                // which initView reads.
                case 1000:
                    final JSONObject obj = (JSONObject) msg.obj;
                    initView(obj);
                    break;
                // Reached both for a response whose code is not "0" and for a transport failure,
                // so the user sees the same message either way.
                case 1001:
                    Toast.makeText(getApplicationContext(), "获取失败数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charts);

        tvMoney = findViewById(R.id.tv_money);
        tvChart = findViewById(R.id.tv_chart);
        listView = findViewById(R.id.listview);

        // Runs after the findViewById calls because the success message leads to initView, which
        // writes into tvMoney, tvChart and listView.
        getData();
    }

    /**
     * Sets the header texts and replaces the list adapter with a new one over the returned "list"
     * array; the rank label is prefixed to orderNum as given, with no formatting.
     */
    private void initView(JSONObject data) {
        final String balance = data.getString("balance");
        final String orderNum = data.getString("orderNum");
        final JSONArray jsonArray = data.getJSONArray("list");
        tvMoney.setText(balance);
        tvChart.setText("排名：" + orderNum);
        final MyAdapter adapter = new MyAdapter(this, jsonArray);
        listView.setAdapter(adapter);
    }

    /**
     * Sends an empty JSON body; only a "code" of exactly the string "0" counts as success, and any
     * other value, including a missing code, leads to message 1001.
     */
    private void getData() {
        final JSONObject jsonObject = new JSONObject();
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.app-server.example:18984/api/packet/sale/chart/list2", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The handler is null once onDestroy has run, so a reply that arrives after the
                // screen closes is dropped here.
                if (handler == null) return;
                final String code = jsonObject.getString("code");
                if ("0".equals(code)) {
                    final Message message = handler.obtainMessage();
                    message.what = 1000;
                    message.obj = jsonObject.getJSONObject("data");
                    message.sendToTarget();
                } else {
                    final Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler == null) return;
                final Message message = handler.obtainMessage();
                message.what = 1001;
                message.sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages first stops a queued 1000 from calling initView on a destroyed
        // activity; nulling the field then makes the callbacks return early.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    /**
     * Wraps the JSON array directly, so the row count and each row's content come straight from
     * the server list; each element is read as an object with avatar, nick, packetEarn and
     * totalEarn keys.
     */
    class MyAdapter extends BaseAdapter {
        private final JSONArray data;
        private final Context context;

        public MyAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public JSONObject getItem(int i) {
            return data.getJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, since the entries carry no id this adapter uses.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when ListView offers no recycled view; a recycled row keeps its
            // old views, and every field below is overwritten, so no stale text remains.
            if (view == null) {
                view = View.inflate(context, R.layout.item_chart, null);
            }
            final RoundedImageView ivAvatar = view.findViewById(R.id.iv_avatar);
            final TextView tvTitle = view.findViewById(io.rong.imkit.R.id.tv_title);
            final TextView tvContent = view.findViewById(io.rong.sight.R.id.tv_content);
            final TextView tvItemMoney = view.findViewById(R.id.tv_money);
            final JSONObject item = getItem(i);
            final String avatar = item.getString("avatar");
            final String nick = item.getString("nick");
            final String packetEarn = item.getString("packetEarn");
            final String totalEarn = item.getString("totalEarn");

            // Glide loads the avatar URL string asynchronously into the rounded image view.
            Glide.with(context).load(avatar).into(ivAvatar);
            tvTitle.setText(nick);
            tvContent.setText("红包收益：" + packetEarn);
            tvItemMoney.setText(totalEarn);
            return view;
        }
    }
}
