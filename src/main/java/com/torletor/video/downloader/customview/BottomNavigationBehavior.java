/*
 * Inside a CoordinatorLayout, slides a BottomNavigationView out of view while content scrolls down
 * and back in when it scrolls up. Only purely vertical nested scrolls are accepted. Each
 * pre-scroll step animates the bar according to the sign of dy, and the bar is laid out after any
 * FrameLayout sibling.
 */
package com.torletor.video.downloader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull BottomNavigationView child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int axes) {
        // This is an equality test, not a bit test. A scroll reporting both axes returns false,
        // and then no pre-scroll events reach this behavior.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedPreScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull BottomNavigationView child,
            @NonNull View target,
            int dx,
            int dy,
            @NonNull int[] consumed) {
        // consumed is never written, so the scrolling view keeps all of dy. A dy of 0 leaves the
        // bar where it is.
        if (dy < 0) {
            show(child);
        } else if (dy > 0) {
            hide(child);
        }
    }

    private void hide(BottomNavigationView bottomNavigationView) {
        // Moving down by the bar's own height places it just below its laid-out position. A height
        // of 0, before layout, moves nothing.
        bottomNavigationView.animate().translationY(bottomNavigationView.getHeight());
    }

    private void show(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.animate().translationY(0);
    }
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull BottomNavigationView child, @NonNull View dependency) {
        // CoordinatorLayout then lays out the bar after every FrameLayout child.
        return dependency instanceof FrameLayout;
    }
}
