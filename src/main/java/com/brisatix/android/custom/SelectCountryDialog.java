/*
 * Shows a bottom-sheet wheel of countries fetched from the server and reports the wheel's choice
 * through the abstract selectCountry. initData sends an authenticated request for the country
 * list, and the country list and the wheel are filled only when the response arrives. The entry
 * with the fixed default name is then reported at once and preselected. Scrolling the wheel
 * reports each new entry, so the finish button only dismisses.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CountryListBean;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public abstract class SelectCountryDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_finish;
    private LoopView loopView;

    private ArrayList<String> strings;
    /**
     * This starts empty and is replaced by the parsed response; the wheel listener indexes into
     * it, and the two stay aligned because strings is built from it in the same order.
     */
    private List<CountryListBean.CountryBean> country = new ArrayList<>();
    private Activity activity;

    public SelectCountryDialog(Activity activity) {
        super(activity, R.style.MyCustomBottomDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_country);
        initView();
        initData();
        initLisenter();
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void initLisenter() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The default-name entry is reported by its name alone; any other is reported as
                // its Chinese name followed by its English name in parentheses.
                if (country.get(index).getName_cn().equals("中国")) {
                    selectCountry(country.get(index).getName_cn(), country.get(index).getCountry_code());
                } else {
                    selectCountry(country.get(index).getName_cn() + "(" + country.get(index).getName_en() + ")", country.get(index).getCountry_code());
                }
            }
        });
    }

    private void initData() {
        // A failed request is ignored, which leaves the wheel empty and reports no country.
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), API.COUNTRYLIST).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The response body is wrapped as the value of a "country" key so Gson can map it
                // onto CountryListBean; for example "[...]" becomes {"country":[...]}.
                StringBuilder countryStringBuilder = new StringBuilder(response).insert(0, "{\"country\":").append("}");
                CountryListBean bean = new Gson().fromJson(countryStringBuilder.toString(), CountryListBean.class);
                country = bean.getCountry();
                strings = new ArrayList();
                int position = 0;
                for (int i= 0;i<country.size();i++) {
                    strings.add(country.get(i).getName_cn());
                    // If several entries carry the default name, each one is reported and the last
                    // sets the start position; if none does, the wheel starts at 0 and nothing is
                    // reported.
                    if (country.get(i).getName_cn().equals("中国")){
                        selectCountry("中国",country.get(i).getCountry_code());
                        position = i;
                    }
                }
                loopView.setItems(strings);
                loopView.setInitPosition(position);
            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_finish = findViewById(R.id.tv_finish);
        loopView = findViewById(R.id.loopView);
        loopView.setNotLoop();
        loopView.setTextSize(14);
    }

    @Override
    public void onClick(View v) {

    }

    private void setViewLocation() {
        Window win = this.getWindow();
        // The window is anchored to the bottom, stretched to full width and given the dialog
        // animation style.
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setWindowAnimations(R.style.dialog_animation);
    }

    public abstract void selectCountry(String nation, String nationCode);
}
