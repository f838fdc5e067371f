/*
 * Adds a dot image as a child of a tile view, pinned to its top end; the constructor does all the
 * work and the object keeps no state.
 */
package com.peldano.fragment.notifications;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldano.R;

/** Marks the notifications tile with a dot in its top corner. */
public class NotificationDot {

  /**
   * tile must be a ViewGroup or the cast throws ClassCastException; the gravity applies when it is
   * a FrameLayout.
   */
  public NotificationDot(Context context, String appVersion, View tile) {
    ImageView dot = new ImageView(context);
    dot.setImageResource(R.drawable.notification_dot);
    ((ViewGroup) tile).addView(dot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
  }
}
