/*
 * Builds an explore-page section that lays its child cards out in a grid, each with a cover image,
 * a name and a description, and forwards taps to a per-card click event. ModuleVo.init parses the
 * module JSON into layout settings and a list of ItemVo cards, initData stores that result, and
 * onCreateView inflates the header and a RecyclerView that GridCardListAdapter fills. The adapter
 * reads the outer baseVo directly, so initData must run before onCreateView and before any
 * binding. Showing the module, showing each card and tapping a card are each sent to
 * ExploreAnalyticsUtils.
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
import com.cylalor.explore.util.GridSpacingItemDecoration;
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

/**
 * Explore module that shows its child cards in a grid.
 */

public class GridCardListModule extends ExploreModuleBase<GridCardListModule.ModuleVo> {

    public static final int TYPE = TYPE_GRIDCARD_LIST_MODULE;
    private RecyclerView explore_recycler;
    private GridCardListAdapter gridCardListAdapter;
    /**
     * Parsed settings shared by onCreateView and every adapter bind; it stays null until initData
     * is called.
     */
    private ModuleVo baseVo;

    public GridCardListModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // Returning null means no view is built, either when initData was never called or when no
        // card list exists.
        if (baseVo == null || mActivity == null ||baseVo.listItemVos==null) {
            return null;
        }

