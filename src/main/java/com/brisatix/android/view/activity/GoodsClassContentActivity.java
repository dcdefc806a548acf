/*
 * Shows a two-column grid of products for one brand or category, loaded page by page from the
 * goods list endpoint. onCreate reads brand_id, brand_name and parameter from the launching
 * Intent, then initData builds the request URL from parameter, the current page and the filter
 * fields and sends it. Pull-to-refresh resets page to 1 while load-more keeps it, and the response
 * callback rebuilds the adapter on page 1 and appends otherwise, advancing page after each
 * successful load. The filter button opens ClassificationScreenActivity with the current filter
 * state, and onActivityResult stores what comes back and reloads from page 1.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.BrandContentRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
品牌或者商品类目分类的具体商品列表的显示页面
 */
public class GoodsClassContentActivity extends AppCompatActivity {

    /**
     * initData overwrites this for parameter values 0 to 3, then appends the sort, gender, size
     * and brand parts to it.
     */
    private String url = "";//根据这个url获取json数据

    private ImageView iv_back;//回退键
    private TextView tv_screen;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BrandContentRecyclerViewAdapter brandContentRecyclerViewAdapter;

    /**
     * What this id filters by depends on parameter: it is sent as main_category_id for 0 and as
     * category_id for 1, and it is not used for 2 or 3.
     */
    private String brand_id;//品牌或者分类详情所属的id，不同的参数对应不同的字段值
    private String brand_name;//品牌或者分类详情所属名称
    /**
     * Selects the base query in initData: 0 is a main category, 1 is a sub-category, 2 has no
     * category, and 3 filters by the "sex" extra of the launching Intent. It is 0 when the extra
     * is missing.
     */
    private int parameter;//参数
    /**
     * The next page to request. The value 1 makes the next response replace the list instead of
     * appending. It is raised only after a load that returned items.
     */
    private int page = 1;//页面

    /**
     * Created and shown only on the first initData call. Later refreshes and load-mores find it
     * non-null, so the dialog is not shown again.
     */
    private WaitDialog waitDialog;

    /**
     * Request code for the filter screen.
     */
    private int ToScreen = 100;
    //以下都是筛选传递来的参数
    private int sortId = 0;//排序筛选未被选中的状态仍然是0
    /**
     * 0 adds no gender filter; 1, 2 and 3 append FEMALE, UNISEX and MALE.
     */
    private int sexId = 0;
    /**
     * When non-zero, category_id and category_name_cn are sent back to the filter screen. They
     * never reach the request URL.
     */
    private int classificationParameter = 0;
    private String category_id;
    private String category_name_cn;
    /**
     * Null means no size filter.
     */
    private String size;
    /**
     * Starts empty, but onActivityResult replaces it with whatever the filter screen returns,
     * which may be null. initData checks for null before use.
     */
    private ArrayList<String> brand_ids = new ArrayList<>();
    private ArrayList<String> brand_cns;


    /**
     * The same list instance the adapter shows. Load-more adds to it in place and then notifies
     * the adapter.
     */
    private List<BrandContentBean.ProductsBean> products;

