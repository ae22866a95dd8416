/*
 * Robolectric tests that follow a user's taps from the launcher into unit, question, review,
 * builder, flashcard and glossary screens on the SAMPLE data. The helpers act on the page that
 * TestApp.current finds resumed. After a tap starts an activity, TestApp.next builds that started
 * activity so the test can go on inside it, which means every tap must come before its next call.
 * The answer test also drives the question screen's lifecycle to check which time is counted.
 */
package io.seldatra.android;

import static io.seldatra.android.TestApp.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.seldatra.android.assessment.AssessmentBuilderFragment;
import io.seldatra.android.fragment.AssessmentSummaryFragment;
import io.seldatra.android.fragment.LessonFragment;
import io.seldatra.android.fragment.QuestionFragment;
import io.seldatra.android.model.Answer;
import io.seldatra.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        // SAMPLE gives unit 1 one lesson and two questions of one correct and one incorrect answer
        // each, two flashcards of which one is saved, and three glossary terms.
        TestApp.put(TestApp.SAMPLE);
    }

    /**
     * Package-private so ScreensTest can reuse it; the row must already be laid out, because
     * findViewHolderForAdapterPosition finds no holder for a position that is not.
     */
    static void tapRow(Activity activity, int position) {
        RecyclerView list = current(activity).getView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Taps the first answer of the current question page whose correctness is given. */
    private static void pick(Activity activity, boolean correct) {
        // Each answer view carries its Answer model as tag; the first one whose correct flag
        // matches is clicked, and if none matches the method returns without clicking.
        ViewGroup answers = current(activity).getView().findViewById(R.id.answer_container);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (((Answer) answers.getChildAt(i).getTag()).correct == correct) {
                answers.getChildAt(i).performClick();
                // Idling after the click lets the pager advance before the caller checks it.
                TestApp.idle(Duration.ZERO);
                return;
            }
        }
    }

    @Test
    public void unitOpensItsLessonsThenItsSummary() throws Exception {
        // Launcher page 1 is the unit list, and row 0 is Accounting.
        Activity launcher = TestApp.launch(1).get();
        tapRow(launcher, 0);
        Activity unit = TestApp.next(launcher).get();
        ViewPager pager = unit.findViewById(R.id.pager);
        assertEquals("Accounting", unit.getTitle());
        // Accounting has one lesson, so its pager holds that lesson page plus the summary page
        // after it.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Balance sheets", pager.getAdapter().getPageTitle(0));
        assertEquals(LessonFragment.class, current(unit).getClass());
        pager.setCurrentItem(1);
        TestApp.idle(Duration.ZERO);
        assertEquals(AssessmentSummaryFragment.class, current(unit).getClass());
        // "2" is the count of unit 1's questions in SAMPLE.
        assertEquals("2", text(current(unit), R.id.questions));
    }

    @Test
    public void answersAreSavedAndShownOnTheSummaryAndInReview() throws Exception {
        Activity launcher = TestApp.launch(1).get();
        tapRow(launcher, 0);
        ActivityController<? extends Activity> unit = TestApp.next(launcher);
        ((ViewPager) unit.get().findViewById(R.id.pager)).setCurrentItem(1);
        TestApp.idle(Duration.ZERO);
        current(unit.get()).getView().findViewById(R.id.button_start).performClick();

        ActivityController<? extends Activity> questions = TestApp.next(unit.get());
        ViewPager pager = questions.get().findViewById(R.id.pager);
        // Four seconds pass on the first question before it is answered correctly, which moves the
        // pager on to index 1.
        TestApp.idle(Duration.ofSeconds(4));
        pick(questions.get(), true);
        assertEquals(1, pager.getCurrentItem());
        // Time away, with the question screen stopped, does not count.
        questions.pause().stop();
        // These ten seconds pass while the screen is stopped and must not count.
        TestApp.idle(Duration.ofSeconds(10));
        questions.restart().resume();
        // Two more seconds on the second question before the wrong answer, so the counted total is
        // 4 + 2 = 6 s.
        TestApp.idle(Duration.ofSeconds(2));
        pick(questions.get(), false);
        // Destroying the question screen and pausing then resuming the unit screen gives the
        // summary page a resume to show the saved run.
        questions.pause().stop().destroy();
        unit.pause().resume();
        TestApp.idle(Duration.ZERO);

        Fragment summary = current(unit.get());
        // One of two answers correct gives 50; "0:06" is the 6 s counted above, and "0:03" equals
        // those 6 s over the two questions.
        assertEquals("50", text(summary, R.id.score));
        assertEquals("1 / 1", text(summary, R.id.correct_incorrect));
        assertEquals("0:06 / 0:03", text(summary, R.id.time));
        ViewGroup rows = summary.getView().findViewById(R.id.questions_holder);
        // One row per question; tapping row 1 opens review at that question, index 1.
        assertEquals(2, rows.getChildCount());

        rows.getChildAt(1).performClick();
        Activity review = TestApp.next(unit.get()).get();
        assertEquals(1, ((ViewPager) review.findViewById(R.id.pager)).getCurrentItem());
        // Review shows the run's answers read-only: the answer views carry no click listener, and
        // a click leaves the pager where it was.
        QuestionFragment page = (QuestionFragment) current(review);
        // The run's second question was answered incorrectly.
        assertEquals(review.getColor(R.color.incorrect_transparent),
                ((ColorDrawable) page.getView().getBackground()).getColor());
        ViewGroup answers = page.getView().findViewById(R.id.answer_container);
        assertEquals(false, answers.getChildAt(0).hasOnClickListeners());
        answers.getChildAt(0).performClick();
        assertEquals(1, ((ViewPager) review.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void practiceStartOpensTheBuilderWithTheAnswers() throws Exception {
        // Launcher page 2 is Practice, whose start button opens the builder.
        Activity launcher = TestApp.launch(2).get();
        TextView start = current(launcher).getView().findViewById(R.id.button_start);
        assertEquals("Create assessment", start.getText().toString());
        start.performClick();
        Activity builder = TestApp.next(launcher).get();
        assertEquals(AssessmentBuilderFragment.class, current(builder).getClass());
        RecyclerView list = current(builder).getView().findViewById(R.id.recycler_view);
        // Four items, as many as the answer rows in SAMPLE.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void flashcardFilterCyclesAndTheListFollows() throws Exception {
        // Launcher page 3 lists the flashcards.
        Activity launcher = TestApp.launch(3).get();
        View page = current(launcher).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Each toolbar click moves the filter one step and wraps back to "All"; the counts follow
        // from SAMPLE's one saved and one unsaved card, and iteration 0 checks the starting state
        // without a click.
        String[] modes = {"All", "Saved only", "Unsaved only", "All"};
        int[] counts = {2, 1, 1, 2};
        for (int i = 0; i < modes.length; i++) {
            if (i > 0) page.findViewById(R.id.bottom_toolbar).performClick();
            TestApp.idle(Duration.ZERO);
            assertEquals(modes[i], ((TextView) page.findViewById(R.id.saved_status_text)).getText().toString());
            assertEquals(counts[i], list.getAdapter().getItemCount());
        }
        // Tapping row 1 opens the card pager at that same position.
        tapRow(launcher, 1);
        Activity cards = TestApp.next(launcher).get();
        assertEquals(1, ((ViewPager) cards.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void glossaryFiltersAsTypedAndOpensTheTappedTerm() throws Exception {
        Activity launcher = TestApp.launch(4).get();
        RecyclerView list = current(launcher).getView().findViewById(R.id.recycler_view);
        // The glossary list loads in the background, so idleUntil polls; it gives up silently
        // after 100 tries, and the assertion that follows is what then fails.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        androidx.appcompat.widget.SearchView search = current(launcher).getView().findViewById(R.id.search_view);
        // "en" occurs in Revenue and Expense but not in Equity, so two rows stay, and in name
        // order Revenue is row 1.
        search.setQuery("en", false);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(launcher, 1);
        Activity terms = TestApp.next(launcher).get();
        ViewPager pager = terms.findViewById(R.id.pager);
        assertEquals("Revenue", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // The term pager holds only the two filtered terms, not all three.
        assertTrue(pager.getAdapter().getCount() == 2);
    }
}
