package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

/**
 * Size picker shown as a grid. The chosen size is returned as a "size" extra with result code 1.
 */
public class SelectSizeActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_size);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        recyclerView = findViewById(R.id.recyclerView);
        // The grid has three columns, filled row by row top to bottom.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3, GridLayoutManager.VERTICAL,false));

    }

    private void initData() {
    }

    /**
     * Public so that code outside the activity can report a pick. Leaving by back never calls
     * setResult, so the caller then gets RESULT_CANCELED and no size.
     */
    public void selectSize(String size){
        Intent intent = new Intent();
        intent.putExtra("size",size);
        setResult(1,intent);
        finish();
    }
}
