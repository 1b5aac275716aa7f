/*
 * Hosts an ExerciseListFragment for one exercise group, chosen by the "page_name" index in the
 * intent, and titles the action bar from the intent's custom title or from that group's title.
 * When AppDataManager has a home activity class, the up arrow, the back key and a back press all
 * start it and finish this screen instead of simply returning.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseActivity;

import unnamed.AppDataManager;
import unnamed.ExerciseListFragment;

public class ExerciseListActivity extends BaseActivity {

    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;
    public static int TYPE_THIRD = 2;
    public static int TYPE_FOURTH = 3;

    private int pageIndex;
    public static String PAGE_NAME_KEY = "page_name";
    public static String ACTIVITY_TITLE_TAG = "TAG_ACTIVITY_TITLE";
    private String customTitle = "";

    @Override
    public String getPageName() {
        return "动作预览列表页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_activity_exercise_list;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Defaults to group 0 when the extra is absent; customTitle may be null.
        pageIndex = getIntent().getIntExtra(PAGE_NAME_KEY, 0);
        customTitle = getIntent().getStringExtra(ACTIVITY_TITLE_TAG);
        ExerciseListFragment fragment = new ExerciseListFragment();
        fragment.setPageIndex(pageIndex);//传入Index

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();// start a transaction
        transaction.add(R.id.fragment, fragment);
        transaction.commit();
    }

    @Override
    public void setupActionBar() {
        String title = AppDataManager.getInstance(getApplicationContext()).
                exerciseGroups.get(pageIndex).title;
        // A non-empty custom title wins; otherwise the group title at pageIndex is used, though it
        // is looked up in both cases.
        if (!TextUtils.isEmpty(customTitle)) {
            getSupportActionBar().setTitle(customTitle);
        } else {
            getSupportActionBar().setTitle(title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the home activity when one is set, or otherwise just closes this
                // screen.
                openHomeActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 重写onKeyDown，实现按返回键跳转到主页
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here only when a home class is set; otherwise normal key
        // handling applies.
        if (AppDataManager.getInstance(getApplicationContext()).homeActivityClass != null
                && keyCode == KeyEvent.KEYCODE_BACK) {
            openHomeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes after starting home, so this page is not left behind on the back stack. Without a
     * home class it only finishes.
     */
    private void openHomeActivity() {
        Class<?> homeActivityClass = AppDataManager.getInstance(getApplicationContext()).homeActivityClass;
        if (homeActivityClass != null) {
            startActivity(new Intent(this, homeActivityClass));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (AppDataManager.getInstance(getApplicationContext()).homeActivityClass != null) {
            openHomeActivity();
        }
        super.onBackPressed();
    }
}
