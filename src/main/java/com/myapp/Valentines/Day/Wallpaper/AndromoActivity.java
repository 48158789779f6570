/*
 * Base screen that subclasses configure by overriding its abstract hooks. onCreate applies the
 * detail theme overrides, then lets the subclass set its layout, then shows or hides the action
 * bar and turns Up on from isParentReachable. Last, it posts onDelayedAdLoad to run after the
 * first layout pass. Up in onOptionsItemSelected and the nested ActivityHelper both find the
 * parent screen by loading class names from getParentClassNamesArray, so those entries must be
 * fully qualified class names.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base class of the app's screens: it lays out the screen through {@link #setContentView()}, applies
 * the detail theme overrides and shows the action bar with Up when a parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style has to be applied before super.onCreate and setContentView so that views
        // inflated afterwards resolve the overridden attributes; applied later, those views would
        // keep the base theme.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // Null when the theme provides no action bar; then both the toolbar and the Up settings
        // are skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Ads are loaded again once the screen has been laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, ActivityHelper.findParent(this));
            // CLEAR_TOP with SINGLE_TOP brings an existing parent instance forward and drops the
            // screens above it, instead of stacking a new copy; finish then removes this screen
            // even when the parent was not in the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    /** The style laid over the theme of a detail activity. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean isParentReachable();

    /** Class names of the screens that can be this screen's parent. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad() { }

    public static class ActivityHelper {

        /** Whether the activity has a parent screen to go Up to; the style takes no part in it. */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }

        /** The first class named by the activity's parent names that loads and is not its own. */
        static Class<?> findParent(AndromoActivity activity) {
            // Names are tried in array order, and a name that fails to load or names this same
            // class is skipped. For example, with a missing name, then this class, then a loadable
            // class, the third is returned; when none qualifies the result is null.
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    if (parent != activity.getClass()) return parent;
                } catch (ClassNotFoundException ignored) { }
            }
            return null;
        }
    }
}
