/*
 * Binds an agency list row through data binding. A caller stores an Agency with setVariable, then
 * calls executePendingBindings, which copies that agency's name into agencyNameTextView.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.tallato.domain.model.agency.Agency;

import org.ridemetro.qticketing.R;

/**
 * Data binding class for item_agency (written by hand): its one variable, the agency (BR id 2),
 * shows as the row's name.
 */
public class ItemAgencyBinding extends ViewDataBinding {
  /** BR.agency. */
  public static final int VARIABLE_AGENCY = 2;

  @NonNull
  public final TextView agencyNameTextView;

  @Nullable
  private Agency agency;

  /**
   * Passes no binding component and zero observed fields, so changes inside the Agency are not
   * tracked.
   */
  protected ItemAgencyBinding(View root, TextView agencyNameTextView) {
    super(null, root, 0);
    this.agencyNameTextView = agencyNameTextView;
  }

  @NonNull
  public static ItemAgencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes attachToParent straight to the inflater. The text view is then found with
    // findViewById on whatever view the inflater returns.
    View root = inflater.inflate(R.layout.item_agency, parent, attachToParent);
    return new ItemAgencyBinding(root, root.findViewById(R.id.agencyNameTextView));
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    // Any id other than VARIABLE_AGENCY returns false and leaves agency untouched. A non-Agency
    // value throws ClassCastException, and null is stored.
    if (variableId != VARIABLE_AGENCY) return false;
    agency = (Agency) value;
    return true;
  }

  @Override
  public void executePendingBindings() {
    // Runs only when called, so a setVariable change is not shown until then. A null agency puts
    // null text in the view.
    agencyNameTextView.setText(agency != null ? agency.getName() : null);
  }
}
