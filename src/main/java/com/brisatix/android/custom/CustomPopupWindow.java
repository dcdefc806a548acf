/*
 * Shows a full-width popup holding three buttons from one inflated layout and forwards a click on
 * any of them to a single registered listener, which tells them apart by the view it receives. The
 * constructor inflates the view, then configures the window with it, then wires the buttons, and
 * that order is required because each step reads fields the previous one sets. A finger lifted
 * above the inner content layout dismisses the popup.
 */
package com.brisatix.android.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.SetUserInformationActivity;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mPopView;
    private Button btnTakePhoto;
    private Button btnSelectAlbum;
    private Button btnCancel;
    private SetUserInformationActivity setUserInformationView;
    private OnItemClickListener mListener;

    public CustomPopupWindow(SetUserInformationActivity activity) {
        this.setUserInformationView = activity;
        // init must run first: setPopupWindow passes mPopView to setContentView, and the three
        // setOnClickListener calls below would hit null buttons without it.
        init(activity);
        setPopupWindow();
        btnTakePhoto.setOnClickListener(this);
        btnSelectAlbum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mPopView = inflater.inflate(R.layout.popupwindow_personal, null);
        btnTakePhoto = (Button) mPopView.findViewById(R.id.but_camera);
        btnSelectAlbum = (Button) mPopView.findViewById(R.id.but_album);
        btnCancel = (Button) mPopView.findViewById(R.id.but_cancel);
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The ARGB value has zero alpha, so the window background is fully transparent and only
        // the inflated layout is seen.
        this.setBackgroundDrawable(new ColorDrawable(0x000000));

        // Dismiss when the user taps above the popup content
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in the root view's coordinates: if the content layout's top is
                // 300 px, lifting the finger at y 120 dismisses, while lifting it at y 450 leaves
                // the popup open.
                int height = mPopView.findViewById(R.id.id_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the down and
                // move events that never dismiss.
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before setOnItemClickListener is called are ignored.
        if (mListener != null)
            mListener.setOnItemClick(v);
    }
}
