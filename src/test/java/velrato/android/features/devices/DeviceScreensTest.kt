/*
 * Opens the device settings activity and shows its scanner dialog to prove both can be built and
 * shown. Each gets its members set by its MembersInjector, the dialog is shown through the
 * activity's fragment manager, and after idling it must be added. The controller is then driven to
 * destroy so the activity does not outlive the test.
 */
package velrato.android.features.devices

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.view.NeoHealthOnyxSettingsActivity_MembersInjector
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog_MembersInjector
import velrato.android.launcher.idleScreens

@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {

    @Test
    fun opensTheOnyxSettingsWithItsScannerDialog() {
        val controller = Robolectric.buildActivity(NeoHealthOnyxSettingsActivity::class.java).setup()
        val activity = controller.get()
        // Members are injected after setup, so onCreate has already run without them; only what
        // the test does afterwards relies on them.
        NeoHealthOnyxSettingsActivity_MembersInjector().injectMembers(activity)
        val scanner = OnyxSeDeviceScannerDialog()
        OnyxSeDeviceScannerDialog_MembersInjector().injectMembers(scanner)

        scanner.show(activity.supportFragmentManager, "scanner")
        // show() commits its fragment transaction asynchronously, so isAdded only becomes true
        // after the looper is idled.
        idleScreens()

        assertTrue(scanner.isAdded)
        controller.pause().stop().destroy()
    }
}
