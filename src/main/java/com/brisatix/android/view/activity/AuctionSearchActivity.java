/*
 * Builds the auction search screen, which has a search box, a hot-word tag list and a
 * recommendation list fetched over Volley, plus a tag list of past searches stored as JSON in
 * local preferences under "SearchAuctionHistory". Typing and pressing search, tapping a hot word
 * and tapping a history tag all lead into toSearch. toSearch rewrites the stored history, redraws
 * the history tags through initSearchHistory and opens AuctionSubdivisionActivity with the
 * keyword. onCreate runs initView first because initData, initSearchHistory and initLisenter all
 * write to the views it looks up.
 */
package com.brisatix.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.SearchMallRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.HotWordsBean;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.bean.SearchHistoryBean;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuctionSearchActivity extends AppCompatActivity {


    /**
     * Identifies the handler's queued search messages; every search path removes any queued
     * message with this value so the handler cannot fire a second search after one has already
     * started.
     */
    private int MSG_SEARCH = 1;
    private LinearLayout ll_search_history;
    private LinearLayout ll_search_hot;
    private LinearLayout ll_more_recommend;
    private ImageView iv_shutdown;
    private ImageView iv_search;
    private EditText et_search;
    private ImageView iv_delete;
    private RecyclerView recycler_search_mall;
    private TagFlowLayout tagFlowLayout_searchHistory;
    private TagFlowLayout tagFlowLayout_hot_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_search);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        //初始化控件
        initView();
        //加载数据
        initData();
        //更新历史纪录
        initSearchHistory();
        //监听事件
        initLisenter();
    }

    /**
     * Starts two independent GET requests, both filtered by category=auction_mall and sending the
     * headers from VolleyHelper. Their responses can arrive in either order, and each callback
     * changes only its own section of the screen.
     */
    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);

        /**
         * 获取热门搜索data
         */
        StringRequest stringRequestHotWords = new StringRequest(Request.Method.GET, API.Hot_Words+"?category=auction_mall", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                HotWordsBean hotWordsBean = new Gson().fromJson(s, HotWordsBean.class);
                final List<String> hot_words = hotWordsBean.getHot_words();
                // An empty word list hides the hot section and still swaps in an adapter over that
                // empty list, so the tag layout holds no tags.
                if (hot_words.isEmpty()) {
                    //为空
                    ll_search_hot.setVisibility(View.GONE);
                    tagFlowLayout_hot_search.setAdapter(new TagAdapter<String>(hot_words) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            return null;
                        }
                    });
                } else {
                    //不为空
                    ll_search_hot.setVisibility(View.VISIBLE);
                    // Each hot tag inflates the same item layout the history tags use and shows
                    // the word at its position.
                    tagFlowLayout_hot_search.setAdapter(new TagAdapter<String>(hot_words) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            View view = LayoutInflater.from(AuctionSearchActivity.this).inflate(R.layout.item_recycler_search_product_history, null);
                            TextView textView = view.findViewById(R.id.tv_search_history_name);
                            textView.setText(hot_words.get(position));
                            return view;
                        }
                    });
                    // Tapping a hot word puts it in the box with the cursor at its end, then runs
                    // the same search as pressing the search key.
                    tagFlowLayout_hot_search.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            et_search.setText(hot_words.get(position));
                            et_search.setSelection(et_search.length());
                            toSearch(hot_words.get(position));
                            // Drops any queued MSG_SEARCH so the handler does not start another
                            // search after this one.
                            if (handler.hasMessages(MSG_SEARCH)) {
                                handler.removeMessages(MSG_SEARCH);
                            }
                            return false;
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the hot section is hidden and the tag layout keeps whatever adapter
                // it had before.
                ll_search_hot.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(AuctionSearchActivity.this);
            }
        };
        /**
         * 获取更多推荐列表
         */
        StringRequest stringRequestSearchMall = new StringRequest(Request.Method.GET, API.product_Search_Mall+"?category=auction_mall", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MallBean mallBean = new Gson().fromJson(s, MallBean.class);
                List<MallBean.BlocksBean> blocks = mallBean.getBlocks();
                // The recommendation section is shown only when at least one block arrives; with
                // no blocks, or on error, its visibility is left unchanged.
                if (blocks != null && blocks.size() > 0) {
                    ll_more_recommend.setVisibility(View.VISIBLE);
                    SearchMallRecyclerViewAdapter searchMallRecyclerViewAdapter = new SearchMallRecyclerViewAdapter(AuctionSearchActivity.this, blocks, null);
                    recycler_search_mall.setAdapter(searchMallRecyclerViewAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(AuctionSearchActivity.this);
            }
        };
        // Volley delivers both listeners on the main thread, so they cannot run until onCreate has
        // finished and every view field is set.
        requestQueue.add(stringRequestHotWords);
        requestQueue.add(stringRequestSearchMall);
    }

    /**
     * Reads the stored history JSON and rebuilds the history tags from it. toSearch and the clear
     * button call it again after changing storage, so the tags follow what was last written.
     */
    private void initSearchHistory() {
        String productSearchHistory = SPCacheUtils.getString(this, "SearchAuctionHistory", "");
        // An empty string means there is no history: the section is hidden and an adapter over an
        // empty list replaces any tags shown before a clear.
        if (productSearchHistory.equals("")) {
            final List<SearchHistoryBean.SearchNameBean> searchName = new ArrayList<>();
            tagFlowLayout_searchHistory.setAdapter(new TagAdapter<SearchHistoryBean.SearchNameBean>(searchName) {
                @Override
                public View getView(FlowLayout parent, int position, SearchHistoryBean.SearchNameBean searchNameBean) {
                    return null;
                }
            });
            ll_search_history.setVisibility(View.GONE);
        } else {
            //搜索历史不为空
            ll_search_history.setVisibility(View.VISIBLE);
            // The stored value is a SearchHistoryBean holding SearchNameBean entries, least
            // recently searched first, because toSearch appends each keyword at the end.
            SearchHistoryBean searchHistoryBean = new Gson().fromJson(productSearchHistory, SearchHistoryBean.class);
            final List<SearchHistoryBean.SearchNameBean> searchName = searchHistoryBean.getSearchName();
            tagFlowLayout_searchHistory.setAdapter(new TagAdapter<SearchHistoryBean.SearchNameBean>(searchName) {
                @Override
                public View getView(FlowLayout parent, int position, SearchHistoryBean.SearchNameBean searchNameBean) {
                    View view = LayoutInflater.from(AuctionSearchActivity.this).inflate(R.layout.item_recycler_search_product_history, null);
                    TextView textView = view.findViewById(R.id.tv_search_history_name);
                    textView.setText(searchName.get(position).getName());
                    return view;
                }
            });
            // A history tag works like a hot word: it fills the box, searches, and cancels any
            // queued search message.
            tagFlowLayout_searchHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    et_search.setText(searchName.get(position).getName());
                    et_search.setSelection(et_search.length());
                    toSearch(searchName.get(position).getName());
                    if (handler.hasMessages(MSG_SEARCH)) {
                        handler.removeMessages(MSG_SEARCH);
                    }
                    return false;
                }
            });
        }
    }

    private void initLisenter() {
        iv_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so closing uses these custom animations; the back key does
                // the same.
                overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts either the keyboard's search action or a hardware Enter key; any other
                // action returns false so the system handles it.
                if ((i == EditorInfo.IME_ACTION_SEARCH) || (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // A hardware Enter press sends a down event and an up event. Consuming the
                    // non-down event without searching makes one press start one search.
                    if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (handler.hasMessages(MSG_SEARCH)) {
                        handler.removeMessages(MSG_SEARCH);
                    }
                    // Blank input such as "   " trims to length 0 and starts no search; returning
                    // false leaves the action to the system.
                    if (et_search.getText().toString().trim().length() == 0) {
                        return false;
                    }

                    toSearch(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing writes an empty string rather than removing the key; initSearchHistory
                // reads that as no history and hides the section.
                SPCacheUtils.putString(AuctionSearchActivity.this, "SearchAuctionHistory", "");
                initSearchHistory();
            }
        });
    }

    /**
     * Keyword the handler passes to toSearch; it is separate from toSearch's parameter of the same
     * name.
     */
    private String trim = "";
    /**
     * 收到消息时按 trim 搜索
     */
    private Handler handler = new Handler() {
        // Built with the no-argument constructor, so it is bound to the looper of the thread that
        // creates the activity, and handleMessage runs there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toSearch(trim);
        }
    };

    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        // Hides the soft keyboard only when the input method is active and a focused view has a
        // window token; if any of these is missing it does nothing. HIDE_NOT_ALWAYS leaves the
        // keyboard up if the user explicitly opened it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Logs the keyword, hides the keyboard, moves the keyword to the end of the stored history,
     * redraws the tags, then opens the results screen.
     */
    private void toSearch(final String trim) {
        AliLogUtils.asyncUploadLog(AuctionSearchActivity.this, "搜索", "在拍卖搜索关键词：" + trim);

        hintKbTwo();
        //本地获取用户搜索过的关键字
        String productSearchHistory = SPCacheUtils.getString(this, "SearchAuctionHistory", "");
        SearchHistoryBean searchHistoryBean;
        List<SearchHistoryBean.SearchNameBean> searchName;
        // On the first search there is no stored JSON, so a fresh bean and an empty list are
        // built.
        if (productSearchHistory.equals("")) {
            //第一次搜索的时候
            searchHistoryBean = new SearchHistoryBean();
            searchName = new ArrayList<>();
        } else {
            //以前搜索过
            searchHistoryBean = new Gson().fromJson(productSearchHistory, SearchHistoryBean.class);
            searchName = searchHistoryBean.getSearchName();
            // Removes an earlier entry with the same name so a repeated keyword moves to the end.
            // For example, history [a, b, c] searched with b drops b at index 1, giving [a, c],
            // and the append below gives [a, c, b].
            for (int i = 0; i < searchName.size(); i++) {
                if (searchName.get(i).getName().equals(trim)) {
                    searchName.remove(i);
                }
            }
        }
        SearchHistoryBean.SearchNameBean searchNameBean = new SearchHistoryBean.SearchNameBean();
        searchNameBean.setName(trim);
        searchName.add(searchNameBean);
        searchHistoryBean.setSearchName(searchName);
        // The whole bean is serialized and overwrites the previous stored value.
        SPCacheUtils.putString(AuctionSearchActivity.this, "SearchAuctionHistory", new Gson().toJson(searchHistoryBean));

        // Redrawn here so the history is already current when the user comes back from the results
        // screen.
        initSearchHistory();

        // This screen is not finished, so back from the results returns here.
        Intent intent = new Intent(AuctionSearchActivity.this, AuctionSubdivisionActivity.class);
        intent.putExtra("title", "搜索结果");
        intent.putExtra("keyword", trim);
        startActivity(intent);
    }


    private void initView() {
        ll_search_history = findViewById(R.id.ll_search_history);
        ll_search_hot = findViewById(R.id.ll_search_hot);
        ll_more_recommend = findViewById(R.id.ll_more_recommend);
        iv_shutdown = findViewById(R.id.iv_shutdown);
        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        recycler_search_mall = findViewById(R.id.recycler_search_mall);
        // The recommendation list gets its layout manager now because its adapter is only set
        // later, in the response callback.
        recycler_search_mall.setLayoutManager(new LinearLayoutManager(AuctionSearchActivity.this));
        tagFlowLayout_searchHistory = findViewById(R.id.tagFlowLayout_searchHistory);
        tagFlowLayout_hot_search = findViewById(R.id.tagFlowLayout_hot_search);

        // Focus goes to the search box at start so typing can begin at once.
        if (et_search != null) {
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled: it cancels any queued search and
        // closes with the same animations as the close button. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (handler.hasMessages(MSG_SEARCH)) {
                handler.removeMessages(MSG_SEARCH);
            }
            finish();
            overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's visibility to MobclickAgent; onPause pairs with it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
