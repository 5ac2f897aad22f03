/*
 * Wraps the success panel. bind finds the message area, title, body and OK button under the given
 * root and keeps them together with the root itself. There is no inflate here, so the panel's
 * views must already exist, for example inside a larger layout, before bind is called.
 */
package co.tallato.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of order_successful, the success panel that the card form includes (its root is
 * layoutSuccess, or the include's id).
 */
public final class OrderSuccessfulBinding {
  private final LinearLayout rootView;

  public final LinearLayout layoutSuccess;

  public final LinearLayout layoutMessage;

  public final TextView textViewTitle;

  public final TextView textViewBody;

  public final Button buttonOk;

  private OrderSuccessfulBinding(LinearLayout rootView, LinearLayout layoutMessage, TextView textViewTitle,
      TextView textViewBody, Button buttonOk) {
    this.rootView = rootView;
    // layoutSuccess is not looked up; it is the root itself, so it and getRoot always return the
    // same view.
    this.layoutSuccess = rootView;
    this.layoutMessage = layoutMessage;
    this.textViewTitle = textViewTitle;
    this.textViewBody = textViewBody;
    this.buttonOk = buttonOk;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OrderSuccessfulBinding bind(View rootView) {
    int id;
    // Four lookups run in order. The first one that returns null leaves the block with id still
    // naming that view, and the exception below reports it.
    missingId: {
      id = R.id.layoutMessage;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewBody;
      TextView textViewBody = ViewBindings.findChildViewById(rootView, id);
      if (textViewBody == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new OrderSuccessfulBinding((LinearLayout) rootView, layoutMessage, textViewTitle, textViewBody, buttonOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
