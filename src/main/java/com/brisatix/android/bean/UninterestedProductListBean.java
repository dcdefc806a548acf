/*
 * Holds a replaceable list of MallBean.BlocksBean.ProductsBean entries under product_ids. The
 * setter stores the given list reference without copying.
 */
package com.brisatix.android.bean;

import java.util.List;

public class UninterestedProductListBean {
    private List<MallBean.BlocksBean.ProductsBean> product_ids;

    public List<MallBean.BlocksBean.ProductsBean> getProduct_ids() {
        return product_ids;
    }

    public void setProduct_ids(List<MallBean.BlocksBean.ProductsBean> product_ids) {
        this.product_ids = product_ids;
    }
}
