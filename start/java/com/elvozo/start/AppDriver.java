/*
 * Plays the system's part for the app under Robolectric. It keeps its own stack of activity
 * controllers and moves each one through its lifecycle. After every step it runs settle, which
 * idles the main looper, opens or closes the activities and services the app started or finished,
 * and waits for the app's network threads. Test steps find views by id name in the top dialog,
 * popup or activity and always end with settle, so the next assertion sees a quiet screen. Tests
 * call startServer before launch and close after each test, which destroys every screen and
 * service.
 */
package com.elvozo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Iterator;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's host: plays Android's part for the app under Robolectric. It launches the manifest's
 * launcher activity, follows every activity the app starts (passing results back), and lets a person's
 * steps (type, tap, row, page, scroll, back, start, broadcast, pick) act on the current screen.
 */
public class AppDriver {

    /** A started activity, with the request code its parent asked a result for (-1 for none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * -1 marks a screen opened without a result request; follow() passes a result back only
         * from screens with any other code.
         */
        final int requestCode;
        /**
         * Set once the screen has been paused and stopped because another opened over it; close()
         * and follow() read it so that no screen is paused or stopped twice.
         */
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** The backend stand-in's port: the one the app's host settings name. */
    public static final int PORT = 18080;
    /**
     * Shared by every driver in the process; startServer is synchronized, so concurrent first
     * calls still create only one server.
     */
    private static server.Server backend;

    /** Starts the backend stand-in on loopback once for this process. */
    public static synchronized void startServer() {
        if (backend == null) {
            backend = server.Server.start(PORT);
        }
    }

    /**
     * The head of the deque is the current screen: push, peek and pop all work at the top.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Keyed by service class name, so a second start of the same class reuses its controller and
     * only runs another start command or bind.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Connections that already got a binder, so each bound connection receives onServiceConnected
     * at most once.
     */
    private final Set<ServiceConnection> connected = new HashSet<>();
    /**
     * Start ids count up from 1 across all services, because each start command gets ++startId.
     */
    private int startId;
    /** An intent for another app (camera, gallery) that waits for a pick step. */
    private ShadowActivity.IntentForResult external;
    /**
     * The activity that made the external request; pick() answers it there even if another screen
     * is on top by then.
     */
    private Activity externalAsker;
    /**
     * The number of toasts reported so far; print() reports a toast only when this count has
     * grown.
     */
    private int toastsSeen;
    /**
     * Wall-clock time of the last tap. It is 0 before the first tap, so the first pause does not
     * wait.
     */
    private long lastTap;

