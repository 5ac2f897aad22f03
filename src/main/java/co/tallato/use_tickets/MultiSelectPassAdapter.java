/*
 * Feeds a fixed list of passes to a RecyclerView in which several passes can be selected, and
 * keeps selection and caller-set disabled state in bit sets indexed by adapter position. A click
 * on the snapped item toggles its selection; a click on any other item only emits a snap request.
 * Every selection change goes out on selectionChanges, and a subscription made in the constructor
 * keeps selectedPasses in step with that stream. Redraws and pass-click events are posted through
 * a Handler, so the owner must call cleanUp to drop pending posts and the subscription.
 */
package co.tallato.use_tickets;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import co.tallato.CustomerMobileApp;
import co.tallato.sdk.Pass;
import co.tallato.use_tickets.passview.PassViewFactory;
import co.tallato.use_tickets.passview.RowViewHolder;
import co.tallato.widgets.util.Util;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MultiSelectPassAdapter extends RecyclerView.Adapter<MultiSelectPassAdapter.PassViewHolder> {

    @Inject PassViewFactory passViewFactory;

    /**
     * The default lookup returns -1, which never equals a real adapter position, so until
     * setSnapLookup is called every click becomes a snap request.
     */
    interface SnapLookup {
        int getSnappedPosition();
    }

    /**
     * Bit i set means position i is selected, or disabled by the caller, in disabledPositions
     * below.
     */
    private final BitSet selectedPositions = new BitSet();
    private final BitSet disabledPositions = new BitSet();

    private final List<Pass> passes = new ArrayList<>();
    /**
     * Pass objects in the order they were selected, kept up to date only by the constructor's
     * subscription.
     */
    private final List<Pass> selectedPasses = new ArrayList<>();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final PublishSubject<Integer> passClickSubject =
            PublishSubject.create();
    private final PublishSubject<Pair<Boolean, Integer>> selectionChangeSubject =
            PublishSubject.create();
    private final PublishSubject<Integer> snapRequestSubject =
            PublishSubject.create();

    /**
     * -1 means no width is known, and cards keep the layout params set in PassViewHolder.
     */
    private int referenceWidth = -1;
    private final Handler handler = new Handler();

    private SnapLookup snapLookup = () -> -1;

    MultiSelectPassAdapter(List<Pass> accounts) {
        CustomerMobileApp.Companion.getComponent().inject(this);
        passes.clear();
        passes.addAll(accounts);
        notifyDataSetChanged();

        // Maintain a list of selected passes.
        subscriptions.add(selectionChanges()
                .doOnNext(selectionChange -> {
                    // Selecting adds the pass only if it is not already listed, so a pass is never
                    // added twice; deselecting removes it.
                    Pass pass = getPass(selectionChange.second);
                    if (selectionChange.first) {
                        if (!selectedPasses.contains(pass)) {
                            selectedPasses.add(pass);
                        }
                    } else {
                        selectedPasses.remove(pass);
                    }
                })
                .subscribe());
    }

    void cleanUp() {
        // The null token removes every pending callback on this handler, including delayed click
        // emissions and posted redraws. Clearing the composite ends the selectedPasses
        // bookkeeping.
        handler.removeCallbacksAndMessages(null);
        subscriptions.clear();
    }

    /**
     * Re-enabling also deselects the position, so it comes back unselected.
     */
    void clearDisabled(int index) {
        if (disabledPositions.get(index)) {
            disabledPositions.clear(index);
            setSelectionAndNotify(index, false);
        }
    }

    @Override
    public int getItemCount() {
        return passes.size();
    }

    Pass getPass(int index) {
        return passes.get(index);
    }

    /**
     * Walks selectedPositions run by run, with nextSetBit finding where a run starts and
     * nextClearBit where it ends. For bits {2,3,4,7}: 2 is added first, then the run from 3 adds 3
     * and 4 and stops at the clear bit 5, then 7 is added, and nextSetBit(9) returns -1. Each
     * index appears once, in ascending order.
     */
    List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        int start = selectedPositions.nextSetBit(0);
        if (start != -1) {
            indices.add(start);
            while (true) {
                start = selectedPositions.nextSetBit(start + 1);
                if (start < 0) {
                    break;
                }
                int end = selectedPositions.nextClearBit(start);
                do {
                    indices.add(start);
                } while (++start < end);
            }
        }
        return Collections.unmodifiableList(indices);
    }

    List<Pass> getSelectedPasses() {
        // Returns a copy, so callers cannot change the adapter's own list.
        return new ArrayList<>(selectedPasses);
    }

    boolean isSelected(int index) {
        return selectedPositions.get(index);
    }

    Observable<Integer> passClicks() {
        return passClickSubject.asObservable();
    }

    /**
     * Each subscriber's stream skips a (selected, position) pair equal to the one just before it.
     */
    Observable<Pair<Boolean, Integer>> selectionChanges() {
        return selectionChangeSubject.asObservable()
                .distinctUntilChanged();
    }

    /**
     * Disabling forces deselection and, like clearDisabled, acts only when the bit actually
     * changes.
     */
    void setDisabled(int index) {
        if (!disabledPositions.get(index)) {
            disabledPositions.set(index);
            setSelectionAndNotify(index, false);
        }
    }

    /**
     * Cards are narrowed by dpToPx(16) only when there are at least two passes; for example, if
     * dpToPx(16) gives 32, a width of 400 becomes 368. A zero width or a single pass leaves
     * referenceWidth unchanged, but every row is rebound either way.
     */
    void setReferenceWidth(int width) {
        if (width != 0) {
            if (getItemCount() > 1) {
                referenceWidth = width - Util.dpToPx(16);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * XOR is true only when the stored state differs from the requested one. The redraw is posted
     * even when nothing changed, which defers notifyItemChanged until after any layout or binding
     * already in progress.
     */
    void setSelectionAndNotify(final int index, boolean selected) {
        if (isSelected(index) ^ selected) {
            setSelection(index, selected);
        }

        handler.post(() -> notifyItemChanged(index));
    }

    void setSnapLookup(SnapLookup snapLookup) {
        this.snapLookup = snapLookup;
    }

    public Observable<Integer> snapRequests() {
        return snapRequestSubject.asObservable();
    }

    /**
     * Matches on uuid ignoring case and replaces every match, not only the first; the selection
     * bits at those positions are left as they are.
     */
    public void updatePass(Pass pass) {
        for(int i =0; i < passes.size(); i++) {
            if (passes.get(i).getUuid().equalsIgnoreCase(pass.getUuid())) {
                passes.set(i, pass);
                notifyItemChanged(i);
            }
        }
    }

    private boolean isPositionUnavailable(int position) {
        return passes.get(position).isUnavailable() || disabledPositions.get(position);
    }

    private void setSelection(int index, boolean selected) {
        // Both the bit update and the broadcast happen only when the state really flips, so
        // repeated calls emit nothing.
        if (isSelected(index) ^ selected) {
            selectedPositions.set(index, selected);

            // Finally, broadcast a message regarding the change in selection.
            selectionChangeSubject.onNext(
                    Pair.create(selectedPositions.get(index), index));
        }
    }

    @Override
    public void onBindViewHolder(PassViewHolder holder, int position) {
        // A row shows as selected only when it is selected and available. If the row's shown state
        // differs, setItemSelected writes the new value back to selectedPositions, so an
        // unavailable but selected row is deselected on bind.
        boolean disabled = isPositionUnavailable(position);
        Pass pass = passes.get(position);
        holder.rowHolder.bindPass(pass,pass.isUnavailable(), disabledPositions.get(position));

        // Set the width, if we actually know it.
        if (referenceWidth != -1) {
            // The width set earlier by setReferenceWidth overrides the constructor's width.
            holder.rowHolder.card.getLayoutParams().width = referenceWidth;
            holder.rowHolder.card.requestLayout();
        }

        // Update selection based on our data.
        holder.setItemSelected(isSelected(position) && !disabled);
    }

    @Override
    public PassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PassViewHolder(passViewFactory.createPassViewHolderConfigs(parent, true));
    }

    class PassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final RowViewHolder rowHolder;

        /**
         * The width is fixed from the item count when the holder is created: wrap content when
         * there are several passes, match parent for a single pass, with an 8 dp margin on every
         * side.
         */
        PassViewHolder(RowViewHolder rowHolder) {
            super(rowHolder.card);

            // Set the appropriate width.
            ViewGroup.MarginLayoutParams params;
            if (getItemCount() > 1) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int margin = Util.dpToPx(8);
            params.setMargins(margin, margin, margin, margin);
            rowHolder.card.setLayoutParams(params);

            this.rowHolder = rowHolder;
            itemView.setOnClickListener(this);
        }

        /**
         * An unavailable row is forced to deselected instead of toggled. The row's resulting state
         * is then stored in the bit set and a redraw is posted. The click event fires 200 ms
         * later, unless cleanUp runs first.
         */
        private void handlePositionClick(int position) {
            if (isPositionUnavailable(position)) {
                // Prevent unavailable/disabled items from being marked as selected.
                setItemSelected(false);
            } else {
                rowHolder.toggleSelection();
            }

            setSelectionAndNotify(position, rowHolder.isSelected());

            // Send out a "passClicks" message, but with a small delay.
            handler.postDelayed(() -> passClickSubject.onNext(position), 200);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only the snapped item responds to a click; a click on another item asks the owner to
            // snap to that item instead.
            if (position == snapLookup.getSnappedPosition()) {
                handlePositionClick(position);
            } else {
                Timber.d("Ignoring user click as the view was hidden.");
                snapRequestSubject.onNext(position);
            }
        }

        /**
         * Changes the row's look first and then records its state in selectedPositions, which
         * emits a change only when the bit flips.
         */
        void setItemSelected(boolean selected) {
            if (rowHolder.isSelected() ^ selected) {
                rowHolder.setSelected(selected);

                setSelection(getAdapterPosition(), rowHolder.isSelected());
            }
        }
    }
}
