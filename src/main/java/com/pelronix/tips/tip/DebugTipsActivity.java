/*
 * A debug screen that switches TipsOperator's debug flag and fetches debug data for a period value
 * from 0 to 4. The period is kept in dataPeriod. init loads it from the
 * "pref_key_debug_tips_data_period" preference, the radio group changes it, and it is written back
 * only after a successful fetch. Each fetch runs on a new thread, and its result is shown in
 * statusText on the UI thread. init uses the views that initViews finds, so initViews must already
 * have run.
 */
package com.pelronix.tips.tip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.pelronix.tips.R;
import com.pelronix.tips.util.SharePrefUtil;

public class DebugTipsActivity extends BaseActivity {

    private Button fetchButton;
    private TextView statusText;
    private Switch debugSwitch;
    private RadioGroup periodGroup;

    /**
     * The default of 1 matches the preference default; values 0 to 4 correspond to radio buttons
     * D, E, F, G and H in that order.
     */
    private int dataPeriod = 1;


    private void fetchDebugData() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("正在获取中，请稍候...");
        // Each tap starts its own thread, so the request never blocks the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TipsNetRequest.requestDebugData(DebugTipsActivity.this, new OnDebugDataLoadListener() {
                    @Override
                    public void onResult(final boolean success, final String debugData) {
                        // statusText may only be changed on the UI thread, so the result is posted
                        // there whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    // This saves dataPeriod as it stands when the result arrives.
                                    // A failed fetch leaves the stored period untouched, so the
                                    // next launch restores the period of the last successful
                                    // fetch.
                                    SharePrefUtil.getInstance(DebugTipsActivity.this).putInt("pref_key_debug_tips_data_period", dataPeriod);
                                    statusText.setText("获取数据成功");
                                } else {
                                    statusText.setText("获取数据失败，信息：\n" + debugData);
                                }
                            }
                        });
                    }
                }, dataPeriod);
            }
        }).start();
    }

    public static void start2(Context context) {
        Intent intent = new Intent(context, DebugTipsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        fetchButton = (Button) findViewById(R.id.b);
        statusText = (TextView) findViewById(R.id.L);
        debugSwitch = (Switch) findViewById(R.id.I);
        periodGroup = (RadioGroup) findViewById(R.id.C);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a;
    }

    @Override
    public void init() {
        dataPeriod = SharePrefUtil.getInstance(DebugTipsActivity.this).getInt("pref_key_debug_tips_data_period", 1);
        // A stored value outside 0 to 4 checks no button, but dataPeriod still holds that value
        // and it is sent with the next fetch.
        if (dataPeriod == 0) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.D);
            radioButton.setChecked(true);
        } else if (dataPeriod == 1) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.E);
            radioButton.setChecked(true);
        } else if (dataPeriod == 2) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.F);
            radioButton.setChecked(true);
        } else if (dataPeriod == 3) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.G);
            radioButton.setChecked(true);
        } else if (dataPeriod == 4) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.H);
            radioButton.setChecked(true);
        }

        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchDebugData();
            }
        });
        // The switch state is set before its listener is attached, so this initial sync does not
        // call setDebugEnabled again.
        debugSwitch.setChecked(TipsOperator.getInstance().isDebugEnabled());
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                TipsOperator.getInstance().setDebugEnabled(DebugTipsActivity.this, isChecked);
            }
        });
        // This listener is attached after the restored button is checked, so restoring the
        // selection does not trigger it; a checked id outside D to H leaves dataPeriod unchanged.
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.D) {
                    dataPeriod = 0;
                } else if (id == R.id.E) {
                    dataPeriod = 1;
                } else if (id == R.id.F) {
                    dataPeriod = 2;
                } else if (id == R.id.G) {
                    dataPeriod = 3;
                } else if (id == R.id.H) {
                    dataPeriod = 4;
                }
            }
        });
    }

    @Override
    public void setupActionBar() {

    }

    @Override
    public String getPageName() {
        return "DebugTipsActivity";
    }

    /**
     * Receives the result of requestDebugData; on failure, the string is shown to the user after
     * the failure message.
     */
    public interface OnDebugDataLoadListener {
        void onResult(boolean success, String returnJson);
    }
}
