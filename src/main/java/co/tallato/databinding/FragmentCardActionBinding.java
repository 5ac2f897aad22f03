/*
 * Looks up the card action screen's views by id once, keeps them in final fields, and fills them
 * from a card state configuration. inflate builds the layout without attaching it, adds it to the
 * parent only when asked, and then hands the root to bind. bind checks each required view in a
 * fixed order and throws, naming the first id it cannot find. After binding, setUiConfig can be
 * called any number of times, and each call replaces the icon, the message, both button labels and
 * which buttons are visible.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_card_action, the block/unblock and remove-card screen, and shows a
 * card-state configuration on them (the data binding's uiConfig in its plainest form).
 */
public final class FragmentCardActionBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayout, so the layout's top element
   * must be one or binding fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final View indicator;

  public final ImageView imageView;

  public final TextView textView;

  public final Button positiveButton;

  public final Button cancelButton;

  public final Button doneButton;

  public final ProgressBar progressBar;

  private FragmentCardActionBinding(LinearLayout rootView, View indicator, ImageView imageView,
      TextView textView, Button positiveButton, Button cancelButton, Button doneButton,
      ProgressBar progressBar) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.imageView = imageView;
    this.textView = textView;
    this.positiveButton = positiveButton;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.progressBar = progressBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The icon and message of the configuration; its action button with cancel, or, when it has no
   * action (a failure), only its done button.
   */
  public void setUiConfig(BlockUnblockCardViewModel.CardStateUiConfiguration uiConfig) {
    imageView.setImageResource(uiConfig.getMainIconResource());
    textView.setText(uiConfig.getFormattedAlertMessage());
    // An empty positive label marks a configuration with no action. With a label of "Block", the
    // positive and cancel buttons show and done is hidden; with an empty label, both are hidden
    // and only done shows, so exactly one of the two button groups is visible after each call.
    boolean hasAction = !uiConfig.getPositiveButtonText().isEmpty();
    // The label is set even when the button is about to be hidden, so the button always carries
    // the text of the latest configuration.
    positiveButton.setText(uiConfig.getPositiveButtonText());
    positiveButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
    cancelButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
    // Done's text is also refreshed on every call, whatever its visibility, so a later
    // configuration that shows it never displays a stale label.
    doneButton.setText(uiConfig.getDoneButtonText());
    doneButton.setVisibility(hasAction ? View.GONE : View.VISIBLE);
  }

  public static FragmentCardActionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view; it is added by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_card_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCardActionBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // just searched, so the code after the block knows which view to report.
    missingId: {
      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups found their views, so every public field of the result
      // is non-null.
      return new FragmentCardActionBinding((LinearLayout) rootView, indicator, imageView, textView,
          positiveButton, cancelButton, doneButton, progressBar);
    }
    // getResourceName turns the numeric id into its resource name for the message, and the
    // NullPointerException stops a binding to a layout that lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
