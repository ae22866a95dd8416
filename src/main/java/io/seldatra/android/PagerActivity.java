/*
 * Builds a ViewPager from the destination, the items and the starting index that Navigator puts in
 * the launching intent. Each item becomes one page, chosen by destination in page(). A unit gets a
 * summary page after its lessons, and the assessment builder gets a single page. As ActionBarHost
 * and NavigationHost the activity also serves its pages, letting them change the action bar, move
 * to the next page and show or hide the tab strip.
 */
package io.seldatra.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.seldatra.android.adapter.PageAdapter;
import io.seldatra.android.assessment.AssessmentBuilderFragment;
import io.seldatra.android.fragment.AssessmentSummaryFragment;
import io.seldatra.android.fragment.FlashcardFragment;
import io.seldatra.android.fragment.GlossaryFragment;
import io.seldatra.android.fragment.LessonFragment;
import io.seldatra.android.fragment.QuestionFragment;
import io.seldatra.android.model.Assessment;
import io.seldatra.android.model.Asset;
import io.seldatra.android.model.Flashcard;
import io.seldatra.android.model.GlossaryTerm;
import io.seldatra.android.model.Lesson;
import io.seldatra.android.model.Question;
import io.seldatra.business.R;

import java.util.ArrayList;

/**
 * Hosts the screens that Navigator opens as pages: a page per item of the destination, opened at
 * the given index. Up goes back.
 */
public class PagerActivity extends AppCompatActivity implements ActionBarHost, NavigationHost {

    private ViewPager pager;
    private View tabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        // Kept as fields because next() and setNavigationVisible() act on them after onCreate.
        pager = findViewById(R.id.pager);
        tabStrip = findViewById(R.id.pager_tab_strip);

        Intent intent = getIntent();
        Navigator.Destination destination = (Navigator.Destination) intent.getSerializableExtra("args_destination");
        Asset asset1 = intent.getParcelableExtra("args_asset_1");
        ArrayList<Asset> assets = intent.getParcelableArrayListExtra("args_assets");
        String title = intent.getStringExtra("args_title");
        Logger.debug("destination: %s, asset: %s", destination, asset1);
        // The same title is later passed to a unit's summary page.
        if (title != null) setTitle(title);
        setDisplayHomeAsUp(true);

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        // assets is null for the builder, so the loop adds nothing. An unnamed item is titled by
        // its 1-based place, so the third becomes "3".
        for (int i = 0; assets != null && i < assets.size(); i++) {
            Asset asset = assets.get(i);
            adapter.add(page(destination, asset1, asset, i), asset.name != null ? asset.name : String.valueOf(i + 1));
        }
        // The summary goes after the lessons, so it is the last page. The assessment builder's
        // page is its only one.
        if (destination == Navigator.Destination.ACTIVITY_VIEWPAGER_UNIT) {
            adapter.add(AssessmentSummaryFragment.newInstance((Assessment) asset1,
                    intent.getBooleanExtra("args_boolean", false), title), getString(R.string.title_assessment));
        } else if (destination == Navigator.Destination.ACTIVITY_ASSESSMENT_BUILDER) {
            adapter.add(AssessmentBuilderFragment.newInstance(), getString(R.string.create_assessment));
        }
        pager.setAdapter(adapter);
        // Applied after the adapter is set, so the pager can open directly at the requested item;
        // 0 is used when no index was passed.
        pager.setCurrentItem(intent.getIntExtra("args_index", 0));
    }

    /**
     * QUESTIONS and QUESTIONS_REVIEW build the same fragment and differ only in the destination
     * passed to it. The default branch handles glossary terms.
     */
    private Fragment page(Navigator.Destination destination, Asset asset1, Asset asset, int i) {
        switch (destination) {
            case ACTIVITY_VIEWPAGER_UNIT:
                return LessonFragment.newInstance((Lesson) asset, i, asset.name);
            case ACTIVITY_VIEWPAGER_QUESTIONS:
                return QuestionFragment.newInstance((Question) asset, (Assessment) asset1, destination, i);
            case ACTIVITY_VIEWPAGER_QUESTIONS_REVIEW:
                return QuestionFragment.newInstance((Question) asset, (Assessment) asset1,
                        Navigator.Destination.FRAGMENT_QUESTION_REVIEW, i);
            case ACTIVITY_VIEWPAGER_FLASHCARDS:
                return FlashcardFragment.newInstance((Flashcard) asset, i);
            default:
                return GlossaryFragment.newInstance((GlossaryTerm) asset, i);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Ending the activity returns to whatever launched it.
        finish();
        return true;
    }

    @Override
    public void setDisplayHomeAsUp(boolean showHomeAsUp) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitle(boolean showTitle) {
        getSupportActionBar().setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void next() {
        // Moves one page forward from the current one.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void setNavigationVisible(boolean visible) {
        // GONE, rather than INVISIBLE, also frees the strip's space for the pages.
        tabStrip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
