package com.brisatix.android.bean;

import java.util.List;

/**
 * The share list answer after a payment, wrapped by the caller under "list".
 */
public class PaySuccessShareBean {
    private List<OrderDetailBean.ShareItemsBean> list;

    public List<OrderDetailBean.ShareItemsBean> getList() {
        return list;
    }
}
