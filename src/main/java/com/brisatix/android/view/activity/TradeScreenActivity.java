/*
 * Collects filter choices for a trade listing (a sort order, a sex, a category, a size and a set
 * of brands) and returns them to the activity that opened it. Each choice is made in its own
 * picker activity. The starting values come from the launch intent. They are shown by the same to*
 * handlers that onActivityResult later uses, and there the picker's result code itself carries the
 * chosen value. The confirm label returns the current picks with result code 101, and the edit
 * label resets the picks and their labels. Back and finishActivity close the screen without a
 * result, and isAuction switches both the sort picker and its label texts.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

import java.util.ArrayList;

public class TradeScreenActivity extends AppCompatActivity {

    private TextView tv_edit, tv_screen, tv_sort, tv_sex, tv_classification, tv_size, tv_brand;
    private LinearLayout ll_sort, ll_sex, ll_classification, ll_size, ll_brand;
    /**
     * 是否是拍卖商品排序
     */
    private boolean isAuction;
    /**
     * Request codes for the five pickers. onActivityResult matches them as the literals 101-105,
     * so these values must stay in step with its cases.
     */
    private int ToSort = 101;
    private int ToSelectSex = 102;
    private int ToClassification = 103;
    private int ToSelectSize = 104;
    private int ToSelectBrand = 105;
    /**
     * 排序：1:销量优先 2:折扣优先 3:新品按时间 4:价格高-低 5:价格：低-高 6:积分：低-高 7:积分：高-低
     */
    private int sortId = 0;
    /**
     * 性别:1：女  2：中    3：男
     */
    private int sexId = 0;
    private int sizeId = 0;
    /**
     * Size text shown in tv_size. It is null when no size is picked, which initData checks and the
     * reset restores.
     */
    private String size = "";
    /**
     * Set together with classificationParameter by a category pick. The reset clears category_id
     * to null but sets the name to an empty string.
     */
    private String category_id, category_name_cn;
    /**
     * 分类标记：0无
     */
    private int classificationParameter = 0;
    /**
     * Replaced by whatever list the launch intent or the brand picker supplies, so it can end up
     * null. The reset empties it in place when it exists.
     */
    private ArrayList<String> brand_ids = new ArrayList<>();
    private ArrayList<String> brand_cns;
    /**
     * Only the non-auction sort picker receives this.
     */
    private boolean from_trade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Order matters: extras are read first, and views are bound before initData writes labels
        // into them. Listeners come last.
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * Absent extras fall back to 0 or false, but size stays null when it is absent.
     */
    private void getData() {
        Intent intent = getIntent();
        isAuction = intent.getBooleanExtra("isAuction", false);
        sortId = intent.getIntExtra("sortId", 0);
        sexId = intent.getIntExtra("sexId", 0);
        classificationParameter = intent.getIntExtra("classificationParameter", 0);
        size = intent.getStringExtra("size");
        from_trade = intent.getBooleanExtra("from_trade", false);
    }

    /**
     * Reuses the result handlers to show the starting picks, with the launch intent passed as the
     * data intent. A fixed code of 1 makes toSize and toBrand read from it, and toClassification
     * reads the category extras only when the flag from getData is positive.
     */
    private void initData() {
        toSortId(sortId);
        toSexId(sexId);
        toClassification(classificationParameter, getIntent());
        if (size != null) {
            toSize(1, getIntent());
        }
        toBrand(1, getIntent());
    }

    /**
     * Only result code 1 counts as a brand pick. The ids and names then replace both fields, and
     * the label shows the names joined by commas, e.g. ids [a, b] with names [X, Y] give "X,Y". An
     * empty id list clears the label, and a null list leaves the label unchanged.
     */
    private void toBrand(int resultCode, Intent intent) {
        if (resultCode == 1) {
            brand_ids = intent.getStringArrayListExtra("brand_ids");
            brand_cns = intent.getStringArrayListExtra("brand_cns");
            if (brand_ids != null) {
                if (brand_ids.size() > 0) {
                    String brandCn = "";
                    // Walks the ids but takes names by the same index. The last index gets no
                    // trailing comma, and earlier indices add a name only when brand_cns reaches
                    // that far.
                    for (int i = 0; i < brand_ids.size(); i++) {
                        if (i == brand_ids.size() - 1) {
                            brandCn += brand_cns.get(i);
                        } else {
                            if (brand_cns.size() - 1 >= i) {
                                brandCn += brand_cns.get(i) + ",";
                            }
                        }
                    }
                    tv_brand.setText(brandCn);
                } else {
                    tv_brand.setText("");
                }
            }

        }
    }

    private void initListener() {
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auction listings use their own sort picker, which receives no extras.
                if (isAuction) {
                    startActivityForResult(new Intent(TradeScreenActivity.this, SortAuctionProductActivity.class), ToSort);
                } else {
                    Intent intent = new Intent(TradeScreenActivity.this, SortProductActivity.class);
                    intent.putExtra("from_trade", from_trade);
                    startActivityForResult(intent, ToSort);
                }
            }
        });
        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TradeScreenActivity.this, SelectSexActivity.class), ToSelectSex);
            }
        });
        ll_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TradeScreenActivity.this, SelectClassificationActivity.class), ToClassification);
            }
        });
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current brand lists are sent so the picker can start from the existing
                // selection.
                Intent intent = new Intent(TradeScreenActivity.this, SelectBrandActivity.class);
                intent.putStringArrayListExtra("brand_ids", brand_ids);
                intent.putStringArrayListExtra("brand_cns", brand_cns);
                startActivityForResult(intent, ToSelectBrand);
            }
        });
        ll_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TradeScreenActivity.this, SelectSizeActivity.class), ToSelectSize);
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every pick back with result code 101, then closes with the same exit
                // animation used by back and finishActivity.
                Intent intent = new Intent();
                intent.putExtra("sortId", sortId);
                intent.putExtra("sexId", sexId);
                intent.putExtra("sizeId", sizeId);
                intent.putExtra("size", size);
                intent.putExtra("category_id", category_id);
                intent.putExtra("category_name_cn", category_name_cn);
                intent.putExtra("classificationParameter", classificationParameter);
                intent.putStringArrayListExtra("brand_ids", brand_ids);
                intent.putStringArrayListExtra("brand_cns", brand_cns);
                setResult(101, intent);
                finish();
                overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the picks without closing the screen. Brand lists are emptied in place
                // when present, so a later brand picker launch or confirm sends empty lists.
                sortId = 0;
                sexId = 0;
                category_id = null;
                category_name_cn ="";
                classificationParameter = 0;
                size = null;
                tv_sort.setText("");
                tv_sex.setText("");
                tv_classification.setText("");
                tv_size.setText("");
                tv_brand.setText("");
                if (brand_ids != null) {
                    brand_ids.clear();
                }
                if (brand_cns != null) {
                    brand_cns.clear();
                }
            }
        });
    }

    private void initView() {
        tv_edit = findViewById(R.id.tv_edit);
        tv_screen = findViewById(R.id.tv_screen);
        ll_sort = findViewById(R.id.ll_sort);
        ll_sex = findViewById(R.id.ll_sex);
        ll_classification = findViewById(R.id.ll_classification);
        ll_size = findViewById(R.id.ll_size);
        ll_brand = findViewById(R.id.ll_brand);
        tv_sort = findViewById(R.id.tv_sort);
        tv_sex = findViewById(R.id.tv_sex);
        tv_classification = findViewById(R.id.tv_classification);
        tv_size = findViewById(R.id.tv_size);
        tv_brand = findViewById(R.id.tv_brand);
    }

    /**
     * Closes without calling setResult, so the caller gets the default canceled result and no
     * data. The View parameter matches what a layout onClick attribute needs.
     */
    public void finishActivity(View view) {
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is the picked value rather than a success flag; each handler decides
        // which codes count as a pick.
        switch (requestCode) {
            case 101:
                toSortId(resultCode);
                break;
            case 102:
                // SelectSexActivity answers 0 for women and 2 for men (RESULT_OK, -1, when left);
                // this screen counts the sexes from 1.
                toSexId(resultCode + 1);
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
        }
    }

    private void toSize(int resultCode, Intent data) {
        // Any nonzero code counts as a size pick and replaces the stored size with the size extra;
        // 0 keeps the current size.
        if (resultCode != 0) {
            size = data.getStringExtra("size");
            tv_size.setText(size);
        }
    }

    /**
     * Only a positive code is a pick: it is stored as the flag, and category_id and its label are
     * read with it. Leaving the picker (0, or RESULT_OK with no data) keeps all three.
     */
    private void toClassification(int resultCode, Intent data) {
        if (resultCode > 0) {
            classificationParameter = resultCode;
            category_id = data.getStringExtra("category_id");
            category_name_cn = data.getStringExtra("category_name_cn");
            tv_classification.setText(category_name_cn);
        }
    }

    /**
     * Codes other than 1-3, such as 0 when the picker is left, leave sexId and its label unchanged.
     */
    private void toSexId(int resultCode) {
        switch (resultCode) {
            case 1:
                tv_sex.setText("女生");
                sexId = 1;
                break;
            case 2:
                tv_sex.setText("中性");
                sexId = 2;
                break;
            case 3:
                tv_sex.setText("男生");
                sexId = 3;
                break;
        }
    }

    /**
     * Codes 1-7 set sortId to the same number. Codes 1-4 have separate labels for auction and
     * regular listings, while 5-7 share one label. Any other code, including 0, changes nothing;
     * for example, code 3 with isAuction true shows the current-price high-to-low label and sets
     * sortId to 3.
     */
    private void toSortId(int resultCode) {
        switch (resultCode) {
            case 1:
                if (isAuction) {
                    tv_sort.setText("当前价：低-高");
                    sortId = 1;
                } else {
                    tv_sort.setText("销量优先");
                    sortId = 1;
                }
                break;
            case 2:
                if (isAuction) {
                    tv_sort.setText("起拍价：低-高");
                    sortId = 2;
                } else {
                    tv_sort.setText("折扣优先");
                    sortId = 2;
                }
                break;
            case 3:
                if (isAuction) {
                    tv_sort.setText("当前价：高-低");
                    sortId = 3;
                } else {
                    tv_sort.setText("新品按时间");
                    sortId = 3;
                }
                break;
            case 4:
                if (isAuction) {
                    tv_sort.setText("起拍价：高-低");
                    sortId = 4;
                } else {
                    tv_sort.setText("价格: 高-低");
                    sortId = 4;
                }
                break;
            case 5:
                tv_sort.setText("价格: 低-高");
                sortId = 5;
                break;
            case 6:
                tv_sort.setText("积分: 低-高");
                sortId = 6;
                break;
            case 7:
                tv_sort.setText("积分: 高-低");
                sortId = 7;
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed, and it closes the screen the same way
        // finishActivity does. Repeats and other keys return false without reaching the superclass
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            return true;
        }
        return false;
    }
}
