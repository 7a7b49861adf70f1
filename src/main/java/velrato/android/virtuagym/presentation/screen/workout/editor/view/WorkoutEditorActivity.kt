package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.base.BaseActivity

class WorkoutEditorActivity : BaseActivity() {

    companion object {
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        const val EXTRA_START_DATE = "extra_start_date"
        const val EXTRA_MESSAGE_RES_ID = "extra_message_res_id"
        const val EXTRA_SHOW_TIPS = "extra_show_tips"
        const val EXTRA_IS_AI_WORKOUT = "extra_is_ai_workout"
    }
}
