/*
 * Shows a dashboard of study and practice progress. onCreate reads the level setting and the unit,
 * lesson, question and assessment counts once. onCreateView inflates the layout, hides the study,
 * practice, flashcard and glossary sections when they have no content, and writes the fixed
 * counts. onResume runs on each return and refreshes the time, flashcard, glossary, chart,
 * assessment and question figures. It may then open a rate-or-feedback dialog when unit or
 * question completion passes a remotely configured target, and finally sends completion figures as
 * analytics user properties. The views and counts live in fields shared between these callbacks,
 * so onCreate and onCreateView must run before onResume.
 */
package io.seldatra.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import io.seldatra.android.AdPolicy;
import io.seldatra.android.AppDatabase;
import io.seldatra.android.Formatter;
import io.seldatra.android.Logger;
import io.seldatra.android.Navigator;
import io.seldatra.android.model.Setting;
import io.seldatra.android.ui.PieChart;
import io.seldatra.android.ui.PieSlice;
import io.seldatra.business.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DashboardFragment extends BaseFragment {

    private CardView upgradeCard;
    private TextView flashcardsText;
    private TextView glossariesText;

    private PieChart studyChart;
    private PieChart practiceChart;
    private TextView studyScore;
    private TextView practiceScore;
    private TextView timeText;
    private TextView upgradeText;
    private int unitCount;
    private TextView unitsText;
    private int lessonCount;
    private TextView lessonsText;
    private int questionTotal;
    private TextView questionsText;
    private TextView quizTimeText;
    /**
     * Set once in onCreate: the unit count when levels is 2, otherwise the database's assessment
     * count. It is the denominator of the assessment completion percentage.
     */
    private int totalAssessments;
    /**
     * Refreshed in each onResume from AppDatabase for the current levels value.
     */
    private int completedAssessments;
    private TextView assessmentsText;
    /**
     * Two-entry array refreshed in onResume; entry 0 and entry 1 are shown as "first / second" in
     * quizTimeText.
     */
    private long[] timeTotals;
    /**
     * Two-entry array refreshed in onResume; entry 0 and entry 1 are shown as "first / second" in
     * the study time row, timeText.
     */
    private long[] studyTotals;
    /**
     * Defaults to 2 in onCreate unless a unit_levels setting overrides it. It also decides how
     * totalAssessments is counted.
     */
    private int levels;

    private View upgradeHolder;
    private View flashcardsHolder;
    private View glossariesHolder;
    private View studyHolder;
    private View practiceHolder;

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog only while key_show_rate_dialog is true, and at most once per seven days.
     * The first showing only stores its time; a later showing stores its time and clears the flag,
     * so without a button press the dialog appears at most twice. Either button clears the flag at
     * once.
     */
    private void showRateDialog() {

        Logger.trace();
        boolean showDialog = preferences.getBoolean("key_show_rate_dialog", true);
        if (showDialog) {

            Logger.trace();
            long now = System.currentTimeMillis();
            long lastRequestedAt = preferences.getLong("key_show_rate_dialog_last_requested_at", 0);
            // A stored time of 0 means never shown. Otherwise, with the last showing at T, the
            // dialog reappears only once now is strictly greater than T plus 604,800,000 ms.
            if ((lastRequestedAt == 0) || ((lastRequestedAt + TimeUnit.DAYS.toMillis(7)) < now)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.feedback_title).setMessage(R.string.feedback_message);
                builder.setPositiveButton(R.string.feedback_rate_it, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Logger.trace();
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=io.seldatra.business"));
                        // resolveActivity guards startActivity, which would throw
                        // ActivityNotFoundException when no app handles the market link. The flag
                        // is cleared whether or not the link opened.
                        if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                            startActivity(marketIntent);
                        }

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("key_show_rate_dialog", false);
                        editor.apply();

                        analytics.logEvent(getString(R.string.analytics_event_view_rate_dialog_rate), Bundle.EMPTY);

                    }

                });

                builder.setNegativeButton(R.string.feedback_send_feedback, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Logger.trace();

                        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                        feedbackIntent.setData(Uri.parse("mailto:"));
                        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject));
                        // Same guard for the mail intent: with no mail app nothing opens, but the
                        // dialog is still switched off below.
                        if (feedbackIntent.resolveActivity(context.getPackageManager()) != null) {
                            startActivity(feedbackIntent);
                        }

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("key_show_rate_dialog", false);
                        editor.apply();

                        analytics.logEvent(getString(R.string.analytics_event_view_rate_dialog_feedback), Bundle.EMPTY);
                    }

                });

                builder.create().show();

                analytics.logEvent(getString(R.string.analytics_event_view_rate_dialog), Bundle.EMPTY);

                // Stores the time of this showing before any button is pressed, so dismissing the
                // dialog still starts the seven-day wait.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("key_show_rate_dialog_last_requested_at", now);
                editor.apply();

                // A nonzero earlier time means this is at least the second showing, so the dialog
                // is turned off for good even if the user ignores it.
                if (lastRequestedAt != 0) {
                    preferences.edit().putBoolean("key_show_rate_dialog", false).apply();
                }
            }
        }
    }

    /**
     * Turns the correct and incorrect counts into a ring and writes the rounded correct
     * percentage. For example, 3 correct and 1 incorrect give a sum of 4 and a percentage of 100 /
     * 4 * 3 = 75, so the green slice is 75, the red slice is 25 and the text reads "75". With no
     * answers the sum is 0, so one grey full slice is drawn and the text reads 0, avoiding a
     * division by zero.
     */
    private void bindPracticeChart(PieChart chart, TextView chartScore, int correctCount, int incorrectCount) {

        Logger.d("correct: %d, incorrect: %d", correctCount, incorrectCount);

        float percentage;
        ArrayList<PieSlice> pieSliceList = new ArrayList<>();
        int sum = correctCount + incorrectCount;
        if (sum > 0) {
            percentage = (100f / sum) * correctCount;
            PieSlice correctSlice = new PieSlice();
            correctSlice.setValue(percentage);
            correctSlice.setColor(ContextCompat.getColor(context, R.color.button_green_enabled));
            pieSliceList.add(correctSlice);
            PieSlice incorrectSlice = new PieSlice();
            incorrectSlice.setValue(100 - percentage);
            incorrectSlice.setColor(ContextCompat.getColor(context, R.color.button_red_enabled));
            pieSliceList.add(incorrectSlice);
        } else {
            percentage = 0f;
            PieSlice underwaySlice = new PieSlice();
            underwaySlice.setValue(100);
            underwaySlice.setColor(ContextCompat.getColor(context, R.color.grey));
            pieSliceList.add(underwaySlice);
        }

        chartScore.setText(String.valueOf(Math.round(percentage)));

        // Ring, animation and start-angle settings are identical in bindStudyChart, so both charts
        // are drawn the same way.
        chart.setWidthScaleRadius(0.9);
        chart.setRadiusScaleTransparent(0.78);
        chart.setRadiusScaleInside(0.72);
        chart.setCenterTextSize(0);
        chart.setPercentTextSize(0);
        chart.setAnimatedFlag(true);
        chart.setAnimatorDuration(400);
        chart.setStartAngle(270);

        chart.setPieData(pieSliceList);
    }

    /**
     * unitCompletion is used as a percentage from 0 to 100. A positive value gives a blue
     * completed slice and a grey remainder: 40 gives slices 40 and 60 and the text "40". Zero or
     * less gives one grey full slice, while the text still shows the rounded value.
     */
    private void bindStudyChart(PieChart chart, TextView chartScore, float unitCompletion) {

        Logger.d("progress: %s", unitCompletion);

        ArrayList<PieSlice> pieSliceList = new ArrayList<>();
        if (unitCompletion > 0) {
            PieSlice completedSlice = new PieSlice();
            completedSlice.setValue(unitCompletion);
            completedSlice.setColor(ContextCompat.getColor(context, R.color.button_blue_enabled));
            pieSliceList.add(completedSlice);
            PieSlice underwaySlice = new PieSlice();
            underwaySlice.setValue(100 - unitCompletion);
            underwaySlice.setColor(ContextCompat.getColor(context, R.color.grey));
            pieSliceList.add(underwaySlice);
        } else {
            PieSlice underwaySlice = new PieSlice();
            underwaySlice.setValue(100);
            underwaySlice.setColor(ContextCompat.getColor(context, R.color.grey));
            pieSliceList.add(underwaySlice);
        }


        chartScore.setText(String.valueOf(Math.round(unitCompletion)));

        chart.setWidthScaleRadius(0.9);
        chart.setRadiusScaleTransparent(0.78);
        chart.setRadiusScaleInside(0.72);
        chart.setCenterTextSize(0);
        chart.setPercentTextSize(0);
        chart.setAnimatedFlag(true);
        chart.setAnimatorDuration(400);
        chart.setStartAngle(270);

        chart.setPieData(pieSliceList);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.trace();

        // Checked on every resume, so a change in premium status shows or hides the upgrade card
        // without rebuilding the view.
        upgradeHolder.setVisibility(AdPolicy.getInstance().isPremium(context) ? View.GONE : View.VISIBLE);
        timeTotals = AppDatabase.getTimeTotals(context);
        studyTotals = AppDatabase.getStudyTotals(context);
        // Quiz time comes from timeTotals and the study time row from studyTotals, each formatted
        // as "entry 0 / entry 1".
        quizTimeText.setText(Formatter.format(timeTotals[0]) + " / " + Formatter.format(timeTotals[1]));
        timeText.setText(Formatter.format(studyTotals[0]) + " / " + Formatter.format(studyTotals[1]));

        flashcardsText.setText(String.valueOf(AppDatabase.countFlashcards(context, SavedFilterFragment.FilterMode.EVERYTHING)));
        glossariesText.setText(String.valueOf(AppDatabase.countGlossaries(context)));

        // The result is treated as a 0 to 100 percentage by bindStudyChart, the dialog threshold
        // check and the analytics property.
        float unitCompletion = AppDatabase.getUnitCompletion(context, 0);
        bindStudyChart(studyChart, studyScore, unitCompletion);


        int correctCount = AppDatabase.getCorrectCount(context);
        int incorrectCount = AppDatabase.getIncorrectCount(context);

        bindPracticeChart(practiceChart, practiceScore, correctCount, incorrectCount);

        // Recounted on each resume, because completing assessments elsewhere changes it while
        // totalAssessments stays fixed.
        completedAssessments = AppDatabase.countCompletedAssessments(context, levels);
        // The total comes before the completed count, so 3 completed out of 12 reads "12 / 3".
        assessmentsText.setText(String.valueOf(totalAssessments) + " / " + String.valueOf(completedAssessments));
        // The total comes before the answered count (correct plus incorrect), so 30 answered out
        // of 120 reads "120 / 30".
        questionsText.setText(String.valueOf(questionTotal) + " / " + String.valueOf(correctCount + incorrectCount));

        // Answered questions as a percentage of all questions: 30 of 120 gives 25. It is 0 when
        // there are no questions, which avoids a division by zero.
        float questionCompletion = (questionTotal > 0) ? ((float) (correctCount + incorrectCount) / questionTotal) * 100 : 0;
        float showDialogTarget = (float) remoteConfig.getDouble(getString(R.string.remote_config_show_rate_dialog));
        Logger.d("target: %s, unitCompletion: %s, questionCompletion: %s", showDialogTarget, unitCompletion, questionCompletion);
        // Either figure strictly above the remote target is enough. showRateDialog then applies
        // its own flag and seven-day checks, so passing here does not always show the dialog.
        if ((unitCompletion > showDialogTarget) || (questionCompletion > showDialogTarget)) {
            showRateDialog();
        }

        // Same zero guard as question completion: 3 of 12 assessments gives 25.
        float assessmentCompletion = (totalAssessments > 0) ? ((float) completedAssessments / totalAssessments) * 100 : 0;
        // Correct share of all answered questions, the same formula as the practice chart: 3
        // correct out of 4 gives 75, and no answers give 0.
        float averageOfAllScores = (correctCount + incorrectCount) > 0 ? 100f / (correctCount + incorrectCount) * correctCount : 0;
        analytics.setUserProperty(getString(R.string.analytics_user_property_study_completed), String.valueOf(unitCompletion));
        analytics.setUserProperty(getString(R.string.analytics_user_property_assessments_completed), String.valueOf(assessmentCompletion));
        analytics.setUserProperty(getString(R.string.analytics_user_property_questions_completed), String.valueOf(questionCompletion));
        analytics.setUserProperty(getString(R.string.analytics_user_property_overall_score), String.valueOf(averageOfAllScores));
        analytics.setUserProperty(getString(R.string.analytics_user_property_premium), String.valueOf(AdPolicy.getInstance().isPremium(context)));
        // The purchase type property is "subs" when the remote config flag is true and "inapp"
        // otherwise.
        analytics.setUserProperty(getString(R.string.analytics_user_property_purchase_type),
                remoteConfig.getBoolean(context.getString(R.string.remote_config_purchase_type_subs)) ? "subs" : "inapp");

    }

    /**
     * These counts are read once per fragment instance and are not refreshed on resume, unlike the
     * progress figures.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();
        levels = 2;
        Setting setting = AppDatabase.findSetting(context, "unit_levels");
        if (setting != null) {
            // Integer.parseInt throws NumberFormatException if the stored content is not a whole
            // number.
            levels = Integer.parseInt(setting.content);
        }
        Logger.d("levels: %d", levels);
        unitCount = AppDatabase.countUnits(context);
        lessonCount = AppDatabase.countLessons(context);
        questionTotal = AppDatabase.countQuestions(context);
        // With exactly two levels the unit count stands in for the assessment total; any other
        // level count queries assessments directly.
        totalAssessments = (levels == 2) ? unitCount : AppDatabase.countAssessments(context);
    }

    /**
     * Needs the counts set in onCreate for the units and lessons text, and stores every view that
     * onResume later fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();

        rootView = inflater.inflate(R.layout.fragment_tab_dashboard, container, false);

        upgradeHolder = rootView.findViewById(R.id.upgrade_holder);

        upgradeCard = upgradeHolder.findViewById(R.id.upgrade_card);
        upgradeCard.setOnClickListener(this);

        upgradeText = upgradeHolder.findViewById(R.id.upgrade_text);

        upgradeCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.button_green_enabled));
        upgradeText.setText(context.getString(R.string.upgrade_now));

        studyHolder = rootView.findViewById(R.id.study_holder);
        // Asks AppDatabase again here instead of reusing lessonCount; the practice holder below
        // does the same with questions.
        studyHolder.setVisibility((AppDatabase.countLessons(context) > 0) ? View.VISIBLE : View.GONE);

        practiceHolder = rootView.findViewById(R.id.practice_holder);
        practiceHolder.setVisibility((AppDatabase.countQuestions(context) > 0) ? View.VISIBLE : View.GONE);

        flashcardsText = rootView.findViewById(R.id.flashcards);
        glossariesText = rootView.findViewById(R.id.glossaries);

        flashcardsHolder = rootView.findViewById(R.id.flashcards_holder);
        // These holders are only ever hidden here, so when content exists they keep the visibility
        // set in the layout.
        if (AppDatabase.countFlashcards(context, SavedFilterFragment.FilterMode.EVERYTHING) == 0) {
            flashcardsHolder.setVisibility(View.GONE);
        }

        glossariesHolder = rootView.findViewById(R.id.glossaries_holder);
        if (AppDatabase.countGlossaries(context) == 0) {
            glossariesHolder.setVisibility(View.GONE);
        }

        studyChart = rootView.findViewById(R.id.chart_progress_study);
        studyScore = rootView.findViewById(R.id.score_study);
        unitsText = rootView.findViewById(R.id.units);
        unitsText.setText(String.valueOf(unitCount));
        lessonsText = rootView.findViewById(R.id.lessons);
        lessonsText.setText(String.valueOf(lessonCount));
        timeText = rootView.findViewById(R.id.time);

        practiceChart = rootView.findViewById(R.id.chart_progress_practice);
        practiceScore = rootView.findViewById(R.id.score_practice);
        assessmentsText = rootView.findViewById(R.id.assessments);
        questionsText = rootView.findViewById(R.id.questions);
        quizTimeText = rootView.findViewById(R.id.quiz_time);
        return rootView;
    }

    /**
     * Only the upgrade card is handled here; any other clicked view goes to BaseFragment's
     * handler.
     */
    @Override
    public void onClick(View view) {
        Logger.trace();
        switch (view.getId()) {
            case R.id.upgrade_card:
                Navigator.openUpgrade(context);
                break;
            default:
                super.onClick(view);
        }
    }
}
