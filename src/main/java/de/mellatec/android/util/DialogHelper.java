package de.mellatec.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds alert dialogs, remembering the last one built and whether one is on screen.
 */
public class DialogHelper {

	private static boolean dialogShowing = false;
	private static Dialog currentDialog;

	/**
	 * Creates and shows a dialog
	 *
	 * @param yes
	 *            String positive-options-button-string
	 * @param no
	 *            String negative-options-button-string
	 * @param title
	 *            String dialog title
	 * @param message
	 *            String dialog message
	 * @param context
	 *            Context for dialog
	 * @param yesListener
	 *            DialogInterface.OnClickListener callback for positive option
	 * @param noListener
	 *            DialogInterface.OnClickListener callback for negative option
	 * @return Dialog the created dialog
	 */

	@SuppressWarnings("deprecation")
	public static Dialog createDialog(final String yes, final String no, final String title, final String message,
			final Context context, final DialogInterface.OnClickListener yesListener,
			final DialogInterface.OnClickListener noListener) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		dialogBuilder.setMessage(message).setCancelable(false);

		// Added only when both text and listener are given.
		if (null != yes && null != yesListener) {
			dialogBuilder.setPositiveButton(yes, yesListener);
		}
		if (null != no) {
			// Without a listener the button just cancels the dialog.
			dialogBuilder.setNegativeButton(no, noListener != null ? noListener : new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
		}
		if (null != title) {
			dialogBuilder.setTitle(title);
		}

		// Replaced on every call, even when the new dialog stays hidden.
		setCurrentDialog(dialogBuilder.create());

		getCurrentDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				dialogShowing = false;
			}
		});
		// Only one dialog is shown at a time; while one is up, the new one is returned unshown.
		if (!dialogShowing) {
			getCurrentDialog().show();
			dialogShowing = true;
		}

		return getCurrentDialog();

	}

	/**
	 * Creates and shows a dialog by using specified android string references
	 *
	 * @param yes
	 *            int positive-options-button-string reference
	 * @param no
	 *            int negative-options-button-string reference
	 * @param message
	 *            String dialog message
	 * @param title
	 *            int dialog title reference
	 * @param context
	 *            Context for dialog
	 * @param yesnoListener
	 *            DialogInterface.OnClickListener callback for options
	 * @return Dialog the created dialog
	 */
	public static Dialog createDialogFromResources(final int yes, final int no, final String message, final int title,
			final Context context, final DialogInterface.OnClickListener yesnoListener) {

		// Each id must exist, since getString throws otherwise. One listener serves both buttons
		// and must tell them apart by its button argument.
		return DialogHelper.createDialog(context.getString(yes), context.getString(no), context.getString(title), message, context,
				yesnoListener, yesnoListener);
	}

	public static Dialog getCurrentDialog() {
		return currentDialog;
	}

	public static void setCurrentDialog(final Dialog currentDialog) {
		DialogHelper.currentDialog = currentDialog;
	}

}
