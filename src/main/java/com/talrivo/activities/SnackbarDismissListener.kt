/*
 * Ignores every click; PlusActivity passes it as a snackbar action listener.
 */
package com.talrivo.activities

import android.view.View

class SnackbarDismissListener : View.OnClickListener {
    override fun onClick(p0: View?) {}
}
