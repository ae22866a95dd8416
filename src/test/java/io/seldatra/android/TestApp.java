package io.seldatra.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import io.seldatra.business.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Puts test content into the app's database, and drives the app as a user would.
 */
public final class TestApp {

    /** Two units with a lesson each; unit 1 holds two questions of two answers each. */
    public static final String[] SAMPLE = {
            "INSERT INTO assessment (id, parent, name) VALUES (1, 0, 'Accounting'), (2, 0, 'Marketing')",
            "INSERT INTO lesson (id, unit_id, name, url) VALUES (1, 1, 'Balance sheets', 'study/style.css'), (2, 2, 'Pricing', 'study/style.css')",
            "INSERT INTO question (id, assessment_id, content) VALUES (1, 1, 'Assets equal?'), (2, 1, 'A debit is?')",
            "INSERT INTO answer (id, question_id, content, correct) VALUES (1, 1, 'Liabilities plus equity', 1), (2, 1, 'Revenue', 0),"
                    + " (3, 2, 'Left side', 1), (4, 2, 'Right side', 0)",
            "INSERT INTO flashcard (id, name, content, saved) VALUES (1, 'Asset', 'What a business owns', 1), (2, 'Liability', 'What it owes', 0)",
            "INSERT INTO glossary (id, name, content) VALUES (1, 'Revenue', 'Income'), (2, 'Equity', 'Owners'' share'), (3, 'Expense', 'Cost')",
            "INSERT INTO setting (name, content) VALUES ('unit_levels', '2')",
    };

    private TestApp() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void put(String... statements) {
        for (String statement : statements) {
            AppDatabase.getDatabase(context()).execSQL(statement);
        }
    }

    /** The launcher activity that the manifest names, at the given page. */
    public static ActivityController<? extends Activity> launch(int page) throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(page);
        idle(Duration.ZERO);
        return controller;
    }

    /** The activity that the given one started last, set up. */
    public static ActivityController<? extends Activity> next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle(Duration.ZERO);
        return controller;
    }

    /** The current page of the activity's pager: the one fragment that is resumed. */
    public static Fragment current(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) return fragment;
        }
        return null;
    }

    /** Runs the main looper's tasks for that long; the clock moves on with it. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles until the condition holds, for background work such as a loader's query. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
    }
}