    private ImageView iv_head_anim;
    private ImageView iv_foot_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_content);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);

        //接收传递的值
        Intent intent = getIntent();
        // These are read before initView because initView writes brand_name into the title view.
        brand_id = intent.getStringExtra("brand_id");
        brand_name = intent.getStringExtra("brand_name");
        parameter = intent.getIntExtra("parameter", 0);
        //findViewById
        initView();
        //获取数据
        initData();
        //监听
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);//品牌或者分类名称

        tv_screen = (TextView) findViewById(R.id.tv_screen);
        tv_brand_name.setText(brand_name);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setHeaderTriggerRate(0.7f);//头部触发刷新的越界距离与高度的比率

        iv_head_anim = (ImageView) findViewById(R.id.iv_head_anim);
        iv_foot_anim = (ImageView) findViewById(R.id.iv_foot_anim);
        // The casts require both views to have an AnimationDrawable background; otherwise onCreate
        // throws a ClassCastException.
        AnimationDrawable headAnimationDrawable = (AnimationDrawable) iv_head_anim.getBackground();
        AnimationDrawable footAnimationDrawable = (AnimationDrawable) iv_foot_anim.getBackground();
        headAnimationDrawable.start();
        footAnimationDrawable.start();

    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response callback build a new adapter instead of
                // appending to the old list.
                page = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current page, which the last successful response already advanced.
                initData();
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(GoodsClassContentActivity.this, ClassificationScreenActivity.class);
                //来的时候是什么选中的状态，回去后仍然显示什么状态
                intent1.putExtra("sortId", sortId);
                intent1.putExtra("sexId", sexId);
                // For the gender-based list, the original gender is forwarded too, so the filter
                // screen can show it.
                if (parameter == 3){
                    String sex = getIntent().getStringExtra("sex");
                    intent1.putExtra("sex",sex);
                }
                if (classificationParameter != 0) {
                    intent1.putExtra("classificationParameter", classificationParameter);
                    intent1.putExtra("category_id", category_id);
                    intent1.putExtra("category_name_cn", category_name_cn);
                }
                if (size != null) {
                    intent1.putExtra("size", size);
                }
                // Both brand lists are forwarded as they stand, even when null or empty.
                intent1.putStringArrayListExtra("brand_ids", brand_ids);
                intent1.putStringArrayListExtra("brand_cns", brand_cns);

                // The result comes back through onActivityResult under request code ToScreen.
                startActivityForResult(intent1, ToScreen);
                //页面的进入，退出动画
                overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);

            }
        });

    }

    private void initData() {
        //获取相应品牌商或者分类的具体商品列表
        switch (parameter) {
            case 0://根据一级分类来获取具体的商品列表
                // Every case starts the query with "?", so all later parts begin with "&". For
                // example, brand_id "12" on page 2 gives "...?main_category_id=12&page=2".
                url = API.GOODS_GOODSCLASSIFICATION_INFORMATION + "?main_category_id=" + brand_id + "&page=" + page;
                break;

            case 1://根据二级分类来获取具体的商品列表
                url = API.GOODS_GOODSCLASSIFICATION_INFORMATION + "?category_id=" + brand_id + "&page=" + page;
                break;

            case 2://不带分类条件的商品列表
                url = API.GOODS_GOODSCLASSIFICATION_INFORMATION + "?page=" + page;
                break;

            case 3://根据性别来进行筛选
                String sex = getIntent().getStringExtra("sex");
                url = API.GOODS_GOODSCLASSIFICATION_INFORMATION + "?gender=" + sex +"&page=" + page;
        }

        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
        }


        //完善筛选功能
        //排序 sortId = 0 未被选中，不用做什么改变，只有被选中的才需要更改url
        switch (sortId) {
            // Any sortId other than 1 to 5, including 0, adds no order parameter.
            case 0:
                break;
            case 1://按照销量排序
                url = url + "&order=sales_volume";
                break;

            case 2://按折扣力度高低
                url = url + "&order=discount_form_low_to_high";
                break;

            case 3://按时间新旧
                url = url + "&order=time";
                break;

            case 4://按价格高低排序
                url = url + "&order=price_from_high_to_low";
                break;

            case 5://按价格低高顺序
                url = url + "&order=price_from_low_to_high";
                break;

        }

        //性别筛选 sexId = 0 未被选中，就只有默认不选择，也就不用做什么改变了，只有被选中的才需要更改url
        switch (sexId) {
            case 0:
                break;
            case 1:
                url = url + "&gender=FEMALE";
                break;
            case 2:
                url = url + "&gender=UNISEX";
                break;
            case 3:
                url = url + "&gender=MALE";
                break;
        }

        //类目筛选的结果只保存并回传给筛选页，不拼接到url中

        //size尺码筛选，这个值直接传递的尺码就可以了
        if (size != null) {
            // The size string is appended exactly as received, without URL encoding.
            url = url + "&size=" + size;
        }
        //品牌筛选，多个品牌id用逗号连接
        if (brand_ids != null) {
            if (brand_ids.size() > 0) {
                String brand_url = "";
                // Joins the ids with commas and skips the separator after the last one. For
                // example, ["3","7","9"] becomes "3,7,9", sent as "&brand_ids=3,7,9".
                for (int i = 0; i < brand_ids.size(); i++) {
                    if (i == brand_ids.size() - 1) {
                        brand_url = brand_url + brand_ids.get(i);
                    } else {
                        brand_url = brand_url + brand_ids.get(i) + ",";
                    }
                }
                url = url + "&brand_ids=" + brand_url;
            }
        }


        // The request is built by OkHttpUtilHelper.getOkHttpNeedToken, and the answer arrives in
        // the StringCallback below.
        OkHttpUtilHelper.getOkHttpNeedToken(this, url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are finished because the callback does not know whether
                        // a refresh or a load-more started the request.
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(300);
                        // The dialog is dismissed only while the activity is neither destroyed nor
                        // finishing.
                        if (!isDestroyed()) {
                            if (!isFinishing()) {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(300);
                        if (!isDestroyed()) {
                            if (!isFinishing()) {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }

                                // On page 1 the parsed list becomes the new data source and a
                                // fresh adapter replaces the old one, dropping previous items.
                                if (page == 1) {
                                    BrandContentBean brandContentBean = new Gson().fromJson(response, BrandContentBean.class);
                                    products = brandContentBean.getProducts();
                                    brandContentRecyclerViewAdapter = new BrandContentRecyclerViewAdapter(GoodsClassContentActivity.this, products);
                                    recyclerView.setAdapter(brandContentRecyclerViewAdapter);
                                    page++;
                                } else {
                                    BrandContentBean someBean = new Gson().fromJson(response, BrandContentBean.class);
                                    List<BrandContentBean.ProductsBean> addBeans = someBean.getProducts();
                                    // An empty page leaves page unchanged, so the next load-more
                                    // asks for the same page again. The null check covers a first
                                    // page that never loaded.
                                    if (!addBeans.isEmpty() && products != null) {
                                        products.addAll(addBeans);
                                        brandContentRecyclerViewAdapter.notifyDataSetChanged();
                                        page++;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    //接受筛选过来的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the filter screen's success code. Every filter field is overwritten, so any
        // extra it leaves out goes back to 0 or null.
        if (requestCode == ToScreen && resultCode == 101) {
            sortId = data.getIntExtra("sortId", 0);
            sexId = data.getIntExtra("sexId", 0);
            classificationParameter = data.getIntExtra("classificationParameter", 0);
            category_id = data.getStringExtra("category_id");
            category_name_cn = data.getStringExtra("category_name_cn");
            size = data.getStringExtra("size");
            brand_ids = data.getStringArrayListExtra("brand_ids");
            brand_cns = data.getStringArrayListExtra("brand_cns");
            // Starting again from page 1 makes the filtered results replace the grid instead of
            // being appended.
            page  = 1;
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
