/*
 * SwitchPreference that binds its switch by hand when the bound row has no view with
 * android.R.id.switch_widget.
 */
package de.ka.soluteoverlay.ui.settings;

import android.content.Context;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class SwitchPreferenceFix extends SwitchPreference {

    /**
     * Package-private, so only classes in this package, such as SettingsFragment, can create it.
     */
    SwitchPreferenceFix(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(android.R.id.switch_widget);
        // Only when the standard id is missing: the row's first child is hidden and the first
        // child of its third child is taken as the switch, so this depends on that exact row
        // layout.
        if (view == null) {
            try {
                View layout = ((ViewGroup) holder.itemView).getChildAt(0);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }

                layout = ((ViewGroup) holder.itemView).getChildAt(2);
                view = ((ViewGroup) layout).getChildAt(0);

                // bind the switch view through the library's private method
                Method m;
                // syncSwitchView is private in SwitchPreference, so it is looked up by name and
                // made accessible; if the layout or the method does not match, the exception is
                // printed and binding is skipped.
                m = SwitchPreference.class.getDeclaredMethod("syncSwitchView", View.class);
                m.setAccessible(true);
                m.invoke(this, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
