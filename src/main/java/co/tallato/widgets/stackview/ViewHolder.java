package co.tallato.widgets.stackview;

import android.view.View;

/**
 * Holds one item view of a stack adapter.
 */
public class ViewHolder {
  public final View itemView;

  public ViewHolder(View itemView) {
    this.itemView = itemView;
  }
}
