/*
 * Produces a signature for a request's parameters. The parameters plus the current time are
 * ordered by key, written as one JSON object and passed to MD5Util.md5Encode with a fixed second
 * argument.
 */
package com.brisatix.android.utils;

import com.google.gson.Gson;
import com.liqi.utils.encoding.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParamsUtils {

    public static String getparams(HashMap<String, String> map) {
        // Adds current_time to the caller's own map, replacing any value already there.
        map.put("current_time", DateUtils.getTodayDateTime());
        Map<String, String> treeMap = new LinkedHashMap<String, String>();
        List<Map.Entry<String, String>> list = new ArrayList(map.entrySet());
        //排序
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        for (int i = 0; i < list.size(); i++) {
            //将数据重新装回到map中
            treeMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        String treemap = new Gson().toJson(treeMap);
        String params = MD5Util.md5Encode(treemap, "YOUR_PARAMS_SIGN_SALT");
        return params;
    }
}
