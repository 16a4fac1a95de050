/*
 * Drives the app under Robolectric from textual steps and reports where it lands. run resets the
 * backend, turns System.exit on the app thread into an exception, and snapshots every com.dalravio
 * class's static state before the first screen starts. settle then advances the main looper in 100
 * ms slices, mirroring activity starts, results and finishes onto the screens stack, while play
 * turns one step into a view action. On an intercepted exit, restoreFreshProcess puts the snapshot
 * back and the scheduled alarm relaunches the app.
 */
package com.dalravio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravio.activities.SplashScreen;
import com.dalravio.backend.Backend;
import com.dalravio.testing.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The run command's launcher (not a test): the backend stand-in and the app in one JVM, the app
 * under Robolectric as its device. It starts SplashScreen, follows the app from screen to screen,
 * plays the steps given in the system property "steps" (separated by ";"), then prints the screen
 * it ends on with its visible texts and writes its picture to the file named by "png".
 * Steps: type ID TEXT | code ID PHONE-OR-EMAIL (the last code the backend sent there) | fill N TEXT (the shown
 * dialog's Nth field) | restart (the backend, back to its seed: sessions end) | click ID | select ID POSITION | tap TEXT (a list row) | menu ID | drawer (opens the side drawer) | tab N | dialog positive|negative|TEXT | back
 * | picture (answers the last request to another app for a picture) | wait SECONDS
 * A step on a view, button or menu item that is hidden or disabled is not done. The app's System.exit ends its screens
 * and its static state, as the process would end; the Application starts anew and an alarm it set then starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    /**
     * Stack of open screens; the last entry is the one on top, and current() reads it.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Screens started with a request code of 0 or more; when one finishes, its result is handed to
     * the screen under it.
     */
    private final Set<Activity> startedForResult = new HashSet<>();
    /** A fresh process's state of the app: its classes' static fields and, through them, its own objects' fields and collections' contents. */
    private final Map<Object, Map<Field, Object>> fresh = new IdentityHashMap<>();
    /**
     * For each recorded collection or map, a copy of its elements at snapshot time, keyed by the
     * object itself so that same instance is refilled later.
     */
    private final Map<Object, Object> freshContents = new IdentityHashMap<>();
    /**
     * Shadow of the first SplashScreen; settle reads started activities through it for the whole
     * run, even after that screen is gone.
     */
    private ShadowActivity starts;
    /**
     * The last request to another app for a picture and the screen that made it; the picture step
     * answers and clears them.
     */
    private ShadowActivity.IntentForResult pictureRequest;
    private Activity pictureCaller;
    private Backend backend;

    /**
     * Runs the test class through JUnitCore so the launcher works as a plain main; failure traces
     * go to stderr and the exit code is 0 only on success.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        backend = Server.reset();
        System.out.println("backend: " + backend.url());
        Thread app = Thread.currentThread();
        // Every permission is allowed except an exit from the app's thread, which becomes a
        // SecurityException that settle treats as the app ending its process; exits from other
        // threads proceed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == app) {
                    throw new SecurityException("exit");
                }
            }
        });
        // Loads and initializes every compiled class under com/dalravio before any screen runs, so
        // record sees each static field at its initial value; com/dalravio/models/User.class
        // becomes com.dalravio.models.User.
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("com/dalravio"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replaceAll("\\.class$", "").replace(File.separatorChar, '.');
                record(Class.forName(name, true, getClass().getClassLoader()), null);
            }
        }
        screens.add(Robolectric.buildActivity(SplashScreen.class).setup());
        starts = shadowOf(current().get());
        // Three seconds of app time, 30 slices of 100 ms, pass before the first step.
        settle(3);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                // split with a limit of 3 keeps everything after the second word together: "tap My
                // big shop" gives [tap, My, big shop], which the tap case joins back to "My big
                // shop".
                play(step.trim().split(" ", 3));
                // A wait step does nothing in play; its number only sets how long settle runs, so
                // "wait 10" gives 100 slices.
                settle(step.trim().startsWith("wait") ? Integer.parseInt(step.trim().split(" ")[1]) : 3);
            }
        }
        Activity screen = current().get();
        System.out.println("screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        // A dialog has its own window, so a showing dialog's texts are printed apart from the
        // screen's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        String png = System.getProperty("png", "target/screen.png");
        View root = screen.getWindow().getDecorView();
        // Draws the top screen's decor view into a bitmap of its laid-out size and writes it as
        // PNG, a lossless format for which the quality 100 does not matter.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    private ActivityController<? extends Activity> current() {
        return screens.get(screens.size() - 1);
    }

    /**
     * Snapshots state from a class (owner null: its own static fields, no superclasses) or from an
     * object (its instance fields up through every com.dalravio superclass). Collections and maps
     * get their contents copied into freshContents; other com.dalravio objects are recorded in
     * turn, the fresh.containsKey check stopping cycles. Elements inside collections are not
     * walked.
     */
    private void record(Class<?> type, Object owner) throws IllegalAccessException {
        Map<Field, Object> values = new HashMap<>();
        fresh.put(owner == null ? type : owner, values);
        // For a static snapshot c becomes null after the first class; for an object it climbs
        // until the superclass lies outside com.dalravio.
        for (Class<?> c = type; c != null && c.getName().startsWith("com.dalravio."); c = owner == null ? null : c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Takes static fields for a class and instance fields for an object; synthetic
                // fields such as an inner class's outer reference are skipped.
                if (Modifier.isStatic(field.getModifiers()) == (owner == null) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    Object value = field.get(owner);
                    values.put(field, value);
                    if (value instanceof Collection) {
                        freshContents.put(value, new ArrayList<>((Collection<?>) value));
                    } else if (value instanceof Map) {
                        freshContents.put(value, new HashMap<>((Map<?, ?>) value));
                    } else if (value != null && value.getClass().getName().startsWith("com.dalravio.") && !fresh.containsKey(value)) {
                        record(value.getClass(), value);
                    }
                }
            }
        }
    }

    /**
     * Restores in two passes: recorded instance fields and non-final statics get their old
     * references back, then every recorded collection and map is emptied and refilled. Final
     * statics cannot be reassigned, so only the second pass reaches them; restoring fields first
     * makes the refilled containers the ones the fields point to again.
     */
    @SuppressWarnings("unchecked")
    private void restoreFreshProcess() throws IllegalAccessException {
        for (Map.Entry<Object, Map<Field, Object>> owner : fresh.entrySet()) {
            for (Map.Entry<Field, Object> field : owner.getValue().entrySet()) {
                int modifiers = field.getKey().getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    field.getKey().set(owner.getKey(), field.getValue());
                } else if (!Modifier.isFinal(modifiers)) {
                    field.getKey().set(null, field.getValue());
                }
            }
        }
        for (Map.Entry<Object, Object> contents : freshContents.entrySet()) {
            if (contents.getKey() instanceof Collection) {
                ((Collection<Object>) contents.getKey()).clear();
                ((Collection<Object>) contents.getKey()).addAll((Collection<Object>) contents.getValue());
            } else {
                ((Map<Object, Object>) contents.getKey()).clear();
                ((Map<Object, Object>) contents.getKey()).putAll((Map<Object, Object>) contents.getValue());
            }
        }
    }

    private static void cannot(String[] step) {
        System.out.println("(cannot " + String.join(" ", step) + ": not shown or not enabled)");
    }

    /** Lets the app and the backend work for the given seconds of the app's clock, following it to each screen it opens. */
    private void settle(int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each slice sleeps 40 ms of real time so other threads can work, then advances the main
        // looper 100 ms; settle(3) is 30 slices, 3 s of app time and about 1.2 s of real time.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(40);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (SecurityException exit) {
                // As on a device, the process ends: screens are dropped without lifecycle calls,
                // static state returns to the snapshot, Application.onCreate runs again and the
                // next scheduled alarm's PendingIntent is sent, which relies on the app having set
                // one.
                System.out.println("(the app exits; the alarm it set starts it again in a new process)");
                screens.clear();
                restoreFreshProcess();
                app.onCreate();
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            }
            ShadowActivity.IntentForResult started = starts.getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            // An intent without a component targets another app; a wrapper carrying EXTRA_INTENT,
            // as a chooser does, is unwrapped so the inner intent is printed.
            if (next != null && next.getComponent() == null) {
                Intent shown = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                System.out.println("to another app: " + shown + " " + shown.getExtras());
                // Only pick, get-content and image-capture requests with a request code, which
                // expect a result, are kept for the picture step; String.valueOf turns a null
                // action into "null", which matches none of them.
                if (started.requestCode >= 0 && String.valueOf(shown.getAction()).matches(Intent.ACTION_PICK + "|" + Intent.ACTION_GET_CONTENT + "|" + MediaStore.ACTION_IMAGE_CAPTURE)) {
                    pictureRequest = started;
                    pictureCaller = current().get();
                }
            } else if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // REORDER_TO_FRONT brings an open screen of that kind back, with the intent.
                boolean reorder = (next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
                ActivityController<? extends Activity> open = null;
                // The loop leaves open at the last matching screen, the one nearest the top.
                for (ActivityController<? extends Activity> screen : screens) {
                    open = reorder && type.isInstance(screen.get()) ? screen : open;
                }
                if (!screens.isEmpty()) {
                    current().pause();
                }
                // CLEAR_TASK stops and destroys every open screen and empties the stack before the
                // new one is added.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> screen : screens) {
                        screen.stop().destroy();
                    }
                    screens.clear();
                }
                if (open != null) {
                    screens.remove(open);
                    screens.add(open.newIntent(next).resume());
                } else {
                    screens.add(Robolectric.buildActivity(type, next).setup());
                    if (started.requestCode >= 0) {
                        startedForResult.add(current().get());
                    }
                }
            }
            // Pops finished screens from the top, never the last one left, passing each for-result
            // screen's code and data to the screen now on top and resuming it.
            while (screens.size() > 1 && current().get().isFinishing()) {
                Activity done = screens.remove(screens.size() - 1).get();
                if (startedForResult.remove(done)) {
                    shadowOf(current().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                current().resume();
            }
        }
    }

    /**
     * Applies one step to the top screen; a view is named by its resource id, a row or dialog
     * choice by its exact visible text.
     */
    private void play(String[] step) throws Exception {
        Activity screen = current().get();
        switch (step[0]) {
            case "type":
                ((EditText) view(screen, step[1])).setText(step.length > 2 ? step[2] : "");
                break;
            case "code":
                ((EditText) view(screen, step[1])).setText(backend.lastCode(step[2]));
                break;
            case "restart":
                backend.reset();
                break;
            case "fill":
                // N counts from 0 over the latest dialog's EditTexts in depth-first order, so
                // "fill 1 abc" sets the second field.
                fields(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(Integer.parseInt(step[1])).setText(step[2]);
                break;
            case "click":
                View clicked = view(screen, step[1]);
                if (clicked.isShown() && clicked.isEnabled()) {
                    clicked.performClick();
                } else {
                    cannot(step);
                }
                break;
            case "select":
                ((AdapterView<?>) view(screen, step[1])).setSelection(Integer.parseInt(step[2]));
                break;
            case "menu":
                int id = id(step[1]);
                MenuItem item = null;
                // The first Toolbar or NavigationView whose menu holds the id wins.
                for (View bar : views(screen.getWindow().getDecorView(), new ArrayList<>())) {
                    item = item != null ? item : bar instanceof Toolbar ? ((Toolbar) bar).getMenu().findItem(id)
                            : bar instanceof NavigationView ? ((NavigationView) bar).getMenu().findItem(id) : null;
                }
                if (item == null || !item.isVisible() || !item.isEnabled()) {
                    cannot(step);
                } else if (!shadowOf(screen).clickMenuItem(id)) {
                    NavigationView nav = (NavigationView) view(screen, "navigation_view");
                    nav.getMenu().performIdentifierAction(id, 0);
                }
                break;
            case "drawer":
                for (View drawer : views(screen.getWindow().getDecorView(), new ArrayList<>())) {
                    // Every DrawerLayout on the screen is opened at its start edge without
                    // animation, so it is open at once.
                    if (drawer instanceof DrawerLayout) {
                        ((DrawerLayout) drawer).openDrawer(GravityCompat.START, false);
                    }
                }
                break;
            case "tab":
                ((ViewPager) view(screen, "pager")).setCurrentItem(Integer.parseInt(step[1]), false);
                break;
            case "tap":
                View row = find(screen.getWindow().getDecorView(), step.length > 2 ? step[1] + " " + step[2] : step[1]);
                // Climbs from the matched text to the view whose parent is a list, so a text deep
                // inside a row still taps that row.
                while (!(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), 0);
                break;
            case "dialog":
                dialogButton(step.length > 2 ? step[1] + " " + step[2] : step[1]);
                break;
            case "back":
                // As on a device, back closes a shown dialog before it reaches the screen.
                Dialog shown = ShadowDialog.getLatestDialog();
                if (shown != null && shown.isShowing()) {
                    shown.onBackPressed();
                } else {
                    screen.onBackPressed();
                }
                break;
            case "picture":
                if (pictureRequest == null) {
                    System.out.println("(cannot picture: the app asked no other app for one)");
                    break;
                }
                // A fixed 160 by 100 bitmap in one solid colour serves as the picked or taken
                // picture.
                Bitmap picture = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.rgb(0x1e, 0x88, 0xe5));
                Intent answer = new Intent();
                // An image-capture answer carries the bitmap in the "data" extra; a pick or
                // get-content answer gets a file Uri to a PNG in the screen's cache directory.
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pictureRequest.intent.getAction())) {
                    answer.putExtra("data", picture);
                } else {
                    File file = new File(screen.getCacheDir(), "picked.png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    answer.setData(Uri.fromFile(file));
                }
                shadowOf(pictureCaller).receiveResult(pictureRequest.intent, Activity.RESULT_OK, answer);
                pictureRequest = null;
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
    }

    private void dialogButton(String which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // neutral is accepted as well; the button comes from either the support or the framework
        // AlertDialog, whichever the latest dialog is.
        if (which.matches("positive|negative|neutral")) {
            int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                    : which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
            Button pressed = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                    : ((android.app.AlertDialog) dialog).getButton(button);
            if (pressed.isShown() && pressed.isEnabled()) {
                pressed.performClick();
            } else {
                cannot(new String[] {"dialog", which});
            }
        } else {
            // Any other word is matched as visible text in the dialog; a missing text fails the
            // run.
            View match = find(dialog.getWindow().getDecorView(), which);
            if (match == null) {
                throw new IllegalArgumentException("no \"" + which + "\" in the dialog");
            }
            if (!match.isEnabled()) {
                cannot(new String[] {"dialog", which});
            } else if (!match.performClick() && match.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) match.getParent();
                list.performItemClick(match, list.getPositionForView(match), 0);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the string and that is at least
     * partly on screen; returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the view and all its descendants in pre-order into found and returns that same
     * list.
     */
    private static List<View> views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<EditText> fields(View view) {
        List<EditText> found = new ArrayList<>();
        for (View field : views(view, new ArrayList<>())) {
            if (field instanceof EditText) {
                found.add((EditText) field);
            }
        }
        return found;
    }

    private static int id(String name) {
        // Looks the name up among the id resources of the com.dravalor package; 0 means no such
        // id, which fails the run.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.dravalor");
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    private static View view(Activity screen, String name) {
        View view = screen.findViewById(id(name));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    private static void printTexts(View view) {
        // A hidden or off-screen view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The checks go from most to least specific: EditText and CompoundButton are TextViews
            // and CompoundButton extends Button, so a checkbox would print as a button if Button
            // came first.
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "box"
                    : view instanceof Button ? "button" : "text";
            System.out.println("  " + kind + " " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            System.out.println("  error " + name + ": " + ((TextView) view).getError());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
