/*
 * Checks AppDatabase's reads and writes against the sample content under Robolectric. Each test
 * starts from that content and adds rows through the answer helper or direct SQL. It then asserts
 * the loaded states, counts and time totals. The glossary tests read names through the content
 * resolver, so GlossaryProvider's URI matching runs end to end. The dashboard tests launch
 * TestApp's activity and check its texts and section visibility. Progress is keyed by question and
 * unit, so one question answered under units 1 and 0 makes two separate records.
 */
package io.seldatra.android;

import static io.seldatra.android.TestApp.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import io.seldatra.android.data.QuestionPosition;
import io.seldatra.android.database.DatabaseContract.GlossaryContract;
import io.seldatra.android.fragment.SavedFilterFragment.FilterMode;
import io.seldatra.android.model.GlossaryTerm;
import io.seldatra.android.model.Question;
import io.seldatra.android.progress.LessonProgress;
import io.seldatra.android.record.AnswerRecord;
import io.seldatra.android.record.QuestionRecord;
import io.seldatra.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Before
    public void setUp() {
        // Puts the sample content in place before each test; the counts asserted below rest on it.
        TestApp.put(TestApp.SAMPLE);
    }

    /** Stores what QuestionFragment.saveProgress stores for a pick among the question's answers. */
    private static void answer(long questionId, long unitId, long answerId, int state, long time) {
        // Starts from the stored record for the question and unit pair, so fields not set here
        // keep their stored values.
        QuestionRecord record = AppDatabase.findProgress(context(), questionId, unitId);
        record.elapsedTime = time;
        record.selectedAnswerId = answerId;
        // Positions count from 1 in the order findAnswers returns the answers.
        int position = 1;
        for (io.seldatra.android.model.Answer answer : AppDatabase.findAnswers(context(), questionId, unitId)) {
            AnswerRecord answerRecord = new AnswerRecord();
            answerRecord.answerId = answer.id;
            answerRecord.unitId = unitId;
            answerRecord.position = position++;
            // Only the picked answer carries the state, 5 correct or 6 incorrect; the others get
            // 0.
            answerRecord.answerState = answer.id == answerId ? state : 0;
            AppDatabase.save(context(), answerRecord);
        }
        AppDatabase.save(context(), record);
    }

    private static int[] states(ArrayList<Question> questions) {
        return questions.stream().mapToInt(question -> question.answer_state_state).toArray();
    }

    @Test
    public void answersGiveQuestionStatesAndCounts() {
        // Before any pick, findProgress returns a record whose selected answer is 0, not null.
        assertEquals(0, AppDatabase.findProgress(context(), 1, 1).selectedAnswerId);
        // Under unit 1, question 1 picks answer 1 correctly in 4000 ms, and question 2 picks
        // answer 4 wrongly in 2000 ms.
        answer(1, 1, 1, 5, 4000);
        answer(2, 1, 4, 6, 2000);

        ArrayList<Question> questions = AppDatabase.loadQuestions(context(), 1);
        assertArrayEquals(new int[]{5, 6}, states(questions));
        assertEquals(4000, questions.get(0).state_time);
        assertEquals(4, questions.get(1).state_answer_id);
        assertArrayEquals(new int[]{5, 6}, states(AppDatabase.loadQuestionsIncludingSubcategories(context(), 1)));
        // Progress is kept per unit: under unit 0 (all questions) nothing is answered yet.
        assertArrayEquals(new int[]{0, 0}, states(AppDatabase.loadAllQuestions(context())));

        assertEquals(1, AppDatabase.getCorrectCount(context()));
        assertEquals(1, AppDatabase.getIncorrectCount(context()));
        assertEquals(2, AppDatabase.countQuestions(context()));
        assertEquals(1, AppDatabase.countAssessments(context()));
        assertEquals(1, AppDatabase.countCompletedAssessments(context(), 2));
        // The totals are 4000 + 2000 = 6000 ms, and 6000 over two answered records gives an
        // average of 3000.
        assertArrayEquals(new long[]{6000, 3000}, AppDatabase.getTimeTotals(context()));
    }

    @Test
    public void subcategoriesAndHalfAnsweredAssessments() {
        // Adds assessment 3 under parent 1, with one question of its own.
        TestApp.put("INSERT INTO assessment (id, parent, name) VALUES (3, 1, 'Ledgers')",
                "INSERT INTO question (id, assessment_id, content) VALUES (3, 3, 'A ledger holds?')");
        answer(1, 1, 2, 6, 1000);

        assertEquals(2, AppDatabase.countUnits(context()));
        assertEquals(2, AppDatabase.countAssessments(context()));
        assertEquals(0, AppDatabase.countCompletedAssessments(context(), 3));
        // loadQuestions keeps to assessment 1's own two questions. The variant with subcategories
        // adds question 3 as a third, unanswered question.
        assertEquals(2, AppDatabase.loadQuestions(context(), 1).size());
        assertArrayEquals(new int[]{6, 0, 0}, states(AppDatabase.loadQuestionsIncludingSubcategories(context(), 1)));
        // One answered record of 1000 ms gives 1000 total and 1000 average.
        assertArrayEquals(new long[]{1000, 1000}, AppDatabase.getTimeTotals(context()));
    }

    @Test
    public void restartClearsTheAssessmentsProgressOnly() {
        answer(1, 1, 1, 5, 4000);
        // The same question answered under unit 0 is a separate record, which the clearing must
        // leave alone.
        answer(1, 0, 2, 6, 1000);
        // AssessmentSummaryFragment.start: each question's place in the new run, then the clearing.
        long[] order = {2, 1};
        // Positions run from 1, so this order puts question 2 first.
        for (int i = 0; i < order.length; i++) {
            QuestionPosition record = new QuestionPosition();
            record.questionId = order[i];
            record.assessmentId = 1;
            record.position = i + 1;
            AppDatabase.insertQuestionPosition(context(), record);
        }
        AppDatabase.clearAnswerRecords(context(), 1);

        ArrayList<Question> questions = AppDatabase.loadQuestions(context(), 1);
        // The questions now come back in the stored position order, with question 2 first.
        assertEquals(2, questions.get(0).id);
        assertArrayEquals(new int[]{0, 0}, states(questions));
        assertEquals(0, questions.get(1).state_time);
        assertEquals(0, AppDatabase.findProgress(context(), 1, 1).selectedAnswerId);
        // Unit 0's wrong pick on question 1 survives the clearing of unit 1.
        assertArrayEquals(new int[]{6, 0}, states(AppDatabase.loadAllQuestions(context())));
    }

    @Test
    public void lessonProgressGivesCompletionAndStudyTotals() {
        // With no row yet, getLessonProgress gives null, and unit 0's completion starts at 0.
        assertNull(AppDatabase.getLessonProgress(context(), 1));
        assertEquals(0, AppDatabase.getUnitCompletion(context(), 0), 0);
        LessonProgress progress = new LessonProgress();
        progress.lessonId = 1;
        progress.timeSpent = 10000;
        AppDatabase.saveLessonProgress(context(), progress);
        progress.timeSpent = 30000;
        progress.progress = 60;
        // The second save for lesson 1 replaces the first, so 30000 is what reads back.
        AppDatabase.saveLessonProgress(context(), progress);

        assertEquals(30000, AppDatabase.getLessonProgress(context(), 1).timeSpent);
        assertEquals(30, AppDatabase.getUnitCompletion(context(), 0), 0.01);
        assertEquals(60, AppDatabase.getUnitCompletion(context(), 1), 0.01);
        // The study totals are 30000 ms in total and 15000 per lesson over the sample's two
        // lessons.
        assertArrayEquals(new long[]{30000, 15000}, AppDatabase.getStudyTotals(context()));
    }

    @Test
    public void flashcardsSettingsAndCounts() {
        assertEquals(2, AppDatabase.countFlashcards(context(), FilterMode.EVERYTHING));
        // One of the two sample cards is saved; card 1 is the saved one, and Liability is the
        // unsaved one.
        assertEquals(1, AppDatabase.countFlashcards(context(), FilterMode.SAVED_ONLY));
        assertEquals("Liability", AppDatabase.loadFlashcards(context(), FilterMode.UNSAVED_ONLY).get(0).name);
        assertEquals(true, AppDatabase.getFlashcard(context(), 1).state_saved);
        assertEquals("2", AppDatabase.findSetting(context(), "unit_levels").content);
        // An unknown setting name gives null, not an empty Setting.
        assertNull(AppDatabase.findSetting(context(), "missing"));
        assertEquals(3, AppDatabase.countGlossaries(context()));
        assertEquals(2, AppDatabase.countLessons(context()));
    }

    private static String names(Uri uri) {
        StringBuilder names = new StringBuilder();
        // Joins column 1, which is name in PROJECTION order, of each row, sorted by name ignoring
        // case.
        try (Cursor cursor = context().getContentResolver().query(uri, GlossaryTerm.PROJECTION, null, null, "name COLLATE NOCASE")) {
            while (cursor.moveToNext()) names.append(cursor.getString(1)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void glossaryProviderListsAndSearchesByName() {
        // The bare URI lists all three sample terms.
        assertEquals("Equity Expense Revenue", names(GlossaryContract.CONTENT_URI));
        assertEquals("Expense Revenue", names(GlossaryContract.buildSearchUri("EN")));
        // The quote and percent sign reach LIKE only as a bound argument, and no name holds x'y,
        // so nothing matches.
        assertEquals("", names(GlossaryContract.buildSearchUri("x'y%")));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsCountsChartsAndTimes() throws Exception {
        TestApp.put("INSERT INTO lesson_progress (lesson_id, time_spent, progress) VALUES (1, 30000, 60)");
        answer(1, 1, 1, 5, 12000);
        answer(2, 1, 3, 5, 6000);
        answer(1, 0, 2, 6, 3000);
        // The three answered records below total 12000 + 6000 + 3000 = 21000 ms.
        Activity activity = TestApp.launch(0).get();

        assertEquals("2", text(activity, R.id.units));
        assertEquals("2", text(activity, R.id.lessons));
        // The 30000 ms of study shows as 0:30; spread over two lessons it averages 0:15.
        assertEquals("0:30 / 0:15", text(activity, R.id.time));
        // The study score matches unit 0's completion of 60 spread over two lessons, which is 30.
        assertEquals("30", text(activity, R.id.score_study));
        assertEquals("2 / 1", text(activity, R.id.assessments));
        // Question 1, wrong in practice but right in its unit, counts as correct.
        assertEquals("2 / 2", text(activity, R.id.questions));
        assertEquals("100", text(activity, R.id.score_practice));
        // 21000 ms shows as 0:21, and over three answered records it averages 7000 ms, shown as
        // 0:07.
        assertEquals("0:21 / 0:07", text(activity, R.id.quiz_time));
        assertEquals("2", text(activity, R.id.flashcards));
        assertEquals("3", text(activity, R.id.glossaries));
    }

    @Test
    public void dashboardHidesEmptySections() throws Exception {
        // Emptying lessons, flashcards and glossary hides their sections. Practice stays visible
        // because the sample's questions remain.
        TestApp.put("DELETE FROM lesson", "DELETE FROM flashcard", "DELETE FROM glossary");
        Activity activity = TestApp.launch(0).get();
        assertEquals(View.GONE, activity.findViewById(R.id.study_holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flashcards_holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.glossaries_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.practice_holder).getVisibility());
    }
}
