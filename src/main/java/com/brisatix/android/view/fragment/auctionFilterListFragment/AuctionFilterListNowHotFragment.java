/*
 * Lists auctions currently in progress in a vertical list. onCreateView binds the views and calls
 * initData, which sends a GET for page 1 of the mall list filtered to status=starting. A
 * successful reply hides the placeholder text, parses the JSON, and replaces the adapter with a
 * new one over the grouped products. Errors are ignored, so the placeholder stays visible.
 */
package com.brisatix.android.view.fragment.auctionFilterListFragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionFilterListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFilterListBean;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class AuctionFilterListNowHotFragment extends Fragment {
	private View view;
	private RecyclerView recyclerView;
	private TextView tv_background;
	private RelativeLayout rl_head;
	private ImageView iv_head;
	/**
	 * Grouped products from the latest response, passed directly to the adapter.
	 */
	private List<AuctionFilterListBean.GroupAuctionProductsBean> auction_products;
	private AuctionFilterListRecyclerViewAdapter auctionFilterListRecyclerViewAdapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_auction_filter_list_now_hot, container, false);
		initView();
		initData();
		return view;
	}

	public void initData() {
		// Only the first page is requested, and the status query selects in-progress auctions.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Mall_List + "?status=starting&page=1", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The placeholder is hidden on any successful response, including one with no
				// products.
				tv_background.setVisibility(View.GONE);
				AuctionFilterListBean auctionFilterListBean = new Gson().fromJson(response, AuctionFilterListBean.class);
				auction_products = auctionFilterListBean.getGroup_auction_products();
				//防止刷新产生错乱
				if (auctionFilterListRecyclerViewAdapter != null) {
					// The previous adapter's list is cleared before the replacement adapter is
					// set.
					auctionFilterListRecyclerViewAdapter.removeList();
				}
				// The third argument is true here, while the will-start list builds the same
				// adapter with false.
				auctionFilterListRecyclerViewAdapter = new AuctionFilterListRecyclerViewAdapter(getContext(), auction_products, true);
				recyclerView.setAdapter(auctionFilterListRecyclerViewAdapter);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are built for each request from the current context.
				return VolleyHelper.getHeaders(getContext());
			}
		};
		RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
		requestQueue.add(stringRequest);
	}

	private void initView() {
		recyclerView = view.findViewById(R.id.recyclerView);
		tv_background = view.findViewById(R.id.tv_background);
		//线性适配
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		rl_head = view.findViewById(R.id.rl_head);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		// The cast requires iv_head's drawable in the layout to be an AnimationDrawable.
		AnimationDrawable drawable = (AnimationDrawable) iv_head.getDrawable();
		drawable.start();
	}
}
