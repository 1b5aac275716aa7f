/*
 * Base for explore page modules. Each subclass gets a parsed ModuleBaseVo through initData, builds
 * its view in onCreateView and reports a type constant. getViewHolder creates one
 * ExploreViewHolder per module instance on first use and caches it. The lifecycle hooks do nothing
 * unless overridden.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.ExplorePage;
import com.cylalor.explore.vo.ModuleBaseVo;

public abstract class ExploreModuleBase<E extends ModuleBaseVo> {
    /**
     * Type ids are distinct but not contiguous; subclasses return one of them from both the module
     * and its vo.
     */
    public static final int TYPE_BIGCARD_TOP_MODULE = 1;
    public static final int TYPE_BIGCARD_CENTER_MODULE = 11;
    public static final int TYPE_BIGCARD_BOTTOM_MODULE = 10;
    public static final int TYPE_TIPS_CARD_MODULE = 2;
    public static final int TYPE_PAGE_LIST_MODULE = 3;
    public static final int TYPE_ADS_CARD_MODULE = 4;
    public static final int TYPE_SELF_SPREAD_MODULE = 5;
    public static final int TYPE_MY_TRAINING_MODULE = 6;
    public static final int TYPE_HORIZONTAL_LIST_MODULE = 9;
    public static final int TYPE_SELECT_HLIST_MODULE = 8;
    public static final int TYPE_DOUBLECARD_LIST_MODULE = 12;
    public static final int TYPE_ITEM_LIST_MODULE = 13;    //单列表
    public static final int TYPE_SIMPLE_CARD_MODULE = 14;
    public static final int TYPE_GRIDCARD_LIST_MODULE = 15;
    public static final int TYPE_TIPS_LIST_MODULE = 16;
    public static final int TYPE_HORIZONTAL_LIST_WITH_SUBLIST_MODULE = 18;

    public Activity mActivity;
    /**
     * Starts at 0; nothing here assigns it, and getModuleType supplies the real type.
     */
    public int moduleType = 0;

    public ExploreModuleBase(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 创建View的主要方法
     */
    public abstract View onCreateView(ViewGroup parent);

    /**
     * 初始化数据
     */
    public abstract void initData(E vo);

    /**
     * 更新数据
     */
    public void updateDate(E vo) {
    }

    /**
     * 获取模块的类型
     */
    public abstract int getModuleType();


    /**
     * 销毁操作
     */
    public void onDistory() {
        // After this, subclass onCreateView methods that check mActivity return null.
        mActivity = null;
    }

    /**
     * viewHolder懒加载
     */
    private ExplorePage.ExploreViewHolder mViewHolder;
    /**
     * A null view is wrapped in a GONE placeholder so the holder is never null.
     */
    private ExplorePage.ExploreViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = onCreateView(parent);
        if (view == null) {
            View v = new View(parent.getContext());
            v.setVisibility(View.GONE);//隐藏掉
            return new ExplorePage.ExploreViewHolder(v);
        }
        return new ExplorePage.ExploreViewHolder(view);
    }
    public ExplorePage.ExploreViewHolder getViewHolder(ViewGroup parent){
        // Built only on the first call; later calls return the cached holder and ignore their
        // parent argument.
        if(mViewHolder == null)
            mViewHolder = onCreateViewHolder(parent);
        return mViewHolder;
    }


    /**
     * 在onBindViewHolder()时回调，在该方法里做更新操作
     */
    public void onUpdateView() {

    }

    /**
     * RecycView绑定该Holder的时候会调用该方法，请在onUpdateView()中做View操作
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holer) {
        // Only onUpdateView runs here; the holder argument is not used.
        onUpdateView();
    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onRecycledView() {

    }

}
