/*
 * Shows a horizontally snapping pager of passes where the user selects several passes and then
 * activates or displays them together. onCreate builds the adapter from the arguments bundle.
 * onViewCreated places a transition overlay bitmap, wires the snap helper and the adapter's click,
 * selection and snap streams into one CompositeSubscription, and asks the presenter for recent
 * active passes. When the enter animation ends, the list scrolls and snaps to passIndex,
 * preselects that pass if it is available, and swaps the overlay for the list. Each snap or
 * selection change rechecks enablers and rewrites the supplementary text, icon and photo button;
 * activation hands passes to the presenter and pops the back stack.
 */
package co.tallato.use_tickets;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.tallato.CustomerMobileApp;
import co.tallato.base.BaseMvpFragment;
import co.tallato.sdk.Pass;
import co.tallato.userphoto.AccountPhotoActivity;
import co.tallato.widgets.CircleBorderImageView;
import co.tallato.widgets.snaphelper.SnappablePagerSnapHelper;
import co.tallato.widgets.util.Util;

import com.fondesa.lyra.annotation.SaveState;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.ridemetro.qticketing.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MultiSelectFragment extends BaseMvpFragment<MultiSelect.View, MultiSelect.Presenter> implements MultiSelect.View, BackHandler {

    @Inject
    MultiSelect.Presenter presenter;
    @BindView(R.id.pass_overlay_image_view)
    ImageView passOverlayImageView;
    @BindView(R.id.pass_recycler_view)
    RecyclerView passRecyclerView;
    @BindView(R.id.multi_select_root)
    NestedScrollView multiSelectRoot;
    @BindView(R.id.hold_to_activate_view)
    CircleBorderImageView supplementaryIcon;
    @BindView(R.id.focus_description)
    TextView supplementaryDescription;
    /**
     * Index of the snapped pass. It is read from the arguments in onCreate, then updated by every
     * snap.
     */
    @SaveState
    int passIndex;
    /**
     * Compared case-insensitively with "MISSING" and "REJECTED" to decide whether the photo upload
     * button may appear. Defaults to "MISSING" when the argument is absent.
     */
    @SaveState
    String photoStatus;
    @BindView(R.id.supplementary_layout)
    RelativeLayout supplementaryLayout;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.btn_upload_photo)
    Button buttonPhoto;
    private SnappablePagerSnapHelper snapHelper;
    private MultiSelectPassAdapter passAdapter;
    /**
     * Holds every Rx subscription made here. goBack and onDestroy clear it so that no stream
     * callback reaches a detached fragment.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The pass list the fab activates. Only a non-empty result from setRecentActivePasses replaces
     * its contents.
     */
    private final List<Pass> recentActivePasses = new ArrayList<>();
    /**
     * Drawn in the overlay image view while the enter animation runs. The view's bitmap is cleared
     * once the first snap finishes.
     */
    Bitmap overlayBitmap;

    /**
     * An empty list does nothing, so the screen stays open. Otherwise the presenter shows the
     * passes and the fragment leaves.
     */
    private void activateTickets(List<Pass> passes) {
        if (!passes.isEmpty()) {
            Timber.d("Activating tickets : %d", passes.size());
            presenter.displayTickets(getActivity(), passes);
            goBack();
        }
    }

    private void clearBitmap() {
        passOverlayImageView.setImageBitmap(null);
    }

    /**
     * Subscriptions are cleared before popping so that no snap or selection event runs during the
     * pop. A failing popBackStack, for example after state has been saved, is only printed.
     */
    private void goBack() {
        subscriptions.clear();
        try {
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers three cases. An available pass with its enablers and not selected gets a select
     * prompt. An available pass that is selected shows the icon with a plural count text. A locked
     * pass, or one missing an enabler, hides the icon and explains why.
     */
    private void invalidateSupplementaryView(int passIndex, boolean isMissingEnabler) {
        if (!isAdded()) {
            return;
        }

        supplementaryLayout.setVisibility(View.VISIBLE);

        Pass pass = passAdapter.getPass(passIndex);

        if (!pass.isUnavailable() && !isMissingEnabler) {
            buttonPhoto.setVisibility(View.GONE);
            int activeTicketsCount = passAdapter.getSelectedPasses().size();
            boolean areAllSelectionsUsing = presenter.isAllTicketsUsing(passAdapter.getSelectedPasses());
            if (!passAdapter.isSelected(passIndex)) {
                supplementaryIcon.setVisibility(View.GONE);
                // Only USABLE and USING set a prompt. Any other status leaves the previous text in
                // place.
                switch (pass.getStatus()) {
                    case "USABLE":
                        supplementaryDescription.setText(R.string.use_tickets_supplementary_ask_to_select_activate);
                        break;
                    case "USING":
                        supplementaryDescription.setText(R.string.use_tickets_supplementary_ask_to_select_display);
                        break;
                    default:
                        break;
                }
            } else {
                supplementaryIcon.setVisibility(View.VISIBLE);
                // If the presenter reports every selected pass as USING, the "display" wording is
                // used, otherwise the "activation" wording. For example, three selected passes
                // that are all USING give the display plural with a count of 3.
                if (areAllSelectionsUsing) {
                    final String text = getResources().getQuantityString(
                            R.plurals.use_ticket_supplementary_desc_multiple_display,
                            activeTicketsCount,
                            activeTicketsCount
                    );
                    supplementaryDescription.setText(text);
                    supplementaryIcon.setContentDescription(text);
                } else {
                    final String text = getResources().getQuantityString(
                            R.plurals.use_ticket_supplementary_desc_multiple_activation,
                            activeTicketsCount,
                            activeTicketsCount
                    );
                    supplementaryDescription.setText(text);
                    supplementaryIcon.setContentDescription(text);
                }
            }
        } else {
            supplementaryIcon.setVisibility(View.GONE);

            // The upload button appears only when the locked reason equals 6 and the photo is
            // missing or rejected.
            final boolean isPhotoNotPresent = photoStatus.equalsIgnoreCase("MISSING") || photoStatus.equalsIgnoreCase("REJECTED");

            buttonPhoto.setVisibility((pass.getLockedReason() == 6 && isPhotoNotPresent) ? View.VISIBLE : View.GONE);

            int descriptionId;
            // -1 means the pass has no description of its own. The missing-enabler text then takes
            // precedence over the generic unavailable text.
            if (pass.getLockedDescriptionRes() != -1) {
                descriptionId = pass.getLockedDescriptionRes();
            } else if (isMissingEnabler) {
                descriptionId = R.string.use_tickets_supplementary_desc_enablers_missing;
            } else {
                descriptionId = R.string.use_tickets_supplementary_desc_unavailable;
            }

            supplementaryDescription.setText(descriptionId);
        }
        // Sends a focus event so that accessibility services pick up the new description.
        supplementaryDescription.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void onActivateClicked() {
        activateTickets(passAdapter.getSelectedPasses());
    }

    /**
     * Tapping a pass while nothing is selected leaves the screen. With at least one selection, the
     * tap is only logged.
     */
    private void onPassClicked(int position) {
        if (isAdded()) {
            Timber.d("Position clicked %d", position);
            if (passAdapter.getSelectedPasses().isEmpty()) {
                goBack();
            }
        }
    }

    /**
     * first tells whether the pass became selected, and second is its adapter position.
     */
    private void onPassSelectionChanged(Pair<Boolean, Integer> updatePair) {
        Timber.d("Selection changed: %s", updatePair.toString());
        if (!isAdded()) {
            return;
        }

        // On a deselect, each remaining selection is rechecked, because the enabler check depends
        // on the current selected list.
        if (!updatePair.first) {
            List<Integer> selectedIndices = passAdapter.getSelectedIndices();
            for (Integer index : selectedIndices) {
                updatePassEnablerState(index, false);
            }
        }

        // The snapped pass is refreshed after any selection change, so its count text and enabler
        // state follow the new selection.
        int position = snapHelper.getCurrentSnapPosition();

        if (position != RecyclerView.NO_POSITION) {
            onPassSnapped(position);
        }
        String passName = passAdapter.getPass(updatePair.second).getLabelName(Locale.getDefault().getLanguage());
        if (updatePair.first) {
            passRecyclerView.announceForAccessibility(getResources().getString(R.string.use_tickets_pass_selected_voonly, passName));
        } else {
            passRecyclerView.announceForAccessibility(getResources().getString(R.string.use_tickets_pass_unselected_voonly, passName));
        }

    }

    /**
     * Both neighbours are rechecked without touching the supplementary view, and only the centre
     * pass redraws it. Neighbour positions can be -1 or past the end; updatePassEnablerState
     * swallows the IndexOutOfBoundsException these raise.
     */
    private void onPassSnapped(int position) {
        if (!isAdded()) {
            return;
        }

        Timber.d("onSnapped %d", position);
        passIndex = position;
        updatePassEnablerState(position - 1, false);
        updatePassEnablerState(position + 1, false);
        updatePassEnablerState(position, true);
    }

    /**
     * throttleFirst lets through the first tap in each 500 ms window and drops repeats, so a
     * double tap triggers a single activation.
     */
    private void setupActivateTickets() {
        subscriptions.add(RxView.clicks(supplementaryIcon)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> onActivateClicked()));
    }

    /**
     * passAdapter must already exist here, and onCreate builds it only when arguments are present.
     * The snap lookup lambda reads snapHelper lazily, so each call sees the helper created just
     * above.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        passRecyclerView.setLayoutManager(layoutManager);

        // Setup SnapHelper
        snapHelper = new SnappablePagerSnapHelper(passRecyclerView);
        subscriptions.add(snapHelper.snaps().subscribe(aLong -> onPassSnapped(aLong.intValue())));
        // Provide Snap info to PassAdapter
        passAdapter.setSnapLookup(() -> snapHelper.getCurrentSnapPosition());

        // Setup PassAdapter
        passRecyclerView.setAdapter(passAdapter);
        subscriptions.add(passAdapter.passClicks().subscribe(aLong -> onPassClicked(aLong.intValue())));
        subscriptions.add(passAdapter.selectionChanges().subscribe(this::onPassSelectionChanged));
        // Adapter requests to centre a pass go to the snap helper with no completion callback.
        subscriptions.add(passAdapter.snapRequests().subscribe(position1 -> snapHelper.snapTo(position1, null)));
    }

    /**
     * The last pass gets END|TOP gravity, and a middle pass gets TOP|CENTER_HORIZONTAL. Index 0 of
     * several keeps the layout default. With five passes, index 4 aligns to the end and index 2 to
     * the centre. A single pass is both first and last, so it takes END|TOP.
     */
    private void setupTransitionOverlay() {
        passOverlayImageView.setImageBitmap(overlayBitmap);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) passOverlayImageView.getLayoutParams();
        if (passIndex == passAdapter.getItemCount() - 1) {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
        } else if (passIndex > 0) {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * Keeps the adapter's disabled flag in line with the presenter's enabler check against the
     * current selection. The supplementary view is refreshed only for the snapped pass.
     */
    private void updatePassEnablerState(int position, boolean isSnapped) {
        if (!isAdded()) {
            return;
        }

        try {
            Pass pass = passAdapter.getPass(position);
            List<Pass> selectedPasses = passAdapter.getSelectedPasses();
            boolean hasRequiredEnablers = presenter.hasRequiredEnablers(pass, selectedPasses);

            if (!hasRequiredEnablers) {
                passAdapter.setDisabled(position);
            } else {
                passAdapter.clearDisabled(position);
            }

            if (isSnapped) {
                invalidateSupplementaryView(position, !hasRequiredEnablers);
            }
        } catch (IndexOutOfBoundsException ignored) {}
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_multi_select;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the adapter holds exactly one pass.
        return passAdapter.getItemCount() == 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing pass list becomes an empty list, so the adapter is never given null.
        if (getArguments() != null) {
            passIndex = getArguments().getInt("EXTRA_PASS_INDEX");
            List<Pass> passes = getArguments().getParcelableArrayList("EXTRA_PASSES");
            if (passes == null) {
                passes = new ArrayList<>();
            }
            photoStatus = getArguments().getString("EXTRA_PHOTO_STATUS", "MISSING");
            passAdapter = new MultiSelectPassAdapter(passes);
        }
    }

    /**
     * The parent's animation, if there is one, is wrapped in a set so that a listener can run the
     * snap-and-reveal step when it ends.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        AnimationSet set = new AnimationSet(false);
        Animation super_ = super.onCreateAnimation(transit, enter, nextAnim);
        if (super_ != null) {
            set.addAnimation(super_);
        }
        set.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting waits for layout, so the overlay width is measured before it becomes the
                // adapter's reference width. The second post lets the scroll settle before
                // snapping.
                passRecyclerView.post(() -> {
                    passAdapter.setReferenceWidth(passOverlayImageView.getWidth());
                    passRecyclerView.scrollToPosition(passIndex);
                    passRecyclerView.post(() -> snapHelper.snapTo(passIndex, () -> {
                        if (!isAdded()) {
                            return;
                        }

                        invalidateSupplementaryView(passIndex, false);

                        // The starting pass is preselected only when it is not unavailable.
                        boolean isCurrentUsable = !passAdapter.getPass(passIndex).isUnavailable();
                        passAdapter.setSelectionAndNotify(passIndex, isCurrentUsable);

                        // The list is revealed and the overlay hidden in the same step, so the
                        // overlay hands off to the real item.
                        passRecyclerView.setVisibility(View.VISIBLE);
                        passOverlayImageView.setVisibility(View.GONE);

                        // With several passes, the guide says to scroll right unless the starting
                        // pass is the last one, and then it says to scroll left. For example, with
                        // three passes, index 1 gives "right" and index 2 gives "left". A single
                        // pass gets no guide.
                        if (passAdapter.getItemCount() > 1 && passAdapter.getItemCount() != passIndex + 1) {
                            passRecyclerView.announceForAccessibility(getString(R.string.use_tickets_scroll_right_guide_voonly));
                            passRecyclerView.requestFocus();
                            clearBitmap();
                            return;
                        }

                        if (passAdapter.getItemCount() > 1) {
                            passRecyclerView.announceForAccessibility(getString(R.string.use_tickets_scroll_left_guide_voonly));
                        }
                        passRecyclerView.requestFocus();

                        clearBitmap();

                    }));
                });
            }
        });
        return set;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter and presenter, stops the streams, and detaches the snap helper from
        // the list before the parent tears down.
        passAdapter.cleanUp();
        presenter.cleanUp();
        subscriptions.clear();
        snapHelper.attachToRecyclerView(null);
        clearBitmap();
        super.onDestroy();
    }

    @OnClick(R.id.fab)
    public void onFABClick() {
        // Activates the recent active passes, not the current selection.
        activateTickets(recentActivePasses);
    }

    @Override
    protected void onInject() {
        CustomerMobileApp.Companion.getComponent().inject(this);
    }

    @Override
    protected void onOffline() {

    }

    @Override
    protected void onOnline() {

    }

    @OnClick(R.id.btn_upload_photo)
    public void onPhotoUploadClick() {
        Intent intent = new Intent(getActivity(), AccountPhotoActivity.class);
        startActivity(intent);
        // Asks the presenter to queue a reload after opening the photo screen.
        presenter.queueUseTicketsReload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay is positioned first because it needs passIndex and the adapter's item count.
        // The presenter request comes last; its result arrives through setRecentActivePasses,
        // which uses the bound fab.
        setupTransitionOverlay();
        setupRecyclerView();
        setupActivateTickets();
        presenter.loadRecentActivePasses();
    }

    @Override
    protected void setAccentThemeColors() {
        buttonPhoto.setTextColor(confHelper.getBackgroundThemeSecondaryTextColor());
        buttonPhoto.setBackgroundTintList(ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor()));
    }

    @Override
    protected void setBackgroundThemeColors() {
        multiSelectRoot.setBackgroundColor(confHelper.getBackgroundThemeBackgroundColor());
        supplementaryIcon.setImageResource(R.drawable.circle_drawable);
        supplementaryIcon.setBorderStrokeWidth(Util.dpToPx(1.0));
        supplementaryIcon.setImageTintList(ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor()));
        supplementaryDescription.setTextColor(confHelper.getBackgroundThemeAccentColor());
        fab.setBackgroundTintList(ColorStateList.valueOf(confHelper.getIndicatorsSuccess()));
        fab.setImageTintList(ColorStateList.valueOf(Color.WHITE));
    }

    @Override
    protected void setDataThemeColors() {
        // NOOP
    }

    @Override
    public void setRecentActivePasses(List<Pass> recentActivePasses) {
        // An empty result hides the fab but leaves the previous list in place.
        if (!recentActivePasses.isEmpty()) {
            this.recentActivePasses.clear();
            this.recentActivePasses.addAll(recentActivePasses);
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    public void updatePass(Pass pass) {
        passAdapter.updatePass(pass);
        // The snapped pass is redrawn only if the updated pass is the one currently snapped,
        // matched by UUID ignoring case.
        final int position = snapHelper.getCurrentSnapPosition();
        if (position != RecyclerView.NO_POSITION && pass.getUuid().equalsIgnoreCase(passAdapter.getPass(position).getUuid()))
            onPassSnapped(passIndex);
    }

    @Override
    public MultiSelect.Presenter createPresenter() {
        return presenter;
    }
}
