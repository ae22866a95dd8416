package io.seldatra.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import io.seldatra.android.adapter.PageAdapter;
import io.seldatra.android.fragment.AssessmentSummaryFragment;
import io.seldatra.android.fragment.DashboardFragment;
import io.seldatra.android.fragment.GlossaryListFragment;
import io.seldatra.android.fragment.RecyclerFragment;
import io.seldatra.android.fragment.SavedFilterFragment;
import io.seldatra.android.model.Assessment;
import io.seldatra.business.R;

/**
 * The launcher: a page each for the dashboard, the units, practice over all questions, the
 * flashcards and the glossary, switched by their titles.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();
        setContentView(R.layout.activity_pager);

        // Practice is the assessment with id 0, which stands for all questions.
        Assessment practice = new Assessment();
        practice.name = getString(R.string.title_practice);

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        adapter.add(DashboardFragment.newInstance(), getString(R.string.title_dashboard));
        adapter.add(RecyclerFragment.newInstance(), getString(R.string.title_units));
        adapter.add(AssessmentSummaryFragment.newInstance(practice, false, practice.name), practice.name);
        adapter.add(SavedFilterFragment.newInstance(), getString(R.string.title_flashcards));
        adapter.add(GlossaryListFragment.newInstance(), getString(R.string.title_glossary));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
    }
}
