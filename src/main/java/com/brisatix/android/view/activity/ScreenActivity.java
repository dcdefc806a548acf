/*
 * Runs a filter screen for a product list: it reads the caller's current filters from the
 * launching Intent, shows them, and lets the user change them, then hands every filter back to the
 * caller. Sort rows and on/off toggles change fields directly on this screen. Sex, category, size,
 * brand and price are picked in child activities, and onActivityResult sends each answer to a to*
 * method that updates both the field and its label. onCreate must run getData, initView, initData
 * and initListener in that order. The fields are the shared state: tv_screen returns them with
 * result code 101, and tv_edit resets them.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.bean.MainCategoriesBean;
import com.brisatix.android.utils.UpdateUI;

import java.util.ArrayList;

/**
 * Everything lives in activity fields, and the click listeners, the picker handlers and the result
 * Intent all read and write those fields.
 */
public class ScreenActivity extends AppCompatActivity {
    /**
     * Request codes for the child pickers. onActivityResult matches them as the literals 102 to
     * 106, so changing a value here also means changing the matching case there.
     */
    private int ToSort = 101;
    private int ToSelectSex = 102;
    private int ToClassification = 103;
    private int ToSelectSize = 104;
    private int ToSelectBrand = 105;
    private int ToSelectPrice = 106;

    /**
     * A value of -1 means no sort option is chosen. Values 0 to 5 are the index of the rl_sort_N
     * row whose icon is marked.
     */
    private int sortId = -1;
    private int sexId = -1;//0, 1 or 2 once a sex is chosen
    private int sizeId = -1;
    /**
     * getData overwrites this default with the "size" extra, so it is null when the caller passed
     * no size. initData skips toSize in that case, and tv_edit also resets it to null.
     */
    private String size = "";
    private int priceId = -1;
    private String screen_url;

    private RelativeLayout rl_sort_0;
    private RelativeLayout rl_sort_1;
    private RelativeLayout rl_sort_2;
    private RelativeLayout rl_sort_3;
    private RelativeLayout rl_sort_4;
    private RelativeLayout rl_sort_5;
    private ImageView iv_sort_0;
    private ImageView iv_sort_1;
    private ImageView iv_sort_2;
    private ImageView iv_sort_3;
    private ImageView iv_sort_4;
    private ImageView iv_sort_5;
    private TextView tv_sort_0;
    private TextView tv_sort_1;
    private TextView tv_sort_2;
    private TextView tv_sort_3;
    private TextView tv_sort_4;
    private TextView tv_sort_5;
    private LinearLayout ll_show_store_service_tag;
    private LinearLayout ll_show_self_support;
    private LinearLayout ll_show_brand_support;
    private LinearLayout ll_show_activity;
    private LinearLayout ll_show_domestic;
    private ImageView iv_select_show_store_service_tag;
    private ImageView iv_select_show_self_support;
    private ImageView iv_select_show_brand_support;
    private ImageView iv_select_show_activity;
    private ImageView iv_select_show_domestic;

    /**
     * Each tag is off when it is empty and on when it holds its fixed value from the toggle
     * methods. The equals calls on these tags need them to be non-null.
     */
    private String store_service_tag = "";
    private String store_service_tag_self = "";
    private String store_service_tag_brand = "";
    private boolean isShowActivity = false;
    private boolean isShowDomestic = false;

    private TextView tv_edit;
    private TextView tv_screen;
    private LinearLayout ll_sex;
    private LinearLayout ll_classification;
    private LinearLayout ll_size;
    private LinearLayout ll_brand;
    private LinearLayout ll_price;
    private TextView tv_sex;
    private TextView tv_classification;
    private TextView tv_size;
    private TextView tv_brand;
    private TextView tv_price;

