/*
 * Shows a horizontally paged list of icon items, each page a vertical stack of rows, and reports
 * which pages and items were shown or clicked. ListModuleVo.init parses the module JSON and splits
 * its children into pages of page_item entries, initData copies that result into the module, and
 * onCreateView then inflates the title and RecyclerView, converts sizes to pixels and installs the
 * paging layout manager and adapter. The adapter builds every row of a page on each bind.
 * Page-show events go through sendedPagePosition, which uses sendedPageSet so each page is
 * reported at most once per module instance.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.cylalor.explore.util.RecyclerScrollLeftRightAnalytics;
import com.cylalor.explore.util.TagHelper;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.util.ViewPagerLayoutManager;
import com.cylalor.explore.view.IconView;
import com.cylalor.explore.vo.ModuleBaseVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横向分页列表模块
 * 每页纵向排列 page_item 个条目，除最后一页外每页宽度略小于屏幕，露出下一页作分页效果
 */
public final class PageListModule extends ExploreModuleBase<PageListModule.ListModuleVo> {

    public final static int TYPE = TYPE_PAGE_LIST_MODULE;

    private final static int ICON_SIZE = 88;
    private final static int NAME_TEXT_SIZE = 18;
    private final static int CONTENT_TEXT_SIZE = 14;
    private final static int PAGE_ITEM = 3; //分页行数

    /**
     * Outer list is pages, inner list is the rows of one page; the adapter reads it directly, so
     * it holds the same lists that ListModuleVo.init built.
     */
    private List<List<ListModuleVo.ListItemVo>> listItemVos;

    private RecyclerView recyclerView;
    private ListViewPageAdapter listViewPageAdapter;

    private int marginBottom = 0;
    /**
     * Rows per page; together with the row height it sets the RecyclerView height in onCreateView.
     */
    private int page_item;
    /**
     * Holds dp as copied by initData and becomes pixels once initSize runs; everything after
     * initSize uses the pixel value.
     */
    private int iconSize;
    private int iconMargin; //图标上下Margin
    /**
     * Pixel value read from a dimension resource; if the icon is shorter than this, the vertical
     * margin grows so the row still reaches this height.
     */
    private float minitemHeight; //控件item最小高度
    private int iconMarginLeft;

    private TextStyle moduleName;
    private TextStyle moduleContent;
    private int moduleId;
    /**
     * Width in pixels of every page except the last, set in initViewPager before the adapter
     * exists, so bindings always see it.
     */
    private int itemWidth; //item宽度
    /**
     * Horizontal global-style margin in pixels, added to iconMarginLeft to offset the icon from
     * the row edge.
     */
    private int itemMarginLeft = 0;

    /**
     * Page indexes already reported as shown; it is never cleared, so a page is reported once per
     * module instance.
     */
    private Set<Integer> sendedPageSet = new HashSet<>();
    /**
     * Last page index seen by the layout manager callback; it starts at 0 because page 0 is
     * reported directly in initViewPager.
     */
    private int mThisPosition = 0;

