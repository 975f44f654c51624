/*
 * A FrameLayout that offers every Back key event, both down and up, to a BackKeyListener first. A
 * true result consumes the event. Otherwise, or when no listener is set, normal dispatch
 * continues.
 */
package de.ka.soluteoverlay.ui;

import android.animation.LayoutTransition;
import android.app.Service;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class SystemKeyFrameLayout extends FrameLayout {
  private BackKeyListener backKeyListener;

  public SystemKeyFrameLayout(Context context) {
    super(context);
  }

  public void setSystemButtonsListener(BackKeyListener backKeyListener) {
    this.backKeyListener = backKeyListener;
  }

  public void enableTransitions(Service service) {
    setLayoutTransition(new LayoutTransition());
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    if (backKeyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (backKeyListener.onBackKey()) {
        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  public interface BackKeyListener {
    boolean onBackKey();
  }
}