    /**
     * toBrand and toClassification replace these lists wholesale with the list the picker returns,
     * so either can become null when that extra is absent.
     */
    private ArrayList<BrandListBean.BrandsBean> select_brands = new ArrayList<>();
    private ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_categories = new ArrayList<>();
    /**
     * Set from the launching Intent. initView uses it to choose the sort labels and to show or
     * hide the store toggles.
     */
    private boolean isAuction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData must come first because initView reads isAuction, the tags and the flags.
        // initView must come before initData and initListener, which use the views it finds.
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * A missing extra falls back to the defaults given here. getStringExtra gives null when the
     * key is absent, so the three tags and size can end up null.
     */
    private void getData() {
        Intent intent = getIntent();
        screen_url = intent.getStringExtra("screen_url");
        isAuction = intent.getBooleanExtra("isAuction",false);
        isShowActivity = intent.getBooleanExtra("isShowActivity",false);
        isShowDomestic = intent.getBooleanExtra("isShowDomestic",false);
        store_service_tag = intent.getStringExtra("store_service_tag");
        store_service_tag_self = intent.getStringExtra("store_service_tag_self");
        store_service_tag_brand = intent.getStringExtra("store_service_tag_brand");
        sortId = intent.getIntExtra("sortId", -1);
        priceId = intent.getIntExtra("priceId", -1);
        sexId = intent.getIntExtra("sexId", -1);
        size = intent.getStringExtra("size");
    }

    /**
     * Replays the caller's filters through the same handlers that take picker results. Result code
     * 1 makes toClassification, toBrand and toSize read their lists or size from the launching
     * Intent. toPrice gets priceId itself, and a priceId of -1 equals RESULT_OK, so it returns
     * early.
     */
    private void initData() {
        //restore the filters passed in by the caller
        toSexId(sexId);
        toPrice(priceId);
        toClassification(1, getIntent());
        // A null size means the caller passed none, and skipping toSize leaves the size label
        // untouched.
        if (size != null) {
            toSize(1, getIntent());
        }
        toBrand(1,getIntent());

    }

    //shows the chosen brands as a list
    private void toBrand(int resultCode, Intent data) {
        // Only result code 1 carries a brand list. Any other code leaves both the list and the
        // label unchanged.
        switch (resultCode) {
            case 1:
                // Replaces the field with the returned list. If the extra is absent, the field
                // becomes null and the label keeps its old text.
                select_brands = (ArrayList<BrandListBean.BrandsBean>) data.getSerializableExtra("select_brands");
                if (select_brands != null) {
                    int size = select_brands.size();
                    String brand_names = "";
                    if (size > 0) {
                        // Joins the names with a separator character after each item except the
                        // last. For example, brands A, B and C give "A", then "A"+sep+"B", then
                        // "A"+sep+"B"+sep+"C".
                        for (int i = 0; i < select_brands.size(); i++) {
                            if (i == select_brands.size() - 1) {//last item gets no separator
                                String brand_name = select_brands.get(i).getName();
                                brand_names += brand_name;
                            } else if (select_brands.size() - 1 >= i) {
                                String brand_name = select_brands.get(i).getName();
                                brand_names += brand_name + "\u3001";
                            }
                        }
                        tv_brand.setText(brand_names);
                    } else {
                        tv_brand.setText("");
                    }
                }
        }
    }

