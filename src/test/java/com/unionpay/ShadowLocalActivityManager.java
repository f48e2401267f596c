package com.unionpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support, not app code. Robolectric replaces TabHost, TabActivity and ActivityGroup with fakes
 * that show no tab content, and its ActivityThread cannot start the embedded activities of a
 * LocalActivityManager, so the main screen's tabs stayed empty. The nested shadows below put the
 * real TabHost, TabSpec, TabActivity and ActivityGroup code back; this shadow runs each embedded
 * activity through Robolectric's own controller, with the group as its parent, and hands its window
 * to the TabHost as a phone's LocalActivityManager does. Registered for every test in
 * robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    /** The real ActivityGroup. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /** The real TabActivity. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /** The real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The real TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private final Map<String, ActivityController<? extends Activity>> controllers =
            new LinkedHashMap<String, ActivityController<? extends Activity>>();
    private Activity parent;
    private String currentId;
    private boolean resumed;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = controllers.get(id);
        ActivityController<? extends Activity> current = controllers.get(currentId);
        if (current != null && current != controller && resumed) {
            current.pause();
        }
        if (controller == null) {
            try {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(controller.get()).setParent(parent);
            controllers.put(id, controller);
            controller.create().start().postCreate(null).resume();
        } else if (current != controller || !resumed) {
            controller.resume();
        }
        currentId = id;
        resumed = true;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        ActivityController<? extends Activity> current = controllers.get(currentId);
        return current == null ? null : current.get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = controllers.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        ActivityController<? extends Activity> current = controllers.get(currentId);
        if (current != null && !resumed) {
            current.resume();
            resumed = true;
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        ActivityController<? extends Activity> current = controllers.get(currentId);
        if (current != null && resumed) {
            current.pause();
            resumed = false;
        }
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        dispatchPause(finishing);
        for (ActivityController<? extends Activity> controller : controllers.values()) {
            controller.stop().destroy();
        }
        controllers.clear();
        currentId = null;
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }
}
