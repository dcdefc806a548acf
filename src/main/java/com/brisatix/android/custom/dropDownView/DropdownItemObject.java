/*
 * Holds one dropdown option: a display text, an id and four filter ids (sex, brand, category,
 * price tier). The filter ids default to -1 and are set only by the six-argument constructor.
 */
package com.brisatix.android.custom.dropDownView;

/**
 * 下拉列表的一项。排序项只用 id；筛选项的 id 为 100，所选的性别、品牌、分类、价格档放在各自的 id 里，未选为 -1。
 */
public class DropdownItemObject {
    private int id;
    private String text;
    private int sex_id = -1;
    private int brand_id = -1;
    private int category_id = -1;
    private int acount_id = -1;//价格档

    /**
     * Sort options use this form, so every filter id stays -1.
     */
    public DropdownItemObject(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public DropdownItemObject(int id, String text, int sex_id, int brand_id, int category_id, int acount_id) {
        this(id, text);
        this.sex_id = sex_id;
        this.brand_id = brand_id;
        this.category_id = category_id;
        this.acount_id = acount_id;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getSex_id() {
        return sex_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getAcount_id() {
        return acount_id;
    }
}
