/*
 * A list that drops down under a DropdownButton, used for both sort and filter menus. Callers
 * configure it through the chained setters and then call show(), which builds the adapter from
 * rows, handles item clicks and makes the button toggle the list. open() and hide() coordinate
 * through the shared mask's tag, so opening one column closes the one already open. getData
 * appends filter options to the same rows, first local ones and later those from the server, and
 * notifyRows refreshes the adapter once show() has created it.
 */
package com.brisatix.android.custom.dropDownView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisatix.android.utils.OkHttpUtilHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 下拉菜单的一列选项。链式设置：setSingleRow(回调).setSingleRowList(选项, 选中id).setButton(按钮).show()，
 * 之后点按钮展开/收起，点选项后按钮显示所选文字、收起列表并回调 onSingleChanged。
 * 筛选列（id 为 100 的选项）可用 getData 从列表接口补充性别、品牌、分类、价格档选项，
 * 所选条件放在选项自己的 sex/brand/category/acount id 里。
 */
public class DropdownColumnView extends ListView {
    private static final int SCREEN_ID = 100;
    private DropdownI.SingleRow singleRow;
    private final List<DropdownItemObject> rows = new ArrayList<>();
    /**
     * Id of the highlighted sort row; it picks the button text in show() and is handed to the
     * adapter.
     */
    private int selectedId;
    private DropdownButton button;
    private View mask;
    private ScreenAdapter adapter;

    public DropdownColumnView(Context context) {
        this(context, null);
    }

    public DropdownColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
    }

    public DropdownColumnView setSingleRow(DropdownI.SingleRow singleRow) {
        this.singleRow = singleRow;
        return this;
    }

    /**
     * Replaces any earlier options but refreshes nothing; show() builds the adapter from these
     * rows.
     */
    public DropdownColumnView setSingleRowList(List<DropdownItemObject> list, int selectedId) {
        rows.clear();
        rows.addAll(list);
        this.selectedId = selectedId;
        return this;
    }

    public DropdownColumnView setButton(DropdownButton button) {
        this.button = button;
        return this;
    }

    void setMask(View mask) {
        this.mask = mask;
    }

    public void show() {
        adapter = new ScreenAdapter(getContext(), rows, selectedId);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DropdownItemObject item = rows.get(position);
                // 筛选项的 id 都是 100，只有排序项按 id 标出选中
                if (item.getId() != SCREEN_ID) {
                    selectedId = item.getId();
                    adapter.setSelectedId(selectedId);
                    adapter.notifyDataSetChanged();
                }
                if (button != null) {
                    button.setText(item.getText());
                }
                hide();
                if (singleRow != null) {
                    singleRow.onSingleChanged(item);
                }
            }
        });
        if (button != null) {
            // An empty list leaves the button blank, because getSelectedText needs at least one
            // row.
            button.setText(rows.isEmpty() ? "" : getSelectedText());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getVisibility() == VISIBLE) {
                        hide();
                    } else {
                        open();
                    }
                }
            });
        }
    }

    /**
     * 取筛选条件：请求列表地址，按返回里的 brands、categories（每项 id、name）加上品牌、分类选项，
     * 再加上性别和价格档。已按品牌进入的列表（filter_action 为 brand_product）不再列出品牌。
     */
    public void getData(final String filter_action, String filter_data, String url) {
        // Sex options carry 0, 1 and 2 in the sex slot and -1 elsewhere; rows are appended, so
        // each call adds them again.
        rows.add(new DropdownItemObject(SCREEN_ID, "男士", 0, -1, -1, -1));
        rows.add(new DropdownItemObject(SCREEN_ID, "女士", 1, -1, -1, -1));
        rows.add(new DropdownItemObject(SCREEN_ID, "中性", 2, -1, -1, -1));
        String[] prices = {"¥0-1000", "¥1000-2000", "¥2000-3000", "¥3000-4000", "¥4000-5000", "¥5000以上"};
        for (int i = 0; i < prices.length; i++) {
            // Each price tier gets its index as the price id, e.g. "¥2000-3000" gets 2.
            rows.add(new DropdownItemObject(SCREEN_ID, prices[i], -1, -1, -1, i));
        }
        // Shows the local options at once if show() already ran; the request below adds more
        // later.
        notifyRows();
        // Asynchronous; on error only the local sex and price options remain.
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                    if (!"brand_product".equals(filter_action)) {
                        for (JsonObject brand : objects(object, "brands")) {
                            // Each server item becomes a filter row that holds its id in the brand
                            // slot; categories below use the category slot.
                            rows.add(new DropdownItemObject(SCREEN_ID, brand.get("name").getAsString(), -1, brand.get("id").getAsInt(), -1, -1));
                        }
                    }
                    for (JsonObject category : objects(object, "categories")) {
                        rows.add(new DropdownItemObject(SCREEN_ID, category.get("name").getAsString(), -1, -1, category.get("id").getAsInt(), -1));
                    }
                    notifyRows();
                } catch (RuntimeException e) {
                    // 返回不是 JSON 对象时只保留性别和价格档
                }
            }
        });
    }

    /**
     * Returns the objects of the array under key, or an empty list when the key is missing or not
     * an array. A non-object element makes getAsJsonObject throw, and onResponse's catch stops it.
     */
    private static List<JsonObject> objects(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (object.has(key) && object.get(key).isJsonArray()) {
            JsonArray array = object.getAsJsonArray(key);
            for (JsonElement element : array) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private void notifyRows() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first row whose id equals selectedId, else the first row; show() calls it only
     * when rows is non-empty.
     */
    private String getSelectedText() {
        for (DropdownItemObject row : rows) {
            if (row.getId() == selectedId) {
                return row.getText();
            }
        }
        return rows.get(0).getText();
    }

    private void open() {
        if (mask != null) {
            // If another column owns the mask, it is closed first, so only one list is open.
            if (mask.getTag() instanceof DropdownColumnView && mask.getTag() != this) {
                ((DropdownColumnView) mask.getTag()).hide();
            }
            // The mask is claimed after that hide, because hide() clears the mask it owns and
            // would otherwise leave it hidden.
            mask.setTag(this);
            mask.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
        if (button != null) {
            button.setChecked(true);
        }
    }

    void hide() {
        setVisibility(GONE);
        if (button != null) {
            button.setChecked(false);
        }
        // Only the owner clears the mask, so hiding a column that another has replaced leaves the
        // newer column's mask in place.
        if (mask != null && mask.getTag() == this) {
            mask.setTag(null);
            mask.setVisibility(GONE);
        }
    }
}
