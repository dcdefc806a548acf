package com.brisatix.android;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Umeng push can't register here: common 9.x takes push 6.2.0 or later, and 6.0.1 is the only
 * push served; it never calls back, and its ACCS thread waits forever on a child process while
 * holding the TaobaoRegister lock, which the next test's IndexApplication needs. So in tests the
 * registration does what it does here, without the thread: nothing.
 */
@Implements(PushAgent.class)
public class ShadowPushAgent {

    @Implementation
    protected void register(IUmengRegisterCallback callback) {
    }
}
