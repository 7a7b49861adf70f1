package velrato.android.features.devices.presentation.widget.bleScanner

import androidx.fragment.app.DialogFragment

/** Looks for an Onyx SE scale nearby over Bluetooth LE. */
class OnyxSeDeviceScannerDialog : DialogFragment()
