/*
 * Search screen whose data and behaviour come from a DisSearchConfigAdapter class passed in the
 * intent and built by reflection; without one the screen closes at once. onCreate reads two
 * workout maps and a starting query from the extras, builds the views, then hands the maps to
 * DisSearchDataHelper. Its listener fills the group list and replays the starting query into the
 * SearchView. Two RecyclerViews share the screen: the group list shows while the query is empty,
 * and the result list, filled by config.search on every change, shows while typing. The back key
 * and back button both leave through exitSearch, which logs any non-empty query first.
 */
package com.cylalor.explore.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.R;
import com.cylalor.explore.adapter.DisSearchConfigAdapter;
import com.cylalor.explore.adapter.DisSearchConfigAdapter.SearchResultVo;
import com.cylalor.explore.util.DisSearchDataHelper;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.vo.SearchGroupVo;
import com.cylalor.explore.vo.SearchItemConfigVo;
import com.cylalor.explore.vo.WorkoutData;
import com.cylalor.explore.vo.WorkoutListData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisSearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until loadConfig succeeds. onCreate exits when it is still null, so code after
     * that point can rely on it.
     */
    private DisSearchConfigAdapter config = null;

    private SearchView searchView;
    private TextView backButton;

    private RecyclerView groupRecycler;
    private RecyclerView resultRecycler;
    private TextView emptyText;

    private GroupAdapter groupAdapter;
    private ListAdapter listAdapter;

    /**
     * Last query seen by the text listener. onCreate overwrites it from "intent_searchtext", which
     * may yield null; the TextUtils.isEmpty checks accept null.
     */
    private String searchText = "";
    private DisSearchDataHelper dataHelper = new DisSearchDataHelper();

    /**
     * Any non-empty query is reported before leaving. With a config, closing is handed to
     * config.closeActivity(this) rather than finish().
     */
    private void exitSearch() {
        if (config == null) {
            reportSearch();
            finish();
        } else {
            reportSearch();
            config.closeActivity(this);
        }
    }

    /**
     * Must run before initUi, because the setup methods dereference all five views.
     */
    private void initViews() {
        searchView = findViewById(R.id.i0);
        backButton = findViewById(R.id.b);
        groupRecycler = findViewById(R.id.Z);
        resultRecycler = findViewById(R.id.d0);
        emptyText = findViewById(R.id.f0);
    }

    /**
     * Idempotent once config is set. The extra must be a Class with a public constructor taking
     * DisSearchActivity. Any reflection failure, or an object that isn't a DisSearchConfigAdapter,
     * only prints and leaves config null.
     */
    private void loadConfig() {
        if (config != null) {
            return;
        }

        Class configClass = (Class) getIntent().getSerializableExtra("intent_config");
        if (configClass != null) {
            try {
                Object object = configClass.getConstructor(DisSearchActivity.class).newInstance(this);
                if (object instanceof DisSearchConfigAdapter) {
                    config = (DisSearchConfigAdapter) object;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Workout maps come straight from the intent and may be null; they are passed through
     * unchecked to the helper together with config.
     */
    private void loadData(Map<Long, WorkoutData> workoutDataMap, Map<Long, WorkoutListData> workoutListDataMap) {
        if (config == null) {
            exitSearch();
            return;
        }


        dataHelper.loadData(this, config, workoutDataMap, workoutListDataMap, new DisSearchDataHelper.DisSearchLoadDataListener() {
            @Override
            public void onDataLoaded(List<SearchGroupVo> results) {
                // If the group adapter hasn't been built, the results are dropped.
                if (groupAdapter == null) {
                    return;
                }

                groupAdapter.update(results);

                if (searchView != null && !TextUtils.isEmpty(searchText)) {
                    // Replaying the query through setQuery with submit false runs
                    // onQueryTextChange, which switches to the result list and searches now that
                    // the groups are loaded.
                    searchView.setQuery(searchText, false);
                }
            }
        });
    }

    /**
     * Both adapters share the activity's config, which builds group item views and handles result
     * clicks.
     */
    private void setupRecyclerViews() {
        // Setup the group view
        groupRecycler.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter(config);
        groupRecycler.setAdapter(groupAdapter);

        // Setup the list view
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ListAdapter(config);
        resultRecycler.setAdapter(listAdapter);
    }

    /**
     * The styling block relies on AppCompat's internal SearchView ids. Any failure there skips the
     * rest of the styling only, and queryText may then stay null, which is why the listener checks
     * it.
     */
    private void setupSearchView() {
        EditText queryText = null;

        // 处理简单样式
        try {
            queryText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            queryText.setTextColor(getResources().getColor(R.color.explore_search_text));
            queryText.setHintTextColor(getResources().getColor(R.color.explore_search_hint));

            try {
                // Sets TextView's private cursor-drawable field by reflection; if that fails, only
                // the cursor styling is lost.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(queryText, R.drawable.explore_search_cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 法语使用单独的字号
            if (TextUtils.equals(LanguagesUtils.getInstance().getLanguage(this), "fr")) {
                queryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.explore_search_text_size_fr));
            } else {
                queryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.explore_search_text_size));
            }
            queryText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // When LanguagesUtils.getInstance().isRtl(this) is true, the query text is mirrored horizontally.
            if (LanguagesUtils.getInstance().isRtl(this)) {
                queryText.setScaleX(-1f);
            }

            ImageView imageView = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            imageView.setImageResource(R.drawable.explore_search_close);

            imageView = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            LinearLayout.LayoutParams imageViewLayout = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Removes the search icon's left margin so it lines up with the field's start.
            imageViewLayout.leftMargin = 0;
            imageView.setLayoutParams(imageViewLayout);

            View v = searchView.findViewById(androidx.appcompat.R.id.search_plate);
            // The plate and submit area lose their backgrounds, leaving only the layout's own
            // styling around the field.
            v.setBackground(null);

            v = searchView.findViewById(androidx.appcompat.R.id.submit_area);
            v.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the field expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.explore_search_hint));

        final EditText finalQueryText = queryText;
        // Passed to config.search on every query change, apparently to colour the matched text.
        final int colorPrimary = getResources().getColor(R.color.explore_search_highlight);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Records which list is showing, so typeface and list swaps happen only when the query
            // goes from empty to non-empty or back. Typing "a" then "ab" switches to bold and the
            // result list once, then only searches again.
            boolean filtering = false;

            @Override
            public boolean onQueryTextSubmit(String query) {
                ExploreAnalyticsUtils.logSearchSubmit(DisSearchActivity.this, query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored on every change, including to empty, so reportSearch and the close button
                // see the latest text.
                searchText = newText;

                if (TextUtils.isEmpty(newText)) {
                    emptyText.setVisibility(View.GONE);
                    if (filtering) {
                        filtering = false;
                        if (finalQueryText != null) {
                            finalQueryText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }

                        // Clearing the query returns to the group list and normal typeface, but
                        // the old results stay in listAdapter.
                        showResults(true);
                    }
                } else {
                    if (!filtering) {
                        filtering = true;
                        if (finalQueryText != null) {
                            finalQueryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        }

                        showResults(false);
                    }
                    if (config != null && listAdapter != null) {
                        // Searched on every keystroke, with no debounce. A null or empty result
                        // shows emptyText, and updateResults keeps the previous rows when given
                        // null.
                        List<SearchResultVo> results = config.search(
                                colorPrimary, newText);
                        if (results != null && results.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        listAdapter.updateResults(results, newText);
                    }
                }
                return false;
            }
        });

        // This replaces the SearchView's own close-button listener. The query is copied first
        // because setIconified(true) can clear the text, and the listener then sets searchText to
        // empty before the log call.
        View closeBtn = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String reportData = searchText;
                    searchView.setIconified(true);
                    ExploreAnalyticsUtils.logSearchLeave(DisSearchActivity.this, reportData);
                }
            });
        }
    }

    /**
     * The status bar colour is set first, then the search field and lists. The screen starts on
     * the group list whatever the starting query is; loadData's replay switches it later.
     */
    private void initUi() {
        Tools.setStatusBarColor(this, R.color.explore_search_status_bar, false, false);
        setupSearchView();
        setupRecyclerViews();

        showResults(true);

        backButton.setOnClickListener(this);
    }

    /**
     * An empty or null query is never logged.
     */
    private void reportSearch() {
        if (!TextUtils.isEmpty(searchText)) {
            ExploreAnalyticsUtils.logSearchLeave(this, searchText);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden list keeps its layout space and the two lists
     * overlap in place.
     */
    private void showResults(boolean showGroups) {
        if (showGroups) {
            groupRecycler.setVisibility(View.VISIBLE);
            resultRecycler.setVisibility(View.INVISIBLE);
        } else {
            groupRecycler.setVisibility(View.INVISIBLE);
            resultRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with the language applied by ExploreManager. On any exception
            // the plain context is attached instead, so the activity still starts.
            super.attachBaseContext(ExploreManager.getInstance().applyLanguage(newBase));
        } catch (Exception e) {
            e.printStackTrace();
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.b) {
            exitSearch();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_dis_search);

        // With no intent there is no config to build, so the screen closes before any view lookup.
        if (getIntent() == null) {
            exitSearch();
            return;
        }

        // Unchecked casts; missing extras give null maps, which are passed on as they are.
        Map<Long, WorkoutData> workoutDataMap = (Map<Long, WorkoutData>) getIntent().getSerializableExtra("intent_workoutdata");
        Map<Long, WorkoutListData> workoutListDataMap = (Map<Long, WorkoutListData>) getIntent().getSerializableExtra("intent_workoutlistdata");
        searchText = getIntent().getStringExtra("intent_searchtext");

        loadConfig();
        if (config == null) {
            exitSearch();
            return;
        }

        // Logged only after config is confirmed, so screens that close at once don't count as
        // shown.
        ExploreAnalyticsUtils.logSearchShow(this);
        initViews();
        initUi();
        loadData(workoutDataMap, workoutListDataMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The back key is consumed (true) so the system doesn't finish the activity
                // itself; exitSearch decides how to close, possibly through config.
                exitSearch();
                return true;
            }

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it holds no reference to the activity; config is passed in. update replaces its
     * groups wholesale.
     */
    private static class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        List<SearchGroupVo> groups = new ArrayList<>();
        private DisSearchConfigAdapter config;

        public GroupAdapter(DisSearchConfigAdapter config) {
            super();
            this.config = config;
        }

        @Override
        public void onBindViewHolder(@NonNull GroupAdapter.GroupViewHolder holder, int position) {
            // A null group returns before binding, so the recycled holder keeps whatever it showed
            // before.
            SearchGroupVo result = groups.get(position);
            if (result == null) {
                return;
            }

            holder.titleView.setText(result.getTitle());

            // Holders are recycled, so old entries are cleared before this group's items are
            // added, even for a group without items. Only non-null items with itemVo.isLoaded() true are
            // added.
            holder.flowLayout.removeAllViews();
            if (result.getItems() == null) {
                return;
            }

            for (SearchItemConfigVo itemVo : result.getItems()) {
                if (config != null && itemVo != null && itemVo.isLoaded()) {
                    // Each entry view is built by config.createItemView with the holder's own
                    // context and the FlowLayout as parent.
                    holder.flowLayout.addView(config.createItemView(holder.itemView.getContext(), holder.flowLayout, itemVo));
                }
            }
        }

        @NonNull
        @Override
        public GroupAdapter.GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.b0, parent, false);
            return new GroupAdapter.GroupViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        /**
         * A null list leaves the current groups in place. Any non-null list, including an empty
         * one, replaces them and redraws everything.
         */
        public void update(List<SearchGroupVo> results) {
            if (results != null) {
                groups.clear();
                groups.addAll(results);
                notifyDataSetChanged();
            }
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            FlowLayout flowLayout;

            public GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.n0);

                flowLayout = itemView.findViewById(R.id.Y);
                // Entries align right when LanguagesUtils.getInstance().isRtl(...) is true, otherwise left.
                flowLayout.setGravity(LanguagesUtils.getInstance().isRtl(itemView.getContext()) ? Gravity.RIGHT : Gravity.LEFT);
            }
        }
    }

    /**
     * Keeps the query that produced the current rows, used only in click analytics.
     */
    private static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {

        private DisSearchConfigAdapter config;
        private String query = "";
        List<SearchResultVo> results = new ArrayList<>();

        public ListAdapter(DisSearchConfigAdapter config) {
            super();
            this.config = config;
        }

        @Override
        public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
            SearchResultVo result = results.get(position);
            if (result == null) {
                return;
            }

            holder.titleView.setText(result.text);
            // A new click listener is set on every bind, replacing the one from the holder's
            // previous row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is reported, then handed to config.onWorkoutClick for a WorkoutData or
                    // config.onWorkoutListClick for a WorkoutListData. Any other payload type only triggers the query
                    // report.
                    if (config != null && result != null) {
                        Object dataObj = result.data;
                        if (dataObj instanceof WorkoutData) {
                            WorkoutData data = (WorkoutData) dataObj;
                            if (data != null) {
                                ExploreAnalyticsUtils.logSearchWorkoutClick(v.getContext(), data.getId());
                                config.onWorkoutClick(v.getContext(), data);
                            }
                        } else if (dataObj instanceof WorkoutListData) {
                            WorkoutListData data = (WorkoutListData) dataObj;
                            if (data != null) {
                                ExploreAnalyticsUtils.logSearchWorkoutListClick(v.getContext(), data.id);
                                config.onWorkoutListClick(v.getContext(), data);
                            }
                        }

                        // The query log is skipped when query is empty; query starts as "" and is
                        // refreshed by updateResults.
                        if (!query.isEmpty()) {
                            ExploreAnalyticsUtils.logSearchResultClick(v.getContext(), query, result.text.toString());
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.c0, parent, false);
            return new ListViewHolder(view);
        }

        /**
         * The query is stored even when results is null, so clicks on the old rows are then
         * reported with the new query.
         */
        public void updateResults(List<SearchResultVo> results, String query) {
            if (results != null) {
                this.results.clear();
                this.results.addAll(results);
                notifyDataSetChanged();
            }

            this.query = query;
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class ListViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public ListViewHolder(@NonNull View itemView) {
                super(itemView);

                // Uses the same id as the group row's title, but inflated from the result row
                // layout.
                titleView = itemView.findViewById(R.id.n0);
            }
        }
    }
}