    public PageListModule(Activity context) {
        super(context);
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    @Override
    public void initData(ListModuleVo moduleVo) {
        // With a null value object the fields keep their defaults, listItemVos stays null and
        // initViewPager later returns without setting an adapter.
        if (moduleVo == null) {
            return;
        }
        listItemVos = moduleVo.listItemVos;
        moduleName = moduleVo.moduleName;
        moduleContent = moduleVo.moduleContent;
        page_item = moduleVo.page_item;
        iconSize = moduleVo.iconSize;
        iconMarginLeft = moduleVo.iconMarginLeft;
        marginBottom = moduleVo.marginBottom;
        moduleId = moduleVo.moduleId;
    }

    /**
     * Must run before the RecyclerView height is computed, because that height uses the pixel
     * iconSize and the adjusted iconMargin.
     */
    private void initSize() {
        if (mActivity == null) {
            return;
        }
        iconMargin = DisplayUtils.dp2px(mActivity, 8.0f);
        minitemHeight = mActivity.getResources().getDimension(R.dimen.explore_page_item_min_height);
        iconSize = DisplayUtils.dp2px(mActivity, iconSize);
        // Example: iconSize 176px and minitemHeight 200px give diffSize 12, so iconMargin grows
        // from 16 to 28 at density 2 and each row is 176 + 2 * 28 = 232px, the minimum height plus
        // the base margins.
        if (iconSize < minitemHeight) {
            float diffSize = (minitemHeight - iconSize) / 2;
            // Compound assignment to an int narrows the float sum, dropping any half pixel from an
            // odd difference.
            iconMargin += diffSize;
        }
        iconMarginLeft = DisplayUtils.dp2px(mActivity, iconMarginLeft);
    }

    private void initViewPager() {
        if (mActivity == null || listItemVos == null) {
            return;
        }
        int paddingSize = DisplayUtils.dp2px(mActivity,40);
        // Example: a 1080px screen at density 2.75 makes paddingSize 110, so itemWidth is 970 and
        // the next page stays partly visible.
        itemWidth = DisplayUtils.getScreenWidth(mActivity) - paddingSize; //每一个页面宽度

        ViewPagerLayoutManager manager = new ViewPagerLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        manager.setOnViewPagerListener(new ViewPagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) { //回调当前位置
                // Ignores repeated callbacks for the current page so only real page changes reach
                // the show reporting.
                if (position == mThisPosition) {
                    return;
                }
                mThisPosition = position;
                sendedPagePosition(mThisPosition);
            }
        });
        // Reports the first page at setup time, since the layout manager callback only fires on a
        // change away from position 0.
        sendedPagePosition(0);
        recyclerView.setLayoutManager(manager);
        listViewPageAdapter = new ListViewPageAdapter(mActivity, listItemVos);
        // Needs recyclerView assigned first, which onCreateView does before calling this method.
        recyclerView.setAdapter(listViewPageAdapter);
    }

    private void sendedPagePosition(int position) {
        try {
            if (listItemVos == null) {
                return;
            }
            // Out-of-range indexes are ignored, so positions from the layout manager never cause
            // an index error here.
            if (listItemVos.size() <= position) {
                return;
            }
            List<ListModuleVo.ListItemVo> listItemVoList = listItemVos.get(position);
            if (listItemVoList == null) {
                return;
            }
            // Duplicate reports are dropped here; the page is added to the set only after all its
            // items were sent.
            if (sendedPageSet.contains(position)) {
                return;
            }
            for (ListModuleVo.ListItemVo item : listItemVoList) {
                if (item == null ) {
                    continue;
                }
                // The reported position is the page index, not the row within the page; an item
                // without an event sends -1 for both id and type.
                ExploreAnalyticsUtils.logModuleItemShow(mActivity,moduleId,position,item.event == null ? -1 : item.event.getAnalyticsType(),item.event == null ? -1 : item.event.getAnalyticsId());
            }
            sendedPageSet.add(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(ViewGroup container) {
        if (mActivity == null) {
            return null;
        }
        // Sent on every call, so each time the view is created again another module-show event is
        // reported.
        ExploreAnalyticsUtils.logModuleShow(mActivity, moduleId);
        int layoutId = R.layout.F;
        // Picks the right-to-left variant of the layout when the current language is
        // right-to-left.
        if(LanguagesUtils.getInstance().isRtl(mActivity)){
            layoutId = R.layout.I;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        LinearLayout layout = (LinearLayout) inflater.inflate(layoutId,container,false);

        Tools.initModuleHeader(layout,moduleName,moduleContent);

        recyclerView = layout.findViewById(R.id.E);
        // Keeps the horizontal list out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        initSize();
        // Height is row height times rows per page; with iconSize 176 and iconMargin 28, three
        // rows give 232 * 3 = 696px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (iconSize + 2 * iconMargin) * page_item);
        lp.bottomMargin = DisplayUtils.dp2px(mActivity, marginBottom);
        recyclerView.setLayoutParams(lp);
        recyclerView.addOnScrollListener(new RecyclerScrollLeftRightAnalytics(mActivity,moduleId));
        // Set before initViewPager, since the adapter reads it when placing each icon.
        itemMarginLeft = DisplayUtils.dp2px(mActivity,StyleFactory.getGlobalStyle().margin); //左右padding
        initViewPager();
        return layout;
    }

    /**
     * **************************************************************************************************************
     * *********************************数据结构************************************************************************
     * **************************************************************************************************************
     */

    public static class ListModuleVo extends ModuleBaseVo {
        public int moduleId;

        //模块名称/模块内容
        public TextStyle moduleName;
        public TextStyle moduleContent;

        /**
         * Default rows per page; a rownum of 0 or less makes every child its own page, because the
         * size check in init holds right after the first add.
         */
        public int page_item = PAGE_ITEM;
        /**
         * In dp; initSize converts it to pixels after initData copies it.
         */
        public int iconSize = ICON_SIZE;
        public int iconMarginLeft = 0;
        public int marginBottom = 0;
        //多个列表数据
        public List<List<ListItemVo>> listItemVos = new ArrayList<>();

        public static class ListItemVo {
            //item名称
            public TextStyle name;
            public TextStyle shortContent;
            public ClickEvent event;
            public IconStyle icon;
            public TagHelper.Tag tag;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }

        /**
         * Returns false when the required objects are missing or parsing fails, but fields parsed
         * before the failure, such as marginBottom or moduleName, stay set.
         */
        @Override
        public boolean init(int moduleId, JSONObject moduleObj, ClickEventFactory clickEventFactory,Object obj) {
            if (moduleObj == null || clickEventFactory == null) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                //初始化margin_bottom
                this.marginBottom = Tools.getMarginBottom(moduleObj);

                //每页行数
                if(moduleObj.has("rownum")){
                    // The default only applies when the key exists but cannot be read as an int; a
                    // missing key keeps the field default.
                    this.page_item = moduleObj.optInt("rownum", PAGE_ITEM);
                }

                //变量数据结构
                JSONObject varObj = moduleObj.getJSONObject("data");
                //全局标题+内容
                if (varObj.has("modname")) {
                    this.moduleName = StyleFactory.createModNameStyle(varObj.getJSONObject("modname"));
                }
                if (varObj.has("modcontent")) {
                    this.moduleContent = StyleFactory.createModContentStyle(varObj.getJSONObject("modcontent"));
                }

                if(moduleObj.has("style")){
                    JSONObject styleObj = moduleObj.getJSONObject("style");
                    if(styleObj.has("itemheight")){
                        // The itemheight style value sets the icon size in dp, which in turn
                        // drives the row height.
                        this.iconSize = styleObj.optInt("itemheight", ICON_SIZE);
                    }

                    if(styleObj.has("marginleft")){
                        this.iconMarginLeft = styleObj.optInt("marginleft", 0);
                    }
                }

                // Without children the module has no pages and is reported as not initialized.
                if(!varObj.has("childs")){
                    return false;
                }

                // The children array sits under childs.datavalue; a missing level throws and the
                // outer catch returns false.
                JSONArray variateArray = varObj.getJSONObject("childs").getJSONArray("datavalue");
                // Buffer for the page being filled; it is created lazily at the first valid child
                // so no empty page is ever added.
                List<ListModuleVo.ListItemVo> mListItemVos = null;
                for(int index = 0;index < variateArray.length(); index++){
                    try{
                        JSONObject variateItem = variateArray.getJSONObject(index);
                        if(variateItem == null) continue;
                        JSONObject itemVar = variateItem.getJSONObject("data");
                        if(itemVar == null) continue;
                        if (mListItemVos == null) {
                            mListItemVos = new ArrayList<>();
                        }

                        ListModuleVo.ListItemVo listItem = new ListModuleVo.ListItemVo();
                        // name and icon are required: getJSONObject throws when either is missing,
                        // and the inner catch skips just that child.
                        listItem.name = StyleFactory.createTitleStyle(itemVar.getJSONObject("name"));
                        listItem.icon = StyleFactory.createIconStyle(itemVar.getJSONObject("icon"));

                        if(itemVar.has("shortcontent")){ //简短描述
                            listItem.shortContent = StyleFactory.createShortContentStyle(itemVar.getJSONObject("shortcontent"));
                        }

                        if(itemVar.has("tag")) {
                            JSONObject tagObject = Tools.getJsonObject(itemVar,"tag");
                            listItem.tag = TagHelper.parseTag(tagObject);
                        }

                        if (variateItem.has("clickevent")) {
                            listItem.event = clickEventFactory.create(variateItem.getJSONObject("clickevent"));
                        }

                        mListItemVos.add(listItem);
                        // Example: seven children with page_item 3 become pages of 3, 3 and 1; the
                        // last one is added after the loop.
                        if(mListItemVos.size() >= page_item){
                            listItemVos.add(mListItemVos);
                            mListItemVos = null; //重新创建
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Adds the final partial page; a full last page was already added inside the loop
                // and left the buffer null.
                if(mListItemVos != null && mListItemVos.size() > 0){
                    listItemVos.add(mListItemVos);
                }
                // Succeeds even when every child was skipped, leaving listItemVos empty.
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }


    /**
     * **************************************************************************************************************
     * ********************************************ListViewPage********************************************************
     * **************************************************************************************************************
     */
    public class ListViewPageAdapter extends RecyclerView.Adapter<ListViewPageAdapter.ListViewHould> {
        private Activity context;
        private List<List<ListModuleVo.ListItemVo>> listItemVoList;

        public ListViewPageAdapter(Activity context, List<List<ListModuleVo.ListItemVo>> listItemVoList) {
            this.context = context;
            this.listItemVoList = listItemVoList;
        }

        @Override
        public int getItemCount() {
            // Counts pages, so each adapter position is one page holding several rows.
            return listItemVoList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ListViewHould holder, final int position) {
            // The last page fills the RecyclerView width while the others use the narrower
            // itemWidth.
            if(position == listItemVoList.size() - 1){
                holder.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }else{
                holder.view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT));
            }
            holder.view.setTag(position);
            // A recycled page view still holds the rows of its previous page; without clearing
            // them rows would pile up.
            holder.view.removeAllViews();
            List<ListModuleVo.ListItemVo> listItemVoList = this.listItemVoList.get(position);
            for (final ListModuleVo.ListItemVo listItemVo : listItemVoList) {

                int layoutId = R.layout.G;
                if(LanguagesUtils.getInstance().isRtl(mActivity)){
                    layoutId = R.layout.H;
                }

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated without attaching, so the layout params set below decide the row size.
                View itemView = inflater.inflate(layoutId,holder.view,false);

                IconView iconView = itemView.findViewById(R.id.r);
                TextView name = itemView.findViewById(R.id.w);
                final TextView shortName = itemView.findViewById(R.id.I);
                View view = itemView.findViewById(R.id.c0);
                final TextView explore_tag = itemView.findViewById(R.id.O);

                // 最后一页的条目固定宽度，其余页条目铺满页面
                if(position == this.listItemVoList.size() - 1){
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,iconSize + iconMargin * 2));
                }else{
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,iconSize + iconMargin * 2));
                }
                // Icon is square in pixels and centered vertically, offset from the start side by
                // the style and global margins together.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(iconSize,iconSize);
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                if(LanguagesUtils.getInstance().isRtl(context)){
                    lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp.rightMargin = iconMarginLeft + itemMarginLeft;
                }else{
                    lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp.leftMargin = iconMarginLeft + itemMarginLeft;
                }
                iconView.setLayoutParams(lp); //icon
                try {
                    ConstraintLayout.LayoutParams alignLP = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                    // When the minimum height exceeds the icon, the view is aligned to R.id.W;
                    // otherwise it aligns to the icon view R.id.r. A failed cast or missing view
                    // is only logged.
                    if(minitemHeight > iconSize){

                        alignLP.bottomToBottom = R.id.W;
                    }else{
                        alignLP.bottomToBottom = R.id.r;
                    }
                    view.setLayoutParams(alignLP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listItemVo.name.apply(name);
                // The short text is hidden when absent or when apply returns false, so an unused
                // line takes no space.
                if(listItemVo.shortContent == null || !listItemVo.shortContent.apply(shortName)){
                    shortName.setVisibility(View.GONE);
                }else{
                    shortName.setVisibility(View.VISIBLE);
                }

                selectTag(explore_tag, listItemVo.tag);
                // Loaded at the pixel icon size computed in initSize.
                listItemVo.icon.load(iconView, iconSize, iconSize);

                itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Rows without a click event ignore taps entirely, including tag marking
                        // and analytics.
                        if (listItemVo.event == null) {
                            return;
                        }
                        if (listItemVo.tag != null) {
                            if (mActivity != null) {
                                listItemVo.tag.markClicked(mActivity);
                                // Calls selectTag again after markClicked so the tag label is read
                                // again after the click.
                                selectTag(explore_tag, listItemVo.tag);
                            }
                        }
                        ExploreAnalyticsUtils.logModuleClick(mActivity,moduleId);
                        // As with show events, the position sent is the page index shared by all
                        // rows on that page.
                        ExploreAnalyticsUtils.logModuleItemClick(mActivity, moduleId, position, listItemVo.event.getAnalyticsType(), listItemVo.event.getAnalyticsId());
                        // Sets the module and page position on the event before execute runs it.
                        listItemVo.event.setModuleInfo(moduleId,position);

                        listItemVo.event.execute();
                    }
                });
                holder.view.addView(itemView);
            }

        }

        /**
         * Hides the tag view when there is no tag or no context; otherwise shows the tag text for
         * the current context.
         */
        private void selectTag(TextView exploreTag, TagHelper.Tag tag) {
            if (tag == null || context == null) {
                exploreTag.setVisibility(View.GONE);
                return;
            }
            exploreTag.setVisibility(View.VISIBLE);
            exploreTag.setText(tag.getText(context));
        }

        @NonNull
        @Override
        public ListViewHould onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The page root must be a LinearLayout, because the holder casts it and rows are added
            // to it as children.
            View view = inflater.inflate(R.layout.J, parent, false);
            return new ListViewHould(view);
        }

        public class ListViewHould extends RecyclerView.ViewHolder {
            public LinearLayout view;
            public ListViewHould(View itemView) {
                super(itemView);
                view = (LinearLayout)itemView;
            }
        }
    }


}
