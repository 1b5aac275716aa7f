/*
 * Shows the user's own trainings as a row of cards, followed by one extra card that asks for more
 * trainings. MyTrainingModuleVo.init reads the header styles and margin from JSON but takes its
 * data source, a listener, from MyTrainingNativeConfig. onCreateView pulls the item list from that
 * listener, and onResume pulls it again to refresh the adapter. Taps on item cards go to the
 * listener's onItemClick(item) and the extra card goes to its onMoreClick(); analytics are logged for item views and
 * clicks only.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.nativeconfig.MyTrainingNativeConfig;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.RecyclerScrollLeftRightAnalytics;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.vo.ModuleBaseVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的训练或主动获取更多训练
 */
public final class MyTrainingModule extends ExploreModuleBase<MyTrainingModule.MyTrainingModuleVo> {

    /**
     * Set by initData. onCreateView, onResume and every click handler read moduleId and
     * myTrainingListener through it.
     */
    private MyTrainingModuleVo baseVo;
    public static final int TYPE = TYPE_MY_TRAINING_MODULE; //探索页type类型
    private MyTrainingListAdapter myTrainingListAdapter;

    public MyTrainingModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {

        // The layout is inflated before the null checks below, so a missing listener or list still
        // inflates it but then returns null.
        int layoutId = R.layout.B;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutId = R.layout.E;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        if (baseVo == null || baseVo.myTrainingListener == null || mActivity == null)
            return null;

        // The list comes from the listener at view creation, not from the JSON; a null list
        // suppresses the whole module.
        List<MyTrainingNativeConfig.MyTrainingItem> list = baseVo.myTrainingListener.getMyTrainingList();
        if (list == null)
            return null;

        ExploreAnalyticsUtils.logModuleShow(
                mActivity,
                baseVo.moduleId
        );

        // A missing header, or one with empty text, falls back to R.string.explore_my_training_title. The fallback is
        // written into baseVo, so later view creations find it already set.
        if (baseVo.moduleName == null) {
            baseVo.moduleName = new TextStyle(mActivity.getString(R.string.explore_my_training_title));
        }
        if (TextUtils.isEmpty(baseVo.moduleName.text)) {
            baseVo.moduleName.text = mActivity.getString(R.string.explore_my_training_title);
        }

        Tools.initModuleHeader(view, baseVo.moduleName, baseVo.moduleContent);

        RecyclerView recyclerView = view.findViewById(R.id.D);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // The horizontal orientation is applied to the layout manager before it is attached, and scrolling is reported
        // through RecyclerScrollLeftRightAnalytics further down.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        myTrainingListAdapter = new MyTrainingListAdapter(mActivity, list);
        recyclerView.setAdapter(myTrainingListAdapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The shared StyleFactory.getGlobalStyle().margin inset goes to the right margin when the LanguagesUtils
        // check is true and to the left margin otherwise. The bottom margin comes from
        // marginBottom.
        int marginLeft = StyleFactory.getGlobalStyle().margin;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            params.rightMargin = DisplayUtils.dp2px(
                    mActivity, marginLeft);
        } else {
            params.leftMargin = DisplayUtils.dp2px(
                    mActivity, marginLeft);
        }
        params.bottomMargin = DisplayUtils.dp2px(
                mActivity,
                baseVo.marginBottom
        );

        recyclerView.setLayoutParams(params);
        recyclerView.addOnScrollListener(new RecyclerScrollLeftRightAnalytics(mActivity, baseVo.moduleId));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only after onCreateView has built the adapter; before that
        // myTrainingListAdapter is null and nothing happens. A null list from the listener keeps
        // the current items.
        if (baseVo == null || baseVo.myTrainingListener == null || myTrainingListAdapter==null)
            return;

        List<MyTrainingNativeConfig.MyTrainingItem> list = baseVo.myTrainingListener.getMyTrainingList();
        if(list!=null)
            myTrainingListAdapter.update(list);
    }

