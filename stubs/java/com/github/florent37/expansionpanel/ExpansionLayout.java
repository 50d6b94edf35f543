/*
 * Stands in for the expansion panel library's com.github.florent37.expansionpanel.ExpansionLayout
 * (not served by Maven Central): a FrameLayout, for layouts, whose content is shown when expanded
 * and hidden when collapsed. It starts collapsed; toggle switches between the two (the stand-in
 * does so without animation).
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpansionLayout extends FrameLayout {

    private boolean expanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void toggle(boolean animated) {
        expanded = !expanded;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
