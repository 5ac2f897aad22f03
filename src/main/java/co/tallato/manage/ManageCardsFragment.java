/*
 * Shows the signed-in user's fare media as a horizontally snapping card carousel, with arrows, a
 * pager indicator, load-money and add-products actions, and tabbed menu groups below it.
 * loadFareMedia asks the presenter for data. The presenter answers through setFareMedia,
 * setMenuGroups and the error and empty-state methods, and sign-out, network errors and an empty
 * list all fill the empty-state layout. The selected card is tracked in selectedPosition and
 * fareIndex and pushed into the static fareMediumSubject, and a card count goes into
 * cardCountSubject, for other views to read. A TalkBack listener toggles scrollEnabled, so with
 * TalkBack on, swiping is locked and the arrows move the carousel instead. Results from sign-in
 * and card creation reload the list.
 */
package co.tallato.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.tallato.CustomerMobileApp;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.authentication.AuthenticationActivity;
import co.tallato.base.BaseMvpFragment;
import co.tallato.buy_tickets.BuyTicketsActivity;
import co.tallato.domain.model.fare_medium.FareMedium;
import co.tallato.helpers.ConfHelper;
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.DialogExtensionsKt;
import co.tallato.sdk.model.menu.MenuGroup;
import co.tallato.sdk.model.menu.MenuItem;
import co.tallato.securityquestion.SecurityQuestionActivity;
import co.tallato.shopping_cart.AcceptPaymentActivity;
import co.tallato.widgets.IndefinitePagerIndicator;
import co.tallato.widgets.dynamicmenu.MenuClickManager;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import co.tallato.widgets.util.Util;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.ridemetro.qticketing.R;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Acts as the MVP view for the presenter and as the accessibility-state listener that keeps
 * carousel swiping in step with TalkBack.
 */
