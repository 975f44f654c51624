// Stand-in for the SearchViewLayout library's xyz.sahildave.widget.SearchViewLayout (the library is served by no package registry).
package xyz.sahildave.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search box that is shown collapsed (icon and hint; a tap expands it) or expanded (back
 * button, edit text, clear and voice buttons, and below them a content area that hosts a
 * fragment). The expanded views carry the ids the app's resources define under the library's
 * names (search_expanded_edit_text, search_expanded_clear_btn, search_expanded_voice_btn,
 * search_expanded_content), so they can be found with the app's R.id; without such an id a
 * generated one is used.
 */
public class SearchViewLayout extends FrameLayout {
    /** Duration in milliseconds of the fades around the search box. */
    public static final int ANIMATION_DURATION = 150;

    /** Called when the box starts and finishes expanding or collapsing. */
    public interface OnToggleAnimationListener {
        void onStart(boolean expanding);

        void onFinish(boolean expanded);
    }

    /** Called when a search is submitted from the keyboard. */
    public interface SearchListener {
        void onFinished(String searchKeyword);
    }

    /** Receives the text changes of the search edit text. */
    public interface SearchBoxListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private final LinearLayout mCollapsed;
    private final TextView mCollapsedHint;
    private final LinearLayout mExpanded;
    private final EditText mSearchEditText;
    private final FrameLayout mExpandedContent;
    private boolean mIsExpanded;

    private OnToggleAnimationListener mOnToggleAnimationListener;
    private SearchListener mSearchListener;
    private SearchBoxListener mSearchBoxListener;
    private Fragment mExpandedContentFragment;
    private FragmentManager mFragmentManager;

    public SearchViewLayout(Context context) {
        this(context, null);
    }

    public SearchViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCollapsed = new LinearLayout(context);
        mCollapsed.setOrientation(LinearLayout.HORIZONTAL);
        mCollapsed.setGravity(Gravity.CENTER_VERTICAL);
        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        mCollapsed.addView(searchIcon);
        mCollapsedHint = new TextView(context);
        mCollapsed.addView(mCollapsedHint);
        mCollapsed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(true);
            }
        });
        addView(mCollapsed, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mExpanded = new LinearLayout(context);
        mExpanded.setOrientation(LinearLayout.VERTICAL);
        mExpanded.setVisibility(GONE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton backButton = newButton(context, android.R.drawable.ic_menu_revert, "search_expanded_back_button");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
        box.addView(backButton);
        mSearchEditText = new EditText(context);
        mSearchEditText.setId(idFor("search_expanded_edit_text"));
        mSearchEditText.setSingleLine(true);
        mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        box.addView(mSearchEditText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageButton clearButton = newButton(context, android.R.drawable.ic_menu_close_clear_cancel, "search_expanded_clear_btn");
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText(null);
            }
        });
        box.addView(clearButton);
        box.addView(newButton(context, android.R.drawable.ic_btn_speak_now, "search_expanded_voice_btn"));
        mExpanded.addView(box, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mExpandedContent = new FrameLayout(context);
        mExpandedContent.setId(idFor("search_expanded_content"));
        mExpanded.addView(mExpandedContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mExpanded, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enterKey) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mSearchBoxListener != null) {
                    mSearchBoxListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchBoxListener != null) {
                    mSearchBoxListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchBoxListener != null) {
                    mSearchBoxListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setOnToggleAnimationListener(OnToggleAnimationListener listener) {
        mOnToggleAnimationListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    public void setSearchBoxListener(SearchBoxListener listener) {
        mSearchBoxListener = listener;
    }

    /** The fragment shown below the search box while expanded; the activity's fragment manager hosts it. */
    public void setExpandedContentSupportFragment(FragmentActivity activity, Fragment contentFragment) {
        mExpandedContentFragment = contentFragment;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public void setCollapsedHint(String hint) {
        if (hint != null) {
            mCollapsedHint.setHint(hint);
        }
    }

    public void setExpandedHint(String hint) {
        if (hint != null) {
            mSearchEditText.setHint(hint);
        }
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /** Shows the expanded box and the content fragment; with requestFocus the edit text gets focus and the keyboard. */
    public void expand(boolean requestFocus) {
        if (mIsExpanded) {
            return;
        }
        mIsExpanded = true;
        // In this stub, onStart and onFinish run one right after the other with no animation
        // between them, and ANIMATION_DURATION is never read; the library calls them around an
        // animated change.
        if (mOnToggleAnimationListener != null) {
            mOnToggleAnimationListener.onStart(true);
        }
        mCollapsed.setVisibility(GONE);
        mExpanded.setVisibility(VISIBLE);
        if (mFragmentManager != null && mExpandedContentFragment != null) {
            mFragmentManager.beginTransaction().replace(mExpandedContent.getId(), mExpandedContentFragment).commit();
        }
        if (requestFocus && mSearchEditText.requestFocus()) {
            inputMethodManager().showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (mOnToggleAnimationListener != null) {
            mOnToggleAnimationListener.onFinish(true);
        }
    }

    /** Clears the text, hides the keyboard and the content fragment, and shows the collapsed box. */
    public void collapse() {
        if (!mIsExpanded) {
            return;
        }
        mIsExpanded = false;
        if (mOnToggleAnimationListener != null) {
            mOnToggleAnimationListener.onStart(false);
        }
        inputMethodManager().hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        mSearchEditText.setText(null);
        mSearchEditText.clearFocus();
        if (mFragmentManager != null && mExpandedContentFragment != null && mExpandedContentFragment.isAdded()) {
            mFragmentManager.beginTransaction().remove(mExpandedContentFragment).commit();
        }
        mExpanded.setVisibility(GONE);
        mCollapsed.setVisibility(VISIBLE);
        if (mOnToggleAnimationListener != null) {
            mOnToggleAnimationListener.onFinish(false);
        }
    }

    private void submit() {
        Editable text = mSearchEditText.getText();
        if (text != null && text.length() > 0) {
            inputMethodManager().hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            if (mSearchListener != null) {
                mSearchListener.onFinished(text.toString());
            }
        }
    }

    private ImageButton newButton(Context context, int icon, String idName) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        button.setId(idFor(idName));
        return button;
    }

    /** The app's id resource of that name, or a generated id if the app defines none. */
    private int idFor(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