    /** Launches the MAIN/LAUNCHER activity of the manifest, as the launcher would. */
    public Activity launch() {
        // the device: external storage mounted, with room (Robolectric reports neither by itself)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity and names its component,
        // which open() needs.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /** Starts an activity from outside the app (launcher, notification, another app). */
    public Activity start(Intent intent) {
        // -1: nothing outside the app waits for a result.
        open(intent, -1);
        settle();
        return current();
    }

    /** Closes every open screen, as the system does when the app's task goes away. */
    public void close() {
        // requests still in flight answer now, not into the next run's application
        settle();
        // Popped from the top down, so screens are destroyed in the reverse of the order they
        // opened.
        while (!stack.isEmpty()) {
            close(stack.pop());
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // One more idle runs whatever the destroy calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Activity top = current();
        Class<? extends Activity> cls;
        try {
            // The intent must name its component; follow() routes intents without one to pick() so
            // they never get here.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A singleTask activity already on the stack is brought back instead of built anew. Every
        // screen above it is closed, it gets onNewIntent, and it restarts only if it had been
        // stopped. The deque iterates from the top, so the nearest instance is the one chosen.
        if (singleTask(intent.getComponent())) {
            for (Screen screen : stack) {
                if (screen.controller.get().getClass() == cls) {
                    while (stack.peek() != screen) {
                        close(stack.pop());
                    }
                    screen.controller.newIntent(intent);
                    if (screen.stopped) {
                        screen.stopped = false;
                        screen.controller.restart().resume();
                    }
                    return;
                }
            }
        }
        // The covered screen is paused and stopped before the new one is built; a screen that is
        // already stopped is left as it is.
        if (top != null && !stack.peek().stopped) {
            stack.peek().controller.pause().stop();
            stack.peek().stopped = true;
        }
        // setup() runs create, start, postCreate, resume and visible, so the new screen is live by
        // the time it is pushed.
        stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
    }

    private static boolean singleTask(ComponentName component) {
        try {
            // An activity the manifest does not list counts as a standard launch.
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Runs the main thread and the app's network threads until both are quiet, following screens. */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // App time that idleFor has added in this call. It is capped at 3000 ms so that a
        // repeating timer cannot keep settle from ending.
        long virtual = 0;
        int quiet = 0;
        // The loop ends after eight quiet rounds in a row, or silently after 20 seconds of wall
        // time, without any error.
        long deadline = System.currentTimeMillis() + 20000;
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            looper.idle();
            if (current() != null) {
                // what a drawn frame does for a pager turning its page (Robolectric draws none)
                findIn(current().getWindow().getDecorView(), v -> {
                    if (v instanceof ViewPager) {
                        v.computeScroll();
                    }
                    // The predicate never matches, so the walk visits every view, including
                    // off-screen pages, because allPages is true.
                    return false;
                }, new int[] {0}, true);
            }
            // A single | rather than || so that services() runs even when follow() already
            // reported a change.
            boolean changed = follow() | services();
            if (!looper.isIdle() || changed || busyThreads()) {
                quiet = 0;
            } else if (virtual < 3000 && looper.getNextScheduledTaskTime().toMillis() > 0
                    && looper.getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis() <= 1000) {
                // timers the app posts (splash delay, countdowns): let a little app time pass
                looper.idleFor(Duration.ofMillis(100));
                // Only a task due within 1000 ms of the current uptime is reached by stepping app
                // time. For example, a task due 600 ms ahead runs after six 100 ms steps, well
                // under the 3000 ms cap.
                virtual += 100;
                quiet = 0;
                // continue skips the 30 ms sleep, since only app time had to pass.
                continue;
            } else {
                quiet++;
            }
            // The real sleep gives network threads time to answer between rounds.
            sleep(30);
        }
    }

    /** Starts what the current screen started and closes what finished; true when the stack changed. */
    private boolean follow() {
        boolean changed = false;
        Activity top = current();
        if (top == null) {
            return false;
        }
        // Robolectric hands the started activities newest first: open them in the order they were started.
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
        ShadowActivity.IntentForResult next;
        // Each push onto the deque reverses the order, so iterating it later runs from oldest to
        // newest.
        while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
            started.push(next);
        }
        // All these intents were recorded on the screen that was on top, so that screen is the one
        // that asked for any external result.
        Activity asker = top;
        for (ShadowActivity.IntentForResult each : started) {
            next = each;
            ComponentName component = next.intent.getComponent();
            // An intent with no component, or one for another package, is not opened; the latest
            // such intent is kept for pick() and replaces any earlier one.
            if (component == null || !component.getPackageName().equals(top.getPackageName())) {
                external = next;
                externalAsker = asker;
                continue;
            }
            // Each opened screen becomes the top, so it stops the one opened just before it.
            open(next.intent, next.requestCode);
            top = current();
            changed = true;
        }
        boolean topGone = false;
        // Finished screens on top are popped one at a time. Each one's result goes to the screen
        // now beneath it, under the request code it was opened with, before that screen resumes.
        while (!stack.isEmpty() && current().isFinishing()) {
            Screen done = stack.pop();
            close(done);
            if (current() != null && done.requestCode != -1) {
                ShadowActivity shadow = shadowOf(done.controller.get());
                shadowOf(current()).callOnActivityResult(done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            topGone = true;
        }
        // Finished screens below the top are destroyed without passing on any result and without
        // resuming anything.
        for (Iterator<Screen> it = stack.iterator(); it.hasNext(); ) {
            Screen screen = it.next();
            if (screen.controller.get().isFinishing()) {
                it.remove();
                close(screen);
                changed = true;
            }
        }
        // The screen left on top restarts and resumes only once, after every finished screen above
        // it is gone.
        if (topGone && !stack.isEmpty()) {
            stack.peek().stopped = false;
            stack.peek().controller.restart().resume();
        }
        return changed || topGone;
    }

    /**
     * Android's part for services: creates a service the app starts or binds, runs its start
     * commands, hands its binder to the app's connection, and destroys it when the app stops it.
     */
    private boolean services() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        Intent intent;
        // Each start or bind intent is taken once; the service is created the first time its class
        // appears and is reused after that.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    service = Robolectric.buildService(cls, intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(intent.getComponent().getClassName(), service);
            }
            ServiceConnection connection = null;
            // Picks the first bound connection not handed a binder yet; connected.add returns
            // false for one seen before, so each connection is used only once.
            for (ServiceConnection bound : shadowApp.getBoundServiceConnections()) {
                if (connection == null && connected.add(bound)) {
                    connection = bound;
                }
            }
            // With a binder and a waiting connection the intent counts as a bind; otherwise it
            // runs as a start command with the next start id.
            IBinder binder = service.get().onBind(intent);
            if (binder != null && connection != null) {
                connection.onServiceConnected(intent.getComponent(), binder);
            } else {
                service.withIntent(intent).startCommand(0, ++startId);
            }
            changed = true;
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            // A stop request for a class that was never created is ignored.
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private static void close(Screen screen) {
        // A screen stopped when it was covered skips pause and stop, so those callbacks are never
        // repeated before destroy.
        if (!screen.stopped) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
    }

    /** Whether an app network thread works; one that reads a transfer the stand-in holds waits, as on a stalled network. */
    private static boolean busyThreads() {
        // Counts RUNNABLE threads whose name starts with the xTID prefix, minus one for every
        // frame of server.Server.awaitRelease in any thread. For example, two running app threads
        // with one held there give 2 - 1 = 1, so settle keeps waiting.
        int busy = 0;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("xTID") && thread.getKey().getState() == Thread.State.RUNNABLE) {
                busy++;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("server.Server") && frame.getMethodName().equals("awaitRelease")) {
                    busy--;
                }
            }
        }
        return busy > 0;
    }

