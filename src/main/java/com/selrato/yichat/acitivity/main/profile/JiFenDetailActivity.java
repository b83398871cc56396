/*
 * Lists the user's point history. onCreate requests the first page of up to 1000 entries, and the
 * reply is posted to the main-looper handler. The handler appends the entries to the data array
 * that MyAdapter reads by reference, then notifies the list. onDestroy nulls the handler, so a
 * late reply is dropped.
 */
package com.selrato.yichat.acitivity.main.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;

/***
 * 积分详情
 */
public class JiFenDetailActivity extends BaseActivity {

    private ListView listView;
    /**
     * Shared with MyAdapter by reference and only ever appended to, so a second load would add its
     * entries after the first ones.
     */
    private final JSONArray data = new JSONArray();
    private MyAdapter myAdapter;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null) {
                        // addAll appends to the adapter's own array, so notifyDataSetChanged is
                        // enough and no new adapter is needed. A null array from the server is
                        // skipped.
                        data.addAll((JSONArray) msg.obj);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1001:
                    Toast.makeText(getApplicationContext(), "服务器错误~", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfdetails);
        setTitle("积分详情");
        listView = findViewById(R.id.listview);
        myAdapter = new MyAdapter(data, this);
        listView.setAdapter(myAdapter);
        getData();

    }

    private void getData() {
        JSONObject json = new JSONObject();
        // Asks for page 1 with 1000 rows and no later page is requested, so only the first 1000
        // entries can ever be listed.
        json.put("pageNo", 1);
        json.put("pageSize", 1000);
        String url = "http://api.example:18984/api/user/integral/info/list";
        ApiUtis.getInstance().postJSON(json, url, new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The field is read once into a local, so the null check and obtainMessage see the
                // same value even if onDestroy clears the field in between.
                Handler handler = JiFenDetailActivity.this.handler;
                if (handler == null) {
                    return;
                }
                if ("0".equals(jsonObject.getString("code"))) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = data;
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(int code) {
                Handler handler = JiFenDetailActivity.this.handler;
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    class MyAdapter extends BaseAdapter {

        private final JSONArray jsonArray;
        private final Context context;

        public MyAdapter(JSONArray data, Context context) {
            this.jsonArray = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return jsonArray.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return jsonArray.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, because entries carry no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows are reused through convertView. Every text is set on each call, so a
            // reused row never shows the previous entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_jifen, parent, false);
            }
            TextView tvTitle = convertView.findViewById(io.rong.imkit.R.id.tv_title);
            TextView tvTime = convertView.findViewById(R.id.tv_time);
            TextView tvJifen = convertView.findViewById(R.id.tv_jifen);
            JSONObject item = getItem(position);
            tvTitle.setText(item.getString("memo"));
            tvTime.setText(item.getString("timeDesc"));
            String integral = item.getString("integral");
            // Negative amounts already carry their sign, so only the others get a plus: "-20"
            // stays "-20" and "15" becomes "+15".
            if (integral != null && integral.contains("-")) {
                tvJifen.setText(item.getString("integral"));
            } else {
                tvJifen.setText("+" + item.getString("integral"));
            }

            return convertView;
        }
    }
}
