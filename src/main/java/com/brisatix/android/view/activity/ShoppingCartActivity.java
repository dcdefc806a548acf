/*
 * Runs the shopping cart screen. It loads items from the server when the cached login flag is set,
 * and otherwise from a JSON string kept in local storage; server items are split into valid and
 * invalid lists. initData leads through toShowShoppingCart to showData, and showData ends with
 * selectAll(true), so each reload starts with every valid item selected. The carts list and the
 * sorted goodsSelectPosition index list are shared state: they drive the price total, the item
 * count, deletion and what is sent to the order screen. goodsSelect, goodsCancelSelect and
 * updateCart are public entry points for changes to single items. The edit button switches between
 * a delete mode and a settle mode, and guests have their cart written back to local storage when
 * they leave edit mode or close the screen.
 */
package com.brisatix.android.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.ShoppingCartRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.ShoppingCartBean;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class ShoppingCartActivity extends AppCompatActivity {


    private CheckBox rb_all_select;  //全选
    private TextView tv_all_select;  //全选
    private TextView tv_edit;        //编辑商品
    private Button btn_settlement;  //下单
    private TextView tv_all_price;  //总价
    private TextView tv_all_number; //商品数量
    private RecyclerView  recycler_shoppingCart;
    private RecyclerView  recycler_invalid_shoppingCart;
    private LoginToken loginToken;
    /**
     * Valid items shown in the main list; goodsSelectPosition stores indexes into this list, so
     * removing an item here invalidates every stored position after it.
     */
    private List<ShoppingCartBean.CartBean.CartItemsBean>carts=new ArrayList<>();
    /**
     * Items whose product status is not "selling"; filled only on the logged-in path of showData.
     */
    private List<ShoppingCartBean.CartBean.CartItemsBean>invalidCarts=new ArrayList<>();
    /**
     * Re-read from cached preferences in initData; chooses between the server and local storage
     * for loading and saving.
     */
    private boolean isLogin=false;
    private ShoppingCartRecyclerViewAdapter shoppingCartRecyclerViewAdapter;
    /**
     * Rebuilt from zero in CalculatingPrice; summed from product prices and divided by 100 before
     * display.
     */
    private BigDecimal price;
    private int  goods_number;
    /**
     * Set true by selectAll(true) and goodsSelect, set false when the selection is cleared or the
     * cart is empty; the settle button does nothing while it is false.
     */
    private boolean canSettlement=false;  //是否可以结算
    private String token="";
    private LinearLayout ll_bottom_function;
    private TextView tv_delete;
    private LinearLayout ll_bottom_btn;
    private TextView btn_delete;
    private RelativeLayout rl_Empty;
    private LinearLayout ll_invalid;
    private TextView tv_invalid_sum;
    /**
     * Kept in ascending order by goodsSelect, goodsCancelSelect and selectAll, which the backward
     * walk in the delete handler depends on.
     */
    private ArrayList<Integer>goodsSelectPosition=new ArrayList<>(); //购物车中被选中的商品的位置



    /**
     * Request code for the order confirmation screen; onActivityResult reloads the cart for any
     * request code.
     */
    private final int ToConfirmOrder=0x02;
    /**
     * Changed only in onAnimationEnd after the 200 ms fade-out, so a tap during the fade still
     * sees the old value.
     */
    private boolean editIsCheck=false;//用户是点击编辑还是取消



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // Views must be bound before initData, because the local load path runs showData
        // synchronously and touches them; listeners are attached last.
        initView();
        initData();
        initLisenter();
    }


    private void initLisenter() {

        //点击了全选按钮
        rb_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled itself by the time onClick runs, so isChecked
                // is the new state, and selectAll applies it to every item.
                if(rb_all_select.isChecked()){
                    rb_all_select.setChecked(true);
                    selectAll(true);

                }else{
                    rb_all_select.setChecked(false);
                    selectAll(false);

                }
            }
        });

        //点击全选文本
        tv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label does not toggle the box itself, so this inverts the current state:
                // checked leads to unselect-all, unchecked leads to select-all.
                if(rb_all_select.isChecked()){
                    rb_all_select.setChecked(false);
                    selectAll(false);

                }else{
                    rb_all_select.setChecked(true);
                    selectAll(true);

                }
            }
        });

        //点击了编辑
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeShow();
            }
        });
        //点击了删除
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Walks the sorted selection from the end so that removing by index does not shift
                // positions still waiting; e.g. selection [1,3] removes index 3 first, then index
                // 1.
                for (int i=goodsSelectPosition.size()-1;i>=0;i--){
                    //请求服务器将购物车中的某条记录删除

                    OkHttpUtilHelper.postOkHttpNeedToken(ShoppingCartActivity.this, API.DELETE_CART+carts.get(goodsSelectPosition.get(i)).getId()+"/delete_cart_item.json").build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // On failure a logged-in user sees a toast, and initData rebuilds the
                            // list from the server's copy.
                            if(isLogin){
                                Toast.makeText(ShoppingCartActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                initData();
                            }
                        }

                        @Override
                        public void onResponse(String response, int i) {

                        }
                    });
                    // intValue() picks the remove(int index) overload; passing the Integer would
                    // call remove(Object) and search for an equal element instead.
                    carts.remove(goodsSelectPosition.get(i).intValue());
                    // Once the last valid item is removed, the edit button and bottom bar are
                    // hidden and the empty view is shown.
                    if(carts.size()==0){
                        tv_edit.setVisibility(View.GONE);
                        ll_bottom_function.setVisibility(View.GONE);
                        rl_Empty.setVisibility(View.VISIBLE);//空页面显示


                    }
                }
                // Positions are cleared because they no longer match the shorter list.
                goodsSelectPosition.clear();
                //清空购物车中被选中的商品的位置
                if (shoppingCartRecyclerViewAdapter!=null){
                    shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
                }


            }
        });

        //点击了去结算
        btn_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless a selection has set canSettlement.
                if(canSettlement){
                    if(isLogin){
                        // Builds parallel arrays in selection order: cart_ids[i] and items_ids[i]
                        // both come from the item at goodsSelectPosition[i].
                        String[] cart_ids=new String[goodsSelectPosition.size()];//结算商品的id数组

                        String[] items_ids=new String[goodsSelectPosition.size()];

                        List<ShoppingCartBean.CartBean.CartItemsBean>select_carts=new ArrayList<>();
                        Intent intent=new Intent(ShoppingCartActivity.this, ConfirmOrderActivity.class);
                        for (int i=0;i<goodsSelectPosition.size();i++){
                            cart_ids[i]=carts.get(goodsSelectPosition.get(i)).getCart_id();
                            items_ids[i]=carts.get(goodsSelectPosition.get(i)).getId();
                            select_carts.add(carts.get(goodsSelectPosition.get(i)));

                        }
                        // The selected items are wrapped in a CartBean and serialized with Gson,
                        // so the order screen gets them as one JSON extra.
                        ShoppingCartBean.CartBean cartBean=new ShoppingCartBean.CartBean();
                        cartBean.setCart_items(select_carts);
                        Gson gson=new Gson();
                        String select_cartsJson = gson.toJson(cartBean);




                        intent.putExtra("cart_ids",cart_ids);


                        intent.putExtra("items_ids",items_ids);  //需要将选择的条目一起传给下单界面

                        intent.putExtra("select_cartsJson",select_cartsJson);  //整个购物车json


                        // Coming back from the order screen runs onActivityResult, which reloads
                        // the cart.
                        startActivityForResult(intent,ToConfirmOrder);
                    }else{
                        //跳转到登陆界面
                        Intent intent = new Intent(ShoppingCartActivity.this,LoginActivity.class);
                        // Guests go to login with request code 1; on return initData re-reads the
                        // login flag and switches the data source.
                        startActivityForResult(intent,1);
                    }

                }
            }
        });

        //点击了删除失效商品
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyingInvalidGoods();
            }
        });

    }

    //删除失效商品
    private void emptyingInvalidGoods() {
        // One delete request per invalid item; the invalid section is hidden right away without
        // waiting for replies.
        for (int i=0;i<invalidCarts.size();i++){
            OkHttpUtilHelper.postOkHttpNeedToken(ShoppingCartActivity.this, API.DELETE_CART+invalidCarts.get(i).getId()+"/delete_cart_item.json").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A failed request rebuilds both sections through initData.
                    Toast.makeText(ShoppingCartActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                    initData();
                }

                @Override
                public void onResponse(String response, int i) {

                }
            });
            //删除掉
            ll_invalid.setVisibility(View.GONE);
            recycler_invalid_shoppingCart.setVisibility(View.GONE);
            // With no valid items left either, the screen shows the empty state.
            if(carts.size()==0){
                tv_edit.setVisibility(View.GONE);
                ll_bottom_function.setVisibility(View.GONE);
                rl_Empty.setVisibility(View.VISIBLE);//空页面显示

            }
        }

    }


    /**
     * 编辑的动画效果
     */
    private void shapeShow() {
        // True means the label reads 完成, so this branch leaves edit mode and restores settle mode.
        if(editIsCheck){
            //说明用户是点击了完成按钮
            ObjectAnimator anim = new ObjectAnimator();
            // Fades the label out over 200 ms; the text is swapped and faded back in only in
            // onAnimationEnd.
            anim = ObjectAnimator.ofFloat(tv_edit, "alpha", 1f, 0.0f);
            anim.setDuration(200);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tv_edit.setText("编辑");
                    ObjectAnimator anim = new ObjectAnimator();
                    anim = ObjectAnimator.ofFloat(tv_edit, "alpha", 0.0f, 1f);
                    anim.setDuration(200);
                    anim.start();
                    editIsCheck=false;


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Restores price, count and settle bar and hides delete, then reselects everything, so
            // leaving edit mode always ends with all items selected.
            ll_bottom_btn.setVisibility(View.VISIBLE);
            tv_all_price.setVisibility(View.VISIBLE);
            tv_all_number.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            selectAll(true);
            for (int i=0;i<carts.size();i++){
                ShoppingCartBean.CartBean.CartItemsBean cartItemsBean = carts.get(i);
                // Clears the per-item edit flag that was set on entering edit mode.
                cartItemsBean.setShowShape(false);
            }
            if (shoppingCartRecyclerViewAdapter!=null){
                shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
            }
            rb_all_select.setChecked(true);  //全部选中
            //将购物车保存到本地
            if(!isLogin){
                saveLocalShoppingCart();
                initData();
            }
        }else{

            //说明用户是点击了编辑按钮


            ObjectAnimator anim = new ObjectAnimator();
            anim = ObjectAnimator.ofFloat(tv_edit, "alpha", 1f, 0.0f);
            anim.setDuration(200);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tv_edit.setText("完成");
                    ObjectAnimator anim = new ObjectAnimator();
                    anim = ObjectAnimator.ofFloat(tv_edit, "alpha", 0.0f, 1f);
                    anim.setDuration(200);
                    anim.start();
                    editIsCheck=true;


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Entering edit mode hides price, count and settle bar, shows delete, and clears the
            // selection so nothing is marked for deletion at first.
            ll_bottom_btn.setVisibility(View.GONE);
            tv_all_price.setVisibility(View.GONE);
            tv_all_number.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            selectAll(false);
            for (int i=0;i<carts.size();i++){
                ShoppingCartBean.CartBean.CartItemsBean cartItemsBean = carts.get(i);
                cartItemsBean.setShowShape(true);
            }
            rb_all_select.setChecked(false);  //全部不选中
            if (shoppingCartRecyclerViewAdapter!=null){
                shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
            }
        }



    }


    /**
     * 主界面全选功能
     */
    public  void selectAll(boolean isSelect) {
        //首先清空之前被选中的条目的位置
        goodsSelectPosition.clear();
        // Button colors and canSettlement follow the requested state; an empty cart overrides the
        // settle button further down.
        if(!isSelect){
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack)) ;
            canSettlement=false;
            btn_delete.setBackgroundResource(R.color.colorBlack2);
        }else{
            btn_settlement.setBackgroundResource(R.color.colorBlack);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorWhite)) ;
            canSettlement=true;
            btn_delete.setBackgroundResource(R.color.colorBlack);

        }
        // Sets each item's checked flag, and on select-all adds every index from 0 to size-1 in
        // order, so the list stays sorted.
        for (int i=0;i<carts.size();i++){
            carts.get(i).setIschecked(isSelect);
            //如果是全选，则需要将所有的位置都添加进去
            if(isSelect){
                //只有全部选中才添加
                goodsSelectPosition.add(i);
            }

        }
        //如果购物车为空也要将其置灰，并且不能去结算
        if(carts.size()==0){
            // Even when isSelect is true, an empty cart adds no positions and leaves settlement
            // disabled.
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack)) ;
            canSettlement=false;
        }

        rb_all_select.setChecked(isSelect);
        // Totals are recomputed from the rebuilt selection before the list is refreshed.
        CalculatingPrice();

        if (shoppingCartRecyclerViewAdapter!=null){
            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public void initData() {
        // Login state is re-read on every call, so returning from login or ordering switches
        // between server and local data.
        isLogin = SPCacheUtils.getIsLogin(this);
        if(isLogin){
            loginToken = SPCacheUtils.getLoginToken(this);
            token=loginToken.getToken();
        }

        toShowShoppingCart();
    }

    /**
     * 判断是从服务器还是本地显示数据
     */
    private void toShowShoppingCart() {
        if(isLogin){
            toShowUserShoppingCart();
        }else{
            toShowLocalShoppingCart();

        }
    }


    /**
     * 显示本地购物车
     */
    private void toShowLocalShoppingCart() {
        //获取本地购物车的信息
        String LocalShoppingCart = SPCacheUtils.getString(ShoppingCartActivity.this, "LocalShoppingCart", "");
        // Anything stored is parsed as CartBean JSON; if nothing is stored, the empty state is
        // shown.
        if(!LocalShoppingCart.equals("")){
            //解析这个cart
            showData(LocalShoppingCart);
        }else{
            //显示空列表
            showCartEmpty();
        }
    }


    /**
     * 显示用户购物车的数据
     */
    private void toShowUserShoppingCart() {
        //获取服务器的记录
        OkHttpUtilHelper.getOkHttpNeedToken(ShoppingCartActivity.this, API.LIST_OF_SHOPPINGCART).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Any request error shows the empty state with a no-network toast,
                        // whatever the actual cause.
                        showCartEmpty();
                        Toast.makeText(ShoppingCartActivity.this,"没有网络连接",Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onResponse( String response, int id) {
                        // The whole response body is parsed by showData as a ShoppingCartBean.
                        showData(response);

                    }
                });
    }


    /**
     * 显示购物车的数据
     * @param response
     */
    private void showData(String response) {
        // Server JSON holds several carts, each with its own dispatch address, while local JSON is
        // a single CartBean, so the two branches parse different types.
        if(isLogin){
            ShoppingCartBean shoppingCartBean = new Gson().fromJson(response, ShoppingCartBean.class);
            List<ShoppingCartBean.CartBean> cart = shoppingCartBean.getCart();
            carts.clear();
            invalidCarts.clear();
            for (int j=0;j<cart.size();j++) {
                List<ShoppingCartBean.CartBean.CartItemsBean> cart_items = cart.get(j).getCart_items();
                for (int i = 0; i < cart_items.size(); i++) {
                    // An item is valid only when its product status equals "selling"; every other
                    // status sends it to invalidCarts.
                    if(!cart_items.get(i).getProduct_info().getStatus().equals("selling")){
                        //说明当前商品已下架
                        invalidCarts.add(cart_items.get(i));
                    }else{
                        //有效商品

                        cart_items.get(i).setDispatch_address(cart.get(j).getDispatch_address());


                        carts.add(cart_items.get(i));
                    }
                }

            }
        }else{
            // Only carts is cleared here; invalidCarts keeps whatever it held, because local data
            // has no invalid split.
            carts.clear();
            ShoppingCartBean.CartBean cartBean = new Gson().fromJson(response, ShoppingCartBean.CartBean.class);
            carts.addAll(cartBean.getCart_items());
        }
        if (shoppingCartRecyclerViewAdapter!=null){
            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        }
        recycler_shoppingCart.setAdapter(shoppingCartRecyclerViewAdapter);

        tv_invalid_sum.setText("失效商品:"+invalidCarts.size()+"件");

        // The invalid-count header is shown only when at least one invalid item exists.
        if(invalidCarts.size()==0)
            ll_invalid.setVisibility(View.GONE);//文本区域不显示
        else
            ll_invalid.setVisibility(View.VISIBLE);


        // The bottom bar and edit button show if either list has items, so a cart holding only
        // invalid items still shows them.
        if(carts.size()>0||invalidCarts.size()>0){
            ll_bottom_function.setVisibility(View.VISIBLE);
            rl_Empty.setVisibility(View.GONE);//隐藏掉空区域
            tv_edit.setVisibility(View.VISIBLE);//显示编辑
        }else{
            //显示空列表
            showCartEmpty();
        }
        //全部选中所有商品
        selectAll(true);
    }


    /**
     * 显示购物车为空
     */
    private void showCartEmpty() {
        ll_bottom_function.setVisibility(View.GONE);
        rl_Empty.setVisibility(View.VISIBLE);
        tv_edit.setVisibility(View.GONE);
    }


    private void initView() {
        recycler_shoppingCart = (RecyclerView) findViewById(R.id.recycler_shoppingCart);
        // Vertical, non-reversed list; the invalid list below uses the same layout.
        recycler_shoppingCart.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL,false));

        recycler_invalid_shoppingCart = (RecyclerView) findViewById(R.id.recycler_invalid_shoppingCart);
        recycler_invalid_shoppingCart.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL,false));


        rb_all_select = (CheckBox) findViewById(R.id.rb_all_select);
        // Starts checked to match the all-selected state that showData sets after loading.
        rb_all_select.setChecked(true);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_all_select= (TextView) findViewById(R.id.tv_all_select);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_all_number = (TextView) findViewById(R.id.tv_all_number);
        tv_invalid_sum = (TextView) findViewById(R.id.tv_invalid_sum);
        btn_settlement= (Button) findViewById(R.id.btn_settlement);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        ll_bottom_function = (LinearLayout) findViewById(R.id.ll_bottom_function);
        ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        tv_delete= (TextView) findViewById(R.id.tv_delete);
        rl_Empty = (RelativeLayout) findViewById(R.id.rl_Empty);
        ll_invalid = (LinearLayout) findViewById(R.id.ll_invalid);

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back press and ignores key repeats; other keys fall through to
        // the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            //处理自己的逻辑
            if(!isLogin){
                if(carts.size()>0){
                    for (int i=0;i<carts.size();i++){
                        ShoppingCartBean.CartBean.CartItemsBean cartItemsBean = carts.get(i);
                        // Edit flags are cleared before saving, so the stored guest cart reopens
                        // outside edit mode.
                        cartItemsBean.setShowShape(false);
                    }
                }
                saveLocalShoppingCart();
            }
            // Result code 1 is set on every exit path, followed by a custom exit transition.
            setResult(1);
            finish();
            overridePendingTransition(R.anim.search_anim_normal,R.anim.shopping_back);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }


    /**
     * 重新计算被选商品的价格和数量
     */
    public void CalculatingPrice() {
        // For each selected position, adds unit price times total_quantity, using the discount
        // price when it is nonzero and the regular price otherwise; e.g. discount 0, price 1999,
        // quantity 2 adds 3998, shown as ¥39.98 after dividing by 100.
        price=new BigDecimal(0);
        goods_number=0;
        for (int i=0;i<goodsSelectPosition.size();i++){
            //进行商品属性的累加
            if (carts.get(goodsSelectPosition.get(i)).getProduct_info().getDiscount_price()==0){

                BigDecimal item_price = new BigDecimal(carts.get(goodsSelectPosition.get(i)).getProduct_info().getPrice()).multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity()));//商品的总价格
                price = price.add(item_price);

            }
            else{
                BigDecimal item_price = new BigDecimal(carts.get(goodsSelectPosition.get(i)).getProduct_info().getDiscount_price()).multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity()));//商品的总价格
                price=price.add(item_price);
             }
            int quantity = carts.get(goodsSelectPosition.get(i)).getTotal_quantity();//商品的数量
            // Counts total quantity, not rows: two items with quantities 2 and 3 give 共计5件.
            goods_number=goods_number+quantity;

        }
        //对价格进行一下切割
        price = price.divide(new BigDecimal(100));
        tv_all_price.setText("¥"+price);
        tv_all_number.setText("共计"+goods_number+"件");



    }

    /**
     * 某个商品被选中，则把他的数量和价格加到总计上面，同时如果勾选的条目和所有商品的数目一直，则主界面全选勾选框勾上，并更改去结算状态
     * @param position
     */
    public void goodsSelect(int position) {
        // Precondition: the position is not already selected, since the all-selected check below
        // compares only counts.
        goodsSelectPosition.add(position);
        if(goodsSelectPosition.size()==carts.size()){
            rb_all_select.setChecked(true);

        }
        btn_delete.setBackgroundResource(R.color.colorBlack);
        btn_settlement.setBackgroundResource(R.color.colorBlack);
        btn_settlement.setTextColor(getResources().getColor(R.color.colorWhite)) ;
        canSettlement=true;
        // Sorting keeps the descending walk in the delete handler correct.
        Collections.sort(goodsSelectPosition);
        CalculatingPrice();

    }



    public void goodsCancelSelect(int position)
    {
        // Drops the matching position from the selection.
        for (int i=0;i<goodsSelectPosition.size();i++){
            if(goodsSelectPosition.get(i)==position)
                goodsSelectPosition.remove(i);
        }

        //如果取消时的数目小于总的数目，勾选的勾要去掉
        if(goodsSelectPosition.size()<carts.size()){
            // Any deselection below the full count unchecks select-all.
            rb_all_select.setChecked(false);

        }
        //如果勾选的条目为0，则去结算要置灰
        if(goodsSelectPosition.size()==0){
            // With nothing selected, settle and delete are greyed out and settlement is blocked.
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack)) ;
            canSettlement=false;
            btn_delete.setBackgroundResource(R.color.colorBlack2);
        }
        Collections.sort(goodsSelectPosition);
        CalculatingPrice();

    }

    /**
     * Same exit path as the back key: guests save the cart with edit flags cleared, then the
     * screen closes with result 1.
     */
    public void finishActivity(View view) {
        if(!isLogin){

            for (int i=0;i<carts.size();i++){
                ShoppingCartBean.CartBean.CartItemsBean cartItemsBean = carts.get(i);
                cartItemsBean.setShowShape(false);
            }

            saveLocalShoppingCart();
        }
        setResult(1);
        finish();
        overridePendingTransition(R.anim.search_anim_normal,R.anim.shopping_back);
    }


    /**
     * 更新购物车
     * @param position
     * @param size_value
     * @param total_quantity
     */
    public void updateCart(int position,String size_value,int total_quantity,String size_id){
        // Changes only the in-memory item and does not recompute totals; guests persist it at
        // once, and logged-in changes are not sent to the server from here.
        carts.get(position).setSize_value(size_value);
        carts.get(position).setTotal_quantity(total_quantity);
        carts.get(position).setSize_id(size_id);
        if(!isLogin)
            saveLocalShoppingCart();
    }

    private  void saveLocalShoppingCart(){
        // Stores the whole valid list as one CartBean JSON under LocalShoppingCart, the same shape
        // that toShowLocalShoppingCart parses back.
        ShoppingCartBean.CartBean cartBean=new ShoppingCartBean.CartBean();
        cartBean.setCart_items(carts);
        SPCacheUtils.putString(ShoppingCartActivity.this,"LocalShoppingCart",new Gson().toJson(cartBean));
    }








    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen, whatever its request or result code, causes a full reload and
        // re-checks select-all.
        initData();
        rb_all_select.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