    private void initListener() {
        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sex picker gets no extras, and its answer comes back as the result code
                // itself, which toSexId reads.
                startActivityForResult(new Intent(ScreenActivity.this, SelectSexActivity.class), ToSelectSex);
            }
        });
        ll_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScreenActivity.this,SelectClassificationActivity.class);
                intent.putExtra("screen_url",screen_url);
                // The current category list goes to the picker, and its answer replaces the list
                // in toClassification.
                intent.putExtra("select_categories",select_categories);
                startActivityForResult(intent,ToClassification);
            }
        });
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScreenActivity.this, SelectBrandActivity.class);
                intent.putExtra("screen_url",screen_url);
                // The brand list travels as a Serializable inside a Bundle under the same key that
                // toBrand reads back.
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_brands", select_brands);
                intent.putExtras(bundle);
                startActivityForResult(intent, ToSelectBrand);
            }
        });

        ll_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size picker gets no extras. toSize reads its answer from the "size" extra
                // whenever the result code is not 0.
                Intent intent = new Intent(ScreenActivity.this, SelectSizeActivity.class);
                startActivityForResult(intent, ToSelectSize);
            }
        });
        ll_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScreenActivity.this, SelectPriceActivity.class);
                startActivityForResult(intent, ToSelectPrice);
            }
        });
        //returns all chosen filters to the caller
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries every filter field under the keys getData reads, plus sizeId
                // and the two selection lists, so the caller can launch this screen again with
                // them.
                Intent intent = new Intent();
                intent.putExtra("sortId", sortId);
                intent.putExtra("sexId", sexId);
                intent.putExtra("sizeId", sizeId);
                intent.putExtra("priceId", priceId);
                intent.putExtra("size", size);
                intent.putExtra("isShowActivity",isShowActivity);
                intent.putExtra("isShowDomestic",isShowDomestic);
                intent.putExtra("store_service_tag",store_service_tag);
                intent.putExtra("store_service_tag_self",store_service_tag_self);
                intent.putExtra("store_service_tag_brand",store_service_tag_brand);
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_brands", select_brands);
                bundle.putSerializable("select_categories", select_categories);
                intent.putExtras(bundle);
                // The result code is 101, and the caller has to match that value to pick up the
                // filters.
                setResult(101, intent);
                ScreenActivity.this.finish();
                // overridePendingTransition runs right after finish so the closing animation
                // replaces the default one.
                ScreenActivity.this.overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            }
        });
        //clears all filters
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every field to its "none" value, with size set to null rather than "",
                // and returns all toggle icons and picker labels to their empty state.
                sortId = -1;
                sexId = -1;
                size = null;
                priceId = -1;
                isShowActivity = false;
                isShowDomestic = false;
                store_service_tag = "";
                store_service_tag_self = "";
                store_service_tag_brand = "";
                iv_select_show_activity.setImageResource(R.mipmap.shopping_cart_goods_normal);
                iv_select_show_brand_support.setImageResource(R.mipmap.shopping_cart_goods_normal);
                iv_select_show_domestic.setImageResource(R.mipmap.shopping_cart_goods_normal);
                iv_select_show_self_support.setImageResource(R.mipmap.shopping_cart_goods_normal);
                iv_select_show_store_service_tag.setImageResource(R.mipmap.shopping_cart_goods_normal);
                tv_sex.setText("");
                tv_classification.setText("");
                tv_size.setText("");
                tv_brand.setText("");
                tv_price.setText("");
                // sortId is already -1 at this point, so selectSort only returns all six sort
                // icons to normal.
                selectSort(sortId);
                // Either list can be null after a picker result without that extra, so each is
                // cleared only when present. Clearing works on the list object the field currently
                // holds.
                if (select_brands != null) {
                    select_brands.clear();
                }
                if (select_categories!=null){
                    select_categories.clear();
                }
            }
        });
        //tapping the selected sort option again deselects it
        rl_sort_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already chosen sets sortId to -1 and unmarks all icons,
                // which has the same effect as selectSort(-1). Tapping any other row goes through
                // selectSort.
                if (sortId == 0) {
                    sortId = -1;
                    iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
                } else {
                    selectSort(0);
                }
            }
        });
        rl_sort_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortId == 1) {
                    sortId = -1;
                    iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
                } else {
                    selectSort(1);
                }
            }
        });
        rl_sort_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortId == 2) {
                    sortId = -1;
                    iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
                } else {
                    selectSort(2);
                }
            }
        });
        rl_sort_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortId == 3) {
                    sortId = -1;
                    iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
                } else {
                    selectSort(3);
                }
            }
        });
        rl_sort_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortId == 4) {
                    sortId = -1;
                    iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
                } else {
                    selectSort(4);
                }
            }
        });
        rl_sort_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortId == 5) {
                    sortId = -1;
                    iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
                } else {
                    selectSort(5);
                }
            }
        });
        // The five toggle rows each flip one field and its icon through their own method.
        ll_show_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectShowActivity();
            }
        });
        ll_show_domestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectShowDomestic();
            }
        });
        ll_show_store_service_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectShowStoreServiceTag();
            }
        });
        ll_show_self_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectShowSelfSupport();
            }
        });
        ll_show_brand_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectShowBrandSupport();
            }
        });
    }

    /**
     * Flips the flag and shows the select or normal icon to match. tv_screen sends the flag back
     * unchanged.
     */
    private void toSelectShowActivity() {
        if (isShowActivity) {
            isShowActivity = false;
            iv_select_show_activity.setImageResource(R.mipmap.shopping_cart_goods_normal);
        } else {
            isShowActivity = true;
            iv_select_show_activity.setImageResource(R.mipmap.shopping_cart_goods_select);
        }
    }

    private void toSelectShowDomestic() {
        if (isShowDomestic) {
            isShowDomestic = false;
            iv_select_show_domestic.setImageResource(R.mipmap.shopping_cart_goods_normal);
        } else {
            isShowDomestic = true;
            iv_select_show_domestic.setImageResource(R.mipmap.shopping_cart_goods_select);
        }
    }

    /**
     * Switches the tag between empty (off) and a fixed value (on), and that value is what the
     * caller receives. equals is called on the field, so the field must not be null here.
     */
    private void toSelectShowStoreServiceTag() {
        if (store_service_tag.equals("")) {
            store_service_tag = "kuajinggou";
            iv_select_show_store_service_tag.setImageResource(R.mipmap.shopping_cart_goods_select);
        } else {
            store_service_tag = "";
            iv_select_show_store_service_tag.setImageResource(R.mipmap.shopping_cart_goods_normal);
        }
    }

    /**
     * Works the same way as the store tag toggle, using its own field, fixed value and icon.
     */
    private void toSelectShowSelfSupport() {
        if (store_service_tag_self.equals("")) {
            store_service_tag_self = "ziying";
            iv_select_show_self_support.setImageResource(R.mipmap.shopping_cart_goods_select);
        } else {
            store_service_tag_self = "";
            iv_select_show_self_support.setImageResource(R.mipmap.shopping_cart_goods_normal);
        }
    }

    /**
     * Works the same way as the store tag toggle, using its own field, fixed value and icon.
     */
    private void toSelectShowBrandSupport() {
        if (store_service_tag_brand.equals("")) {
            store_service_tag_brand = "pinpaizhiying";
            iv_select_show_brand_support.setImageResource(R.mipmap.shopping_cart_goods_select);
        } else {
            store_service_tag_brand = "";
            iv_select_show_brand_support.setImageResource(R.mipmap.shopping_cart_goods_normal);
        }
    }

    //stores the sort option and marks only its icon as selected
    private void selectSort(int sortId) {
        // Stores the value before the switch, so sortId changes even when the value matches no
        // case. In that case, for example -1 or 9, all six icons stay normal.
        this.sortId = sortId;
        iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_normal);
        switch (sortId) {
            case 0:
                iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_select);
                break;
            case 1:
                iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_select);
                break;
            case 2:
                iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_select);
                break;
            case 3:
                iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_select);
                break;
            case 4:
                iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_select);
                break;
            case 5:
                iv_sort_5.setImageResource(R.mipmap.shopping_cart_goods_select);
                break;
        }
    }

    /**
     * Binds the views and sets the auction or normal layout from the fields that getData filled.
     * It must run after getData and before any method that touches a label or icon.
     */
    private void initView() {
        rl_sort_0 = findViewById(R.id.rl_sort_0);
        rl_sort_1 = findViewById(R.id.rl_sort_1);
        rl_sort_2 = findViewById(R.id.rl_sort_2);
        rl_sort_3 = findViewById(R.id.rl_sort_3);
        rl_sort_4 = findViewById(R.id.rl_sort_4);
        rl_sort_5 = findViewById(R.id.rl_sort_5);
        iv_sort_0 = findViewById(R.id.iv_sort_0);
        iv_sort_1 = findViewById(R.id.iv_sort_1);
        iv_sort_2 = findViewById(R.id.iv_sort_2);
        iv_sort_3 = findViewById(R.id.iv_sort_3);
        iv_sort_4 = findViewById(R.id.iv_sort_4);
        iv_sort_5 = findViewById(R.id.iv_sort_5);
        tv_sort_0 = findViewById(R.id.tv_sort_0);
        tv_sort_1 = findViewById(R.id.tv_sort_1);
        tv_sort_2 = findViewById(R.id.tv_sort_2);
        tv_sort_3 = findViewById(R.id.tv_sort_3);
        tv_sort_4 = findViewById(R.id.tv_sort_4);
        tv_sort_5 = findViewById(R.id.tv_sort_5);

        ll_show_self_support = findViewById(R.id.ll_show_self_support);
        ll_show_brand_support = findViewById(R.id.ll_show_brand_support);
        iv_select_show_self_support = findViewById(R.id.iv_select_show_self_support);
        iv_select_show_brand_support = findViewById(R.id.iv_select_show_brand_support);
        iv_select_show_activity = findViewById(R.id.iv_select_show_activity);
        iv_select_show_domestic = findViewById(R.id.iv_select_show_domestic);
        ll_show_activity = findViewById(R.id.ll_show_activity);
        ll_show_domestic = findViewById(R.id.ll_show_domestic);
        iv_select_show_store_service_tag = findViewById(R.id.iv_select_show_store_service_tag);
        ll_show_store_service_tag = findViewById(R.id.ll_show_store_service_tag);
        //auctions use their own sort options and hide the store filters
        if (isAuction) {
            tv_sort_0.setText("\u7ed3\u675f\u62cd\u5356\u65f6\u95f4\u6392\u5e8f");
            tv_sort_1.setText("\u5f53\u524d\u4ef7\u4ece\u9ad8\u5230\u4f4e");
            tv_sort_2.setText("\u5f53\u524d\u4ef7\u4ece\u4f4e\u5230\u9ad8");
            tv_sort_3.setText("\u52a0\u4ef7\u6b21\u6570\u4ece\u9ad8\u5230\u4f4e");
            tv_sort_4.setText("\u52a0\u4ef7\u6b21\u6570\u4ece\u4f4e\u5230\u9ad8");
            rl_sort_3.setVisibility(View.VISIBLE);
            rl_sort_5.setVisibility(View.VISIBLE);
            ll_show_store_service_tag.setVisibility(View.GONE);
            ll_show_self_support.setVisibility(View.GONE);
            ll_show_brand_support.setVisibility(View.GONE);
            ll_show_activity.setVisibility(View.GONE);
            ll_show_domestic.setVisibility(View.GONE);

        }else{
            // In normal mode, row 5 is hidden so only sort options 0 to 4 can be tapped. The store
            // toggles are shown, and each icon is marked when its tag is non-empty.
            rl_sort_5.setVisibility(View.GONE);
            ll_show_activity.setVisibility(View.VISIBLE);
            ll_show_domestic.setVisibility(View.VISIBLE);
            ll_show_store_service_tag.setVisibility(View.VISIBLE);
            ll_show_self_support.setVisibility(View.VISIBLE);
            ll_show_brand_support.setVisibility(View.VISIBLE);
            // These equals calls need the caller to have passed all three tag strings, because a
            // missing extra leaves the tag null.
            if (!store_service_tag.equals("")) {
                iv_select_show_store_service_tag.setImageResource(R.mipmap.shopping_cart_goods_select);
            }
            if (!store_service_tag_self.equals("")) {
                iv_select_show_self_support.setImageResource(R.mipmap.shopping_cart_goods_select);
            }
            if (!store_service_tag_brand.equals("")) {
                iv_select_show_brand_support.setImageResource(R.mipmap.shopping_cart_goods_select);
            }
        }
        // The two flag icons are restored in both modes, even though their rows are hidden in
        // auction mode.
        if (isShowActivity) {
            iv_select_show_activity.setImageResource(R.mipmap.shopping_cart_goods_select);
        }
        if (isShowDomestic) {
            iv_select_show_domestic.setImageResource(R.mipmap.shopping_cart_goods_select);
        }
        tv_edit = findViewById(R.id.tv_edit);
        tv_screen = findViewById(R.id.tv_screen);
        ll_sex = findViewById(R.id.ll_sex);
        ll_classification = findViewById(R.id.ll_classification);
        ll_size = findViewById(R.id.ll_size);
        ll_brand = findViewById(R.id.ll_brand);
        ll_price = findViewById(R.id.ll_price);
        tv_sex = findViewById(R.id.tv_sex);
        tv_classification = findViewById(R.id.tv_classification);
        tv_size = findViewById(R.id.tv_size);
        tv_brand = findViewById(R.id.tv_brand);
        tv_price = findViewById(R.id.tv_price);

        selectSort(sortId);//shows the sort option passed in by the caller
    }

    /**
     * Closes the screen with the same animation as the back key and sets no result, so any filter
     * changes are dropped.
     */
    public void finishActivity(View view) {
        this.finish();
        this.overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code. The sex and price pickers encode the choice in
        // resultCode, while the others send their data in the Intent.
        switch (requestCode) {
            case 102:
                toSexId(resultCode);
                break;
            case 103:
                toClassification(resultCode, data);
                break;
            case 104:
                toSize(resultCode, data);
                break;
            case 105:
                toBrand(resultCode, data);
                break;
            case 106:
                toPrice(resultCode);
                break;
        }
    }

    /**
     * Only 0 to 5 update the label. The picker left without a row answers RESULT_OK (-1), which
     * keeps the price chosen before, as it keeps the label.
     */
    private void toPrice(int resultCode) {
        if (resultCode == RESULT_OK) {
            return;
        }
        // Any code other than RESULT_OK is stored, even one outside 0 to 5, whose label is then
        // left unchanged.
        priceId = resultCode;
        // Each index from 0 to 4 covers a band of 1000, so index 3 shows the 3000-4000 label.
        // Index 5 shows the open-ended 5000+ label.
        switch (priceId) {
            case 0:
                tv_price.setText("0-1000\u5143");
                break;
            case 1:
                tv_price.setText("1000-2000\u5143");
                break;
            case 2:
                tv_price.setText("2000-3000\u5143");
                break;
            case 3:
                tv_price.setText("3000-4000\u5143");
                break;
            case 4:
                tv_price.setText("4000-5000\u5143");
                break;
            case 5:
                tv_price.setText("5000\u5143+");
                break;
        }
    }

    private void toSize(int resultCode, Intent data) {
        // A result code of 0 (RESULT_CANCELED) keeps the previous size. Any other code reads
        // "size" from data, so data must not be null.
        if (resultCode != 0) {
            size = data.getStringExtra("size");
            tv_size.setText(size);
        }
    }

    //shows the chosen categories as a list
    private void toClassification(int resultCode, Intent data) {
        // Follows the same steps as toBrand but reads getName_cn. Only result code 1 updates the
        // list and the label.
        switch (resultCode) {
            case 1:
                select_categories = (ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean>) data.getSerializableExtra("select_categories");
                if (select_categories!=null){
                    int size = select_categories.size();
                    String category_names = "";
                    if (size > 0) {
                        for (int i = 0; i < select_categories.size(); i++) {
                            if (i == select_categories.size() - 1) {//last item gets no separator
                                String category_name = select_categories.get(i).getName_cn();
                                category_names += category_name;
                            } else if (select_categories.size() - 1 >= i) {
                                String category_name = select_categories.get(i).getName_cn();
                                category_names += category_name + "\u3001";
                            }
                        }
                        tv_classification.setText(category_names);
                    } else {
                        tv_classification.setText("");
                    }
                }
                break;
        }
    }

    private void toSexId(int resultCode) {
        // Codes 0, 1 and 2 set both the label and sexId. Any other code, such as the -1 default
        // from getData, leaves both unchanged.
        switch (resultCode) {
            case 0:
                tv_sex.setText("\u5973\u751f");
                sexId = 0;
                break;
            case 1:
                tv_sex.setText("\u4e2d\u6027");
                sexId = 1;
                break;
            case 2:
                tv_sex.setText("\u7537\u751f");
                sexId = 2;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with a repeat count of 0, closes the screen, and it sets no
        // result. Other keys return false, so this method does not handle them.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.finish();
            this.overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            return true;
        }
        return false;
    }
}
