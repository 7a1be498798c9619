package app.ads;

import android.content.DialogInterface;

public final class DialogCancelListener implements android.content.DialogInterface.OnCancelListener
{
	public final DialogHandler dialogHandler;

	public DialogCancelListener(DialogHandler dialogHandler) {
		this.dialogHandler = dialogHandler;
	}

	/**
	 * Forwards every cancel of the dialog to the one handler, ignoring dialogInterface.
	 */
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		this.dialogHandler.handleCancel();
	}
}
