package com.pelronix.tips.tip;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelronix.tips.R;

/**
 * Base of the tips screens. onCreate sets the layout and the toolbar (id K) as the action bar,
 * then calls the hooks in this order: findViews, initViews, init, initData, setupActionBar,
 * initActionBar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The toolbar, whose background follows the detail page's scroll; loadingView is the same view. */
    protected View toolbarLayout;
    protected View loadingView;

    public abstract int getLayoutId();

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getScreenName() {
        return getPageName();
    }

    public void findViews() {
    }

    public void initViews() {
    }

    public void init() {
    }

    public void initData() {
    }

    public void setupActionBar() {
    }

    public void initActionBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.K);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        toolbarLayout = loadingView = toolbar;
        findViews();
        initViews();
        init();
        initData();
        setupActionBar();
        initActionBar();
    }
}
