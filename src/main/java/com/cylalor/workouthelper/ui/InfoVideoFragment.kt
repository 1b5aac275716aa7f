/*
 * Shows one action of a workout: the exercise's name and description, plus an animation made by
 * showing its frame images one after another. onCreateView reads both serialized arguments, looks
 * the exercise up in the workout's map by the action's id, and fills the texts and the frame list.
 * onStart starts the nextFrame loop on the main looper and onStop removes it, so frames change
 * only while the fragment is started.
 */
package com.cylalor.workouthelper.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cylalor.thirtydaylib.utils.ActionFileUtils
import com.cylalor.workouthelper.R
import com.cylalor.workouthelper.vo.ActionListVo
import com.cylalor.workouthelper.vo.WorkoutVo

/**
 * The info of one action of a workout (arguments `action_data` and `workout_data`): the
 * exercise's name and description, and its frames shown in turn, `speed` ms each.
 */
class InfoVideoFragment : Fragment() {

    private val handler = Handler(Looper.getMainLooper())
    private var frames = listOf<String>()
    private var frameIndex = 0
    private var interval = 1000L
    private lateinit var frameView: ImageView

    private val nextFrame = object : Runnable {
        override fun run() {
            if (frames.isNotEmpty()) {
                // frameIndex % frames.size wraps the loop. With 4 frames, indexes 0,1,2,3,4,5 show
                // frames 0,1,2,3,0,1.
                frameView.setImageBitmap(ActionFileUtils.loadBitmap(requireContext(), frames[frameIndex % frames.size]))
                frameIndex++
                handler.postDelayed(this, interval)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.wh_fragment_info_video, container, false)
        frameView = root.findViewById(R.id.wh_info_frame)!!
        val action = requireArguments().getSerializable("action_data") as ActionListVo
        val workout = requireArguments().getSerializable("workout_data") as WorkoutVo
        // A null map, or an id not in it, gives a null exercise. The texts then get null and no
        // frames load, so nextFrame does nothing on its first run and does not repost.
        val exercise = workout.exerciseVoMap?.get(action.actionId)
        ActionFileUtils.setText(root.findViewById(R.id.wh_info_name), exercise?.exerciseName)
        ActionFileUtils.setText(root.findViewById(R.id.wh_info_description), exercise?.introduction)
        if (exercise != null) {
            frames = ActionFileUtils.getFramePaths(requireContext(), exercise.imagePath)
            // A speed of 0 or less keeps the 1000 ms default interval.
            if (exercise.speed > 0) interval = exercise.speed.toLong()
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        // frameIndex keeps its value across stop and start, so the animation resumes at the frame
        // where it stopped.
        handler.post(nextFrame)
    }

    override fun onStop() {
        // Without this, the loop would keep reposting itself while the fragment is stopped.
        handler.removeCallbacks(nextFrame)
        super.onStop()
    }
}
