/*
 * Shows the user's sent-advert history: a header with the total rebate amount and item count, and
 * a list of sent adverts. Every onResume fires two independent POST requests, one for the totals
 * and one for the list, so the screen reloads each time it becomes visible. Both callbacks post to
 * a main-looper Handler by message code (totals, list, or error toast), and that Handler updates
 * views on the main thread. Tapping a row opens the advert details screen with that row's JSON.
 * onDestroy nulls the Handler, so later callbacks return early.
 */
package com.selrato.yichat.acitivity.main.adverts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.im.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.redpacket.details.RedDetailsActivity;
import com.selrato.yichat.utils.CommonUtils;
import com.selrato.yichat.utils.Validator;

//发出的广告
public class AdSendHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TextView tv_money;
    private TextView tv_send_total;
    private ListView lv_history;
    private AdvertHistoryAdapter adapter;
    /**
     * Message codes: 1000 fills the header from a data object, 1001 shows a toast whose text comes
     * from arg1, 1002 rebuilds the list from an array, and 1003 closes the progress dialog and
     * opens the red-packet details.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The money value goes through Validator.formatMoney before display, while count
                // is shown as returned.
                case 1000:
                    JSONObject obj = (JSONObject) msg.obj;
                    tv_money.setText(Validator.formatMoney(obj.getString("money")));
                    tv_send_total.setText(obj.getString("count"));
                    break;
                case 1001:
                    int messageRes = msg.arg1;
                    Toast.makeText(getActivity(), messageRes, Toast.LENGTH_SHORT).show();
                    break;
                // The two requests from initData can finish in either order; this branch only
                // touches the list, and 1000 only touches the header, so the order does not
                // matter.
                case 1002:
                    refreshListView((JSONArray) msg.obj);
                    break;
                case 1003:
                    CommonUtils.cencelDialog();
                    JSONObject packet = (JSONObject) msg.obj;
                    int type = msg.arg1;
                    // chatType is the type passed to getRedPacketDetails plus one, so a type of 0
                    // is sent to the details screen as 1.
                    startActivity(new Intent(getActivity(), RedDetailsActivity.class).putExtra("data", packet.toJSONString())
                            .putExtra("chatType",type+1));
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_rec_history, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before setListener, which registers the click listener on lv_history
        // found there.
        initView();

        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onActivityCreated refreshes the totals and the list each
        // time the user comes back, for example from the details screen.
        initData();
    }

    private void setListener() {
        lv_history.setOnItemClickListener(this);
    }

    private void initData() {
        showSendHistory();
        getSendList();
    }

    /**
     * The title labels are set in code, to the total rebate amount and the item count.
     */
    private void initView() {
        tv_money = getView().findViewById(R.id.tv_money);
        tv_send_total = getView().findViewById(R.id.tv_num);
        lv_history = getView().findViewById(R.id.lv_history);
        TextView tv_money_title= getView().findViewById(R.id.tv_money_title);
        TextView tv_num_title= getView().findViewById(R.id.tv_num_title);
        tv_money_title.setText("返利总金额");
        tv_num_title.setText("商品个数");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only reachable after refreshListView has set an adapter, since the list shows no rows
        // before that; the row's JSON is passed on as a string, with isSend set to true.
        final JSONObject item = adapter.getItem(i);
        startActivity(new Intent(getActivity(), AdvertDetailsActivity.class).putExtra("data", item.toJSONString())
                .putExtra("isSend", true));
    }

    private void refreshListView(JSONArray jsonObjectList) {
        // A new adapter is made on every refresh and replaces the previous one, so the list shows
        // exactly the latest server array.
        adapter = new AdvertHistoryAdapter(jsonObjectList, getActivity(),false);
        lv_history.setAdapter(adapter);
    }

    private void showSendHistory() {
        final JSONObject jsonObject = new JSONObject();
        // Empty request body; a code of "0" sends the data object as message 1000, any other code
        // sends 1001 with the api_error_5 string resource in arg1.
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.app-server.example:18984/api/packet/sale/send/info", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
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
                    message.arg1 = R.string.api_error_5;
                    message.sendToTarget();
                }

            }

            @Override
            public void onFailure(int errorCode) {
                if (handler == null) return;
                final Message message = handler.obtainMessage();
                message.what = 1001;
                message.arg1 = errorCode;
                message.sendToTarget();
            }
        });
    }

    private void getSendList() {
        final JSONObject jsonObject = new JSONObject();
        // Asks for page 1 with a page size of 1000, so one request returns the whole history up to
        // 1000 entries and no further pages are requested.
        jsonObject.put("pageNo", 1);
        jsonObject.put("pageSize", 1000);
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.app-server.example:18984/api/packet/sale/send/list", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (handler == null) return;
                final String code = jsonObject.getString("code");
                if ("0".equals(code)) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("data");
                    final Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.obj = jsonArray;
                    message.sendToTarget();
                } else {
                    final Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.arg1 = R.string.api_error_5;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler == null) return;
                final Message message = handler.obtainMessage();
                message.what = 1001;
                message.arg1 = errorCode;
                message.sendToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks from requests still in flight see null here and post nothing.
        handler = null;
    }

    /**
     * Shows a progress dialog titled for viewing the packet, then requests the packet details by
     * id; on success the data object and the caller's type travel in message 1003, whose branch
     * closes the dialog.
     */
    private void getRedPacketDetails(String packetId,int type) {
        CommonUtils.showDialogNumal(getActivity(), "查看红包");
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("packetId", packetId);
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.app-server.example:18984/api/packet/detail", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (handler == null) return;
                final String code = jsonObject.getString("code");
                if ("0".equals(code)) {
                    final Message message = handler.obtainMessage();
                    message.what = 1003;
                    message.obj = jsonObject.getJSONObject("data");
                    message.arg1 = type;
                    message.sendToTarget();
                } else {
                    final Message message = handler.obtainMessage();
                    message.what = 1001;
                    message.arg1 = R.string.api_error_5;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler == null) return;
                final Message message = handler.obtainMessage();
                message.what = 1001;
                message.arg1 = errorCode;
                message.sendToTarget();
            }
        });
    }
}
