// Stand-in for the FloatingActionButton library's net.i2p.android.ext.floatingactionbutton.FloatingActionButton (served by no package registry).
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * A round image button with a title, which a {@link FloatingActionsMenu} shows in a label next
 * to it. From XML it reads, by name, the attributes fab_icon, fab_title, fab_colorNormal,
 * fab_colorPressed and fab_size (0 normal, 1 mini); the app declares them if its layouts set them.
 */
public class FloatingActionButton extends ImageButton {
    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int mColorNormal = 0xff0099cc;
    private int mColorPressed = 0xff33b5e5;
    private int mSize = SIZE_NORMAL;
    private String mTitle;
    private TextView mLabel;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.CENTER);
        if (attrs != null) {
            readAttributes(attrs);
        }
        // The background is two flat circles, pressed and normal; the library's button also draws
        // a shadow, a stroke and a disabled color.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed }, circle(mColorPressed));
        background.addState(new int[0], circle(mColorNormal));
        ViewCompat.setBackground(this, background);
    }

    private void readAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int resource = attrs.getAttributeResourceValue(i, 0);
            switch (attrs.getAttributeName(i)) {
                case "fab_icon":
                    if (resource != 0) {
                        setImageResource(resource);
                    }
                    break;
                case "fab_title":
                    mTitle = resource != 0 ? getResources().getString(resource) : attrs.getAttributeValue(i);
                    break;
                case "fab_colorNormal":
                    mColorNormal = resource != 0 ? ContextCompat.getColor(getContext(), resource) : attrs.getAttributeIntValue(i, mColorNormal);
                    break;
                case "fab_colorPressed":
                    mColorPressed = resource != 0 ? ContextCompat.getColor(getContext(), resource) : attrs.getAttributeIntValue(i, mColorPressed);
                    break;
                case "fab_size":
                    mSize = attrs.getAttributeIntValue(i, SIZE_NORMAL);
                    break;
                // Other attributes of the library, such as fab_colorDisabled or
                // fab_stroke_visible, are ignored here.
                default:
                    break;
            }
        }
    }

    private static Drawable circle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    public void setIcon(int icon) {
        setImageResource(icon);
    }

    /** Sets the title and the text of the label, if the button has one. */
    public void setTitle(String title) {
        mTitle = title;
        if (mLabel != null) {
            mLabel.setText(title);
            if (getParent() instanceof FloatingActionsMenu) {
                ((FloatingActionsMenu) getParent()).updateChildVisibility();
            }
        }
    }

    public String getTitle() {
        return mTitle;
    }

    TextView getLabelView() {
        return mLabel;
    }

    /** Keeps the label the menu made; it is also the view's tag under the app's id "fab_label", if the app defines that id. */
    void setLabelView(TextView label) {
        mLabel = label;
        int labelTag = getResources().getIdentifier("fab_label", "id", getContext().getPackageName());
        if (labelTag != 0) {
            setTag(labelTag, label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures just the circle, 56 or 40 dp (e.g. 112 pixels at density 2), with no room for
        // the shadow that the library adds to this size.
        int size = Math.round((mSize == SIZE_MINI ? 40 : 56) * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
