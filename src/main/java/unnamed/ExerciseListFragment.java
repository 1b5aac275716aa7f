/*
 * Lists the exercises of the catalogue group chosen by pageIndex, taken from AppDataManager's
 * groupIds and exercise map. A tap opens ActionPreviewActivity with the whole list and the tapped
 * position. Ids are read row by row in order and each is kept once; ids the catalogue lacks are
 * left out.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.activity.ActionPreviewActivity;
import com.cylalor.thirtydaylib.ui.adapter.CommonAdapter;
import com.cylalor.thirtydaylib.ui.adapter.ViewHolder;
import com.cylalor.thirtydaylib.utils.ActionFileUtils;
import com.zj.lib.guidetips.ExerciseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The exercises of one catalogue group, row by row, each once; a tap previews it among them.
 */
public class ExerciseListFragment extends Fragment {

    /**
     * Index into groupIds. onCreateView reads it once, so it must be set before the view is
     * created; it is 0 until then.
     */
    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.td_fragment_exercise_list, container, false);
        AppDataManager data = AppDataManager.getInstance(getContext());
        // Unique keys in insertion order: rows {3, 5} and {5, 9} give 3, 5, 9.
        LinkedHashMap<Integer, Object> selected = new LinkedHashMap<>();
        for (int[] ids : data.groupIds[pageIndex]) {
            for (int id : ids) {
                if (data.getExerciseMap().get(id) != null) {
                    selected.put(id, data.getExerciseMap().get(id));
                }
            }
        }
        final ArrayList<ExerciseVo> exercises = new ArrayList<>();
        for (Object exercise : selected.values()) {
            exercises.add((ExerciseVo) exercise);
        }
        ListView listView = root.findViewById(R.id.listview);
        // The progress bar shows while the list is empty, and also stays for a group with no known
        // exercises.
        listView.setEmptyView(root.findViewById(R.id.progressbar));
        listView.setAdapter(new CommonAdapter<ExerciseVo>(getContext(), exercises, R.layout.td_item_exercise_list_2) {
            @Override
            public void convert(ViewHolder holder, ExerciseVo item, int position) {
                ((TextView) holder.getView(R.id.tv_title)).setText(item.exerciseName);
                ((ImageView) holder.getView(R.id.iv_action_icon)).setImageBitmap(
                        ActionFileUtils.loadBitmap(context, item.imagePath + "/icon.png"));
            }
        });
        // This is the package's OnItemClickListener, so a tap passes on to onItemClicked only when
        // canTrigger allows it.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ActionPreviewActivity.class);
                intent.putExtra("pos", position);
                // The preview gets this same list and the row's position, so it can show the
                // tapped exercise among the others; the list travels as a Serializable extra.
                intent.putExtra("action_list", exercises);
                startActivity(intent);
            }
        });
        return root;
    }
}
