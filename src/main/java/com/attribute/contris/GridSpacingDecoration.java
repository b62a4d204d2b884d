/*
 * ItemDecoration that resolves a dimension resource to pixels once, in the constructor, and
 * applies it as the inset on every side of every item. Adjacent items therefore end up twice the
 * offset apart, while edge items sit one offset from the RecyclerView's edge.
 */
package com.attribute.contris;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces every grid item by the same offset on all four sides, read from the given dimen.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public GridSpacingDecoration(Context context, @DimenRes int offsetId) {
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
