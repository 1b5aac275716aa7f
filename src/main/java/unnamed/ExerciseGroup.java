package unnamed;

import java.util.ArrayList;

/**
 * A group of the exercise catalogue: a title and its rows (sub-groups), each row holding the ids
 * of its exercises.
 */
public class ExerciseGroup {
    public String title;
    public ArrayList<ExerciseGroup> items = new ArrayList<>();
    public int[] ids = new int[0];
}
