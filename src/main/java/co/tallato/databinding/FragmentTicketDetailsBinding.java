/*
 * Binds fragment_ticket_details: a ScrollView root holding fifteen TextViews, five ...Label fields
 * each with a same-stem value field, plus five more. inflate creates the tree unattached and
 * passes it to bind. bind looks up every view by its snake_case id and throws NullPointerException
 * naming the first missing one. The class only holds references and writes nothing into the views.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_ticket_details that TicketDetailsFragment reads. Each field is named
 * after its layout id in camelCase, e.g. ticket_details_expires_label is ticketDetailsExpiresLabel.
 */
public final class FragmentTicketDetailsBinding {
  /**
   * The root is taken by casting in bind, with no type check before it.
   */
  private final ScrollView rootView;

  /**
   * Each ...Label field is a separate TextView from the value field with the same stem, and each
   * needs its own id in the layout.
   */
  public final TextView ticketDetailsExpiresLabel;

  public final TextView ticketDetailsExpires;

  public final TextView ticketDetailsFirstUseLabel;

  public final TextView ticketDetailsFirstUse;

  public final TextView ticketDetailsName;

  public final TextView ticketDetailsOriginDestination;

  public final TextView ticketDetailsPaymentLabel;

  public final TextView ticketDetailsPayment;

  public final TextView ticketDetailsPrice;

  public final TextView ticketDetailsPurchasedLabel;

  public final TextView ticketDetailsPurchased;

  public final TextView ticketDetailsUsesLabel;

  public final TextView ticketDetailsUses;

  public final TextView ticketDetailsStatus;

  public final TextView ticketDetailsSerial;

  /**
   * Private, so bind is the only way to build an instance, and bind has null-checked each of the
   * fifteen views first.
   */
  private FragmentTicketDetailsBinding(ScrollView rootView, TextView ticketDetailsExpiresLabel, TextView ticketDetailsExpires, TextView ticketDetailsFirstUseLabel, TextView ticketDetailsFirstUse, TextView ticketDetailsName, TextView ticketDetailsOriginDestination, TextView ticketDetailsPaymentLabel, TextView ticketDetailsPayment, TextView ticketDetailsPrice, TextView ticketDetailsPurchasedLabel, TextView ticketDetailsPurchased, TextView ticketDetailsUsesLabel, TextView ticketDetailsUses, TextView ticketDetailsStatus, TextView ticketDetailsSerial) {
    this.rootView = rootView;
    this.ticketDetailsExpiresLabel = ticketDetailsExpiresLabel;
    this.ticketDetailsExpires = ticketDetailsExpires;
    this.ticketDetailsFirstUseLabel = ticketDetailsFirstUseLabel;
    this.ticketDetailsFirstUse = ticketDetailsFirstUse;
    this.ticketDetailsName = ticketDetailsName;
    this.ticketDetailsOriginDestination = ticketDetailsOriginDestination;
    this.ticketDetailsPaymentLabel = ticketDetailsPaymentLabel;
    this.ticketDetailsPayment = ticketDetailsPayment;
    this.ticketDetailsPrice = ticketDetailsPrice;
    this.ticketDetailsPurchasedLabel = ticketDetailsPurchasedLabel;
    this.ticketDetailsPurchased = ticketDetailsPurchased;
    this.ticketDetailsUsesLabel = ticketDetailsUsesLabel;
    this.ticketDetailsUses = ticketDetailsUses;
    this.ticketDetailsStatus = ticketDetailsStatus;
    this.ticketDetailsSerial = ticketDetailsSerial;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentTicketDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; the root is added afterwards when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_ticket_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTicketDetailsBinding bind(View rootView) {
    int id;
    // id is set before each of the fifteen lookups; the first null breaks out of this block with
    // id naming that view, and the lookups after it are skipped.
    missingId: {
      id = R.id.ticket_details_expires_label;
      TextView ticketDetailsExpiresLabel = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsExpiresLabel == null) {
        break missingId;
      }

      id = R.id.ticket_details_expires;
      TextView ticketDetailsExpires = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsExpires == null) {
        break missingId;
      }

      id = R.id.ticket_details_first_use_label;
      TextView ticketDetailsFirstUseLabel = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsFirstUseLabel == null) {
        break missingId;
      }

      id = R.id.ticket_details_first_use;
      TextView ticketDetailsFirstUse = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsFirstUse == null) {
        break missingId;
      }

      // The name and origin-destination lookups sit between the first-use and payment pairs; if
      // two views are missing, the one earlier in this sequence is reported.
      id = R.id.ticket_details_name;
      TextView ticketDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsName == null) {
        break missingId;
      }

      id = R.id.ticket_details_origin_destination;
      TextView ticketDetailsOriginDestination = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsOriginDestination == null) {
        break missingId;
      }

      id = R.id.ticket_details_payment_label;
      TextView ticketDetailsPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsPaymentLabel == null) {
        break missingId;
      }

      id = R.id.ticket_details_payment;
      TextView ticketDetailsPayment = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsPayment == null) {
        break missingId;
      }

      id = R.id.ticket_details_price;
      TextView ticketDetailsPrice = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsPrice == null) {
        break missingId;
      }

      id = R.id.ticket_details_purchased_label;
      TextView ticketDetailsPurchasedLabel = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsPurchasedLabel == null) {
        break missingId;
      }

      id = R.id.ticket_details_purchased;
      TextView ticketDetailsPurchased = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsPurchased == null) {
        break missingId;
      }

      id = R.id.ticket_details_uses_label;
      TextView ticketDetailsUsesLabel = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsUsesLabel == null) {
        break missingId;
      }

      id = R.id.ticket_details_uses;
      TextView ticketDetailsUses = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsUses == null) {
        break missingId;
      }

      // Status and serial come last, so they are reached only when all thirteen earlier views were
      // found.
      id = R.id.ticket_details_status;
      TextView ticketDetailsStatus = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsStatus == null) {
        break missingId;
      }

      id = R.id.ticket_details_serial;
      TextView ticketDetailsSerial = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsSerial == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order; all are TextView, so a swap still compiles
      // but puts a view in the wrong field.
      return new FragmentTicketDetailsBinding((ScrollView) rootView, ticketDetailsExpiresLabel, ticketDetailsExpires, ticketDetailsFirstUseLabel, ticketDetailsFirstUse, ticketDetailsName, ticketDetailsOriginDestination, ticketDetailsPaymentLabel, ticketDetailsPayment, ticketDetailsPrice, ticketDetailsPurchasedLabel, ticketDetailsPurchased, ticketDetailsUsesLabel, ticketDetailsUses, ticketDetailsStatus, ticketDetailsSerial);
    }
    // For example, a layout without ticket_details_serial passes all fourteen earlier lookups, so
    // id is R.id.ticket_details_serial and the message ends in "id/ticket_details_serial".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
