package com.brisatix.android.utils;

import com.brisatix.android.bean.TradableProductSizesListBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Seller's deposit (担保金) and fee rate (手续费比例) for a resale price, from the grades of
 * TradableProductSizesListBean. A grade covers prices from min_price (inclusive) to max_price
 * (exclusive) in cents, a max_price of 0 or less having no upper bound, and carries its rate as a
 * fraction (0.05 = 5%). A price no grade covers uses the flat consignment_deposit /
 * consignment_poundage rate.
 */
public class TradeDepositUtils {

    /**
     * Deposit in yuan for a price in yuan, to the cent: 1000 at rate 0.1 gives 100.00.
     */
    public static BigDecimal getDepositPrice(BigDecimal price, TradableProductSizesListBean bean) {
        double rate = bean.getConsignment_deposit();
        List<TradableProductSizesListBean.ConsignmentDepositGradsBean> grads = bean.getConsignment_deposit_grads();
        if (grads != null) {
            for (TradableProductSizesListBean.ConsignmentDepositGradsBean grad : grads) {
                if (inGrade(price, grad.getMin_price(), grad.getMax_price())) {
                    rate = grad.getRate();
                    break;
                }
            }
        }
        return price.multiply(BigDecimal.valueOf(rate)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Fee rate for a price in yuan, e.g. 0.05; callers multiply the price by it.
     */
    public static BigDecimal getPoundageBili(BigDecimal price, TradableProductSizesListBean bean) {
        double rate = bean.getConsignment_poundage();
        List<TradableProductSizesListBean.ConsignmentPoundageGradsBean> grads = bean.getConsignment_poundage_grads();
        if (grads != null) {
            for (TradableProductSizesListBean.ConsignmentPoundageGradsBean grad : grads) {
                if (inGrade(price, grad.getMin_price(), grad.getMax_price())) {
                    rate = grad.getRate();
                    break;
                }
            }
        }
        return BigDecimal.valueOf(rate);
    }

    private static boolean inGrade(BigDecimal price, int minCents, int maxCents) {
        BigDecimal cents = price.multiply(BigDecimal.valueOf(100));
        return cents.compareTo(BigDecimal.valueOf(minCents)) >= 0
                && (maxCents <= 0 || cents.compareTo(BigDecimal.valueOf(maxCents)) < 0);
    }
}
