package co.tallato.base;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ridemetro.qticketing.R;

/**
 * ButterKnife binding of MasterActivity (written by hand in the generated form); the bindings of
 * its subclasses extend it.
 */
public class MasterActivity_ViewBinding implements Unbinder {
  private MasterActivity target;

  public MasterActivity_ViewBinding(MasterActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    MasterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
  }
}
