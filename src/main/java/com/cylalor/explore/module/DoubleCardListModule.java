/*
 * Shows a two-column grid of cover cards under a module header. ModuleVo.init reads the JSON
 * "childs" array into ItemVo entries, skipping children whose cover fails isValid(). onCreateView
 * inflates the header layout and sets up a non-scrolling RecyclerView with a span-2
 * GridLayoutManager and DoubleCardListAdapter. Because the grid can't scroll, it is given an
 * explicit height tall enough for every row. The adapter binds each item's name and cover, and on
 * click fires that item's event with its position. initData must come first.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.vo.ModuleBaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DoubleCardListModule extends ExploreModuleBase<DoubleCardListModule.ModuleVo> {
    public static final int TYPE = TYPE_DOUBLECARD_LIST_MODULE;

    /**
     * Stored by initData; the adapter reads its moduleId for every bind and click.
     */
    private ModuleVo baseVo;
    private RecyclerView explore_recycler;
    private DoubleCardListAdapter doubleCardListAdapter;


    public DoubleCardListModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // listItemVos starts as an empty list, so this check mainly guards a missing vo. A null
        // return becomes a hidden placeholder in the base class.
        if (baseVo == null || mActivity == null || baseVo.listItemVos == null) {
            return null;
        }
        int layout;
        // Same choice as the item layouts: m when LanguagesUtils.getInstance().isRtl is true, else the default
        // j.
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layout = R.layout.m;
        } else {
            //默认布局
            layout = R.layout.j;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        Tools.initModuleHeader(view, baseVo.moduleName, baseVo.moduleContent);
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);

        explore_recycler = view.findViewById(R.id.D);
        // Nested scrolling is off so the outer list does the scrolling; this is why the height is
        // set by hand below.
        explore_recycler.setNestedScrollingEnabled(false);
        explore_recycler.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // The adapter shares the vo's list rather than a copy.
        doubleCardListAdapter = new DoubleCardListAdapter(mActivity, baseVo.listItemVos);
        explore_recycler.setAdapter(doubleCardListAdapter);
        //重新调整列表尺寸
        if (baseVo != null && baseVo.listItemVos != null) {
            int cardWidth = (int) mActivity.getResources().getDimension(
                    R.dimen.explore_double_card_width);
            int padding = (int) mActivity.getResources().getDimension(
                    R.dimen.explore_double_card_padding);
            // getDimension returns pixels, so cardWidth holds pixels. The row count
            // is size/2 + size%2, which rounds up. Example: 5 items, cardWidth 300, padding 8 gives
            // 3 rows and a height of (300+16)*3 = 948. With 0 items the height is 0.
            int height = (cardWidth+padding*2)*(baseVo.listItemVos.size() / 2 + baseVo.listItemVos.size() % 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Both side margins are DisplayUtils.dp2px of StyleFactory.getGlobalStyle().margin, less one padding.
            params.leftMargin = DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin) - padding;
            params.rightMargin = DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin) - padding;
            params.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
            // LinearLayout.LayoutParams needs the recycler's parent in both layouts to be a
            // LinearLayout.
            explore_recycler.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public void initData(ModuleVo vo) {
        this.baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }


    /**
     * Parsed module data: header styles, bottom margin and the valid grid items.
     */
    public static class ModuleVo extends ModuleBaseVo {

        public TextStyle moduleName;
        public TextStyle moduleContent;
        /**
         * Filled only by init, in JSON order, with the children that passed the cover check.
         */
        public List<ItemVo> listItemVos = new ArrayList<>();
        //此模块距离底部的间距
        public int marginBottom = 0;
        public int moduleId;

        /**
         * One grid cell: a title, a cover background and an optional click event.
         */
        public static class ItemVo {
            public TextStyle name;
            public CoverStyle item_bg;
            public ClickEvent event;
        }

        @Override
        public boolean init(int moduleId, JSONObject data, ClickEventFactory eventFactory, Object customs) {
            if (data == null || eventFactory == null) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                marginBottom = Tools.getMarginBottom(data);
                JSONObject obj = data.getJSONObject("data");
                if (obj.has("modname")) {
                    moduleName = StyleFactory.createModNameStyle(obj.getJSONObject("modname"));
                }
                if (obj.has("modcontent")) {
                    moduleContent = StyleFactory.createModContentStyle(obj.getJSONObject("modcontent"));
                }
                if (obj.has("childs")) {
                    JSONArray childs = Tools.getJsonArray(obj, "childs");
                    for(int i = 0; i < childs.length(); i++) {
                        JSONObject data_item = childs.getJSONObject(i);
                        if (data_item == null) {
                            continue;
                        }
                        JSONObject data_obj = data_item.getJSONObject("data");
                        if (data_obj == null) {
                            continue;
                        }
                        ItemVo item = new ItemVo();
                        // name and coverimage are both required per child. A missing key throws,
                        // which fails the whole init, yet items added before that point stay in
                        // listItemVos.
                        item.name = StyleFactory.createTitleStyle(data_obj.getJSONObject("name"));
                        item.item_bg = StyleFactory.createCoverStyle(data_obj.getJSONObject("coverimage"));
                        // A child whose cover fails isValid() is dropped and never shown.
                        if (!item.item_bg.isValid()) {
                            continue;
                        }
                        // clickevent is read from the child itself, not from its "data" object.
                        if (data_item.has("clickevent")) {
                            item.event = eventFactory.create(data_item.getJSONObject("clickevent"));
                        }
                        listItemVos.add(item);
                    }
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE_DOUBLECARD_LIST_MODULE;
        }

    }

    /**
     * A non-static inner class, so it reads the enclosing module's mActivity and baseVo.
     */
    class DoubleCardListAdapter extends RecyclerView.Adapter<DoubleCardListAdapter.DoubleCardListHolder> {

        private Activity activity;
        private List<ModuleVo.ItemVo> list;

        public DoubleCardListAdapter(Activity activity, @NonNull List<ModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DoubleCardListHolder holder, int position) {
            // The activity is passed in at construction, but the analytics calls below use the
            // module's mActivity.
            if (activity == null) {
                return;
            }
            final ModuleVo.ItemVo itemVo = list.get(position);
            if (itemVo == null) {
                return;
            }
            itemVo.name.apply(holder.name_tv);
            itemVo.item_bg.apply(holder.explore_cardview);
            // This runs on every bind rather than once per item, with -1 standing in for getAnalyticsType() and
            // getAnalyticsId() when there is no event.
            ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, position, itemVo.event == null ? -1 : itemVo.event.getAnalyticsType(), itemVo.event == null ? -1 : itemVo.event.getAnalyticsId());

            // A new listener is set on each bind and replaces the old one. It uses the position
            // from this bind for logModuleItemClick and setModuleInfo.
            holder.explore_cardview.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(itemVo.event != null){
                        ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                        ExploreAnalyticsUtils.logModuleItemClick(mActivity,baseVo.moduleId,position, itemVo.event.getAnalyticsType(),itemVo.event.getAnalyticsId());
                        itemVo.event.setModuleInfo(baseVo.moduleId, position);
                        itemVo.event.execute();
                    }
                }
            });

        }

        @NonNull
        @Override
        public DoubleCardListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            int layout;
            // The item layout follows the same language check as the module layout: l when true,
            // else the default k.
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layout = R.layout.l;
            } else {
                //默认布局
                layout = R.layout.k;
            }
            View convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new DoubleCardListHolder(convertView);
        }

        class DoubleCardListHolder extends RecyclerView.ViewHolder {

            TextView name_tv;
            CoverView explore_cardview;

            public DoubleCardListHolder(View itemView) {
                super(itemView);
                // Both item layouts must contain ids l and e0.
                explore_cardview = itemView.findViewById(R.id.l);
                name_tv = itemView.findViewById(R.id.e0);
            }
        }
    }

}
