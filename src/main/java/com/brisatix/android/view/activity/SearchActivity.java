/*
 * Runs the search screen: it binds the views, shows the saved search history from a preferences
 * string, and fetches hot keywords and a mall recommendation list through a shared Volley queue.
 * There are three ways to search: the keyboard search or Enter action, a tap on a history tag, and
 * a tap on a hot-word tag. All three end in toSearch, which logs the keyword, hides the keyboard,
 * moves the keyword to the end of the stored history, redraws the history tags and opens
 * SubdivisionActivity. The history is Gson JSON stored under the "SearchHistory" key, and an empty
 * string means there is no history.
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

/**
 * @desc 搜索页面
 */
public class SearchActivity extends AppCompatActivity {
    private ImageView iv_shutdown;
    private ImageView iv_search;
    private EditText et_search;
    private ImageView iv_delete;
    private RecyclerView recycler_search_mall;
    private TagFlowLayout tagFlowLayout_searchHistory;
    private TagFlowLayout tagFlowLayout_hot_search;
    private LinearLayout ll_search_history;
    private LinearLayout ll_search_hot;
    private LinearLayout ll_more_recommend;

    /**
     * The what code the handler is treated as holding; every search path removes queued messages
     * with this code so the handler does not run toSearch a second time.
     */
    private int MSG_SEARCH = 1;
    /**
     * The keyword the handler passes to toSearch when it handles a message.
     */
    private String trim = "";

