/*
 * Builds the home screen: the user's avatar, buttons that open the advert, ranking, profile and
 * rebate-history screens, and a ticker strip of recent payouts. onActivityCreated finds the views,
 * wires the click listeners and starts one POST request for the ticker data. A successful reply is
 * posted to a main-looper Handler, which inflates one item per entry into a horizontal row, adds
 * up the items' widths and starts an endless linear animation that slides the row left by that
 * total. The strip takes no touches, so the animation is the only thing that moves it; onDestroy
 * drops pending messages and cancels the animation.
 */
package com.selrato.yichat.acitivity.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.im.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selrato.update.data.UserManager;
import com.selrato.update.uitls.ApiUtis;
import com.selrato.yichat.acitivity.main.adverts.AdvertHistoryActivity;
import com.selrato.yichat.acitivity.main.profile.info.profile.ProfileActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout;
    private RoundedImageView roundedImageView;

    private final List<JSONObject> marqueeDatas = new ArrayList<>();
    /**
     * Kept as a field so onDestroy can cancel the infinite animation; it stays null when no data
     * arrived or the list was empty.
     */
    private ObjectAnimator translationX;
    /**
     * Checks getView() so a payout list that arrives after the view is gone is not laid out into
     * detached views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000 && getView() != null){
                final JSONArray obj = (JSONArray) msg.obj;
                initHorizontalScrollView(obj);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here rather than in onCreateView because getView() returns the inflated layout
        // only after onCreateView has returned.
        horizontalScrollView = getView().findViewById(R.id.horizontalScrollView);
        linearLayout = getView().findViewById(R.id.ll);
        roundedImageView = getView().findViewById(R.id.imageView1);
        // Loads the current user's avatar from UserManager into the top image, which the listener
        // below also makes a link to the profile screen.
        Glide.with(getActivity()).load(UserManager.get().getMyAvatar()).into(roundedImageView);
        final ImageView iv_go_red = getView().findViewById(R.id.iv_go_red);
        iv_go_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AdvertActivity.class));
            }
        });
        getData();
        //禁止触摸事件.返回true，说明此次事件已经消费完了，其它极联不要再处理这个事件了
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;

            }
        });

        getView().findViewById(R.id.iv_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChartsActivity.class));
            }
        });
        getView().findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });
        getView().findViewById(R.id.btn_my_fanli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AdvertHistoryActivity.class));
            }
        });
    }

    /**
     * Only a reply with code "0" posts message 1000; a different code or a transport failure posts
     * nothing, so the ticker simply stays empty.
     */
    private void getData() {
        final JSONObject jsonObject = new JSONObject();
        ApiUtis.getInstance().postJSON(jsonObject, "http://api.app-server.example:18984/api/packet/display/list", new ApiUtis.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (handler == null) return;
                final String code = jsonObject.getString("code");
                if ("0".equals(code)) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("data");
                    final Message message = handler.obtainMessage();
                    message.what = 1000;
                    message.obj = jsonArray;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (handler == null) return;
            }
        });
    }

    /**
     * Each entry gets its own item view showing the nickname and the amount followed by a
     * received-money suffix; the row grows by one child per entry, so the animation distance is
     * the sum of the items' measured widths.
     */
    private void initHorizontalScrollView(JSONArray data) {
        float scrollWidth = 0;
        for (int i = 0; i < data.size(); i++) {
            final JSONObject jsonObject = data.getJSONObject(i);
            final View view = View.inflate(getActivity(), R.layout.item_marquee, null);
            final TextView tvNick = view.findViewById(R.id.tv_nick);
            final TextView tvTitle = view.findViewById(io.rong.imkit.R.id.tv_title);
            tvNick.setText(jsonObject.getString("nick"));
            tvTitle.setText(jsonObject.getString("money")+"元到账");
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A fixed 80-pixel left margin spaces the items apart along the strip.
            params.setMargins(80, 0, 0, 0);
            view.setLayoutParams(params);
            // An UNSPECIFIED spec with size 0 lets each item take its natural width before it is
            // attached; getMeasuredWidth does not include the 80-pixel margin, so the sum leaves
            // the margins out.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, w);
            scrollWidth = scrollWidth + view.getMeasuredWidth();
            linearLayout.addView(view);
        }
        // An empty array leaves scrollWidth at 0, and startScroll then starts nothing.
        startScroll(scrollWidth);
    }

    /**
     * The duration is 10 ms per pixel, so the speed is fixed at 100 px/s: for a row whose items
     * measure 600 px in total, the row moves from 0 to -600 over 6000 ms, then restarts.
     */
    private void startScroll(float scrollWidth) {
        if (scrollWidth != 0) {
            float time = scrollWidth * 10;
            translationX = ObjectAnimator.ofFloat(linearLayout, "translationX", 0, -scrollWidth);
            translationX.setDuration((long) time);
            translationX.setInterpolator(new LinearInterpolator());
            // RESTART jumps back to translation 0 after each pass instead of reversing, so the
            // text always runs right to left.
            translationX.setRepeatMode(ObjectAnimator.RESTART);
            translationX.setRepeatCount(ObjectAnimator.INFINITE);
            translationX.start();
        }
    }

    private int getScreenWidth() {
        final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Canceling stops the infinite animator from keeping its reference to the row after the
        // fragment is gone.
        if (translationX != null) translationX.cancel();
    }
}
