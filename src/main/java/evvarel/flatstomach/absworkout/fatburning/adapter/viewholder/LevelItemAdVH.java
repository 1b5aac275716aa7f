/*
 * Holds a row view for a level list whose only job is to give an ad slot: it looks up the ad
 * container once at construction, so a binder can reach it through adContainer.
 */
package evvarel.flatstomach.absworkout.fatburning.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.R;

public class LevelItemAdVH extends RecyclerView.ViewHolder {

    public FrameLayout adContainer;

    public LevelItemAdVH(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.item_day_exercise_ads_container);
    }
}
