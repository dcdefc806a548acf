/*
 * A bottom dialog that shows the title and the attribute rows of a ProtectInterestBean given at
 * construction, as a vertical list. Everything is bound in bindView from that object, with no
 * request, and the next button only closes the dialog.
 */
package com.brisatix.android.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.DigitalArtPayDialogNoticeRecyclerViewAdapter;
import com.brisatix.android.bean.DigitalPaymentCheckOutBean;

import java.util.List;

public class DigitalArtPayDialog extends BottomDialog{

    private LinearLayout ll_create_new;
    private RecyclerView recyclerView;
    /**
     * Must not be null: initData reads its title and attributes as soon as the view is bound.
     */
    private DigitalPaymentCheckOutBean.ProtectInterestBean protect_interest;
    private TextView tv_title;
    private TextView tv_next;

    public DigitalArtPayDialog(DigitalPaymentCheckOutBean.ProtectInterestBean protect_interest) {
        this.protect_interest = protect_interest;
    }

    @Override
    public void bindView(View view) {
        ll_create_new = view.findViewById(R.id.ll_create_new);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        tv_title = view.findViewById(R.id.tv_title);
        tv_next = view.findViewById(R.id.tv_next);

        // Both calls rely on the views found just above, so they must come after the lookups.
        initListener();
        initData();
    }

    private void initData() {
        tv_title.setText(protect_interest.getTitle());
        List<DigitalPaymentCheckOutBean.ProtectInterestBean.AttributesBean> attributes = protect_interest.getAttributes();
        // The adapter is built once from the attribute list, so later changes to the bean are not
        // shown.
        DigitalArtPayDialogNoticeRecyclerViewAdapter adapter = new DigitalArtPayDialogNoticeRecyclerViewAdapter(getContext(), attributes);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_digital_art_pay;
    }
}
