/*
 * Robolectric tests of what single screens show and keep: the lesson page and its font size, the
 * reading time, the highlight tip's timing, the pie chart's pixels, the figure dialog's HTML, the
 * flashcard turn and the glossary term. Each test loads SAMPLE first; open chains TestApp.launch,
 * a row tap and TestApp.next, and loaded reads the HTML that a WebView last received through
 * loadDataWithBaseURL.
 */
package io.seldatra.android;

import static io.seldatra.android.TestApp.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import io.seldatra.android.assessment.FigureDialogFragment;
import io.seldatra.android.model.Figure;
import io.seldatra.android.ui.PieChart;
import io.seldatra.android.ui.PieSlice;
import io.seldatra.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestApp.put(TestApp.SAMPLE);
    }

    /** Opens the launcher page, taps its row and gives the activity that opens. */
    private static ActivityController<? extends Activity> open(int page, int row) throws Exception {
        Activity launcher = TestApp.launch(page).get();
        NavigationTest.tapRow(launcher, row);
        return TestApp.next(launcher);
    }

    private static String loaded(View root, int id) {
        // The shadow records the data string of the last loadDataWithBaseURL call on that WebView.
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void lessonLoadsItsPageKeepsItsFontSizeAndSavesReadingTime() throws Exception {
        // Units page, Accounting row: the unit screen opens on its lesson page.
        ActivityController<? extends Activity> unit = open(1, 0);
        WebView page = current(unit.get()).getView().findViewById(R.id.web_content);
        // The lesson's url column from SAMPLE is loaded as an asset file URL.
        assertEquals("file:///android_asset/study/style.css", shadowOf(page).getLastLoadedUrl());
        assertEquals(16, page.getSettings().getDefaultFontSize());
        shadowOf(unit.get()).clickMenuItem(R.id.action_font_increase);
        shadowOf(unit.get()).clickMenuItem(R.id.action_font_increase);
        shadowOf(unit.get()).clickMenuItem(R.id.action_font_decrease);
        // From 16, two increases and one decrease leave 17, so each menu step changes the size by
        // one point.
        assertEquals(17, page.getSettings().getDefaultFontSize());

        TestApp.idle(Duration.ofSeconds(20));
        unit.pause();
        // Twenty seconds of reading, saved on pause, must read back as progress 40 for lesson 1,
        // within 0.01.
        assertEquals(40, AppDatabase.getLessonProgress(TestApp.context(), 1).progress, 0.01);

        // The Marketing lesson, in a new activity, opens at 17, so the size outlives the first
        // activity.
        WebView next = current(open(1, 1).get()).getView().findViewById(R.id.web_content);
        assertEquals(17, next.getSettings().getDefaultFontSize());
    }

    @Test
    public void highlightTipShowsTwoSecondsAfterStartUntilClosedOnce() throws Exception {
        Activity unit = open(1, 0).get();
        TestApp.idle(Duration.ofMillis(1900));
        // The tip sits in the framework FragmentManager, not the support one; at 1900 ms it is not
        // there yet and at 2000 ms it shows.
        assertNull(unit.getFragmentManager().findFragmentByTag("HighlightTipDialog"));
        TestApp.idle(Duration.ofMillis(100));
        DialogFragment tip = (DialogFragment) unit.getFragmentManager().findFragmentByTag("HighlightTipDialog");
        assertTrue(tip.getDialog().isShowing());
        tip.getDialog().findViewById(R.id.close).performClick();
        TestApp.idle(Duration.ZERO);
        // Closing the tip stores this preference as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(unit).getBoolean("key_prefs_highlight_tip", false));

        Activity again = open(1, 0).get();
        // Three seconds is past the 2 s mark, yet the stored preference keeps the tip away.
        TestApp.idle(Duration.ofSeconds(3));
        assertNull(again.getFragmentManager().findFragmentByTag("HighlightTipDialog"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pieChartDrawsEachSliceItsShare() {
        PieChart chart = new PieChart(TestApp.context());
        chart.setWidthScaleRadius(0.9);
        chart.setRadiusScaleTransparent(0.78);
        chart.setRadiusScaleInside(0.72);
        // On a Canvas, 270 degrees points to 12 o'clock, as angles run clockwise from 3 o'clock.
        chart.setStartAngle(270);
        ArrayList<PieSlice> slices = new ArrayList<>();
        // Values 3 and 1 give shares of 3/4 and 1/4 of the circle.
        for (int value : new int[]{3, 1}) {
            PieSlice slice = new PieSlice();
            slice.setValue(value);
            slice.setColor(value == 3 ? Color.GREEN : Color.RED);
            slices.add(slice);
        }
        chart.setPieData(slices);
        // With a 200 px square, the centre is (100, 100); each point below but the last lies about
        // 80 px from it.
        chart.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // From 12 o'clock clockwise, 75 % (270 degrees) is green and the last quarter red.
        int[][] points = {{180, 100}, {100, 180}, {25, 127}, {30, 60}, {70, 25}, {100, 100}};
        // Green runs from 12 o'clock to 9 o'clock, which (25, 127), a little below 9 o'clock,
        // still falls in; the centre stays transparent inside the inner radius.
        int[] colours = {Color.GREEN, Color.GREEN, Color.GREEN, Color.RED, Color.RED, Color.TRANSPARENT};
        for (int i = 0; i < points.length; i++) {
            assertEquals("point " + i, colours[i], bitmap.getPixel(points[i][0], points[i][1]));
        }
    }

    @Test
    public void figureDialogShowsTheFigureWithTheStyleSheetUntilClosed() throws Exception {
        Activity launcher = TestApp.launch(0).get();
        Figure figure = new Figure();
        figure.content = "<img src=\"figures/chart.png\">";
        // The dialog is shown on the framework FragmentManager under the tag "figure".
        FigureDialogFragment.newInstance(figure).show(launcher.getFragmentManager(), "figure");
        TestApp.idle(Duration.ZERO);
        DialogFragment dialog = (DialogFragment) launcher.getFragmentManager().findFragmentByTag("figure");
        // A dialog's views are not under the activity's, so the WebView is looked up from the
        // dialog window's decor view.
        String html = loaded(dialog.getDialog().getWindow().getDecorView(), R.id.web_content);
        assertTrue(html.contains("<link rel=\"stylesheet\" href=\"file:///android_asset/study/style.css\">"));
        // The figure's HTML is wrapped in a figure_dialog div, after a link to the asset
        // stylesheet.
        assertTrue(html.contains("<div class=\"figure_dialog\"><img src=\"figures/chart.png\"></div>"));

        dialog.getDialog().findViewById(R.id.close).performClick();
        TestApp.idle(Duration.ZERO);
        // The close button removes the dialog fragment, not just its window.
        assertNull(launcher.getFragmentManager().findFragmentByTag("figure"));
    }

    @Test
    public void flashcardTurnsOnEachTap() throws Exception {
        // Flashcards page, row 0: the Asset card, whose name and content go to two WebViews.
        View card = current(open(3, 0).get()).getView();
        assertTrue(loaded(card, R.id.web_name).contains("Asset"));
        assertTrue(loaded(card, R.id.web_content).contains("What a business owns"));
        // After the first tap the back face shows; the second tap turns it back. One second of
        // looper time passes after each tap before the faces are checked.
        int[][] faces = {{View.INVISIBLE, View.VISIBLE}, {View.VISIBLE, View.INVISIBLE}};
        for (int[] face : faces) {
            card.findViewById(R.id.card_view).performClick();
            TestApp.idle(Duration.ofSeconds(1));
            assertEquals(face[0], card.findViewById(R.id.front_view).getVisibility());
            assertEquals(face[1], card.findViewById(R.id.back_view).getVisibility());
        }
    }

    @Test
    public void glossaryTermShowsItsNameInBoldAboveItsContent() throws Exception {
        Activity launcher = TestApp.launch(4).get();
        // Wait for all three terms; unfiltered, row 0 is Equity.
        TestApp.idleUntil(() -> TestApp.current(launcher).getView().<androidx.recyclerview.widget.RecyclerView>findViewById(
                R.id.recycler_view).getAdapter().getItemCount() == 3);
        NavigationTest.tapRow(launcher, 0);
        View term = current(TestApp.next(launcher).get()).getView();
        // The name is wrapped in strong tags and followed by a break tag; the content is the raw
        // column, with SAMPLE's doubled quote stored as one apostrophe.
        assertEquals("<strong>Equity</strong></br>", loaded(term, R.id.web_name));
        assertEquals("Owners' share", loaded(term, R.id.web_content));
    }
}
