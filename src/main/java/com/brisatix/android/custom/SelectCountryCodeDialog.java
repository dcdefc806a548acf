/*
 * Shows a searchable list of countries with dialling codes, grouped by letter, and returns the
 * tapped entry through the abstract selectCountry before dismissing. initData parses the
 * country.json asset, places two pinned entries first, and appends the remaining countries in
 * order of their pinyin field. It also installs a sticky header decoration whose group names come
 * from that field. A text watcher filters the same list into a new list on every edit, and setData
 * swaps in a fresh adapter bound to whichever list it receives. The dialog window has a fixed size
 * of 300 by 580 dp.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CountryBean;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SelectCountryCodeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private ImageView iv_back;
    private LinearLayout ll_search;
    private EditText et_search;
    private RecyclerView recyclerView;
    /**
     * This is the full display list, made of the two pinned entries followed by the sorted
     * countries; every search filters it and the sticky headers read their group names from it.
     */
    private ArrayList<CountryBean.DataBean> dataBeenList;
    public SelectCountryCodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_country_code);
        initView();
        initData();
        // Listeners come after initData because the text watcher reads dataBeenList.
        initListener();
        setCanceledOnTouchOutside(true);
        setViewLocation();

    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search row moves focus to the field and toggles the soft keyboard.
                et_search.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = et_search.getText().toString().trim();
                // A blank query, after trimming, restores the full list with its pinned entries.
                if (searchKey.equals("")){
                    setData(dataBeenList);
                }else {
                    ArrayList<CountryBean.DataBean> searchData = new ArrayList();

                    for (int i = 0; i < dataBeenList.size(); i++) {
                        // Matching is a substring test on the name or on the phone code, so typing
                        // "35" finds every entry whose code contains those digits; entries
                        // carrying the pinned group label are left out of results.
                        if (dataBeenList.get(i).getCountryName().contains(searchKey) || dataBeenList.get(i).getPhoneCode().contains(searchKey)) {
                            if (!dataBeenList.get(i).getCountryPinyin().equals("常用国家/地区")){
                                searchData.add(dataBeenList.get(i));
                            }
                        }
                    }
                    setData(searchData);
                }
            }
        });
    }

    private void initData() {
        String strJson = "";
        try (InputStream inputStream = getContext().getAssets().open("country.json")) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            strJson = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CountryBean countryBean = new Gson().fromJson(strJson, CountryBean.class);
        List<CountryBean.DataBean> countryList = countryBean.getData();
        ArrayList<String> countryPinyinList = new ArrayList();
        for (int i = 0; i < countryList.size(); i++) {
            countryPinyinList.add(countryList.get(i).getCountryPinyin());
        }
        // Only the pinyin strings are sorted; the nested loop below walks them in order and
        // appends each country whose pinyin equals the current string, which yields the countries
        // in pinyin order.
        Collections.sort(countryPinyinList);
        dataBeenList = new ArrayList<>();

        CountryBean.DataBean data = new CountryBean.DataBean();
        data.setCountryName("中国");
        data.setPhoneCode("86");
        data.setCountryPinyin("常用国家/地区");
        dataBeenList.add(data);

        CountryBean.DataBean data2 = new CountryBean.DataBean();
        data2.setCountryName("芬兰");
        data2.setPhoneCode("358");
        data2.setCountryPinyin("常用国家/地区");
        dataBeenList.add(data2);

        for (int i = 0; i < countryPinyinList.size(); i++) {
            for (int j = 0; j < countryList.size(); j++) {
                if (countryPinyinList.get(i).equals(countryList.get(j).getCountryPinyin())) {
                    CountryBean.DataBean dataBean = countryList.get(j);
                    if (!dataBean.getPhoneCode().equals("(null)")) {
                        // Each added entry's pinyin is overwritten with its upper-cased first
                        // letter, which becomes its group header. After that it no longer equals
                        // the full value, so a pinyin listed twice does not add the same country
                        // again unless the value was already a single upper-case letter. Entries
                        // whose phone code is the literal "(null)" are skipped on every pass.
                        dataBean.setCountryPinyin(dataBean.getCountryPinyin().substring(0, 1).toUpperCase());
                        dataBeenList.add(dataBean);
                    }
                }
            }
        }
        // The count shown in the hint includes the two pinned entries.
        et_search.setHint("搜索国家/地区 (共" + dataBeenList.size() + "个)");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        StickyDecoration decoration = StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
                // Group names are looked up by position in dataBeenList, even while a filtered
                // list is shown; positions past its end get null.
                if (dataBeenList.size() > position) {
                    return dataBeenList.get(position).getCountryPinyin();
                }
                return null;
            }
        }).setGroupBackground(Color.parseColor("#F5F5F5")).setGroupHeight(SmartUtil.dp2px(30))
                .setDivideColor(Color.parseColor("#CCCCCC")).setDivideHeight(1).setGroupTextColor(Color.BLACK)
                .setGroupTextSize(SmartUtil.dp2px(15)).setTextSideMargin(SmartUtil.dp2px(10)).build();

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(decoration);

        setData(dataBeenList);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(View v) {

    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The size is fixed in dp; the display metrics read above do not enter into it.
        p.width = SmartUtil.dp2px(300);
        p.height = SmartUtil.dp2px(580);
        onWindowAttributesChanged(p);
    }

    /**
     * Each call builds a new adapter over the given list and replaces the current one; the list is
     * read at bind and click time through the captured reference.
     */
    public void setData(ArrayList<CountryBean.DataBean> countryList) {
        RecyclerView.Adapter<SelectCountryCodeDialog.ViewHolder> adapter = new RecyclerView.Adapter<SelectCountryCodeDialog.ViewHolder>() {
            @Override
            public SelectCountryCodeDialog.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recycler_country, null);
                SelectCountryCodeDialog.ViewHolder vh = new SelectCountryCodeDialog.ViewHolder(view);
                return vh;
            }

            @Override
            public void onBindViewHolder(SelectCountryCodeDialog.ViewHolder viewHolder, int position) {

                TextView tv_countryName = viewHolder.itemView.findViewById(R.id.tv_countryName);
                TextView tv_countryPhoneCode = viewHolder.itemView.findViewById(R.id.tv_countryPhoneCode);
                tv_countryName.setText(countryList.get(position).getCountryName());
                tv_countryPhoneCode.setText("+" + countryList.get(position).getPhoneCode());

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name and code come from the list this adapter was built on, then the
                        // dialog closes.
                        selectCountry(countryList.get(position).getCountryName(),countryList.get(position).getPhoneCode());
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return countryList.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public abstract void selectCountry(String countryName,String phoneCode);
}
