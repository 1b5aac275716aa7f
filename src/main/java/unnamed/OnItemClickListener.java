package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zaldadex.workout.commonutils.ui.ClickExtensionsKt;

/** A list item click that passes on to onItemClicked only when the row was not tapped just before. */
public abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickExtensionsKt.canTrigger(view)) {
            onItemClicked(parent, view, position, id);
        }
    }
}
