/*
 * Shows the device update queue as a list with one row per device and passes user actions to
 * DevicesPresenter. The presenter pushes lists through showDevices, which submits them to a
 * diffing adapter and toggles the stop-all toolbar item. updateQueueItem then turns each row's
 * UpdateState into progress, status text, icon and visibility.
 */
package de.ixnora.mifare.ui.devices

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenUpdateQueueBinding
import de.ixnora.mifare.databinding.ViewUpdateQueueItemBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.BindingAdapter
import de.ixnora.mifare.ui.extensions.RecyclerViewHelper
import de.ixnora.mifare.ui.extensions.createBindingAdapter
import de.ixnora.mifare.ui.extensions.setMenuItemClickListener
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.devices.UpdateDeviceWrapper.UpdateState

class UpdateQueueScreen : BaseMvpController<DevicesView, DevicesPresenter>(null), DevicesView {
    /**
     * Created in onCreateView; because it is lateinit, a showDevices call before the view exists
     * throws.
     */
    private lateinit var adapter: BindingAdapter<UpdateDeviceWrapper, ViewUpdateQueueItemBinding>

    private val bindingHolder by controllerBinding(ScreenUpdateQueueBinding::class.java)

    override fun showDevices(items: List<UpdateDeviceWrapper>) {
        adapter.submitList(items)
        // The stop-all item is visible only while at least one row's state is not
        // isUpdatableState; an empty list hides it, since any returns false.
        bindingHolder.binding.toolbar.menu?.findItem(R.id.action_stop_all)?.setVisible(items.any {
            !it.state.isUpdatableState
        })
    }

    override fun createPresenter(): DevicesPresenter {
        return DevicesPresenter()
    }

    override fun createView(): DevicesView {
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): LinearLayout {
        val binding = bindingHolder.inflate(inflater, container)
        binding.toolbar.apply {
            setNavigationOnClickListener { this@UpdateQueueScreen.presenter.popScreen() }
            inflateMenu(R.menu.update_queue_menu)

            setMenuItemClickListener(R.id.action_stop_all) {
                this@UpdateQueueScreen.presenter.startUpdate()
            }
        }
        RecyclerViewHelper(
            binding.devices,
            R.id.device_list_restore_id
        )
            .addDividers()

        // The adapter inflates one row binding per view holder and fills each row through
        // updateQueueItem. The serial-number diff means a progress change rebinds the same row
        // instead of replacing it.
        adapter = binding.devices.createBindingAdapter(
            { parent ->
                ViewUpdateQueueItemBinding.inflate(inflater, parent, false)
            },
            UpdateDeviceWrapper.diffCallback,
            ::updateQueueItem
        )

        // A zero change duration turns off the item animator's cross-fade, so rows rebound on
        // every progress tick don't flicker.
        binding.devices.itemAnimator?.apply {
            changeDuration = 0L
        }

        return binding.root
    }

    /**
     * Rows are recycled, so the icon, action-required marker and background are reset to defaults
     * first, and each state branch then overrides only what differs. Without the reset, a row
     * reused from a Succeeded or Started item would keep its old icon or marker.
     */
    private fun updateQueueItem(item: UpdateDeviceWrapper, binding: ViewUpdateQueueItemBinding) {
        // Click handlers are set again on each bind so they capture the current item, not the one
        // the recycled row showed before.
        binding.root.setOnClickHandler {
            presenter.showItemDetails(item)
        }
        binding.title.text = item.serialNumber.decimal
        binding.icon.setImageResource(R.drawable.ic_update_stale)
        binding.updateItemActionRequired.setVisible(false)
        binding.cancelAction.setOnClickHandler {
            presenter.updateDevice(item.serialNumber)
        }
        binding.updateItemActionRequired.setOnClickHandler {
            presenter.showPairingDialog(item)
        }
        binding.updateItemBackground.setVisible(false)
        when (item.state) {
            UpdateState.Waiting -> {
                binding.apply {
                    progress.progress = 0
                    status.text = getStringResource(R.string.update_queue_item_waiting)
                    // Only Waiting and Started show the row background.
                    updateItemBackground.setVisible(true)
                }
            }
            UpdateState.Started -> {
                binding.apply {
                    progress.progress = 0
                    // Started is the only state that shows the action-required marker, whose click
                    // opens the pairing dialog.
                    updateItemActionRequired.setVisible(true)
                    updateItemBackground.setVisible(true)
                    status.text = getStringResource(R.string.update_queue_item_in_progress)
                }
            }
            is UpdateState.InProgress -> {
                // Only this branch uses a real progress value: InProgress(40) sets the bar to 40.
                // Every other state resets it to 0, so a recycled row shows no stale progress.
                binding.apply {
                    progress.progress = item.state.progress
                    status.text = getStringResource(R.string.update_queue_item_in_progress)
                }
            }
            is UpdateState.ProvisioningRequired -> {
                binding.apply {
                    progress.progress = 0
                    status.text =
                        getStringResource(R.string.update_queue_provisioning_required)
                }
            }
            UpdateState.Retry -> {
                binding.apply {
                    progress.progress = 0
                    status.text =
                        getStringResource(R.string.device_details_retry_action)
                }
            }
            UpdateState.Succeeded -> {
                binding.apply {
                    progress.progress = 0
                    icon.setImageResource(R.drawable.ic_update_success)
                    status.text = getStringResource(R.string.update_queue_item_succeeded)
                }
            }
            UpdateState.Failed -> {
                binding.apply {
                    progress.progress = 0
                    icon.setImageResource(R.drawable.ic_update_fail)
                    status.text = getStringResource(R.string.update_queue_item_failed)
                }
            }
        }
    }
}
