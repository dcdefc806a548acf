/*
 * Reads the activity's fields by reflection, fills annotated ones from findViewById and then gives
 * the mask to each field that holds a DropdownColumnView. getDeclaredFields covers only the
 * activity's own class, not its superclasses.
 */
package com.brisatix.android.custom.dropDownView;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import fj.dropdownmenu.lib.ion.ViewInject;

/**
 * 按 @ViewInject(id) 把界面上的控件注入到 Activity 的字段里，并把遮罩交给其中的每个下拉列表。
 */
public class ViewUtils {

    public static void injectViews(Activity activity, View mask) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    View view = activity.findViewById(viewInject.value());
                    // An id with no matching view leaves the field as it was.
                    if (view != null) {
                        field.set(activity, view);
                    }
                }
                // Every field is read, annotated or not, so columns assigned elsewhere also get
                // the mask.
                Object value = field.get(activity);
                if (value instanceof DropdownColumnView) {
                    ((DropdownColumnView) value).setMask(mask);
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // 类型不符的字段不注入
            }
        }
    }
}
