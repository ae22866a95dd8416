/*
 * Shows progress for one assessment, or for all questions when the assessment id is 0, and starts
 * or reviews it. Each onResume reloads the questions from AppDatabase and counts answers with
 * state 5 as correct and 6 as incorrect. It sums time over those answered questions only;
 * updateSummary then fills the labels and pie chart, and renderQuestions builds one tappable row
 * per question. Start either opens the assessment builder or shuffles the list and hands it to
 * start, which writes question positions before opening the question pager; review and the rows
 * open the review pager.
 */
package io.seldatra.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Formatter;
import io.seldatra.android.Logger;
import io.seldatra.android.Navigator;
import io.seldatra.android.data.QuestionPosition;
import io.seldatra.android.model.Assessment;
import io.seldatra.android.model.Question;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.android.ui.PieChart;
import io.seldatra.android.ui.PieSlice;
import io.seldatra.business.R;

import java.util.ArrayList;
import java.util.Collections;

public class AssessmentSummaryFragment extends BaseFragment {

    private Assessment assessment;

    /**
     * Kept from onCreateView because renderQuestions, run from onResume, inflates rows after that
     * call has returned.
     */
    private LayoutInflater inflater;
    private View reviewHolder;
    private ViewGroup questionsHolder;

    private PieChart chart;
    private TextView scoreView;
    private TextView questionCountView;
    private TextView timeView;
    private TextView correctIncorrectView;
    private Button reviewButton;
    private Button startButton;

    /**
     * Replaced by a fresh database load on every resume; the start path shuffles it in place.
     */
    private ArrayList<Question> questions = new ArrayList<>();
    /**
     * Recomputed from scratch on each resume; hasProgress is true exactly when at least one
     * question is answered correctly or incorrectly.
     */
    private boolean hasProgress;
    private int correctCount;
    private int incorrectCount;
    private long totalTime;

    public static AssessmentSummaryFragment newInstance(Assessment assessment,
                                                        boolean includeSubcategories, String title) {
        Logger.info(assessment);
        AssessmentSummaryFragment fragment = new AssessmentSummaryFragment();
        // Uses the keys BaseFragment.onCreate unpacks, so the assessment arrives as asset1, the
        // title as title and the flag as includeSubcategories; no index is stored, so index reads
        // as 0.
        Bundle args = new Bundle();
        args.putParcelable("args_asset_1", assessment);
        args.putString("args_title", title);
        args.putBoolean("args_boolean", includeSubcategories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate having unpacked asset1; the cast assumes newInstance put an
        // Assessment there.
        assessment = (Assessment) asset1;
        Logger.debug("includeSubcategories: %b", includeSubcategories);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, assessment.name);
        analytics.logEvent(getString(R.string.analytics_event_view_assessment_summary), bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        long assessmentId = assessment.id;
        // Id 0 stands for the whole question bank, so every question is loaded and the subcategory
        // flag is ignored.
        if (assessmentId == 0) {
            questions = AppDatabase.loadAllQuestions(context);
        } else {
            questions = includeSubcategories ?
                    AppDatabase.loadQuestionsIncludingSubcategories(context, assessmentId) :
                    AppDatabase.loadQuestions(context, assessmentId);
        }

        hasProgress = false;
        correctCount = 0;
        incorrectCount = 0;
        totalTime = 0;
        for (Question question : questions) {
            // 5 = answered correctly, 6 = answered incorrectly
            if (5 == question.answer_state_state) {
                correctCount++;
            } else if (6 == question.answer_state_state) {
                incorrectCount++;
            } else {
                // Unanswered questions skip the time sum, so totalTime and the average reflect
                // answered ones only. Example: states 5, 6, 0 with times 40, 20, 90 give correct
                // 1, incorrect 1 and totalTime 60.
                continue;
            }
            totalTime += question.state_time;
        }
        if (correctCount + incorrectCount > 0) {
            hasProgress = true;
        }
        Logger.debug("hasProgress: %b, correct: %d, incorrect: %d", hasProgress, correctCount,
                incorrectCount);
        // Both methods use views from onCreateView, which the fragment lifecycle runs before
        // onResume.
        updateSummary();
        renderQuestions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.trace();

        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_assessment_summary, container, false);
        reviewHolder = rootView.findViewById(R.id.review_holder);
        questionsHolder = rootView.findViewById(R.id.questions_holder);

        chart = rootView.findViewById(R.id.chart_progress);

        startButton = rootView.findViewById(R.id.button_start);
        startButton.setOnClickListener(this);
        reviewButton = rootView.findViewById(R.id.button_review);
        reviewButton.setOnClickListener(this);

        scoreView = rootView.findViewById(R.id.score);
        questionCountView = rootView.findViewById(R.id.questions);
        timeView = rootView.findViewById(R.id.time);
        correctIncorrectView = rootView.findViewById(R.id.correct_incorrect);

        return rootView;
    }

