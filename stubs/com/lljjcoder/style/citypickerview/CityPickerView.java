/*
 * Stand-in for the city picker com.lljjcoder.style.citypickerview.CityPickerView (not served by
 * any registry here): a plain dialog with three wheels, province, city and district, over the
 * small region list below; 确定 reports the choice, 取消 or dismissing reports a cancel.
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

/**
 * Only the five provinces in REGIONS can be picked, unlike the real picker, which offers the whole
 * country's provinces, cities and districts; here a cancel is also reported for any dismissal
 * without 确定.
 */
public class CityPickerView {
    /** Each row: a province, then "city:district,district,..." for each of its cities. */
    private static final String[][] REGIONS = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区,丰台区"},
            {"上海市", "上海市:黄浦区,徐汇区,静安区,浦东新区"},
            {"广东省", "广州市:天河区,越秀区,海珠区", "深圳市:福田区,南山区,罗湖区"},
            {"湖北省", "武汉市:江岸区,武昌区,洪山区"},
            {"湖南省", "长沙市:岳麓区,芙蓉区,天心区,开福区,雨花区,望城区", "株洲市:天元区,荷塘区,芦淞区", "湘潭市:雨湖区,岳塘区"},
    };

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /** The callers pass the default settings, which are this picker's only ones. */
    public void setConfig(CityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        NumberPicker province = wheel(provinces());
        NumberPicker city = wheel(cities(0));
        NumberPicker district = wheel(districts(0, 0));
        province.setOnValueChangedListener((p, old, value) -> {
            refill(city, cities(value));
            refill(district, districts(value, 0));
        });
        city.setOnValueChangedListener((p, old, value) -> refill(district, districts(province.getValue(), value)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker wheel : new NumberPicker[]{province, city, district}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        boolean[] chosen = {false};
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("确定", (dialog, which) -> {
                    chosen[0] = true;
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(province.getDisplayedValues()[province.getValue()]),
                                new CityBean(city.getDisplayedValues()[city.getValue()]),
                                new DistrictBean(district.getDisplayedValues()[district.getValue()]));
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> {
                    if (!chosen[0] && listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private NumberPicker wheel(String[] values) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        refill(wheel, values);
        return wheel;
    }

    private static void refill(NumberPicker wheel, String[] values) {
        // Displayed values are cleared first so that a shorter list never meets the old maximum.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
    }

    private static String[] provinces() {
        String[] names = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            names[i] = REGIONS[i][0];
        }
        return names;
    }

    private static String[] cities(int province) {
        String[] names = new String[REGIONS[province].length - 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = REGIONS[province][i + 1].split(":")[0];
        }
        return names;
    }

    private static String[] districts(int province, int city) {
        return REGIONS[province][city + 1].split(":")[1].split(",");
    }
}
