package velrato.android.features.progress

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.presentation.widget.bmi.BmiWidget
import velrato.android.testing.idle
import velrato.android.testing.texts

@RunWith(RobolectricTestRunner::class)
class BmiWidgetTest {

    @Test
    fun showsTheUsersBmiAndTheGaugesZoneEdges() {
        VelratoAppBase.getInstance().sharedPreferences.edit().putFloat(UserDetails.KEY_HEIGHT, 175f).putFloat(UserDetails.KEY_WEIGHT, 70f).apply()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { BmiWidget(Modifier, UserDetails(), BmiInteractor()) }
        idle()
        assertEquals(listOf("BMI", "22.9", "15.0", "18.5", "25.0", "30.0", "35.0", "40.0"), controller.get().texts())
        controller.pause().stop().destroy()
    }
}
