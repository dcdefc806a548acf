/*
 * Shows the order items whose status is "shipped" in the shared order-list layout. newInstance
 * stores only a status string in the arguments, and onCreateView reads it back. It then sets up
 * the RecyclerView and filters the items of the orderBean field, using an empty list when that
 * field is null. No network request is made, and the list is built once per created view.
 */
package com.brisatix.android.view.fragment.orderFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.AllOrderRecyclerViewAdapter;
import com.brisatix.android.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收货
 */
public class WaitReceiveOrderFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private OrderBean orderBean;
    private List<OrderBean.PartnerOrderItemsBean> partner_order_items;
    private String status;

    /**
     * Only the status string goes into the arguments Bundle; onCreateView reads it back with the
     * same "status" key.
     */
    public static WaitReceiveOrderFragment newInstance(String status) {
        WaitReceiveOrderFragment fragment = new WaitReceiveOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);

        Bundle bundle = getArguments();
        if (null != bundle) {
            status = bundle.getString("status");
        }

        // initView must come first, because initData sets the adapter on recyclerView, which
        // initView assigns.
        initView();

        initData();

        initListener();

        return view;
    }

    private void initData() {
        // With a null orderBean the loop runs zero times, so the RecyclerView gets an adapter with
        // no rows instead of throwing.
        partner_order_items = orderBean != null ? orderBean.getPartner_order_items() : new ArrayList<OrderBean.PartnerOrderItemsBean>();

        List<OrderBean.PartnerOrderItemsBean> lists = new ArrayList<>();
        for (int i = 0; i < partner_order_items.size(); i++) {
            // Only exact, case-sensitive "shipped" matches are kept in the new list; the source
            // list is not changed.
            if (partner_order_items.get(i).getStatus().equals("shipped")) {
                lists.add(partner_order_items.get(i));
            }
        }

        // A fresh adapter is set each time the view is created, so a rebuilt view runs the filter
        // again.
        AllOrderRecyclerViewAdapter allOrderRecyclerViewAdapter = new AllOrderRecyclerViewAdapter(getContext(), lists);
        recyclerView.setAdapter(allOrderRecyclerViewAdapter);
    }

    private void initListener() {

    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

}
