/*
 * Collects product filter choices for sort order, sex, brands and size, and hands them back to the
 * screen that opened it. Starting values come from the launching intent and pass through the same
 * toSortId, toSexId, toSize and toBrand helpers that later handle picker results, so labels and
 * stored values are set in one place. Each row opens a picker with startActivityForResult, and
 * onActivityResult routes the answer by request codes 101 to 104. The confirm button returns every
 * value with result code 101, the reset button clears them, and back closes with a custom
 * animation.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

import java.util.ArrayList;

/**
 * 分类的筛选页面
 */
public class ClassificationScreenActivity extends AppCompatActivity {
    private TextView tv_edit,tv_screen,tv_sort,tv_sex,tv_brand,tv_size;
    private LinearLayout ll_sort, ll_sex, ll_brand,ll_size;
    /**
     * Request codes for the four pickers; onActivityResult switches on the same numbers written as
     * literals, so both must change together.
     */
    private int ToSort = 101, ToSelectSex = 102, ToClassification = 103,ToSelectSize = 104;
    //筛选条件id
    private int sortId = 0,sexId = 0,sizeId = 0;
    /**
     * size is null when the caller passes none or after a reset; sex, when present, locks the sex
     * row to the caller's choice.
     */
    private String size = "",sex;
    //品牌的id和CN字段
    private ArrayList<String> brand_ids = new ArrayList<>(),brand_cns;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification_screen);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * Must run before initData and initListener, which read these fields. Missing extras give 0
     * for the ids and null for the strings.
     */
    private void getData() {
        Intent intent = getIntent();
        sortId = intent.getIntExtra("sortId",0);
        sexId = intent.getIntExtra("sexId",0);
        size = intent.getStringExtra("size");
        sex = intent.getStringExtra("sex");
    }

    /**
     * Passes result code 1 with the launching intent so the helpers read the caller's starting
     * size and brands as if a picker had returned them. toBrand always runs here, so brand_ids
     * becomes null when the intent carries no brand_ids.
     */
    private void initData() {
        toSortId(sortId);
        toSexId(sexId);
        if (size != null){
            toSize(1,getIntent());
        }
        toBrand(1,getIntent());
    }

    private void initListener() {
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassificationScreenActivity.this, SortProductActivity.class);
                startActivityForResult(intent, ToSort);
            }
        });
        //首先判断跳转页面是或否携带性别
        if (sex != null){
            // Any sex value other than "FEMALE" is shown as 男生.
            if (sex.equals("FEMALE")){
                tv_sex.setText("女生");
            }else {
                tv_sex.setText("男生");
            }
            ll_sex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ClassificationScreenActivity.this,"性别已选择", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            ll_sex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassificationScreenActivity.this, SelectSexActivity.class);
                    startActivityForResult(intent, ToSelectSex);
                }
            });
        }
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassificationScreenActivity.this, SelectBrandActivity.class);
                // The current selection goes to the brand picker so it can start from what is
                // already chosen.
                intent.putStringArrayListExtra("brand_ids", brand_ids);
                intent.putStringArrayListExtra("brand_cns", brand_cns);
                startActivityForResult(intent, ToClassification);
            }
        });

        ll_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassificationScreenActivity.this, SelectSizeActivity.class);
                startActivityForResult(intent, ToSelectSize);
            }
        });


        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns every choice with result 101; sizeId is sent as stored, and the brand
                // lists may be null if none were ever set.
                Intent intent = new Intent();
                intent.putExtra("sortId", sortId);
                intent.putExtra("sexId", sexId);
                intent.putExtra("sizeId",sizeId);
                intent.putExtra("size",size);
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
                // Clears values and labels but leaves the click listeners as they are; the lists
                // are cleared in place and null-checked because toBrand can leave them null.
                sortId = 0;
                sexId = 0;
                size = null;
                if (brand_ids != null) {
                    brand_ids.clear();
                }
                if (brand_cns != null){
                    brand_cns.clear();
                }
                tv_sort.setText("");
                tv_sex.setText("");
                tv_brand.setText("");
                tv_size.setText("");
            }
        });
    }

    private void initView() {
        tv_edit = findViewById(R.id.tv_edit);
        tv_screen = findViewById(R.id.tv_screen);
        ll_sort = findViewById(R.id.ll_sort);
        ll_sex = findViewById(R.id.ll_sex);
        ll_brand = findViewById(R.id.ll_brand);
        ll_size = findViewById(R.id.ll_size);


        tv_sort = findViewById(R.id.tv_sort);
        tv_sex = findViewById(R.id.tv_sex);
        tv_brand = findViewById(R.id.tv_brand);
        tv_size = findViewById(R.id.tv_size);
    }

    /**
     * Takes a View so it can serve as a click handler, and closes with the same exit animation as
     * the back key.
     */
    public void finishActivity(View view) {
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For sort and sex the result code is the choice itself; for brand and size it only says
        // whether data holds new values. A cancelled picker returns 0, which changes nothing in
        // any of the four helpers.
        switch (requestCode) {
            case 101:
                //排序id，放回1，2，3，4，5,分别代表根据销量，折扣，时间，高低，低高
                toSortId(resultCode);
                break;
            case 102:
                // 性别id，1，2，3分别代表女生，中性，男生
                toSexId(resultCode);
                break;
            case 103:
                toBrand(resultCode,data);
                break;
            case 104:
                toSize(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces both lists from data and joins the names with commas, e.g. brand_cns "A","B","C"
     * shows "A,B,C", while an empty brand_ids clears the label. brand_cns must hold at least as
     * many entries as brand_ids, since it is read at each brand_ids position.
     */
    private void toBrand(int resultCode, Intent data) {
        //只有 resultCode 为 1 时才更新所选品牌
        if (resultCode == 1) {
            brand_ids = data.getStringArrayListExtra("brand_ids");
            brand_cns = data.getStringArrayListExtra("brand_cns");
            if (brand_ids != null) {
                if (brand_ids.size() > 0) {
                    String classification_name = "";
                    for (int j = 0; j < brand_ids.size(); j++) {
                        if (j == brand_ids.size() - 1) {
                            classification_name += brand_cns.get(j);
                        } else {
                            classification_name += brand_cns.get(j) + ",";
                        }
                    }
                    tv_brand.setText(classification_name);
                } else {
                    tv_brand.setText("");
                }
            }
        }
    }

    /**
     * Any non-zero code reads size from data; a missing size leaves the label empty.
     */
    private void toSize(int resultCode, Intent data) {
        if (resultCode != 0){
            size = data.getStringExtra("size");
            tv_size.setText(size);
        }
    }

    /**
     * Codes 1, 2 and 3 mean 女生, 中性 and 男生; any other code leaves both the label and sexId
     * unchanged.
     */
    private void toSexId(int resultCode) {
        switch (resultCode) {
            //女生
            case 1:
                tv_sex.setText("女生");
                sexId = 1;
                break;
            //中性
            case 2:
                tv_sex.setText("中性");
                sexId = 2;
                break;
            // 男生
            case 3:
                tv_sex.setText("男生");
                sexId = 3;
                break;
        }
    }

    /**
     * Codes 1 to 5 mean sales, discount, newest, price high to low and price low to high; any
     * other code leaves both the label and sortId unchanged.
     */
    private void toSortId(int resultCode) {
        switch (resultCode) {
            //销量
            case 1:
                tv_sort.setText("销量优先");
                sortId = 1;
                break;
            //折扣
            case 2:
                tv_sort.setText("折扣优先");
                sortId = 2;
                break;
            //最新
            case 3:
                tv_sort.setText("新品按时间");
                sortId = 3;
                break;
            case 4:
                tv_sort.setText("价格: 高-低");
                sortId = 4;
                break;
            case 5:
                tv_sort.setText("价格: 低-高");
                sortId = 5;
                break;
        }
    }
    /**
     * The first back press closes the screen with the exit animation; repeats and all other keys
     * return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            return true;
        }
        return false;
    }
}
