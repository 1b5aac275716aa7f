/*
 * Shows a scrolling list of tip titles from TipsTextUtils, limited to however many the stored
 * "tips_card_type" value unlocks, with alternating row colours and a footer line. init reads the
 * caller's comepage extra, fills tipNames, then builds the footer and adapter. Both a row tap and
 * the toolbar home button start TipsActivity with that comepage and finish this screen.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.ui.adapter.CommonAdapter;
import com.cylalor.thirtydaylib.ui.adapter.ViewHolder;
import com.cylalor.thirtydaylib.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.utils.TipsTextUtils;

public class TipsListActivity extends BaseActivity {
    private ListView listView;
    private CommonAdapter adapter;
    private List<String> tipNames = new ArrayList<>();
    /**
     * Set by loadTips when the stored count is negative, meaning every tip is listed; init reads
     * it afterwards to pick the footer text, so loadTips must run before the footer is built.
     */
    private boolean showLastTip = false;
    private int comePage;


    @Override
    public String getPageName() {
        return "TipsList页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tips_list;
    }

    @Override
    public void findViews() {
        listView = (ListView) findViewById(R.id.tips_list);
    }

    @Override
    public void init() {
        useDefaultStatusBar = false;
        // Defaults to 1 when the launching intent carries no comepage extra; the value is passed
        // on unchanged to TipsActivity.
        comePage = getIntent().getIntExtra("comepage", 1);
        loadTips();
        // footer text below the list
        View view = LayoutInflater.from(this).inflate(R.layout.butt_item_tips_list_footer, null);
        TextView tipsSubtitle = (TextView) view.findViewById(R.id.tips_last_body);
        String subtitle = showLastTip ? getResources().getString(R.string.tips_last) : getResources().getString(R.string.tips_always);
        tipsSubtitle.setText(subtitle + " " + new String(Character.toChars(0x1F609)));
        // The footer is added as non-selectable, so taps on it do not trigger the item click
        // listener below.
        listView.addFooterView(view, null, false);
        setupAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TipsListActivity.this, TipsActivity.class);
                intent.putExtra("comepage", comePage);
                // With no header view, position equals the tip's index in the array, so
                // TipsActivity can open that same tip.
                intent.putExtra("itemtype", position);
                startActivity(intent);
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.tips_bg));
        }
    }

    private void loadTips() {
        // The stored value is the last tip index to show, inclusive: a value of 2 lists array[0]
        // to array[2], three tips, while any negative value lists the whole array.
        int viewTipCardCount = SpUtil.getInt(this, "tips_card_type", 0);
        String[] array = TipsTextUtils.getTips(this);
        if (viewTipCardCount < 0) {
            viewTipCardCount = array.length - 1;
            showLastTip = true;
        }
        for (int i = 0; i <= viewTipCardCount; i++) {
            tipNames.add(array[i]);
        }
    }


    private void setupAdapter() {
        adapter = new CommonAdapter<String>(this, tipNames, R.layout.butt_item_tips_list) {
            @Override
            public void convert(ViewHolder holder, String name, int position) {
                TextView name_tv = (TextView) holder.getView(R.id.tips_name_tv);
                LinearLayout ll_bg = (LinearLayout) holder.getView(R.id.ll_bg);
                // Odd positions get the full tips_bg colour and even positions tips_bg_80, so the
                // first row uses tips_bg_80.
                if (position % 2 == 1) {
                    ll_bg.setBackgroundColor(getResources().getColor(R.color.tips_bg));
                } else {
                    ll_bg.setBackgroundColor(getResources().getColor(R.color.tips_bg_80));
                }
                // Rows are numbered from 1, so position 0 shows "1 / " followed by the first tip
                // name.
                name_tv.setText((position + 1) + " / " + tipNames.get(position));
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void initToolbar() {
        if (toolbar != null) {
            getSupportActionBar().setTitle("Tips List");
            toolbar.setNavigationIcon(R.drawable.td_btn_back_w);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(TipsListActivity.this, TipsActivity.class);
                intent.putExtra("comepage", comePage);
                // Unlike a row tap, no itemtype extra is sent here, so TipsActivity receives only
                // comepage.
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        // The event is still passed to the superclass after navigating, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

}
