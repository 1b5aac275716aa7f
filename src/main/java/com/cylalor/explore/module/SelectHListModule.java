/*
 * Builds a horizontally scrolling explore-feed module of selectable cards, each with a name,
 * cover, progress bar, optional progress text and a check mark. SelectHListModuleVo.init turns the
 * module JSON into ItemVo entries, initData stores that vo, and onCreateView inflates the layout
 * and wires a SelectHListAdapter to it. The adapter holds the very same list object as
 * baseVo.listItemVos, so a selection change made in a click handler and a later updateDate both
 * act on one shared list. Clicking a card moves the single SELECT_ON mark to it, then fires its
 * click event with analytics.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.NoDoubleClickListener;
import com.cylalor.explore.util.RecyclerScrollLeftRightAnalytics;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.vo.ModuleBaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws its data only from baseVo, so initData must run before onCreateView, or onCreateView
 * returns null.
 */
public final class SelectHListModule extends ExploreModuleBase<SelectHListModule.SelectHListModuleVo> {

    /**
     * Module type id; both the module and its vo report it from getModuleType.
     */
    public static final int TYPE = TYPE_SELECT_HLIST_MODULE;
    /**
     * Set only in onCreateView, and updateDate checks it to know whether a view exists yet.
     */
    private RecyclerView explore_recycler;
    private SelectHListAdapter selectHListAdapter;
    /**
     * Shared with the adapter's bind and click code, which read moduleId and listItemVos from it.
     */
    private SelectHListModuleVo baseVo;

    public SelectHListModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        // Without data there is no view; a vo whose list was never set also gives null here.
        if (null == baseVo || null == mActivity || null == baseVo.listItemVos) {
            return null;
        }

