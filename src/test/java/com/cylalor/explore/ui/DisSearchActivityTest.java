/*
 * Robolectric tests for DisSearchActivity, opened through the same intent that
 * SearchConfigAdapter.open starts. Before any query it shows groups of tag chips; typing switches
 * to a results list with the match highlighted, or to an empty view when nothing matches. Clicking
 * a chip opens ActionPreviewActivity, and clicking a result opens ExerciseListActivity. The
 * highlight helper is also tested on its own.
 */
package com.cylalor.explore.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.R;
import com.cylalor.thirtydaylib.activity.ActionPreviewActivity;
import com.cylalor.thirtydaylib.activity.ExerciseListActivity;
import com.zj.lib.guidetips.ExerciseVo;

import evvarel.flatstomach.absworkout.fatburning.explore.SearchConfigAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisSearchActivityTest {

    /**
     * The activity is built from the intent that open actually started, so its extras are exactly
     * what the app sends.
     */
    private DisSearchActivity openSearch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchConfigAdapter.open(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DisSearchActivity.class, intent).setup().get();
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out; without the forced
     * 1080x1920 pass, findViewHolderForAdapterPosition would return null here.
     */
    private static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheGroupsThenTheHighlightedMatchesAndOpensTheChosenOne() {
        DisSearchActivity activity = openSearch();
        RecyclerView groups = activity.findViewById(R.id.Z);
        RecyclerView results = activity.findViewById(R.id.d0);
        assertEquals(View.VISIBLE, groups.getVisibility());
        // There are two groups; the first, "Abs", holds five chips, each a ViewGroup wrapping a
        // TextView, with "Crunches" as the third.
        assertEquals(2, groups.getAdapter().getItemCount());
        View abs = row(groups, 0);
        assertEquals("Abs", ((TextView) abs.findViewById(R.id.n0)).getText().toString());
        ViewGroup tags = abs.findViewById(R.id.Y);
        assertEquals(5, tags.getChildCount());
        assertEquals("Abs", ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Crunches", ((TextView) ((ViewGroup) tags.getChildAt(2)).getChildAt(0)).getText().toString());

        // Clicking the Crunches chip starts the preview, and the first exercise in action_list has
        // id 2.
        tags.getChildAt(2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((ArrayList<ExerciseVo>) preview.getSerializableExtra("action_list")).get(0).exerciseId);

        SearchView searchView = activity.findViewById(R.id.i0);
        // The uppercase query still matches two items, so matching ignores case; the groups become
        // INVISIBLE rather than GONE.
        searchView.setQuery("CRUNCH", false);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.INVISIBLE, groups.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        TextView bicycle = (TextView) row(results, 1);
        assertEquals("Bicycle crunches", bicycle.getText().toString());
        Spanned text = (Spanned) bicycle.getText();
        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // In "Bicycle crunches" the match starts after the 8 characters of "Bicycle " and spans
        // the 6 letters of "crunch", ending at 14.
        assertEquals(8, text.getSpanStart(color));
        assertEquals(14, text.getSpanEnd(color));

        // A query with no matches shows the empty view f0.
        searchView.setQuery("zzz", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.f0).getVisibility());

        searchView.setQuery("abs", false);
        assertEquals(View.GONE, activity.findViewById(R.id.f0).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        // Clicking the single "abs" result opens the exercise list at page 0; the -1 default
        // proves the extra was really set.
        row(results, 0).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra(ExerciseListActivity.PAGE_NAME_KEY, -1));

        // Button b finishes the activity.
        activity.findViewById(R.id.b).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highlightMarksTheFirstMatchIgnoringCaseAndLeavesANonMatchPlain() {
        SearchConfigAdapter config = new SearchConfigAdapter(openSearch());
        // "RUN" is matched case-insensitively at the first "run" (index 8, after "Morning "),
        // ending at 11, and the later occurrence at 13 is not the one checked.
        Spanned run = config.highlightMatch("RUN", "Morning run, run", 0xFFE91E63);
        StyleSpan bold = run.getSpans(0, run.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(8, run.getSpanStart(bold));
        assertEquals(11, run.getSpanEnd(bold));
        // The colour span covers the same 8–11 range as the bold span and uses the colour passed
        // in.
        assertEquals(0xFFE91E63, run.getSpans(8, 11, ForegroundColorSpan.class)[0].getForegroundColor());

        // When nothing matches, the text comes back unchanged and carries no spans of any kind.
        Spanned none = config.highlightMatch("swim", "Morning run", 0xFFE91E63);
        assertEquals("Morning run", none.toString());
        assertEquals(0, none.getSpans(0, none.length(), Object.class).length);
    }
}
