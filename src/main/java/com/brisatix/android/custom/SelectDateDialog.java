/*
 * Shows a bottom dialog with three LoopView wheels for year, month and day, positioned from the
 * strings passed to the constructor. onCreate sets the layout, positions the window, finds and
 * sizes the wheels, fills them with suffixed labels and then attaches listeners. Each wheel change
 * strips the suffix and passes the numeric text to selectYear, selectMonth or selectDay. The
 * finish button calls confirmDate, which carries no values, so a subclass builds the chosen date
 * from the select callbacks and its own starting values before the dialog dismisses.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatix.android.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 底部滑出的日期号
 */

public abstract class SelectDateDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private LoopView loopView_year;
    private LoopView loopView_month;
    private LoopView loopView_day;
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private TextView tv_finish;
    /**
     * Starting values, matched against the labels without their suffix; for example, month "05"
     * matches label "05月". Moving the wheels does not update them.
     */
    private String year;
    private String month;
    private String day;

    public abstract void confirmDate();

    public abstract void selectYear(String year);

    public abstract void selectMonth(String month);

    public abstract void selectDay(String day);

    protected SelectDateDialog(Activity context, String year, String month, String day) {
        super(context, R.style.MyCustomBottomDialog);
        activity = context;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_date);
        setViewLocation();
        initView();
        // initData must follow initView, because it calls setItems on the wheels that initView
        // looks up.
        initData();
        initListener();
        this.setCanceledOnTouchOutside(true); // 外部点击取消
    }

    private void initListener() {
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDate();
                dismiss();
            }
        });
        loopView_year.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Year labels are four digits plus 年, so the first four characters give the
                // number; for example, "1995年" yields "1995".
                String yearStr = years.get(index).substring(0, 4);
                selectYear(yearStr);
            }
        });
        loopView_month.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Cuts at the 月 suffix and keeps the zero padding: "03月" has 月 at index 2 and
                // yields "03".
                int monthInt = months.get(index).indexOf("月");
                String monthStr = months.get(index).substring(0, monthInt);
                selectMonth(monthStr);
            }
        });
        loopView_day.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Works the same way as the month wheel: "09日" has 日 at index 2 and yields "09".
                int dayInt = days.get(index).indexOf("日");
                String dayStr = days.get(index).substring(0, dayInt);
                selectDay(dayStr);
            }
        });
    }

    private void initData() {
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();
        // Builds 150 year labels, 1900 through 2049, because the upper bound is exclusive.
        for (int i = 1900; i < 2050; i++) {
            years.add(i + "年");
        }
        // Values below 10 get a leading zero, so every month and day label has two digits before
        // its suffix.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                months.add("0" + i + "月");
            } else {
                months.add(i + "月");
            }
        }
        // There are always 31 day labels, whatever month is selected.
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                days.add("0" + i + "日");
            } else {
                days.add(i + "日");
            }
        }
        loopView_year.setItems(years);
        loopView_month.setItems(months);
        loopView_day.setItems(days);

        // Only the year wheel is told not to wrap around; the month and day wheels keep looping.
        loopView_year.setNotLoop();
        // Default positions are year index 118 and month and day index 0. Each wheel keeps its
        // default when no label matches the given value.
        loopView_year.setInitPosition(118);
        loopView_month.setInitPosition(0);
        loopView_day.setInitPosition(0);

        // A value matches only in its exact padded form, so month "3" misses "03月" and the wheel
        // stays at its default. A null value becomes "null年", which also matches nothing.
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).equals(year + "年")) {
                loopView_year.setInitPosition(i);
            }
        }
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).equals(month + "月")) {
                loopView_month.setInitPosition(i);
            }
        }
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).equals(day + "日")) {
                loopView_day.setInitPosition(i);
            }
        }
    }

    private void initView() {
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        loopView_year = (LoopView) findViewById(R.id.loopView_year);
        loopView_month = (LoopView) findViewById(R.id.loopView_month);
        loopView_day = (LoopView) findViewById(R.id.loopView_day);
        loopView_year.setTextSize(14);
        loopView_month.setTextSize(14);
        loopView_day.setTextSize(14);
    }

    private void setViewLocation() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
    }

    /**
     * Present only to satisfy View.OnClickListener; the finish button and the wheels use their own
     * listeners, so the body stays empty.
     */
    @Override
    public void onClick(View v) {

    }

}
