/*
 * Lets the user pick brands. It reads the brands already chosen from the launching intent and
 * fetches all brands through an OkHttp GET that sends a token. It sorts the brands by name and
 * shows them in a RecyclerView with sticky first-letter headers and a side bar of group labels.
 * Names that do not start with an ASCII letter go to the end under "#". selectBrand and
 * cancelBrand edit select_brands, the same list the adapter receives, and the finish button
 * returns that list with result code 1.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.SelectBrandRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.custom.SelectBrandSideBar;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class SelectBrandActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private TextView tv_finish;
    private RecyclerView brand_recycler;
    private String screen_url;
    private RelativeLayout rl_content;
    private SelectBrandSideBar sideBar;
    private SelectBrandRecyclerViewAdapter brandListRecyclerViewAdapter;
    /**
     * Never null after getData. The adapter shares this list, and the finish button returns it.
     */
    private ArrayList<BrandListBean.BrandsBean> select_brands;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        select_brands = (ArrayList<BrandListBean.BrandsBean>) intent.getSerializableExtra("select_brands");
        screen_url = intent.getStringExtra("screen_url");
        // Starts with an empty selection when the caller passed no "select_brands" extra.
        if (select_brands==null){
            select_brands=new ArrayList<>();
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_brands", select_brands);
                intent.putExtras(bundle);
                // Uses result code 1, not RESULT_OK, so the caller has to check for 1.
                setResult(1, intent);
                finish();
            }
        });
    }

    private void initData() {
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Subdivision_List+"?fetch_content=brands")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request the user sees only a toast, and the screen shows no
                        // brands.
                        Toast.makeText(SelectBrandActivity.this, "网络状况不佳,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        setData(response);
                    }
                });
    }

    //判断开头是否是字母
    public static boolean check(String fstrData) {
        // Looks only at the first character, so the string must be non-empty. Only ASCII letters
        // pass; a Chinese or accented first character counts as a symbol.
        char c = fstrData.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        } else {
            return false;
        }
    }

    private void setData(String json) {
        BrandListBean brandListBean = new Gson().fromJson(json, BrandListBean.class);
        List<BrandListBean.BrandsBean> brands = brandListBean.getBrands();
        // An empty list returns before the side bar and adapter are created, so the screen stays
        // empty.
        if (brands.size() == 0) {
            return;
        }
        //按名称排序
        Collections.sort(brands, new Comparator<BrandListBean.BrandsBean>() {
            @Override
            public int compare(BrandListBean.BrandsBean o1, BrandListBean.BrandsBean o2) {
                // compareTo is case-sensitive and compares UTF-16 code units, so digits sort
                // before uppercase letters, and "Zeta" sorts before "apple".
                return o1.getName().compareTo(o2.getName());
            }
        });
        //将非字母开头的"符号商品"放到最后
        for (int i = brands.size() - 1; i >= 0; i--) {
            BrandListBean.BrandsBean brandsBean = brands.get(i);
            if (check(brandsBean.getName()) == false) {
                brands.remove(i);
                brands.add(brandsBean);
            }
        }
        //判断 "符号商品"是否是第一次出现
        Boolean who_is_first = false;
        //得到<分组>的个数
        int index = 0;
        // Counts groups. Example: sorted and moved, [Apple, Audi, BMW, 3M] gives A, then a new
        // group at BMW, then one "#" for 3M, so index is 3. Letter groups compare first characters
        // case-sensitively, so "a" and "A" are separate groups.
        for (int i = 0; i < brands.size(); i++) {
            if (i == 0) {
                index += 1;
            } else {
                if (check(brands.get(i).getName())) {
                    if (brands.get(i).getName().substring(0, 1).equals(brands.get(i - 1).getName().substring(0, 1))) {
                        continue;
                    } else {
                        index += 1;
                    }
                } else {
                    if (who_is_first) {
                        continue;
                    } else {
                        who_is_first = true;
                        index += 1;
                    }
                }
            }
        }
        //存储侧边栏分组标题
        String indexArray[] = new String[index];
        //判断 "符号商品"是否是第一次出现
        Boolean who_is_first_two = false;
        //得到侧边栏的分组标签
        int y = 0;
        // Fills the labels in display order; the example above gives {A, B, #}.
        for (int i = 0; i < brands.size(); i++) {
            if (i == 0) {
                indexArray[y] = brands.get(i).getName().substring(0, 1);
                y += 1;
            } else {
                if (check(brands.get(i).getName())) {
                    if (brands.get(i).getName().substring(0, 1).equals(brands.get(i - 1).getName().substring(0, 1))) {
                        continue;
                    } else {
                        indexArray[y] = brands.get(i).getName().substring(0, 1);
                        y += 1;
                    }
                } else {
                    if (who_is_first_two) {
                        continue;
                    } else {
                        who_is_first_two = true;
                        indexArray[y] = "#";
                        y += 1;
                    }
                }
            }
        }
        //创建右侧导航栏
        sideBar = new SelectBrandSideBar(this, indexArray) {
            @Override
            public void scrollTo(String title) {
                if (title.equals("A")) {
                    brand_recycler.scrollToPosition(0);
                } else {
                    brandListRecyclerViewAdapter.scrollToWhere(title);
                }
            }
        };
        // Gives 13dp of height per group and 30dp of width: three groups give a 39dp bar, pinned
        // to the right edge and centered vertically.
        sideBar.setMinimumHeight(SmartUtil.dp2px(13) * index);
        sideBar.setMinimumWidth(SmartUtil.dp2px(30));
        RelativeLayout.LayoutParams layoutParama = new RelativeLayout.LayoutParams(SmartUtil.dp2px(30), SmartUtil.dp2px(13) * index);
        layoutParama.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParama.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_content.addView(sideBar, layoutParama);

        //创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        //创建外部粘性分组
        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Uses the same first letter or "#" as the side bar labels, so the sticky
                        // headers match the bar. Positions past the end get null.
                        if (brands.size() > position) {
                            if (check(brands.get(position).getName()) == true) {
                                return brands.get(position).getName().substring(0, 1);
                            } else {
                                return "#";
                            }
                        } else {
                            return null;
                        }
                    }
                })
                .setGroupBackground(Color.parseColor("#ffffff"))
                .setGroupHeight(SmartUtil.dp2px(42))
                .setGroupTextColor(0xFF000000)
                .setGroupTextSize(SmartUtil.dp2px(18))
                .setTextSideMargin(SmartUtil.dp2px(10))
                .build();
        // Only the first call installs the layout manager and decoration, so running this again
        // cannot stack a second decoration.
        if (brand_recycler.getLayoutManager() == null) {
            //设置布局管理器和粘性分组
            brand_recycler.setLayoutManager(layoutManager);
            brand_recycler.addItemDecoration(decoration);
        }
        // Hands the adapter the same select_brands instance, so selections made through it are the
        // ones returned on finish.
        brandListRecyclerViewAdapter = new SelectBrandRecyclerViewAdapter(this, brands, brand_recycler,select_brands);
        brand_recycler.setAdapter(brandListRecyclerViewAdapter);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        brand_recycler = (RecyclerView) findViewById(R.id.brand_recycler);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
    }

    public void selectBrand(BrandListBean.BrandsBean brandsBean) {
        // Appends the brand to the list that the finish button returns.
        select_brands.add(brandsBean);
    }

    public void cancelBrand(BrandListBean.BrandsBean brandsBean) {
        // Matches by id rather than by object identity, so a brand passed in through the intent
        // can still be removed.
        for (int i=0;i<select_brands.size();i++){
            if (select_brands.get(i).getId().equals(brandsBean.getId())){
                select_brands.remove(i);
            }
        }
    }
}
