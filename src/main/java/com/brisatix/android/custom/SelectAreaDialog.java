/*
 * Shows a three-wheel province, city and district picker and reports every wheel change through
 * the abstract selectArea callback. onCreate reads the areas.json asset into three flat lists.
 * ProvinceDataChange and CityDataChange then rebuild the string lists behind the lower wheels by
 * matching ID prefixes: choosing a province refills the city and district wheels, and choosing a
 * city refills the district wheel. Those helpers share provinceID, cityID and the current names
 * with the wheel listeners, which read them right after each rebuild. The window is stretched to
 * full width and offset vertically by the screen height.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.android.R;
import com.brisatix.android.bean.AreaBean;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectAreaDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private LinearLayout ll_back;
    private TextView tv_finish;
    private LoopView loopView_province, loopView_city,loopView_area;
    private List<AreaBean.ProvinceBean> province;
    private List<AreaBean.CityBean> city;
    private List<AreaBean.DistrictBean> district;
    /**
     * provinceID holds the first two characters of a province ID and cityID the next two
     * characters of a city ID; for an ID such as "110101" they would be "11" and "01".
     */
    private String provinceID, cityID, provinceName, cityName;

    /**
     * These back the three wheels and are cleared and refilled in place, so they must exist before
     * ProvinceDataChange first runs inside initData.
     */
    private ArrayList<String> provinceStringList,cityStringList,districtStringList;

    public SelectAreaDialog(Activity activity) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_area);
        // Views are bound before initData because ProvinceDataChange(0) pushes items into the
        // wheels, and listeners are attached after the lists they read are built.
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
                // Finishing reports a fixed default area only when all three wheels are still at
                // index 0; after any wheel change, selectArea has already been called by that
                // wheel's listener.
                if (loopView_province.getSelectedItem() == 0 && loopView_city.getSelectedItem() == 0 && loopView_area.getSelectedItem() == 0) {
                   selectArea("北京","北京市","东城区");
                }
                dismiss();
            }
        });
        loopView_province.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // ProvinceDataChange runs first, so the city and district lists read below already
                // belong to the new province; an empty list yields "" for that level.
                ProvinceDataChange(index);
                provinceName = province.get(index).getText();
                selectArea(provinceName,cityStringList.isEmpty() ? "" : cityStringList.get(0),districtStringList.isEmpty() ? "" : districtStringList.get(0));
            }
        });
        loopView_city.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // CityDataChange refills only the districts for the chosen city; cityStringList is
                // left untouched, so index still points at the tapped city.
                CityDataChange(index);
                cityName = cityStringList.get(index);
                selectArea(provinceName,cityName,districtStringList.isEmpty() ? "" : districtStringList.get(0));
            }
        });
        loopView_area.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectArea(provinceName,cityName,districtStringList.get(index));
            }
        });
    }

    private void ProvinceDataChange(int index) {
        provinceStringList.clear();
        cityStringList.clear();
        districtStringList.clear();
        boolean flag = true;
        // Cities are tied to a province by the first two ID characters, and districts to a city by
        // characters 2 to 4; an ID shorter than four characters makes substring throw.
        provinceID = province.get(index).getId().substring(0, 2);
        for (int i = 0; i < city.size(); i++) {
            if (city.get(i).getId().substring(0, 2).equals(provinceID)) {
                if (flag) {
                    // Only the first matching city sets cityID, so the district wheel starts with
                    // that city's districts, which matches the city wheel being reset to position
                    // 0 below.
                    cityID = city.get(i).getId().substring(2, 4);
                    flag = false;
                }
                cityStringList.add(city.get(i).getText());
            }
        }
        for (int i = 0; i < province.size();i++){
            provinceStringList.add(province.get(i).getText());
        }
        for (int i = 0; i < district.size(); i++) {
            if (district.get(i).getId().substring(0, 2).equals(provinceID) && district.get(i).getId().substring(2, 4).equals(cityID)) {
                districtStringList.add(district.get(i).getText());
            }
        }
        loopView_province.setItems(provinceStringList);
        loopView_city.setItems(cityStringList);
        loopView_city.setCurrentPosition(0);
        loopView_area.setItems(districtStringList);
        loopView_area.setCurrentPosition(0);

        // This ends with provinceName set to the first province's text whatever index was given;
        // the province listener reassigns it right after calling this method.
        provinceName = province.get(0).getText();
        if (cityStringList.size() > 0){
            cityName = cityStringList.get(0);
        }else {
            cityName = "";
        }
    }

    /**
     * Finds the city by display name within the current province. If two of its cities share a
     * name, the last one in the list sets cityID.
     */
    private void CityDataChange(int index) {
        districtStringList.clear();
        String name = cityStringList.get(index);
        for (int i = 0; i < city.size(); i++) {
            if (city.get(i).getText().equals(name) && city.get(i).getId().substring(0, 2).equals(provinceID)) {
                cityID = city.get(i).getId().substring(2, 4);
            }
        }
        for (int i = 0; i < district.size(); i++) {
            if (district.get(i).getId().substring(0, 2).equals(provinceID) && district.get(i).getId().substring(2, 4).equals(cityID)) {
                districtStringList.add(district.get(i).getText());
            }
        }
        // Resetting to position 0 keeps the wheel index inside the newly shorter or longer
        // district list.
        loopView_area.setItems(districtStringList);
        loopView_area.setCurrentPosition(0);
    }


    private void initData() {
        String strJson = "";
        // The whole asset is read by a single read() into a buffer sized by available() and is
        // decoded with the platform default charset.
        try (InputStream inputStream = getContext().getAssets().open("areas.json")) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            strJson = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        AreaBean areaBean = new Gson().fromJson(strJson, AreaBean.class);
        province = areaBean.getProvince();
        city = areaBean.getCity();
        district = areaBean.getDistrict();

        provinceStringList = new ArrayList<>();
        cityStringList = new ArrayList<>();
        districtStringList = new ArrayList<>();

        // Index 0 preselects the first province, its first city and that city's districts.
        ProvinceDataChange(0);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_finish = findViewById(R.id.tv_finish);
        loopView_province = findViewById(R.id.loopView_province);
        loopView_city = findViewById(R.id.loopView_city);
        loopView_area = findViewById(R.id.loopView_area);
        loopView_province.setNotLoop();
        loopView_city.setNotLoop();
        loopView_area.setNotLoop();
        loopView_province.setTextSize(14);
        loopView_city.setTextSize(14);
        loopView_area.setTextSize(14);
    }

    @Override
    public void onClick(View v) {

    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceHeight = dm.heightPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x =0;
        // y is set to the screen height in pixels, and the width fills the parent while the height
        // wraps the content; onWindowAttributesChanged applies these values.
        p.y =deviceHeight;
        p.width =ViewGroup.LayoutParams.MATCH_PARENT;
        p.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(p);
    }
    public abstract void selectArea(String provinceName,String cityName,String areaName);
}
