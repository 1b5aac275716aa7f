/*
 * Shows an explore-page module as a horizontally scrolling grid of cover cards described by JSON.
 * ModuleVo.init parses the module settings and child items, initData stores that ModuleVo, and
 * onCreateView inflates the layout, converts the sizes and wires the grid, adapter, spacing
 * decoration and scroll analytics. The adapter reads the converted sizes from the outer module's
 * fields and the text placement mode from baseVo on every bind. So initData must run before
 * onCreateView, and initSize must run before any item is bound. Analytics are sent when the module
 * view is built, each time an item is bound, and on each click.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.RecyclerScrollLeftRightAnalytics;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.view.IconView;
import com.cylalor.explore.vo.ModuleBaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TYPE is returned both by the module and by its ModuleVo, so the two report the same type id.
 */
public final class HorizontalListModule extends ExploreModuleBase<HorizontalListModule.ModuleVo> {
    public static final int TYPE = TYPE_HORIZONTAL_LIST_MODULE;
    /**
     * Stays null until initData runs; onCreateView and every adapter bind read it.
     */
    private ModuleVo baseVo;
    private HorizontalListAdapter horizontalListAdapter;

    //高度
    private static final int COVERIMAGE_HEIGHT_DEFAULT = 95;
    //宽度
    private static final int COVERIMAGE_WIDTH_DEFAULT = 130;
    //左间距
    private static final int COVERIMAGE_LEFTMARGIN_DEFAULT = 0;
    //右间距
    private static final int COVERIMAGE_RIGHTMARGIN_DEFAULT = 8;

    //Item单项宽度
    private int itemWidth;
    //高
    private int coverImageHeight;
    //宽
    private int coverImageWidth;
    //左间距
    private int coverImageMarginLeft;
    //右间距
    private int coverImageMarginRight;

    public HorizontalListModule(Activity activity) {
        super(activity);
    }

    /**
     * Overwrites baseVo's four dp values with pixel values, so after this runs they no longer hold
     * dp. It then copies them into the outer fields that the adapter reads. itemWidth is the cover
     * width plus both margins: with the defaults that is 130 + 0 + 8 = 138 dp, converted to
     * pixels.
     */
    private void initSize() {
        // Without an activity nothing is converted, and the outer size fields keep their initial
        // zero.
        if (mActivity == null) {
            return;
        }
        baseVo.coverImageHeight = DisplayUtils.dp2px(mActivity, baseVo.coverImageHeight);
        baseVo.coverImageWidth = DisplayUtils.dp2px(mActivity, baseVo.coverImageWidth);
        baseVo.coverImageMarginLeft = DisplayUtils.dp2px(mActivity, baseVo.coverImageMarginLeft);
        baseVo.coverImageMarginRight = DisplayUtils.dp2px(mActivity, baseVo.coverImageMarginRight);

        itemWidth = baseVo.coverImageWidth + baseVo.coverImageMarginLeft + baseVo.coverImageMarginRight;
        coverImageHeight = baseVo.coverImageHeight;
        coverImageWidth = baseVo.coverImageWidth;
        coverImageMarginLeft = baseVo.coverImageMarginLeft;
        coverImageMarginRight = baseVo.coverImageMarginRight;
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // Picks the right-to-left layout variant when the current language is RTL.
        int contentViewId = R.layout.explore_module_horizontal_list;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            contentViewId = R.layout.explore_module_horizontal_list_rtl;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(contentViewId, container, false);

        // The layout is inflated first, but missing data or no activity makes the method return
        // null, so the caller gets no view.
        if (baseVo == null || baseVo.itemList == null || mActivity == null) {
            return null;
        }

        //模块打点
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
        //数据初始化
        Tools.initModuleHeader(view, baseVo.moduleNameStyle, baseVo.moduleContentStyle);

        // Must run before the adapter is attached, because binding reads the pixel sizes this
        // sets.
        initSize();

        RecyclerView recyclerView = view.findViewById(R.id.explore_recycler_view);
        // Keeps the list out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // In horizontal orientation each span is a row, so rownum sets how many rows the cards
        // form. With rownum 2, positions 0 and 1 fill the first column, 2 and 3 the next.
        LinearLayoutManager horizontalLayoutManager = new GridLayoutManager(mActivity, baseVo.rownum);
        //横向
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // The adapter gets the same list object as baseVo.itemList, not a copy.
        horizontalListAdapter = new HorizontalListAdapter(mActivity, baseVo.itemList);
        recyclerView.setAdapter(horizontalListAdapter);
        // LinearLayout params are used, so the RecyclerView's parent in the inflated layout is
        // expected to be a LinearLayout; marginBottom is converted from dp here.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
        recyclerView.setLayoutParams(params);
        recyclerView.addOnScrollListener(new RecyclerScrollLeftRightAnalytics(mActivity, baseVo.moduleId));
        // Row spacing comes from the module's rowmargin; the first-column left inset comes from
        // the shared StyleFactory leftMargin, both converted from dp.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(baseVo.rownum, DisplayUtils.dp2px(mActivity, baseVo.rowMargin), DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin)));
        return view;
    }