        // The RTL check swaps in a different header layout.
        int layout = R.layout.n;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layout = R.layout.q;
        }
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(layout, container, false);

        Tools.initModuleHeader(itemView, baseVo.moduleName, baseVo.moduleContent);

        ExploreAnalyticsUtils.logModuleShow(mActivity,baseVo.moduleId);

        explore_recycler = itemView.findViewById(R.id.D);
        explore_recycler.setNestedScrollingEnabled(false);
        // columnCount is already clamped to 1..3 by init, so the grid never gets zero or negative
        // spans.
        GridLayoutManager pagerGridLayoutManager = new GridLayoutManager(mActivity, baseVo.columnCount);
        explore_recycler.setLayoutManager(pagerGridLayoutManager);
        gridCardListAdapter = new GridCardListAdapter(mActivity, baseVo.listItemVos);
        explore_recycler.setAdapter(gridCardListAdapter);

        // Zero or negative spacing falls back to the default, so a JSON "marginright" of 0 still
        // gives 8dp; for example, 12 becomes dp2px(12).
        int itemMarginRight = baseVo.itemMarginRight > 0 ? DisplayUtils.dp2px(mActivity, baseVo.itemMarginRight)
                : DisplayUtils.dp2px(mActivity, 8.0F);

        int itemMarginBottom = baseVo.itemMarginBottom > 0 ? DisplayUtils.dp2px(mActivity, baseVo.itemMarginBottom)
                : DisplayUtils.dp2px(mActivity, 10.0F);

        // The decoration takes the column count so it can match the layout manager's spans; both
        // read the same columnCount.
        explore_recycler.addItemDecoration(new GridSpacingItemDecoration(baseVo.columnCount, itemMarginRight, itemMarginBottom));

        if (baseVo != null && baseVo.listItemVos != null) {
            // These params replace those from the layout, giving the grid the global side margin
            // on both sides and the module's own bottom margin.
            LinearLayout.LayoutParams rl_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float sideMargin = StyleFactory.getGlobalStyle().margin;
            rl_layoutParams.leftMargin = DisplayUtils.dp2px(mActivity, sideMargin);
            rl_layoutParams.rightMargin = DisplayUtils.dp2px(mActivity, sideMargin);
            rl_layoutParams.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
            explore_recycler.setLayoutParams(rl_layoutParams);
        }

        return itemView;
    }

    class GridCardListAdapter extends RecyclerView.Adapter<GridCardListAdapter.GridCardListHolder> {
        private List<ModuleVo.ItemVo> list;
        private Activity activity;

        public GridCardListAdapter(Activity activity,@NonNull List<ModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // The list comes from ModuleVo.listItemVos, which init only ever fills with cards
            // whose cover style is valid.
            return list.size();
        }

        @Override
        public void onBindViewHolder(@NonNull GridCardListHolder holder, final int position) {
            if (activity == null) return;
            final ModuleVo.ItemVo itemVo = list.get(position);
            if (itemVo == null) return;

            // Only the value 4 shows the text block on top of the cover; any other value,
            // including unknown ones, uses the text block outside it.
            if (baseVo.textInCoverImage == 4) {
                holder.topTextLayout.setVisibility(View.VISIBLE);
                holder.outerTextLayout.setVisibility(View.GONE);
                itemVo.name.apply(holder.topNameTv);
                itemVo.des.apply(holder.topDesTv);
            } else {
                holder.topTextLayout.setVisibility(View.GONE);
                holder.outerTextLayout.setVisibility(View.VISIBLE);
                itemVo.name.apply(holder.outerNameTv);
                itemVo.des.apply(holder.outerDesTv);
            }

            // A height is set only when cardHeight is positive; otherwise the cover keeps the
            // height from the item layout. The cast needs the cover's parent in the item layout to
            // be a LinearLayout.
            itemVo.item_bg.apply(holder.cardView);
            if (baseVo.cardHeight > 0) {
                LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) holder.cardView.getLayoutParams();
                coverLp.height = DisplayUtils.dp2px(mActivity, baseVo.cardHeight);
                holder.cardView.setLayoutParams(coverLp);
            }

            // Runs on every bind, so a recycled holder that binds the same position again logs the
            // show again. A card without an event reports -1 for both track values.
            ExploreAnalyticsUtils.logModuleItemShow(mActivity,baseVo.moduleId,position,
                    itemVo.event==null?-1:itemVo.event.getAnalyticsType(),
                    itemVo.event==null?-1:itemVo.event.getAnalyticsId());

            holder.cardView.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    // A tap on a card that has no click event does nothing, and nothing is logged
                    // for it.
                    if (itemVo.event != null) {
                        ExploreAnalyticsUtils.logModuleClick(mActivity,baseVo.moduleId);
                        ExploreAnalyticsUtils.logModuleItemClick(mActivity,baseVo.moduleId,position,itemVo.event.getAnalyticsType(), itemVo.event.getAnalyticsId());
                        // The source is set just before execute so the event carries this module's
                        // id and the tapped position.
                        itemVo.event.setModuleInfo(baseVo.moduleId,position);
                        itemVo.event.execute();
                    }
                }
            });
        }

        @NonNull
        @Override
        public GridCardListHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
            // Like the header, each card picks its layout by RTL direction.
            int layout = R.layout.o;
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layout = R.layout.p;
            }
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(layout, container, false);
            return new GridCardListHolder(itemView);
        }

        /**
         * Holds both text blocks at once; onBindViewHolder hides one and shows the other.
         */
        class GridCardListHolder extends RecyclerView.ViewHolder {
            CoverView cardView;
            TextView outerNameTv, outerDesTv,topNameTv,topDesTv;
            LinearLayout outerTextLayout, topTextLayout;

            public GridCardListHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.l);
                outerNameTv = itemView.findViewById(R.id.e0);
                outerDesTv = itemView.findViewById(R.id.d);
                outerTextLayout = itemView.findViewById(R.id.R);
                topTextLayout = itemView.findViewById(R.id.S);
                topNameTv = itemView.findViewById(R.id.A);
                topDesTv = itemView.findViewById(R.id.L);
            }
        }


    }

    /**
     * Only stores the reference, so changes made to the object later are seen by the next
     * onCreateView or bind.
     */
    @Override
    public void initData(ModuleVo data) {
        baseVo = data;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    public static class ModuleVo extends ModuleBaseVo {
        public TextStyle moduleName;
        public TextStyle moduleContent;
        public int marginBottom=0;
        /**
         * These stay 0 unless the JSON gives them, and onCreateView then uses its own defaults of
         * 8dp and 10dp.
         */
        public int itemMarginRight;
        public int itemMarginBottom;
        public int cardHeight=0;
        /**
         * Used both as the GridLayoutManager span count and by the spacing decoration.
         */
        public int columnCount=2;
        public int moduleId;
        //子项文字是否在图片里，1 下方，4图片里
        public int textInCoverImage=1;
        public List<ItemVo> listItemVos = new ArrayList<>();

        @Override
        public int getModuleType() {
            return TYPE;
        }

        @Override
        public boolean init(int moduleId,JSONObject itemJson, ClickEventFactory clickEventFactory, Object sendVo) {
            // Without JSON or a factory to build click events, nothing is parsed.
            if (itemJson == null || clickEventFactory == null) return false;
            this.moduleId=moduleId;
            try {
                // Read before the try's other keys; a missing "data" object later still makes init
                // return false, even after these fields were set.
                marginBottom = Tools.getMarginBottom(itemJson);

                if(itemJson.has("style")){
                    JSONObject jsonObject=itemJson.getJSONObject("style");
                    if(jsonObject.has("cardheight")){
                        cardHeight=jsonObject.optInt("cardheight",cardHeight);
                    }
                    // The fallback 8 only applies when the key exists but its value is not an int.
                    if(jsonObject.has("marginright")){
                        itemMarginRight=jsonObject.optInt("marginright",8);
                    }
                    if(jsonObject.has("rowmargin")){
                        itemMarginBottom=jsonObject.optInt("rowmargin",10);
                    }
                }

                // Any value outside 1..3, such as 0 or 5, is reset to 2; a non-int value gives
                // optInt's fallback 1, which passes the check.
                if(itemJson.has("colnum")){
                    columnCount=itemJson.optInt("colnum",1);
                    if(columnCount<1||columnCount>3){
                        columnCount=2;
                    }
                }

                // Copied as-is, with no range check; onBindViewHolder only tests for 4.
                if(itemJson.has("submodname_position")){
                    textInCoverImage=itemJson.optInt("submodname_position",1);
                }

                JSONObject jsonObject = itemJson.getJSONObject("data");

                if(jsonObject.has("modname")){
                    moduleName = StyleFactory.createModNameStyle(jsonObject.getJSONObject("modname"));
                }

                if(jsonObject.has("modcontent")){
                    moduleContent = StyleFactory.createModContentStyle(jsonObject.getJSONObject("modcontent"));
                }

                // A module without "childs" is rejected, even if its header parsed.
                if(!jsonObject.has("childs")) return false;

                JSONArray moduleArr = Tools.getJsonArray(jsonObject, "childs");
                // Each child needs a "data" object with "name", "shortcontent" and "coverimage";
                // if any is missing, getJSONObject throws and the whole module fails, not just
                // that card.
                for (int i = 0; i < moduleArr.length(); i++) {
                    JSONObject moudleObject = moduleArr.getJSONObject(i);
                    if (moudleObject == null) continue;
                    JSONObject childJson = moudleObject.getJSONObject("data");
                    if (childJson == null) continue;
                    ItemVo vo = new ItemVo();
                    vo.name = StyleFactory.createTitleStyle(childJson.getJSONObject("name"));
                    vo.des = StyleFactory.createShortContentStyle(childJson.getJSONObject("shortcontent"));

                    vo.item_bg = StyleFactory.createCoverStyle(childJson.getJSONObject("coverimage"));
                    // Cards whose cover style is not valid are dropped quietly, so positions in
                    // the grid are indexes in the filtered list.
                    if (!vo.item_bg.isValid()) continue;
                    // The click event is optional; cards without one still show but ignore taps.
                    if (moudleObject.has("clickevent")) {
                        vo.event = clickEventFactory.create(moudleObject.getJSONObject("clickevent"));
                    }
                    listItemVos.add(vo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Cards added before the error stay in listItemVos, but the false result marks the
                // module as unusable.
                return false;
            }
            return true;
        }

        /**
         * One card: its two text styles, the cover style applied to the CoverView, and an optional
         * click event.
         */
        public static class ItemVo {
            public TextStyle name, des;
            public CoverStyle item_bg;
            public ClickEvent event;
        }
    }
}
