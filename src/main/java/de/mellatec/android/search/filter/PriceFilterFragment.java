package de.mellatec.android.search.filter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.SearchQuery;
import de.mellatec.android.syndication.search.model.FilterKey;

/**
 * DialogFragment which shows the PriceRangeView for the Price FilterKey.
 */
public class PriceFilterFragment extends DialogFragment {

    /**
     * The key of the FilterKey member of Bundle that is passed
     * to and from the Fragment.
     */
    protected static String priceKeyArg =
        "PriceAlarmDialogFragment.PRICEKEY_KEY";

    /**
     * The key of the SearchQuery member of Bundle that is passed
     * to and from the Fragment.
     */
    protected static String queryArg = "PriceAlarmDialogFragment.QUERY_KEY";

    /**
     * Set from the arguments in onCreate, which throws if either is missing.
     */
    FilterKey priceKey;
    SearchQuery query;
    FilterChangeListener listener;


    /**
     * Generates a new PriceFilterFragment with the given FilterKey and SearchQuery
     * as Argument and returns it.
     * @param priceKey The FilterKey representing the Price filter.
     * @param query The current search query for the Fragment.
     * @return A new PriceFilterFragment
     */
    public static PriceFilterFragment newInstance(FilterKey priceKey,
        SearchQuery query) {
        // The argument keys are read back in onCreate under the same names.
        Bundle args = new Bundle();
        args.putParcelable(priceKeyArg, priceKey);
        args.putParcelable(queryArg, query);
        return PriceFilterFragment.createWithArguments(args);
    }


    /**
     * Internal helper to handle the arguments to this Fragment.
     * @param args A Bundle encapsulating the arguments to this Fragment.
     * @return A new PriceFilterFragment configured with the given arguments.
     */
    private static PriceFilterFragment createWithArguments(Bundle args) {
        PriceFilterFragment frag = new PriceFilterFragment();
        frag.setArguments(args);
        return frag;
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing Bundle, key or query fails at once instead of later in PriceRangeView.
        if (args == null) {
            throw new IllegalStateException("missing arguments");
        }
        priceKey = args.getParcelable(priceKeyArg);
        if (priceKey == null) {
            throw new IllegalStateException("no price key");
        }
        query = args.getParcelable(queryArg);
        if (query == null) {
            throw new IllegalStateException("no query");
        }
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This stays null when the activity does not implement FilterChangeListener, and that
            // null is passed to PriceRangeView.
            listener = (FilterChangeListener) activity;
        } catch (ClassCastException e) {
            // ignore, no listener possible
        }
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // onAttach has run before this, so listener is already set or definitely null.
        return new PriceRangeView(getActivity(), query, priceKey, this,
            listener, false);
    }

    
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass supplies the plain Dialog that shows the view from onCreateView; only its
        // background and title are set here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.setTitle(R.string.price);
        return dialog;
    }
}
