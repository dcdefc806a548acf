/*
 * Wraps one list of hot-word strings, which is null until filled.
 */
package com.brisatix.android.bean;

import java.util.List;

public class HotWordsBean {
    private List<String> hot_words;

    public List<String> getHot_words() {
        return hot_words;
    }
}
