// Stand-in for the ChinaUMS unified pay request: channel and order data.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
