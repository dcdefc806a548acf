/*
 * Lists auctions about to start in a vertical list, reusing the in-progress fragment's layout.
 * initData slides ll_head down on the first load and sends a GET for page 1 with status=presale.
 * On reply or error it slides the header back and clears isFirst. A reply is also posted to
 * handler after 300 ms, and handler parses it, swaps in a new adapter and hides the placeholder
 * text.
 */
package com.brisatix.android.view.fragment.auctionFilterListFragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;
import java.util.Map;

public class AuctionFilterListWillStartFragment extends Fragment {
	private View view;
	private RecyclerView recyclerView;
	private TextView tv_background;
	/**
	 * Grouped products from the latest response, shared with the adapter built in handler.
	 */
	private List<AuctionFilterListBean.GroupAuctionProductsBean> auction_products;
	private AuctionFilterListRecyclerViewAdapter auctionFilterListRecyclerViewAdapter;
	private LinearLayout ll_head;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_auction_filter_list_now_hot, container, false);
		initView();
		initData();
		return view;
	}

	/**
	 * Receives the raw response posted by initData's listener after the slide-back delay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			AuctionFilterListBean auctionFilterListBean = new Gson().fromJson(msg.obj.toString(), AuctionFilterListBean.class);
			auction_products = auctionFilterListBean.getGroup_auction_products();
			//防止刷新产生错乱
			if (auctionFilterListRecyclerViewAdapter != null) {
				// The previous adapter's list is cleared before the replacement adapter is set.
				auctionFilterListRecyclerViewAdapter.removeList();
			}
			// false is passed here, while the in-progress list passes true to the same adapter.
			auctionFilterListRecyclerViewAdapter = new AuctionFilterListRecyclerViewAdapter(getContext(), auction_products, false);
			recyclerView.setAdapter(auctionFilterListRecyclerViewAdapter);
			// The placeholder is hidden only after data is applied, so on a failed request it
			// stays visible.
			tv_background.setVisibility(View.GONE);
		}
	};
	/**
	 * True until the first response or error arrives, which limits the header animation to the
	 * first load.
	 */
	boolean isFirst = true;
	public void initData() {
		//first的适配
		if (isFirst){
			// Slides ll_head from 0 to 80dp and then settles at 60dp over 300 ms. isFirst stays
			// true so the listeners slide it back.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_head, "translationY", 0,
					SmartUtil.dp2px(80),
					SmartUtil.dp2px(60));
			objectAnimator.setDuration(300);
			objectAnimator.start();
			isFirst = true;
		}

		StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Mall_List + "?status=presale&page=1", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (isFirst){
					ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_head, "translationY", SmartUtil.dp2px(60), 0);
					objectAnimator.setDuration(300);
					objectAnimator.start();
					isFirst = false;
				}

				Message message = new Message();
				message.obj = response;
				// The 300 ms delay equals the slide-back duration, so the list is swapped after
				// the header has returned to 0.
				handler.sendMessageDelayed(message, 300);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isFirst){
					// On error only the header is restored, and no message is posted.
					ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_head, "translationY", SmartUtil.dp2px(60), 0);
					objectAnimator.setDuration(300);
					objectAnimator.start();
					isFirst = false;
				}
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
		// The layout manager is set once, so each refresh only replaces the adapter.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
		ll_head = view.findViewById(R.id.ll_head);
		// The cast requires iv_head's drawable to be an AnimationDrawable.
		AnimationDrawable drawable = (AnimationDrawable) iv_head.getDrawable();
		drawable.start();
	}
}
