/*
 * Stateless static helpers that drive View property animations for the sort menu, each lasting
 * DURATION milliseconds. init puts a row in its hidden state, showIn and showOut animate between
 * hidden and shown, and rotateFab turns the button. Both show calls first cancel any animation
 * already running on the view.
 */
package app.movie.common;

import android.view.View;

/**
 * Animations of the sort menu: the option rows slide and fade in and out, the add button turns.
 */
public class ViewAnimUtils {
    private static final long DURATION = 200;

    /**
     * Turns the add button to its open (135 degrees) or shut position; returns open.
     */
    public static boolean rotateFab(View v, boolean open) {
        v.animate().setDuration(DURATION).rotation(open ? 135f : 0f);
        return open;
    }

    /**
     * Starting state of an option row: hidden, moved down by its height and transparent.
     */
    public static void init(View v) {
        v.setVisibility(View.GONE);
        // getHeight is 0 before the view has been laid out, so the offset is then 0 as well.
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }

    public static void showIn(View v) {
        v.animate().cancel();
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        v.animate().setDuration(DURATION).translationY(0).alpha(1f);
    }

    /**
     * The row becomes GONE only when the slide out ends; a showIn that cancels it keeps it shown.
     */
    public static void showOut(View v) {
        v.animate().cancel();
        v.animate().setDuration(DURATION).translationY(v.getHeight()).alpha(0f)
                .withEndAction(() -> v.setVisibility(View.GONE));
    }
}
