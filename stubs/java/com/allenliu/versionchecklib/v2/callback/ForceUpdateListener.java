// Stand-in for versionchecklib's ForceUpdateListener: called when the user cancels a forced update.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
