/*
 * Shows the highlighted entry's y value in the marker's text view, formatted for the app's
 * language.
 */
package evvarel.flatstomach.absworkout.fatburning.views.weightchart;

import android.content.Context;
import android.widget.TextView;

import com.cylalor.thirtydaylib.utils.LanguageUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import evvarel.flatstomach.absworkout.fatburning.R;

/** Shows the highlighted weight, e.g. 70.5, over its point. */
public class LineMarkerView extends MarkerView {
    private final TextView markerText;

    public LineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Up to two decimals with trailing zeros dropped, using the decimal sign of the app's
        // locale: 70.50 shows 70.5, 70.0 shows 70, and under a comma locale 70.5 shows as 70,5.
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(LanguageUtils.getLocale(getContext())));
        markerText.setText(format.format(e.getY()));
        // The text is set first because MarkerView.refreshContent measures and lays the view out,
        // so the marker's size fits the new text.
        super.refreshContent(e, highlight);
    }
}
