/*
 * Lists an auction block's brands in a three-column vertical grid. The block arrives as a
 * Serializable "block" extra, and getData pulls out its brand list before initData passes it to
 * AuctionMallCardsRecyclerViewAdapter. ButterKnife binds llBack and recyclerView right after
 * setContentView, and the back button finishes the activity.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionMallCardsRecyclerViewAdapter;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.UpdateUI;

import java.util.List;

public class AuctionLookAllActivity extends AppCompatActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<MallBean.AuctionBrandSummaryBean.BrandListBean> brand_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_look_all);
        // Must follow setContentView so the annotated views exist when bound.
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * Precondition: the launching Intent carries a MallBean.BlocksBean under "block" with a
     * non-null auction brand summary.
     */
    private void getData() {
        MallBean.BlocksBean model = (MallBean.BlocksBean) getIntent().getSerializableExtra("block");
        brand_list = model.getAuction_brand_summary().getBrand_list();
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        AuctionMallCardsRecyclerViewAdapter auctionMallCardsRecyclerViewAdapter = new AuctionMallCardsRecyclerViewAdapter(this,brand_list);
        recyclerView.setAdapter(auctionMallCardsRecyclerViewAdapter);
    }

    private void initView() {
        // Three spans per row, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }
}
