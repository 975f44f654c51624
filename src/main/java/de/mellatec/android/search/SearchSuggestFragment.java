package de.mellatec.android.search;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import de.mellatec.android.MellatecActivity;
import de.mellatec.android.TrackerProvider;
import de.mellatec.android.mobileapi.MobileApiRetrofitAdapter;
import de.mellatec.android.mobileapi.suggest.SuggestArgs;
import de.mellatec.android.mobileapi.suggest.SuggestResult;
import de.mellatec.android.pro.R;
import de.mellatec.android.suggest.LiveSearchSuggestionProvider;
import de.mellatec.android.ui.ItemClickSupport;
import de.mellatec.android.util.Utils;

import androidx.test.espresso.idling.CountingIdlingResource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.sahildave.widget.SearchViewLayout;

/**
 * Displays previous searches when the search field is empty, displays suggestions for the current
 * query when the user types.
 * Notifies the hosting activity when the user clicks on a history item.
 *
 * This fragment combines the work done by the platform with loading suggestions from the mobile API.
 */
public class SearchSuggestFragment extends Fragment implements SearchViewLayout.SearchBoxListener {
    // whether the searchable api is available (API level 8 and above)
    private static final boolean isSearchableApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    // voice search intents, started in a new task
    private final Intent webSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    /**
     * Both voice intents are shared templates. addCallingPackage and buildVoiceIntent copy them
     * before adding extras, so these fields are not changed after construction.
     */
    private final Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // the activity running this fragment, if it implements SearchHost
    private SearchHost searchListener;
    // shows the search history
    private SuggestionAdapter historyAdapter;
    // handles results from the suggestion api
    private SuggestAdapter suggestAdapter;
    private CountingIdlingResource progressTracker;
    private SearchableInfo searchableInfo;
    /**
     * The latest suggestion request. It is cancelled when a newer query is fetched, so only the
     * newest response fills the list.
     */
    private SuggestCallback pendingCallback;

    private ImageButton clearButton;
    private ImageButton voiceButton;

    public SearchSuggestFragment() {
        // Every copy made in addCallingPackage inherits this language model.
        webSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
    }

