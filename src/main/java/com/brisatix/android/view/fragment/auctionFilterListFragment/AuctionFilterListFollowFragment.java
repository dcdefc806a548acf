/*
 * Shows the user's favorited auction items in a two-column grid, split into a live section and an
 * upcoming section, each led by a full-width header item. onCreateView inflates the layout,
 * registers with EventBus, binds views and calls initData. initData slides the header down on the
 * first load and sends a GET request. On reply or error it slides the header back, and a reply's
 * raw text is posted to handler after 300 ms. The handler parses the JSON, rebuilds the list and
 * adapter, and installs a fresh grid layout manager. An "auction_favorite" event after the first
 * load marks the data stale, and onHiddenChanged reloads it when the fragment is shown again.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionFilterListFollowRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFavoriteListBean;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuctionFilterListFollowFragment extends Fragment {
	private View view;
	private RecyclerView recyclerView;
	private RelativeLayout rl_none;
	/**
	 * Combined display list: the optional live header, the live items, the optional upcoming
	 * header, then the upcoming items. The adapter and the remove listener both work on this same
	 * list object.
	 */
	private List<AuctionFavoriteListBean.AuctionProductsBean> starting_auction_products;
	private AuctionFilterListFollowRecyclerViewAdapter auctionFilterListFollowRecyclerViewAdapter;
	private LinearLayout ll_head;
	/**
	 * Set by userEventBus while the fragment may be hidden, and consumed and cleared by
	 * onHiddenChanged.
	 */
	private boolean isUpdate = false;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_auction_filter_list_follow, container, false);

		//Eventbus注册，接收监听，状态判断
		EventBus.getDefault().register(this);

		initView();

		initData();
		return view;
	}

	//Eventbus监听
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userEventBus(String string) {
		//分支判断
		switch (string) {
			case "auction_favorite":
				// While isFirst is still true, no response or error from the first request has
				// arrived yet, and the event is ignored.
				if (!isFirst) {
					isUpdate = true;
				}
				break;
			default:
		}
	}

	//增加状态判断
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only when the fragment becomes visible with stale data and is still attached,
		// because initData needs getContext for the queue and the headers.
		if (!hidden && isUpdate && getActivity() != null) {
			initData();
			isUpdate = false;
		}
	}

	/**
	 * Receives the delayed messages posted by initData's response listener. The no-argument
	 * Handler binds to the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the raw response string set in initData.
			AuctionFavoriteListBean auctionFavoriteListBean = new Gson().fromJson(msg.obj.toString(), AuctionFavoriteListBean.class);
			//防止刷新产生错乱
			if (auctionFilterListFollowRecyclerViewAdapter != null) {
				// The old adapter is emptied and dropped before a new one is built on a fresh
				// list.
				auctionFilterListFollowRecyclerViewAdapter.removeList();
				auctionFilterListFollowRecyclerViewAdapter = null;
			}

			//插入头部项：position为1是正在拍卖头部，2是即将开始头部，普通项为0
			List<AuctionFavoriteListBean.AuctionProductsBean> auction_products = auctionFavoriteListBean.getAuction_products();
			// Example: statuses [starting, presale, starting] give [header 1, s, s, header 2, p].
			// Items with any other status are left out.
			starting_auction_products = new ArrayList<>();
			List<AuctionFavoriteListBean.AuctionProductsBean> presale_auction_products = new ArrayList<>();
			for (int i = 0; i < auction_products.size(); i++) {
				if (auction_products.get(i).getStatus().equals("starting")) {
					starting_auction_products.add(auction_products.get(i));
				}
				if (auction_products.get(i).getStatus().equals("presale")) {
					presale_auction_products.add(auction_products.get(i));
				}
			}

			if (starting_auction_products.size() > 0) {
				AuctionFavoriteListBean.AuctionProductsBean auctionProductsBean = new AuctionFavoriteListBean.AuctionProductsBean();
				auctionProductsBean.setPosition(1);
				starting_auction_products.add(0, auctionProductsBean);
			}
			if (presale_auction_products.size() > 0) {
				AuctionFavoriteListBean.AuctionProductsBean auctionProductsBean = new AuctionFavoriteListBean.AuctionProductsBean();
				auctionProductsBean.setPosition(2);
				// The upcoming header is appended after the live items, and addAll then places the
				// upcoming items after it.
				starting_auction_products.add(auctionProductsBean);
			}
			starting_auction_products.addAll(presale_auction_products);

			//无数据页判断
			if (starting_auction_products.size() > 0) {
				rl_none.setVisibility(View.GONE);
			} else {
				rl_none.setVisibility(View.VISIBLE);
			}

			auctionFilterListFollowRecyclerViewAdapter = new AuctionFilterListFollowRecyclerViewAdapter(getContext(), starting_auction_products);
			auctionFilterListFollowRecyclerViewAdapter.setOnItemRemoveListener(new AuctionFilterListFollowRecyclerViewAdapter.OnItemRemoveListener() {
				@Override
				public void onRemoved(int removedPosition) {
					// removedPosition indexes this same shared list, so the list is trimmed here
					// and the adapter is refreshed in full.
					starting_auction_products.remove(removedPosition);
					auctionFilterListFollowRecyclerViewAdapter.notifyDataSetChanged();
					if (starting_auction_products.size() == 0) {
						rl_none.setVisibility(View.VISIBLE);
					}
					//通过判断是否有position为0的作为判断是否显示无数据页
					boolean hasZero = false;
					for (int i = 0; i < starting_auction_products.size(); i++) {
						if (starting_auction_products.get(i).getPosition() == 0) {
							hasZero = true;
						}
					}
					// Example: after removing items, if only [header 1] remains, no position-0
					// item exists and the empty page shows. If [header 1, header 2, p] remains, it
					// stays hidden.
					if (hasZero) {
						rl_none.setVisibility(View.GONE);
					} else {
						rl_none.setVisibility(View.VISIBLE);
					}
				}
			});
			recyclerView.setAdapter(auctionFilterListFollowRecyclerViewAdapter);
			recyclerView.setHasFixedSize(true);
			//网格布局，头部项占满两列
			GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
			// A lookup on the adapter's view type makes header types 1 and 2 span both columns, so
			// each section title gets its own row. Normal items take one column each.
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int viewType = recyclerView.getAdapter().getItemViewType(position);
					if (viewType == 1 || viewType == 2) {
						return 2;
					}
					return 1;
				}
			});
			recyclerView.setLayoutManager(layoutManager);
		}
	};
	boolean isFirst = true;
	public void initData() {
		//first的适配
		if (isFirst){
			// Slides ll_head from 0 to 80dp and then settles at 60dp over 300 ms. isFirst stays
			// true, so the listeners below know to slide it back.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_head, "translationY", 0,
					SmartUtil.dp2px(80),
					SmartUtil.dp2px(60));
			objectAnimator.setDuration(300);
			objectAnimator.start();
			isFirst = true;
		}


		StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_My_Favorite, new Response.Listener<String>() {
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
				// The 300 ms delay equals the slide-back duration, so the list is rebuilt after
				// the header has returned to 0.
				handler.sendMessageDelayed(message, 300);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On error the header is restored but no message is posted, so whatever list is
				// shown stays unchanged.
				if (isFirst){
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
		rl_none = view.findViewById(R.id.rl_none);
		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
		ll_head = view.findViewById(R.id.ll_head);
		// The cast requires iv_head's drawable in the layout to be an AnimationDrawable, or a
		// ClassCastException is thrown here.
		AnimationDrawable drawable = (AnimationDrawable) iv_head.getDrawable();
		drawable.start();
	}

	//Eventbus监听注销
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every sticky event on the default bus, not only those meant for this fragment.
		EventBus.getDefault().removeAllStickyEvents();
		EventBus.getDefault().unregister(this);
	}
}
