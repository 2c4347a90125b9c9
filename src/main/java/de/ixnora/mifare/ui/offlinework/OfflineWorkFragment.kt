/*
 * Shows the offline download screen: showState maps each state from the presenter onto the views,
 * and the buttons send taps back to the presenter. A non-null downloadProgress switches the screen
 * into transfer mode: the cancel button, progress bar and animation show, and the download button
 * hides. Null switches it back to idle. transferAnimation lives across showState calls, so the
 * animation is tied to one transfer rather than to one update.
 */
package de.ixnora.mifare.ui.offlinework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.snackbar.Snackbar
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenOfflineWorkBinding
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.extensions.showSnackbarResWithDuration
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.offline.state.OfflineWorkState
import de.ixnora.mifare.ui.viewbinding.controllerBinding

class OfflineWorkFragment : BaseMvpController<OfflineWorkView, OfflineWorkPresenter>(Bundle()), OfflineWorkView {

    private val bindingHolder by controllerBinding(ScreenOfflineWorkBinding::class.java)

    /**
     * Non-null only while the transfer layout shows. It is created and started once when a
     * transfer begins, so repeated progress updates don't restart the animation.
     */
    private var transferAnimation: AnimatedVectorDrawableCompat? = null

    override fun createPresenter(): OfflineWorkPresenter = OfflineWorkPresenter()

    override fun createView(): OfflineWorkView = this

    override fun showState(state: OfflineWorkState) {
        val binding = bindingHolder.binding
        binding.hintImage.setImageResource(state.stateIcon)
        binding.hintTop.setText(state.topStatusLabel)
        binding.hintBottom.setText(state.downloadStatusLabel)
        binding.downloadUpdates.setText(state.updateActionLabel)

        val downloadProgress = state.downloadProgress

        // The presenter sends null when idle, after a reset or error, or once every transfer has
        // downloaded.
        if (downloadProgress != null) {
            if (transferAnimation == null) {
                transferAnimation = AnimatedVectorDrawableCompat.create(
                    binding.root.context,
                    R.drawable.ic_transferring_data
                )
                binding.animaredpProgress.setImageDrawable(transferAnimation)
                transferAnimation?.start()
            }
            binding.downloadUpdates.visibility = View.GONE
            binding.cancel.visibility = View.VISIBLE
            binding.progress.visibility = View.VISIBLE
        } else {
            transferAnimation?.stop()
            transferAnimation = null
            binding.animaredpProgress.setVisible(true)
            binding.downloadUpdates.visibility = View.VISIBLE
            binding.cancel.visibility = View.GONE
            binding.progress.visibility = View.INVISIBLE
        }

        // Idle resets the bar to 0, so a new transfer never starts from the last value shown.
        binding.progress.progress = downloadProgress ?: 0
        binding.latestCheck.setVisible(state.lastDownloadDate != null)
        binding.latestCheckValue.text = state.formattedLastDownloadDate
        binding.transferringDataHint.setVisible(downloadProgress != null)
        // An exact 0 during a transfer shows the checking-status label instead of a percentage.
        // Any other value, null included, formats the transferring string with the value or 0.
        if (downloadProgress == null || downloadProgress != 0) {
            binding.transferringProgress.text = binding.root.resources.getString(
                R.string.offline_transferring_data,
                downloadProgress ?: 0
            )
        } else {
            binding.transferringProgress.setText(R.string.offline_checking_fw_status)
        }
        // Download stays disabled for the whole transfer, so a second tap can't start another
        // observation.
        binding.downloadUpdates.isEnabled = (downloadProgress == null)
    }

    override fun showNoInternetError() {
        bindingHolder.binding.root.showSnackbarResWithDuration(
            R.string.snackbar_no_internet_connection,
            Snackbar.LENGTH_SHORT
        )
    }

    override fun showError() {
        bindingHolder.binding.root.showSnackbarResWithDuration(R.string.snackbar_smth_went_wrong, Snackbar.LENGTH_SHORT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        binding.toolbar.setNavigationOnClickListener { presenter.popScreen() }
        // The button disables itself at once, so a double tap before the first state arrives can't
        // call observeTransfers twice. showState enables it again when progress returns to null.
        binding.downloadUpdates.setOnClickHandler {
            binding.toolbar.setNavigationOnClickListener { presenter.popScreen() }
            binding.downloadUpdates.isEnabled = false
            presenter.observeTransfers()
        }
        // The cancel button only shows during a transfer, as set in showState.
        binding.cancel.setOnClickHandler {
            presenter.cancelTransfer()
        }

        return binding.root
    }

}