        // The module-show event fires each time a view is built, not once per data load.
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);

        // Right-to-left languages use a separate mirrored layout rather than flipping this one at
        // runtime.
        int layout = R.layout.K;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layout = R.layout.N;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup,
            false);
        Tools.initModuleHeader(view, baseVo.moduleName, baseVo.moduleContent);
        explore_recycler = view.findViewById(R.id.D);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        explore_recycler.setLayoutManager(linearLayoutManager);
        // Turns off nested scrolling so the horizontal list does not take vertical scroll from the
        // feed around it.
        explore_recycler.setNestedScrollingEnabled(false);
        // Hands over the vo's own list rather than a copy, which is what lets the click handler
        // and the adapter see the same items.
        selectHListAdapter = new SelectHListAdapter(mActivity, baseVo.listItemVos);
        explore_recycler.setAdapter(selectHListAdapter);

        // Only the leading edge gets the global margin, so the first card lines up with the rest
        // of the feed while the row runs to the trailing edge. With a global margin of 16,
        // left-to-right sets leftMargin to dp2px(16) and rightMargin stays 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = StyleFactory.getGlobalStyle().margin;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutParams.rightMargin = DisplayUtils.dp2px(mActivity, margin);
        } else {
            layoutParams.leftMargin = DisplayUtils.dp2px(mActivity, margin);
        }
        // marginBottom is in dp from the module JSON, converted to pixels here.
        layoutParams.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
        explore_recycler.setLayoutParams(layoutParams);

        // Scrolls to the first SELECT_ON item (value 1) only. For flags [NONE, OFF, ON, ON] it
        // scrolls to index 2 and ignores index 3.
        for (int i = 0; i < baseVo.listItemVos.size(); i++) {
            if (baseVo.listItemVos.get(i).isSelected == SelectHListModuleVo.ItemVo.SELECT_ON) {
                explore_recycler.scrollToPosition(i);
                break;
            }
        }
        // Reports left and right scrolling of this row under the module's id.
        explore_recycler.addOnScrollListener(
            new RecyclerScrollLeftRightAnalytics(mActivity,
                baseVo.moduleId));
        return view;
    }

    @Override
    public void initData(SelectHListModuleVo baseVo) {
        // Only keeps the reference; no view work happens until onCreateView.
        this.baseVo = baseVo;
    }

    @Override
    public void updateDate(SelectHListModuleVo vo) {
        // Does nothing before onCreateView has built the adapter and recycler, so data that
        // arrives early is dropped, not queued.
        if (selectHListAdapter == null || vo == null
            || vo.listItemVos == null
            || explore_recycler == null) {
            return;
        }
        // Replaces the adapter's contents in place; because that list is baseVo.listItemVos, the
        // stored vo changes too.
        selectHListAdapter.update(vo.listItemVos);
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Parsed model for the module: header texts, bottom margin, id, and one ItemVo per JSON child.
     */
    public static class SelectHListModuleVo extends ModuleBaseVo {

        /**
         * Starts empty and only gains items in init, so a vo that was never parsed still has a
         * non-null list.
         */
        public List<ItemVo> listItemVos = new ArrayList<>();
        public TextStyle moduleName;
        public TextStyle moduleContent;
        public int marginBottom = 0;
        public int moduleId;

        /***
         * Parses the module json; fails when it has no "childs" entry.
         * @param moduleId Module 的id
         * @param jsonObject 获取Module对应的json数据
         * @param clickEventFactory 点击事件的工厂类，根据json创建一个ClickEvent
         */
        @Override
        public boolean init(int moduleId, JSONObject jsonObject,
            ClickEventFactory clickEventFactory,
            Object scheduleSelectNativeConfig) {
            // Both the JSON and the factory are needed; each child's click event is built through
            // the factory.
            if (null == jsonObject || null == clickEventFactory) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                marginBottom = Tools.getMarginBottom(jsonObject);
                // A missing "data" object throws JSONException, which the catch below turns into
                // false.
                JSONObject object = jsonObject.getJSONObject("data");
                if (object.has("modname")) {
                    moduleName = StyleFactory.createModNameStyle(object.getJSONObject("modname"));
                }
                if (object.has("modcontent")) {
                    moduleContent = StyleFactory.createModContentStyle(object.getJSONObject("modcontent"));
                }

                // "modname" and "modcontent" are optional, but "childs" must be there; without it
                // the parse fails even when the header was read.
                if (!object.has("childs")) {
                    return false;
                }
                JSONArray childJsonArray = Tools.getJsonArray(object,
                    "childs");
                // Any child that lacks "data" or "name" throws, which ends the whole parse with
                // false; the items already added stay in listItemVos.
                for (int i = 0; i < childJsonArray.length(); i++) {
                    JSONObject objectChild = childJsonArray.getJSONObject(i);
                    if (objectChild == null) {
                        continue;
                    }
                    JSONObject objectData = objectChild.getJSONObject("data");
                    if (objectData == null) {
                        continue;
                    }
                    ItemVo vo = new ItemVo();
                    vo.name = StyleFactory.createTitleStyle(objectData.getJSONObject("name"));
                    if (objectData.has("progressstring")) {
                        vo.progressString = StyleFactory
                            .createShortContentStyle(objectData.getJSONObject("progressstring"));
                    }
                    // "progress" is read for every child, whatever Tools.getInt returns when the
                    // key is missing.
                    vo.progress = Tools.getInt(objectData,
                        "progress");
                    // Three states: a missing "selected" key gives SELECT_NONE, which no click can
                    // ever select; true gives SELECT_ON and false gives SELECT_OFF.
                    if (objectData.has("selected")) {
                        if (Tools.getBoolean(objectData,
                            "selected")) {
                            vo.isSelected = ItemVo.SELECT_ON;
                        } else {
                            vo.isSelected = ItemVo.SELECT_OFF;
                        }
                    } else {
                        vo.isSelected = ItemVo.SELECT_NONE;
                    }
                    if (objectData.has("coverimage")) {
                        vo.coverStyle = StyleFactory
                            .createCoverStyle(objectData.getJSONObject("coverimage"));
                    }
                    // The click event sits on the child object, not inside its "data".
                    if (objectChild.has("clickevent")) {
                        vo.event = clickEventFactory
                            .create(objectChild.getJSONObject("clickevent"));
                    }
                    listItemVos.add(vo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }

        /**
         * One card's data; isSelected holds one of the three SELECT_ constants.
         */
        public static class ItemVo {

            public static final int SELECT_NONE = 0;
            public static final int SELECT_ON = 1;
            public static final int SELECT_OFF = 2;
            public TextStyle name;
            public TextStyle progressString;
            public int progress;
            public CoverStyle coverStyle;
            public ClickEvent event;
            /**
             * Defaults to SELECT_NONE, the same value init gives when "selected" is absent.
             */
            public int isSelected = SELECT_NONE;
        }
    }

    /**
     * Inner (non-static) class, so it reads the outer module's mActivity and baseVo directly.
     */
    class SelectHListAdapter extends
        RecyclerView.Adapter<SelectHListAdapter.SelectHViewHolder> {

        private Activity activity;
        private List<SelectHListModuleVo.ItemVo> list;

        public SelectHListAdapter(Activity activity,
            @NonNull List<SelectHListModuleVo.ItemVo> list) {
            // Keeps the list reference it is given, not a copy.
            this.list = list;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Clears and refills the existing list, so its identity with baseVo.listItemVos holds, and
         * then rebinds every row.
         */
        public void update(@NonNull List<SelectHListModuleVo.ItemVo> list) {
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull SelectHViewHolder holder, final int position) {
            // A null activity or a null entry leaves the recycled row unbound and still showing
            // its old content.
            if (activity == null) {
                return;
            }
            final SelectHListModuleVo.ItemVo itemVo = list.get(position);
            if (itemVo == null) {
                return;
            }

            // Item-show analytics fire on every bind, so scrolling a card back into view reports
            // it again; items with no event report -1 for type and id.
            ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, position,
                itemVo.event == null ? -1L : itemVo.event.getAnalyticsType(),
                itemVo.event == null ? -1L : itemVo.event.getAnalyticsId());

            itemVo.name.apply(holder.explore_name);
            holder.explore_progress.setProgress(itemVo.progress);
            // The text shows only when a progressString exists and its apply returns true.
            // INVISIBLE, not GONE, keeps its space so the card heights stay equal.
            if (itemVo.progressString != null
                && itemVo.progressString.apply(holder.explore_progress_text)) {
                holder.explore_progress_text.setVisibility(View.VISIBLE);
            } else {
                holder.explore_progress_text.setVisibility(View.INVISIBLE);
            }
            if (itemVo.coverStyle != null) itemVo.coverStyle.apply(holder.explore_cardview);
            // Only SELECT_ON shows the check mark; NONE and OFF both hide it with GONE.
            if (itemVo.isSelected == SelectHListModuleVo.ItemVo.SELECT_ON) {
                holder.explore_selected_iv.setVisibility(View.VISIBLE);
            } else {
                holder.explore_selected_iv.setVisibility(View.GONE);
            }
            // A fresh listener is set on each bind, holding this row's itemVo and position.
            holder.explore_cardview.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Only a SELECT_OFF card changes the selection. A SELECT_ON card keeps it and
                    // a SELECT_NONE card never takes it, though both still run their click event
                    // below.
                    if (itemVo.isSelected == SelectHListModuleVo.ItemVo.SELECT_OFF) {
                        if (baseVo != null && baseVo.listItemVos != null) {
                            for (SelectHListModuleVo.ItemVo item : baseVo.listItemVos) {
                                if (item != null
                                    && item.isSelected == SelectHListModuleVo.ItemVo.SELECT_ON) {
                                    item.isSelected = SelectHListModuleVo.ItemVo.SELECT_OFF;
                                }
                            }
                        }
                        // Clearing every other ON first keeps at most one selected card. With [ON,
                        // OFF, NONE], clicking index 1 gives [OFF, ON, NONE].
                        itemVo.isSelected = SelectHListModuleVo.ItemVo.SELECT_ON;
                        // Full rebind is needed because both the old and the new card's check
                        // marks change.
                        notifyDataSetChanged();
                    }

                    // Selection works even with no event, but analytics and execution need one.
                    if (itemVo.event != null) {
                        ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                        ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId,
                            position,
                            itemVo.event.getAnalyticsType(),
                            itemVo.event.getAnalyticsId());
                        // The event gets the module id and card position as its source before it
                        // runs.
                        itemVo.event.setModuleInfo(baseVo.moduleId, position);
                        itemVo.event.execute();
                    }
                }
            });
        }

        @Override
        @NonNull
        public SelectHViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Card layout picked by text direction, like the module layout in onCreateView.
            int layout = R.layout.L;
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layout = R.layout.M;
            }
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(layout, viewGroup, false);
            return new SelectHViewHolder(view);
        }

        /**
         * Looks up the card's child views once when the row is created, so binding only sets their
         * content.
         */
        class SelectHViewHolder extends RecyclerView.ViewHolder {

            CoverView explore_cardview;
            ProgressBar explore_progress;
            TextView explore_progress_text;
            TextView explore_name;
            ImageView explore_selected_iv;

            public SelectHViewHolder(View viewItem) {
                super(viewItem);
                explore_cardview = viewItem.findViewById(R.id.l);
                explore_progress = viewItem.findViewById(R.id.B);
                explore_progress_text = viewItem.findViewById(R.id.C);
                explore_name = viewItem.findViewById(R.id.w);
                explore_selected_iv = viewItem.findViewById(R.id.F);
            }
        }
    }
}
