/*
 * Connects NotificationSettingsActivity's seven annotated view fields to views found by id under a
 * root view, and clears them again on unbind. Each lookup is required, so a missing id or a view
 * of the wrong type fails during construction, with the field name in the message.
 */
package com.brisatix.android.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class NotificationSettingsActivity_ViewBinding implements Unbinder {
    private NotificationSettingsActivity target;

    /**
     * Uses the activity window's decor view as the root for the lookups.
     */
    public NotificationSettingsActivity_ViewBinding(NotificationSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NotificationSettingsActivity_ViewBinding(NotificationSettingsActivity target, View source) {
        this.target = target;

        target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        target.llOpenNotification = Utils.findRequiredViewAsType(source, R.id.ll_open_notification, "field 'llOpenNotification'", LinearLayout.class);
        target.swMallNotification = Utils.findRequiredViewAsType(source, R.id.sw_mall_notification, "field 'swMallNotification'", Switch.class);
        target.swAuctionNotification = Utils.findRequiredViewAsType(source, R.id.sw_auction_notification, "field 'swAuctionNotification'", Switch.class);
        target.swSocialNotification = Utils.findRequiredViewAsType(source, R.id.sw_social_notification, "field 'swSocialNotification'", Switch.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotificationSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBack = null;
        target.llOpenNotification = null;
        target.swMallNotification = null;
        target.swAuctionNotification = null;
        target.swSocialNotification = null;
        target.ivClose = null;
        target.recyclerView = null;
    }
}
