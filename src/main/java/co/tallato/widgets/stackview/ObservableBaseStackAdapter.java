/*
 * Base for stack adapters that split their items into four sections, each with its own count and
 * bind hook. The layout calls the package-private bind and createView methods, which forward to
 * the abstract hooks that subclasses implement. A private AdapterDataObservable holds the
 * registered observers. Subclasses push changes through it with the notify and setSelection
 * methods, and the adapter itself serves as the observable's selection observer.
 */
package co.tallato.widgets.stackview;

import android.view.ViewGroup;

import timber.log.Timber;

public abstract class ObservableBaseStackAdapter<VH extends ViewHolder> implements
    StackViewLayout.StackSelectionObserver {

  private final StackViewLayout.AdapterDataObservable dataObservable =
      new StackViewLayout.AdapterDataObservable();

  ObservableBaseStackAdapter() {
    // Sets this adapter as the observable's selection observer at construction; it is the same
    // object that getSelectionObserver returns.
    dataObservable.setSelectionObserver(this);
  }

  void bindFirstSectionView(VH holder, int position) {
    onBindFirstSectionViewHolder(holder, position);
  }

  protected abstract void onBindFirstSectionViewHolder(VH holder, int position);

  public abstract int getFirstSectionCount();

  void bindSeconSectionView(VH holder, int position) {
    onBindSecondSectionViewHolder(holder, position);
  }

  protected abstract void onBindSecondSectionViewHolder(VH holder, int position);

  public abstract int getSecondSectionCount();

  void bindThirdSection(VH holder, int position) {
    onBindThirdSectionViewHolder(holder, position);
  }

  protected abstract void onBindThirdSectionViewHolder(VH holder, int position);

  public abstract int getThirdSectionCount();

  void bindFourthSection(VH holder, int position) {
    onBindFourthSectionViewHolder(holder, position);
  }

  protected abstract void onBindFourthSectionViewHolder(VH holder, int position);

  public abstract int getFourthSectionCount();

  final void registerObserver(StackViewLayout.AdapterDataObserver observer) {
    dataObservable.registerObserver(observer);
  }

  public void cleanUp() {
    Timber.d("Cleaned up adapter");
    dataObservable.unregisterAll();
  }

  VH createView(int viewType, ViewGroup group) {
    return onCreateViewHolder(viewType, group);
  }

  protected abstract VH onCreateViewHolder(int viewType, ViewGroup group);

  /**
   * Total item count across all four sections. For example, section counts of 2, 0, 3 and 1 give
   * 6, and the order of addition does not change the result.
   */
  public int getCount() {
    return getFirstSectionCount() +
        getThirdSectionCount() +
        getSecondSectionCount() +
        getFourthSectionCount();
  }

  final StackViewLayout.StackSelectionObserver getSelectionObserver() {
    return this;
  }

  protected final void notifyDataSetChanged() {
    dataObservable.notifyChanged();
  }

  protected final void notifyFirstListReset() {
    dataObservable.notifyTopListReset();
  }

  /**
   * Takes a section index and a position within that section, and hands both to the observable.
   */
  protected void setSelection(int section, int position) {
    dataObservable.setSelection(section, position);
  }

}
