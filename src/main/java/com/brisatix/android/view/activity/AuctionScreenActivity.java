/*
 * Collects a set of listing filters (sort order, sex, category, size, brand, price), starting from
 * values in the launching intent and handing the edited set back as a result. onCreate reads the
 * extras into fields, binds the views, replays the incoming values through the same to* handlers
 * that later process picker results, and then wires the listeners. Each filter row opens a picker
 * activity with its own request code, and onActivityResult routes the answer to the matching
 * handler, which updates the field and its label. The fields are the shared state: the confirm
 * button packs them into the result intent, the reset button clears them, and back press or
 * finishActivity closes without setting a result.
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

public class AuctionScreenActivity extends AppCompatActivity {
    private RelativeLayout rl_sort_0, rl_sort_1, rl_sort_2, rl_sort_3, rl_sort_4;
    private ImageView iv_sort_0, iv_sort_1, iv_sort_2, iv_sort_3, iv_sort_4;
    private TextView tv_edit, tv_screen;
    private LinearLayout ll_sex, ll_classification, ll_size, ll_brand, ll_price;
    private TextView tv_sex, tv_classification, tv_size, tv_brand, tv_price;
    /**
     * Request codes for the pickers. onActivityResult matches the literals 102 to 106 against
     * them, so a change here must be made there too. The value 101 is also the result code the
     * confirm button returns.
     */
    private int ToSort = 101;
    private int ToSelectSex = 102;
    private int ToClassification = 103;
    private int ToSelectSize = 104;
    private int ToSelectBrand = 105;
    private int ToSelectPrice = 106;
    /**
     * -1 means nothing chosen. selectSort then leaves every icon unselected, toSexId leaves the
     * label as it is, and toPrice treats -1 as "keep the current value".
     */
    private int sortId = -1, sexId = -1,sizeId=-1;
    private String size = "";
    private int priceId = -1;
    /**
     * These start empty, but toBrand and toClassification replace them with whatever the intent
     * carries, which may be null.
     */
    private ArrayList<BrandListBean.BrandsBean> select_brands = new ArrayList<>();
    private ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_categories = new ArrayList<>();
    private String screen_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // getData must run before initView, whose selectSort call highlights the incoming sortId.
        // initView must run before initData, which writes into the label views.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();

        // Absent extras give null strings and -1 ints, the same "nothing chosen" state as the
        // field defaults.
        screen_url = intent.getStringExtra("screen_url");
        sortId = intent.getIntExtra("sortId", -1);
        priceId = intent.getIntExtra("priceId", -1);
        sexId = intent.getIntExtra("sexId", -1);
        size = intent.getStringExtra("size");
    }

    private void initData() {
        // Reuses the picker-result handlers to show the incoming choices. Passing 1 as the result
        // code makes toClassification, toSize and toBrand read their values from the launching
        // intent instead of from a picker reply.
        toSexId(sexId);
        toPrice(priceId);
        toClassification(1, getIntent());
        // toSize copies the extra whatever its value, so it is only replayed when a size was
        // passed in.
        if (size != null) {
            toSize(1, getIntent());

        }
        toBrand(1, getIntent());

    }

    /**
     * Takes the whole brand list from data when resultCode is 1 and shows the names joined with
     * "、", with none after the last. For [A, B, C] the loop adds "A、", then "B、", then "C", giving
     * "A、B、C". An empty list clears the label, and a missing extra sets select_brands to null and
     * keeps the old label.
     */
    private void toBrand(int resultCode, Intent data) {
        if (resultCode == 1) {
            select_brands = (ArrayList<BrandListBean.BrandsBean>) data.getSerializableExtra("select_brands");
            if (select_brands != null) {
                if (select_brands.size() > 0) {
                    String brandStr = "";
                    for (int i = 0; i < select_brands.size(); i++) {
                        if (i == select_brands.size() - 1) {
                            brandStr += select_brands.get(i).getName();
                        } else if (select_brands.size() - 1 < i) {
                        } else {
                            brandStr += (select_brands.get(i).getName() + "、");
                        }
                    }
                    tv_brand.setText(brandStr);
                } else {
                    tv_brand.setText("");
                }
            }
        }
    }

    private void initListener() {
        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionScreenActivity.this, SelectSexActivity.class);
                startActivityForResult(intent, ToSelectSex);
            }
        });
        ll_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionScreenActivity.this, SelectClassificationActivity.class);
                // The category list goes through putExtra's Serializable overload, under the key
                // toClassification reads when the picker returns.
                intent.putExtra("screen_url", screen_url);
                intent.putExtra("select_categories", select_categories);
                startActivityForResult(intent, ToClassification);
            }
        });
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionScreenActivity.this, SelectBrandActivity.class);
                intent.putExtra("screen_url", screen_url);
                Bundle bundle=new Bundle();
                // The current brand list travels in a Bundle as a Serializable, under the key
                // toBrand reads back.
                bundle.putSerializable("select_brands", select_brands);
                intent.putExtras(bundle);
                startActivityForResult(intent, ToSelectBrand);
            }
        });
        ll_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionScreenActivity.this, SelectSizeActivity.class);
                startActivityForResult(intent, ToSelectSize);
            }
        });
        ll_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionScreenActivity.this, SelectPriceActivity.class);
                startActivityForResult(intent, ToSelectPrice);
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Apart from sizeId, every extra here uses a key that getData or the to* handlers
                // read, so a result intent's extras can seed this screen again.
                Intent intent = new Intent();
                intent.putExtra("sortId", sortId);
                intent.putExtra("sexId", sexId);
                intent.putExtra("sizeId", sizeId);
                intent.putExtra("priceId", priceId);
                intent.putExtra("size", size);
                Bundle bundle=new Bundle();
                bundle.putSerializable("select_brands", select_brands);
                bundle.putSerializable("select_categories", select_categories);
                intent.putExtras(bundle);
                setResult(101, intent);
                finish();
                // The transition is applied right after finish, the same pair used by
                // finishActivity and the back key.
                overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This resets sort, sex, size, price and the shown texts. The brand and category lists
                // are cleared in place, and the null checks matter because toBrand or
                // toClassification may have set them to null.
                sortId = -1;
                sexId = -1;
                size = null;
                priceId = -1;
                tv_price.setText("");
                tv_sex.setText("");
                tv_classification.setText("");
                tv_size.setText("");
                tv_brand.setText("");
                // selectSort(-1) resets all five sort icons to the unselected image.
                selectSort(sortId);
                if (select_brands != null) {
                    select_brands.clear();
                }
                if (select_categories != null) {
                    select_categories.clear();
                }

            }
        });
        rl_sort_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sort row passes its index, 0 to 4. selectSort stores it in sortId, which is
                // the value confirm returns.
                selectSort(0);

            }
        });
        rl_sort_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(1);

            }
        });
        rl_sort_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(2);

            }
        });
        rl_sort_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(3);

            }
        });
        rl_sort_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(4);

            }
        });

    }

    /**
     * Resets all five icons before highlighting one, so at most one is selected. Any n outside 0
     * to 4, such as -1, is still stored in sortId but leaves every icon unselected.
     */
    private void selectSort(int n) {
        sortId = n;
        iv_sort_0.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_1.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_2.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_3.setImageResource(R.mipmap.shopping_cart_goods_normal);
        iv_sort_4.setImageResource(R.mipmap.shopping_cart_goods_normal);
        switch (n) {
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
        }
    }

    private void initView() {
        rl_sort_0 = findViewById(R.id.rl_sort_0);
        rl_sort_1 = findViewById(R.id.rl_sort_1);
        rl_sort_2 = findViewById(R.id.rl_sort_2);
        rl_sort_3 = findViewById(R.id.rl_sort_3);
        rl_sort_4 = findViewById(R.id.rl_sort_4);

        iv_sort_0 = findViewById(R.id.iv_sort_0);
        iv_sort_1 = findViewById(R.id.iv_sort_1);
        iv_sort_2 = findViewById(R.id.iv_sort_2);
        iv_sort_3 = findViewById(R.id.iv_sort_3);
        iv_sort_4 = findViewById(R.id.iv_sort_4);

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

        // Runs after getData, so a sortId passed in shows as selected on open.
        selectSort(sortId);
    }

    /**
     * Closes without calling setResult, so the caller sees the default canceled result and
     * receives none of the edited filters.
     */
    public void finishActivity(View view) {
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sex and price pickers encode the choice in the result code itself, and their data is
        // ignored. Classification, size and brand replies carry their choice in data.
        switch (requestCode) {
            case 102:
                toSexId(resultCode);
                break;
            case 106:
                toPrice(resultCode);
                break;
            case 103:
                toClassification(resultCode,data);
                break;
            case 104:
                toSize(resultCode,data);
                break;
            case 105:
                toBrand(resultCode,data);
                break;
        }
    }

    /**
     * priceId takes any code but RESULT_OK (-1), which the picker answers when left without a row
     * and which keeps the price chosen before. Only 0 to 5 change the label. For example, code 2
     * shows "2000-3000元", while code 7 is stored and the old label stays.
     */
    private void toPrice(int resultCode) {
        if (resultCode == RESULT_OK) {
            return;
        }
        priceId = resultCode;
        switch (resultCode) {
            case 0:
                tv_price.setText("0-1000元");
                break;
            case 1:
                tv_price.setText("1000-2000元");
                break;
            case 2:
                tv_price.setText("2000-3000元");
                break;
            case 3:
                tv_price.setText("3000-4000元");
                break;
            case 4:
                tv_price.setText("4000-5000元");
                break;
            case 5:
                tv_price.setText("5000元+");
                break;
        }
    }

    /**
     * Any nonzero code copies the "size" extra into both the field and the label, even when it is
     * null. A code of 0 leaves the previous size.
     */
    private void toSize(int resultCode, Intent data) {
        if (resultCode != 0) {
            size = data.getStringExtra("size");
            tv_size.setText(size);
        }
    }

    /**
     * Works like toBrand but for categories, joining getName_cn values with "、". Only result code
     * 1 replaces the list.
     */
    private void toClassification(int resultCode, Intent data) {
        if (resultCode==1){
            select_categories = (ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean>) data.getSerializableExtra("select_categories");
            if (select_categories != null) {
                if (select_categories.size() > 0) {
                    String category = "";
                    for (int i = 0; i < select_categories.size(); i++) {
                        if (i == select_categories.size() - 1) {
                            category += select_categories.get(i).getName_cn();
                        } else if (select_categories.size() - 1 < i) {
                        } else {
                            category += (select_categories.get(i).getName_cn() + "、");
                        }
                    }
                    tv_classification.setText(category);
                } else {
                    tv_classification.setText("");
                }
            }
        }
    }

    /**
     * Only 0, 1 and 2 are accepted, each setting both the label and sexId. Any other code,
     * including the -1 passed at start when no sex was given, changes neither.
     */
    private void toSexId(int resultCode) {
        switch (resultCode) {
            case 0:
                tv_sex.setText("女生");
                sexId = 0;
                break;
            case 1:
                tv_sex.setText("中性");
                sexId = 1;
                break;
            case 2:
                tv_sex.setText("男生");
                sexId = 2;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key closes the screen, so auto-repeat does not call
        // finish again. Returning true also skips the default back handling. Other keys return
        // false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            return true;
        }
        return false;
    }
}
