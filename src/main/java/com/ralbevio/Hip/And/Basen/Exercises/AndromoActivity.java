package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail theme overrides, sets up the toolbar with Up to
 * the parent screen, and loads the interstitial ad once the screen is created.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen of the given theme family can navigate Up to its parent.
     */
    public static final class NavigationHelper {
        public boolean isParentReachable(Activity activity, String themeFamily) {
            return activity.getString(R.string.theme_family).equals(themeFamily);
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * The galleries have no background image, so the base is the unpinned style without one.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Posted, so that it runs after the subclass's onCreate has set up its views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Loads the interstitial; subclasses add their banner.
     */
    public void onDelayedAdLoad() {
        InterstitialHelperBase.loadInterstitial(this);
    }

    @Override
    public void onBackPressed() {
        InterstitialHelperBase.showInterstitial();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            InterstitialHelperBase.showInterstitial();
            startActivity(new Intent().setClassName(this, getParentClassNamesArray()[0]));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
