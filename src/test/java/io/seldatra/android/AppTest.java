/*
 * Robolectric checks of the launcher's pager pages, of the unit list fragment hosted on its own,
 * and of the content provider that serves asset files. Each test builds its own activity or
 * resolver through TestApp. The pager test selects each page, idles the main looper, and only then
 * asks TestApp.current for the resumed fragment.
 */
package io.seldatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.seldatra.android.fragment.AssessmentSummaryFragment;
import io.seldatra.android.fragment.DashboardFragment;
import io.seldatra.android.fragment.GlossaryListFragment;
import io.seldatra.android.fragment.RecycleViewFragment;
import io.seldatra.android.fragment.RecyclerFragment;
import io.seldatra.android.fragment.SavedFilterFragment;
import io.seldatra.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherShowsThePagesByTitle() throws Exception {
        // Page 0 of the activity that the manifest names as launcher; the next line pins that
        // activity to MainActivity.
        Activity activity = TestApp.launch(0).get();
        assertEquals(MainActivity.class, activity.getClass());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Titles and pages are parallel arrays indexed by pager position, so reordering one means
        // reordering the other.
        String[] titles = {"Dashboard", "Units", "Practice", "Flashcards", "Glossary"};
        Class<?>[] pages = {DashboardFragment.class, RecyclerFragment.class, AssessmentSummaryFragment.class,
                SavedFilterFragment.class, GlossaryListFragment.class};
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i);
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            // Running pending looper tasks lets the selected page's fragment resume; without it,
            // current could still find the previous page.
            TestApp.idle(Duration.ZERO);
            assertEquals(pages[i], TestApp.current(activity).getClass());
        }
    }

    @Test
    public void recycleViewFragmentListsTheUnits() {
        // Three top-level rows (parent 0); the expected text below lists them in id order.
        TestApp.put("INSERT INTO assessment (id, parent, name) VALUES (1, 0, 'Economics'), (2, 0, 'Law'), (3, 0, 'Statistics')");
        // A bare FragmentActivity hosts the fragment, so no launcher pager is involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecycleViewFragment.newInstance()).commitNow();
        TestApp.idle(Duration.ZERO);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StringBuilder rows = new StringBuilder();
        // Only laid-out children are read, and each row view is cast to TextView; every name gets
        // a trailing '|', hence the final bar in the expected string.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i)).getText()).append('|');
        }
        assertEquals("Economics|Law|Statistics|", rows.toString());
    }

    @Test
    public void fileProviderServesAssets() throws Exception {
        ContentResolver resolver = TestApp.context().getContentResolver();
        // The path after the authority is an asset file URL, which the provider must resolve to
        // the packaged asset.
        Uri uri = Uri.parse("content://io.seldatra.business.file/file:///android_asset/study/style.css");
        try (InputStream in = resolver.openInputStream(uri)) {
            String css = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The stylesheet must hold the figure_dialog class that the figure dialog's HTML uses.
            assertEquals(true, css.contains(".figure_dialog"));
        }
        // The provider only serves reads: query and insert give null, delete and update report 0
        // rows.
        assertNull(resolver.query(uri, null, null, null, null));
        assertNull(resolver.insert(uri, null));
        assertEquals(0, resolver.delete(uri, null, null));
        assertEquals(0, resolver.update(uri, null, null, null));
    }
}
