/*
 * Builds a category screen with a vertical tab list and a content container that shows one child
 * fragment at a time. On view creation it finds its views, requests the menu list from the Explore
 * menu endpoint with Volley, and on a response fills the tab adapter and shows the content for the
 * first entry. Each tab check goes through toShowFragment, which hides every child fragment held
 * so far and then adds or shows the one matching the entry's type string. The HomePageFragmentView
 * search callbacks are forwarded to MainActivity's bottom bar methods.
 */
package com.brisatix.android.view.fragment.homeFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MainCategoryTabRecyclerVIewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ExploreMenuListBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.SearchActivity;
import com.brisatix.android.view.fragment.insideFragment.BrandListFragment;
import com.brisatix.android.view.fragment.insideFragment.DiscountFragment;
import com.brisatix.android.view.fragment.mainCategoryInsideFragment.CarefullyChosenFragment;
import com.brisatix.android.view.fragment.mainCategoryInsideFragment.CategoryNewFragment;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainCategoryFragment extends Fragment implements HomePageFragmentView {

    /**
     * Root view inflated in onCreateView; initView reads every child view from it, so it must be
     * set first.
     */
    private View view;
    /**
     * Cast without a check, so the hosting activity must be a MainActivity or onCreateView throws
     * ClassCastException.
     */
    private MainActivity mainActivity;
    private MainCategoryTabRecyclerVIewAdapter mainCategoryTabRecyclerVIewAdapter;
    private RecyclerView recyclerView;
    private FragmentTransaction ft;
    /**
     * Child fragments, one per entry type, each null until its type is first shown;
     * hideAllFragment skips the null ones.
     */
    private CarefullyChosenFragment carefullyChosenFragment;
    private BrandListFragment brandListFragment;
    private CategoryNewFragment categoryNewFragment;
    private DiscountFragment discountFragment;
    /**
     * Tab entries from the last successful response; null before that, so toShowFragment can only
     * run once a response has arrived.
     */
    private List<ExploreMenuListBean.ListBeanX> list;
    /**
     * Passed to the adapter as the initially checked tab; it stays 0 here, which matches the
     * toShowFragment(0) call after loading.
     */
    private int select_position = 0;
    private View view_status_height;
    private LinearLayout ll_search;


    public static MainCategoryFragment newInstance() {
        return new MainCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_category_page, container, false);
        mainActivity = (MainActivity) getActivity();
        // initView must run before initData and initListener, because the response callback uses
        // recyclerView and the listener is set on ll_search.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                // Called right after startActivity so the custom enter and exit animations apply
                // to this launch.
                getActivity().overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
            }
        });
    }

    /**
     * Left empty; this screen does nothing for this slide callback, nor for the other slide
     * callbacks below.
     */
    @Override
    public void slideToShoesExchange() {

    }

    private void initData() {
        // Without a Context neither the request queue nor the headers can be obtained, so nothing
        // is requested.
        if (getContext() == null) return;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Explore_Menu_List, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity; returning here
                // keeps getContext and getActivity in the code below from being null.
                if (getActivity() == null) return;
                ExploreMenuListBean exploreMenuListBean = new Gson().fromJson(response, ExploreMenuListBean.class);
                list = exploreMenuListBean.getList();
                // A new adapter is built for each response, so the tab list always reflects the
                // latest entries.
                mainCategoryTabRecyclerVIewAdapter = new MainCategoryTabRecyclerVIewAdapter(getContext(), list, select_position);
                mainCategoryTabRecyclerVIewAdapter.setOnItemCheckListener(new MainCategoryTabRecyclerVIewAdapter.OnItemCheckListener() {
                    @Override
                    public void onChecked(int position) {
                        toShowFragment(position);
                    }
                });
                recyclerView.setAdapter(mainCategoryTabRecyclerVIewAdapter);
                // Shows the content for the first entry, matching the checked position 0; this
                // needs the list to hold at least one entry.
                toShowFragment(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown; the tab list stays without an adapter.
                ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are taken from VolleyHelper each time Volley asks for them, using this
                // fragment's current Context.
                return VolleyHelper.getHeaders(getContext());
            }
        };

        SingleRequestQueue.getRequestQueue(getContext()).add(stringRequest);
    }

    /**
     * Maps the entry's type string to an index, then picks the fragment. For example "entry_brand"
     * gives 1: the brand list is created and added the first time and only shown afterwards. An
     * unknown type leaves index at -1, so no case runs and the transaction only hides everything,
     * leaving the container blank.
     */
    private void toShowFragment(int position) {
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Hiding first, in the same transaction, makes the chosen fragment the only visible child
        // once committed.
        hideAllFragment(ft);
        int index = -1;
        switch (list.get(position).getType()) {
            case "entry_block":
                index = 0;
                break;
            case "entry_brand":
                index = 1;
                break;
            case "entry_icon":
                index = 2;
                break;
            case "entry_discount":
                index = 3;
                break;
        }
        switch (index) {
            case 0:
                // A new fragment is created for each selected block entry
                if (carefullyChosenFragment != null) ft.remove(carefullyChosenFragment);
                // Built from the selected entry, and the old instance has just been removed, so
                // the container never holds two of these.
                carefullyChosenFragment = CarefullyChosenFragment.newInstance(list.get(position));
                ft.add(R.id.fl_main_category_content, carefullyChosenFragment);
                break;
            case 1:
                // The brand list is created once and then only shown, so it keeps its state across
                // tab switches.
                if (brandListFragment == null) {
                    brandListFragment = new BrandListFragment(null, true);
                    ft.add(R.id.fl_main_category_content, brandListFragment);
                } else {
                    ft.show(brandListFragment);
                }
                break;
            case 2:
                // Entries of type "entry_icon" are handled like block entries: the old fragment is
                // removed and a new one built for the selected entry.
                if (categoryNewFragment != null) ft.remove(categoryNewFragment);
                categoryNewFragment = CategoryNewFragment.newInstance(list.get(position));
                ft.add(R.id.fl_main_category_content, categoryNewFragment);
                break;
            case 3:
                // The discount fragment, like the brand list, is created once and then reused by
                // showing it.
                if (discountFragment == null) {
                    discountFragment = new DiscountFragment(null);
                    ft.add(R.id.fl_main_category_content, discountFragment);
                } else {
                    ft.show(discountFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, as when a response arrives late, without an IllegalStateException; such a change
        // may not survive a state restore.
        ft.commitAllowingStateLoss();

    }


    /**
     * The body is empty, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Adds a hide for each child fragment that exists to the caller's transaction; the caller
     * still has to commit it.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (carefullyChosenFragment != null) {
            transaction.hide(carefullyChosenFragment);
        }
        if (brandListFragment != null) {
            transaction.hide(brandListFragment);
        }
        if (categoryNewFragment != null) {
            transaction.hide(categoryNewFragment);
        }
        if (discountFragment != null) {
            transaction.hide(discountFragment);
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name; getIdentifier returns 0 when it
     * is not found, and the result then stays 0.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        view_status_height = view.findViewById(R.id.view_status_height);
        int statusBarHeight = getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = view_status_height.getLayoutParams();
        // The params object is changed in place before the view is first laid out, so the spacer
        // takes the status bar's height; a height of 0 collapses it.
        layoutParams.height = statusBarHeight;
        ll_search = view.findViewById(R.id.ll_search);
    }


    /**
     * The search callbacks are passed on as the activity's bottom bar being hidden or shown.
     */
    @Override
    public void setSearchGone() {
        mainActivity.setBottomGone();
    }

    @Override
    public void setSearchVisible() {
        mainActivity.setBottomVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void slideToAuction() {

    }

    @Override
    public void slideToDigital() {

    }

    @Override
    public void slideToDiscount() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, not only ones tied to this fragment,
        // before unregistering.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }
}
