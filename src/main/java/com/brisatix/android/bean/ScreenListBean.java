/*
 * Describes one filter item: type, title and filter_data strings, an optional category bean and
 * brand bean, an index position and a checked flag that starts true, so new items begin selected.
 * Nothing keeps the category and brand references exclusive; both can be set at once.
 */
package com.brisatix.android.bean;

public class ScreenListBean {

    private String type;  //常见款式    实时交易价格     热门系列    品牌

    private String title;  //标题

    public String getFilter_data() {
        return filter_data;
    }

    public void setFilter_data(String filter_data) {
        this.filter_data = filter_data;
    }

    private String filter_data;   //筛选项的返回参数

    /**
     * Returns null unless setCategoryBean was called, for instance when the item only carries a
     * brand.
     */
    public MainCategoriesBean.MainCategoriesListBean.CategoriesBean getCategoryBean() {
        return categoryBean;
    }

    public void setCategoryBean(MainCategoriesBean.MainCategoriesListBean.CategoriesBean categoryBean) {
        this.categoryBean = categoryBean;
    }

    private MainCategoriesBean.MainCategoriesListBean.CategoriesBean categoryBean;  //常见款式

    /**
     * Starts at -1 rather than Java's default 0, so an untouched item can be told apart from one
     * placed at index 0; the setter accepts any int.
     */
    private int index_position = -1;  //位置

    public int getIndex_position() {
        return index_position;
    }

    public void setIndex_position(int index_position) {
        this.index_position = index_position;
    }

    public BrandListBean.BrandsBean getBrandsBean() {
        return brandsBean;
    }

    public void setBrandsBean(BrandListBean.BrandsBean brandsBean) {
        this.brandsBean = brandsBean;
    }

    private BrandListBean.BrandsBean brandsBean;  //品牌

    /**
     * 该item是否被选择
     */
    private boolean checked = true;   //false表示不选择  true表示选择

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
