/*
 * Callback interface through which MovieAdapter reports item taps; its single method does nothing
 * unless overridden.
 */
package app.movie.adapter;

import android.view.View;

/**
 * Told about taps on MovieAdapter's items; callers override only what they need.
 */
public interface ItemListener {

    default void onClick(View view, int position, boolean isLongClick) {
    }
}
