/*
 * Declares four shadows with no @Implementation methods, so each one displaces Robolectric's
 * built-in shadow for its class while every call goes to Android's own code. They take effect only
 * where the test's Robolectric configuration lists them as shadows.
 */
package com.elvozo.start;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric replaces TabActivity, ActivityGroup and TabHost with shadows that never show a tab's
 * content. These empty shadows take their place so that Android's own classes run, hosting each
 * tab's activity through {@link ShadowLocalActivityManager}, as a device does.
 */
public final class RealTabShadows {

    private RealTabShadows() {
    }

    /**
     * Extends ShadowActivity so that code taking the activity's shadow as a ShadowActivity still
     * gets one.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
