// Stand-in for the FloatingActionButton library's net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu (served by no package registry).
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A main "+" button with the FloatingActionButtons given as children stacked above it. A tap on
 * the main button expands the menu (the buttons and their title labels appear) or collapses it.
 * The menu takes its expanded size in either state; collapsed, the buttons are invisible.
 */
public class FloatingActionsMenu extends ViewGroup {

    /** Told when the menu expands or collapses. */
    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final FloatingActionButton mAddButton;
    private final int mButtonSpacing;
    private final int mLabelMargin;
    private int mMaxButtonWidth;
    private boolean mExpanded;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No attributes are read: the library's fab_addButtonColorNormal, fab_expandDirection,
     * fab_labelStyle and similar settings have no effect here, and the menu always opens upward
     * with its labels on the left.
     */
    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mButtonSpacing = Math.round(12 * density);
        mLabelMargin = Math.round(8 * density);
        mAddButton = new FloatingActionButton(context);
        mAddButton.setIcon(android.R.drawable.ic_input_add);
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mAddButton);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * The buttons appear at once; the library animates them sliding out from the main button.
     */
    public void expand() {
        if (!mExpanded) {
            mExpanded = true;
            updateChildVisibility();
            if (mListener != null) {
                mListener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (mExpanded) {
            mExpanded = false;
            updateChildVisibility();
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    public void toggle() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    /** Puts the main button last (nearest the bottom) and gives each child button its label. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(mAddButton);
        for (FloatingActionButton button : childButtons()) {
            if (button.getLabelView() == null) {
                TextView label = new TextView(getContext());
                label.setText(button.getTitle());
                label.setTextColor(Color.BLACK);
                label.setPadding(mLabelMargin, mLabelMargin / 2, mLabelMargin, mLabelMargin / 2);
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xf2ffffff);
                background.setCornerRadius(mLabelMargin / 2f);
                ViewCompat.setBackground(label, background);
                addView(label);
                button.setLabelView(label);
            }
        }
        updateChildVisibility();
    }

    /** Shows the child buttons and their non-empty labels while expanded; turns the main button's "+" into an "x". */
    void updateChildVisibility() {
        for (FloatingActionButton button : childButtons()) {
            if (button.getVisibility() != GONE) {
                button.setVisibility(mExpanded ? VISIBLE : INVISIBLE);
            }
            TextView label = button.getLabelView();
            if (label != null) {
                label.setVisibility(TextUtils.isEmpty(label.getText()) ? GONE : (mExpanded ? VISIBLE : INVISIBLE));
            }
        }
        mAddButton.setRotation(mExpanded ? 45f : 0f);
    }

    private List<FloatingActionButton> childButtons() {
        List<FloatingActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton && child != mAddButton) {
                buttons.add((FloatingActionButton) child);
            }
        }
        return buttons;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int buttons = 0;
        int maxLabelWidth = 0;
        mMaxButtonWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child instanceof FloatingActionButton) {
                mMaxButtonWidth = Math.max(mMaxButtonWidth, child.getMeasuredWidth());
                height += child.getMeasuredHeight();
                buttons++;
            } else {
                maxLabelWidth = Math.max(maxLabelWidth, child.getMeasuredWidth());
            }
        }
        height += mButtonSpacing * Math.max(0, buttons - 1);
        int width = mMaxButtonWidth + (maxLabelWidth > 0 ? maxLabelWidth + mLabelMargin : 0);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The buttons form a column at the right edge, the main button at the bottom; each label sits left of its button. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) - mMaxButtonWidth / 2;
        int nextBottom = b - t;
        List<FloatingActionButton> column = childButtons();
        column.add(mAddButton);
        for (int i = column.size() - 1; i >= 0; i--) {
            FloatingActionButton button = column.get(i);
            if (button.getVisibility() == GONE) {
                continue;
            }
            int width = button.getMeasuredWidth();
            int height = button.getMeasuredHeight();
            int top = nextBottom - height;
            button.layout(centerX - width / 2, top, centerX - width / 2 + width, nextBottom);
            TextView label = button.getLabelView();
            if (label != null && label.getVisibility() != GONE) {
                int labelRight = centerX - mMaxButtonWidth / 2 - mLabelMargin;
                int labelTop = top + (height - label.getMeasuredHeight()) / 2;
                label.layout(labelRight - label.getMeasuredWidth(), labelTop, labelRight, labelTop + label.getMeasuredHeight());
            }
            nextBottom = top - mButtonSpacing;
        }
    }
}
