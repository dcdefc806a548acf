/*
 * Fetches a list of normalised sizes from the server, shows them in a three-column grid, and
 * returns the size the user picks. The grid's adapter is created only when the reply arrives. The
 * public selectSize puts the chosen string under the size extra with result code 1 and finishes.
 * No default result is set, so backing out yields the framework's RESULT_CANCELED.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.FetchNormalisedSizeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FetchNormalisedSizeBean;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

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
        // Three columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3, GridLayoutManager.VERTICAL,false));

    }

    private void initData() {
        // Asynchronous: the grid has no adapter, and so shows nothing, until onResponse runs. On
        // failure it stays empty and only a short toast appears.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Fetch_Normalised_Size)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SelectSizeActivity.this, "网络状况不佳,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parses the whole reply in one step; the adapter gets this activity and
                        // the parsed size list.
                        FetchNormalisedSizeBean fetchNormalisedSizeBean = new Gson().fromJson(response, FetchNormalisedSizeBean.class);
                        recyclerView.setAdapter(new FetchNormalisedSizeRecyclerViewAdapter(SelectSizeActivity.this, fetchNormalisedSizeBean.getNormalised_sizes()));
                    }
                });
    }

    /**
     * Result code 1 marks a chosen size, and the string travels back under the size extra before
     * finish returns to the caller.
     */
    public void selectSize(String size){
        Intent intent = new Intent();
        intent.putExtra("size",size);
        setResult(1,intent);
        finish();
    }
}