    /**
     * Uses the Looper of the thread that creates the activity, which is the main thread. Every
     * message it receives, whatever its what code, runs toSearch with trim.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toSearch(trim);
        }
    };

    /**
     * initView must run first, because initSearchHistory, initData and initLisenter all
     * dereference the views it binds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        //初始化搜索历史记录
        initSearchHistory();
        initData();
        initLisenter();
    }

    /**
     * Queues two independent GET requests on the shared queue, so their responses can arrive in
     * either order. Each request supplies its headers through VolleyHelper.getHeaders.
     */
    private void initData() {
        //请求热门关键词
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest wordsRequest = new StringRequest(Request.Method.GET, API.Hot_Words,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HotWordsBean hotWordsBean = new Gson().fromJson(response, HotWordsBean.class);
                        List<String> hot_words = hotWordsBean.getHot_words();
                        // An empty hot-word list hides the section and installs an adapter with no
                        // tags, which replaces any tags shown earlier.
                        if (hot_words.isEmpty()) {
                            ll_search_hot.setVisibility(View.GONE);
                            tagFlowLayout_hot_search.setAdapter(new TagAdapter<String>(hot_words) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    return null;
                                }
                            });
                        } else {
                            ll_search_hot.setVisibility(View.VISIBLE);
                            tagFlowLayout_hot_search.setAdapter(new TagAdapter<String>(hot_words) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    // Hot words reuse the history tag layout, so both tag clouds
                                    // look the same.
                                    View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_recycler_search_product_history, null);
                                    TextView tv_search_history_name = (TextView) v.findViewById(R.id.tv_search_history_name);
                                    tv_search_history_name.setText(hot_words.get(position));
                                    return v;
                                }
                            });
                            tagFlowLayout_hot_search.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    // Fills the box and puts the cursor at its end, so the field
                                    // shows the keyword that is being searched.
                                    et_search.setText(hot_words.get(position));
                                    et_search.setSelection(et_search.length());
                                    toSearch(hot_words.get(position));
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
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the hot-word section; the history section is
                // unaffected.
                ll_search_hot.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SearchActivity.this);
            }
        };

        //获取商城推荐列表
        StringRequest mallRequest = new StringRequest(Request.Method.GET, API.product_Search_Mall,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MallBean mallBean = new Gson().fromJson(response, MallBean.class);
                        List<MallBean.BlocksBean> blocks = mallBean.getBlocks();
                        // The recommendation section becomes visible only when at least one block
                        // arrives. A failed request leaves it as the layout set it.
                        if (blocks != null && blocks.size() > 0) {
                            ll_more_recommend.setVisibility(View.VISIBLE);
                            SearchMallRecyclerViewAdapter searchMallRecyclerViewAdapter = new SearchMallRecyclerViewAdapter(SearchActivity.this, blocks, null);
                            recycler_search_mall.setAdapter(searchMallRecyclerViewAdapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SearchActivity.this);
            }
        };
        requestQueue.add(wordsRequest);
        requestQueue.add(mallRequest);
    }

    /**
     * 初始化搜索历史记录
     */
    private void initSearchHistory() {
        // Rebuilds the history cloud from preferences on every call. It runs at start, after each
        // search and after clearing, so the tags always match the stored JSON.
        String search_history = SPCacheUtils.getString(this, "SearchHistory", "");
        // The empty string is the no-history value written by the delete button. An empty adapter
        // clears the old tags before the section is hidden.
        if (search_history.equals("")) {
            List<String> searchName = new ArrayList<>();
            tagFlowLayout_searchHistory.setAdapter(new TagAdapter<String>(searchName) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return null;
                }
            });
            ll_search_history.setVisibility(View.GONE);
        } else {
            ll_search_history.setVisibility(View.VISIBLE);
            SearchHistoryBean historyBean = new Gson().fromJson(search_history, SearchHistoryBean.class);
            // Tags appear in stored order, oldest first, because toSearch appends each new keyword
            // at the end.
            List<SearchHistoryBean.SearchNameBean> searchName = historyBean.getSearchName();

            tagFlowLayout_searchHistory.setAdapter(new TagAdapter<SearchHistoryBean.SearchNameBean>(searchName) {
                @Override
                public View getView(FlowLayout parent, int position, SearchHistoryBean.SearchNameBean product) {
                    View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_recycler_search_product_history, null);
                    TextView tv_search_history_name = (TextView) v.findViewById(R.id.tv_search_history_name);
                    tv_search_history_name.setText(searchName.get(position).getName());
                    return v;
                }
            });

            tagFlowLayout_searchHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A history tap searches the stored name exactly as saved; toSearch then moves
                    // that name to the end of the history.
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
            public void onClick(View v) {
                finish();
                // Plays the search screen's exit animation for this close.
                overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action and the Enter key lead to the same search. A blank trimmed
                // query returns false, so the event is not consumed and nothing is saved.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (handler.hasMessages(MSG_SEARCH)) {
                        handler.removeMessages(MSG_SEARCH);
                    }
                    if (et_search.getText().toString().trim().length() == 0) {
                        return false;
                    }
                    toSearch(et_search.getText().toString().trim());
                    return true;
                }
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only ACTION_DOWN starts a search; the matching ACTION_UP is consumed so one
                    // Enter press cannot search twice.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (handler.hasMessages(MSG_SEARCH)) {
                        handler.removeMessages(MSG_SEARCH);
                    }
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
                //清空SP
                SPCacheUtils.putString(SearchActivity.this, "SearchHistory", "");
                // Running initSearchHistory again with the now-empty value hides the history
                // section and drops its tags.
                initSearchHistory();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        // Hides the keyboard only when an input method is active and the focused view has a window
        // token; otherwise it does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Example: with a stored history of [a, b, c], the query b gives [a, c, b]. With 15 stored
     * entries and a new query, the oldest entry is dropped and the new one is appended, so the
     * history stays at 15 entries.
     */
    private void toSearch(String query) {
        AliLogUtils.asyncUploadLog(this,"搜索","在商城搜索关键词："+query);
        //隐藏软键盘
        hintKbTwo();
        //保存搜索记录
        String search_history = SPCacheUtils.getString(this, "SearchHistory", "");
        List<SearchHistoryBean.SearchNameBean> searchName = null;
        SearchHistoryBean historyBean = null;
        // With no stored history, a fresh bean and list are built; otherwise the stored JSON is
        // parsed.
        if (search_history.equals("")) {
            historyBean = new SearchHistoryBean();
            searchName = new ArrayList<>();
        } else {
            historyBean = new Gson().fromJson(search_history, SearchHistoryBean.class);
            searchName = historyBean.getSearchName();
            // Removes the earlier entry equal to the query, so the keyword moves to the end
            // instead of appearing twice.
            for (int i = 0; i < searchName.size(); i++) {
                if (searchName.get(i).getName().equals(query)) {
                    searchName.remove(i);
                }
            }
        }
        SearchHistoryBean.SearchNameBean searchNameBean = new SearchHistoryBean.SearchNameBean();
        searchNameBean.setName(query);
        // When 15 or more entries remain, drops index 0, the oldest, before appending the new
        // keyword.
        if (searchName.size() >= 15) {
            searchName.remove(0);
        }
        searchName.add(searchNameBean);
        historyBean.setSearchName(searchName);
        // Saves the history before initSearchHistory runs, because that method reads the tags back
        // from preferences.
        SPCacheUtils.putString(this, "SearchHistory", new Gson().toJson(historyBean));

        //刷新搜索历史
        initSearchHistory();

        //跳转搜索商品列表页
        Intent intent = new Intent(this, SubdivisionActivity.class);
        // The result page receives the query under "keyword" and a fixed title under "title".
        intent.putExtra("title", "搜索结果");
        intent.putExtra("keyword", query);
        startActivity(intent);
    }

    private void initView() {
        ll_search_history = (LinearLayout) findViewById(R.id.ll_search_history);
        ll_search_hot = (LinearLayout) findViewById(R.id.ll_search_hot);
        ll_more_recommend = (LinearLayout) findViewById(R.id.ll_more_recommend);
        iv_shutdown = (ImageView) findViewById(R.id.iv_shutdown);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        recycler_search_mall = (RecyclerView) findViewById(R.id.recycler_search_mall);
        // A RecyclerView lays out nothing without a layout manager, so one is set here, before the
        // mall adapter arrives.
        recycler_search_mall.setLayoutManager(new LinearLayoutManager(this));
        tagFlowLayout_searchHistory = (TagFlowLayout) findViewById(R.id.tagFlowLayout_searchHistory);
        tagFlowLayout_hot_search = (TagFlowLayout) findViewById(R.id.tagFlowLayout_hot_search);
        // Focuses the search box as soon as the screen opens.
        if (et_search != null) {
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first Back press, not auto-repeats: it clears any pending search
        // message and closes with the same animation as the close button. Every other key returns
        // false without calling super.onKeyDown.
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
        // MobclickAgent.onResume here and onPause below are paired across the two lifecycle
        // callbacks.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
