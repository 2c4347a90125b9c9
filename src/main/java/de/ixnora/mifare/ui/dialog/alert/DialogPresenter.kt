package de.ixnora.mifare.ui.dialog.alert

import android.os.Bundle
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter

abstract class DialogPresenter<T : DialogView> : BaseScreenPresenter<T>() {

    fun setNegativeResult(bundle: Bundle = Bundle()) {
        sendResult(bundle)
    }

    fun setPositiveResult(bundle: Bundle = Bundle()) {
        sendResult(bundle)
    }

    /**
     * Calls router.c() before sending the positive result, while cancel() sends no result.
     */
    open fun confirm() {
        router.c()
        setPositiveResult()
    }

    open fun cancel() {
        router.c()
    }
}
