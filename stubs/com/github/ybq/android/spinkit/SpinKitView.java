// Stand-in: the SpinKit library is not served by any registry here. A plain indeterminate
// progress view, so layouts that name this class can still inflate it.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
    }

    /**
     * Unlike the library's SpinKitView, SpinKit style and colour attributes draw nothing here.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
