/*
 * Shows, with no network call, the items of a passed-in OrderBean whose status is "signed".
 * newInstance stores the bean as a Serializable argument; onCreateView reads it back, sets up the
 * list, then filters and binds it. There is no refresh or paging, so the list is built once each
 * time the view is created.
 */
package com.brisatix.android.view.fragment.orderFragment;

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
import com.brisatix.android.adapter.AllOrderRecyclerViewAdapter;
import com.brisatix.android.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class CompleteOrderFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<OrderBean.PartnerOrderItemsBean> partner_order_items;
    private OrderBean orderBean;
    private View view;

    /**
     * putSerializable requires OrderBean to be Serializable, and the bean travels to the fragment
     * inside its arguments Bundle.
     */
    public static CompleteOrderFragment newInstance(OrderBean orderBean) {
        CompleteOrderFragment fragment = new CompleteOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderBean", orderBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderBean = (OrderBean) bundle.getSerializable("orderBean");
        }
        // initView must run before initData, which sets its adapter on the RecyclerView that
        // initView looks up.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initListener() {

    }

    private void initData() {
        partner_order_items = orderBean.getPartner_order_items();
        // Filtering into a new list leaves the bean's own item list untouched.
        List<OrderBean.PartnerOrderItemsBean> curList = new ArrayList<>();

        for (int i = 0; i < partner_order_items.size(); i++) {
            // Exact, case-sensitive match on "signed"; every other status is left out.
            if (partner_order_items.get(i).getStatus().equals("signed")) {
                curList.add(partner_order_items.get(i));
            }
        }

        AllOrderRecyclerViewAdapter allOrderRecyclerViewAdapter = new AllOrderRecyclerViewAdapter(getContext(), curList);
        recyclerView.setAdapter(allOrderRecyclerViewAdapter);
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
