package com.norneto.android.talk_friend;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: Robolectric's own TabHost/TabActivity shadows never start the tab children.
 * These test-only shadows let the real framework run, as on a device.
 */
public class HostShadows {

    /** Children of a TabActivity answer their real parent (IngActivity & co. call getParent()). */
    @Implements(Activity.class)
    public static class ActivityParent extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ActivityParent {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation(minSdk = 34)
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