    private void updateSummary() {
        Logger.trace();

        // The label depends on whether any answers exist and on the all-questions case (id 0),
        // which offers creating an assessment instead of starting one.
        int labelId;
        if (hasProgress) {
            labelId = assessment.id == 0 ? R.string.create_new_assessment : R.string.restart_assessment;
        } else {
            labelId = assessment.id == 0 ? R.string.create_assessment : R.string.start_assessment;
        }
        startButton.setText(labelId);

        long averageTime = 0;
        float correct = 0;
        ArrayList<PieSlice> pieData = new ArrayList<>();
        if (hasProgress) {
            // The division is safe because hasProgress guarantees a non-zero count. Example: 3
            // correct, 1 incorrect and totalTime 100 give averageTime 25 (integer division),
            // correct 75.0 and an incorrect slice of 25.
            averageTime = totalTime / (correctCount + incorrectCount);
            correct = correctCount * (100.0f / (correctCount + incorrectCount));
            Logger.debug("correct: %s", correct);
            PieSlice correctSlice = new PieSlice();
            correctSlice.setValue(correct);
            correctSlice.setColor(ContextCompat.getColor(context, R.color.correct));
            pieData.add(correctSlice);

            PieSlice incorrectSlice = new PieSlice();
            incorrectSlice.setValue(100 - correct);
            incorrectSlice.setColor(ContextCompat.getColor(context, R.color.incorrect));
            pieData.add(incorrectSlice);
        } else {
            totalTime = 0;
            // With nothing answered, one grey slice of 100 fills the chart.
            PieSlice sliceIrrelevant = new PieSlice();
            sliceIrrelevant.setValue(100);
            sliceIrrelevant.setColor(ContextCompat.getColor(context, R.color.grey));
            pieData.add(sliceIrrelevant);
        }

        // correct
        scoreView.setText(String.valueOf(Math.round(correct)));
        // total
        questionCountView.setText(String.valueOf(questions.size()));
        // time
        Logger.debug("total: %s, avg: %s", totalTime, averageTime);
        // Shown as "total / average", both formatted by Formatter.formatTime; with no progress
        // both are 0.
        timeView.setText(Formatter.formatTime(totalTime) + " / " + Formatter.formatTime(averageTime));
        // correct / incorrect
        correctIncorrectView.setText(correctCount + " / " + incorrectCount);

        // These settings are reapplied before each setPieData call, which happens on every resume.
        chart.setWidthScaleRadius(0.90);
        chart.setRadiusScaleTransparent(0.78);
        chart.setRadiusScaleInside(0.72);
        chart.setCenterTextSize(0);
        chart.setPercentTextSize(0);
        chart.setAnimatedFlag(true);
        chart.setAnimatorDuration(400);
        chart.setStartAngle(270);
        chart.setPieData(pieData);
    }

