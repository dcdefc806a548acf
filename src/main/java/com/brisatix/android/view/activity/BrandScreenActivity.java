/*
 * Edits a set of brand-list filters (sort order, sex, category and size) that arrive as extras in
 * the launching intent, then goes back to the caller with the edited set. onCreate reads the
 * extras into fields before the views exist, binds the views, and then replays the values through
 * the same toX methods that handle picker results, so launch values and picks share one mapping to
 * labels. Each row opens a picker activity for a result, and onActivityResult routes the answer by
 * request code into those methods, which update both the field and its label. The confirm button
 * packs the filter fields into the result intent, and the reset button clears them.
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

/**
 * @Description 品牌筛选条件
 */
public class BrandScreenActivity extends AppCompatActivity {

    private LinearLayout ll_sort, ll_sex, ll_classification, ll_size;
    private TextView tv_edit, tv_sort, tv_sex, tv_classification, tv_size, tv_screen;
    /**
     * Request codes for the four pickers. onActivityResult switches on the literal values 101 to
     * 104, so a change here must be matched there.
     */
    private int ToSort = 101, ToSelectSex = 102, ToClassification = 103, ToSelectSize = 104;
    /**
     * Zero means no sort is chosen. toSortId stores only 1 to 5, so after launch only the reset
     * button sets it back to 0.
     */
    private int sortId = 0;
    /**
     * Zero means no sex is chosen. toSexId stores only 1 to 3, so after launch only the reset
     * button sets it back to 0.
     */
    private int sexId = 0;
    private int sizeId = 0;
    /**
     * Set only together with a positive classificationParameter in toClassification. Reset clears
     * them, making the id null and the name an empty string.
     */
    private String category_id, category_name_cn;
    private int classificationParameter = 0;
    /**
     * Starts empty, but getData replaces it with the launch extra, which is null when absent.
     * initData shows a size only when it is non-null.
     */
    private String size = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_screen);
        //沉浸式状态栏
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData must run first so the fields hold the launch values. initData must follow
        // initView because the toX methods write to the labels.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent mIntent = getIntent();
        this.sortId = mIntent.getIntExtra("sortId", 0);
        this.sexId = mIntent.getIntExtra("sexId", 0);
        this.classificationParameter = mIntent.getIntExtra("classificationParameter", 0);
        this.size = mIntent.getStringExtra("size");

    }

    private void initData() {
        toSortId(sortId);
        toSexId(sexId);
        // Reuses the launching intent as the data source, so a positive classificationParameter
        // also pulls category_id and category_name_cn from the launch extras.
        toClassification(classificationParameter, getIntent());
        if (size != null) {
            // 1 is simply a non-zero code that toSize accepts. It makes toSize re-read the size
            // extra from the launching intent and show it.
            toSize(1, getIntent());
        }

    }

    private void initListener() {
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSortIntent = new Intent(BrandScreenActivity.this, SortProductActivity.class);
                startActivityForResult(toSortIntent, ToSort);
            }
        });

        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSelectSexIntent = new Intent(BrandScreenActivity.this, SelectSexActivity.class);
                startActivityForResult(toSelectSexIntent, ToSelectSex);
            }
        });

        ll_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSelectClassificationIntent = new Intent(BrandScreenActivity.this, SelectClassificationActivity.class);
                startActivityForResult(toSelectClassificationIntent, ToClassification);
            }
        });

        ll_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSelectSizeIntent = new Intent(BrandScreenActivity.this, SelectSizeActivity.class);
                startActivityForResult(toSelectSizeIntent, ToSelectSize);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The category fields go out as null if no category was ever picked.
                intent.putExtra("sortId", sortId);
                intent.putExtra("sexId", sexId);
                intent.putExtra("sizeId", sizeId);
                intent.putExtra("category_id", category_id);
                intent.putExtra("category_name_cn", category_name_cn);
                intent.putExtra("classificationParameter", classificationParameter);
                intent.putExtra("size", size);
                // The result carries 101 as its code rather than RESULT_OK, so the caller has to
                // test for that value.
                setResult(101, intent);
                BrandScreenActivity.this.finish();
                // overridePendingTransition has to follow finish directly for the exit animation
                // to apply. finishActivity and the back key use the same pair of animations.
                BrandScreenActivity.this.overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the filters and labels but keeps the screen open. The cleared values
                // reach the caller only if confirm is pressed afterwards.
                sortId = 0;
                sexId = 0;
                category_id = null;
                category_name_cn = "";
                classificationParameter = 0;
                size = null;
                tv_sort.setText("");
                tv_sex.setText("");
                tv_classification.setText("");
                tv_size.setText("");
            }
        });
    }

    private void initView() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_classification = (LinearLayout) findViewById(R.id.ll_classification);
        ll_size = (LinearLayout) findViewById(R.id.ll_size);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_size = (TextView) findViewById(R.id.tv_size);
    }


    /**
     * Public with a single View parameter, the shape a layout onClick handler needs. It closes
     * without setting a result, so the caller gets RESULT_CANCELED.
     */
    public void finishActivity(View v) {
        BrandScreenActivity.this.finish();
        BrandScreenActivity.this.overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // The sort picker's result code is the sort id itself. 0 or RESULT_OK (-1) matches
                // no case in toSortId, so the current sort is kept.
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
        }
    }

    private void toSize(int resultCode, Intent data) {
        // Any non-zero code counts as a pick and reads the size string from data. 0 keeps the
        // previous size and label.
        if (resultCode != 0) {
            size = data.getStringExtra("size");
            tv_size.setText(size);
        }
    }

    private void toClassification(int resultCode, Intent data) {
        // Only a positive code is a pick, and the flag, the category fields and the label change
        // together. Leaving the picker (0, or RESULT_OK with no data) keeps them.
        if (resultCode > 0) {
            classificationParameter = resultCode;
            category_id = data.getStringExtra("category_id");
            category_name_cn = data.getStringExtra("category_name_cn");
            tv_classification.setText(category_name_cn);
        }
    }

    private void toSexId(int resultCode) {
        // Values outside 1 to 3, such as 0 from a missing extra, change nothing. For example, a
        // sex picker answer of 2 arrives here as 3 and shows 男生.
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

    private void toSortId(int resultCode) {
        // Codes 1 to 5 each set the id and its label, and any other code is ignored. So a launch
        // sortId of 0 leaves the label blank.
        switch (resultCode) {
            case 1:
                tv_sort.setText("销量优先");
                sortId = 1;
                break;
            case 2:
                tv_sort.setText("折扣优先");
                sortId = 2;
                break;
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen with the custom animation.
        // Held repeats and all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //模拟手机返回键操作
            BrandScreenActivity.this.finish();
            BrandScreenActivity.this.overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            return true;
        }
        return false;

    }
}
