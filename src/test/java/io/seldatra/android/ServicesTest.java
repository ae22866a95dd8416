/*
 * Robolectric tests of what unpaid and purchased users see on the dashboard, and of the rating
 * prompt that shows there. Billing.setPurchased sets a static flag, so tearDown clears it after
 * each test. The prompt tests add a lesson_progress row before launch and expect the prompt at
 * launch. resumeAfter then moves the looper clock on by days and pauses and resumes the dashboard
 * to see whether the prompt comes back.
 */
package io.seldatra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import io.seldatra.business.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @After
    public void tearDown() {
        // The purchase flag is static, so it is reset here to keep later tests unpaid.
        Billing.setPurchased(false);
    }

    @Test
    public void unpaidUsersSeeTheUpgradeCardAndAnAdUntilPurchased() throws Exception {
        // Launcher page 0 is the dashboard; an unpaid user gets a visible ad container holding one
        // view.
        Activity dashboard = TestApp.launch(0).get();
        ViewGroup ads = dashboard.findViewById(R.id.adview_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.upgrade_holder).getVisibility());
        dashboard.findViewById(R.id.upgrade_card).performClick();
        // Tapping the upgrade card does not by itself make the user premium.
        assertFalse(AdPolicy.getInstance().isPremium(dashboard));
        // Leaving the dashboard's page hides its ad.
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        TestApp.idle(Duration.ZERO);
        assertEquals(View.GONE, ads.getVisibility());
        // Leaving the page removes the ad view from the container as well as hiding it.
        assertEquals(0, ads.getChildCount());

        Billing.setPurchased(true);
        // A launch after the purchase hides both the upgrade card and the ad container.
        Activity premium = TestApp.launch(0).get();
        assertEquals(View.GONE, premium.findViewById(R.id.upgrade_holder).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.adview_container).getVisibility());
    }

    /** The dashboard again after the days given, as a user comes back to it. */
    private static AlertDialog resumeAfter(ActivityController<? extends Activity> dashboard, int days) {
        // The reset clears earlier dialogs, so only a prompt shown during this resume can be
        // returned.
        ShadowAlertDialog.reset();
        // The looper clock moves on by the days given; successive calls add up.
        TestApp.idle(Duration.ofDays(days));
        dashboard.pause().resume();
        TestApp.idle(Duration.ZERO);
        // Gives null when no dialog was shown, or when the latest one is not an AlertDialog.
        return ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    /** An app on the device that handles the intent. */
    private static void installAppFor(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "App";
        // Registers a made-up activity with the shadow package manager, so queries for a handler
        // of this intent find one.
        shadowOf(TestApp.context().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void rateItOpensTheStoreAndEndsThePrompt() throws Exception {
        TestApp.put(TestApp.SAMPLE);
        // With SAMPLE and this progress row in place, the prompt is expected as soon as the
        // dashboard launches.
        TestApp.put("INSERT INTO lesson_progress (lesson_id, time_spent, progress) VALUES (1, 500, 1)");
        Uri store = Uri.parse("market://details?id=io.seldatra.business");
        installAppFor(new Intent(Intent.ACTION_VIEW, store));
        ActivityController<? extends Activity> dashboard = TestApp.launch(0);

        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts a view of the store URI and turns the prompt off for good.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(Duration.ZERO);
        assertEquals(store, shadowOf(dashboard.get()).getNextStartedActivity().getData());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(dashboard.get()).getBoolean("key_show_rate_dialog", true));
        // Eight days later, past the seven-day wait, there is still no prompt.
        assertNull(resumeAfter(dashboard, 8));
    }

    @Test
    public void sendFeedbackOpensAMailApp() throws Exception {
        TestApp.put(TestApp.SAMPLE);
        TestApp.put("INSERT INTO lesson_progress (lesson_id, time_spent, progress) VALUES (1, 500, 1)");
        installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        Activity dashboard = TestApp.launch(0).get();

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button starts a mail intent, with one recipient in its email extra.
        TestApp.idle(Duration.ZERO);
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("no mail app opened", mail);
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void promptShowsAgainOnlyAfterSevenDaysAndThenNoMore() throws Exception {
        TestApp.put(TestApp.SAMPLE);
        TestApp.put("INSERT INTO lesson_progress (lesson_id, time_spent, progress) VALUES (1, 500, 1)");
        ActivityController<? extends Activity> dashboard = TestApp.launch(0);
        assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dismissing the prompt, rather than pressing a button, leaves it able to show again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // On the cumulative clock: day 6 gives no prompt, day 8 shows it once, and day 16 gives
        // none.
        assertNull(resumeAfter(dashboard, 6));
        assertEquals(true, resumeAfter(dashboard, 2).isShowing());
        assertNull(resumeAfter(dashboard, 8));
    }
}
