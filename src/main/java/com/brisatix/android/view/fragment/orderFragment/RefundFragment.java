/*
 * Shows the order items whose status is "customer_service" from an OrderBean handed in through the
 * fragment arguments. newInstance stores the bean under the "orderBean" key. onCreateView inflates
 * the shared order-list layout, reads the bean back, sets up the RecyclerView and then filters the
 * items into a new list for AllOrderRecyclerViewAdapter. Nothing is fetched from the network, and
 * the list is built once per created view.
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
 * 退款
 */
public class RefundFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private OrderBean orderBean;
    private List<OrderBean.PartnerOrderItemsBean> partner_order_items;

    /**
     * The bean goes into the arguments Bundle so the framework can restore it when it re-creates
     * the fragment; the key must match the one read in onCreateView.
     */
    public static RefundFragment newInstance(OrderBean orderBean) {
        RefundFragment fragment = new RefundFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderBean", orderBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);

        Bundle bundle = getArguments();
        if (null != bundle) {
            orderBean = (OrderBean) bundle.getSerializable("orderBean");
        }

        // initView has to run before initData, because initData sets the adapter on recyclerView
        // and that field is only assigned in initView.
        initView();

        initData();

        initListener();

        return view;
    }

    /**
     * Copies matching items into a fresh list, so the bean's own item list is left untouched; for
     * example, items with statuses wait_pay, customer_service and shipped give a one-row list.
     */
    private void initData() {
        partner_order_items = orderBean.getPartner_order_items();

        List<OrderBean.PartnerOrderItemsBean> lists = new ArrayList<>();
        for (int i = 0; i < partner_order_items.size(); i++) {
            if (partner_order_items.get(i).getStatus().equals("customer_service")) {
                lists.add(partner_order_items.get(i));
            }
        }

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
