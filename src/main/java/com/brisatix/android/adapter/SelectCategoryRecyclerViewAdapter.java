/*
 * Shows each main category as a row with its name, a check icon and a nested list of its child
 * categories. The nested list is drawn by SelectCategoryChildRecyclerViewAdapter. Tapping a row
 * flips the main category's is_checked flag and copies the new value onto every child bean. It
 * then rebuilds the nested adapter and reports the change to the host SelectClassificationActivity
 * through selectCategory or cancelCategory. The activity's select_categories list is the shared
 * state that caps new selections at five.
 */
package com.brisatix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MainCategoriesBean;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.SelectClassificationActivity;

import java.util.List;

public class SelectCategoryRecyclerViewAdapter extends RecyclerView.Adapter<SelectCategoryRecyclerViewAdapter.MyHolder> {

	/**
	 * The host activity serves as the inflation context, and its select_categories list and
	 * selectCategory/cancelCategory methods are used by the click handler.
	 */
	private SelectClassificationActivity context;
	private List<MainCategoriesBean.MainCategoriesListBean> main_categories;
	private List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_category_list;
	private RecyclerView recyclerView;


	public SelectCategoryRecyclerViewAdapter(SelectClassificationActivity context, List<MainCategoriesBean.MainCategoriesListBean> main_categories, RecyclerView recyclerView, List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_category_list) {
		this.context = context;
		this.main_categories = main_categories;
		this.select_category_list = select_category_list;
		this.recyclerView = recyclerView;
	}

	@Override
	public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_category, parent, false);
		MyHolder myHolder = new MyHolder(view);
		return myHolder;
	}

	public void scrollToWhere(int position) {
	}

	@Override
	public void onBindViewHolder(final MyHolder holder, final int position) {
		holder.tv_brand_name.setText(main_categories.get(position).getMain_category().getName_cn());
		// This list is captured by the click listener, so flag changes made on a click mutate the
		// same child beans that the nested adapter shows.
		final List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> categories = main_categories.get(position).getCategories();
		// The main category's checked flag chooses both the icon and the boolean handed to the
		// child adapter, so the row and its children are drawn in the same state.
		if (main_categories.get(holder.getAdapterPosition()).getMain_category().isIs_checked()) {
			holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);

			// A new child adapter is built on every bind, so the nested list always reflects the
			// current flags on the child beans.
			SelectCategoryChildRecyclerViewAdapter adapter = new SelectCategoryChildRecyclerViewAdapter(context, categories, true);
			holder.recyclerView.setAdapter(adapter);
		} else {
			holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
			SelectCategoryChildRecyclerViewAdapter adapter = new SelectCategoryChildRecyclerViewAdapter(context, categories, false);
			holder.recyclerView.setAdapter(adapter);
		}
		// The click handler re-reads getAdapterPosition at click time, so it acts on the row's
		// current index rather than the position captured at bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deselecting clears the main flag, tells the activity, clears every child flag
				// and rebuilds the nested list unchecked.
				if (main_categories.get(holder.getAdapterPosition()).getMain_category().isIs_checked()) {
					main_categories.get(holder.getAdapterPosition()).getMain_category().setIs_checked(false);
					context.cancelCategory(main_categories.get(holder.getAdapterPosition()).getMain_category());
					holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
					for (int j = 0; j < categories.size(); j++) {
						categories.get(j).setIs_checked(false);
					}
					SelectCategoryChildRecyclerViewAdapter adapter = new SelectCategoryChildRecyclerViewAdapter(context, categories, false);
					holder.recyclerView.setAdapter(adapter);
				} else {
					if (context.select_categories.size() >= 5) {
						// at the limit, a main category may still be selected if one of its children is already selected
						Boolean result = false;
						// The loop skips entries whose main_category_id is null and compares ids
						// with equals. It breaks on the first match, so selectCategory runs at
						// most once per click. Example: five entries with none matching leaves
						// result false, and the toast is shown.
						for (int j = 0; j < context.select_categories.size(); j++) {
							if (context.select_categories.get(j).getMain_category_id() != null && context.select_categories.get(j).getMain_category_id().equals(main_categories.get(holder.getAdapterPosition()).getMain_category().getId())) {
								main_categories.get(holder.getAdapterPosition()).getMain_category().setIs_checked(true);
								context.selectCategory(main_categories.get(holder.getAdapterPosition()).getMain_category());
								holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
								for (int s = 0; s < categories.size(); s++) {
									categories.get(s).setIs_checked(true);
								}
								SelectCategoryChildRecyclerViewAdapter adapter = new SelectCategoryChildRecyclerViewAdapter(context, categories, true);
								holder.recyclerView.setAdapter(adapter);

								result = true;
								break;
							}
						}
						if (!result) {
							// The toast tells the user that at most five categories can be
							// selected at once.
							ToastUtils.showToast(context, "最多同时选择五个分类");
						}
					} else {
						// Below the limit, selection proceeds with no id check.
						main_categories.get(holder.getAdapterPosition()).getMain_category().setIs_checked(true);
						context.selectCategory(main_categories.get(holder.getAdapterPosition()).getMain_category());
						holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
						for (int s = 0; s < categories.size(); s++) {
							categories.get(s).setIs_checked(true);
						}
						SelectCategoryChildRecyclerViewAdapter adapter = new SelectCategoryChildRecyclerViewAdapter(context, categories, true);
						holder.recyclerView.setAdapter(adapter);
					}
				}
			}
		});
	}

	/**
	 * Returning the position makes each row its own view type, so RecyclerView never hands one
	 * row's holder to another row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the positions.
		return position;
	}

	@Override
	public int getItemCount() {
		return main_categories.size();
	}

	/**
	 * Each holder gives its nested list its own LinearLayoutManager, created once in the
	 * constructor, because a RecyclerView lays out nothing without a layout manager.
	 */
	public class MyHolder extends RecyclerView.ViewHolder {
		private TextView tv_brand_name;
		private ImageView iv_select;
		private RecyclerView recyclerView;

		public MyHolder(View view) {
			super(view);

			tv_brand_name = view.findViewById(R.id.tv_brand_name);
			iv_select = view.findViewById(R.id.iv_select);
			recyclerView = view.findViewById(R.id.recyclerView);
			LinearLayoutManager linear = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(linear);
		}
	}
}
