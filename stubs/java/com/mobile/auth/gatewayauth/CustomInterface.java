// Stand-in for the carrier one-click sign-in's CustomInterface: click on a view added to the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
