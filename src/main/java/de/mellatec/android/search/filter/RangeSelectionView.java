/*
 * Lets the user choose a contiguous run of a filter key's values through two spinners, a slider
 * over value indexes and a bar histogram of per-value counts. bindFilter takes the initial range
 * from the first and last selected values, or the whole list when none is selected. It then wires
 * spinners and slider so each moves the other and updates the histogram highlight and the summed
 * product count. fromValue and toValue hold the current ends, and applySelection turns them into
 * selected flags on every value between. OK after a spinner change applies and reports, and with
 * notifyListener a slider release applies and notifies at once.
 */
package de.mellatec.android.search.filter;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.mellatec.android.analytics.AnalyticsTracker;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;
import de.mellatec.android.ui.RangeSeekBar;
import de.mellatec.android.ui.chart.MellatecChartFactory;
import de.mellatec.android.ui.chart.XYHighlightableRangeRenderer;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public class RangeSelectionView extends RelativeLayout implements
		View.OnClickListener {

	RangeSeekBar<Integer> rangeSlider;

	private Spinner fromSpinner, toSpinner;
	FilterValue fromValue, toValue;

	private TextView productCountView;

	private RelativeLayout sliderLayout;
	private ViewGroup histogramLayout;
	private GraphicalView chartView;
	private XYHighlightableRangeRenderer histogramRenderer;

	/**
	 * Spinner positions at bind time; a spinner pick at another position marks the selection as
	 * changed.
	 */
	private int lastFromPosition, lastToPosition;

	private boolean selectionChanged;

	private FilterKey filterKey;

	private LayoutInflater inflater;
	DialogFragment dialog;
	FilterChangeListener listener;
	private boolean notifyListener;

	public RangeSelectionView(Context context, FilterKey filterKey,
			FilterChangeListener listener, DialogFragment dialog,
			boolean notifyListener) {
		super(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialog = dialog;
		this.filterKey = filterKey;
		this.listener = listener;
		this.notifyListener = notifyListener;

		initViews();
	}

	private void initViews() {
		View view = inflater.inflate(R.layout.range_selection_layout, null);

		productCountView = (TextView) view.findViewById(R.id.productCount);
		fromSpinner = (Spinner) view.findViewById(R.id.fromSpinner);
		toSpinner = (Spinner) view.findViewById(R.id.toSpinner);
		sliderLayout = (RelativeLayout) view.findViewById(R.id.slider_layout);
		histogramLayout = (ViewGroup) view.findViewById(R.id.histogram_layout);

		setupControls(view);

		addView(view);

		bindFilter(filterKey);
	}

	private void setupControls(View parent) {
		View btnOK = parent.findViewById(R.id.ok_btn);
		View btnCancel = parent.findViewById(R.id.cancel_btn);
		if (btnOK != null)
			btnOK.setOnClickListener(this);
		if (btnCancel != null)
			btnCancel.setOnClickListener(this);
	}

	public void bindFilter(FilterKey filterKey) {
		this.filterKey = filterKey;

		// Defaults to the whole list, which requires at least one value.
		fromValue = filterKey.values.get(0);
		toValue = filterKey.values.get(filterKey.values.size() - 1);

		// The first selected value from the front and the last from the back set the ends;
		// selected flags at 1 and 5 give the range 1 to 5 even with gaps between.
		for (FilterValue filterValue : filterKey.values) {
			if (filterValue.selected) {
				fromValue = filterValue;
				break;
			}
		}
		for (int i = filterKey.values.size() - 1; i >= 0; i--) {
			FilterValue filterValue = filterKey.values.get(i);
			if (filterValue.selected) {
				toValue = filterValue;
				break;
			}
		}

		fromSpinner
				.setAdapter(new FilterValueSpinnerAdapter(getContext(), filterKey));
		fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (pos != lastFromPosition) {
					selectionChanged = true;
				}
				int to = toSpinner.getSelectedItemPosition();
				// Keeps the to spinner at or after the from spinner.
				if (pos > to) {
					// move "to" to "from" position
					toSpinner.setSelection(pos);
				}
				fromValue = RangeSelectionView.this.filterKey.values.get(pos);
				rangeSlider.setSelectedMinValue(pos);
				// Uses each value's position field as its list index, as the slider and spinners
				// are driven by indexes.
				updateHighlight(fromValue.position, toValue.position);
				updateProductCount(pos, to);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		toSpinner.setAdapter(new FilterValueSpinnerAdapter(getContext(), filterKey));
		toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (pos != lastToPosition) {
					selectionChanged = true;
				}
				int from = fromSpinner.getSelectedItemPosition();
				if (pos < from) {
					// move from to "to" position
					fromSpinner.setSelection(pos);
				}
				toValue = RangeSelectionView.this.filterKey.values.get(pos);
				rangeSlider.setSelectedMaxValue(pos);
				updateHighlight(fromValue.position, toValue.position);
				updateProductCount(from, pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The slider works on indexes, not values; five filter values give a range of 0 to 4.
		rangeSlider = new RangeSeekBar<Integer>(0,
				filterKey.values.size() - 1, getContext());
		rangeSlider.setNotifyWhileDragging(true);
		rangeSlider
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						updateRange(bar, minValue, maxValue);
					}

					public void updateRange(RangeSeekBar<?> bar, Integer min,
							Integer max) {
						fromValue = RangeSelectionView.this.filterKey.values
								.get(min);
						toValue = RangeSelectionView.this.filterKey.values
								.get(max);
						setSpinnerSelection(min, max);
						updateHighlight(min, max);
						updateProductCount(min, max);
						// Applies and notifies only after the thumb is released and only when
						// notifyListener is set.
						if (!bar.isPressed() && notifyListener) {
							applySelection();
							if (listener != null)
								listener.onFilterChanged();
						}
					}
				});
		sliderLayout.removeAllViews();
		sliderLayout.addView(rangeSlider);
		// show histogram in same width as rangeSlider
		histogramLayout.setPadding((int) rangeSlider.getThumbHalfWidth(), 0,
				(int) rangeSlider.getThumbHalfWidth(), 0);
		rangeSlider.setSelectedMinValue(fromValue.position);
		rangeSlider.setSelectedMaxValue(toValue.position);

		setSpinnerSelection(fromValue.position, toValue.position);
		lastFromPosition = fromValue.position;
		lastToPosition = toValue.position;

		drawHistogram(filterKey);
		updateProductCount(fromValue.position, toValue.position);
	}

	/**
	 * Sums counts over the inclusive index range; counts 3, 5 and 2 with from 0 and to 1 give 8,
	 * and from greater than to gives 0.
	 */
	private void updateProductCount(int from, int to) {
		int count = 0;
		for (int i = from; i <= to; i++) {
			count += filterKey.values.get(i).count;
		}
		if (productCountView != null)
			productCountView.setText(getResources().getString(
					R.string.productCount, count));
	}

	protected void setSpinnerSelection(int min, int max) {
		fromSpinner.setSelection(min);
		toSpinner.setSelection(max);
	}

	/**
	 * Does nothing until drawHistogram has created the renderer and chart view.
	 */
	protected void updateHighlight(double min, double max) {
		if (histogramRenderer != null && chartView != null) {
			histogramRenderer.setHighlightRangeStart(min);
			histogramRenderer.setHighlightRangeEnd(max);
			chartView.repaint();
		}
	}

	/**
	 * Replaces any earlier chart with one series whose x is the value index and y its count.
	 */
	public void drawHistogram(FilterKey filterKey) {
		if (chartView != null)
			histogramLayout.removeView(chartView);

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		histogramRenderer = new XYHighlightableRangeRenderer();

		XYSeries histogramSeries = new XYSeries(getResources()
				.getString(R.string.filterHistogramTitle));

		for (int i = 0; i < filterKey.values.size(); i++) {
			histogramSeries.add(i, Double.valueOf(filterKey.values.get(i).count));
		}

		dataset.addSeries(histogramSeries);

		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(getResources().getColor(R.color.gray_separator));
		histogramRenderer.addSeriesRenderer(seriesRenderer);

		// Divides the layout width evenly among the values; 600 pixels and 10 values give bars 60
		// wide.
		histogramRenderer.setBarWidth((float) (histogramLayout.getWidth() / (filterKey.values
				.size() * 1.0)));
		histogramRenderer.setBarSpacing(0);
		histogramRenderer.setShowAxes(false);
		histogramRenderer.setShowGrid(false);
		histogramRenderer.setShowLabels(false);
		histogramRenderer.setShowLegend(false);
		histogramRenderer.setZoomEnabled(false, false);
		histogramRenderer.setPanEnabled(false, false);
		histogramRenderer.setClickEnabled(false);
		histogramRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		histogramRenderer.setYAxisMin(0);
		histogramRenderer.setApplyBackgroundColor(true);
		histogramRenderer.setBackgroundColor(getResources()
				.getColor(R.color.white));
		// Starts with every bar highlighted until updateHighlight narrows the range.
		histogramRenderer.setHighlightRangeAll();
		histogramRenderer.setHighlightForegroundColor(getResources().getColor(
				R.color.blue));
		histogramRenderer.setHighlightBackgroundColor(getResources().getColor(
				R.color.blue_lighter));

		chartView = MellatecChartFactory.getHighlightableBarChartView(
				getContext(), dataset, histogramRenderer, Type.DEFAULT);
		// Index 0 puts the chart below the other children of histogramLayout.
		histogramLayout.addView(chartView, 0);
	}

	@Override
	public void onClick(View v) {

		// Reports only after a spinner pick differed from its bind-time position; otherwise the
		// click just dismisses.
		if (v.getId() == R.id.ok_btn && selectionChanged) {
			applySelection();
			StringBuffer buffer = new StringBuffer();

			int indexFrom = filterKey.values.indexOf(fromValue);
			int indexTo = filterKey.values.indexOf(toValue);

			FilterValue currentFromValue = filterKey.values.get(indexFrom);
			FilterValue currentToValue = filterKey.values.get(indexTo);

			// Builds an analytics label of both ends as id-name pairs joined by " bis ".
			buffer.append(currentFromValue.id).append("-")
					.append(currentFromValue.name);
			buffer.append(" bis ").append(currentToValue.id).append("-")
					.append(currentToValue.name);

			AnalyticsTracker.getInstance().sendEvent(getContext(), "Filter",
					filterKey.name, buffer.toString(), null);

			if (listener != null)
				listener.onFilterChanged();
		}

		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Clears every flag, then selects the inclusive run between the two ends; from index 1 to 3 of
	 * five values selects 1, 2 and 3.
	 */
	private void applySelection() {
		for (FilterValue filterValue : filterKey.values) {
			filterValue.selected = false;
		}
		int indexFrom = filterKey.values.indexOf(fromValue);
		int indexTo = filterKey.values.indexOf(toValue);

		for (int i = indexFrom; i <= indexTo; i++) {
			filterKey.values.get(i).selected = true;
		}
		filterKey.selected = true;
	}

}