    /**
     * use this factory to create new instance of SearchSuggestFragment.
     *
     * @return A new instance
     */
    public static SearchSuggestFragment newInstance() {
        SearchSuggestFragment fragment = new SearchSuggestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The tracker is only set when the application implements TrackerProvider. Otherwise
        // progressTracker stays null.
        if (activity.getApplicationContext() instanceof TrackerProvider) {
            this.progressTracker = (CountingIdlingResource) ((TrackerProvider) activity.getApplicationContext()).getTracker();
        }

        // searchListener stays null when the activity is not a SearchHost. The history click
        // handler checks for that.
        if (getActivity() instanceof SearchHost) {
            this.searchListener = (SearchHost) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_suggest, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The buttons and edit text are looked up in the activity's views, not in this fragment's,
        // so the expanded search layout must already exist when this runs.
        setupButtons();

        // start loading immediately
        setupSuggestList();
        setupHistoryList();

        // default to history
        showHistory();
    }

    private void setupButtons() {
        final EditText editText = (EditText) getActivity().findViewById(R.id.search_expanded_edit_text);

        clearButton = (ImageButton) getActivity().findViewById(R.id.search_expanded_clear_btn);
        voiceButton = (ImageButton) getActivity().findViewById(R.id.search_expanded_voice_btn);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(null);
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchVoiceSearch();
            }
        });
    }

    private void setupHistoryList() {
        // Returns before any adapter is created if the view is missing.
        if (getView() == null) {
            return;
        }

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // getSearchableInfo gives null when the activity has no searchable configuration.
        // launchVoiceSearch checks for that.
        searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.search_suggest_history_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // loadHistory creates historyAdapter on its first call, so it must run before setAdapter.
        // If querySuggestions returns null, the list gets no adapter.
        loadHistory();
        recyclerView.setAdapter(historyAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (searchListener != null) {
                    searchListener.collapseSearchItem();
                }
                // Positions index the history cursor, which is the one launchSuggestion reads.
                launchSuggestion(position, KeyEvent.KEYCODE_UNKNOWN, null);
            }
        });
    }

    private void setupSuggestList() {
        if (getView() == null) {
            return;
        }

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        // A fresh callback that is never enqueued. The first fetchSuggestions can cancel it
        // without effect.
        pendingCallback = new SuggestCallback();

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.search_suggest_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Starts without a result. SuggestCallback fills it later through setResult.
        suggestAdapter = new SuggestAdapter(getContext(), null);
        recyclerView.setAdapter(suggestAdapter);
    }

    /**
     * Launches an intent based on a suggestion.
     *
     * @param position The position of the suggestion to be launched.
     * @param actionKey The key code of the action key that was pressed,
     * or <code>KeyEvent.KEYCODE_UNKNOWN</code> if none.
     * @param actionMsg The message for the action key that was pressed,
     * or <code>null</code> if none.
     * @return <code>true</code> if the launch was successful.
     */
    private boolean launchSuggestion(int position, int actionKey, String actionMsg) {
        Cursor c = historyAdapter.getCursor();
        // A null cursor or an out-of-range position launches nothing and returns false.
        if ((c != null) && c.moveToPosition(position)) {
            final Intent intent = buildSuggestionIntent(c, actionKey, actionMsg);

            // The intent may be null if the row could not be read. launchIntent then does nothing,
            // so true only means the row existed.
            launchIntent(intent);
            return true;
        }
        return false;
    }

    private void launchVoiceSearch() {
        if (searchableInfo == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        SearchableInfo searchable = searchableInfo;
        try {
            // When the searchable enables both, web search takes precedence over the recognizer.
            if (searchable.getVoiceSearchLaunchWebSearch()) {
                Intent webIntent = addCallingPackage(webSearchIntent, searchable);
                getContext().startActivity(webIntent);
            } else if (searchable.getVoiceSearchLaunchRecognizer()) {
                Intent appSearchIntent = buildVoiceIntent(speechIntent, searchable);
                getContext().startActivity(appSearchIntent);
            }
        } catch (ActivityNotFoundException ex) {
            // Reached when no activity handles the voice intent. The click then only logs.
            Log.w("SearchSuggestFragment", "Could not find voice search activity");
        }
    }

    private void launchIntent(Intent intent) {
        if (getContext() == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            getContext().startActivity(intent);
        } catch (RuntimeException ex) {
            Log.e(getClass().getSimpleName(), "Failed launch activity: " + intent, ex);
        }

    }

    /**
     * Builds a suggestion intent for the suggestion at the given cursor position.
     *
     * @param cursor The cursor to read the suggestion data from.
     * @param actionKey The key code of the action key that was pressed,
     * or <code>KeyEvent.KEYCODE_UNKNOWN</code> if none.
     * @param actionMsg The message for the action key that was pressed,
     * or <code>null</code> if none.
     * @return The intent, or null if the suggestion pointed to by the cursor is invalid.
     */
    private Intent buildSuggestionIntent(Cursor cursor, int actionKey, String actionMsg) {
        try {
            // use action from provider, else the one of the searchable (API level 8 and above)
            String action = getColumnValue(cursor, SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
            // The action is chosen in order: provider column, then the searchable's suggest
            // action, then ACTION_SEARCH, so it is never null.
            if ((action == null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)) {
                action = searchableInfo.getSuggestIntentAction();
            }
            if (action == null) {
                action = Intent.ACTION_SEARCH;
            }

            // use data uri from provider, else the one of the searchable
            String data = getColumnValue(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            // A missing data column falls back to the searchable's suggest data, which may also be
            // null.
            if (isSearchableApi && (data == null)) {
                data = searchableInfo.getSuggestIntentData();
            }
            // use suggestion id if part of data url
            if (data != null) {
                String id = getColumnValue(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
                if (id != null) {
                    data = data + "/" + Uri.encode(id);
                }
            }
            Uri dataUri = (data == null) ? null : Uri.parse(data);

            String query = getColumnValue(cursor, SearchManager.SUGGEST_COLUMN_QUERY);
            String extraData = getColumnValue(cursor, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);

            return buildSearchIntent(searchableInfo, action, dataUri, extraData, query, actionKey, actionMsg);
        } catch (RuntimeException e) {
            // If the cursor itself failed, its position may be unreadable too. -1 marks that case
            // in the log.
            int rowNum;
            try {  // be really paranoid now
                rowNum = cursor.getPosition();
            } catch (RuntimeException e2) {
                rowNum = -1;
            }
            Log.w(getClass().getSimpleName(), "Search suggestions cursor at row " + rowNum +
                    " returned exception.", e);
            // A null return makes launchIntent do nothing.
            return null;
        }
    }

    /**
     * Create and return an Intent that can launch the specified Search Activity
     * with the specified query and data.
     *
     * @param action Intent action to use.
     * @param dataUri Associated data URI, or <code>null</code>.
     * @param extraData Extra data specified in the config, or <code>null</code>.
     * @param query The search text entered (typically by a user).
     * @param actionKey The key code of the action key that was pressed,
     * or {@link KeyEvent#KEYCODE_UNKNOWN} if none.
     * @param actionMsg The message for the action key that was pressed,
     * or <code>null</code> if none.
     * @return The intent.
     */
    public static Intent buildSearchIntent(SearchableInfo searchable,
                                           String action, Uri dataUri, String extraData, String query,
                                           int actionKey, String actionMsg) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (dataUri != null) {
            intent.setData(dataUri);
        }
        if (query != null) {
            intent.putExtra(SearchManager.QUERY, query);
        }
        if (extraData != null) {
            intent.putExtra(SearchManager.EXTRA_DATA_KEY, extraData);
        }
        // ACTION_MSG is only added together with ACTION_KEY. With KEYCODE_UNKNOWN, neither extra
        // is set.
        if (actionKey != KeyEvent.KEYCODE_UNKNOWN) {
            intent.putExtra(SearchManager.ACTION_KEY, actionKey);
            intent.putExtra(SearchManager.ACTION_MSG, actionMsg);
        }
        // Without this branch no component is set, and the intent resolves by its action alone.
        if (isSearchableApi) {
            // use activity defined in searchable.xml
            intent.setComponent(searchable.getSearchActivity());
        }
        return intent;
    }

    /**
     * Adds the calling package extra to a copy of the intent.
     *
     * @param intent The intent to add a calling package value to.
     * @param searchable the searchable that will provide the suggestions.
     */
    private Intent addCallingPackage(Intent intent, SearchableInfo searchable) {
        // Copies the template, so extras from one launch never leak into the shared field.
        intent = new Intent(intent);

        ComponentName searchActivity = searchable.getSearchActivity();
        // When the searchable has no search activity, the extra is still put, with a null value.
        String searchActivityFlat = (searchActivity == null) ? null : searchActivity.flattenToShortString();

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, searchActivityFlat);
        return intent;
    }

    /**
     * Create and return an Intent that can launch the specified Search Activity for voice search.
     *
     * @param intent The voice recognition intent to copy.
     * @param searchable The searchable metadata
     */
    private Intent buildVoiceIntent(Intent intent, SearchableInfo searchable) {
        ComponentName searchActivity = searchable.getSearchActivity();
        Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
        searchIntent.setComponent(searchActivity);
        // The recognizer sends its results through this pending intent, so they reach the search
        // activity as ACTION_SEARCH. FLAG_ONE_SHOT allows it to be sent only once.
        PendingIntent pending = PendingIntent.getActivity(getContext(),
                0, searchIntent, PendingIntent.FLAG_ONE_SHOT);
        Bundle queryExtras = new Bundle();

        intent = new Intent(intent);
        String languageModel = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;
        String prompt = null;
        String language = null;
        // Defaults are a free-form model, no prompt, no language and one result. A searchable
        // value replaces a default only when it is non-zero.
        int maxResults = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Resources resources = getResources();

            // A resource id of 0 means the searchable metadata does not set this value.
            if (searchable.getVoiceLanguageModeId() != 0) {
                languageModel = resources.getString(searchable.getVoiceLanguageModeId());
            }
            if (searchable.getVoicePromptTextId() != 0) {
                prompt = resources.getString(searchable.getVoicePromptTextId());
            }
            if (searchable.getVoiceLanguageId() != 0) {
                language = resources.getString(searchable.getVoiceLanguageId());
            }
            if (searchable.getVoiceMaxResults() != 0) {
                maxResults = searchable.getVoiceMaxResults();
            }
        }
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
        // A null prompt or language is still put as an extra with a null value.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
               searchActivity == null ? null : searchActivity.flattenToShortString());
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pending);
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, queryExtras);

        return intent;
    }

    /**
     * Gets the value of the given column in this cursor. All data is coerced to a string.
     *
     * @param cursor The cursor to read an extra from.
     * @param column The column name to read.
     * @return The value of the column, or <code>null</code> if the column does not exist.
     */
    public static String getColumnValue(Cursor cursor, String column) {
        // getColumnIndex gives -1 for an unknown column. readColumn turns that into null.
        int index = cursor.getColumnIndex(column);
        return readColumn(cursor, index);
    }

    private static String readColumn(Cursor c, int index) {
        if (index == -1) {
            return null;
        }
        try {
            return c.getString(index);
        } catch (Exception ex) {
            Log.e("SearchSuggestFragment", "unexpected error retrieving valid " +
                    "column from cursor, did the remote process die?", ex);
            return null;
        }
    }

    /**
     * Makes a request to the server for suggestions asynchronously.
     * @param query The search query
     */
    private void fetchSuggestions(String query) {
        // skip empty queries
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // don't load for short queries
        if (query.length() < 2) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        // Only the flag is set, and the network call still completes. The old callback then does
        // its progress step and drops the result.
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        SuggestCallback suggestCallback = new SuggestCallback();

        Call<SuggestResult> call = MobileApiRetrofitAdapter.getInstance(
                getContext().getApplicationContext()).getMobileApi().suggest(new SuggestArgs(query));
        if (progressTracker != null) {
            progressTracker.increment();
        }
        call.enqueue(suggestCallback);
        // The new callback replaces the old one only after it has been enqueued.
        pendingCallback = suggestCallback;
    }

    /**
     * One callback per request. Retrofit on Android delivers these callbacks on the main thread,
     * where fetchSuggestions sets the plain cancelled flag.
     */
    private class SuggestCallback implements Callback<SuggestResult> {
        private boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onResponse(Call<SuggestResult> call, Response<SuggestResult> response) {
            // Runs before the cancelled check, so this step happens for every finished request,
            // cancelled or not.
            if (progressTracker != null && !progressTracker.isIdleNow()) {
                progressTracker.decrement();
            }

            if (cancelled) {
                return;
            }

            // A non-successful response takes the same path as a network failure, and the list
            // keeps its previous result.
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }
            // The response can arrive after the activity or the fragment's view is gone.
            if (Utils.isActivityGone(getActivity())) {
                return;
            }
            if (getView() == null) {
                return;
            }

            final SuggestResult suggestResult = response.body();
            Log.e("SearchSuggestFragment", String.format("suggestResult: %s", suggestResult));
            if (suggestResult == null) {
                onFailure(call, null);
                return;
            }

            // suggestAdapter is only null here if setupSuggestList returned before creating it.
            if (suggestAdapter == null) {
                suggestAdapter = new SuggestAdapter(getContext(), suggestResult);
                RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.search_suggest_recyclerview);
                recyclerView.setAdapter(suggestAdapter);
            } else {
                suggestAdapter.setResult(suggestResult);
            }
        }

        @Override
        public void onFailure(Call<SuggestResult> call, Throwable t) {
            if (progressTracker != null && !progressTracker.isIdleNow()) {
                progressTracker.decrement();
            }
        }
    }

    // suggest_icon_1, suggest_text_1, suggest_text_2, suggest_intent_extra_data
    private void loadHistory() {
        final Cursor cursor = MellatecActivity.querySuggestions(getActivity());
        // A null cursor leaves the adapter and its current cursor unchanged.
        if (cursor != null) {
            if (historyAdapter == null) {
                // The adapter starts on an empty cursor with the provider's columns, and that
                // cursor is swapped right after.
                MatrixCursor emptyCursor = new MatrixCursor(LiveSearchSuggestionProvider.SUGGEST_COLUMNS);

                historyAdapter = new SuggestionAdapter(getActivity(), emptyCursor);
            }
            historyAdapter.changeCursor(cursor);
        }
    }

    /**
     * Shows suggestions for a non-empty query, the search history otherwise.
     *
     * @param s The current search text
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (getActivity() == null) {
            return;
        }

        String query = s.toString();
        boolean emptyQuery = TextUtils.isEmpty(query);
        // A single character already shows the suggestion list. fetchSuggestions skips it, so the
        // list keeps the previous results.
        if (!emptyQuery) {
            showSuggestions();
            fetchSuggestions(query);
        } else {
            showHistory();
            loadHistory();
        }
    }

    private void showSuggestions() {
        if (getView() == null) {
            return;
        }

        CardView historyCard = (CardView) getView().findViewById(R.id.search_suggest_history_card);
        historyCard.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.search_suggest_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);

        if (clearButton != null && voiceButton != null) {
            // The swap only runs while clear is not visible and voice is not gone, so later
            // keystrokes do not repeat it.
            boolean visible = clearButton.getVisibility() == View.VISIBLE || voiceButton.getVisibility() == View.GONE;
            if (!visible) {
                voiceButton.setVisibility(View.GONE);
                xyz.sahildave.widget.Utils.fadeIn(clearButton, SearchViewLayout.ANIMATION_DURATION);
            }
        }
    }

    private void showHistory() {
        if (getView() == null) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.search_suggest_recyclerview);
        recyclerView.setVisibility(View.GONE);
        Cursor cursor = MellatecActivity.querySuggestions(getActivity());
        // With no history rows, the whole card is hidden instead of showing an empty one.
        boolean hasHistory = (cursor != null) && (cursor.getCount() > 0);
        if (cursor != null) {
            cursor.close();
        }
        CardView historyContainer = (CardView) getView().findViewById(R.id.search_suggest_history_card);
        historyContainer.setVisibility(hasHistory ? View.VISIBLE : View.GONE);

        if (clearButton != null && voiceButton != null) {
            // This mirrors showSuggestions: the swap runs only while clear is not gone and voice
            // is not visible.
            boolean visible = clearButton.getVisibility() == View.GONE || voiceButton.getVisibility() == View.VISIBLE;
            if (!visible) {
                clearButton.setVisibility(View.GONE);
                xyz.sahildave.widget.Utils.fadeIn(voiceButton, SearchViewLayout.ANIMATION_DURATION);
            }
        }
    }

    /**
     * Left empty. Only afterTextChanged(Editable) reacts to text changes.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
