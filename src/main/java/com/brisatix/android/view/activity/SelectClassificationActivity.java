/*
 * Lets the user tick categories from a list fetched from the server and hands the ticked set back
 * to the caller. onCreate reads the caller's current selection from the intent and then requests
 * the category tree. setData marks every entry whose Chinese name matches a selected item and
 * gives the tree and the shared select_categories list to the adapter. The public selectCategory
 * and cancelCategory flip is_checked flags in main_categories and add or remove entries in
 * select_categories. The finish button returns that list with result code 1, while backing out
 * keeps RESULT_OK with no data.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.SelectCategoryRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MainCategoriesBean;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectClassificationActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private TextView tv_finish;

    /**
     * Shared by reference with the adapter and returned on finish. An item with a null
     * main_category_id is treated as a top-level category, and one with a parent id as a
     * subcategory.
     */
    public ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_categories;
    private RecyclerView recycler_goodsClass;

    private String screen_url;

    private List<MainCategoriesBean.MainCategoriesListBean> main_categories;

    private SelectCategoryRecyclerViewAdapter screenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_classification);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);

        // Default result for backing out; the finish button replaces it with code 1 and the
        // selection.
        setResult(RESULT_OK);

        // Must run before the network reply reaches setData, which loops over select_categories. A
        // missing extra becomes an empty list, so those loops simply match nothing.
        getData();

        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        select_categories = (ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean>) intent.getSerializableExtra("select_categories");

        if (select_categories == null){
            select_categories = new ArrayList<>();
        }

        screen_url = intent.getStringExtra("screen_url");

    }

    private void initListener() {

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_categories", select_categories);
                intent.putExtras(bundle);
                // Result code 1, not RESULT_OK, is what tells the caller the attached selection
                // was confirmed.
                setResult(1,intent);
                finish();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The reply arrives asynchronously, so main_categories stays null until setData runs. The
        // adapter is only created inside setData, so its calls into selectCategory and
        // cancelCategory find the tree already set.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Subdivision_List + "?fetch_content=main_categories")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SelectClassificationActivity.this, "网络状况不佳,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        setData(response);
                    }
                });


    }

    /**
     * Matches are made by name_cn alone. For example, a selected item named Boots that matches a
     * subcategory Boots under main category 7 is marked checked and also gets main_category_id 7
     * copied onto it.
     */
    public void setData(String response) {
        Gson gson = new Gson();
        MainCategoriesBean mainCategoriesBean = gson.fromJson(response, MainCategoriesBean.class);

        main_categories = mainCategoriesBean.getMain_categories();
        for (int i = 0;i < main_categories.size();i++){
            for (int j = 0;j < select_categories.size();j++){
                if (select_categories.get(j).getName_cn().equals(main_categories.get(i).getMain_category().getName_cn())){
                    main_categories.get(i).getMain_category().setIs_checked(true);
                }
            }

            for (int j = 0;j < main_categories.get(i).getCategories().size();j++){
                // Stamps each subcategory with its parent id. This non-null id is what later sends
                // selectCategory and cancelCategory down their subcategory branch.
                main_categories.get(i).getCategories().get(j).setMain_category_id(main_categories.get(i).getMain_category().getId());
                for (int k = 0;k < select_categories.size();k++){
                    if (select_categories.get(k).getName_cn().equals(main_categories.get(i).getCategories().get(j).getName_cn())){
                        // Copies the parent id onto the selected item restored from the intent, so
                        // it gets the same null or non-null split as an item picked in this
                        // screen.
                        select_categories.get(k).setMain_category_id(main_categories.get(i).getCategories().get(j).getMain_category_id());
                        main_categories.get(i).getCategories().get(j).setIs_checked(true);

                    }
                }
            }
        }
        // The adapter receives the same list objects, so flags and selection changes made later
        // through this activity are visible to it.
        screenAdapter = new SelectCategoryRecyclerViewAdapter(this,main_categories,recycler_goodsClass,select_categories);
        recycler_goodsClass.setAdapter(screenAdapter);

    }


    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_finish = findViewById(R.id.tv_finish);

        recycler_goodsClass = findViewById(R.id.recycler_goodsClass);
        recycler_goodsClass.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

    }

    /**
     * A top-level pick (null parent id) checks the matching main category, drops any selected
     * subcategories under it, and then adds the pick. For example, with subcategories of main 7
     * selected, picking main 7 leaves only main 7. A subcategory pick checks every subcategory
     * with that name under any parent and appends it.
     */
    public void selectCategory(MainCategoriesBean.MainCategoriesListBean.CategoriesBean categoriesBean){
        if (categoriesBean.getMain_category_id() == null){
            for (int i = 0;i < main_categories.size();i++){
                if (main_categories.get(i).getMain_category().getName_cn().equals(categoriesBean.getName_cn())){
                    main_categories.get(i).getMain_category().setIs_checked(true);
                }
            }

            // Walks backwards so that remove(i) does not shift entries the loop has not yet
            // visited.
            for (int i = select_categories.size() - 1;i >= 0;i--){
                if (select_categories.get(i).getMain_category_id() != null && select_categories.get(i).getMain_category_id().equals(categoriesBean.getId())){
                    select_categories.remove(i);
                }
            }

            select_categories.add(categoriesBean);
        }else {
            for (int i = 0;i < main_categories.size();i++){
                List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> categories = main_categories.get(i).getCategories();
                for (int j = 0;j < categories.size();j++){
                    if (categories.get(j).getName_cn().equals(categoriesBean.getName_cn())){
                        categories.get(j).setIs_checked(true);
                    }
                }
            }

            select_categories.add(categoriesBean);
        }
    }

    /**
     * Unchecks entries by name, then removes selected items with the same id and the same kind
     * (null or non-null parent id). So a top-level category and a subcategory that share id 5 are
     * not removed for each other.
     */
    public void cancelCategory(MainCategoriesBean.MainCategoriesListBean.CategoriesBean categoriesBean){
        if (categoriesBean.getMain_category_id() == null){
            for (int i = 0;i < main_categories.size();i++){
                if (main_categories.get(i).getMain_category().getName_cn().equals(categoriesBean.getName_cn())){
                    main_categories.get(i).getMain_category().setIs_checked(false);
                }
            }

            for (int i = select_categories.size() - 1;i >= 0;i--){
                if (select_categories.get(i).getMain_category_id() == null && select_categories.get(i).getId().equals(categoriesBean.getId())){
                    select_categories.remove(i);
                }
            }
        }else {
            for (int i = 0;i < main_categories.size();i++){
                List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> categories = main_categories.get(i).getCategories();
                for (int j = 0;j < categories.size();j++){
                    if (categories.get(j).getName_cn().equals(categoriesBean.getName_cn())){
                        categories.get(j).setIs_checked(false);
                    }
                }
            }

            for (int i = select_categories.size() - 1;i >= 0;i--){
                if (select_categories.get(i).getMain_category_id() != null && select_categories.get(i).getId().equals(categoriesBean.getId())){
                    select_categories.remove(i);
                }
            }
        }
    }
}
