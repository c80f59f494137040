/*
 * Stands in for LocalActivityManager for one host activity. Each embedded activity is built once
 * per id with Robolectric, linked to the host as its parent, taken through create, start and
 * post-create, and kept in an ordered map. At most one child, the current id, is resumed, and only
 * while the host is resumed: the resumed flag follows the host's dispatchResume and dispatchPause,
 * and startActivity pauses the old current child before resuming the new one. Destroying a child
 * removes it, pauses it first if it was resumed, then stops and destroys it.
 */
package com.elvozo.start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for activities embedded in another (TabActivity's tabs): Robolectric's
 * ActivityThread cannot start them, so this creates each child as Android would, with the host
 * activity as its parent, and moves it through the host's lifecycle.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private Activity parent;
    /**
     * Insertion order is kept, so dispatchDestroy destroys children in the order they were first
     * started.
     */
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private String currentId;
    /**
     * True between the host's dispatchResume and dispatchPause; a child is resumed only while it
     * is true.
     */
    private boolean resumed;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        // A second start with an id already in the map reuses that child: the new intent is
        // ignored and no new activity is created.
        ActivityController<? extends Activity> child = children.get(id);
        if (child == null) {
            try {
                // The intent must name an explicit component, since its class name is loaded
                // directly; a class that cannot be found ends in an IllegalStateException.
                child = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // the child's host, as Android gives it (Robolectric keeps it in the activity's shadow)
            ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
            Shadows.shadowOf(child.get()).setParent(parent);
            // Not resumed here; resuming waits for the step below or for the host's next
            // dispatchResume.
            child.create().start().postCreate(null);
            children.put(id, child);
        }
        if (currentId != null && !currentId.equals(id) && resumed) {
            children.get(currentId).pause();
        }
        // Example: host resumed and tab a current; startActivity("b") pauses a and resumes b, and
        // a repeated startActivity("b") changes nothing. With the host paused, only currentId
        // moves.
        boolean switched = !id.equals(currentId);
        currentId = id;
        if (resumed && switched) {
            child.resume();
        }
        return child.get().getWindow();
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        ActivityController<? extends Activity> child = children.remove(id);
        if (child == null) {
            return null;
        }
        // Only the current child can be resumed, so only it may need a pause before stopping;
        // getCurrentActivity then gives null until another start.
        if (id.equals(currentId)) {
            currentId = null;
            if (resumed) {
                child.pause();
            }
        }
        child.stop().destroy();
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : children.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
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
        resumed = true;
        if (currentId != null) {
            children.get(currentId).resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        // Skipped when already paused, so a repeated dispatchPause never pauses the child twice.
        if (resumed && currentId != null) {
            children.get(currentId).pause();
        }
        resumed = false;
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
        return null;
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // The ids are copied first because destroyActivity removes entries from the map while this
        // loop runs.
        for (String id : children.keySet().toArray(new String[0])) {
            destroyActivity(id, finishing);
        }
    }
}
