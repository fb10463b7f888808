package com.tickaroo.rubik.ui.write

/** A confirmation that the user answers before an action runs. */
interface IDialogDescriptor {
    val title: String?
    val message: String?
    val okButtonTitle: String?
    val cancelButtonTitle: String?
}
