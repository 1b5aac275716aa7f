/*
 * Turns a feed JSON into a vertical list of modules and keeps them in step with the activity's
 * lifecycle. init builds a module and its vo for each entry through two matching switches, keeps
 * the modules whose vo accepts the entry, and installs an adapter that shows module i at position
 * i. The modules list is shared by init, the adapter and the lifecycle methods, so init must run
 * before the page is shown. Lifecycle events come from a single observer that is added on the
 * first init with a LifecycleOwner activity; otherwise the host calls onStart through onDestroy
 * itself.
 */
package com.cylalor.explore;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.module.AdsCardModule;
import com.cylalor.explore.module.BigCardBottomModule;
import com.cylalor.explore.module.BigCardCenterModule;
import com.cylalor.explore.module.BigCardTopModule;
import com.cylalor.explore.module.DoubleCardListModule;
import com.cylalor.explore.module.ExploreModuleBase;
import com.cylalor.explore.module.GridCardListModule;
import com.cylalor.explore.module.HorizontalListModule;
import com.cylalor.explore.module.HorizontalListWithSublistModule;
import com.cylalor.explore.module.ItemListModule;
import com.cylalor.explore.module.MyTrainingModule;
import com.cylalor.explore.module.PageListModule;
import com.cylalor.explore.module.SelectHListModule;
import com.cylalor.explore.module.SelfSpreadModule;
import com.cylalor.explore.module.SimpleCardModule;
import com.cylalor.explore.module.TipsCardModule;
import com.cylalor.explore.module.TipsListModule;
import com.cylalor.explore.module.UiTestViewModule;
import com.cylalor.explore.vo.ModuleBaseVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The explore feed: a vertical list of modules. The feed JSON is {"modules": [module, ...]}; each
 * module has its "moduleid", its "type" (the module type ids of ExploreModuleBase) and the keys its
 * module reads. A module is shown when its vo accepts the JSON and the host's native config for its
 * type (given by type in nativeConfigs). Lifecycle events of the activity reach every module.
 */
public class ExplorePage extends RecyclerView {
    /**
     * Set by init before any module is built, because createModule passes it to every module's
     * constructor.
     */
    private Activity activity;
    /**
     * Holds the feed's order minus the skipped entries; a module's index here is both its adapter
     * position and its view type.
     */
    private final List<ExploreModuleBase> modules = new ArrayList<>();
    /**
     * True once an observer is registered, so a second init does not add another observer that
     * would forward every event twice.
     */
    private boolean observing;

    public ExplorePage(@NonNull Context context) {
        super(context);
    }

