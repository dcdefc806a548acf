/*
 * Groups nested callback interfaces for dropdown changes: SingleRow, DoubleRow and ThreeRow pass
 * the changed DropdownItemObject through one method per case, and RandomView hands back a View.
 */
package com.brisatix.android.custom.dropDownView;

import android.view.View;

/**
 * Description:下拉列表滑动数据回调接口
 */

public interface DropdownI {
    //需要修改时候的修改单项回调接口
    interface SingleRow{
        void onSingleChanged(DropdownItemObject leftId);
    }
    //需要修改时候的修改双项回调接口，一个单独一个与双项同一时间
    interface DoubleRow{
        void onDoubleChanged(DropdownItemObject doubleId);
        void onDoubleSingleChanged(DropdownItemObject singleId);
    }
    //需要修改时候的修改3项回调接口，一个单独一个与双项同一时间
    interface ThreeRow{
        void onThreeChanged(DropdownItemObject threeId);
        void onThreeSingleChanged(DropdownItemObject singleId);
        void onThreeDoubleChanged(DropdownItemObject doubleId);
    }
    //自定义视图回调接口
    interface RandomView{
        void onRandom(View v);
    }
}
