package com.cylalor.thirtydaylib.base;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cylalor.thirtydaylib.R;

/**
 * Base of the app's screens. Subclasses override the hooks they need; onCreate calls them in this
 * order: layout, toolbar, findViews, initViews, init, setupPager, initData, then the action bar
 * hooks.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /** False when the subclass colours the status bar itself. */
    protected boolean useDefaultStatusBar = true;
    protected boolean needsRefresh;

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

    public void setupPager() {
    }

    public void initData() {
    }

    public void setupActionBar() {
    }

    public void setupToolbar() {
    }

    public void initToolbar() {
    }

    public void initActionBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        findViews();
        initViews();
        init();
        setupPager();
        initData();
        setupActionBar();
        setupToolbar();
        initToolbar();
        initActionBar();
        if (useDefaultStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }
}
