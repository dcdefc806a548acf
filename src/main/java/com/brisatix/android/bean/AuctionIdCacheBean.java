/*
 * Holds a list of auction ids that starts as an empty ArrayList; the setter swaps in whatever list
 * it is given, null included.
 */
package com.brisatix.android.bean;

import java.util.ArrayList;
import java.util.List;

public class AuctionIdCacheBean {

    private List<String> AuctionIdList = new ArrayList<>();

    public List<String> getAuctionIdList() {
        return AuctionIdList;
    }

    public void setAuctionIdList(List<String> auctionIdList) {
        AuctionIdList = auctionIdList;
    }
}