    //item space
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Equals the module's rownum, which init keeps at 1 or more, so the modulo below never
         * divides by zero.
         */
        private int spanCount;
        private int spacing;
        private int leftMargin;

        public GridSpacingItemDecoration(int spanCount, int spacing, int leftMargin) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.leftMargin = leftMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The exception is logged and skipped, leaving outRect with whatever offsets were
            // already set.
            try {
                int position = parent.getChildAdapterPosition(view); // item position
                // Every item outside the first row gets the top gap. With spanCount 3, positions
                // 1, 2, 4 and 5 get it, while 0 and 3 start a column and do not.
                if (position % spanCount > 0) {
                    outRect.top = spacing;
                }
                // Only the first column gets the left inset. With spanCount 3 these are positions
                // 0, 1 and 2.
                if (position < spanCount) {
                    outRect.left = leftMargin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData(ModuleVo baseVo) {
        // Keeps the reference only; nothing is converted or copied until onCreateView.
        this.baseVo = baseVo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Holds the parsed settings. The four cover sizes are dp until initSize rewrites them in
     * pixels.
     */
    public static class ModuleVo extends ModuleBaseVo {

        private TextStyle moduleNameStyle;
        private TextStyle moduleContentStyle;
        /**
         * Filled by init and shared with the adapter, so changes through the adapter's update also
         * change this list.
         */
        private List<ItemVo> itemList = new ArrayList<>();
        /**
         * Used as the module id in every analytics call and in each click event's source.
         */
        public int moduleId;

        //单个Item高度
        public int coverImageHeight = COVERIMAGE_HEIGHT_DEFAULT;
        //单个Item宽度
        public int coverImageWidth = COVERIMAGE_WIDTH_DEFAULT;
        //左间距
        public int coverImageMarginLeft = COVERIMAGE_LEFTMARGIN_DEFAULT;
        //右间距
        public int coverImageMarginRight = COVERIMAGE_RIGHTMARGIN_DEFAULT;
        //底部间距
        public int marginBottom = 0;
        //1(默认): 显示在封面下方 2: 显示在封面内 3: 显示在封面中间(含简介) 4: 显示在封面上面(含简介)
        public int textInCoverImage = 1;

        /**
         * Number of grid rows. init replaces zero or negative values with 1.
         */
        public int rownum = 1;
        /**
         * Gap between rows in dp, applied as a top offset by GridSpacingItemDecoration.
         */
        public int rowMargin = 0;

        @Override
        public boolean init(int moduleId, JSONObject item, ClickEventFactory clickEventFactory, Object obj) {
            try {
                this.moduleId = moduleId;
                // A missing "data" object throws, so init returns false before anything else is
                // read.
                JSONObject data = item.getJSONObject("data");
                if (data.has("modname")) {
                    this.moduleNameStyle = StyleFactory.createModNameStyle(data.getJSONObject("modname"));
                }
                if (data.has("modcontent")) {
                    this.moduleContentStyle = StyleFactory.createModContentStyle(data.getJSONObject("modcontent"));
                }

                this.marginBottom = Tools.getMarginBottom(item);
                // A present but non-positive rownum, such as 0 or -2, becomes 1.
                if (item.has("rownum")) {
                    this.rownum = item.optInt("rownum", 1);
                    if (this.rownum <= 0) {
                        this.rownum = 1;
                    }
                }
                if (item.has("rowmargin")) {
                    this.rowMargin = item.optInt("rowmargin", 0);
                }
                if (item.has("submodname_position")) {
                    this.textInCoverImage = item.optInt("submodname_position", 1);
                }
                // Sizes here are dp; any key that is absent keeps its default.
                if (item.has("style")) {
                    JSONObject styleJO = item.getJSONObject("style");
                    if (styleJO.has("itemheight")) {
                        this.coverImageHeight = styleJO.optInt("itemheight", COVERIMAGE_HEIGHT_DEFAULT);
                    }
                    if (styleJO.has("itemwidth")) {
                        this.coverImageWidth = styleJO.optInt("itemwidth", COVERIMAGE_WIDTH_DEFAULT);
                    }
                    if (styleJO.has("marginleft")) {
                        this.coverImageMarginLeft = styleJO.optInt("marginleft", COVERIMAGE_LEFTMARGIN_DEFAULT);
                    }
                    if (styleJO.has("marginright")) {
                        this.coverImageMarginRight = styleJO.optInt("marginright", COVERIMAGE_RIGHTMARGIN_DEFAULT);
                    }
                }

                // With no children the module is rejected, even though its settings were already
                // parsed.
                if (!data.has("childs")) {
                    return false;
                }
                JSONObject childs = data.getJSONObject("childs");
                JSONArray dataValue = childs.getJSONArray("datavalue");

                for (int i = 0; i < dataValue.length(); i++) {
                    JSONObject dataItem = dataValue.getJSONObject(i);
                    if (dataItem == null) {
                        continue;
                    }
                    // A missing "data", "name" or "icon" throws and ends the whole parse with
                    // false. Items added before that stay in itemList.
                    JSONObject dataItemData = dataItem.getJSONObject("data");
                    if (dataItemData == null) {
                        continue;
                    }
                    ItemVo itemVo = new ItemVo();
                    // "name" and "icon" are required for every child; "shortcontent", "smallicon"
                    // and "clickevent" are optional and leave their fields null.
                    itemVo.nameStyle = StyleFactory.createTitleStyle(dataItemData.getJSONObject("name"));
                    if (dataItemData.has("shortcontent")) {
                        itemVo.shortContentStyle = StyleFactory.createShortContentStyle(dataItemData.getJSONObject("shortcontent"));
                    }
                    itemVo.coverStyle = StyleFactory.createCoverStyle(dataItemData.getJSONObject("icon"));
                    if (dataItemData.has("smallicon")) {
                        itemVo.iconStyle = StyleFactory.createIconStyle(dataItemData.getJSONObject("smallicon"));
                    }
                    if (dataItem.has("clickevent")) {
                        itemVo.clickEvent = clickEventFactory.create(dataItem.getJSONObject("clickevent"));
                    }
                    itemList.add(itemVo);
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }

        /**
         * Holds one card's styles and click action. A null field means that part is not bound.
         */
        static class ItemVo {

            public TextStyle nameStyle;

            public TextStyle shortContentStyle;

            public CoverStyle coverStyle;

            public ClickEvent clickEvent;

            public IconStyle iconStyle;

        }

    }

    /**
     * Binds ItemVo entries into cards, taking sizes from the outer module's pixel fields and the
     * placement mode from baseVo.
     */
    class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.HorizontalListViewHolder> {

        class HorizontalListViewHolder extends RecyclerView.ViewHolder {
            //Item封面View
            CoverView explore_iconcard;
            //Item title 显示在图片下面
            TextView explore_name_tv_out;
            // Item 小图标
            IconView explore_smallIcon;
            //Item title 显示在图片内
            TextView explore_name_tv_in;
            //Item title 显示在图片中间的容器
            LinearLayout explore_text_ll_center;
            //Item title 显示在图片中间
            TextView explore_name_tv_center;
            //Item shortconttent 显示在图片中间
            TextView explore_shortcontent_tv_center;
            //Item title 显示在图片上面的容器
            LinearLayout explore_text_ll_top;
            //Item title 显示在图片上面
            TextView explore_name_tv_top;
            //Item shortconttent 显示在图片上面
            TextView explore_shortcontent_tv_top;

            /**
             * Looks up every placement's views once. onBindViewHolder then shows only those that
             * match textInCoverImage.
             */
            public HorizontalListViewHolder(View itemView) {
                super(itemView);
                explore_iconcard = itemView.findViewById(R.id.explore_iconcard);
                explore_name_tv_out = itemView.findViewById(R.id.explore_name_tv_out);
                explore_smallIcon = itemView.findViewById(R.id.explore_smallIcon);
                explore_name_tv_in = itemView.findViewById(R.id.explore_name_tv_in);
                explore_text_ll_center = itemView.findViewById(R.id.explore_text_ll_center);
                explore_name_tv_center = itemView.findViewById(R.id.explore_name_tv_center);
                explore_shortcontent_tv_center = itemView.findViewById(R.id.explore_shortcontent_tv_center);
                explore_text_ll_top = itemView.findViewById(R.id.explore_text_ll_top);
                explore_name_tv_top = itemView.findViewById(R.id.explore_name_tv_top);
                explore_shortcontent_tv_top = itemView.findViewById(R.id.explore_shortcontent_tv_top);
            }
        }

        /**
         * The same list object as ModuleVo.itemList.
         */
        private List<ModuleVo.ItemVo> list;
        private Activity activity;

        public HorizontalListAdapter(Activity activity, @NonNull List<ModuleVo.ItemVo> list) {
            this.list = list;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Replaces the contents in place and redraws every item.
         */
        public void update(@NonNull List<ModuleVo.ItemVo> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public HorizontalListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            int contentViewId = R.layout.explore_item_horizontal_list;
            // Same RTL choice as the module layout, applied per item.
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                contentViewId = R.layout.explore_item_horizontal_list_rtl;
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(contentViewId, viewGroup, false);
            return new HorizontalListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HorizontalListViewHolder holder, int position) {
            // Without an activity, nothing is bound and the holder keeps its previous content.
            if (activity == null) {
                return;
            }
            try {
                if (baseVo != null) {
                    // Holders are recycled, so each branch hides the other placements as well as
                    // showing its own. Mode 4 puts text above the cover, 3 in its middle, 2 inside
                    // it, and 1 or any other value below it.
                    if (baseVo.textInCoverImage == 4) {
                        holder.explore_name_tv_in.setVisibility(View.GONE);
                        holder.explore_name_tv_out.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.VISIBLE);
                    } else if (baseVo.textInCoverImage == 3) {
                        holder.explore_name_tv_in.setVisibility(View.GONE);
                        holder.explore_name_tv_out.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.VISIBLE);
                    } else if (baseVo.textInCoverImage == 2) {
                        holder.explore_name_tv_out.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.GONE);
                        holder.explore_name_tv_in.setVisibility(View.VISIBLE);
                    } else {
                        holder.explore_name_tv_in.setVisibility(View.GONE);
                        holder.explore_text_ll_center.setVisibility(View.GONE);
                        holder.explore_text_ll_top.setVisibility(View.GONE);
                        holder.explore_name_tv_out.setVisibility(View.VISIBLE);
                    }
                }

                // Uses the pixel sizes set by initSize; if that never ran, these are zero.
                LinearLayout.LayoutParams coverLP = new LinearLayout.LayoutParams(coverImageWidth, coverImageHeight);
                coverLP.leftMargin = coverImageMarginLeft;
                coverLP.rightMargin = coverImageMarginRight;
                // Only the inside (2) and middle (3) placements add the bottom margin from
                // resources under the cover.
                if (baseVo != null && mActivity != null && (baseVo.textInCoverImage == 2 || baseVo.textInCoverImage == 3)) {
                    coverLP.bottomMargin = (int) mActivity.getResources().getDimension(R.dimen.explore_cover_bottom_margin);
                }
                holder.explore_iconcard.setLayoutParams(coverLP);
                // The item is exactly as wide as the cover plus its two margins, so adjacent cards
                // sit back to back.
                ViewGroup.LayoutParams itemParam = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(itemParam);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ModuleVo.ItemVo itemVo = list.get(position);

            if (itemVo == null) {
                return;
            }

            // Without a click event, -1 is sent as both target type and target id.
            long targetTypeId = -1;
            long targetId = -1;
            ClickEvent clickEvent = itemVo.clickEvent;
            if (clickEvent != null) {
                targetTypeId = clickEvent.getAnalyticsType();
                targetId = clickEvent.getAnalyticsId();
            }
            // Runs on every bind, so an item scrolled out and back in is reported again.
            ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, position, targetTypeId, targetId);

            IconStyle icon = itemVo.iconStyle;
            // The small icon is shown only when its style reports it bound the view; otherwise the
            // view is hidden.
            if (icon != null && icon.apply(holder.explore_smallIcon)) {
                holder.explore_smallIcon.setBackgroundColor(Color.TRANSPARENT);
                holder.explore_smallIcon.setVisibility(View.VISIBLE);
            } else {
                holder.explore_smallIcon.setVisibility(View.GONE);
            }

            // The name goes to the text view of the current placement. Short content is bound only
            // for modes 4 and 3 and is hidden when absent or not bound.
            if (itemVo.nameStyle != null) {
                if (baseVo.textInCoverImage == 4) {
                    itemVo.nameStyle.apply(holder.explore_name_tv_top);
                    if (itemVo.shortContentStyle != null && itemVo.shortContentStyle.apply(holder.explore_shortcontent_tv_top)) {
                        holder.explore_shortcontent_tv_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.explore_shortcontent_tv_top.setVisibility(View.GONE);
                    }
                } else if (baseVo.textInCoverImage == 3) {
                    itemVo.nameStyle.apply(holder.explore_name_tv_center);
                    if (itemVo.shortContentStyle != null && itemVo.shortContentStyle.apply(holder.explore_shortcontent_tv_center)) {
                        holder.explore_shortcontent_tv_center.setVisibility(View.VISIBLE);
                    } else {
                        holder.explore_shortcontent_tv_center.setVisibility(View.GONE);
                    }
                } else if (baseVo.textInCoverImage == 2) {
                    itemVo.nameStyle.apply(holder.explore_name_tv_in);
                } else {
                    itemVo.nameStyle.apply(holder.explore_name_tv_out);
                }
            }
            if (itemVo.coverStyle != null) {
                itemVo.coverStyle.apply(holder.explore_iconcard);
            }
            // A new listener is set on every bind and captures the position at bind time.
            holder.explore_iconcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cards without a click event ignore clicks and send no click analytics.
                    if (itemVo != null && itemVo.clickEvent != null) {
                        if (mActivity != null) {
                            //模块打点
                            ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                            //打点
                            ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, position, itemVo.clickEvent.getAnalyticsType(), itemVo.clickEvent.getAnalyticsId());
                            //点击事件
                            itemVo.clickEvent.setModuleInfo(baseVo.moduleId, position);
                            // setModuleInfo runs first, so the executed event carries this module's id
                            // and the card's position.
                            itemVo.clickEvent.execute();
                        }
                    }
                }
            });
        }
    }
}
