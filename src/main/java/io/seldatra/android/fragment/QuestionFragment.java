/*
 * Shows one question and its answers as a page in a pager, and saves the chosen answer and the
 * time spent on it. onCreate loads the question, its unit, the stored progress record and the
 * answer list. onCreateView renders the content in web views and either marks answers for review
 * or lets the user pick one, restoring an earlier pick. A timer runs from onCreateOptionsMenu or
 * onStart until onDestroyOptionsMenu or onStop, adding to elapsedTime, and onStop writes the
 * selection and time unless the page is in review mode.
 */
package io.seldatra.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Logger;
import io.seldatra.android.NavigationHost;
import io.seldatra.android.Navigator;
import io.seldatra.android.model.Answer;
import io.seldatra.android.model.Assessment;
import io.seldatra.android.model.Question;
import io.seldatra.android.record.AnswerRecord;
import io.seldatra.android.record.QuestionRecord;
import io.seldatra.android.ui.CustomFrameLayout;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.business.R;

import java.util.ArrayList;

public class QuestionFragment extends BaseFragment {

    /**
     * The fragment's context cast in onCreate; the cast throws ClassCastException if the context
     * does not implement NavigationHost.
     */
    private NavigationHost navigator;
    private Question question;
    private Assessment unit;
    private QuestionRecord progressState;

    private CustomWebView contentView;
    private LinearLayout answerContainer;

    private ArrayList<Answer> answers;
    /**
     * Milliseconds spent on this question: seeded from the stored record and increased by each
     * stopTimer.
     */
    private long elapsedTime;
    private long startTime;

    /**
     * Does nothing in review mode. Otherwise it stores elapsedTime, finds the first answer view
     * whose icon is selected, and records that answer's id with state 5 if correct or 6 if not. It
     * then saves one AnswerRecord per answer, giving the chosen answer that state and every other
     * answer 0. If nothing is selected, selectedAnswerId keeps its earlier value and every record
     * gets state 0.
     */
    private void saveProgress() {

        boolean isReview = Navigator.Destination.FRAGMENT_QUESTION_REVIEW.equals(destination);
        Logger.d("isReview: %b", isReview);
        if (!isReview) {

            progressState.elapsedTime = elapsedTime;
            // 0: unanswered, 5: answered correctly, 6: answered incorrectly
            int correctFlag = 0;

            int answerCount = answerContainer.getChildCount();
            for (int i = 0; i < answerCount; i++) {

                CustomFrameLayout answerView = (CustomFrameLayout) answerContainer.getChildAt(i);
                ImageView imageView = answerView.findViewById(R.id.icon);
                if (imageView.isSelected()) {
                    Object object = answerView.getTag();
                    if (object instanceof Answer) {
                        Answer answer = (Answer) object;
                        progressState.selectedAnswerId = answer.id;
                        correctFlag = answer.correct ? 5 : 6;
                    }
                    // Only the first selected view counts; selectAnswer leaves at most one
                    // selected.
                    break;
                }
            }

            for (int i = 0, size = answers.size(); i < size; i++) {

                AnswerRecord answerRecord = new AnswerRecord();
                answerRecord.answerId = answers.get(i).id;
                answerRecord.unitId = unit.id;
                // Positions are 1-based in list order, so the third answer is saved with position
                // 3.
                answerRecord.position = i + 1;
                answerRecord.answerState = progressState.selectedAnswerId == answerRecord.answerId ? correctFlag : 0;

                AppDatabase.save(context, answerRecord);
            }

            AppDatabase.save(context, progressState);
        }
    }

    private void startTimer() {
        Logger.trace();
        startTime = System.currentTimeMillis();
    }

    /**
     * Adds the time since the last startTimer: started at 10,000 ms and stopped at 25,000 ms adds
     * 15,000 ms. Each stop must follow a start, or the interval is measured from an older
     * startTime.
     */
    private void stopTimer() {
        Logger.trace();
        elapsedTime += (System.currentTimeMillis() - startTime);
    }

