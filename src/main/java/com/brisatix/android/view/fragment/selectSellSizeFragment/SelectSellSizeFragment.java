/*
 * Fetches the sizes of one product that can be sold and shows them in a four-column grid. It then
 * opens the order confirmation screen for the size the user picks. onCreateView reads the product
 * back from the arguments, looks up the views and starts one GET request. Its response fills
 * tradableProductSizesListBean and installs an adapter that is handed this fragment.
 * onRecyclerViewItemOnclickListener stores the picked index and arms the sell button. The button's
 * click copies the fee fields and the picked size's inventory id, price and value into the intent
 * extras.
 */
package com.brisatix.android.view.fragment.selectSellSizeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.SellSelectSizeNewRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.TradableProductSizesListBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.TradeOrderConfirmPayActivity;
import com.google.gson.Gson;

import java.util.Map;

public class SelectSellSizeFragment extends Fragment {

    private View view;

    private RecyclerView recycler_select_sell_size;

    private TextView tv_sell;

    private TradableProductSizesListBean tradableProductSizesListBean;

    private SellSelectSizeNewRecyclerViewAdapter sellSelectSizeNewRecyclerViewAdapter;

    /**
     * Index into the size list of the last response; -1 means nothing is picked yet.
     */
    private int select_position = -1;

    private ProductDetailsBean productDetailsBean;

    /**
     * The product's id picks the sizes requested, and the product is forwarded as the
     * "productInfo" and "product_id" extras.
     */
    public SelectSellSizeFragment(ProductDetailsBean productDetailsBean) {
        this.productDetailsBean = productDetailsBean;
        Bundle arguments = new Bundle();
        arguments.putSerializable("productInfo", productDetailsBean);
        setArguments(arguments);
    }

    /**
     * The system re-creates a restored tab with this; its product comes back from the arguments.
     */
    public SelectSellSizeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The product is read from the arguments rather than the field, so arguments holding
        // "productInfo" must be set before the view is created, since getArguments() is used
        // directly.
        productDetailsBean = (ProductDetailsBean) getArguments().getSerializable("productInfo");
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_select_sell_size, container, false);
        // initView must run before initData, because the response handler sets the adapter on the
        // RecyclerView that initView looks up.
        initView();
        initData();
        return view;
    }

    private void initListener(){
        tv_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No size picked yet, so no screen is opened.
                if (select_position == -1){
                    return;
                }


                Intent intent = new Intent(getContext(), TradeOrderConfirmPayActivity.class);


                intent.putExtra("productInfo",productDetailsBean);
                intent.putExtra("consignmentDeposit",tradableProductSizesListBean.getConsignment_deposit());
                intent.putExtra("consignmentPoundage",tradableProductSizesListBean.getConsignment_poundage());                intent.putExtra("consignmentBeforeDiscountPoundage",tradableProductSizesListBean.getConsignment_before_discount_poundage());

                // All three per-size extras read the same entry at select_position, so the index
                // must match the list from the last response; picking the third cell, for example,
                // gives index 2 and that entry's inventory id, price and size value.
                intent.putExtra("selectSellSizeId",tradableProductSizesListBean.getTrade_product_listed_sizes().get(select_position).getInventory_id());
                intent.putExtra("product_id", productDetailsBean.getId());
                intent.putExtra("sell_size_lowest_price",tradableProductSizesListBean.getTrade_product_listed_sizes().get(select_position).getPrice());
                intent.putExtra("selectSellSizeValue",tradableProductSizesListBean.getTrade_product_listed_sizes().get(select_position).getSize_info().getValue());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Without a context no queue or headers can be built, so the load is skipped and the grid
        // keeps no adapter.
        if (getContext() == null){
            return;
        }
        SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(
                Request.Method.GET,
                API.Tradable_Product_Sizes_List(String.valueOf(productDetailsBean.getId())),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each response replaces the bean and builds a new adapter over its size
                        // list, and the index picked later refers to this list.
                        tradableProductSizesListBean = new Gson().fromJson(response, TradableProductSizesListBean.class);
                        sellSelectSizeNewRecyclerViewAdapter = new SellSelectSizeNewRecyclerViewAdapter(getContext(),tradableProductSizesListBean.getTrade_product_listed_sizes(),SelectSellSizeFragment.this);
                        recycler_select_sell_size.setAdapter(sellSelectSizeNewRecyclerViewAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(getContext(),ErrorUtils.getErrorMessage(error));
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        });
    }


    /**
     * Takes the picked index and turns the sell button black with white text to show it is active.
     * It redraws the grid, then stores the index and sets the click listener; a View holds one
     * click listener, so repeated picks replace it rather than stacking.
     */
    public void onRecyclerViewItemOnclickListener(int select_position){
        tv_sell.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        tv_sell.setTextColor(getResources().getColor(R.color.colorWhite));
        sellSelectSizeNewRecyclerViewAdapter.notifyDataSetChanged();
        this.select_position = select_position;
        initListener();
    }


    private void initView() {
        recycler_select_sell_size = (RecyclerView)view.findViewById(R.id.recycler_select_sell_size);
        // Four columns, scrolling vertically.
        recycler_select_sell_size.setLayoutManager(new GridLayoutManager(getContext(),4,RecyclerView.VERTICAL,false));
        tv_sell = (TextView)view.findViewById(R.id.tv_sell);
    }
}
