/*
 * Shows a dialog for setting, editing or deleting the price alarm of the product passed in through
 * newInstance. A price field and a PriceSeekBar share the threshold field. Edits, the done key and
 * focus loss parse the text into the threshold and move the bar, while dragging the bar rewrites
 * the text. watcherEnabled keeps those programmatic rewrites from being parsed again. OK copies
 * the threshold into the product, sends it to the server, and notifies the host activity if it
 * implements PriceAlarmListener.
 */
package de.mellatec.android.pricealarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.mobileapi.MobileApiRequestManager;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.NumberFormatHelper;
import de.mellatec.android.util.Utils;

public class PriceAlarmDialog extends DialogFragment {

    /**
     * Stays null when the host activity does not implement PriceAlarmListener; both call sites
     * check for null first.
     */
    protected PriceAlarmListener listener;

    PriceSeekBar seekBar;
    Product product;
    private EditText priceEditText;
    private String currencySuffix;
    /**
     * Turned off by updateEditText while it writes the field, so the TextWatcher ignores that
     * change.
     */
    private boolean watcherEnabled = true;
    /**
     * Current alarm price. Text parsing clamps it to the range from 0 to bestPrice, and both the
     * bar and the text follow it.
     */
    private float threshold;
    private TextView labelView;
    private TextView percentageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (PriceAlarmListener) activity;
        } catch (ClassCastException ignore) {
            // activity cannot handle listener, that's okay
        }
    }

    private static PriceAlarmDialog newInstanceWithArguments(Bundle args) {
        PriceAlarmDialog fragment = new PriceAlarmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static PriceAlarmDialog newInstance(Product product) {

        Bundle args = new Bundle();
        // The key must match the one onCreate reads, or onCreate throws for a missing product.
        args.putParcelable("ProductActivity.Product", product);
        return PriceAlarmDialog.newInstanceWithArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the fragment across configuration changes, so the product field survives a
        // rotation.
        setRetainInstance(true);
        Bundle args = getArguments();
        // Fails at once when the fragment was created without newInstance, since onCreateDialog
        // dereferences product.
        if (args == null) {
            throw new IllegalStateException("missing arguments");
        }
        product = args.getParcelable("ProductActivity.Product");
        if (product == null) {
            throw new IllegalStateException("no product");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Mellatec_Blue_AlertDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (product.isRegisteredForPriceAlarm) {
            builder.setTitle(R.string.pricealarm_edit_actionitem);
        } else {
            builder.setTitle(R.string.pricealarm_set_actionitem);
        }

        View view = inflater.inflate(R.layout.price_alarm_dialog_layout, null);
        labelView = (TextView) view.findViewById(R.id.priceAlarmLabel);
        labelView.setText(R.string.priceAlarmAt);
        percentageView = (TextView) view.findViewById(R.id.percentageTextView);
        // bestPrice is refreshed here, before the default threshold and the bar's maximum are
        // derived from it.
        product.bestPrice = Utils.getProductMinPrice(getActivity(), product, false);
        priceEditText = (EditText) view.findViewById(R.id.priceAlarmEditText);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(priceEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // Parses on every edit but does not rewrite the text, so typing is not interrupted.
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcherEnabled) {
                    updateThresholdFromText(priceEditText, false);
                }
            }
        });

        priceEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean done = actionId == EditorInfo.IME_ACTION_DONE;
                // Any key event, such as Enter on a hardware keyboard, is treated like the done
                // action and consumed.
                if (done || (event != null)) {

                    updateThresholdFromText(v, false);
                    return true;
                }
                return false;
            }
        });

        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateThresholdFromText((TextView) v, false);
                }
            }
        });

        currencySuffix = " " + getActivity().getString(R.string.EUR);

        // A new alarm starts at 90% of the best price: bestPrice 200 gives 180. PriceSeekBar
        // scales by 100, so the bar gets a maximum of 20000 ticks and a progress of 18000.
        threshold = product.isRegisteredForPriceAlarm
                ? product.priceThreshold
                : product.bestPrice * 0.9f;
        seekBar = (PriceSeekBar) view.findViewById(R.id.seekBar);
        seekBar.setMaxFloat(product.bestPrice);
        seekBar.setProgressFloat(threshold);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Recomputed from the bar for drags and programmatic moves alike, so a parsed
                // 149.994 becomes 14999 ticks and then 149.99.
                threshold = PriceAlarmDialog.this.seekBar.progressToFloat(progress);
                // Only drags rewrite the field; a move caused by parsing the text must not
                // overwrite what is being typed.
                if (fromUser) {
                    updateEditText();
                }
                showPercentage(threshold);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        builder.setView(view);

        builder.setPositiveButton(R.string.okButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Returns without saving or dismissing when the Play Services check fails, only
                // for a MellatecActivity.
                if (getActivity() instanceof MellatecActivity) {
                    if (!Utils.checkPlayServices(getActivity())) {
                        return;
                    }
                }
                // The watcher has parsed every edit, so the field is only normalised before saving.
                // Parsing its whole-unit text again would drop the cents of a dragged threshold.
                updateEditText();
                saveThreshold();

                if (listener != null) {
                    listener.onPriceAlarmChanged(product);
                }

                // Built after saveThreshold, so it reports the new threshold and the percentage
                // computed for it.
                String label = String.format("%d-%s %f %s, noch %d Prozent",
                        product.product_id, product.getFullName(), product.priceThreshold, currencySuffix, product.getPercentForPriceAlarm(product.priceThreshold));
                AnalyticsTracker.getInstance().sendEvent(getActivity(), "Preisalarm", "Gesetzt", label, null);
                dismiss();
            }
        });

        if (product.isRegisteredForPriceAlarm) {
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String label = String.format("%d-%s %f %s, noch %d Prozent",
                            product.product_id, product.getFullName(), product.priceThreshold, currencySuffix, product.getPercentForPriceAlarm(product.priceThreshold));
                    // Sends a price trend request instead of deleting the alert when price trends
                    // are enabled; see updateAlarmOnServer.
                    updateAlarmOnServer();
                    AnalyticsTracker.getInstance().sendEvent(getActivity(), "Preisalarm", "Entfernt", label, null);
                    if (listener != null) {
                        listener.onPriceAlarmChanged(product);
                    }
                }
            });
        }

        builder.setNegativeButton(R.string.cancelButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Fills the field from the initial threshold, after currencySuffix and threshold have been
        // set, with the watcher off for this write.
        updateEditText();
        return alertDialog;
    }

    private void updateThresholdFromText(TextView v, boolean updateEditText) {
        String textValue = v.getText().toString();
        // Empty or unparsable text leaves the previous threshold in place, but the percentage and
        // the bar are still refreshed below.
        if (!TextUtils.isEmpty(textValue)) {
            try {
                // Strips the currency suffix and accepts a comma as the decimal mark, so "149,99"
                // followed by the suffix parses to 149.99.
                threshold = Float.parseFloat(textValue.replace(currencySuffix, "").replace(',', '.').trim());
                if (threshold < 0.0f) {
                    threshold = 0.0f;
                }
                // Clamped to the bar's range: with bestPrice 120, an entered 149.99 becomes 120,
                // and -5 becomes 0.
                if (threshold >= product.bestPrice) {
                    threshold = product.bestPrice;
                }
            } catch (Exception ignored) {
            }
        }
        if (updateEditText) {
            updateEditText();
        }
        showPercentage(threshold);

        // Moving the bar fires onProgressChanged with fromUser false, which rounds the threshold
        // to whole cents without touching the text.
        seekBar.setProgressFloat(threshold);
    }

    protected void showPercentage(float threshold) {
        // Returns without doing anything if called before onCreateDialog has found the percentage
        // view.
        if (product == null || percentageView == null) {
            return;
        }
        String text = getString(R.string.priceAlarmPercentageArg, product.getPercentForPriceAlarm(threshold));
        percentageView.setText(text);
    }

    protected void updateEditText() {
        watcherEnabled = false;
        // The cast truncates the cents: a threshold of 179.99 is shown as 179 plus the suffix,
        // while threshold itself keeps 179.99 because the watcher is off.
        priceEditText.setText(NumberFormatHelper.formatInteger((int) threshold) + currencySuffix);
        watcherEnabled = true;
    }

    /**
     * Chooses between a price trend request and deleting the alert, depending on the price trend
     * setting.
     */
    protected void updateAlarmOnServer() {

        if (Utils.isPriceTrendEnabled(getActivity())) {
            MobileApiRequestManager.getInstance().createPriceTrend(getActivity(), product);
        } else {
            MobileApiRequestManager.getInstance().deleteAlert(getActivity().getApplicationContext(), product, true);
        }
    }

    protected void saveThreshold() {
        // The product's fields are set before the request is made, so the request receives a
        // product that already carries the new threshold and the registration flag.
        product.priceThreshold = threshold;
        product.isRegisteredForPriceAlarm = true;
        MobileApiRequestManager.getInstance().createPriceAlarm(getActivity(), product, true);
    }
}