public class ManageCardsFragment
        extends BaseMvpFragment<ManageCards.View, ManageCards.Presenter>
        implements ManageCards.View, MenuClickManager, AccessibilityManager.AccessibilityStateChangeListener {
    /**
     * Static BehaviorSubject: the action tabs, whose views may be made after the cards have loaded,
     * get the selected card when they subscribe; it outlives any single fragment instance.
     */
    public static BehaviorSubject<FareMedium> fareMediumSubject = BehaviorSubject.create();
    /**
     * Static like fareMediumSubject, so late subscribers get the last count. setFareMedia fills it
     * with the number of cards whose state is not 2, that have no bank card details, and whose
     * type is not 223, whether active or not.
     */
    public static BehaviorSubject<Integer> cardCountSubject = BehaviorSubject.create();
    @BindView(R.id.textViewAddPasses)
    TextView textAddPasses;
    @BindView(R.id.textViewCardDetails)
    TextView textViewCardDetails;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.indefinitePagerIndicator)
    IndefinitePagerIndicator indefinitePagerIndicator;
    @BindView(R.id.emptyStateLayout)
    EmptyStateLayout emptyStateLayout;
    @Inject
    AnalyticsPlatformAdapter analyticsPlatformAdapter;
    @Inject
    ManageCards.Presenter presenter;

    @Inject
    ConfHelper confHelper;

    @BindView(R.id.cardViewAddProducts)
    CardView cardViewAddProducts;

    @BindView(R.id.cardViewLoadMoney)
    CardView cardViewLoadMoney;

    @BindView(R.id.imageViewAddPasses)
    ImageView imageViewAddPasses;

    @BindView(R.id.imageViewLoadMoney)
    ImageView imageViewLoadMoney;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.manageCardBottomViewPager)
    ViewPager viewPager;

    @BindView(R.id.borderLine)
    View borderLine;

    @BindView(R.id.leftArrow)
    AppCompatImageView leftArrow;

    @BindView(R.id.rightArrow)
    AppCompatImageView rightArrow;
    private ManageCardsAdapter adapter;
    /**
     * Starts empty so onOnline and onOffline see isEmpty before the first load. setFareMedia
     * replaces it with the presenter's list rather than copying it.
     */
    private List<FareMedium> fareMedia = new ArrayList<>();
    /**
     * Set only in setFares, so it stays null until a list arrives. Both action click handlers
     * return early while it is null.
     */
    private FareMedium selectedFareMedium;
    /**
     * Read by the layout manager's canScrollHorizontally, so false blocks user swiping of the
     * carousel.
     */
    private Boolean scrollEnabled = true;
    private static final String KEY_FARE_MEDIUM_ID_TO_FOCUS = "fareMediumIdToFocus";
    private static final String KEY_IS_PHYSICAL_CARD_LINKED = "isPhysicalCardLinked";
    /**
     * Last position handed to setFares, mostly by the pager indicator listener. The scroll
     * listener copies it into selectedPosition.
     */
    private int fareIndex = 0;
    /**
     * Index of the card that the arrows, action tabs and focus act on. It is reset to 0 for each
     * new list.
     */
    private int selectedPosition = 0;
    /**
     * Taken from the arguments in onCreate. setFareMedia selects the card with this id when it is
     * present in the list.
     */
    private String fareMediumIdToFocus = null;
    private boolean physicalCardLinked = false;
    /**
     * These two are rebuilt by each setFareMedia call and read only by shouldHideCreateTab.
     */
    int activeCardCount = 0;
    boolean hasNonActiveCards = false;

    /**
     * Reads the card at selectedPosition, so fareMedia must be non-empty and the index in range,
     * or get throws.
     */
    private void handleTabsForEMVCards() {
        FareMedium fareMedium = fareMedia.get(selectedPosition);
        // Type 223 with bank card details is an EMV card
        boolean isEMVCard = fareMedium.getType() == 223
                && fareMedium.getBankCardDetails() != null;
        updateViewsForEMVCards(isEMVCard);
    }

    @OnClick(R.id.leftArrow)
    public void leftArrowClicked() {
        // The left arrow is made invisible at position 0 by handleWritingViewNavigationArrows, so
        // it is offered only when a previous card exists.
        selectedPosition--;
        handleTabsForEMVCards();
        handleWritingViewNavigationArrows(true);
    }

    @OnClick(R.id.rightArrow)
    public void rightArrowClicked() {
        // The right arrow is made invisible on the last card, so it is offered only when a next
        // card exists.
        selectedPosition++;
        handleTabsForEMVCards();
        handleWritingViewNavigationArrows(true);
    }

    /**
     * Sets arrow visibility from selectedPosition and the adapter count. With 3 cards, position 0
     * shows only the right arrow, 2 shows only the left, and 1 shows both. With 0 or 1 cards both
     * are hidden. Only when isAnnouncement is true does it also jump to the card and focus it.
     */
    private void handleWritingViewNavigationArrows(boolean isAnnouncement) {
        if (recyclerView.getAdapter().getItemCount() > 1) {
            if (selectedPosition == 0) {
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.INVISIBLE);
            } else if (selectedPosition == recyclerView.getAdapter().getItemCount() - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            }
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.INVISIBLE);
        }
        if (isAnnouncement) {
            try {
                // Opens scrolling around the programmatic jump and shuts it again afterwards when
                // TalkBack is on. With TalkBack off, both calls leave scrollEnabled true.
                shallScrollWhenAccessibilityIsOn(true);
                recyclerView.scrollToPosition(selectedPosition);
                shallScrollWhenAccessibilityIsOn(false);
                // Posted so it runs after the scroll's layout pass, when the item view at
                // selectedPosition exists and can take focus for TalkBack.
                recyclerView.post(() -> {
                    if (recyclerView.getLayoutManager() != null) {
                        View viewAt = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                        if (viewAt != null) {
                            viewAt.requestFocus();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Casts the host to ManageCardsActivity, so this fragment only works inside it. The FAB is
     * hidden here and shown again at the end of setFareMedia.
     */
    private void loadFareMedia() {
        ((ManageCardsActivity) requireActivity()).hideFAB();
        if (TallatoSDK.isLoggedIn()) {
            showLoading();
            presenter.loadFareMediumCardDetails();
            // Three separate presenter requests whose answers arrive through the view callbacks,
            // such as setFareMedia, setMenuGroups or enforceSecurityQuestions.
            presenter.loadFareMedia();
            presenter.checkIfSecurityQuestionsAreAnswered();
        } else {
            analyticsPlatformAdapter.manageCardsScreenOpened("success", getString(R.string.you_are_signed_out));
            showSignInView();
        }
    }

    /**
     * Both values are read back in onCreate. A null id means no card is focused on load.
     */
    public static ManageCardsFragment newInstance(String fareMediumIdToFocus, boolean isPhysicalCardLinked) {
        Bundle args = new Bundle();
        args.putString(KEY_FARE_MEDIUM_ID_TO_FOCUS, fareMediumIdToFocus);
        args.putBoolean(KEY_IS_PHYSICAL_CARD_LINKED, isPhysicalCardLinked);
        ManageCardsFragment fragment = new ManageCardsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_manage_cards_new;
    }

    @Override
    public ManageCards.Presenter createPresenter() {
        return presenter;
    }

    /**
     * Expects a non-empty list, since handleTabsForEMVCards and setFares read an element. Each
     * card counts as active when getActiveFareMedium is true. Otherwise it sets hasNonActiveCards
     * unless its state is 2. For cards [active, inactive with state 0, inactive with state 2],
     * activeCardCount is 1 and hasNonActiveCards is true.
     */
    @Override
    public void setFareMedia(List<FareMedium> fareMedia) {
        this.fareMedia = fareMedia;
        hideLoading();
        activeCardCount = 0;
        hasNonActiveCards = false;
        selectedPosition = 0;
        int notActiveCardCount = 0;
        for (int i = 0; i < fareMedia.size(); i++) {
            FareMedium fareMedium = fareMedia.get(i);
            if (fareMedium.getActiveFareMedium() != null && fareMedium.getActiveFareMedium()) activeCardCount += 1;
            else if (fareMedium.getState() != 2) hasNonActiveCards = true;
            if(fareMedium.getState() != 2 && (fareMedium.getBankCardDetails() == null && fareMedium.getType() != 223)){
                notActiveCardCount += 1;
            }
            // If several cards match the focus id, the last match wins.
            if (fareMediumIdToFocus != null && fareMedium.getFareMediumId().equals(fareMediumIdToFocus))
                selectedPosition = i;

        }
        cardCountSubject.onNext(notActiveCardCount);
        adapter.addAll(fareMedia);
        // The indicator reports the newly selected position, which setFares stores as fareIndex
        // and publishes.
        indefinitePagerIndicator.setListener(newPosition -> {
            setFares(newPosition);
        });

        analyticsPlatformAdapter.manageCardsScreenOpened("success", "");
        // After a physical card link with at least two cards, an active first card means the
        // second card is selected instead. This overrides any focus id match; for example, 2 cards
        // with the first active gives selectedPosition 1.
        if(physicalCardLinked && fareMedia.size() > 1){
            FareMedium fareMedium = fareMedia.get(0);
            if(fareMedium.getActiveFareMedium() != null && fareMedium.getActiveFareMedium()){
                selectedPosition = 1;
            }
        }

        // The selected card's entries and actions are set, and the card is published, before any scroll.
        handleTabsForEMVCards();
        // setFares must follow the focus and link adjustments so fareIndex and the published card
        // match selectedPosition before the scroll.
        setFares(selectedPosition);
        handleWritingViewNavigationArrows(true);
        ((ManageCardsActivity) requireActivity()).showFAB();
    }

    /**
     * Stores the position and the card, then emits the card to fareMediumSubject subscribers.
     * newPosition must be a valid index into fareMedia.
     */
    private void setFares(int newPosition) {
        fareIndex = newPosition;
        selectedFareMedium = fareMedia.get(newPosition);
        fareMediumSubject.onNext(selectedFareMedium);
    }

    private void setRecyclerViewOnScroll(){
        // Runs from onViewCreated while the adapter is still empty, so both arrows start invisible
        // and no scroll is attempted.
        handleWritingViewNavigationArrows(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Every scroll state, including idle, copies fareIndex into
                        // selectedPosition, refreshes the EMV action visibility and republishes
                        // the card. It passes false so updating the arrows does not trigger
                        // another scroll.
                        selectedPosition = fareIndex;
                        FareMedium fareMedium = fareMedia.get(selectedPosition);
                        boolean isEMVCard = fareMedium.getType() == 223
                                && fareMedium.getBankCardDetails() != null;
                        updateViewsForEMVCards(isEMVCard);
                        fareMediumSubject.onNext(fareMedium);
                        handleWritingViewNavigationArrows(false);
                        break;
                }
            }
        });

    }

    /**
     * The argument only matters while TalkBack is enabled; otherwise horizontal scrolling is
     * always allowed.
     */
    private void shallScrollWhenAccessibilityIsOn(boolean scroll){
        if(getContext() != null && Util.isTalkBackAccessibilityEnabled(getContext())){
            scrollEnabled = scroll;
        }else {
            scrollEnabled = true;
        }
    }

    private void showActionNotAllowedDialog(){
        showInfoDialog(R.string.fare_medium_your_card_is_blocked_title, R.string.fare_medium_your_card_is_blocked_body, R.string.ok);
    }

    /**
     * The description wording follows confHelper's fare-wording flag. The button opens sign-in
     * with request code 1, which onActivityResult handles by reloading.
     */
    private void showSignInView() {
        int description = confHelper.getUseWordingFare() ?
                R.string.use_tickets_popup_signin_to_view_your_ticket_fare :
                R.string.use_tickets_popup_signin_to_view_your_ticket;
        emptyStateLayout.showError(
                R.drawable.ic_enter_filled,
                R.string.you_are_signed_out,
                description,
                R.string.settings_sign_in,
                (Function1<View, Unit>) view -> {
                    if(getActivity() == null){
                        return Unit.INSTANCE;
                    }
                    final Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                    intent.putExtra("origin", "fare_medium_manage");
                    startActivityForResult(intent, 1);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Registered in onViewCreated and removed in onDestroyView. On registration, the current
     * TalkBack state is applied at once instead of waiting for a change.
     */
    private void talkBackListenerEnabled(Boolean enable) {
        if(getContext() != null){
            AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (enable) {
                accessibilityManager.addAccessibilityStateChangeListener(this);
                onAccessibilityStateChanged(Util.isTalkBackAccessibilityEnabled(getContext()));
            }else {
                accessibilityManager.removeAccessibilityStateChangeListener(this);
            }
        }
    }

    /**
     * An empty list leaves the views untouched. With exactly one group, its header is shown as
     * plain text with a border line and the tab strip is hidden. Each group becomes one page of
     * the bottom pager.
     */
    @Override
    public void setMenuGroups(List<MenuGroup> menuGroups) {
        if(!menuGroups.isEmpty()) {
            if(menuGroups.size() == 1){
                textViewCardDetails.setVisibility(View.VISIBLE);
                borderLine.setVisibility(View.VISIBLE);
                textViewCardDetails.setText(menuGroups.get(0).getHeader());
                tabLayout.setVisibility(View.GONE);
            }
            tabLayout.setTabMode(menuGroups.size() == 1 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            viewPager.setAdapter(new ManageCardOptionAdapter(getChildFragmentManager(), menuGroups));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public boolean onMenuItemClicked(MenuItem item) {
        // Returns false for every item.
        return false;
    }

    @Override
    public void onSessionExpiredButtonClick() {
        showSignInView();
    }

    @Override
    public void showError(String message) {
        // The failure is logged with the message before the dialog is shown.
        analyticsPlatformAdapter.manageCardsScreenOpened("failure", message);
        DialogExtensionsKt.showMaterialDialog(getContext(), R.string.popup_error, message, R.string.ok,
                confHelper.getDataThemeAccentColor(), true, (dialog, which) -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void showSessionExpired(String errorMessage) {
        // Logs out locally first, then shows the session-expired state, whose button leads back to
        // showSignInView.
        TallatoSDK.logout(getContext());
        showSessionExpiredError(errorMessage);
    }

    @Override
    public void showAppUpdateDialog(final String url){
        super.showAppUpdateDialog(url);
    }

    @Override
    public void showDeviceTimeErrorDialog(){
        super.showDeviceTimeErrorDialog();
        // After the base dialog, the sign-in view replaces the content.
        showSignInView();
    }

    @Override
    public void onLogInInitiated() {

    }

    @Override
    public void onLogOutInitiated() {

    }

    @Override
    public void enforceSecurityQuestions() {
        Intent securityIntent = new Intent(getContext(), SecurityQuestionActivity.class);
        startActivity(securityIntent);
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        // TalkBack turning on gives scrollEnabled false, so the user must use the arrows. Turning
        // it off, or an accessibility service that Util does not detect as TalkBack, gives true.
        shallScrollWhenAccessibilityIsOn(!enabled);
    }

    @Override
    public void showLoadFareMediaNetworkError() {
        analyticsPlatformAdapter.manageCardsScreenOpened("failure", getString(R.string.network_connectivity_error));
        emptyStateLayout.showError(
                R.drawable.error_material,
                R.string.network_connectivity_error,
                R.string.network_connectivity_error_message,
                R.string.popup_retry,
                (Function1<View, Unit>) view -> {
                    // The retry button reruns the whole load, including the sign-in check.
                    loadFareMedia();
                    return Unit.INSTANCE;
                });
    }

    /**
     * Shows the empty state and, after a delay, announces it for accessibility if the fragment is still attached.
     */
    @Override
    public void showNoFaresView() {
        // Returns early when detached, because getString and the intent below need an activity.
        if(getActivity() == null){
            return;
        }
        analyticsPlatformAdapter.manageCardsScreenOpened("success", getString(R.string.fare_medium_you_have_no_cards_title));
        emptyStateLayout.showError(
                R.drawable.available_passes_empty_state,
                getString(R.string.fare_medium_you_have_no_cards_title),
                null,
                getString(R.string.fare_medium_create_or_add_card),
                (Function1<View, Unit>) view -> {
                    // Request code 112 is handled in onActivityResult. shouldHideCreateTab decides
                    // whether the create option is offered.
                    startActivityForResult(CreateOrLinkCardActivity.Companion.getIntent(getActivity(), shouldHideCreateTab()), 112);
                   return Unit.INSTANCE;
                });

        // After 5000 ms the empty state is announced and focused. Attachment is checked again
        // because the fragment may have left its activity during the delay.
        new Handler().postDelayed(() -> {
            if(getActivity() == null){
                return;
            }
            emptyStateLayout.announceForAccessibility(getString(R.string.fare_medium_you_have_no_cards_title));
            emptyStateLayout.setFocusable(true);
            emptyStateLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }, 5000);
    }

    public void showLoading() {
        hideKeyboard();
        emptyStateLayout.showLoading(
                R.drawable.available_passes_empty_state,
                R.string.loading);
    }

    @Override
    public void hideLoading() {
        emptyStateLayout.showContent();
    }

    @Override
    public boolean onWebViewItemRequiresConnection() {
        return true;
    }

    @Override
    public void onActionSheetClicked(String item) {

    }

    @Override
    protected void onInject() {
        // Fills the injected presenter, confHelper and analytics fields from the app component.
        CustomerMobileApp.Companion.getComponent().inject(this);
    }

    @Override
    public Activity getAttachedActivity() {
        return getActivity();
    }

    @Override
    protected void setDataThemeColors() {
    }

    @Override
    protected void setAccentThemeColors() {
        // Both action icons take the background theme accent color.
        imageViewAddPasses.setImageTintList(ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor()));
        imageViewLoadMoney.setImageTintList(ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor()));
    }


    @Override
    protected void setBackgroundThemeColors() {
    }

    /**
     * Only handles the signed-out case; a signed-in resume does not reload the list.
     */
    public void onResume() {
        super.onResume();
        if (!TallatoSDK.isLoggedIn()) {
            showSignInView();
        }

    }

    /**
     * The guards run in order: attached, a card selected, online, then state not 2. The payment
     * screen is started from the activity, so its result with code 119 goes to the activity, not
     * to onActivityResult here.
     */
    @OnClick(R.id.cardViewLoadMoney)
    public void onCardViewLoadMoneyClick() {
        if(this.getActivity() == null){
            return;
        }
        if(selectedFareMedium != null) {
            if (!isOnline()) {
                connectionErrorDialog();
                return;
            }
            if(selectedFareMedium.getState() == 2){
                showActionNotAllowedDialog();
                return;
            }
            final Intent intent = new Intent(getActivity(), AcceptPaymentActivity.class);
            intent.putExtra("reload", true);
            intent.putExtra("title", getString(R.string.payment_load_money));
            intent.putExtra("origin", "fare_medium_manage");
            intent.putExtra("fareMediumId", selectedFareMedium.getFareMediumId());
            getActivity().startActivityForResult(intent, 119);
        }
    }

    @OnClick(R.id.cardViewAddProducts)
    public void onCardViewAddProductsClick() {
        if (this.getActivity() == null || selectedFareMedium == null) {
            return;
        }
        // The selection is logged before the state check, so blocked attempts are counted too.
        analyticsPlatformAdapter.addPassesToFareMediumSelected();
        if(selectedFareMedium.getState() == 2){
            showActionNotAllowedDialog();
            return;
        }
        final Intent intent = new Intent(getActivity(), BuyTicketsActivity.class);
        intent.putExtra("reload", false);
        intent.putExtra("origin", "fare_medium_manage");
        intent.putExtra("fareMediumId", selectedFareMedium.getFareMediumId());
        getActivity().startActivity(intent);
    }

    /**
     * The adapter is set before the indicator attaches and before setRecyclerViewOnScroll, which
     * reads getAdapter().getItemCount(). The layout manager subclass ties horizontal scrolling to
     * scrollEnabled, and the snap helper settles one card at a time.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ManageCardsAdapter(confHelper);
        recyclerView.setAdapter(adapter);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        indefinitePagerIndicator.attachToRecyclerView(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        talkBackListenerEnabled(true);
        setRecyclerViewOnScroll();
        if(confHelper.getUseWordingFare())
            textAddPasses.setText(R.string.fare_medium_add_passes_fare);
        else
            textAddPasses.setText(R.string.fare_medium_add_passes);
    }

    @Override
    public boolean shouldUseTaskStack() {
        return false;
    }

    @Override
    public boolean shouldClearStack() {
        return MenuClickManager.DefaultImpls.shouldClearStack(this);
    }

    /**
     * Request codes 1 (sign-in) and 112 (create or link card) reload the list only on RESULT_OK.
     * The link flag is taken from the result, so setFareMedia can pick the second card. Other
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 112:
                if (resultCode == Activity.RESULT_OK) {
                    physicalCardLinked = data != null && data.getBooleanExtra("isPhysicalCardLinked", false);
                    loadFareMedia();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Missing arguments keep the defaults: no focus id and no physical link.
            fareMediumIdToFocus = getArguments().getString(KEY_FARE_MEDIUM_ID_TO_FOCUS, null);
            physicalCardLinked = getArguments().getBoolean(KEY_IS_PHYSICAL_CARD_LINKED, false);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the accessibility listener that talkBackListenerEnabled(true) added in
        // onViewCreated.
        talkBackListenerEnabled(false);
    }

    @Override
    protected void onOnline() {
        // Reconnecting reloads only when the fragment is at least started and has no cards yet.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            if (fareMedia.isEmpty()) {
                loadFareMedia();
            }
        }
    }

    @Override
    protected void onOffline() {
        // Unlike onOnline, this has no lifecycle check. An empty list is reloaded, which shows
        // loading and asks the presenter again.
        if (fareMedia.isEmpty()) {
            loadFareMedia();
        }
    }

    private void updateViewsForEMVCards(boolean isEmvCard) {
        // EMV cards hide both action cards; every other card shows them.
        cardViewLoadMoney.setVisibility(isEmvCard ? View.GONE : View.VISIBLE);
        cardViewAddProducts.setVisibility(isEmvCard ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending presenter requests are cancelled whenever the fragment pauses. A later load
        // comes from a network change, an activity result or a retry.
        presenter.cancelRequests();
    }

    /**
     * Hides the create tab only when confHelper enables hiding for this organization and the user
     * has at least one active card or at least one non-active card whose state is not 2. For
     * example, counts of 0 active and false give false, so the tab stays visible.
     */
    public boolean shouldHideCreateTab(){
        boolean shouldHide = false;
        if(confHelper.shouldHideCreateVirtualCardTab(confHelper.getOrganizationUuid())){
            if((activeCardCount == 0 && hasNonActiveCards) || activeCardCount > 0) shouldHide = true;
        }
        return shouldHide;
    }

}
