/*
 * Builds an explore-page module that shows a horizontally scrolling grid of cover cards, where
 * each card can carry a vertical list of child nodes below its cover. ModuleVo.init parses the
 * module JSON into ItemVo and NodeVo records, and initData stores that ModuleVo. onCreateView then
 * inflates the module, converts the card sizes with initSize and hands the items to
 * HorizontalListWithSublistAdapter, which binds each card, its title margins, its clicks and its
 * node rows and reports impressions and clicks to ExploreAnalyticsUtils. GridSpacingItemDecoration
 * adds row spacing and a leading margin to the first column. initData must run before
 * onCreateView, because the view is built only from the stored ModuleVo.
 */
package com.cylalor.explore.module

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylalor.explore.R
import com.cylalor.explore.clickevent.ClickEvent
import com.cylalor.explore.clickevent.ClickEventFactory
import com.cylalor.explore.style.CoverStyle
import com.cylalor.explore.style.IconStyle
import com.cylalor.explore.style.StyleFactory
import com.cylalor.explore.style.TextStyle
import com.cylalor.explore.util.DisplayUtils
import com.cylalor.explore.util.ExploreAnalyticsUtils
import com.cylalor.explore.util.LanguagesUtils
import com.cylalor.explore.util.RecyclerScrollLeftRightAnalytics
import com.cylalor.explore.util.Tools
import com.cylalor.explore.view.CoverView
import com.cylalor.explore.view.SubListView
import com.cylalor.explore.vo.ModuleBaseVo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HorizontalListWithSublistModule(activity: Activity) :
    ExploreModuleBase<HorizontalListWithSublistModule.ModuleVo?>(activity) {

    /**
     * Set only by initData; while it is null or holds no items, onCreateView returns null.
     */
    private var baseVo: ModuleVo? = null

    /**
     * One card in the horizontal grid, with its text, cover, "more" link, click target and
     * optional child nodes.
     */
    class ItemVo {
        var nameStyle: TextStyle? = null
        var shortContentStyle: TextStyle? = null
        var coverStyle: CoverStyle? = null
        var iconStyle: IconStyle? = null
        var moreLinkStyle: TextStyle? = null
        var clickEvent: ClickEvent? = null
        /**
         * Only the value 1 makes init parse the child nodes; any other value also makes convert
         * use the shadow dimension as the cover's bottom margin.
         */
        var showSubList = 0
        /**
         * Defaults to 35 and is replaced by the child's style "cardheight"; convert passes it
         * unchanged to each SubListView.setIconSize.
         */
        var nodeIconSize: Int = 35
        val nodeList = mutableListOf<NodeVo>()
    }

    /**
     * One row in a card's sublist; when clickEvent is null, a tap on the row still logs analytics
     * but runs nothing.
     */
    class NodeVo {
        var thumbnailStyle: CoverStyle? = null
        var nameStyle: TextStyle? = null
        var shortContentStyle: TextStyle? = null
        var clickEvent: ClickEvent? = null
    }

    class ModuleVo : ModuleBaseVo<Any?>() {
        var moduleId = 0
        var moduleNameStyle: TextStyle? = null
        var moduleContentStyle: TextStyle? = null
        val itemList = mutableListOf<ItemVo>()

        /**
         * These five values start in dp; initSize later overwrites them in place with
         * DisplayUtils.dp2px results, and the adapter reads them after that.
         */
        var coverImageHeight = COVERIMAGE_HEIGHT_DEFAULT
        var coverImageWidth = COVERIMAGE_WIDTH_DEFAULT
        var coverImageMarginLeft = COVERIMAGE_LEFTMARGIN_DEFAULT
        var coverImageMarginRight = COVERIMAGE_RIGHTMARGIN_DEFAULT
        var coverImageMarginBottom = COVERIMAGE_BOTTOMMARGIN_DEFAULT
        var textInCoverImage: Int = 1
        /**
         * Used as the GridLayoutManager span count and as the divisor in
         * GridSpacingItemDecoration, which is why init keeps it at 1 or more.
         */
        var rownum = 1
        var rowMargin: Int = 0
        var marginBottom = 0
        /**
         * Fills this ModuleVo from obj and returns false when obj is null, when "data" has no
         * "childs", or when any parse step throws. Items added before a failure stay in itemList.
         */
        override fun init(moduleId: Int, obj: JSONObject?, clickEventFactory: ClickEventFactory?, extra: Any?): Boolean {
            if (obj == null) return false
            try {
                this.moduleId = moduleId
                val biginfo = obj.getJSONObject("data")
                if (biginfo.has("modname")) {
                    moduleNameStyle = StyleFactory.createModNameStyle(biginfo.getJSONObject("modname"))
                }
                if (biginfo.has("modcontent")) {
                    moduleContentStyle = StyleFactory.createModContentStyle(biginfo.getJSONObject("modcontent"))
                }
                // Bottom margin in dp for the whole list; onCreateView converts it when building
                // the RecyclerView's layout params.
                marginBottom = Tools.getMarginBottom(obj)
                if (obj.has("rownum")) {
                    // 行数，至少为1
                    rownum = obj.optInt("rownum", 1)
                    // For example, "rownum": 0 or -2 becomes 1, and a missing key keeps the
                    // initial 1.
                    if (rownum <= 0) rownum = 1
                }
                if (obj.has("rowmargin")) {
                    // 行间留白，单位dp
                    rowMargin = obj.optInt("rowmargin", 0)
                }
                if (obj.has("submodname_position")) { // 模产名称位置，1表示在图片内，0表示在图片外侧.
                    textInCoverImage = obj.optInt("submodname_position", 1)
                }
                // 样式
                if (obj.has("style")) {
                    val styleInfo = obj.getJSONObject("style")
                    if (styleInfo.has("cardheight")) coverImageHeight =
                        styleInfo.optInt("cardheight", COVERIMAGE_HEIGHT_DEFAULT)
                    if (styleInfo.has("cardwidth")) coverImageWidth =
                        styleInfo.optInt("cardwidth", COVERIMAGE_WIDTH_DEFAULT)
                    if (styleInfo.has("marginleft")) coverImageMarginLeft =
                        styleInfo.optInt("marginleft", COVERIMAGE_LEFTMARGIN_DEFAULT)
                    if (styleInfo.has("marginright")) coverImageMarginRight =
                        styleInfo.optInt("marginright", COVERIMAGE_RIGHTMARGIN_DEFAULT)
                }
                // Module name, content and style fields are already set when this returns false.
                if (!biginfo.has("childs")) return false
                val childInfo = biginfo.getJSONObject("childs")
                val childList: JSONArray? = childInfo.getJSONArray("datavalue")
                // Walks every child card in order; each one that parses becomes one ItemVo in
                // itemList.
                val childCount = childList!!.length()
                for (i in 0 until childCount) {
                    val childObj = childList.getJSONObject(i) ?: continue
                    val childData = childObj.getJSONObject("data") ?: continue
                    val itemVo = ItemVo()
                    // "name" is required: getJSONObject throws when it is missing, the catch below
                    // returns false, and no later child is parsed.
                    itemVo.nameStyle = StyleFactory.createTitleStyle(childData.getJSONObject("name"))

                    //短介绍
                    if (childData.has("shortcontent")) {
                        itemVo.shortContentStyle =
                            StyleFactory.createShortContentStyle(childData.getJSONObject("shortcontent"))
                    }
                    //封面图片
                    if (childData.has("coverimg")) {
                        itemVo.coverStyle = StyleFactory.createCoverStyle(childData.getJSONObject("coverimg"))
                    }
                    //iconimg
                    if (childData.has("smallicon")) {
                        itemVo.iconStyle = StyleFactory.createIconStyle(childData.getJSONObject("smallicon"))
                    }
                    //more
                    if (childData.has("link")) {
                        itemVo.moreLinkStyle = StyleFactory.createMoreLinkStyle(childData.getJSONObject("link"))
                    }
                    //click
                    if (childObj.has("clickevent")) {
                        // With a null clickEventFactory the item has no click event, so taps on
                        // its cover and on its "more" icon do nothing.
                        itemVo.clickEvent =
                            clickEventFactory?.create(childObj.getJSONObject("clickevent"))
                    }

                    if (childData.has("shownodes")){
                        // optInt yields 0 when "datavalue" is absent or not a number, which leaves
                        // the sublist off.
                        itemVo.showSubList = childData.getJSONObject("shownodes").optInt("datavalue")
                    }

                    if (childObj.has("style")) {
                        val styleInfo = childObj.getJSONObject("style")
                        if (styleInfo.has("cardheight")) {
                            itemVo.nodeIconSize = styleInfo.optInt("cardheight", 35)
                        }
                    }

                    // Nodes are read only when showSubList is exactly 1; otherwise nodeList stays
                    // empty and convert hides the sublist.
                    if(itemVo.showSubList == 1 && childData.has("childs"))
                        itemVo.nodeList.addAll(getNodeList(childData.getJSONObject("childs"), clickEventFactory))

                    itemList.add(itemVo)

                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        @Throws(JSONException::class)
        private fun getNodeList(nodeObject: JSONObject?, clickEventFactory: ClickEventFactory?): MutableList<NodeVo>{
            val nodeList = mutableListOf<NodeVo>()
            if (nodeObject != null) {
                val childList = nodeObject.getJSONArray("datavalue")
                val count = childList.length()
                for (i in 0 until count) {
                    val childObj = childList.getJSONObject(i) ?: continue
                    val childData = childObj.getJSONObject("data") ?: continue
                    val nodeVo = NodeVo()
                    nodeVo.nameStyle = StyleFactory.createTitleStyle(childData.getJSONObject("name"))
                    //短介绍
                    if (childData.has("shortcontent")) {
                        nodeVo.shortContentStyle =
                            StyleFactory.createShortContentStyle(childData.getJSONObject("shortcontent"))
                    }
                    //封面图片
                    if (childData.has("coverimg")) {
                        nodeVo.thumbnailStyle = StyleFactory.createCoverStyle(childData.getJSONObject("coverimg"))
                    }
                    //click
                    if (childObj.has("clickevent")) {
                        nodeVo.clickEvent =
                            clickEventFactory?.create(childObj.getJSONObject("clickevent"))
                    }

                    nodeList.add(nodeVo)
                }
            }
            return nodeList
        }

        override fun getModuleType(): Int {
            return TYPE
        }

        companion object {
            const val COVERIMAGE_HEIGHT_DEFAULT = 100
            const val COVERIMAGE_WIDTH_DEFAULT = 250
            const val COVERIMAGE_LEFTMARGIN_DEFAULT = 0
            const val COVERIMAGE_RIGHTMARGIN_DEFAULT = 16
            const val COVERIMAGE_BOTTOMMARGIN_DEFAULT = 20
        }
    }

    /**
     * Returns the inflated module view, or null when there is no parent, no activity, or no stored
     * items. The RTL check only chooses between the two layout resources.
     */
    override fun onCreateView(parent: ViewGroup?): View? {
        var layoutID: Int =
            R.layout.r
        // RTL 语言
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutID = R.layout.u
        }
        if (parent != null && baseVo?.itemList?.isNotEmpty() == true && mActivity != null) {
            val vo = baseVo
            vo?.let {
                val view = LayoutInflater.from(parent.context).inflate(layoutID, parent, false)
                // Logged each time a view is created, so recreating the view logs the module
                // again.
                ExploreAnalyticsUtils.logModuleShow(mActivity, vo.moduleId)
                Tools.initModuleHeader(view, vo.moduleNameStyle, vo.moduleContentStyle)

                // Must run before the adapter is created, because the adapter caches these sizes
                // lazily on first read and would otherwise keep the dp values.
                initSize(it)

                val recyclerview = view.findViewById<RecyclerView>(R.id.D)!!
                // With horizontal orientation the rownum spans are stacked vertically, so
                // positions fill one column top to bottom before moving to the next.
                val manager: LinearLayoutManager = GridLayoutManager(mActivity, vo.rownum)
                manager.orientation = RecyclerView.HORIZONTAL
                recyclerview.layoutManager = manager
                var itemLayout: Int =
                    R.layout.v
                // RTL 语言
                if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                    itemLayout = R.layout.w
                }
                // The adapter receives the same ModuleVo and the same itemList instance, so later
                // changes to the list affect the adapter's data.
                recyclerview.adapter = HorizontalListWithSublistAdapter(vo, itemLayout, vo.itemList)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.bottomMargin = DisplayUtils.dp2px(mActivity, vo.marginBottom)
                recyclerview.layoutParams = lp

                // 左右滑动
                recyclerview.addOnScrollListener(RecyclerScrollLeftRightAnalytics(mActivity, vo.moduleId) )
                // 留白
                recyclerview.addItemDecoration(
                    GridSpacingItemDecoration(
                        vo.rownum,
                        DisplayUtils.dp2px(mActivity, vo.rowMargin),
                        DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin)
                    )
                )
                return view
            }
        }
        return null
    }

    /**
     * Binds ItemVo cards for one module and routes card clicks through onBannerClick, using the
     * module id from baseVo.
     */
    class HorizontalListWithSublistAdapter(
        val baseVo: ModuleVo,
        itemlayout: Int,
        datas: MutableList<ItemVo>
    ) : BaseQuickAdapter<ItemVo, BaseViewHolder>(itemlayout, datas) {
        /**
         * Runs on every bind, including rebinding recycled rows, so the show analytics below are
         * logged again each time a card is bound.
         */
        override fun convert(helper: BaseViewHolder, item: ItemVo) {
            val covericon: CoverView = helper.getView(R.id.i)
            val textname: TextView = helper.getView(R.id.x)
            val textLayout: LinearLayout = helper.getView(R.id.P)
            val textcontent: TextView = helper.getView(R.id.J)

            val sublistContainer: LinearLayout = helper.getView(R.id.j0)
            val showAll: FrameLayout = helper.getView(R.id.X)
            val showAllIcon: TextView = helper.getView(R.id.p0)

            // 更新布局参数
            val layoutparams = LinearLayout.LayoutParams(coverImageWidth, coverImageHeight)
            layoutparams.leftMargin = coverImageMarginLeft
            layoutparams.rightMargin = coverImageMarginRight
            layoutparams.bottomMargin = coverImageMarginBottom

            // The row width equals the cover width plus both side margins, so every column is the
            // same width; with the defaults this is 250 + 0 + 16 = 266 dp before conversion.
            helper.itemView.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

            //analytics
            ExploreAnalyticsUtils.logModuleItemShow(context, baseVo.moduleId, helper.layoutPosition, item.clickEvent?.getAnalyticsType() ?: -1L, item.clickEvent?.getAnalyticsId() ?: -1L)

            // Cards without a sublist replace the cover's bottom margin with the shadow dimension.
            if (item.showSubList != 1) {
                layoutparams.bottomMargin =
                    context.resources.getDimension(R.dimen.explore_cover_shadow).toInt()
            }
            covericon.layoutParams = layoutparams
            // 标题
            item.nameStyle?.apply(textname)
            // 标题页位置，距离图片左右边距
            val textLayoutParms = textLayout.layoutParams as FrameLayout.LayoutParams
            // In RTL the start margin goes to the right side and the end margin to the left. Each
            // side defaults to 15 when nameStyle is null, and a value of 0 or less leaves that
            // side's existing margin untouched.
            if (LanguagesUtils.getInstance().isRtl(context)) {
                val start: Int = item.nameStyle?.marginStart ?: 15
                val end: Int = item.nameStyle?.marginEnd ?: 15
                if (start > 0) textLayoutParms.rightMargin = DisplayUtils.dp2px(context, start)
                if (end > 0) textLayoutParms.leftMargin = DisplayUtils.dp2px(context, end)
            } else {
                val end: Int = item.nameStyle?.marginEnd ?: 15
                val start: Int = item.nameStyle?.marginStart ?: 15
                if (start > 0) textLayoutParms.leftMargin = DisplayUtils.dp2px(context, start)
                if (end > 0) textLayoutParms.rightMargin = DisplayUtils.dp2px(context, end)
            }
            // 短介绍
            item.shortContentStyle?.apply(textcontent)
            // 封面
            item.coverStyle?.apply(covericon)
            // The cover tap and the "more" icon tap both go to onBannerClick with the card's click
            // event and adapter position.
            covericon.setOnClickListener {
                onBannerClick(item.clickEvent, helper.layoutPosition)
            }

            // node list
            if (item.nodeList.isNotEmpty()){
                sublistContainer.visibility = View.GONE
                sublistContainer.visibility = View.VISIBLE
                showAll.visibility = View.VISIBLE

                // Clears earlier node rows so that rebinding a recycled row does not add a second
                // set.
                sublistContainer.removeAllViews()
                (sublistContainer.layoutParams as LinearLayout.LayoutParams).also {
                    // The same LayoutParams object is given to the container and to the "more"
                    // frame, aligning both with the cover's side margins.
                    it.rightMargin = coverImageMarginRight
                    it.leftMargin = coverImageMarginLeft
                    sublistContainer.layoutParams = it
                    showAll.layoutParams = it
                }
                // More图标
                if (LanguagesUtils.getInstance().isRtl(context)) {
                    item.moreLinkStyle?.applyWithIcon(showAllIcon, R.drawable.explore_more_arrow_rtl, "")
                }else {
                    item.moreLinkStyle?.applyWithIcon(showAllIcon, R.drawable.explore_more_arrow, "")
                }
                showAllIcon.setOnClickListener{
                    onBannerClick(item.clickEvent, helper.layoutPosition)
                }
                // 添加item
                item.nodeList.forEachIndexed { index: Int, vo: NodeVo ->
                    val subListView = SubListView(context)
                    // Each node row gets a new SubListView, so rows are rebuilt on every bind
                    // instead of being reused.
                    subListView.applyStyles(vo.thumbnailStyle, vo.nameStyle, vo.shortContentStyle)
                    subListView.setIconSize(item.nodeIconSize)
                    // Node taps log the node index and then execute the node's event;
                    // setModuleInfo is not called for nodes, unlike onBannerClick.
                    subListView.setOnClickListener {
                        ExploreAnalyticsUtils.logModuleClick(context, baseVo.moduleId)
                        ExploreAnalyticsUtils.logNodeClick(context, baseVo.moduleId, index, vo.clickEvent?.getAnalyticsType() ?: -1L)
                        vo.clickEvent?.execute()
                    }
                    sublistContainer.addView(subListView)
                }
            } else {
                // A recycled row may still show an earlier item's nodes.
                sublistContainer.removeAllViews()
                sublistContainer.visibility = View.GONE
                showAll.visibility = View.GONE
            }

        }

        /**
         * Each lazy value is computed once, on first access, and cached for the adapter's
         * lifetime; it is first read in convert, after initSize has converted baseVo to pixels.
         */
        private val itemWidth: Int by lazy {
            baseVo.coverImageWidth + baseVo.coverImageMarginLeft + baseVo.coverImageMarginRight
        }
        private val coverImageHeight: Int by lazy {
            baseVo.coverImageHeight
        }
        private val coverImageWidth: Int by lazy {
            baseVo.coverImageWidth
        }
        private val coverImageMarginLeft: Int by lazy {
            baseVo.coverImageMarginLeft
        }
        private val coverImageMarginRight: Int by lazy {
            baseVo.coverImageMarginRight
        }
        private val coverImageMarginBottom: Int by lazy {
            baseVo.coverImageMarginBottom
        }

        /**
         * A null click event returns early, with no analytics. Otherwise it logs the module click
         * and the item click, then attaches the module id and position before running the event.
         */
        fun onBannerClick(clickevent: ClickEvent?, position: Int) {
            if (clickevent == null) {
                return
            }
            ExploreAnalyticsUtils.logModuleClick(context, baseVo.moduleId)
            ExploreAnalyticsUtils.logModuleItemClick(context, baseVo.moduleId, position, clickevent.getAnalyticsType(), clickevent.getAnalyticsId())
            clickevent.setModuleInfo(baseVo.moduleId, position)
            clickevent.execute()
        }
    }

    // init
    private fun initSize(moduleinfo: ModuleVo) {
        // Converts the five cover sizes in place on the ModuleVo, so the adapter and item layout
        // read pixel values afterwards.
        moduleinfo.apply {
            coverImageHeight = DisplayUtils.dp2px(
                mActivity,
                coverImageHeight
            )
            coverImageWidth = DisplayUtils.dp2px(
                mActivity,
                coverImageWidth
            )
            coverImageMarginLeft = DisplayUtils.dp2px(
                mActivity,
                coverImageMarginLeft
            )
            coverImageMarginRight = DisplayUtils.dp2px(
                mActivity,
                coverImageMarginRight
            )
            coverImageMarginBottom = DisplayUtils.dp2px(
                mActivity,
                coverImageMarginBottom
            )
        }

    }

    /**
     * Only stores the parsed data; the view is built later, in onCreateView.
     */
    override fun initData(moduleinfo: ModuleVo?) {
        baseVo = moduleinfo
    }

    override fun getModuleType(): Int {
        return TYPE
    }

    /**
     * Adds spacing to grid items: spacing above every row except the first, and leftMargin before
     * the first column only.
     */
    inner class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val leftMargin: Int
    ) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Any exception is only printed, and the item keeps whatever offsets were set before
            // it.
            try {
                val position = parent.getChildAdapterPosition(view) // item position
                // item 上部margin
                if (position % spanCount > 0) {
                    outRect.top = spacing
                }
                // item 第一个的左部
                if (position < spanCount) {
                    outRect.left = leftMargin
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Returned by both getModuleType overrides, so the module and its ModuleVo report the same
         * type.
         */
        const val TYPE = ExploreModuleBase.TYPE_HORIZONTAL_LIST_WITH_SUBLIST_MODULE
    }

}
