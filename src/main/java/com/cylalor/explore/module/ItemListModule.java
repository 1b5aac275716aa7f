/*
 * Renders a titled vertical list of configured entries on the explore page. ItemListModuleVo.init
 * parses the module JSON into header styles, a bottom margin and a list of ItemVo entries.
 * initData hands that object to the module, and onCreateView builds the header and a RecyclerView
 * whose adapter binds each entry's text, optional icon and click event. Every bind and every click
 * logs analytics keyed by the module id and row position, so initData must run before
 * onCreateView.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.NoDoubleClickListener;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.IconView;
import com.cylalor.explore.vo.ModuleBaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的列表类型
 */

public final class ItemListModule extends ExploreModuleBase<ItemListModule.ItemListModuleVo> {

    /**
     * Parsed configuration set by initData. onCreateView and the adapter's bind and click code all
     * read moduleId from it, so it must be non-null before rows are shown.
     */
    private ItemListModuleVo baseVo;
    /**
     * Both getModuleType methods return this value, so the module and its parsed data report the
     * same type.
     */
    public static final int TYPE = TYPE_ITEM_LIST_MODULE; //公共类型
    private RecyclerView explore_recycler;
    private ItemListAdapter itemListAdapter;

    public ItemListModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Returning null means no view is produced: nothing is inflated and no impression is
        // logged when data was never supplied. An empty list still builds a header with zero rows.
        if (baseVo == null || mActivity == null || baseVo.listItemVos == null)
            return null;

