/*
 * Collects usage points in shared preferences and, once they reach a threshold, shows a dialog
 * asking the user to rate the app in the store. Callers add points with addPoints and call
 * showDialog on the singleton. Both methods first reload the stored points, threshold and
 * never-show flag, so the preferences, not the fields, hold the state between calls. Rating or
 * declining sets the never-show flag permanently, while the neutral answer only resets the points.
 * Any close of the dialog resets the points to zero and saves.
 */
package de.mellatec.android.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import de.mellatec.android.pro.R;
import de.mellatec.android.util.Utils;

/**
 * class for showing a dialog to rate the app
 */
public class RatingPrompt {

    private static RatingPrompt instance;
    private int pointsCount;
    private int pointsThreshold;
    private boolean shouldNotShowAlert;
    /**
     * Kept in memory only and never saved. It stops a second dialog from stacking while one is
     * open in this process.
     */
    private boolean dialogShowing;
    private final String tag = getClass().getSimpleName();

    private void loadState(final Context context) {

        SharedPreferences prefs = Utils.getDefaultPreferences(context);
        // Defaults for a fresh install are no points, a threshold of 40, and the dialog allowed.
        pointsCount = prefs.getInt("currentPoints", 0);
        pointsThreshold = prefs.getInt("pointsThreshold", 40);
        shouldNotShowAlert = prefs.getBoolean("shouldNotShowAlert", false);
    }

    public void saveState(final Context context) {

        if (context == null) {
            return;
        }

        SharedPreferences prefs = Utils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentPoints", pointsCount);
        editor.putInt("pointsThreshold", pointsThreshold);
        editor.putBoolean("shouldNotShowAlert", shouldNotShowAlert);
        editor.apply();
    }

    public void showDialog(final Context context) {

        loadState(context);
        // Example: 35 stored points plus addPoints(context, 5) makes 40, which meets the default
        // threshold of 40. The next call then shows the dialog, unless it is already showing or
        // has been turned off.
        if (!dialogShowing && pointsCount >= pointsThreshold && !shouldNotShowAlert) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Mellatec_Blue_AlertDialog);

            String appName = context.getString(R.string.app_name_mellatec);
            String storeName = context.getString(R.string.appStoreName);
            String message = context.getString(R.string.appStoreFeedbackMessage, appName, storeName);
            String buttonText = context.getString(R.string.appStoreFeedbackPositive);
            builder.setMessage(message)
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            shouldNotShowAlert = true;
                            dialog.cancel();
                            // The store is tried through the deep link first. If no activity
                            // handles it, the web link is opened instead.
                            try {
                                context.startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        context.getString(
                                                                R.string.appstore_deeplink, "com.example.app")
                                                )
                                        )
                                );

                            } catch (ActivityNotFoundException e) {

                                context.startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        context.getString(
                                                                R.string.appstore_weblink, "com.example.app")
                                                )
                                        )
                                );
                            }

                            dialogShowing = false;
                            saveState(context);
                        }
                    }
                    )
                    .setNeutralButton(R.string.appStoreFeedbackNeutral,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // The neutral answer only resets the points, so at the default
                                    // threshold the dialog returns after another 40 points.
                                    pointsCount = 0;
                                    dialog.cancel();
                                    dialogShowing = false;
                                    saveState(context);
                                }
                            }
                    )
                    .setNegativeButton(R.string.appStoreFeedbackNegative,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // The negative answer stops the dialog for good, because
                                    // showDialog checks this flag.
                                    shouldNotShowAlert = true;
                                    dialog.cancel();
                                    dialogShowing = false;
                                    saveState(context);
                                }
                            }
                    );

            AlertDialog alertDialog = builder.create();
            // Runs whenever the dialog closes, including after each button's cancel, so the points
            // end at zero in every case.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    pointsCount = 0;
                    dialogShowing = false;
                    saveState(context);
                }
            });
            try {
                alertDialog.show();
                // Set only after show succeeds. If the window token is invalid, the exception is
                // swallowed and the flag stays false, so a later call can try again.
                dialogShowing = true;
            } catch (WindowManager.BadTokenException e) {
                // window token may be null
            }
        }
    }

    public void addPoints(final Context context, final int points) {

        // Reloads first so the points add to the stored total rather than to a stale field value.
        loadState(context);
        pointsCount += points;
        Log.d("AG", "current "+ pointsCount + "  threshold " + pointsThreshold + " should show " + !shouldNotShowAlert);
        saveState(context);
    }

    public static RatingPrompt getInstance() {

        if (instance == null) {
            instance = new RatingPrompt();
        }

        return instance;
    }
}
