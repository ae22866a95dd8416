/*
 * Shows a lesson's web content with an adjustable font size and a side indicator that tracks the
 * scroll position, and records how long the lesson is viewed. onCreate loads or creates the
 * lesson's LessonProgress row and logs a view event. onResume marks a start time, and onPause adds
 * the elapsed time, recomputes the progress and saves it, so each visible stretch is counted once.
 * The font size lives in preferences; onCreateView applies it and the menu changes it. A highlight
 * tip dialog appears two seconds after each start until the user acknowledges it.
 */
package io.seldatra.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Logger;
import io.seldatra.android.assessment.HighlightTipDialogFragment;
import io.seldatra.android.model.Lesson;
import io.seldatra.android.progress.LessonProgress;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.business.R;

public class LessonFragment extends BaseFragment {
    private Lesson lesson;
    private CustomWebView webView;
    private ImageView scrollIndicator;
    private View scrollContainer;
    private LessonProgress progress;
    /**
     * Time of the last onResume, in milliseconds; onPause measures viewing time from it.
     */
    private long viewStartTime;

    public static LessonFragment newInstance(Lesson lesson, int index, String tabTitle) {
        Logger.debugf("lesson: %s", lesson);
        LessonFragment fragment = new LessonFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_asset_1", lesson);
        args.putString("args_title", tabTitle);
        args.putInt("args_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies the size to the web view and saves it, so the next lesson opens at the same size.
     */
    private void setFontSize(int fontSize) {
        Logger.debug(fontSize);
        webView.getSettings().setDefaultFontSize(fontSize);
        preferences
                .edit()
                .putInt("key_web_font_size", fontSize)
                .apply();
    }

    private void decreaseFontSize() {
        Logger.trace();
        // Each menu step changes the size by one from the web view's current default; for example,
        // 16 becomes 15.
        setFontSize(webView.getSettings().getDefaultFontSize() - 1);
    }

    private void increaseFontSize() {
        Logger.trace();
        setFontSize(webView.getSettings().getDefaultFontSize() + 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.trace();

        boolean hasViewedHighlightTip = preferences.getBoolean("key_prefs_highlight_tip", false);
        Logger.debugf("hasViewedHighlightTip: %b", hasViewedHighlightTip);
        if (!hasViewedHighlightTip) {
            // The tip is delayed 2000 ms, and the fragment may be detached by then, so the
            // runnable checks context, preferences and isAdded before showing it.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.trace();
                    if (context != null && preferences != null && isAdded()) {
                        HighlightTipDialogFragment fragment = HighlightTipDialogFragment.newInstance();
                        // The flag is written only when the dialog's listener fires, so the tip
                        // comes back on every start until then.
                        fragment.setListener(() -> {
                            Logger.trace();
                            preferences
                                    .edit()
                                    .putBoolean("key_prefs_highlight_tip", true)
                                    .apply();
                        });
                        // Uses the platform FragmentManager of the hosting Activity, so context
                        // must be an Activity.
                        fragment.show(((Activity) context).getFragmentManager(), "HighlightTipDialog");
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewStartTime = System.currentTimeMillis();
    }

    public float computeProgress() {
        // Maps time to a percentage with 50000 ms counting as complete. For example, 20000 ms
        // gives 40, and 75000 ms would give 150, which is capped to 100.
        float total = 100f * (progress.timeSpent / 50000f); // 50 seconds signal view completed
        if (total > 100) {
            total = 100;
        }
        Logger.debugf("total: %s", total);
        return total;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();
        lesson = (Lesson) asset1;

        // Reuses the stored progress for this lesson, or creates and saves a new row, so onPause
        // has one to update.
        progress = AppDatabase.getLessonProgress(context, lesson.id);
        Logger.debugf("State: %s", progress);
        if (progress == null) {
            progress = new LessonProgress();
            progress.lessonId = lesson.id;
            AppDatabase.saveLessonProgress(context, progress);
        }

        Bundle bundle = new Bundle();
        bundle.putString("item_name", lesson.name);
        // Logs a view-lesson analytics event with the lesson name as item_name, once per onCreate.
        analytics.logEvent(getString(R.string.analytics_event_view_lesson), bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.trace();
        // Adds the font size actions that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_lesson, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
        scrollContainer = rootView.findViewById(R.id.scroll_container);
        scrollIndicator = rootView.findViewById(R.id.scroll_indicator);
        webView = rootView.findViewById(R.id.web_content);
        // Restores the saved font size, or 16 when none has been saved.
        setFontSize(preferences.getInt("key_web_font_size", 16));
        webView.setOnScrollChangedListener(new CustomWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int scrollY, int oldl, int oldt) {
                Logger.debugf("scrollY: %d", scrollY);
                // Scroll position as a percentage of the scrollable range, which is the max scroll
                // minus the view height. For example, with max 3000 and height 1000, a scrollY of
                // 1000 gives 50.
                float scrollPercent = (scrollY / ((float) webView.getMaxVerticalScroll() - webView.getMeasuredHeight())) * 100;
                // Moves the indicator across the container height less its own height, so at 100
                // percent it sits at the bottom. For example, with container 800 and indicator
                // 100, 50 percent gives 350.
                float scrollIndicatorOffset = ((float) scrollContainer.getMeasuredHeight() - scrollIndicator.getMeasuredHeight()) / 100 * scrollPercent;
                Logger.debugf("scrollPercent: %s", scrollPercent);
                scrollIndicator.setY(scrollIndicatorOffset);
            }
        });
        webView.loadContent(lesson.url, lesson.id);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace();
        if (webView != null) webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both font actions return true to mark the item as handled; any other item goes to
            // the base fragment.
            case R.id.action_font_increase:
                increaseFontSize();
                return true;
            case R.id.action_font_decrease:
                decreaseFontSize();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.trace();

        // Adds the time since onResume, then saves the recomputed percentage to AppDatabase.
        progress.timeSpent += System.currentTimeMillis() - viewStartTime;
        progress.progress = computeProgress();
        AppDatabase.saveLessonProgress(context, progress);
    }
}
