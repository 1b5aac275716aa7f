/*
 * Builds an explore-feed module that lists tips taken from a native config. The value object pulls
 * the tip list, the sub-list size and texts and the action listener from the config, and reads the
 * header styles and bottom margin from the module JSON. The module then inflates a header view
 * around a vertical RecyclerView over that list. initData must run before onCreateView, which
 * otherwise returns null. The adapter shows the leading tips as single rows and packs the last
 * subListSize tips into one final row, and every click and like toggle goes to the config's
 * listener, with analytics events.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.nativeconfig.TipsListNativeConfig;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.SubTipView;
import com.cylalor.explore.vo.ModuleBaseVo;
import com.cylalor.explore.vo.TipsInfo;
import com.cylalor.likebutton.LikeButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsListModule extends ExploreModuleBase<TipsListModule.TipsListModuleVo> {
    public static final int TYPE = TYPE_TIPS_LIST_MODULE;

    /**
     * Set by initData and read by onCreateView, and by the adapter on every count and bind, so the
     * adapter relies on it being non-null.
     */
    private TipsListModuleVo baseVo;
    private TipsListAdapter mAdapter;
    private RecyclerView explore_recycler;


    public TipsListModule(Activity activity) {
        super(activity);

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (baseVo == null || mActivity == null) {
            return null;
        }

        // Picks one of two layouts by layout direction; onCreateViewHolder makes the same RTL
        // choice for both holder types.
        int layoutId = R.layout.U;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutId = R.layout.X;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        Tools.initModuleHeader(view, baseVo.moduleName, baseVo.moduleContent);
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);

        explore_recycler = view.findViewById(R.id.D);
        // With nested scrolling off, the list scrolls with its parent instead of on its own.
        explore_recycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        explore_recycler.setLayoutManager(layoutManager);

        mAdapter = new TipsListAdapter(mActivity, baseVo.mTipsInfoList);
        explore_recycler.setAdapter(mAdapter);
        if (baseVo != null && baseVo.mTipsInfoList != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Side margins are the shared horizontal style margin minus 4 dp, converted to pixels;
            // the bottom margin comes from the module JSON through the value object.
            layoutParams.leftMargin = DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin - 4);
            layoutParams.rightMargin = DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin - 4);
            layoutParams.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
            explore_recycler.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public void initData(TipsListModuleVo baseVo) {
        // Only the reference is stored, so the adapter sees later changes made through it, such as
        // like states written back into TipsInfo.
        this.baseVo = baseVo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Holds what the module and adapter read at bind time: the tips, the grouping size and texts,
     * the header styles and the listener that receives clicks and likes.
     */
    public static class TipsListModuleVo extends ModuleBaseVo<TipsListNativeConfig> {


        private List<TipsInfo> mTipsInfoList;
        /**
         * The default of 4 is replaced in init by the config's value. It sets how many tips from
         * the end of the list go into the last, grouped row.
         */
        public int subListSize = 4;
        private TextStyle moduleName, moduleContent;
        public String subListTitle, subListDes;
        public int moduleId;
        private TipsListNativeConfig.TipsListActionListener tipsListActionListener;
        public int marginBottom = 0;

        @Override
        public boolean init(int mModuleId, JSONObject module, ClickEventFactory clickEventFactory, TipsListNativeConfig nativeConfig) {
            // Rejects the module when the config is missing or has no tips, and then when it has
            // no action listener. A successful init therefore leaves mTipsInfoList non-empty and
            // the listener set.
            if (nativeConfig == null || nativeConfig.getTipsInfoList() == null || nativeConfig.getTipsInfoList().size() == 0) {
                return false;
            }
            tipsListActionListener = nativeConfig.getTipsListActionListener();
            if (tipsListActionListener == null) {
                return false;
            }
            moduleId = mModuleId;
            mTipsInfoList = nativeConfig.getTipsInfoList();
            subListSize = nativeConfig.getSubListSize();
            subListTitle = nativeConfig.getSubListTitle();
            subListDes = nativeConfig.getSubListDes();
            // Read before the try block, so the margin is set even when the data object is
            // missing.
            marginBottom = Tools.getMarginBottom(module);
            // A missing data object or a bad modname or modcontent entry throws here. The
            // exception is only printed, and init still returns true, with the header styles left
            // null or holding whatever was parsed before the failure.
            try {
                JSONObject data = module.getJSONObject("data");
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

    /**
     * Inner class, so it reads baseVo and mActivity from the enclosing module on every call.
     */
    class TipsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Activity activity;
        private List<TipsInfo> tipsInfoList;
        private final static int TYPE_TIPS_LIST = 2;

        public TipsListAdapter(Activity activity, List<TipsInfo> tipsInfoList) {
            this.activity = activity;
            this.tipsInfoList = tipsInfoList;
        }

        @Override
        public int getItemCount() {
            // One grouped row always exists, plus one row per tip that does not fit in it. For
            // example, 6 tips with subListSize 4 give 6 - 4 + 1 = 3 rows, and 3 tips with size 4
            // give only the grouped row.
            if (tipsInfoList.size() <= baseVo.subListSize) {
                return 1;
            } else {
                return tipsInfoList.size() - baseVo.subListSize + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position uses the grouped layout; every other position gets the
            // default view type 0 and a single-tip row.
            if (position == getItemCount() - 1) {
                return TYPE_TIPS_LIST;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_TIPS_LIST) {
                TipsListHolder tipsHolder = (TipsListHolder) holder;
                StyleFactory.createTitleStyle(baseVo.subListTitle).apply(tipsHolder.subListTitleTv);
                StyleFactory.createContentStyle(baseVo.subListDes).apply(tipsHolder.subListdesTv);
                // Walks backwards from the end of the list and inserts each view at child index 2,
                // so the views end up in list order. With 6 tips and size 4, indexes 5, 4, 3 and 2
                // are added in turn and sit after the first two children as 2, 3, 4, 5.
                tipsHolder.container.removeViews(2, tipsHolder.container.getChildCount() - 2);
                for (int i = 0; i < baseVo.subListSize; i++) {
                    int index = tipsInfoList.size() - i - 1;
                    // Skips negative indexes when the list is shorter than subListSize; with 3
                    // tips and size 4, i = 3 gives -1.
                    if (index >= 0) {
                        TipsInfo info = tipsInfoList.get(index);
                        SubTipView tipView = new SubTipView(activity);
                        tipsHolder.container.addView(tipView, 2);
                        tipView.setData(info);
                        // A sub-tip click logs a module click and an item click before passing the
                        // id on; like events are passed on without analytics.
                        tipView.setOnSubTipClickListener(new SubTipView.OnSubTipClickListener() {
                            @Override
                            public void onClick(int id) {
                                if (baseVo.tipsListActionListener != null) {
                                    ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                                    ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, id, -1L, -1L);
                                    baseVo.tipsListActionListener.onClick(id);
                                }
                            }

                            @Override
                            public void onLiked(int id, int state) {
                                if (baseVo.tipsListActionListener != null) {
                                    baseVo.tipsListActionListener.onLiked(id, state);
                                }
                            }
                        });
                        ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, info.id, -1L, -1L);
                    }
                }

            } else {
                TipsItemHolder realHolder = (TipsItemHolder) holder;
                // The position maps straight to a list index. getItemCount keeps these positions
                // below size minus subListSize, so single rows never repeat tips shown in the
                // grouped row.
                TipsInfo info = tipsInfoList.get(position);
                StyleFactory.createTitleStyle(info.title).apply(realHolder.tvTitle);
                if (TextUtils.isEmpty(info.excerpt)) {
                    realHolder.tvExcerpt.setVisibility(View.GONE);
                } else {
                    realHolder.tvExcerpt.setVisibility(View.VISIBLE);
                    StyleFactory.createContentStyle(info.excerpt).apply(realHolder.tvExcerpt);
                }

                // Applies the stored state without animation on bind; 1 means liked and any other
                // value means not liked.
                realHolder.likeButton.setLiked(info.likeStatus == 1, false);
                realHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the shared TipsInfo's state between 1 and 0 and reports 1 for a
                        // like and 2 for an unlike. It then redraws the button with animation.
                        if (info.likeStatus == 1) {
                            info.likeStatus = 0;
                            if (baseVo.tipsListActionListener != null) {
                                baseVo.tipsListActionListener.onLiked(info.id, 2);
                            }
                        } else {
                            info.likeStatus = 1;
                            if (baseVo.tipsListActionListener != null) {
                                baseVo.tipsListActionListener.onLiked(info.id, 1);
                            }
                        }

                        realHolder.likeButton.setLiked(info.likeStatus == 1, true);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (baseVo.tipsListActionListener != null) {
                            ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                            ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, info.id, -1L, -1L);
                            baseVo.tipsListActionListener.onClick(info.id);
                        }
                    }
                });

                // Loads the cover with Glide, caches the source data on disk, shows a placeholder
                // while loading and center-crops into the view; an empty or null URL skips the
                // load and shows the placeholder.
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    Glide.with(activity).load(info.imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.explore_tips_placeholder)
                            .centerCrop()
                            .into(realHolder.ivCover);
                } else {
                    Glide.clear(realHolder.ivCover);
                    realHolder.ivCover.setImageResource(R.drawable.explore_tips_placeholder);
                }
                // Logged on every bind, so a row that scrolls back into view is logged again.
                ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, info.id, -1L, -1L);

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // viewType comes from getItemViewType, so only the last position inflates the grouped
            // layout.
            if (viewType == TYPE_TIPS_LIST) {
                int layoutId = R.layout.Y;
                if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                    layoutId = R.layout.Z;
                }
                return new TipsListHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            } else {
                int layoutId = R.layout.V;
                if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                    layoutId = R.layout.W;
                }
                return new TipsItemHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            }
        }

        /**
         * Caches the cover, title, excerpt and like button of one single-tip row.
         */
        class TipsItemHolder extends RecyclerView.ViewHolder {
            ImageView ivCover;
            TextView tvTitle, tvExcerpt;
            LikeButton likeButton;

            public TipsItemHolder(View view) {
                super(view);
                ivCover = view.findViewById(R.id.c);
                tvTitle = view.findViewById(R.id.m0);
                tvExcerpt = view.findViewById(R.id.g);
                likeButton = view.findViewById(R.id.g0);
            }
        }

        /**
         * Caches the container that receives the SubTipViews and the title and description views
         * of the grouped row.
         */
        class TipsListHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView subListTitleTv, subListdesTv;

            public TipsListHolder(View view) {
                super(view);
                container = view.findViewById(R.id.j0);
                subListTitleTv = view.findViewById(R.id.l0);
                subListdesTv = view.findViewById(R.id.k0);
            }
        }
    }
}
