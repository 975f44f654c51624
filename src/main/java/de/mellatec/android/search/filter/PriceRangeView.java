/*
 * Lets the user pick a price range for a search query with a slider and two text fields, keeping
 * the query's selected minimum and maximum, the slider thumbs and two filter value ids in step.
 * The constructor stores its arguments and inflates the layout, wires the edit actions and
 * buttons, then bindFilter reads the bounds and builds the slider, and refreshPrices writes the
 * selection back to the text fields and filter values. Typed edits and slider moves both go
 * through the query fields and set priceChanged. OK with a change sends an analytics event and
 * notifies the listener, and any click dismisses the dialog when one is given.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.ui.RangeSeekBar;
import de.mellatec.android.util.NumberFormatHelper;

public class PriceRangeView extends RelativeLayout implements
		View.OnClickListener {

	private final String tag = getClass().getSimpleName();

	RangeSeekBar<Float> priceSlider;
	RelativeLayout sliderLayout;
	EditText startPriceEdit, endPriceEdit;

	/**
	 * Indexes into filterKey.values: bindFilter reads the bounds from these two entries and
	 * refreshPrices writes the selected minimum and maximum back into them.
	 */
	final int minIndex = 0, maxIndex = minIndex + 1;

	private LayoutInflater inflater;
	private DialogFragment dialog;

	SearchQuery query;
	FilterKey filterKey;

	float maxPrice;
	float minPrice;
	private String currencySuffix;

	/**
	 * Set by every typed edit and slider move; onClick only reports the range when this is true.
	 */
	private boolean priceChanged;

	private FilterChangeListener listener;
	/**
	 * When true, releasing the slider notifies the listener at once instead of waiting for OK.
	 */
	boolean notifyListener;

	public PriceRangeView(Context context, SearchQuery query,
			FilterKey filterKey, DialogFragment dialog,
			FilterChangeListener listener, boolean notifyListener) {
		super(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.query = query;
		this.filterKey = filterKey;
		this.dialog = dialog;
		this.listener = listener;
		this.notifyListener = notifyListener;
		// Runs last because bindFilter and refreshPrices read query, filterKey and the listener
		// fields set above.
		initViews();
	}

	private void initViews() {
		View view = inflater.inflate(R.layout.price_range_layout, null);

		sliderLayout = (RelativeLayout) view.findViewById(R.id.slider_layout);

		startPriceEdit = (EditText) view.findViewById(R.id.startPrice);
		endPriceEdit = (EditText) view.findViewById(R.id.endPrice);

		startPriceEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reacts to the IME Next action or to any key event, such as a hardware
						// Enter.
						if (actionId == EditorInfo.IME_ACTION_NEXT
								|| event != null) {
							// Starts from the current minimum, so empty or unparsable text keeps
							// the previous value.
							Float newMin = query.selectedMinPrice;

							String text = v.getText().toString();
							if (!TextUtils.isEmpty(text)) {
								try {
									// Removes the currency suffix that refreshPrices appends and
									// accepts a comma as decimal separator, so "1,5" parses as
									// 1.5.
									text = text.replace(currencySuffix, "")
											.replace(',', '.').trim();
									newMin = Float.parseFloat(text);
								} catch (Exception e) {
									Log.e(tag, "parse error", e);
								}
							}
							// Clamps to the slider bounds; with bounds 10 to 500, typing 5 gives
							// 10 and typing 900 gives 500.
							if (newMin < minPrice)
								newMin = minPrice;
							if (newMin > maxPrice)
								newMin = maxPrice;

							// Raises the maximum first when the new minimum passes it, so the
							// minimum never ends above the maximum.
							if (newMin > query.selectedMaxPrice)
								setMaxPrice(newMin);

							setMinPrice(newMin);
							// Rewrites both fields so they show the clamped, formatted values
							// rather than the raw input.
							refreshPrices();

							// Consumes key events; for the IME action it returns false so the
							// default action handling still runs.
							if (event != null) {
								return true;
							}
						}
						return false;
					}
				});

		endPriceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT || event != null) {
					Float newMax = query.selectedMaxPrice;

					String text = v.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						try {
							text = text.replace(currencySuffix, "")
									.replace(',', '.').trim();
							newMax = Float.parseFloat(text);
						} catch (Exception e) {
							Log.e(tag, "parse error", e);
						}
					}
					if (newMax < minPrice)
						newMax = minPrice;
					if (newMax > maxPrice)
						newMax = maxPrice;

					// Unlike the minimum field, the maximum is stored first and the minimum is
					// then lowered to it if needed.
					setMaxPrice(newMax);

					if (newMax < query.selectedMinPrice)
						setMinPrice(newMax);

					refreshPrices();

					if (event != null) {
						return true;
					}
				}

				return false;
			}

		});

		// Must be set before refreshPrices below builds the field texts; the edit listeners read
		// it only when they fire.
		currencySuffix = " " + getContext().getString(R.string.EUR);

		setupControls(view);

		addView(view);

		bindFilter(query, filterKey);
		refreshPrices();
	}

	/**
	 * Keeps the query, the changed flag and the slider thumb together in one step.
	 */
	private void setMaxPrice(Float newMax) {
		query.selectedMaxPrice = newMax;
		priceChanged = true;
		priceSlider.setSelectedMaxValue(newMax);
	}

	private void setMinPrice(Float newMin) {
		query.selectedMinPrice = newMin;
		priceChanged = true;
		priceSlider.setSelectedMinValue(newMin);
	}

	private void setupControls(View parent) {
		View btnOK = parent.findViewById(R.id.ok_btn);
		View btnCancel = parent.findViewById(R.id.cancel_btn);
		if (btnOK != null)
			btnOK.setOnClickListener(this);
		if (btnCancel != null)
			btnCancel.setOnClickListener(this);
	}

	/**
	 * Rebinding creates a fresh slider and replaces the previous one in sliderLayout.
	 */
	public void bindFilter(SearchQuery query, FilterKey filterKey) {
		this.query = query;
		this.filterKey = filterKey;

		// Bounds are parsed from the names of the first two filter values.
		minPrice = Float.parseFloat(filterKey.values.get(0).name);
		maxPrice = Float.parseFloat(this.filterKey.values.get(1).name);

		// A maximum of zero is taken as no selection yet, so the full bound range is selected.
		if (query.selectedMaxPrice == 0) {
			query.selectedMinPrice = minPrice;
			query.selectedMaxPrice = maxPrice;
		}

		priceSlider = new RangeSeekBar<Float>(minPrice, maxPrice, getContext());
		priceSlider.setFocusable(false);
		priceSlider.setNotifyWhileDragging(true);
		priceSlider
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Float minValue, Float maxValue) {
						onPriceRangeChanged(bar, minValue, maxValue);
					}

					public void onPriceRangeChanged(RangeSeekBar<?> bar,
							Float min, Float max) {

						PriceRangeView.this.query.selectedMinPrice = min;
						PriceRangeView.this.query.selectedMaxPrice = max;
						priceChanged = true;
						refreshPrices();
						// While a thumb is held only the text fields update; the listener is told
						// once the thumb is released, and only when notifyListener is set.
						if (!bar.isPressed()) {
							if (notifyListener && listener != null)
								listener.onFilterChanged();
						}
					}
				});
		sliderLayout.removeAllViews();
		sliderLayout.addView(priceSlider);
		priceSlider.setSelectedMinValue(query.selectedMinPrice);
		priceSlider.setSelectedMaxValue(query.selectedMaxPrice);
	}

	/**
	 * Shows the selection with the currency suffix and writes it into the ids of both filter values,
	 * with ',' from formatting replaced by '.'.
	 */
	protected void refreshPrices() {

		startPriceEdit.setText(NumberFormatHelper
				.formatInteger(query.selectedMinPrice) + currencySuffix);
		endPriceEdit.setText(NumberFormatHelper
				.formatInteger(query.selectedMaxPrice) + currencySuffix);

		// Both values are marked selected so the filter carries the chosen range as their ids.
		filterKey.values.get(minIndex).id = NumberFormatHelper
				.formatInteger(query.selectedMinPrice).replace(",", ".");
		filterKey.values.get(minIndex).selected = true;

		filterKey.values.get(maxIndex).id = NumberFormatHelper
				.formatInteger(query.selectedMaxPrice).replace(",", ".");
		filterKey.values.get(maxIndex).selected = true;
	}

	@Override
	public void onClick(View v) {
		// Cancel, or OK without a price change, only dismisses the dialog.
		if (v.getId() == R.id.ok_btn && priceChanged) {
			filterKey.selected = true;
			StringBuffer buffer = new StringBuffer();
			// The bounds are cast to int, dropping fractions; a range of 10.9 to 250.5 is sent as
			// "10..250".
			long begin = (int) query.selectedMinPrice;
			long end = (int) query.selectedMaxPrice;

			buffer.append(begin).append("..").append(end);

			AnalyticsTracker.getInstance().sendEvent(getContext(), "Filter",
					filterKey.name, buffer.toString(), null);

			if (listener != null)
				listener.onFilterChanged();
		}

		if (dialog != null)
			dialog.dismiss();
	}

}
