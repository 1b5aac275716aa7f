package com.pelronix.tips.tip;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.pelronix.tips.R;

/**
 * Base of the tips screens: the app's base screen, whose hooks they override, with their own
 * toolbar (id K) as the action bar.
 */
public abstract class BaseActivity extends com.cylalor.thirtydaylib.base.BaseActivity {

    /** The toolbar, whose background follows the detail page's scroll; loadingView is the same view. */
    protected View toolbarLayout;
    protected View loadingView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.K);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        toolbarLayout = loadingView = toolbar;
    }
}
