package de.ixnora.mifare.ui.dialog.alert

import android.os.Bundle
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter

abstract class DialogPresenter<T : DialogView> : BaseScreenPresenter<T>() {

    fun setNegativeResult(bundle: Bundle = Bundle()) {
        setResult(bundle)
    }

    fun setPositiveResult(bundle: Bundle = Bundle()) {
        setResult(bundle)
    }

    /**
     * Calls router.handleBack() before sending the positive result, while cancel() sends no result.
     */
    open fun confirm() {
        router.handleBack()
        setPositiveResult()
    }

    open fun cancel() {
        router.handleBack()
    }
}
