/*
 * Builds one search-results list from a single SearchBean, stacking optional sections in fixed
 * order: a brand tag row, a category grid, a product header, one row per product, and a trailing
 * footer. The constructor counts the rows that come before the products into number.
 * getItemViewType, onBindViewHolder and getItemCount all offset by that count to map a list
 * position to a product index. Brand tags, product rows and the footer start DetailActivity or
 * SubdivisionActivity through the stored Context, and AddBottomButton switches the footer from
 * hidden to shown and redraws every row.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SearchBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private SearchBean searchBean;
    private Context context;
    /**
     * Rows placed before the first product: one for a non-empty category list, one for a non-empty
     * brand list, and one for the product header when products exist, so it ranges from 0 to 3.
     */
    private int number = 0;
    private boolean haveCategory;
    private boolean haveBrand;
    /**
     * Footer visibility flag; it stays false until AddBottomButton is called, so until then the
     * footer row exists but is bound as GONE.
     */
    private boolean isShowBottom = false;

    public SearchRecyclerViewAdapter(Context context, SearchBean searchBean){

        this.context = context;
        this.searchBean = searchBean;

        // Example: 2 brands, 4 categories and 6 products give number 3, so getItemCount returns 6
        // + 3 + 1 = 10.
        if (searchBean.getCategories().isEmpty()){
            haveCategory = false;
        }else{
            number = number + 1;
            haveCategory = true;
        }

        if (searchBean.getBrands().isEmpty()){
            haveBrand = false;
        }else{
            number = number + 1;
            haveBrand = true;
        }

        if (!searchBean.getProducts().isEmpty()){
            number = number + 1;
        }


    }

    /**
     * Sets the footer visible; notifyDataSetChanged rebinds every row so the existing
     * FootViewHolder reads the new flag.
     */
    public void AddBottomButton(){
        isShowBottom = true;
        notifyDataSetChanged();
    }


    //创建VH
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The view type values come from getItemViewType; type 2 and any unlisted type build a
        // product row.
        switch (viewType){
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_search_brand, null);

                return new BrandViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_search_category, null);
                return new CategoryViewHolder(view);
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_search_product_top, null);
                return new ProductTopViewHolder(view);
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.search_textview_all_product, null);
                return new FootViewHolder(view);
            case 2:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_discount, null);
                return new ProductViewHolder(view);
        }

    }

    // 0 品牌, 1 分类, 3 商品标题, 4 底部按钮, 2 商品
    @Override
    public int getItemViewType(int position) {
        // Each branch puts brand, then category, then the product header at the top, and returns
        // the footer type at products.size() + number, which is the last index allowed by
        // getItemCount. Example with both sections and 5 products: 0 brand, 1 category, 2 header,
        // 3 to 7 products, 8 footer.
        if (haveBrand && haveCategory) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else if (position == 2) {
                return 3;
            } else if (position == searchBean.getProducts().size()+number){
                return 4;
            }
            return 2;
        }else if (haveBrand&!haveCategory){
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 3;
            } else if (position == searchBean.getProducts().size()+number){
                return 4;
            }
            return 2;

        }else if (!haveBrand&haveCategory){
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 3;
            } else if (position == searchBean.getProducts().size()+number){
                return 4;
            }
            return 2;

        }else {
            if (position == 0) {
                return 3;
            }else if (position == searchBean.getProducts().size()+number){
                return 4;
            }
            return 2;
        }

    }


    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ProductViewHolder){

            ProductViewHolder productViewHolder = (ProductViewHolder) holder;

            // Converts the list position to an index into getProducts(); with number 3, position 3
            // maps to product 0.
            int product_position = position - number;

            if (product_position >=0 ) {

                SearchBean.ProductsBean productsBean = searchBean.getProducts().get(product_position);

                // Only the first image is loaded; when there is none, the Glide request is cleared
                // and the drawable nulled so a recycled row does not keep the previous product's
                // picture.
                if (productsBean.getProduct_images().size()>0){
                    String url_goods_icon = productsBean.getProduct_images().get(0).getUrl();
                    RequestOptions options = new RequestOptions()
                            .priority(Priority.LOW);
                    Glide.with(productViewHolder.iv_goods_icon.getContext()).load(url_goods_icon).apply(options).into(productViewHolder.iv_goods_icon);
                }else{
                    Glide.with(productViewHolder.iv_goods_icon.getContext()).clear(productViewHolder.iv_goods_icon);
                    productViewHolder.iv_goods_icon.setImageDrawable(null);
                }

                productViewHolder.tv_goods_brand.setText(productsBean.getBrand().getName());
                productViewHolder.tv_goods_name.setText(productsBean.getName());

                // A discount price of zero means no discount, so the regular price is shown and
                // the second price field hidden; otherwise the discount price is shown and the
                // regular price appears beside it struck through.
                if (productsBean.getDiscount_price() == 0) {
                    productViewHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                    productViewHolder.tv_goods_price_false.setVisibility(View.GONE);
                }else{
                    productViewHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
                    // The strike-through bit is OR'd into the paint's current flags so its other
                    // flags are kept.
                    productViewHolder.tv_goods_price_false.getPaint().setFlags(productViewHolder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    productViewHolder.tv_goods_price_false.setText("¥"+MathUtils.getRoundIntNoComma(productsBean.getPrice()));

                    productViewHolder.tv_goods_price_false.setVisibility(View.VISIBLE);
                }

                //添加一个标佥标签
                if (productsBean.getProduct_tag() != null){
                    productViewHolder.tv_discount_sum.setText(productsBean.getProduct_tag());
                    productViewHolder.tv_discount_sum.setVisibility(View.VISIBLE);
                }else{
                    // Hiding the tag when it is null matters because holders are reused and would
                    // otherwise keep an earlier product's tag.
                    productViewHolder.tv_discount_sum.setVisibility(View.GONE);
                }

                // The activity price applies only while the activity end time is later than now.
                // The price is shown only when a display price exists.
                if (productsBean.getActivity_end_time() > DateUtils.getTime_Now()){
                    if (productsBean.getActivity_price_display() != null){
                        productViewHolder.tv_activity_price.setText("活动价格: ¥"+MathUtils.getMonetTakeWithComma(productsBean.getActivity_price_display()));
                    }else{
                        productViewHolder.tv_activity_price.setText("");
                    }
                }else{
                    // Both empty-text branches are needed for reused holders; without them an
                    // earlier row's activity price would stay on screen.
                    productViewHolder.tv_activity_price.setText("");
                }

                productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time rather than captured at bind,
                        // so the product opened matches the row's current place; the offset check
                        // ignores clicks whose position falls before the product rows, including
                        // -1 when the row is detached.
                        if (productViewHolder.getAdapterPosition() - number >=0) {
                            Intent i = new Intent(context, DetailActivity.class);
                            i.putExtra("product_id", searchBean.getProducts().get(productViewHolder.getAdapterPosition() - number).getId());
                            context.startActivity(i);
                        }
                    }
                });
            }
        }else if (holder instanceof BrandViewHolder){

            BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
            //设置适配器
            brandViewHolder.tagFlowLayout_searchBrand.setAdapter(new TagAdapter(searchBean.getBrands()) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {

                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_recycler_search_history, null);

                    tv.setText(searchBean.getBrands().get(position).getName());

                    return tv;
                }
            });

            brandViewHolder.tagFlowLayout_searchBrand.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {


                    if (position>=0){

                        Intent i = new Intent(context, SubdivisionActivity.class);
                        // Opens the brand-filtered listing: filter_action names the filter,
                        // filter_data carries the brand id and title carries the brand name.
                        i.putExtra("filter_action","brand_product");
                        i.putExtra("filter_data",searchBean.getBrands().get(position).getId());
                        i.putExtra("title",searchBean.getBrands().get(position).getName());

                        context.startActivity(i);
                    }



                    // Returns false, reporting the tag click as not consumed.
                    return false;
                }
            });

        }else if (holder instanceof CategoryViewHolder){

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

            RecyclerView recyclerView_searchCategory = categoryViewHolder.recyclerView_searchCategory;
            // The categories use a 4-column vertical grid that is not reversed.
            recyclerView_searchCategory.setLayoutManager(new GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false));
            // A new grid adapter is created on every bind of this row, given the inner
            // RecyclerView and the category list.
            SearchCategoryRecyclerViewAdapter recyclerViewAdapter = new SearchCategoryRecyclerViewAdapter(context,recyclerView_searchCategory,searchBean.getCategories());
            recyclerView_searchCategory.setAdapter(recyclerViewAdapter);
        }else if (holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer slot is always counted in getItemCount, so hiding its view is what keeps
            // it out of sight until AddBottomButton.
            if (isShowBottom)
                footViewHolder.itemView.setVisibility(View.VISIBLE);
            else
                footViewHolder.itemView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // One slot beyond the products and the rows counted in number, reserved for the footer.
        return searchBean.getProducts().size() + number + 1;
    }


    /**
     * Views of one product row, looked up once here and rewritten on every bind.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_goods_icon;
        TextView tv_goods_brand;
        TextView tv_goods_name;
        TextView tv_goods_price_true;
        TextView tv_goods_price_false;
        TextView tv_discount_sum;
        TextView tv_activity_price;


        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_goods_icon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = (TextView) itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = (TextView) itemView.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = (TextView) itemView.findViewById(R.id.tv_discount_sum);
            tv_activity_price = (TextView) itemView.findViewById(R.id.tv_activity_price);

        }
    }


    public class BrandViewHolder extends RecyclerView.ViewHolder{

        TagFlowLayout tagFlowLayout_searchBrand;

        BrandViewHolder(@NonNull View itemView) {
            super(itemView);


            tagFlowLayout_searchBrand = (TagFlowLayout) itemView.findViewById(R.id.tagFlowLayout_searchBrand);
        }
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recyclerView_searchCategory;
        private LinearLayout ll_content;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            recyclerView_searchCategory = (RecyclerView) itemView.findViewById(R.id.recyclerView_searchCategory);
        }
    }

    /**
     * Header row above the products; its layout is static, so onBindViewHolder binds nothing to
     * it.
     */
    public class ProductTopViewHolder extends RecyclerView.ViewHolder{

        ProductTopViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }



    public class FootViewHolder extends RecyclerView.ViewHolder{


        FootViewHolder(@NonNull View itemView) {
            super(itemView);

            // The listener is set once per holder at creation and opens SubdivisionActivity with
            // only a title extra and no filter extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(context, SubdivisionActivity.class);
                    i.putExtra("title","全部商品");

                    context.startActivity(i);
                }
            });

        }
    }

}
