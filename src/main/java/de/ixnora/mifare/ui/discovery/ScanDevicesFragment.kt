/*
 * Shows a list of scanned devices with per-device update status and routes every user action to a
 * ScannerPresenter. onCreateView inflates the binding and wires the toolbar menu, the search view,
 * the list adapter and the banner buttons. The presenter then pushes DiscoveryState through
 * showState, filter info through showScanStatus, and the options popup through setScanActive.
 * showState hands the device list to the adapter, which draws each row through updateScannedItem,
 * and it derives the banners and the empty-state text from that same list. Two rotation animators
 * are kept as fields across showState calls and are ended in onDestroyView.
 */
package de.ixnora.mifare.ui.discovery

import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenScanDevicesBinding
import de.ixnora.mifare.databinding.ViewScannedDeviceListItemBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.BindingAdapter
import de.ixnora.mifare.ui.extensions.RecyclerViewHelper
import de.ixnora.mifare.ui.extensions.createBindingAdapter
import de.ixnora.mifare.ui.extensions.createRotationAnimator
import de.ixnora.mifare.ui.extensions.findMenuItem
import de.ixnora.mifare.ui.extensions.highlightMatches
import de.ixnora.mifare.ui.extensions.setCompoundDrawablesWithIntrinsic
import de.ixnora.mifare.ui.extensions.setMenuItemClickListener
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import de.ixnora.mifare.ui.discovery.state.DiscoveryState
import de.ixnora.mifare.ui.discovery.state.ScannedDeviceWrapper
import de.ixnora.mifare.ui.discovery.state.UpdateState

/**
 * Acts as its own DiscoveryView, because createView returns this, so the presenter's callbacks
 * land on the override methods in this class.
 */
