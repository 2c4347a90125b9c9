/*
 * Builds the action-required dialog: a standard alert dialog with an OK button, whose custom area
 * holds an extra layout with a notice text and a card image. newInstance stores the paired flag in
 * the arguments bundle. That flag picks between the paired and wake-up text and between the master
 * and maintenance card images.
 */
package de.ixnora.mifare.ui.devices.updateaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenUpdateActionRequiredBinding
import de.ixnora.mifare.databinding.ViewAlertDialogBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.fromResId
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import de.ixnora.mifare.ui.dialog.alert.SimpleDialogController

internal class UpdateActionRequiredScreen(args: Bundle) :
    SimpleDialogController(args) {

    /**
     * Read lazily from the arguments, and false when the key is absent, which gives the wake-up
     * variant.
     */
    private val paired by lazy {
        args.getBoolean(PAIRED_DEVICE_KEY)
    }

    private val localBindingHolder by controllerBinding(ScreenUpdateActionRequiredBinding::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout {
        val frameView = super.onCreateView(inflater, container)
        // The cast relies on the parent having inflated the alert dialog layout. The inner layout
        // is inflated afterwards and added into that layout's custom container.
        val binding = bindingHolder.binding as ViewAlertDialogBinding
        val innerBinding = localBindingHolder.inflate(inflater, container)
        binding.customViewContainer.addView(innerBinding.root)
        // Text and image both follow the same flag, so they always match.
        localBindingHolder.binding.apply {
            actionText.setText(
                if (paired)
                    R.string.update_action_required_notice_subtitle
                else
                    R.string.update_action_required_notice_subtitle_wake_up
            )
            actionCard.setImageResource(
                if (paired)
                    R.drawable.img_service_master_card
                else
                    R.drawable.img_service_maintenance_card
            )
        }
        // The parent's frame is returned, so the dialog chrome wraps the inner layout.
        return frameView
    }

    companion object {
        private const val PAIRED_DEVICE_KEY = "paired_device_key"

        fun newInstance(paired: Boolean): UpdateActionRequiredScreen {
            // The cast holds only if create returns the instance built in creator.
            return AlertDialogController.create(
                    positiveBtn = fromResId(R.string.ok_dialog_button),
                    creator = { args ->
                        args.putBoolean(PAIRED_DEVICE_KEY, paired)
                        UpdateActionRequiredScreen(args)
                    }
                ) as UpdateActionRequiredScreen
        }
    }
}