    public ExplorePage(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ExploreViewHolder extends RecyclerView.ViewHolder {
        public ExploreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Reads the feed from the asset file and shows it. */
    public void init(Activity activity, ClickEventFactory factory, Map<Integer, Object> nativeConfigs, String assetName) {
        // The whole asset is read in one call into a buffer sized by available().
        try (InputStream in = activity.getAssets().open(assetName)) {
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes);
            // read returns -1 on an empty file; Math.max turns that into a length of 0, the empty
            // string fails to parse, and the catch below leaves the page as it was.
            init(activity, factory, nativeConfigs, new JSONObject(new String(bytes, 0, Math.max(n, 0), "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws when "modules" is missing or an entry is not an object; by then the old modules are
     * already cleared, so the page is left showing nothing.
     */
    public void init(Activity activity, ClickEventFactory factory, Map<Integer, Object> nativeConfigs, JSONObject feed) throws JSONException {
        this.activity = activity;
        // Releases the previous feed's modules before they are dropped; on the first call the list
        // is empty and nothing happens.
        onDestroy();
        // Detaches the old adapter so it stops reading modules before the list is emptied.
        setAdapter(null);
        modules.clear();
        JSONArray list = feed.getJSONArray("modules");
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            // A missing "type" reads as 0.
            int type = json.optInt("type");
            ExploreModuleBase module = createModule(type);
            ModuleBaseVo vo = createVo(type);
            // Entries whose type either switch does not know are skipped, with no error.
            if (module == null || vo == null) {
                continue;
            }
            // The module id defaults to the entry's index, so a third entry without "moduleid"
            // gets 2. The native config is looked up by type. A vo that returns false drops the
            // module before initData, so it never reaches the adapter or the lifecycle calls.
            if (vo.init(json.optInt("moduleid", i), json, factory, nativeConfigs == null ? null : nativeConfigs.get(type))) {
                module.initData(vo);
                modules.add(module);
            }
        }
        setItemAnimator(null);
        setLayoutManager(new LinearLayoutManager(activity));
        // A fresh adapter on each init, so its item count matches the rebuilt list.
        setAdapter(new ModuleAdapter());
        if (!observing && activity instanceof LifecycleOwner) {
            observing = true;
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // ON_CREATE and ON_ANY are ignored.
                    switch (event) {
                        case ON_START: onStart(); break;
                        case ON_RESUME: onResume(); break;
                        case ON_PAUSE: onPause(); break;
                        case ON_STOP: onStop(); break;
                        // Destroys whichever modules the page holds at that moment, including ones
                        // from a later init.
                        case ON_DESTROY: onDestroy(); break;
                        default: break;
                    }
                }
            });
        }
    }

    /**
     * Returns the live list itself, so a caller's changes reach the adapter and the lifecycle
     * calls.
     */
    public List<ExploreModuleBase> getModules() {
        return modules;
    }

    /**
     * Must cover the same types as createVo; a type in only one of the two is dropped by init.
     */
    private ExploreModuleBase createModule(int type) {
        switch (type) {
            case BigCardTopModule.TYPE: return new BigCardTopModule(activity);
            case TipsCardModule.TYPE: return new TipsCardModule(activity);
            case PageListModule.TYPE: return new PageListModule(activity);
            case AdsCardModule.TYPE: return new AdsCardModule(activity);
            case SelfSpreadModule.TYPE: return new SelfSpreadModule(activity);
            case MyTrainingModule.TYPE: return new MyTrainingModule(activity);
            case SelectHListModule.TYPE: return new SelectHListModule(activity);
            case HorizontalListModule.TYPE: return new HorizontalListModule(activity);
            case BigCardBottomModule.TYPE: return new BigCardBottomModule(activity);
            case BigCardCenterModule.TYPE: return new BigCardCenterModule(activity);
            case DoubleCardListModule.TYPE: return new DoubleCardListModule(activity);
            case ItemListModule.TYPE: return new ItemListModule(activity);
            case SimpleCardModule.TYPE: return new SimpleCardModule(activity);
            case GridCardListModule.TYPE: return new GridCardListModule(activity);
            case TipsListModule.TYPE: return new TipsListModule(activity);
            case HorizontalListWithSublistModule.TYPE: return new HorizontalListWithSublistModule(activity);
            case UiTestViewModule.TYPE: return new UiTestViewModule(activity);
            default: return null;
        }
    }

    /**
     * Static because a vo, unlike a module, is built without the activity.
     */
    private static ModuleBaseVo createVo(int type) {
        switch (type) {
            case BigCardTopModule.TYPE: return new BigCardTopModule.BigCardTopModuleVo();
            case TipsCardModule.TYPE: return new TipsCardModule.TipsModuleVo();
            case PageListModule.TYPE: return new PageListModule.ListModuleVo();
            case AdsCardModule.TYPE: return new AdsCardModule.AdsCardModuleVo();
            case SelfSpreadModule.TYPE: return new SelfSpreadModule.SelfSpreadModuleVo();
            case MyTrainingModule.TYPE: return new MyTrainingModule.MyTrainingModuleVo();
            case SelectHListModule.TYPE: return new SelectHListModule.SelectHListModuleVo();
            case HorizontalListModule.TYPE: return new HorizontalListModule.ModuleVo();
            case BigCardBottomModule.TYPE: return new BigCardBottomModule.BigCardBottomModuleVo();
            case BigCardCenterModule.TYPE: return new BigCardCenterModule.ModuleVo();
            case DoubleCardListModule.TYPE: return new DoubleCardListModule.ModuleVo();
            case ItemListModule.TYPE: return new ItemListModule.ItemListModuleVo();
            case SimpleCardModule.TYPE: return new SimpleCardModule.SimpleCardModuleVo();
            case GridCardListModule.TYPE: return new GridCardListModule.ModuleVo();
            case TipsListModule.TYPE: return new TipsListModule.TipsListModuleVo();
            case HorizontalListWithSublistModule.TYPE: return new HorizontalListWithSublistModule.ModuleVo();
            case UiTestViewModule.TYPE: return new UiTestViewModule.UiTestViewVo();
            default: return null;
        }
    }

    /**
     * Each lifecycle method passes the event to every module in list order.
     */
    public void onStart() {
        for (ExploreModuleBase module : modules) module.onStart();
    }

    public void onResume() {
        for (ExploreModuleBase module : modules) module.onResume();
    }

    public void onPause() {
        for (ExploreModuleBase module : modules) module.onPause();
    }

    public void onStop() {
        for (ExploreModuleBase module : modules) module.onStop();
    }

    public void onDestroy() {
        // The module's own teardown method is named onDistory.
        for (ExploreModuleBase module : modules) module.onDistory();
    }

    /** One view type per module: each module builds its one view holder once and keeps it. */
    private class ModuleAdapter extends RecyclerView.Adapter<ExploreViewHolder> {

        @Override
        public int getItemCount() {
            return modules.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Giving every position its own view type means a holder made by one module is never
            // rebound to another.
            return position;
        }

        @NonNull
        @Override
        public ExploreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is the module's index, so each module is asked for its holder only when
            // RecyclerView has none of that type cached.
            return modules.get(viewType).getViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ExploreViewHolder holder, int position) {
            modules.get(position).onBindViewHolder(holder);
        }

        @Override
        public void onViewRecycled(@NonNull ExploreViewHolder holder) {
            // The view type, not the adapter position, finds the module, so this works after the
            // holder has lost its position.
            modules.get(holder.getItemViewType()).onRecycledView();
        }
    }
}
