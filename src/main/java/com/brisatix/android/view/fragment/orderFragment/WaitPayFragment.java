/*
 * Shows the order items whose status is "wait_pay" from an OrderBean passed in through the
 * fragment arguments. newInstance serializes the bean under "orderBean". onCreateView reads it
 * back, sets up the RecyclerView and filters the items into a new list for
 * AllOrderRecyclerViewAdapter. No request is made, and the list is built once per created view.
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

public class WaitPayFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private OrderBean orderBean;
    private List<OrderBean.PartnerOrderItemsBean> partner_order_items;

    /**
     * The key "orderBean" must match the one read in onCreateView; storing the bean in the
     * arguments lets it survive re-creation of the fragment.
     */
    public static WaitPayFragment newInstance(OrderBean orderBean) {
        WaitPayFragment fragment = new WaitPayFragment();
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

        // initView must come first, since initData sets the adapter on recyclerView, which
        // initView assigns.
        initView();

        initData();

        return view;
    }

    /**
     * Builds a separate filtered list rather than changing the bean's list, so the bean still
     * holds every item afterwards.
     */
    private void initData() {
        partner_order_items = orderBean.getPartner_order_items();

        List<OrderBean.PartnerOrderItemsBean> lists = new ArrayList<>();
        for (int i = 0; i < partner_order_items.size(); i++) {
            // Only exact, case-sensitive "wait_pay" matches are kept; any other status is left out
            // of the rows.
            if (partner_order_items.get(i).getStatus().equals("wait_pay")) {
                lists.add(partner_order_items.get(i));
            }
        }

        AllOrderRecyclerViewAdapter allOrderRecyclerViewAdapter = new AllOrderRecyclerViewAdapter(getContext(), lists);
        recyclerView.setAdapter(allOrderRecyclerViewAdapter);
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

}
