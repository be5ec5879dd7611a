/*
 * Drives the app in Robolectric through a stack of ActivityControllers whose last entry is the
 * screen on top. launch and start push a controller after pausing and stopping the one below.
 * step, tap and menu act on top() and then idle the paused main looper so that posted work runs.
 * finishTop and finishAll pop and destroy. rows binds every adapter position, so names, tap and
 * print see the whole list. launch must come before anything that reads top().
 */
package nl.lanvovan.babynamen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import nl.lanvovan.babynamen.presentation.ui.BabyListAdapter;

/**
 * The app's host here: Robolectric plays Android. It starts the app from its launcher intent, as
 * the README's start command does, carries out the steps given in -Dsteps (separated by ";"), and
 * prints what the screen shows after each. It asserts nothing; the tests drive the app through the
 * same methods.
 *
 * Steps: all, popular, favorites (the tabs), tap NAME (a row), menu male|female|share|search,
 * type QUERY (on the search screen), back.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The activities started so far, the one on screen last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * Stores -Dgender before launch so that the app finds it on start, and waits for the ad
     * settings before the first print.
     */
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String gender = System.getProperty("gender", "");
        if (!gender.isEmpty()) {
            storeGender(gender);
        }
        launch();
        waitForAdSettings();
        print();
        // An unset property splits into one blank step, which the check skips, as it does blanks
        // between ";;": "all; tap Anna;;back" runs three steps.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                step(step.trim());
                print();
            }
        }
        finishAll();
    }

    /**
     * commit returns only once the value is written, so an activity launched next reads it; the
     * tests pass "m" or "f".
     */
    public static void storeGender(String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
            .edit().putString("gender", value).commit();
    }

    /** Starts the activity that the launcher intent names, as Android does. */
    public AppCompatActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and start then fails on it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    public AppCompatActivity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The covered activity is only paused and stopped, as on Android, so that back can restart
        // it.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup() takes the activity through create, start and resume until it is visible; idle(0)
        // then runs what that posted.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        idle(0);
        return top();
    }

    public AppCompatActivity top() {
        return (AppCompatActivity) stack.get(stack.size() - 1).get();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only the tasks already due.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The request runs on OkHttp's thread and hands its answer to the main looper. */
    private static void waitForAdSettings() throws InterruptedException {
        // Always takes about two seconds, 20 rounds of 100 ms, and never returns early; each round
        // runs whatever has reached the main looper by then.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    public void step(String step) throws Exception {
        // Splits at the first space only, so "type Anna Maria" gives the query "Anna Maria"; tap
        // and menu without a word throw ArrayIndexOutOfBoundsException.
        String[] words = step.split(" ", 2);
        AppCompatActivity activity = top();
        switch (words[0]) {
            case "all":
            case "popular":
            case "favorites":
                int id = words[0].equals("all") ? R.id.btn_all : words[0].equals("popular") ? R.id.btn_popular : R.id.btn_favorites;
                activity.findViewById(id).performClick();
                idle(0);
                break;
            case "tap":
                tap(words[1]);
                break;
            case "menu":
                menu(words[1]);
                break;
            case "type":
                ((SearchView) activity.findViewById(R.id.svSearch)).setQuery(words.length > 1 ? words[1] : "", false);
                idle(0);
                break;
            case "back":
                // finishTop pops and destroys the top whether or not onBackPressed finished it,
                // then the one below is restarted and resumed; back needs two activities on the
                // stack.
                activity.onBackPressed();
                finishTop();
                stack.get(stack.size() - 1).restart().resume();
                idle(0);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Taps the row of the name, scrolled into view, and lets the like animation run out. */
    public BabyListAdapter.ViewHolder tap(String name) {
        RecyclerView list = (RecyclerView) top().findViewById(R.id.my_recycler_view);
        // names() binds the whole list, so the position is found before the row exists; a name
        // listed twice gives its first row.
        int position = names().indexOf(name);
        if (position < 0) {
            throw new IllegalArgumentException(name + " is not listed");
        }
        // RecyclerView only holds ViewHolders for rows that are laid out, so the row is scrolled
        // in and idle(100) lets layout run before the lookup.
        list.scrollToPosition(position);
        idle(100);
        BabyListAdapter.ViewHolder row = (BabyListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
        row.itemView.performClick();
        idle(1000);
        return row;
    }

    /** The name of the heart drawable that the row shows. */
    public static String heart(BabyListAdapter.ViewHolder row) {
        // Robolectric's shadow keeps the resource id the drawable was loaded from; its entry name
        // is what gets compared, for example ic_heart_red.
        int id = shadowOf(row.mIcon.getDrawable()).getCreatedFromResId();
        return row.mIcon.getResources().getResourceEntryName(id);
    }

    /** Chooses the item in the toolbar's menu; an activity it starts comes on screen. */
    public Intent menu(String item) throws Exception {
        AppCompatActivity activity = top();
        // The item's id is named "menu_" plus the word, so "male" finds R.id.menu_male; an unknown
        // word gives 0, which matches no item.
        int id = activity.getResources().getIdentifier("menu_" + item, "id", activity.getPackageName());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        if (Intent.ACTION_SEND.equals(started.getAction())) {
            System.out.println("shared (" + started.getType() + "): " + started.getStringExtra(Intent.EXTRA_TEXT));
            return started;
        }
        start(started);
        // An activity that finished itself, as the gender switch does, sits second from the top:
        // [Main] becomes [Main, Main], then the finishing one is destroyed.
        if (activity.isFinishing()) {
            stack.remove(stack.size() - 2).destroy();
        }
        return started;
    }

    /** Every row of the list on screen, bound by the app's adapter: name and heart drawable name. */
    public List<String[]> rows() {
        AppCompatActivity activity = top();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        BabyListAdapter adapter = (BabyListAdapter) list.getAdapter();
        List<String[]> rows = new ArrayList<>();
        // Binds a fresh, never-attached ViewHolder of view type 0 for each position rather than
        // reading the RecyclerView, so rows off screen are listed too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BabyListAdapter.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(new String[] {holder.mTextView.getText().toString(), heart(holder)});
        }
        return rows;
    }

    /** The messages that the app logged under the tag, oldest first. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (String[] row : rows()) {
            names.add(row[0]);
        }
        return names;
    }

    public void print() {
        AppCompatActivity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getSupportActionBar().getTitle());
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[] {R.id.btn_all, R.id.btn_popular, R.id.btn_favorites}) {
            Button button = (Button) activity.findViewById(id);
            if (button != null) {
                String word = button.getText().toString();
                // The selected tab is recognised by its LayerDrawable background and printed in
                // brackets; a screen without tab buttons prints none.
                tabs.append(button.getBackground() instanceof LayerDrawable ? "[" + word + "] " : word + " ");
            }
        }
        SearchView search = (SearchView) activity.findViewById(R.id.svSearch);
        System.out.println(search == null ? "tabs: " + tabs : "search: \"" + search.getQuery() + "\"");
        for (String[] row : rows()) {
            System.out.println("  " + (row[1].equals("ic_heart_red") ? "<3 " : "-- ") + row[0]);
        }
    }

    public void finishTop() {
        // Takes the top through pause, stop and destroy even if it already finished itself; an
        // empty stack throws, which finishAll never reaches.
        stack.remove(stack.size() - 1).pause().stop().destroy();
        idle(0);
    }

    public void finishAll() {
        while (!stack.isEmpty()) {
            finishTop();
        }
    }
}
