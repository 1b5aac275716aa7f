/*
 * Shows details for one action: it reads action and workout data from the launching Intent and, if
 * action data exists, passes both to a new InfoVideoFragment in the container.
 */
package com.cylalor.workouthelper.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zaldadex.workout.commonutils.ui.setTransparentStatusBar
import com.cylalor.workouthelper.R
import com.cylalor.workouthelper.vo.ActionListVo
import com.cylalor.workouthelper.vo.WorkoutVo

class ActionInfoActivity : AppCompatActivity() {
    private var actionData: ActionListVo? = null
    private var workoutData: WorkoutVo? = null
    private lateinit var infoFragment: InfoVideoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wh_activity_action_info)
        initData()
    }

    /**
     * Called from initData only when action data is present.
     */
    open fun createInfoFragment() = InfoVideoFragment()

    fun initData() {
        setTransparentStatusBar(this)
        // If the extra is absent, this gives null.
        actionData = intent.getSerializableExtra("action_data") as ActionListVo?
        workoutData = intent.getSerializableExtra("workout_data") as WorkoutVo?
        actionData?.let {
            infoFragment = createInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("action_data", actionData)
            bundle.putSerializable("workout_data", workoutData)
            infoFragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.wh_info_container, infoFragment).commit()
        }
    }
}
