package com.brisatix.android.bean;

import com.brisatix.android.custom.dropDownView.DropdownItemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed rows of the trade list's two dropdowns.
 */
public class DataBean {

    /**
     * Sort rows. The ids are the sortId values TradeSubdivisionActivity turns into order=hot,
     * sales_volume, newin, price_from_high_to_low and price_from_low_to_high.
     */
    public static List<DropdownItemObject> getTradeType() {
        List<DropdownItemObject> list = new ArrayList<>();
        list.add(new DropdownItemObject(0, "人气优先"));
        list.add(new DropdownItemObject(1, "销量优先"));
        list.add(new DropdownItemObject(2, "新品按时间"));
        list.add(new DropdownItemObject(3, "价格: 高-低"));
        list.add(new DropdownItemObject(4, "价格: 低-高"));
        return list;
    }

    /**
     * The screen row. Id 100 marks a screen choice: its gender, brand, category and price
     * choices travel in the item's own ids, none chosen (-1) here.
     */
    public static List<DropdownItemObject> getScreenType() {
        List<DropdownItemObject> list = new ArrayList<>();
        list.add(new DropdownItemObject(100, "筛选"));
        return list;
    }
}