    private static void sleep(long ms) {
        // A zero or negative wait returns at once; pause() relies on this once 310 ms have already
        // passed.
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back, so callers can still see it; the wait just ends early.
            Thread.currentThread().interrupt();
        }
    }

    /** The window a person acts on: a showing dialog, else the current activity. */
    private View window() {
        // Only the latest popup and the latest dialog are checked, popup first; an older one that
        // is still showing is not found.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ownedByCurrent(popup.getContentView().getContext())) {
            return popup.getContentView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownedByCurrent(dialog.getContext())) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** Whether a dialog or popup belongs to the current screen (or one of its tabs), not to one beneath. */
    private boolean ownedByCurrent(Context context) {
        // Unwraps wrapper contexts down to an Activity; since an Activity is itself a
        // ContextWrapper, the loop stops there.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // getParent() is the host of an embedded tab activity, so a dialog opened by a tab counts
        // as the current screen's.
        return context == current() || context instanceof Activity && ((Activity) context).getParent() == current();
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    /**
     * The nth (from 0) shown view with this id, in a dialog or popup over the screen, else on the
     * screen; on a page that its pager shows, else (as tests reach them) on one off screen.
     */
    public View find(String idName, int n) {
        // getIdentifier returns 0 for an unknown name, which skips every pass and reports the view
        // as missing.
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View view = null;
        // Four passes widen the search: window() on shown pages, then the activity on shown pages,
        // then both again with off-screen pages included. The skip count restarts at n on every
        // pass.
        for (int pass = 0; view == null && id != 0 && pass < 4; pass++) {
            view = findIn(pass % 2 == 0 ? window() : current().getWindow().getDecorView(), v -> v.getId() == id, new int[] {n}, pass > 1);
        }
        if (view == null) {
            throw missing("no view " + idName + (n > 0 ? " " + n : ""));
        }
        return view;
    }

    private IllegalArgumentException missing(String what) {
        // The exception message carries the screen as print() writes it; this also marks any new
        // toast as seen.
        java.io.ByteArrayOutputStream screen = new java.io.ByteArrayOutputStream();
        print(new PrintStream(screen, true));
        return new IllegalArgumentException(what + " on this screen:\n" + screen);
    }

    /**
     * Like findViewById, but also inside the windows of embedded activities (the main tabs): the shown
     * view that matches after skip[0] others, on the pages that pagers show (or on all of them).
     */
    private static View findIn(View view, Predicate<View> match, int[] skip, boolean allPages) {
        // An invisible or gone view hides its whole subtree, and so does an off-screen page unless
        // allPages is set.
        if (view.getVisibility() != View.VISIBLE || !allPages && offPage(view)) {
            return null;
        }
        // skip[0] is shared across the recursion and goes down only on a match, so the view
        // returned is the match after n others. For example, skip {1} passes over the first match
        // and returns the second.
        if (match.test(view) && skip[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), match, skip, allPages);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view is a page other than its pager's current one (pages fill the pager's width). */
    private static boolean offPage(View view) {
        if (!(view.getParent() instanceof ViewPager)) {
            return false;
        }
        ViewPager pager = (ViewPager) view.getParent();
        int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        int middle = pager.getPaddingLeft() + pager.getCurrentItem() * (width + pager.getPageMargin()) + width / 2;
        // The centre of the current page is found in the pager's scroll coordinates. With width
        // 1080, no padding or margin and current item 2, middle is 2*1080 + 540 = 2700, so only
        // the page over 2160..3240 counts as shown. A pager not yet laid out (width 0) treats
        // every page as shown.
        return width > 0 && (middle < view.getLeft() || middle >= view.getRight());
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void tap(String idName) {
        tap(idName, 0);
    }

    /** Taps the nth (from 0) view with this id. */
    public void tap(String idName, int n) {
        press(find(idName, n));
    }

    /** Taps the view that shows this text. */
    public void tapText(String text) {
        // Only an exact match on the whole text counts, in shown pages of the top window, and the
        // first match wins.
        View view = findIn(window(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), new int[] {0}, false);
        if (view == null) {
            throw missing("no view shows " + text);
        }
        press(view);
    }

    /**
     * A finger's tap on the view: on a pager (or an unclickable view around one) the page it shows,
     * and on an unclickable view the nearest clickable one that holds it.
     */
    private void press(View view) {
        // A clickable view is pressed as it is. Otherwise, if it holds a pager, the press goes to
        // the pager's first shown page, which is its current one.
        ViewPager pager = view.isClickable() ? null : findKind(view, ViewPager.class);
        if (pager != null) {
            view = findIn(pager, v -> v.getParent() == pager, new int[] {0}, false);
        }
        // Climbs to the nearest clickable view that holds it; at the root the root itself is
        // pressed.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // Waits out the click debounce described at pause().
        pause();
        if (!view.performClick() && view instanceof CompoundButton) {
            ((CompoundButton) view).toggle();
        }
        settle();
    }

    /** Turns the pager at or in the view to page n (from 0), as a person's swipe leaves it. */
    public void page(String idName, int n) {
        ViewPager pager = findKind(find(idName), ViewPager.class);
        if (pager == null) {
            throw missing("no pager in " + idName);
        }
        // Without the smooth scroll the new page is in place at once rather than after an
        // animation.
        pager.setCurrentItem(n, false);
        settle();
    }

    /** Drags the list or scroll view at or in the view up to its end, as a finger does, so its load-more runs. */
    public void scroll(String idName) {
        // The first view at or inside the named one that can still scroll down is dragged; if none
        // is found, nothing is dragged.
        View list = findIn(find(idName), v -> v.canScrollVertically(1), new int[] {0}, false);
        // Up to 100 drags, each from 80% to 20% of the height in ten 20 ms moves, stopping once
        // the list reaches its end. For example, a 1000 px list gets drags from 800 to 200, 60 px
        // per move.
        for (int i = 0; list != null && list.canScrollVertically(1) && i < 100; i++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float from = list.getHeight() * 0.8f;
            float to = list.getHeight() * 0.2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            // held still before it lifts, so the list does not fling on
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, to, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, to, 0));
        }
        settle();
    }

    /** Taps row n (from 0) of a list, grid or recycler view, the named one or the first inside it. */
    public void row(String idName, int n) {
        View view = find(idName);
        pause();
        // A named AdapterView is treated as a list; any other view is searched for its first
        // RecyclerView, and only when there is none for an AdapterView.
        RecyclerView recycler = view instanceof AdapterView ? null : findKind(view, RecyclerView.class);
        if (recycler != null) {
            // Scrolling and settling first gets the row's holder bound before it is looked up.
            recycler.scrollToPosition(n);
            settle();
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(n);
            if (holder == null) {
                throw new IllegalArgumentException("no row " + n + " in " + idName);
            }
            holder.itemView.performClick();
        } else {
            AdapterView<?> list = findKind(view, AdapterView.class);
            // The row view is built fresh from the adapter with no recycled view, so rows outside
            // the shown range work too, but the view clicked is not the one on screen.
            View child = list.getAdapter().getView(n, null, list);
            list.performItemClick(child, n, list.getAdapter().getItemId(n));
        }
        settle();
    }

    /** A person's pause between taps: xUtils drops a click within 300 ms (wall clock) of the one before. */
    private void pause() {
        // For example, a tap 100 ms after the last one sleeps 210 ms; lastTap is stamped after the
        // sleep.
        sleep(lastTap + 310 - System.currentTimeMillis());
        lastTap = System.currentTimeMillis();
    }

    /** The view itself or the first view inside it of this kind (shown or not). */
    private static <T> T findKind(View view, Class<T> kind) {
        // Depth-first and blind to visibility, so it can return a view on a hidden page.
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findKind(group.getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog of the current screen takes the back press first; popups are not
        // considered here.
        if (dialog != null && dialog.isShowing() && ownedByCurrent(dialog.getContext())) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** Delivers a broadcast as Android would (e.g. a push notification opened). */
    public void broadcast(Intent intent) {
        // Delivery to registered receivers happens on the main looper, so settle runs them and
        // opens any screen they start.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** Answers the waiting camera or gallery request with a file, as those apps would. */
    public void pick(File file) throws Exception {
        if (external == null) {
            throw new IllegalStateException("no camera or gallery request is waiting");
        }
        Intent request = external.intent;
        Intent data = new Intent();
        // A camera request with EXTRA_OUTPUT gets the file copied to that path and empty result
        // data. A gallery pick or get-content gets the uri that MediaStoreProvider.add returns,
        // and any other request gets a file uri.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && output.getPath() != null) {
            File target = new File(output.getPath());
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
            data.setData(MediaStoreProvider.add(file));
        } else {
            data.setData(Uri.fromFile(file));
        }
        // The result goes to the activity that asked, even when it is no longer on top.
        Activity asker = externalAsker;
        int requestCode = external.requestCode;
        // Cleared first, so a second pick without a new request throws IllegalStateException.
        external = null;
        shadowOf(asker).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** Saves a PNG of the current screen (the app's window, or the dialog over it). */
    public void screenshot(File file) throws java.io.IOException {
        View root = window();
        // Both sides are at least 1, because createBitmap rejects a zero size, so a view that was
        // never measured gives a 1x1 image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints the current activity, what its screen shows and any new toast. */
    public void print(PrintStream out) {
        Activity activity = current();
        out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity != null) {
            dump(window(), out, "  ");
        }
        // Only a toast shown since the last report is printed, and only the latest one: two new
        // toasts print a single line.
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            toastsSeen = toasts;
        }
    }

    private void dump(View view, PrintStream out, String indent) {
        if (view.getVisibility() != View.VISIBLE || offPage(view)) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            out.println(indent + line);
        }
        // An adapter view with no laid-out children, or any adapter view that is not an
        // AbsListView, is printed from its adapter, one fresh row view per item; laid-out lists
        // print their children as rows.
        if (view instanceof AdapterView && !(view instanceof AbsListView && ((AbsListView) view).getChildCount() > 0)) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.println(indent + "  row " + i + ":");
                dump(adapter.getView(i, null, (ViewGroup) view), out, indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (view instanceof RecyclerView || view instanceof AdapterView) {
                    out.println(indent + "  row " + i + ":");
                    dump(child, out, indent + "    ");
                } else {
                    dump(child, out, indent);
                }
            }
        }
    }

    private static String describe(View view) {
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // ids that the app does not name
            }
        }
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Shows the text, else the hint in parentheses, else nothing; compound buttons also
            // show whether they are checked.
            text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
            if (view instanceof CompoundButton) {
                text += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
            }
        }
        // A view with neither an id name nor text is left out of the dump, but its children are
        // still visited.
        if (name == null && (text == null || text.isEmpty())) {
            return null;
        }
        // A view that is not a TextView shows its class name after its id name, for example "list:
        // RecyclerView".
        return (name == null ? "" : name + ": ") + (text == null ? view.getClass().getSimpleName() : text);
    }
}
