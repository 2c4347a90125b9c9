/*
 * Presenter that keeps only the inherited confirm and cancel behavior and adds no logic.
 */
package de.ixnora.mifare.ui.dialog.alert

class EmptyDialogPresenter : DialogPresenter<DialogView>()
