/*
 * Shows one flashcard as a card with the name on the front and the content on the back, each
 * rendered as HTML in a web view, and flips the card with a 3D rotation when tapped. newInstance
 * packs the card into the arguments. onCreate takes it from asset1 and reloads it from AppDatabase
 * by id, and onCreateView builds both faces from that reloaded record. A tap on the card or on
 * either web view reaches onClick, which runs flipCard. flipCard turns clicks off until its
 * animation ends and only then toggles flipToBack, so taps during a flip are dropped.
 */
package io.seldatra.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.cardview.widget.CardView;

import io.seldatra.android.ActionBarHost;
import io.seldatra.android.AppDatabase;
import io.seldatra.android.Logger;
import io.seldatra.android.model.Flashcard;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.business.R;

public class FlashcardFragment extends BaseFragment {
    /**
     * The view that rotates; its camera distance and pivot are set so the flip turns about its
     * centre.
     */
    private View cardHolder;
    private CardView cardView;
    private View frontView;
    private View backView;
    /**
     * True when the next flip should show the back. onCreateView sets it, and it is toggled only
     * when a whole flip animation ends.
     */
    private boolean flipToBack;
    private Flashcard flashcard;
    private CustomWebView nameWebView;
    private CustomWebView contentWebView;
    private ActionBarHost host;

    /**
     * Stores the card under 'args_asset_1' and its position under 'args_index' in the argument
     * bundle.
     */
    public static FlashcardFragment newInstance(Flashcard flashcard, int index) {
        Logger.debugf("index: %d, flashcard: %s", index, flashcard);
        FlashcardFragment fragment = new FlashcardFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_asset_1", flashcard);
        args.putInt("args_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.trace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace();

        flashcard = (Flashcard) asset1;
        // Replaces the card taken from asset1 with the record read from AppDatabase by its id, so
        // the faces show the stored record.
        flashcard = AppDatabase.getFlashcard(context, flashcard.id);
        Logger.debugf("flashcard: %b", flashcard.state_saved);
        // The hosting context must implement ActionBarHost, or this cast throws ClassCastException.
        host = (ActionBarHost) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Logger.trace();

        host.setDisplayHomeAsUp(true);
        host.setDisplayShowTitle(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace();
        rootView = inflater.inflate(R.layout.fragment_flashcard, container, false);
        cardHolder = rootView.findViewById(R.id.card_holder);
        float scale = context.getResources().getDisplayMetrics().density;
        // A larger camera distance keeps the rotating card from looking stretched by perspective.
        // Scaling by density keeps the distance in step with the screen; for example, density 2.0
        // gives 6000.
        cardHolder.setCameraDistance(3000f * scale);
        cardView = rootView.findViewById(R.id.card_view);
        cardView.setOnClickListener(this);
        frontView = rootView.findViewById(R.id.front_view);
        // The front starts visible and the back hidden, which matches flipToBack being set to true
        // below.
        frontView.setVisibility(View.VISIBLE);
        backView = rootView.findViewById(R.id.back_view);
        backView.setVisibility(View.INVISIBLE);

        nameWebView = rootView.findViewById(R.id.web_name);
        // Card text is loaded as HTML with the asset folder as its base, so relative links in it
        // resolve against the app assets.
        nameWebView.loadDataWithBaseURL("file:///android_asset/", flashcard.name, null, null, null);
        // Taps on either web view are passed to the card view while it takes clicks, so tapping the
        // text also flips the card.
        nameWebView.setOnClickListener((arg) -> {
            Logger.trace();
            if (cardView.isClickable()) cardView.performClick();
        });
        contentWebView = rootView.findViewById(R.id.web_content);
        contentWebView.loadDataWithBaseURL("file:///android_asset/", flashcard.content, null, null, null);
        contentWebView.setOnClickListener((arg) -> {
            Logger.trace();
            if (cardView.isClickable()) cardView.performClick();
        });

        flipToBack = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace();
    }

    @Override
    public void onClick(View v) {
        // Only the card view flips; other clicks go to the base fragment.
        if (v.getId() == R.id.card_view) {
            flipCard();
        } else
            super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace();

        // Destroys the web views along with the view tree; each null check covers a view that was
        // never created.
        if (nameWebView != null) nameWebView.destroy();
        if (contentWebView != null) contentWebView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.trace();
    }

    private void flipCard() {
        Logger.trace();
        // Clicks stay off until the whole set ends, so a second tap cannot start an overlapping
        // flip.
        cardView.setClickable(false);
        // Puts the pivot at the centre. This uses integer division, so a 401-pixel width gives
        // 200.
        cardHolder.setPivotX(cardHolder.getWidth() / 2);
        cardHolder.setPivotY(cardHolder.getHeight() / 2);
        // The first half turns the card edge-on, from 0 to 90 degrees, and speeds up as it goes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cardHolder, "rotationY", 0f, 90f);
        animator.setDuration(getResources().getInteger(R.integer.card_flip_time_half));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At 90 degrees the card is edge-on and cannot be seen, so swapping the faces here
                // hides the change.
                if (flipToBack) {
                    frontView.setVisibility(View.INVISIBLE);
                    backView.setVisibility(View.VISIBLE);
                } else {
                    frontView.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The second half starts at -90 so the turn keeps going in the same direction as the first
        // half, then slows as the card lands flat.
        ObjectAnimator backAnimator = ObjectAnimator.ofFloat(cardHolder, "rotationY", -90f, 0f);
        backAnimator.setDuration(getResources().getInteger(R.integer.card_flip_time_half));
        backAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The halves run one after the other, so a whole flip takes twice card_flip_time_half.
        set.playSequentially(animator, backAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.trace();
                // Toggled only after both halves end, so the face swap in the first half's
                // listener reads the value from before this flip.
                flipToBack = !flipToBack;
                cardView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }
}
