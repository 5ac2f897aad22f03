/*
 * Declares every callback the checkout presenter makes into its screen, in roughly the order of a
 * checkout. These cover loading accepted and stored payment methods, promo code and discount
 * recalculation, placing the order, and the branches an order can end in. The branches are
 * success, an issuer choice, a web payment flow, an in-app card payment, or one of several errors.
 * Extending LifecycleOwner gives the caller the screen's lifecycle to observe LiveData against.
 */
package co.tallato.shopping_cart;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import co.tallato.domain.interactor.product.order.PurchaseRequestValues;
import co.tallato.domain.model.discount.DiscountData;
import co.tallato.domain.model.incomm.IncommBarcodeDetail;
import co.tallato.domain.model.order.OfferServe;
import co.tallato.sdk.model.common.Data;
import co.tallato.sdk.model.payment_methods.Card;
import co.tallato.sdk.model.payment_methods.Issuer;
import co.tallato.sdk.model.product_search.entity.EntityResult;
import co.tallato.sdk.post_body.PaymentTypes;

/**
 * The checkout screen as AcceptPaymentPresenter drives it: accepted and stored payment methods,
 * promo code and discount, placing the order and its outcome.
 */
public interface AcceptPaymentView extends LifecycleOwner {
    void setAcceptedPaymentMethods(List<String> acceptedPaymentMethods);

    /**
     * Icons and payment types arrive as two separate lists rather than as pairs.
     */
    void showStripView(List<Integer> iconResources, List<String> paymentTypes);

    void setAddPaymentMethodsScreenPresent(boolean present);

    void showLoadingPaymentMethods();

    void setPaymentMethods(Data paymentMethods);

    /**
     * Two overloads: this one shows a message supplied by the caller; the one below takes none and
     * leaves the text to the implementation.
     */
    void showLoadingPaymentMethodsErrorDialog(String message);

    void showLoadingPaymentMethodsErrorDialog();

    void setGooglePayReady(boolean ready);

    void initializeBrainTree(String token);

    /**
     * Takes an Android View visibility constant rather than a boolean.
     */
    void setPromoCodeProgressViewVisibility(int visibility);

    void showPromoCodeSuccess(OfferServe offerServe);

    void showPromoCodeError(String message);

    void showPromoCodeViewForLoadMoney();

    void showReloadValueFetchError();

    void showLoading();

    void hideLoading();

    void showUpdatedSummaryWithDiscount(DiscountData discountData);

    void handleErrorOnDiscountCalculation(String message);

    void showPlacingOrderView();

    void hidePlacingOrderView();

    /**
     * The success callback gets the purchased products together with the payment type, the barcode
     * detail and the order number.
     */
    void showOrderSuccessful(List<EntityResult> purchasedProducts, PaymentTypes paymentType,
                             IncommBarcodeDetail barcodeDetail, String orderNumber);

    /**
     * The order uuid and request values travel with the issuer list, so the view holds what it
     * needs to continue that order after a choice.
     */
    void showIssuerPopUp(String orderUuid, List<Issuer> issuers, PurchaseRequestValues purchaseRequestValues);

    void launchWebViewPaymentsFlow(PaymentTypes paymentType, String paymentUrl, String webViewParams, String webViewExtras);

    void showStripePayment(List<EntityResult> purchasedProducts, PaymentTypes paymentType, String clientSecret,
                           String publishableKey);

    void handleIdealResultCode(String resultCode);

    void showPlacingOrderWithError();

    /**
     * Overload of the error above that carries a title and message from the caller.
     */
    void showPlacingOrderWithError(String title, String message);

    /**
     * Device-time errors have two entry points: this one while an order is being placed, and
     * showDeviceTimeErrorDialog as a standalone dialog.
     */
    void showPlacingOrderWithDeviceTimeError();

    void showCvvRequiredEditTextDialog(Card card);

    void showSessionExpiredError(String message);

    void showDeviceLostOrStolenError();

    void showDeviceLostOrStolenErrorDialog();

    void showDeviceTimeErrorDialog();

    void showAppUpdateDialog(String message);
}