    @Override
    public void initData(MyTrainingModuleVo vo) {
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * The adapter always has one cell more than the list. It is an inner class so it can reach
     * baseVo and mActivity.
     */
    class MyTrainingListAdapter extends RecyclerView.Adapter<MyTrainingListAdapter.MyTrainingViewHolder> {

        private List<MyTrainingNativeConfig.MyTrainingItem> list;
        private Activity activity;

        public MyTrainingListAdapter(Activity activity, @NonNull List<MyTrainingNativeConfig.MyTrainingItem> items) {
            list = items;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // The last position is the extra card. For example, three trainings give a count of 4:
            // positions 0 to 2 bind as items and position 3 as the extra card. An empty list still
            // shows the extra card alone.
            return list.size() + 1; //多一个宫格
        }

        /**
         * Clears and refills the same list object the adapter was built with, which is the list
         * first returned by the listener, so that list must support clear and addAll. The whole
         * list is then redrawn.
         */
        public void update(@NonNull List<MyTrainingNativeConfig.MyTrainingItem> items) {
            list.clear();
            list.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final MyTrainingViewHolder holder, final int position) {
            if (activity == null)
                return;
            // Background, icon, name, subtitle and click listener are set in both branches, so a
            // recycled holder never keeps state from the other kind of cell. The subtitle is
            // emptied here for that reason.
            if (position >= list.size()) { //除去列表外增加宫格 获取更多训练
                holder.cardbg.setBackgroundResource(R.drawable.explore_more_bg);
                holder.cardIcon.setImageResource(R.drawable.explore_more_icon);
                StyleFactory.createTitleStyle(activity.getString(R.string.explore_more_trainings)).apply(holder.explore_name_tv);
                holder.explore_exercise_tv.setText("");
                // The extra card logs no analytics and only calls the listener's onMoreClick() when tapped.
                holder.cardbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (baseVo == null || baseVo.myTrainingListener == null)
                            return;
                        baseVo.myTrainingListener.onMoreClick();
                    }
                });
                return;
            }
            final MyTrainingNativeConfig.MyTrainingItem item = list.get(position);
            // A null item returns early and leaves the recycled holder unchanged.
            if (item == null)
                return;
            // Item impressions log the position with -1 for both event values, because these items
            // carry no click-event object.
            ExploreAnalyticsUtils.logModuleItemShow(
                    mActivity,
                    baseVo.moduleId,
                    position,
                    -1,
                    -1
            );
            holder.cardbg.setBackgroundResource(R.drawable.explore_training_bg);
            holder.cardIcon.setImageResource(R.drawable.explore_training_icon);
            holder.explore_name_tv.setText(item.name);
            StyleFactory.createTitleStyle(item.name).apply(holder.explore_name_tv);
            // The subtitle is item.exerciseCount turned into text by string concatenation, with the R.string.explore_exercises_suffix
            // text appended directly after it.
            StyleFactory.createContentStyle(item.exerciseCount + activity.getString(R.string.explore_exercises_suffix)).apply(holder.explore_exercise_tv);
            // The listener is rebound on each bind and captures this position and item. It is a
            // plain OnClickListener, so repeated taps are not filtered.
            holder.cardbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (baseVo == null || baseVo.myTrainingListener == null)
                        return;
                    // Both click analytics calls are logged before onItemClick(item) is called.
                    ExploreAnalyticsUtils.logModuleClick(
                            mActivity,
                            baseVo.moduleId
                    );
                    ExploreAnalyticsUtils.logModuleItemClick(
                            mActivity,
                            baseVo.moduleId,
                            position,
                            -1,
                            -1
                    );
                    baseVo.myTrainingListener.onItemClick(item);
                }
            });
        }

        @NonNull
        @Override
        public MyTrainingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cards use the alternate layout under the same LanguagesUtils check as the module
            // layout.
            int layoutId = R.layout.C;
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layoutId = R.layout.D;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MyTrainingViewHolder(view);
        }

        /**
         * Caches the card's views once at creation. cardbg is both the card background and its
         * click target.
         */
        class MyTrainingViewHolder extends RecyclerView.ViewHolder {
            CardView explore_cardview;
            View cardbg;
            TextView explore_exercise_tv;
            TextView explore_name_tv;
            ImageView cardIcon;

            public MyTrainingViewHolder(View view) {
                super(view);
                explore_cardview = view.findViewById(R.id.l);
                cardbg = view.findViewById(R.id.m);
                cardIcon = view.findViewById(R.id.n);
                explore_name_tv = view.findViewById(R.id.x);
                explore_exercise_tv = view.findViewById(R.id.q);
            }
        }
    }

    /**
     * The generic argument lets init receive MyTrainingNativeConfig directly instead of an Object.
     */
    public static class MyTrainingModuleVo extends ModuleBaseVo<MyTrainingNativeConfig> {
        private TextStyle moduleName;
        private TextStyle moduleContent;
        public int moduleId;
        private MyTrainingNativeConfig.MyTrainingListener myTrainingListener;
        private int marginBottom=0;

        @Override
        public boolean init(int moduleId, JSONObject obj, ClickEventFactory clickEventFactory, MyTrainingNativeConfig cfg) {
            // The module needs cfg and the listener from cfg.getMyTrainingListener(); without either, init returns
            // false.
            if (cfg == null)
                return false;

            myTrainingListener = cfg.getMyTrainingListener();

            if (myTrainingListener == null)
                return false;
            this.moduleId = moduleId;
            // A JSONException is only printed and init still returns true. The module then appears
            // with the default header and whatever margin and styles were read before the failure.
            try {
                marginBottom = Tools.getMarginBottom(obj);
                JSONObject data = obj.getJSONObject("data");
                if (data.has("modname")) {
                    moduleName = StyleFactory.createModNameStyle(data.getJSONObject("modname"));
                }
                if (data.has("modcontent")) {
                    moduleContent = StyleFactory.createModContentStyle(data.getJSONObject("modcontent"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }


}