        // The module-level analytics call is made once per view creation, before any row binds.
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);

        // When LanguagesUtils.getInstance().isRtl returns true, the alternate module layout is inflated. The
        // same check later moves the side inset from the left margin to the right margin and picks
        // the alternate row layout.
        int layoutId = R.layout.x;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutId = R.layout.A;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        Tools.initModuleHeader(view, baseVo.moduleName, baseVo.moduleContent);
        explore_recycler = view.findViewById(R.id.D);
        explore_recycler.setNestedScrollingEnabled(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            // The side inset comes from the shared StyleFactory.getGlobalStyle().margin value and the bottom inset
            // from the module's own marginBottom. Both are passed through DisplayUtils.dp2px before
            // they are applied.
            params.rightMargin = DisplayUtils.dp2px(
                    mActivity, StyleFactory.getGlobalStyle().margin);
        } else {
            params.leftMargin = DisplayUtils.dp2px(
                    mActivity, StyleFactory.getGlobalStyle().margin);
        }
        params.bottomMargin = DisplayUtils.dp2px(
                mActivity, baseVo.marginBottom
        );
        explore_recycler.setLayoutParams(params);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        explore_recycler.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list object held by baseVo, not a copy.
        itemListAdapter = new ItemListAdapter(mActivity, baseVo.listItemVos);
        explore_recycler.setAdapter(itemListAdapter);
        return view;
    }

    @Override
    public void initData(ItemListModuleVo vo) {
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Binds each ItemVo to a row. It is an inner class so it can read mActivity and baseVo of the
     * enclosing module.
     */
    class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemListHolder> {

        private List<ItemListModuleVo.ItemVo> list;
        private Activity activity;

        public ItemListAdapter(Activity activity, @NonNull List<ItemListModuleVo.ItemVo> items) {
            list = items;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemListHolder holder, final int position) {
            if (activity == null)
                return;
            final ItemListModuleVo.ItemVo itemVo = list.get(position);
            // A null entry returns early, so the recycled row keeps whatever it showed before.
            if (itemVo == null)
                return;
            itemVo.name.apply(holder.name_tv);
            // A row hides its icon when the entry has none or when itemVo.icon.apply returns false, so
            // a recycled row never keeps a stale icon.
            if (itemVo.icon != null) {
                boolean icon = itemVo.icon.apply(holder.icon_iv);
                if (icon) {
                    holder.icon_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.icon_iv.setVisibility(View.GONE);
                }
            } else {
                holder.icon_iv.setVisibility(View.GONE);
            }

            //analytics
            ExploreAnalyticsUtils.logModuleItemShow(
                    mActivity,
                    baseVo.moduleId,
                    position,
                    itemVo.event == null ? -1 : itemVo.event.getAnalyticsType(),
                    itemVo.event == null ? -1 : itemVo.event.getAnalyticsId()
                    );
            // Each bind has already logged the row through ExploreAnalyticsUtils.logModuleItemShow, with -1 for
            // both event values when the entry has no event, so a row scrolled back into view is
            // reported again. The listener is replaced on every bind and captures this bind's
            // position and entry.
            holder.root.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // An entry without a click event ignores taps entirely and logs nothing.
                    if(itemVo.event != null) {
                        // Both click analytics calls are made before event.setModuleInfo and event.execute run.
                        ExploreAnalyticsUtils.logModuleClick(
                                mActivity,
                                baseVo.moduleId
                                );
                        ExploreAnalyticsUtils.logModuleItemClick(
                                mActivity,
                                baseVo.moduleId,
                                position,
                                itemVo.event.getAnalyticsType(),
                                itemVo.event.getAnalyticsId()
                                );

                        // event.setModuleInfo receives the module id and row position before event.execute is
                        // called; keep this order when changing the click path.
                        itemVo.event.setModuleInfo(baseVo.moduleId, position);
                        itemVo.event.execute();
                    }
                }
            });
        }

        @NonNull
        @Override
        public ItemListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the alternate item layout under the same LanguagesUtils check as the module
            // layout.
            int layoutId = R.layout.y;
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layoutId = R.layout.z;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ItemListHolder(view);
        }

        /**
         * Caches the row's views once at creation. root is the whole row and is the click target.
         */
        class ItemListHolder extends RecyclerView.ViewHolder {
            TextView name_tv;
            View root;
            IconView icon_iv;

            public ItemListHolder(@NonNull View itemView) {
                super(itemView);
                root=itemView;
                icon_iv = itemView.findViewById(R.id.a0);
                name_tv = itemView.findViewById(R.id.e0);
            }
        }
    }


    public static class ItemListModuleVo extends ModuleBaseVo {
        public TextStyle moduleName;
        public TextStyle moduleContent;
        public int moduleId;
        /**
         * The list starts empty rather than null, and init only appends to it, so a second init
         * call would add entries after the first set.
         */
        public List<ItemVo> listItemVos = new ArrayList<>();
        public int marginBottom = 0;

        @Override
        public boolean init(int moduleId, JSONObject obj, ClickEventFactory clickEventFactory, Object cfgObj) {
            // Without JSON or a click-event factory nothing is parsed and the module is rejected.
            if (obj == null || clickEventFactory == null)
                return false;
            this.moduleId = moduleId;
            try {
                // marginBottom is read before "data", so it is kept even if later parsing fails.
                marginBottom = Tools.getMarginBottom(obj);
                JSONObject data = obj.getJSONObject("data");
                if (data.has("modname")) {
                    moduleName = StyleFactory.createModNameStyle(data.getJSONObject("modname"));
                }
                if (data.has("modcontent")) {
                    moduleContent = StyleFactory.createModContentStyle(data.getJSONObject("modcontent"));
                }
                // "childs" is the only required key in data; the header styles are optional.
                if (!data.has("childs"))
                    return false;
                // Entries are appended one by one, so a JSONException partway through returns
                // false with the earlier entries already in listItemVos.
                JSONArray arr = Tools.getJsonArray(data, "childs");
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject tempObj = arr.getJSONObject(i);
                    if (tempObj == null)
                        continue;
                    JSONObject tempObjData = tempObj.getJSONObject("data");
                    if (tempObjData == null)
                        continue;
                    ItemVo tempVo = new ItemVo();
                    // "name" is required in each child's data, and a missing one throws and fails
                    // the whole module. "icon" and "clickevent" are optional and stay null when
                    // absent.
                    tempVo.name = StyleFactory.createTitleStyle(tempObjData.getJSONObject("name"));
                    if (tempObjData.has("icon"))
                        tempVo.icon = StyleFactory.createIconStyle(tempObjData.getJSONObject("icon"));
                    // clickevent sits beside data on the child object, not inside it, e.g.
                    // {"data":{"name":{...},"icon":{...}},"clickevent":{...}}.
                    if (tempObj.has("clickevent"))
                        tempVo.event = clickEventFactory.create(tempObj.getJSONObject("clickevent"));
                    listItemVos.add(tempVo);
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
         * One list entry. icon and event may be null, while init always sets name.
         */
        public static class ItemVo {
            // 图标 可选 没有就不显示
            public IconStyle icon;
            public TextStyle name;
            public ClickEvent event;
        }
    }
}