    /**
     * Finds the tapped answer's index in the answers list and compares it with each child's
     * position. This matches because onCreateView adds the views in that same order. Only the
     * matching icon is selected and given the background color; all others get off_light. When
     * next is true the host moves to the following page.
     */
    private void selectAnswer(View view, boolean next) {

        Logger.d("mIndex: %d", index);
        Answer answer = (Answer) view.getTag();
        Logger.d("answer: %s", answer.id);
        int selectedIndex = answers.indexOf(answer);
        Logger.d("selectedIndex: %s", selectedIndex);

        int answerCount = answerContainer.getChildCount();
        for (int i = 0; i < answerCount; i++) {

            CustomFrameLayout answerView = (CustomFrameLayout) answerContainer.getChildAt(i);
            ImageView imageView = answerView.findViewById(R.id.icon);

            boolean selected = selectedIndex == i;
            imageView.setSelected(selected);
            answerView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.background : R.color.off_light));
        }

        if (next) {
            navigator.next();
        }
    }

    public static QuestionFragment newInstance(Question question, Assessment unit, Navigator.Destination destination, int index) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_asset_1", question);
        args.putParcelable("args_asset_2", unit);
        args.putSerializable("args_destination", destination);
        args.putInt("args_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.trace();

        // update progress
        progressState = AppDatabase.findProgress(context, question.id, unit.id);
        // Takes the stored total as the new base. onStop has already saved the earlier time by the
        // time the fragment resumes again, so that time is kept.
        elapsedTime = progressState.elapsedTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();
        navigator = (NavigationHost) context;

        question = (Question) asset1;
        unit = (Assessment) asset2;
        Logger.d("unit: %s, question: %s", unit.id, question);

        progressState = AppDatabase.findProgress(context, question.id, unit.id);
        Logger.d("state: %s", progressState);

        // The order of this list fixes the order of the answer views and the saved positions.
        answers = AppDatabase.findAnswers(context, question.id, unit.id);
        Logger.d("answers: %d", answers.size());
    }

    /**
     * Menu creation marks this page as the current one: the host's navigation is shown and the
     * timer starts, and onDestroyOptionsMenu stops it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Logger.traceValue(question.id);
        navigator.setNavigationVisible(true);
        startTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();

        rootView = inflater.inflate(R.layout.fragment_question, container, false);

        contentView = rootView.findViewById(R.id.web_content);
        contentView.loadData(question.content, null, null);

        boolean isReview = Navigator.Destination.FRAGMENT_QUESTION_REVIEW.equals(destination);
        // In review mode a nonzero stored state tints the whole page: 5 means correct and any
        // other nonzero value incorrect.
        if (isReview &&
                (0 != question.answer_state_state)) {
            boolean correct = 5 == question.answer_state_state;
            rootView.setBackgroundColor(ContextCompat.getColor(context, correct ? R.color.correct_transparent : R.color.incorrect_transparent));
        }

        answerContainer = rootView.findViewById(R.id.answer_container);
        answerContainer.removeAllViews();

        CustomFrameLayout selectedAnswer = null;

        for (int i = 0, size = answers.size(); i < size; i++) {

            Answer answer = answers.get(i);
            CustomFrameLayout answerView = (CustomFrameLayout) inflater.inflate(R.layout.view_answer_item, answerContainer, false);
            answerView.setTag(answer);

            CustomWebView answerWebView = answerView.findViewById(R.id.web_content);
            answerWebView.loadData(answer.content, null, null);

            ImageView imageView = answerView.findViewById(R.id.icon);
            // Review mode shows every answer's correctness icon and adds no click listener, so the
            // pick cannot change. The stored pick turns grey, then an answer matching
            // question.state_answer_id turns light, which wins if both match.
            if (isReview) {

                // answer
                if (answer.id == progressState.selectedAnswerId) {
                    answerView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey));
                }

                // answer icon
                imageView.setBackground(ContextCompat.getDrawable(context, (answer.correct) ? R.drawable.ic_correct : R.drawable.ic_incorrect));

                // selected button
                if (question.state_answer_id == answer.id) {
                    answerView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
                }

            } else {
                // Answer mode uses radio icons and click listeners, and remembers the stored pick
                // for reapplying once every view has been added.
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.button_radio));

                if (answer.id == progressState.selectedAnswerId) {
                    selectedAnswer = answerView;
                }

                answerView.setOnClickListener(this);
            }

            answerContainer.addView(answerView);
        }

        if (selectedAnswer != null) {
            // Called only after the loop, because selectAnswer walks all children; passing false
            // restores the pick without moving to the next page.
            selectAnswer(selectedAnswer, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        Logger.traceValue(question.id);
        stopTimer();
    }

    @Override
    public void onClick(View view) {
        Logger.trace();
        selectAnswer(view, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace();

        // Destroys the question's web view and each answer's web view as the view hierarchy is
        // torn down.
        contentView.destroy();
        int childCount = answerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CustomWebView content = answerContainer.getChildAt(i).findViewById(R.id.web_content);
            if (content != null) {
                content.destroy();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // A restart does not always create the menu again, so the current page starts its timer
        // here.
        if (isMenuVisible()) {
            startTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.trace();

        // Adds the running time only for the current page, whose onStart or menu started the
        // timer; the pager's other pages are visible too. saveProgress then stores whatever
        // elapsedTime holds.
        if (isMenuVisible()) {
            stopTimer();
        }
        saveProgress();
    }
}
