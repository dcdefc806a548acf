/*
 * A bottom dialog that walks the user through a four-level area pick (province, city, district,
 * street), loading each level's list with a GET request that carries the adcode of the area picked
 * one level up. Four RecyclerViews share one space and only one is visible at a time, slid in from
 * a side; a tab strip shows the names picked so far plus a nameless placeholder tab for the level
 * being chosen. The fields province_area to street_area hold the current path, and picking at one
 * level clears the levels below it. A pick that ends the path calls confirmAddress, which hands
 * the deepest filled path to the listener and dismisses the dialog. setOnShareClickListener has to
 * be called before the user can confirm, because confirmAddress calls the listener without a null
 * check.
 */
package com.brisatix.android.custom.selectDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.SelectAreasListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AreaListBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SelectAreaNewDialog extends Dialog {
    /**
     * One list per level, all in the same area; toLeftAnimation and toRightAnimation leave only
     * one of them visible.
     */
    private RecyclerView recycler_province;
    private RecyclerView recycler_city;
    private RecyclerView recycler_district;
    private RecyclerView recycler_street;
    private MagicIndicator magic_indicator;
    private RelativeLayout rl_anim;
    private ImageView iv_anim_wait;

    /**
     * Stays null until the province request succeeds, and initData uses that null to decide
     * whether to load. The lower-level lists start empty so the error fallbacks always have a list
     * to show.
     */
    private List<AreaListBean.AreasBean> province_areas;
    private List<AreaListBean.AreasBean> city_areas = new ArrayList<>();
    private List<AreaListBean.AreasBean> district_areas = new ArrayList<>();
    private List<AreaListBean.AreasBean> street_areas = new ArrayList<>();

    /**
     * Tab entries in level order: each picked area, then at most one nameless AreasBean that
     * getTitleView draws as a bold prompt.
     */
    private List<AreaListBean.AreasBean> areas_title = new ArrayList<>();

    private AreaListBean.AreasBean province_area;
    private AreaListBean.AreasBean city_area;
    private AreaListBean.AreasBean district_area;
    private AreaListBean.AreasBean street_area;

    /**
     * Moves the indicator's selected tab through handlePageSelected; it is attached to
     * magic_indicator in setNavigatorData.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    private CommonNavigator commonNavigator;

    /**
     * Index, from 0 to 3, of the list now shown; selectPosition compares it with a tapped tab to
     * pick the slide direction.
     */
    private int position = 0;
    private Activity activity;
    private OnShareClickListener shareClickListener;

    /**
     * The activity is kept for requests, headers, toasts and resources.
     */
    public SelectAreaNewDialog(Activity context) {
        super(context, R.style.MyCustomBottomDialog);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is pinned to the bottom at full width before initView, and initView starts
        // the first request.
        setContentView(R.layout.bottom_dialog_select_area);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_animation);
        initView();
        setCanceledOnTouchOutside(true);
    }

    public void initView() {
        RelativeLayout rl_close = findViewById(R.id.rl_close);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        magic_indicator = findViewById(R.id.magic_indicator);
        recycler_province = findViewById(R.id.recycler_province);
        recycler_province.setLayoutManager(new LinearLayoutManager(activity));
        recycler_city = findViewById(R.id.recycler_city);
        recycler_city.setLayoutManager(new LinearLayoutManager(activity));
        recycler_district = findViewById(R.id.recycler_district);
        recycler_district.setLayoutManager(new LinearLayoutManager(activity));
        recycler_street = findViewById(R.id.recycler_street);
        recycler_street.setLayoutManager(new LinearLayoutManager(activity));
        rl_anim = findViewById(R.id.rl_anim);
        iv_anim_wait = findViewById(R.id.iv_anim_wait);
        // The cast requires the image's drawable to be an AnimationDrawable; the overlay rl_anim
        // stays visible with this animation until the province request answers.
        AnimationDrawable rocketAnimation = (AnimationDrawable) iv_anim_wait.getDrawable();
        rocketAnimation.start();
        initData();
    }


    private void initData() {
        if (activity != null) {
            // Loading stops when there is no activity, or when it is both finishing and destroyed.
            if (activity.isFinishing() && activity.isDestroyed()) {
                return;
            }
        } else {
            return;
        }
        // A loaded province list is never fetched again.
        if (province_areas != null) {
            return;
        }
        // The placeholder is added before the navigator is built, so the strip shows one prompt
        // tab while provinces load.
        areas_title.add(new AreaListBean.AreasBean());
        setNavigatorData();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Area_List + "?level=province", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The overlay is hidden on both success and failure. On failure province_areas
                // stays null and no adapter is set.
                rl_anim.setVisibility(View.GONE);
                Gson gson = new Gson();
                final AreaListBean areaListBean = gson.fromJson(response, AreaListBean.class);
                province_areas = areaListBean.getAreas();
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_anim.setVisibility(View.GONE);
                ToastUtils.showToast(activity, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this dialog takes its headers from the same helper.
                return VolleyHelper.getHeaders(activity);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Which callback fires is up to the adapter. toClick opens the next level, and toEnd takes the
     * province as the full answer.
     */
    private void setData() {
        SelectAreasListRecyclerViewAdapter recyclerViewAdapter = new SelectAreasListRecyclerViewAdapter(activity, province_areas);
        recyclerViewAdapter.setOnClickListener(new SelectAreasListRecyclerViewAdapter.OnClickListener() {
            @Override
            public void toClick(int position, AreaListBean.AreasBean areasBean) {
                // selectProvince sets province_area first, and the clearing after it empties only
                // the lower levels.
                selectProvince(position, areasBean);
                city_area = null;
                district_area = null;
                street_area = null;
            }

            @Override
            public void toEnd(AreaListBean.AreasBean area) {
                province_area = area;
                district_area = null;
                street_area = null;
                city_area = null;
                // With no next level the strip shows just the province and no placeholder.
                areas_title.clear();
                areas_title.add(province_area);
                commonNavigator.notifyDataSetChanged();
                confirmAddress();
            }
        });
        recycler_province.setAdapter(recyclerViewAdapter);
    }

    /**
     * The parameter shadows the field, so the shown-list index is written through this.position.
     */
    private void selectProvince(int position, AreaListBean.AreasBean areasBean) {
        rl_anim.setVisibility(View.VISIBLE);
        this.position = 1;
        toLeftAnimation(recycler_city, recycler_province);
        province_area = areasBean;
        areas_title.clear();
        areas_title.add(province_area);
        // The tabs become [province, placeholder], and tab 1 is selected to match the city list
        // slid in above.
        areas_title.add(new AreaListBean.AreasBean());
        commonNavigator.notifyDataSetChanged();
        mFragmentContainerHelper.handlePageSelected(1);
        /** city**/
        city_areas.clear();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
        // The picked province's adcode becomes parent_adcode, so only its cities are returned.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Area_List + "?level=city&parent_adcode=" + areasBean.getAdcode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                rl_anim.setVisibility(View.GONE);
                Gson gson = new Gson();
                final AreaListBean areaListBean = gson.fromJson(response, AreaListBean.class);
                city_areas = areaListBean.getAreas();
                SelectAreasListRecyclerViewAdapter recyclerViewAdapter = new SelectAreasListRecyclerViewAdapter(activity, city_areas);
                recyclerViewAdapter.setOnClickListener(new SelectAreasListRecyclerViewAdapter.OnClickListener() {
                    @Override
                    public void toClick(int position, AreaListBean.AreasBean areasBean) {
                        // The clearing runs after selectCity, so city_area, which selectCity sets,
                        // survives it.
                        selectCity(position, areasBean);
                        district_area = null;
                        street_area = null;
                    }

                    @Override
                    public void toEnd(AreaListBean.AreasBean area) {
                        // The city path is confirmed without rebuilding the tabs, because the
                        // dialog is dismissed at once.
                        city_area = area;
                        district_area = null;
                        street_area = null;
                        confirmAddress();
                    }
                });
                recycler_city.setAdapter(recyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_anim.setVisibility(View.GONE);
                ToastUtils.showToast(activity, ErrorUtils.getErrorMessage(error));
                // On failure the city list shows the emptied list with no click listener, so
                // nothing on it can be picked.
                SelectAreasListRecyclerViewAdapter adapter = new SelectAreasListRecyclerViewAdapter(activity, city_areas);
                recycler_city.setAdapter(adapter);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(activity);
            }
        };
        requestQueue.add(stringRequest);
    }

    private void selectCity(int position, AreaListBean.AreasBean areasBean) {
        rl_anim.setVisibility(View.VISIBLE);
        this.position = 2;
        toLeftAnimation(recycler_district, recycler_city);
        city_area = areasBean;
        areas_title.clear();
        areas_title.add(province_area);
        areas_title.add(city_area);
        // The tabs become [province, city, placeholder]. province_area is still the one set by
        // selectProvince, because a new province pick would have rebuilt the tabs.
        areas_title.add(new AreaListBean.AreasBean());
        commonNavigator.notifyDataSetChanged();
        mFragmentContainerHelper.handlePageSelected(2);
        /** district**/
        district_areas.clear();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Area_List + "?level=district&parent_adcode=" + areasBean.getAdcode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                rl_anim.setVisibility(View.GONE);
                Gson gson = new Gson();
                final AreaListBean areaListBean = gson.fromJson(response, AreaListBean.class);
                district_areas = areaListBean.getAreas();
                SelectAreasListRecyclerViewAdapter recyclerViewAdapter = new SelectAreasListRecyclerViewAdapter(activity, district_areas);
                recyclerViewAdapter.setOnClickListener(new SelectAreasListRecyclerViewAdapter.OnClickListener() {
                    @Override
                    public void toClick(int position, AreaListBean.AreasBean areasBean) {
                        selectDistrict(position, areasBean);
                        street_area = null;
                    }

                    // district_area is set and street_area stays null, so confirmAddress reports
                    // province, city and district.
                    @Override
                    public void toEnd(AreaListBean.AreasBean area) {
                        district_area = area;
                        confirmAddress();
                    }
                });
                recycler_district.setAdapter(recyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_anim.setVisibility(View.GONE);
                ToastUtils.showToast(activity, ErrorUtils.getErrorMessage(error));
                SelectAreasListRecyclerViewAdapter adapter = new SelectAreasListRecyclerViewAdapter(activity, district_areas);
                recycler_district.setAdapter(adapter);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(activity);
            }
        };
        requestQueue.add(stringRequest);
    }

    private void selectDistrict(int position, AreaListBean.AreasBean areasBean) {
        rl_anim.setVisibility(View.VISIBLE);
        this.position = 3;
        // The street list slides in and tab 3 becomes the placeholder, giving four tabs, which is
        // the most the strip ever holds.
        toLeftAnimation(recycler_street, recycler_district);
        district_area = areasBean;
        areas_title.clear();
        areas_title.add(province_area);
        areas_title.add(city_area);
        areas_title.add(district_area);
        areas_title.add(new AreaListBean.AreasBean());
        commonNavigator.notifyDataSetChanged();
        mFragmentContainerHelper.handlePageSelected(3);
        /** street**/
        street_areas.clear();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Area_List + "?level=street&parent_adcode=" + areasBean.getAdcode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                rl_anim.setVisibility(View.GONE);
                Gson gson = new Gson();
                final AreaListBean areaListBean = gson.fromJson(response, AreaListBean.class);
                street_areas = areaListBean.getAreas();
                // A built-in first row lets the user stop at district level. It has adcode "-1"
                // and no next level, and it still lands in street_area, so the listener gets it as
                // the street.
                AreaListBean.AreasBean area = new AreaListBean.AreasBean();
                area.setAdcode("-1");
                area.setName("暂不选择");
                area.setIs_exist_next_level(false);
                area.setLevel("street");
                // Inserting at index 0 requires the parsed list to be mutable, which holds for the
                // ArrayList that Gson builds for a List field.
                street_areas.add(0, area);
                SelectAreasListRecyclerViewAdapter recyclerViewAdapter = new SelectAreasListRecyclerViewAdapter(activity, street_areas);
                recyclerViewAdapter.setOnClickListener(new SelectAreasListRecyclerViewAdapter.OnClickListener() {
                    @Override
                    public void toClick(int position, AreaListBean.AreasBean areasBean) {
                        // Street is the last level, so a plain click also ends the pick. The tabs
                        // are not updated because the dialog closes right away.
                        street_area = areasBean;
                        confirmAddress();
                    }

                    @Override
                    public void toEnd(AreaListBean.AreasBean area) {
                        street_area = area;
                        // The tabs end as the full four-level path with no placeholder.
                        areas_title.clear();
                        areas_title.add(province_area);
                        areas_title.add(city_area);
                        areas_title.add(district_area);
                        areas_title.add(street_area);
                        commonNavigator.notifyDataSetChanged();
                        confirmAddress();
                    }
                });
                recycler_street.setAdapter(recyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            // On failure the street list falls back to the emptied list.
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_anim.setVisibility(View.GONE);
                ToastUtils.showToast(activity, ErrorUtils.getErrorMessage(error));
                SelectAreasListRecyclerViewAdapter adapter = new SelectAreasListRecyclerViewAdapter(activity, street_areas);
                recycler_street.setAdapter(adapter);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(activity);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The checks run from the deepest level up, and the first non-null one decides what is passed,
     * with deeper levels as null. For example, with province and city set and district and street
     * null, the listener gets (province, city, null, null). With all four null nothing is called
     * and the dialog stays open.
     */
    private void confirmAddress() {
        if (street_area != null) {
            shareClickListener.toConfirmAddress(province_area, city_area, district_area, street_area);
            dismiss();
            return;
        }
        if (district_area != null) {
            shareClickListener.toConfirmAddress(province_area, city_area, district_area, null);
            dismiss();
            return;
        }
        if (city_area != null) {
            shareClickListener.toConfirmAddress(province_area, city_area, null, null);
            dismiss();
            return;
        }
        if (province_area != null) {
            shareClickListener.toConfirmAddress(province_area, null, null, null);
            dismiss();
            return;
        }

    }

    /**
     * Slides show in from the right, starting one width to the right and ending at 0, and slides
     * hide out to the left over 240 ms. Hidden lists are made INVISIBLE, not GONE, so they stay
     * laid out and getWidth() gives a real offset.
     */
    private void toLeftAnimation(RecyclerView show, RecyclerView hide) {
        recycler_street.setVisibility(View.INVISIBLE);
        recycler_district.setVisibility(View.INVISIBLE);
        recycler_province.setVisibility(View.INVISIBLE);
        recycler_city.setVisibility(View.INVISIBLE);
        show.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(show.getWidth(), 0, 0, 0);
        translateAnimation1.setDuration(240);
        translateAnimation1.setRepeatCount(0);
        show.setAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation1);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -hide.getWidth(), 0, 0);
        translateAnimation.setDuration(240);
        translateAnimation.setRepeatCount(0);
        hide.setAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.start();
        // hide becomes invisible at once, while its animation set above still plays, so it slides
        // out as it leaves.
        hide.setVisibility(View.INVISIBLE);
    }

    /**
     * The mirror of toLeftAnimation: show enters from one width to the left and hide leaves toward
     * the right. It is used when the user goes back to a shallower level.
     */
    private void toRightAnimation(RecyclerView show, RecyclerView hide) {
        recycler_street.setVisibility(View.INVISIBLE);
        recycler_district.setVisibility(View.INVISIBLE);
        recycler_province.setVisibility(View.INVISIBLE);
        recycler_city.setVisibility(View.INVISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        show.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(-show.getWidth(), 0, 0, 0);
        translateAnimation1.setDuration(240);
        translateAnimation1.setRepeatCount(0);
        show.setAnimation(translateAnimation1);
        hide.setVisibility(View.INVISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, hide.getWidth(), 0, 0);
        translateAnimation.setDuration(240);
        translateAnimation.setRepeatCount(0);
        hide.setAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation1);
        animationSet.start();
    }

    /**
     * The tab count always equals areas_title.size(), so callers only change areas_title and call
     * notifyDataSetChanged. This must run before any select method, because those use
     * commonNavigator, and initData calls it before the first request.
     */
    private void setNavigatorData() {
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return areas_title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(R.color.colorBlack));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(R.color.colorBlack));
                simplePagerTitleView.setTextSize(12);
                // A nameless entry is the placeholder for the level still being picked; named
                // entries use normal weight.
                if (areas_title.get(index).getName() == null) {
                    simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    simplePagerTitleView.setText("请选择");
                } else {
                    simplePagerTitleView.setTypeface(Typeface.DEFAULT);
                    simplePagerTitleView.setText(areas_title.get(index).getName());
                }
                // A tab tap moves the indicator and slides to that level's list without a new
                // request, so the list keeps the adapter it got earlier.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragmentContainerHelper.handlePageSelected(index);
                        selectPosition(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(6);
                indicator.setColors(Color.BLACK);
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(magic_indicator);
    }

    /**
     * A tab to the left of the shown list slides right, and a tab to the right slides left.
     * Tapping the shown tab matches no inner case and animates nothing. For example, with district
     * shown (position 2), tapping tab 0 runs toRightAnimation(province, district) and then sets
     * position to 0.
     */
    private void selectPosition(int index) {
        switch (index) {
            case 0:
                switch (position) {
                    case 1:
                        toRightAnimation(recycler_province, recycler_city);
                        break;
                    case 2:
                        toRightAnimation(recycler_province, recycler_district);
                        break;
                    case 3:
                        toRightAnimation(recycler_province, recycler_street);
                        break;
                }
                break;
            case 1:
                switch (position) {
                    case 0:
                        toLeftAnimation(recycler_city, recycler_province);
                        break;
                    case 2:
                        toRightAnimation(recycler_city, recycler_district);
                        break;
                    case 3:
                        toRightAnimation(recycler_city, recycler_street);
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 0:
                        toLeftAnimation(recycler_district, recycler_province);
                        break;
                    case 1:
                        toLeftAnimation(recycler_district, recycler_city);
                        break;
                    case 3:
                        toRightAnimation(recycler_district, recycler_street);
                        break;
                }
                break;
            case 3:
                switch (position) {
                    case 0:
                        toLeftAnimation(recycler_street, recycler_province);
                        break;
                    case 1:
                        toLeftAnimation(recycler_street, recycler_city);
                        break;
                    case 2:
                        toLeftAnimation(recycler_street, recycler_district);
                        break;
                }
                break;
        }
        // Updated even when no animation ran, so the next tap compares against the tapped tab.
        position = index;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.shareClickListener = onShareClickListener;
    }

    public interface OnShareClickListener {
        /**
         * Levels below the deepest picked one are passed as null.
         */
        void toConfirmAddress(AreaListBean.AreasBean province_area, AreaListBean.AreasBean city_area, AreaListBean.AreasBean district_area, AreaListBean.AreasBean street_area);
    }
}
