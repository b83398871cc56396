package com.selrato.yichat.acitivity.main.adverts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selrato.yichat.utils.Validator;

import cn.rongcloud.im.R;

/**
 * Rows of the adverts a user sent: name, picture, the red packet's money and how many of its packets
 * were received. The sent history passes isReceived false; no list of received adverts uses it, so
 * the rows are the same either way.
 */
public class AdvertHistoryAdapter extends BaseAdapter {
    private final JSONArray data;
    private final FragmentActivity activity;

    public AdvertHistoryAdapter(JSONArray data, FragmentActivity activity, boolean isReceived) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return data.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(activity, R.layout.item_myfanlisend, null);
        }
        JSONObject item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_rp_name)).setText(item.getString("name"));
        ((TextView) view.findViewById(R.id.tv_rp_money)).setText("¥" + Validator.formatMoney(item.getString("money")));
        ((TextView) view.findViewById(R.id.tv_time)).setText("已领取 " + item.getIntValue("receiveNum") + "/" + item.getIntValue("num"));
        String picture = TextUtils.isEmpty(item.getString("imgs")) ? item.getString("thumbnail") : item.getString("imgs");
        Glide.with(activity).load(picture).placeholder(R.drawable.default_image).into((ImageView) view.findViewById(R.id.iv_img));
        return view;
    }
}