class ScanDevicesFragment :
    BaseMvpController<DiscoveryView, ScannerPresenter>(null),
    DiscoveryView {

    /**
     * Holds the screen binding inflated in onCreateView; every other method reaches the views
     * through bindingHolder.binding, so those methods depend on onCreateView having run first.
     */
    private val bindingHolder by controllerBinding<ScreenScanDevicesBinding>()

    /**
     * Assigned only in onCreateView; because it is lateinit, a showState call before that throws
     * UninitializedPropertyAccessException instead of silently dropping the list.
     */
    private lateinit var adapter: BindingAdapter<ScannedDeviceWrapper, ViewScannedDeviceListItemBinding>
    /**
     * Spins the sync icon while the state is Updating; it is created lazily in showState and ended
     * and cleared in onDestroyView, so a new view starts a new one.
     */
    private var updateAnimator: ObjectAnimator? = null
    /**
     * Rotates the scanning icon from view creation until onDestroyView; showState only hides or
     * shows the icon and never stops this animator.
     */
    private var scanningAnimator: ObjectAnimator? = null

    /**
     * Set in onCreateView; updateScannedItem reads its query for highlighting, and handleBack
     * reads its iconified state.
     */
    lateinit var searchView: SearchView
    /**
     * Refers to the switch in the most recent popup from setScanActive, and each call replaces it;
     * the popup's scanningText label clicks through it.
     */
    private var scanningSwitch: Switch? = null

    override fun createPresenter() = ScannerPresenter()

    override fun createView() = this

    /**
     * The setup order matters: the menu is inflated before any of its items or action views are
     * looked up, and searchView is assigned before the adapter exists, because binding a row reads
     * searchView.query.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        with(binding.toolbar) {
            inflateMenu(R.menu.scan_devices_menu)

            // Both lookups use !!, so the update_queue_sync menu item must have an action view
            // that contains update_queue_sync_container. The item is shown only while the state is
            // Updating (see showState).
            val syncContainer = menu.findItem(R.id.update_queue_sync).actionView!!
                .findViewById<View>(R.id.update_queue_sync_container)!!
            syncContainer.setOnClickHandler { presenter.openAddDeviceScreen() }

            menu.findItem(R.id.filter).setOnMenuItemClickListener { onFilterMenuClick(it) }

            // The more_menu item only notifies the presenter here; nothing in this controller
            // opens a screen directly from this click.
            setMenuItemClickListener(R.id.more_menu) { presenter.subscribeScanActiveView() }
            val item = binding.toolbar.findMenuItem(R.id.action_search)
            // The menu must provide action_search with a SearchView action view, because a null
            // here fails the non-null cast and throws.
            searchView = item?.getActionView() as SearchView

            // Saving is off for both the SearchView and its inner text field, so view-state
            // restoration does not refill the query; the presenter receives the text only through
            // setSearchText.
            searchView.isSaveEnabled = false
            val searchText = searchView.findViewById<TextView>(R.id.search_src_text)!!
            searchText.isSaveEnabled = false

            // Focus changes pause or resume the presenter's inactivity handling for as long as the
            // search field is focused.
            searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
                onSearchFocusChange(view, hasFocus)
            }
            // The search text reaches the presenter only on submit, because onQueryTextChange
            // returns false and forwards nothing, so typing alone does not change the list.
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A null query is ignored, but the submit is still reported as handled by
                    // returning true.
                    if (query != null) {
                        presenter.setSearchText(query)
                    }
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }
            })
        }
        with(binding.screenScanDevicesViewBleDevices) {
            // The animator starts as soon as the view exists, and the reference is kept so
            // onDestroyView can end it.
            scanningAnimator = bleScanningDevicesIcon.createRotationAnimator().also(ObjectAnimator::start)
            RecyclerViewHelper(bleDevices, R.id.device_list_restore_id).addDividers()

            // The arguments are, in order: a per-row binding factory that does not attach to the
            // parent, the diff callback used by submitList, the bind function updateScannedItem,
            // and a lambda that reads each item's serialNumber.long2.
            adapter = bleDevices.createBindingAdapter(
                { parent -> ViewScannedDeviceListItemBinding.inflate(inflater, parent, false) },
                ScannedDeviceWrapper.DIFF_CALLBACK,
                ::updateScannedItem,
                { it.serialNumber.long2 },
            )
            (bleDevices.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

            // In the update banner the refresh button calls stopActiveScan, while in the
            // failed-devices banner the refresh action calls resumeScan.
            blePermissionError.setOnClickHandler { presenter.showBluetoothPermissionsDialog() }
            scannedDevicesBatchUpdateRefresh.setOnClickHandler { presenter.stopActiveScan() }
            scannedDevicesBatchRefreshAction.setOnClickHandler { presenter.resumeScan() }
        }
        return binding.root
    }

    /**
     * Calling end() stops each animator, and the fields are nulled, so the check in showState
     * creates a new animator bound to the new view's icon.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        updateAnimator?.end()
        updateAnimator = null
        scanningAnimator?.end()
        scanningAnimator = null
    }

    /**
     * The list is submitted before anything else for every state. The sync menu item is visible
     * only for Updating, so its action view is shown only while the state is Updating.
     */
    override fun showState(scanState: DiscoveryState) {
        with(bindingHolder.binding) {
            with(screenScanDevicesViewBleDevices) {
                adapter.submitList(scanState.devices)
                val item = toolbar.menu.findItem(R.id.update_queue_sync)
                item.isVisible = (scanState is DiscoveryState.Updating)
                when (scanState) {
                    is DiscoveryState.Discovering -> {
                        blePermissionError.visibility = View.GONE
                        bleScanningDevicesHint.visibility = View.VISIBLE
                        bleScanningDevicesHint.text = getStringResource(R.string.scan_devices_scanning)
                        bleScanningDevicesIcon.visibility =
                            if (scanState.scanActive) View.VISIBLE else View.GONE

                        updateEmptyState(scanState.devices)
                        updateBatchUpdateBanner(scanState.devices)
                        updateBatchRefreshBanner(scanState.devices)
                    }
                    is DiscoveryState.Updating -> {
                        blePermissionError.visibility = View.GONE
                        bleScanningDevicesHint.visibility = View.VISIBLE
                        bleScanningDevicesHint.text = getStringResource(R.string.scan_devices_updating)
                        bleScanningDevicesIcon.visibility = View.GONE
                        bleFoundDevices.visibility = View.GONE

                        // A new animator is created only when none exists or the old one has
                        // stopped, so repeated Updating states do not stack several rotations on
                        // the same icon.
                        if (updateAnimator == null || updateAnimator?.isRunning == false) {
                            val iconContainer = item.actionView!!.findViewById<View>(R.id.update_queue_sync_icon)!!
                            updateAnimator = iconContainer.createRotationAnimator().also(ObjectAnimator::start)
                        }

                        // The problem icon inside the sync action view follows actionRequired on
                        // every Updating state, so it also hides again when actionRequired becomes
                        // false.
                        val problemIcon = item.actionView!!.findViewById<View>(R.id.update_queue_problem_icon)!!
                        problemIcon.setVisible(scanState.actionRequired)
                    }
                    is DiscoveryState.PermissionError -> {
                        blePermissionError.visibility = View.VISIBLE
                        bleScanningDevicesHint.visibility = View.GONE
                        bleScanningDevicesIcon.visibility = View.GONE
                        bleFoundDevices.visibility = View.GONE

                        updateEmptyState(scanState.devices)
                    }
                }
            }
        }
    }

    /**
     * Returning true marks the menu click as consumed.
     */
    private fun onFilterMenuClick(item: MenuItem): Boolean {
        presenter.showFilterDialog()
        return true
    }

    /**
     * Jumps to the first row so that the results after a search start at the top of the list.
     */
    override fun showSearching() {
        bindingHolder.binding.screenScanDevicesViewBleDevices.bleDevices.scrollToPosition(0)
    }

    /**
     * The three close controls lead to different presenter calls: the dBm chip calls
     * refreshScanState, the filter container calls resetScanState, and removeFilter calls
     * resetAndResubscribe. The RSSI chip shows only when rssi is non-null.
     */
    override fun showScanStatus(filterVisible: Boolean, outdatedVisible: Boolean, rssi: Int?) {
        val binding = bindingHolder.binding.screenScanDevicesViewBleDevices
        binding.filterContainer.setVisible(filterVisible)
        binding.filterRssi.setVisible(rssi != null)
        binding.filterOutdated.setVisible(outdatedVisible)

        binding.dbmFilterText.text = binding.root.resources.getString(R.string.filter_dbm_value, rssi)
        binding.dbmFilterClose.setOnClickHandler { presenter.refreshScanState() }
        binding.filterClose.setOnClickHandler { presenter.resetScanState() }
        binding.removeFilter.setOnClickHandler { presenter.resetAndResubscribe() }
    }

    /**
     * Each call inflates and shows a new popup without a parent view, so PopupWindow's
     * WRAP_CONTENT size applies. The switch is set to checked before its listener is attached, so
     * the initial value does not trigger pauseScan.
     */
    override fun setScanActive(active: Boolean) {
        val rootView = bindingHolder.binding.root
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = LayoutInflater.from(rootView.context).inflate(R.layout.switch_scanning, null)
        val toggle = popupWindow.contentView.findViewById<Switch>(R.id.scanningSwitch)!!
        toggle.isChecked = active
        toggle.setOnCheckedChangeListener { button, checked -> onScanningSwitchChanged(button, checked) }
        scanningSwitch = toggle
        // Each navigation entry dismisses the popup before calling the presenter, so the popup
        // does not stay open over the next screen.
        popupWindow.contentView.findViewById<View>(R.id.information)!!.setOnClickHandler {
            popupWindow.dismiss()
            presenter.openHelpScreen()
        }
        popupWindow.contentView.findViewById<View>(R.id.mockData)!!.setVisible(false)
        popupWindow.contentView.findViewById<View>(R.id.mockData)!!.setOnClickHandler {
            popupWindow.dismiss()
            presenter.sendMockData()
        }
        popupWindow.contentView.findViewById<View>(R.id.history)!!.setOnClickHandler {
            popupWindow.dismiss()
            presenter.openSettingsScreen()
        }
        val export = popupWindow.contentView.findViewById<View>(R.id.exportLogs)!!
        export.setVisible(false)
        export.setOnClickHandler { presenter.shareLog() }

        // Tapping the label clicks the switch, which toggles it and fires the same change listener
        // as touching the switch directly.
        popupWindow.contentView.findViewById<View>(R.id.scanningText)!!.setOnClickHandler {
            scanningSwitch?.performClick()
        }

        popupWindow.contentView.findViewById<View>(R.id.offlineWork)!!.setOnClickHandler {
            popupWindow.dismiss()
            presenter.openLogScreen()
        }

        // Being outside-touchable and focusable lets outside taps and the back key close the
        // popup. The transparent background gives the window a background drawable without drawing
        // over the inflated layout.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // The popup is anchored below the toolbar with no offset, and END gravity aligns it to the
        // toolbar's end edge.
        popupWindow.showAsDropDown(
            bindingHolder.binding.toolbar,
            0,
            0,
            Gravity.END or Gravity.TOP
        )
    }

    /**
     * Puts the query back into the search field with submit false, so onQueryTextSubmit does not
     * fire and the presenter is not called again.
     */
    override fun showError(query: String) {
        val binding = bindingHolder.binding
        searchView.setQuery(query, false)
    }

    /**
     * When the search field is expanded, back clears it and collapses it, and returns true to
     * consume the event. The explicit setSearchText("") is needed because setQuery with submit
     * false does not reach the presenter.
     */
    override fun handleBack() = if (!searchView.isIconified) {
        searchView.setQuery("", false)
        presenter.setSearchText("")
        searchView.isIconified = true
        true
    } else {
        super.handleBack()
    }

    /**
     * Every toggle, whether on or off, calls pauseScan.
     */
    private fun onScanningSwitchChanged(button: CompoundButton, checked: Boolean) {
        presenter.pauseScan()
    }

    /**
     * Gaining focus passes true and losing focus passes false, so inactivity handling stays paused
     * only while the user is in the search field.
     */
    private fun onSearchFocusChange(view: View, hasFocus: Boolean) {
        presenter.setInactivityPaused(hasFocus)
    }

    /**
     * Runs from the refresh button, which is made clickable only on rows in the Failed state.
     */
    private fun onItemRefreshClick(item: ScannedDeviceWrapper, view: View) {
        presenter.connectDevice(item)
    }

    /**
     * Counts the rows in the Failed state. For example, 2 failed out of 5 shows the banner and
     * divider with a title formatted with 2; 0 failed hides both.
     */
    private fun updateBatchRefreshBanner(devices: List<ScannedDeviceWrapper>) {
        val binding = bindingHolder.binding.screenScanDevicesViewBleDevices
        val failedDevices = devices.count { it.stateValue is UpdateState.Failed }
        if (failedDevices == 0) {
            binding.scannedDevicesBatchRefreshContainer.visibility = View.GONE
            binding.refreshDivider.visibility = View.GONE
        } else {
            binding.scannedDevicesBatchRefreshContainer.visibility = View.VISIBLE
            binding.scannedDevicesBatchRefreshTitle.text = binding.root.context
                .getString(R.string.scan_devices_batch_refresh_title, failedDevices)
            binding.refreshDivider.visibility = View.VISIBLE
        }
    }

    /**
     * Chooses between three cases. First, a non-empty list in which every device is Available and
     * none has an availableVersion shows the "nothing" text with a refresh button. Second, any
     * updatable device shows the pending count without the button. Otherwise the banner is hidden.
     * For example, 3 devices that are all Available with no availableVersion hit the first case,
     * but if one is Idle the banner is hidden.
     */
    private fun updateBatchUpdateBanner(devices: List<ScannedDeviceWrapper>) {
        val binding = bindingHolder.binding.screenScanDevicesViewBleDevices

        val allUnknown = devices.all { it.stateValue is UpdateState.Available }
        val updatableDevices = devices.count {
            (it.stateValue as? UpdateState.Available)?.availableVersion != null
        }
        // The isNotEmpty check is needed because all() returns true for an empty list, which would
        // otherwise show the "nothing" banner when no devices are present.
        if (updatableDevices == 0 && allUnknown && devices.isNotEmpty()) {
            binding.scannedDevicesBatchUpdateContainer.visibility = View.VISIBLE
            binding.scannedDevicesBatchUpdateTitle.text = getStringResource(R.string.scan_devices_batch_update_nothing)
            binding.scannedDevicesBatchUpdateRefresh.visibility = View.VISIBLE
        } else if (updatableDevices > 0) {
            binding.scannedDevicesBatchUpdateContainer.visibility = View.VISIBLE
            binding.scannedDevicesBatchUpdateTitle.text = binding.root.context
                .getString(R.string.scan_devices_batch_update_pending, updatableDevices)
            binding.scannedDevicesBatchUpdateRefresh.visibility = View.GONE
        } else {
            binding.scannedDevicesBatchUpdateContainer.visibility = View.GONE
        }
    }

    /**
     * An empty list shows the image and the hint; any other size shows only the found count.
     */
    private fun updateEmptyState(devices: List<ScannedDeviceWrapper>) {
        val binding = bindingHolder.binding.screenScanDevicesViewBleDevices
        if (devices.isEmpty()) {
            binding.noDevicesImage.visibility = View.VISIBLE
            binding.bleFoundDevices.visibility = View.GONE
            binding.bleScanningDevicesHint.visibility = View.VISIBLE
        } else {
            binding.noDevicesImage.visibility = View.GONE
            binding.bleFoundDevices.visibility = View.VISIBLE
            binding.bleScanningDevicesHint.visibility = View.GONE
            // devices.size is passed twice: once to choose the plural form, and once as the format
            // argument. For example, 1 device selects the singular form.
            binding.bleFoundDevices.text = binding.root.resources.getQuantityString(
                R.plurals.scan_devices_device_found_count,
                devices.size,
                devices.size
            )
        }
    }

    /**
     * Runs each time the adapter binds a row. Rows are reused for other items, so every property
     * that one state branch changes has to be set again by the branch that applies next. The
     * search query is read fresh on every bind for highlighting.
     */
    private fun updateScannedItem(item: ScannedDeviceWrapper, binding: ViewScannedDeviceListItemBinding) {
        with(binding.root) {
            val searchText = searchView.query.toString()
            setOnClickHandler { presenter.onDeviceClicked(item) }
            binding.signal.text = "${item.signalValue}dbM"
            binding.signalImage.setImageResource(item.signalIcon)
            binding.deviceType.setImageResource(item.deviceTypeIcon)
            binding.deviceTitle.text = highlightMatches(
                item.displayName,
                searchText,
                ContextCompat.getColor(context, R.color.colorAccentBlue)
            )
            // These are reset before the state switch, because only the Failed paths swap the
            // in-range icon for the notice, and a reused row must not keep that swap.
            binding.deviceInRange.setVisible(true)
            binding.deviceInRange.setImageResource(item.inRangeIcon)
            binding.deviceNotice.setVisible(false)
            // An UNKNOWN battery passes 0 instead of an icon, so a reused row does not keep
            // another device's battery drawable.
            if (item.battery != BatteryState.UNKNOWN) {
                binding.deviceSubtitle.setCompoundDrawablesWithIntrinsic(item.battery.icon)
            } else {
                binding.deviceSubtitle.setCompoundDrawablesWithIntrinsic(0)
            }
            when (item.stateValue) {
                is UpdateState.Idle, is UpdateState.Checking -> {
                    binding.deviceType.alpha = 0.5f
                    binding.deviceType.background = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.circle_grey, null
                    )
                    binding.deviceTitle.alpha = ALPHA_HALF
                    binding.deviceSubtitle.visibility = View.GONE
                    binding.deviceStatus.text = if (item.stateValue is UpdateState.Idle) {
                        getStringResource(R.string.scan_devices_scanned)
                    } else {
                        getStringResource(R.string.scan_devices_fetching)
                    }
                    binding.deviceStatus.setTextColor(
                        ResourcesCompat.getColor(
                            resources, R.color.textColorPrimary, null
                        )
                    )
                    val scanningAnimation = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_scanning_animated)
                    binding.deviceNextAction.setImageDrawable(scanningAnimation)
                    scanningAnimation?.start()
                    binding.deviceNextAction.isClickable = false
                }
                is UpdateState.Available -> {
                    binding.deviceType.alpha = ALPHA_OPAQUE
                    binding.deviceTitle.alpha = ALPHA_OPAQUE
                    binding.deviceSubtitle.text = item.stateValue.version
                    binding.deviceSubtitle.visibility = View.VISIBLE
                    if (item.stateValue.availableVersion != null) {
                        binding.deviceType.background = ResourcesCompat.getDrawable(
                            context.resources, R.drawable.circle_red, null
                        )
                        binding.deviceStatus.text = getStringResource(R.string.scan_devices_outdated)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentRed, null
                            )
                        )
                    } else {
                        binding.deviceType.background = ResourcesCompat.getDrawable(
                            context.resources, R.drawable.circle_green, null
                        )
                        binding.deviceStatus.text = getStringResource(R.string.scan_devices_uptodate)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentGreen, null
                            )
                        )
                    }
                    binding.deviceNextAction.setImageResource(R.drawable.ic_chevron_right)
                    binding.deviceNextAction.isClickable = false
                }
                is UpdateState.Updating -> {
                    binding.deviceSubtitle.text = item.stateValue.version
                    binding.deviceSubtitle.visibility = View.VISIBLE
                    binding.deviceType.background = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.circle_grey, null
                    )
                    binding.deviceNextAction.setImageResource(R.drawable.ic_chevron_right)
                    binding.deviceNextAction.isClickable = false
                    if (item.stateValue.actionRequired) {
                        binding.deviceType.alpha = ALPHA_HALF
                        binding.deviceTitle.alpha = ALPHA_HALF
                        binding.deviceStatus.text =
                            getStringResource(R.string.scan_devices_updating_action_required)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentRed, null
                            )
                        )
                    } else if (item.stateValue.succeeded) {
                        binding.deviceType.alpha = ALPHA_OPAQUE
                        binding.deviceTitle.alpha = ALPHA_OPAQUE
                        binding.deviceStatus.text = getStringResource(R.string.scan_devices_updating_success)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentGreen, null
                            )
                        )
                        binding.deviceType.background = ResourcesCompat.getDrawable(
                            context.resources, R.drawable.circle_green, null
                        )
                    } else if (item.stateValue.failed) {
                        binding.deviceType.alpha = ALPHA_OPAQUE
                        binding.deviceTitle.alpha = ALPHA_OPAQUE
                        binding.deviceStatus.text = getStringResource(R.string.scan_devices_updating_failed)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentRed, null
                            )
                        )
                        binding.deviceInRange.setVisible(false)
                        binding.deviceNotice.setVisible(true)
                    } else if (item.stateValue.provisioningRequired) {
                        binding.deviceType.alpha = ALPHA_OPAQUE
                        binding.deviceTitle.alpha = ALPHA_OPAQUE
                        binding.deviceType.background = ResourcesCompat.getDrawable(
                            context.resources, R.drawable.circle_red, null
                        )
                        binding.deviceStatus.text = getStringResource(R.string.scan_devices_provisioning_needed)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentRed, null
                            )
                        )
                    } else {
                        binding.deviceType.alpha = ALPHA_HALF
                        binding.deviceTitle.alpha = ALPHA_HALF
                        binding.deviceStatus.text = getStringResource(R.string.scan_devices_updating)
                        binding.deviceStatus.setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.colorAccentGrey, null
                            )
                        )
                    }
                }
                is UpdateState.Failed -> {
                    binding.deviceType.alpha = ALPHA_OPAQUE
                    binding.deviceType.background = ResourcesCompat.getDrawable(
                        context.resources, R.drawable.circle_grey, null
                    )
                    binding.deviceTitle.alpha = ALPHA_OPAQUE
                    binding.deviceSubtitle.visibility = View.GONE
                    binding.deviceStatus.text = getStringResource(R.string.scan_devices_fail_no_info)
                    binding.deviceStatus.setTextColor(
                        ResourcesCompat.getColor(
                            resources, R.color.textColorPrimary, null
                        )
                    )
                    binding.deviceInRange.setVisible(false)
                    binding.deviceNotice.setVisible(true)
                    binding.deviceNextAction.setImageResource(R.drawable.ic_refresh)
                    binding.deviceNextAction.setOnClickListener { onItemRefreshClick(item, it) }
                    binding.deviceNextAction.isClickable = true
                }
            }
        }
    }

    /**
     * These are the alpha values for opaque and dimmed icons and titles in list rows.
     */
    companion object {
        private const val ALPHA_OPAQUE = 1.0f
        private const val ALPHA_HALF = 0.5f
    }
}
