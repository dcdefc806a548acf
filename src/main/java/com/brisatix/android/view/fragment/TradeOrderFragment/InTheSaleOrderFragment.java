/*
 * Shows a fixed list of trade orders passed in at creation time, with no network request, refresh
 * or paging. newInstance stores the whole TradeOrderListBean as a Serializable argument, and
 * onCreateView reads it back under the same key before building the list. initView has to run
 * before initData, because initData attaches the adapter to the RecyclerView that initView looks
 * up.
 */
package com.brisatix.android.view.fragment.TradeOrderFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.TradeOrderRecyclerViewAdapter;
import com.brisatix.android.bean.TradeOrderListBean;

import java.util.List;

public class InTheSaleOrderFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private TradeOrderListBean tradeOrdersBeans;
    private List<TradeOrderListBean.TradeOrdersBean> in_the_sale_tradeOrdersBeans;
    public static InTheSaleOrderFragment newInstance(TradeOrderListBean tradeOrdersBeans){
        InTheSaleOrderFragment fragment = new InTheSaleOrderFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateView; the bean is copied through the Bundle
        // as a Serializable.
        bundle.putSerializable("tradeOrdersBeans",tradeOrdersBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_auction_order, container, false);
        Bundle args = getArguments();
        if (args != null)
            tradeOrdersBeans = (TradeOrderListBean) args.getSerializable("tradeOrdersBeans");
        initView();
        initData();
        initListener();
        return view;
    }

    private void initData() {
        // The adapter shows the bean's list directly, so the fragment and the adapter share one
        // list.
        in_the_sale_tradeOrdersBeans = tradeOrdersBeans.getTrade_orders();
        TradeOrderRecyclerViewAdapter aAuctionOrderRecyclerViewAdapter=new TradeOrderRecyclerViewAdapter(getContext(),in_the_sale_tradeOrdersBeans);
        recyclerView.setAdapter(aAuctionOrderRecyclerViewAdapter);
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initListener() {
    }
}
