/*
 * Wraps one string list; the getter hands back the stored reference itself, which is null until
 * set.
 */
package com.brisatix.android.bean;

import java.util.List;

public class FetchNormalisedSizeBean {

    private List<String> normalised_sizes;

    public List<String> getNormalised_sizes() {
        return normalised_sizes;
    }

    public void setNormalised_sizes(List<String> normalised_sizes) {
        this.normalised_sizes = normalised_sizes;
    }
}