    private void renderQuestions() {
        Logger.trace();

        // With nothing answered, the whole review section is hidden and any earlier rows are left
        // in place.
        if (!hasProgress) {
            reviewHolder.setVisibility(View.GONE);
            return;
        }
        reviewHolder.setVisibility(View.VISIBLE);

        // Clearing first keeps repeated resumes from stacking a second set of rows.
        questionsHolder.removeAllViews();
        int questionCount = questions.size();
        for (int i = 0; i < questionCount; i++) {
            Question question = questions.get(i);
            Logger.debug("question: %s", question);
            View view = inflater.inflate(R.layout.view_answer_item, questionsHolder, false);
            // The list index stored as the tag is what onClick's default branch reads to open the
            // review pager on this question.
            view.setTag(i);
            view.setOnClickListener(this);

            ImageView icon = view.findViewById(R.id.icon);
            // Any non-zero state counts as answered; only 5 gets the correct styling, so every
            // other non-zero state is drawn as incorrect.
            if (question.answer_state_state != 0) {
                // Answered
                boolean correct = 5 == question.answer_state_state;
                view.setBackgroundColor(ContextCompat.getColor(context,
                        correct ? R.color.correct_transparent : R.color.incorrect_transparent));
                icon.setBackground(ContextCompat.getDrawable(context,
                        correct ? R.drawable.ic_correct : R.drawable.ic_incorrect));
            } else {
                // Unstarted
                icon.setVisibility(View.GONE);
            }

            CustomWebView webView = view.findViewById(R.id.web_content);
            // The null MIME type and encoding let the web view apply its defaults to the question
            // HTML.
            webView.loadData(question.content, null, null);

            questionsHolder.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks matching neither button id fall to the default branch, where only views carrying
        // an Integer tag (the question rows) open a review.
        switch (v.getId()) {
            case R.id.button_start:
                Logger.info("(Re)Start button clicked");
                // In the all-questions case, starting means building a new assessment instead, so
                // nothing is shuffled, recorded or logged.
                if (assessment.id == 0) {
                    Navigator.openAssessmentBuilder((Activity) context);
                    return;
                }

                // Shuffling mutates the loaded list in place, so start writes positions in the new
                // random order and the pager receives that same order.
                Collections.shuffle(questions);
                start(context, questions, assessment, includeSubcategories, index, title);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, assessment.name);
                analytics.logEvent(getString(R.string.analytics_event_view_assessment), bundle);
                break;
            case R.id.button_review:
                Logger.info("Review button clicked");
                openReview(0);
                break;
            default:
                Logger.info("Specific item clicked");
                Object object = v.getTag();
                if (object instanceof Integer) {
                    openReview((Integer) object);
                }
                break;
        }
    }

    /**
     * Clears the assessment's answer records, then inserts one QuestionPosition per question with
     * zeroed times and 1-based positions in list order, and finally opens the question pager.
     * Example: the list [q7, q2] gives q7 position 1 and q2 position 2.
     */
    public static void start(Context context, ArrayList<Question> questions, Assessment assessment,
                             boolean includeSubcategories, int index, String title) {
        Logger.trace();

        AppDatabase.clearAnswerRecords(context, assessment.id);

        for (int i = 0, n = questions.size(); i < n; i++) {
            Question question = questions.get(i);
            QuestionPosition questionPosition = new QuestionPosition();
            questionPosition.time = 0;
            questionPosition.position = i + 1;
            questionPosition.questionId = question.id;
            questionPosition.assessmentId = assessment.id;
            questionPosition.stateTime = 0;
            AppDatabase.insertQuestionPosition(context, questionPosition);
        }

        Navigator.open(context,
                Navigator.Destination.ACTIVITY_VIEWPAGER_QUESTIONS,
                assessment,
                questions,
                null,
                includeSubcategories,
                index,
                title);
    }

    /**
     * Opens the review pager on the currently loaded list, starting at the given position in it.
     */
    private void openReview(int index) {
        Logger.debug("index: %d", index);

        Navigator.open(context,
                Navigator.Destination.ACTIVITY_VIEWPAGER_QUESTIONS_REVIEW,
                assessment,
                questions,
                null,
                includeSubcategories,
                index,
                title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace();

        // Destroys the web view in each row built by renderQuestions; a child without one is
        // skipped.
        int childCount = questionsHolder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CustomWebView webView = questionsHolder.getChildAt(i).findViewById(R.id.web_content);
            if (webView != null) webView.destroy();
        }
    }
}
