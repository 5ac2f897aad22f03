/*
 * Drives a checkout screen. It turns user actions into use-case and network calls and sends each
 * outcome back to an AcceptPaymentView. It loads saved payment methods and the payment types the
 * organization accepts, with their icons. It applies promo codes and discounts, builds Google Pay
 * requests, and places orders. createOrder picks a path by which payment argument is non-null: the
 * old orders endpoint, an iDEAL issuer step, a web or barcode payment through makePayment, a
 * Stripe key fetch, or a direct card-style purchase. Most failures pass through handleError, and
 * every view call first checks that the view is still attached, because the results arrive
 * asynchronously.
 */
package co.tallato.shopping_cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import co.tallato.domain.error.TallatoException;
import co.tallato.domain.interactor.autoload.GetWalletLoadMoneyConfigUseCase;
import co.tallato.domain.interactor.autoload.GetWalletLoadMoneyConfigUseCaseValues;
import co.tallato.domain.interactor.discount.DiscountCalculationUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCaseValue;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCaseValue;
import co.tallato.domain.interactor.product.GetPayPalTokenRequestValue;
import co.tallato.domain.interactor.product.PurchaseOrderRequestValues;
import co.tallato.domain.interactor.product.PurchaseOrderUseCase;
import co.tallato.domain.interactor.product.order.ApplyPromoCodeRequestValues;
import co.tallato.domain.interactor.product.order.ApplyPromoCodeUseCase;
import co.tallato.domain.interactor.product.order.CreateOrderUseCase;
import co.tallato.domain.interactor.product.order.MakePaymentRequestValues;
import co.tallato.domain.interactor.product.order.PurchaseRequestValues;
import co.tallato.domain.interactor.product.order.card.CardPurchaseUseCase;
import co.tallato.domain.interactor.product.order.ideal.GetPaymentUrlUseCase;
import co.tallato.domain.interactor.product.order.ideal.IdealResultRequestValue;
import co.tallato.domain.interactor.product.order.ideal.UpdateIdealResultUseCase;
import co.tallato.domain.interactor.product.order.paypal.GetPayPalTokenUseCase;
import co.tallato.domain.interactor.product.order.stripe.GetStripeSecretKeyUseCase;
import co.tallato.domain.model.common.BMError;
import co.tallato.domain.model.common.Data;
import co.tallato.domain.model.common.Result;
import co.tallato.domain.model.discount.DiscountCalculationRequest;
import co.tallato.domain.model.discount.DiscountData;
import co.tallato.domain.model.incomm.IncommBarcodeDetail;
import co.tallato.domain.model.order.ApplyPromoCode;
import co.tallato.domain.model.order.OfferServe;
import co.tallato.domain.model.order.PriceAdjustment;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxEventBus;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.GetPaymentMethods;
import co.tallato.sdk.model.config.SplitPaymentConfiguration;
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod;
import co.tallato.sdk.model.payment_methods.Card;
import co.tallato.sdk.model.payment_methods.DotPay;
import co.tallato.sdk.model.payment_methods.GooglePay;
import co.tallato.sdk.model.payment_methods.Incomm;
import co.tallato.sdk.model.payment_methods.Issuer;
import co.tallato.sdk.model.payment_methods.PaymentMethods;
import co.tallato.sdk.model.payment_methods.Stripe;
import co.tallato.sdk.model.payment_methods.Wallet;
import co.tallato.sdk.model.product_search.entity.EntityResult;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback;
import co.tallato.sdk.post_body.Ideal;
import co.tallato.sdk.post_body.Item;
import co.tallato.sdk.post_body.PayNearMe;
import co.tallato.sdk.post_body.Payment;
import co.tallato.sdk.post_body.PaymentTypes;
import co.tallato.ticket_storage.TicketStorageHelper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

import org.ridemetro.qticketing.R;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Results arrive on callbacks after the screen may have gone, so each view call is made only after
 * isViewAttached or getView confirms a view is present.
 */
public class AcceptPaymentPresenter extends MvpBasePresenter<AcceptPaymentView> {

    private final ConfHelper confHelper;
    private final SharedPreferences preferences;
    private final PurchaseOrderUseCase purchaseOrderUseCase;
    private final CardPurchaseUseCase cardPurchaseUseCase;
    private final CreateOrderUseCase createOrderUseCase;
    private final ApplyPromoCodeUseCase applyPromoCodeUseCase;
    private GetPaymentMethodsUseCase getPaymentMethodsUseCase;
    private final GooglePayUtil googlePayUtil;
    /**
     * Written by getAcceptedPaymentMethods on success, as a new list of lower-cased type names. It
     * stays null until that call succeeds.
     */
    private List<String> acceptedPaymentMethods;
    private GetPayPalTokenUseCase payPalTokenUseCase;
    private final GetPaymentUrlUseCase paymentUrlUseCase;
    private GetWalletLoadMoneyConfigUseCase walletLoadMoneyConfigUseCase;
    private GetStripeSecretKeyUseCase stripeSecretKeyUseCase;
    /**
     * Used only by the legacy branch of loadPaymentMethods, when the v2 payment-methods flag is
     * off.
     */
    private final BMNetwork network;

    private final GetAcceptedPaymentMethodsUseCase acceptedPaymentMethodsUseCase;

    private final UpdateIdealResultUseCase updateIdealResultUseCase;
    private RxEventBus eventBus;
    private final DiscountCalculationUseCase discountCalculationUseCase;
    private TicketStorageHelper ticketStorageHelper;
    /**
     * Handle of the last legacy payment-methods request. unSubscribe cancels it before a new load
     * starts, so an older request cannot report after a newer one.
     */
    private GetPaymentMethods paymentMethodsRequest;

    /**
     * Package-private, so it is built by code in this package. paymentMethodsRequest and
     * acceptedPaymentMethods start null and are filled in by later calls.
     */
    AcceptPaymentPresenter(ConfHelper confHelper,
                           BMNetwork network,
                           SharedPreferences preferences,
                           GooglePayUtil googlePayUtil,
                           PurchaseOrderUseCase purchaseOrderUseCase,
                           GetPaymentUrlUseCase paymentUrlUseCase,
                           CardPurchaseUseCase cardPurchaseUseCase,
                           CreateOrderUseCase createOrderUseCase,
                           GetPayPalTokenUseCase payPalTokenUseCase,
                           GetAcceptedPaymentMethodsUseCase acceptedPaymentMethodsUseCase,
                           ApplyPromoCodeUseCase applyPromoCodeUseCase,
                           GetPaymentMethodsUseCase getPaymentMethodsUseCase,
                           GetStripeSecretKeyUseCase stripeSecretKeyUseCase,
                           GetWalletLoadMoneyConfigUseCase walletLoadMoneyConfigUseCase,
                           UpdateIdealResultUseCase updateIdealResultUseCase,
                           RxEventBus eventBus,
                           DiscountCalculationUseCase discountCalculationUseCase,
                           TicketStorageHelper ticketStorageHelper) {
        this.confHelper = confHelper;
        this.network = network;
        this.preferences = preferences;
        this.googlePayUtil = googlePayUtil;
        this.purchaseOrderUseCase = purchaseOrderUseCase;
        this.payPalTokenUseCase = payPalTokenUseCase;
        this.paymentUrlUseCase = paymentUrlUseCase;
        this.cardPurchaseUseCase = cardPurchaseUseCase;
        this.createOrderUseCase = createOrderUseCase;
        this.acceptedPaymentMethodsUseCase = acceptedPaymentMethodsUseCase;
        this.applyPromoCodeUseCase = applyPromoCodeUseCase;
        this.getPaymentMethodsUseCase = getPaymentMethodsUseCase;
        this.stripeSecretKeyUseCase = stripeSecretKeyUseCase;
        this.walletLoadMoneyConfigUseCase = walletLoadMoneyConfigUseCase;
        this.eventBus = eventBus;
        this.discountCalculationUseCase = discountCalculationUseCase;
        this.ticketStorageHelper = ticketStorageHelper;
        this.updateIdealResultUseCase = updateIdealResultUseCase;
    }


    /**
     * Adds up salePrice times quantity for each line. For example, a line of 250 x 2 and a line of
     * 100 x 1 give 600. A null list gives 0. The sum is kept in an int and is not checked for
     * overflow.
     */
    private int getTotal(List<EntityResult> entities) {
        int total = 0;

        if (entities != null) {
            for (int i = 0; i < entities.size(); i++)
                total = total + entities.get(i).getSalePrice() * entities.get(i).getQuantity();
        }

        return total;
    }

    /**
     * Maps an order or payment failure to one view dialog. TallatoException status codes choose a
     * specific dialog. For other errors, connectivity failures (unknown host, stream reset,
     * refused connection) show the no-argument error and everything else shows the error with an
     * empty message. card is only used to offer re-entry of the CVV. Callers on non-card paths
     * pass null.
     */
    private void handleError(Throwable throwable, Card card) {
        if (isViewAttached()) {
            if (throwable instanceof TallatoException) {
                TallatoException be = (TallatoException) throwable;
                switch (be.getStatusCode()) {
                    // This status is shown with the same no-argument error that connectivity
                    // failures use.
                    case 107:
                        getView().showPlacingOrderWithError();
                        break;
                    case 122:
                        getView().showPlacingOrderWithDeviceTimeError();
                        // falls through to the CVV prompt
                    case 24001:
                        // Reached by both 24001 and 122. With a null card no CVV dialog appears,
                        // so for 122 only the device-time error is shown.
                        if (card != null) {
                            getView().showCvvRequiredEditTextDialog(card);
                        }
                        break;
                    case 50020:
                        getView().showSessionExpiredError(be.getUserFacingMessage());
                        break;
                    case 50011:
                        getView().showDeviceLostOrStolenErrorDialog();
                        break;
                    case 10000:
                        if (isViewAttached()) {
                            getView().showAppUpdateDialog(be.getMessage());
                        }
                        break;
                    // Any status not listed above uses the server's user-facing text when it has
                    // some. The connectivity check inside runs on the same exception.
                    default:
                        if (!TextUtils.isEmpty(be.getUserFacingMessage())) {
                            getView().showPlacingOrderWithError(null, be.getUserFacingMessage());
                        } else {
                            if (throwable instanceof UnknownHostException || throwable instanceof StreamResetException || throwable instanceof ConnectException) {
                                getView().showPlacingOrderWithError();
                            } else {
                                getView().showPlacingOrderWithError(null, "");
                            }
                        }
                }
            } else {
                // Exceptions that are not TallatoException carry no status code, so only their
                // class decides between the two error forms.
                if (throwable instanceof UnknownHostException || throwable instanceof StreamResetException || throwable instanceof ConnectException) {
                    getView().showPlacingOrderWithError();
                } else {
                    getView().showPlacingOrderWithError(null, "");
                }
            }
        }
    }

    /**
     * Sends a promo code to be validated in one of two request shapes. For a wallet load where
     * load-money promo codes are allowed, only totalAmount is sent. Otherwise each product becomes
     * an item with uuid, price and quantity, and the total is worked out from those items. The
     * progress view is shown first and hidden on both success and error. On error the raw
     * exception message goes to the view.
     */
    protected void applyPromoCode(String promoCode,
                                  List<EntityResult> purchaseOrderedProducts,
                                  boolean isLoadAmount,
                                  int totalAmount) {
        if (isViewAttached()) {
            getView().setPromoCodeProgressViewVisibility(View.VISIBLE);
        }
        ApplyPromoCode applyPromoCode = new ApplyPromoCode();
        // Both the isLoadAmount argument and the configuration flag must be true to use the plain
        // total. A wallet load without that flag falls through to the item list.
        if (isLoadMoneyPromoCodeAllowed(isLoadAmount)) {
            applyPromoCode.setTotal(String.valueOf(totalAmount));
        } else {
            List<Item> purchaseItems = new ArrayList<>();
            Item purchaseOrderItem;
            for (EntityResult purchaseOrderedProduct : purchaseOrderedProducts) {
                purchaseOrderItem = new Item();
                purchaseOrderItem.setProductUuid(purchaseOrderedProduct.getUuid());
                purchaseOrderItem.setPrice(purchaseOrderedProduct.getSalePrice());
                purchaseOrderItem.setQty(purchaseOrderedProduct.getQuantity());
                purchaseItems.add(purchaseOrderItem);
            }
            // In this branch totalAmount is ignored. For example, items 250 x 2 and 100 x 1 send
            // "600" whatever totalAmount was.
            applyPromoCode.setTotal(String.valueOf(getTotal(purchaseOrderedProducts)));
            applyPromoCode.setItems(purchaseItems);
        }
        applyPromoCode.setOfferCodeText(promoCode);
        applyPromoCodeUseCase.singleExecute(new ApplyPromoCodeRequestValues(applyPromoCode), new SingleSubscriber<OfferServe>() {
            @Override
            public void onSuccess(OfferServe offerServe) {
                Timber.d("PromoCode Success");
                if (isViewAttached()) {
                    getView().setPromoCodeProgressViewVisibility(View.GONE);
                    getView().showPromoCodeSuccess(offerServe);
                }
            }

            @Override
            public void onError(Throwable exception) {
                Timber.tag("PromoCode Error").e(exception);
                if (isViewAttached()) {
                    getView().setPromoCodeProgressViewVisibility(View.GONE);
                    getView().showPromoCodeError(exception.getMessage());
                }
            }
        });
    }

    /**
     * Returns the client that googlePayUtil currently holds. createPaymentClientForGooglePay hands
     * it a Context for that client.
     */
    protected PaymentsClient getPaymentClient() {
        return googlePayUtil.getPaymentClient();
    }

    /**
     * Passes the app organization's own uuid. Because of that, the fallback in the two-argument
     * overload resolves to the same organization.
     */
    protected PaymentDataRequest getPaymentDataRequest(String price) {
        return getPaymentDataRequest(price, confHelper.getOrganization().getUuid());
    }

    /**
     * Does nothing while the view is detached. The view is cast to LifecycleOwner, so it must
     * implement it, and observing through it stops updates once that lifecycle is destroyed.
     */
    void discountCalculation(DiscountCalculationRequest discountCalculationRequest, String offerIds) {

        LifecycleOwner lifecycleOwner = null;
        if (isViewAttached()) {
            lifecycleOwner = (LifecycleOwner) this.getView();
        } else {
            return;
        }

        // The LiveData reports Loading, Success and Failure in turn. Observing with the view's
        // lifecycle ties delivery to that lifecycle.
        discountCalculationUseCase.getLiveData(new DiscountCalculationUseCase.DiscountCalculationUseCaseValue(discountCalculationRequest, offerIds))
                .observe(lifecycleOwner, result -> {

                    // Loading only shows the spinner. Success hides it and hands the DiscountData
                    // to the view.
                    if (result instanceof Result.Loading && isViewAttached())
                        this.getView().showLoading();
                    if (result instanceof Result.Success && isViewAttached()) {
                        this.getView().hideLoading();
                        getView().showUpdatedSummaryWithDiscount(((Result.Success<DiscountData>) result).getData());
                    }
                    // Only the first BMError is read, so a Failure must carry at least one error.
                    // Its message is passed to the view as is.
                    if (result instanceof Result.Failure) {
                        BMError error = ((Result.Failure<?>) result).getBmError().get(0);

                        if (isViewAttached()) {
                            this.getView().handleErrorOnDiscountCalculation(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Looks up the Google Pay merchant id and gateway for the given organization uuid. The
     * configuration values are cast to String. The result is null whenever either value is still
     * empty after the fallback, so callers must handle a missing request. The currency is always
     * the configured purchase currency. The merchant name comes from the given uuid even when the
     * ids came from the app organization.
     */
    protected PaymentDataRequest getPaymentDataRequest(String price, String uuid) {
        String merchantId = (String) confHelper.getGooglePayMerchantId(uuid);
        String gateway = (String) confHelper.getGooglePayGateway(uuid);
        // Fall back to the app organization only when neither value is configured for this one
        if (TextUtils.isEmpty(merchantId) && TextUtils.isEmpty(gateway)) {
            merchantId = (String) confHelper.getGooglePayMerchantId(confHelper.getOrganization().getUuid());
            gateway = (String) confHelper.getGooglePayGateway(confHelper.getOrganization().getUuid());
        }

        // Example: merchant id set and gateway empty skips the fallback above, because only one
        // value is empty, and ends here with null. Both empty with the app organization fully set
        // uses the app organization's ids.
        return TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(gateway) ? null : googlePayUtil.getPaymentDataRequest(price,
                confHelper.getConfigurationPurchaseOptionsCurrencyCode(),
                merchantId,
                gateway,
                confHelper.getOrganizationName(uuid));
    }

    /**
     * Asks Google Play services, asynchronously, whether Google Pay can be used and reports the
     * boolean to the view. An ApiException is caught and nothing is sent, so in that case the view
     * keeps whatever readiness state it had.
     */
    protected void isGooglePayReady() {
        googlePayUtil.getGooglePayReadyTask().addOnCompleteListener(
                task -> {
                    try {
                        boolean result = task.getResult(ApiException.class);
                        if (isViewAttached()) {
                            getView().setGooglePayReady(result);
                        }
                    } catch (ApiException exception) {
                    }
                });
    }

    /**
     * Both must hold: the amount is a wallet load, and the configuration allows promo codes for
     * load-money.
     */
    boolean isLoadMoneyPromoCodeAllowed(boolean isLoadAmount) {
        return isLoadAmount && confHelper.isLoadMoneyPromotionalCodesAllowed();
    }

    /**
     * A missing split-payment configuration always disallows it. Otherwise any of three cases is
     * enough: a wallet load with wallet reload allowed; any non-null mediaId with fare-media
     * reload allowed (even when isLoadAmount is true); or a pass purchase, meaning no mediaId and
     * not a load, with pass purchase allowed. Example: isLoadAmount false and mediaId "m1" depend
     * only on the fare-media flag.
     */
    boolean isSplitPaymentAllowed(boolean isLoadAmount, String mediaId) {

        SplitPaymentConfiguration splitPaymentConfiguration = this.confHelper.getSplitPaymentsConfig();
        if (splitPaymentConfiguration == null) {
            return false;
        }

        return (isLoadAmount && this.confHelper.getSplitPaymentsConfig().isAllowWalletReload()) ||
                (mediaId != null && this.confHelper.getSplitPaymentsConfig().isAllowFareMediaReload()) ||
                (mediaId == null && !isLoadAmount && this.confHelper.getSplitPaymentsConfig().isAllowPassPurchase());


    }

    /**
     * Fetches a Braintree client token and hands it to the view to set up PayPal. Errors are
     * ignored, so on failure initializeBrainTree is never called.
     */
    public void getPayPalToken() {
        GetPayPalTokenRequestValue requestValue =
                new GetPayPalTokenRequestValue();

        payPalTokenUseCase.singleExecute(requestValue, new SingleSubscriber<String>() {
            @Override
            public void onSuccess(String brainTreeToken) {
                if (isViewAttached()) {
                    getView().initializeBrainTree(brainTreeToken);
                }
            }

            @Override
            public void onError(Throwable exception) {
            }
        });
    }

    /**
     * Asks which payment types the organization accepts, then shows the matching icon strip. The
     * organization is the legacy uuid of the first product's organization, or the app organization
     * when there are no products. When the user is not logged in, no request is made and an empty
     * strip is shown at once.
     */
    public void getAcceptedPaymentMethods(List<EntityResult> purchaseOrderProducts, Wallet wallet) {
        if (TallatoSDK.isLoggedIn()) {
            String orgUUID = purchaseOrderProducts != null && purchaseOrderProducts.size() > 0 ?
                    purchaseOrderProducts.get(0).getOrganization().getLegacyUuid()
                    : confHelper.getOrganization().getUuid();
            GetAcceptedPaymentMethodsUseCaseValue getAcceptedPaymentMethodsUseCaseValue =
                    new GetAcceptedPaymentMethodsUseCaseValue(orgUUID);

            acceptedPaymentMethodsUseCase.singleExecute(getAcceptedPaymentMethodsUseCaseValue, new SingleSubscriber<List<String>>() {
                @Override
                public void onSuccess(List<String> acceptedPayments) {

                    List<String> acceptedPaymentMethods = new ArrayList<>();

                    if (acceptedPayments != null) {
                        if (wallet != null) {
                            // With a wallet already passed in, the exact string "WalletPay" is
                            // removed from the list the use case returned, and that same list is
                            // reused for the icons below. Other spellings are not matched.
                            acceptedPayments.remove("WalletPay");
                        }

                        for (String type : acceptedPayments) {
                            acceptedPaymentMethods.add(type.toLowerCase());
                        }
                    }

                    // The field and the view get a new lower-cased copy. The icon step gets the
                    // list in its original case, because its "ApplePay" removal compares exact
                    // case.
                    AcceptPaymentPresenter.this.acceptedPaymentMethods = acceptedPaymentMethods;

                    if (isViewAttached()) {
                        getView().setAcceptedPaymentMethods(acceptedPaymentMethods);
                    }

                    getImageResForSupportedPaymentTypes(acceptedPayments);
                }

                @Override
                public void onError(Throwable exception) {
                    // An unknown-host failure leaves the current strip unchanged. Any other
                    // failure resets it to an empty strip.
                    if (!(exception instanceof UnknownHostException)) {
                        getImageResForSupportedPaymentTypes(null);
                    }
                }
            });
        } else {
            getImageResForSupportedPaymentTypes(null);
        }
    }

    /**
     * Places an order. The payment path is chosen by the first matching condition, in this order:
     * old orders endpoint flag, ideal, dotPay, payNearMe, incomm, stripe, then the card-like
     * group. Callers are expected to pass a single payment method. When no condition matches, no
     * request is made after the placing-order view is shown. Success and failure reach the view
     * through showOrderSuccessful, the issuer popup, the Stripe sheet, a web payment, or
     * handleError.
     */
    void createOrder(List<EntityResult> purchaseOrder,
                     String sessionUUID,
                     String promoCode,
                     boolean isLoadAmount,
                     Card selectedCard,
                     Card newCreatedCard,
                     Ideal ideal,
                     DotPay dotPay,
                     PayNearMe payNearMe,
                     Incomm incomm,
                     GooglePay googlePay,
                     Wallet wallet,
                     Stripe stripe,
                     int selectedTopup,
                     String mediaId,
                     double orderTotalPrice,
                     double doubleTotalAdjustedPrice,
                     BraintreePaypalPaymentMethod braintreePal,
                     OfferServe offerServe,
                     String purchaseReference,
                     boolean isSplitPayment,
                     String deviceIdentifier,
                     String cardOwnerAlias) {

        // The enum's ordinal is sent as an int, so reordering the storage-location constants
        // changes the value the server receives.
        int ticketStorageLocation = ticketStorageHelper.getTicketStorageLocation().ordinal();

        if (isViewAttached()) {
            getView().showPlacingOrderView();
        }
        // Built before the endpoint choice and used by every branch except the old-endpoint one.
        PurchaseRequestValues purchaseOrderRequestValue =
                new PurchaseRequestValues(purchaseOrder,
                        selectedCard,
                        newCreatedCard,
                        ideal,
                        dotPay,
                        payNearMe,
                        incomm,
                        selectedTopup,
                        mediaId,
                        ticketStorageLocation,
                        orderTotalPrice,
                        doubleTotalAdjustedPrice,
                        braintreePal,
                        googlePay,
                        wallet,
                        stripe,
                        offerServe,
                        promoCode,
                        purchaseReference,
                        isSplitPayment,
                        deviceIdentifier,
                        this.confHelper.isPaymentMandatory(),
                        cardOwnerAlias);

        // The old endpoint takes PurchaseOrderRequestValues. It has one positional slot each for
        // Braintree PayPal, Google Pay, Incomm, wallet and Stripe, and each branch fills only its
        // own slot with the others null.
        if (confHelper.isUsingOldOrdersEndPoint()) {
            PurchaseOrderRequestValues usePurchaseOrderRequestValues = null;
            // This case and the next build the same values. The first covers an order with no card
            // where payment is not mandatory, so both card arguments go in as given (null selected
            // card).
            if (selectedCard == null && !confHelper.isPaymentMandatory()) {
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount,
                        selectedCard, newCreatedCard, selectedTopup, mediaId, ticketStorageLocation,
                        orderTotalPrice, doubleTotalAdjustedPrice, null, null, null, null, null, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            else if (selectedCard != null) {
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount,
                        selectedCard, newCreatedCard, selectedTopup, mediaId, ticketStorageLocation,
                        orderTotalPrice, doubleTotalAdjustedPrice, null, null, null, null, null, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            else if (braintreePal != null) {
                // Card slots are nulled here, so a newly created card passed alongside PayPal is
                // not sent.
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount, null, null, selectedTopup, mediaId, ticketStorageLocation, orderTotalPrice, doubleTotalAdjustedPrice, braintreePal, null, null, null, null, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            else if (googlePay != null) {
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount, null, null, selectedTopup, mediaId, ticketStorageLocation, orderTotalPrice, doubleTotalAdjustedPrice, null, googlePay, null, null, null, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            else if (incomm != null) {
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount, null, null, selectedTopup, mediaId, ticketStorageLocation, orderTotalPrice, doubleTotalAdjustedPrice, null, null, incomm, null, null, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            else if (wallet != null) {
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount, null, null, selectedTopup, mediaId, ticketStorageLocation, orderTotalPrice, doubleTotalAdjustedPrice, null, null, null, wallet, null, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            else if (stripe != null) {
                usePurchaseOrderRequestValues = new PurchaseOrderRequestValues(purchaseOrder, sessionUUID, isLoadAmount, null, null, selectedTopup, mediaId, ticketStorageLocation, orderTotalPrice, doubleTotalAdjustedPrice, null, null, null, null, stripe, offerServe, confHelper.isPaymentMandatory(), promoCode, cardOwnerAlias);
            }
            purchaseOrderUseCase.singleExecute(usePurchaseOrderRequestValues, new SingleSubscriber<Data>() {
                @Override
                public void onSuccess(Data data) {
                    if (isViewAttached()) {
                        // An Incomm order gets a barcode result. account_number, icon_url and
                        // org_name are read from the response's payment map, and each falls back
                        // to an empty string when that map is null or empty. Every other
                        // old-endpoint success is shown as a stored-card purchase of the ordered
                        // products.
                        if (confHelper.isUsingOldOrdersEndPoint() && incomm != null) {
                            String accountNumber = "";
                            String imageURL = "";
                            String organizationName = "";
                            if (data.getPayment() != null) {
                                if (data.getPayment().size() > 0) {
                                    // Each value is cast to String, so the server must return
                                    // these keys as strings.
                                    accountNumber = (String) data.getPayment().get("account_number");
                                    imageURL = (String) data.getPayment().get("icon_url");
                                    organizationName = (String) data.getPayment().get("org_name");
                                }
                            }
                            getView().showOrderSuccessful(new ArrayList<>(), PaymentTypes.INCOMM, new IncommBarcodeDetail(accountNumber, imageURL, organizationName), data.getOrderUuid());
                        } else {
                            getView().showOrderSuccessful(purchaseOrder, PaymentTypes.STORED_CARD, null, null);
                        }
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    Timber.e(exception);
                    handleError(exception, selectedCard);
                }
            });
        } else if (ideal != null) {
            // iDEAL first creates the order, then keeps the order uuid and the issuer list from
            // the response. toSingle expects exactly one emission. The result is delivered on the
            // main thread because the callbacks touch the view.
            Single<Pair<String, List<Issuer>>> issuerDetailSingle = createOrderUseCase
                    .buildObservable(purchaseOrderRequestValue)
                    .map(data -> Pair.create(data.getOrderUuid(), data.getIdeal().getIssuers()))
                    .toSingle().observeOn(AndroidSchedulers.mainThread());

            issuerDetailSingle.subscribe(new SingleSubscriber<Pair<String, List<Issuer>>>() {
                @Override
                public void onSuccess(Pair<String, List<Issuer>> issuerDetail) {
                    if (isViewAttached()) {
                        // The view gets the order uuid, the issuers and the same request values,
                        // which together are the inputs makePayment takes once an issuer is
                        // chosen.
                        getView().showIssuerPopUp(issuerDetail.first, issuerDetail.second, purchaseOrderRequestValue);
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    Timber.e(exception);
                    handleError(exception, null);
                }
            });

        } else if (dotPay != null) {
            // DotPay, PayNearMe and Incomm each follow the same steps: create the order, then call
            // makePayment with an empty issuer id. makePayment only uses the issuer id when the
            // order body's payment type is IDEAL.
            Observable<Data> orderDetailObservable = createOrderUseCase
                    .buildObservable(purchaseOrderRequestValue);
            orderDetailObservable.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                makePayment(data.getOrderUuid(), "", purchaseOrderRequestValue);
            }, error -> {
                Timber.e(error);
                handleError(error, null);
            });
        } else if (payNearMe != null) {
            Observable<Data> orderDetailObservable = createOrderUseCase
                    .buildObservable(purchaseOrderRequestValue);
            orderDetailObservable.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                makePayment(data.getOrderUuid(), "", purchaseOrderRequestValue);
            }, error -> {
                Timber.e(error);
                handleError(error, null);
            });
        } else if (incomm != null) {
            Observable<Data> orderDetailObservable = createOrderUseCase
                    .buildObservable(purchaseOrderRequestValue);
            orderDetailObservable.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                makePayment(data.getOrderUuid(), "", purchaseOrderRequestValue);
            }, error -> {
                Timber.e(error);
                handleError(error, null);
            });
        } else if (stripe != null) {
            // The payment type is set before the order is created, so the STRIPE type is on the
            // body sent by both the create-order call and the secret-key call.
            purchaseOrderRequestValue.orderBody.setPaymentType(PaymentTypes.STRIPE.name());
            Observable<Data> orderDetailObservable = createOrderUseCase
                    .buildObservable(purchaseOrderRequestValue);
            orderDetailObservable.toSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {

                MakePaymentRequestValues makePaymentRequestValues = new MakePaymentRequestValues(data.getOrderUuid(),
                        purchaseOrderRequestValue.orderBody, purchaseOrderRequestValue.paymentOptions);

                // A second request, made with the new order uuid, returns the client secret and
                // publishable key. The view then opens the Stripe payment with them and drops the
                // placing-order view. Failures of either request go through handleError with no
                // card.
                stripeSecretKeyUseCase.singleExecute(makePaymentRequestValues, new SingleSubscriber<GetStripeSecretKeyUseCase.ReturnValue>() {
                    @Override
                    public void onSuccess(GetStripeSecretKeyUseCase.ReturnValue value) {
                        if (isViewAttached()) {
                            getView().showStripePayment(purchaseOrder, PaymentTypes.STRIPE, value.clientSecret, value.publishableKey);
                            getView().hidePlacingOrderView();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        Timber.e(exception);
                        handleError(exception, null);
                    }
                });

            }, error -> {
                Timber.e(error);
                handleError(error, null);
            });
        } else if (selectedCard != null
        || braintreePal != null
        || googlePay != null
        || wallet != null
        || selectedTopup == 0 && !confHelper.isPaymentMandatory()) {
            cardPurchaseUseCase.singleExecute(purchaseOrderRequestValue, new SingleSubscriber<Boolean>() {
                @Override
                public void onSuccess(Boolean booleanValue) {
                    // The returned Boolean is only logged. Any successful emission, whether true
                    // or false, shows the order as successful.
                    Timber.d(booleanValue.toString());
                    if (isViewAttached()) {
                        getView().showOrderSuccessful(purchaseOrder, PaymentTypes.STORED_CARD, null, null);
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    Timber.e(exception);
                    handleError(exception, selectedCard);
                }
            });
        }
    }

    /**
     * For iDEAL, the payments list is replaced with one entry for the chosen issuer. Every web
     * payment gets the return URL built from the configured scheme. The order body must carry a
     * non-null payment type.
     */
    void makePayment(String orderNumber, String issuerId, PurchaseRequestValues purchaseRequestValues) {
        // Shown again here because this method can run after the issuer popup, when the earlier
        // placing-order view may no longer be on screen.
        if (isViewAttached()) {
            getView().showPlacingOrderView();
        }
        Payment payment = new Payment();
        if (purchaseRequestValues.orderBody.getPaymentType().equals(PaymentTypes.IDEAL.name())) {
            List<Payment> payments = new ArrayList<>();
            // The chosen issuer is wrapped in a single Payment, which replaces any payments the
            // body already held.
            payment.setIdeal(new Ideal(issuerId));
            payments.add(payment);
            purchaseRequestValues.orderBody.setPayments(payments);
        }
        // The return URL is rebuilt from the configured scheme on every call, for every payment
        // type.
        purchaseRequestValues.orderBody.setReturnUrl(confHelper.getScheme() + "://ticketing-app.example");
        MakePaymentRequestValues makePaymentRequestValues = new MakePaymentRequestValues(orderNumber,
                purchaseRequestValues.orderBody, purchaseRequestValues.paymentOptions);

        paymentUrlUseCase.singleExecute(makePaymentRequestValues, new SingleSubscriber<GetPaymentUrlUseCase.ReturnValue>() {

            @Override
            public void onSuccess(GetPaymentUrlUseCase.ReturnValue makePaymentResponse) {

                if (isViewAttached()) {
                    // The three assignments resolve the order body's type to PAY_NEAR_ME, INCOMM
                    // or IDEAL. Any other type leaves null, which the view receives as the payment
                    // type.
                    PaymentTypes paymentTypes = purchaseRequestValues.orderBody.getPaymentType().equals(PaymentTypes.PAY_NEAR_ME.name()) ?
                            PaymentTypes.PAY_NEAR_ME : null;
                    paymentTypes = purchaseRequestValues.orderBody.getPaymentType().equals(PaymentTypes.INCOMM.name()) ?
                            PaymentTypes.INCOMM : paymentTypes;
                    paymentTypes = purchaseRequestValues.orderBody.getPaymentType().equals(PaymentTypes.IDEAL.name()) ?
                            PaymentTypes.IDEAL : paymentTypes;

                    // An empty URL means no web step is needed. The order is shown as done, with
                    // the barcode detail and the order number and an empty product list.
                    if (TextUtils.isEmpty(makePaymentResponse.paymentUrl)) {
                        getView().showOrderSuccessful(new ArrayList<>(), paymentTypes, makePaymentResponse.barcodeDetail, orderNumber);
                    } else {
                        // The placing-order view is hidden before the web flow only for the
                        // unlisted (null) type. For the three known types it stays up while the
                        // web view opens.
                        if (paymentTypes == null) {
                            getView().hidePlacingOrderView();
                        }
                        getView().launchWebViewPaymentsFlow(paymentTypes, makePaymentResponse.paymentUrl, makePaymentResponse.webViewParams, makePaymentResponse.webViewExtras);
                    }
                }

            }

            @Override
            public void onError(Throwable exception) {
                Timber.e(exception);
                handleError(exception, null);
            }
        });
    }


    /**
     * Builds the icon strip. Each name is lower-cased and has its whitespace removed before
     * matching, so "American Express" matches "americanexpress". Icons follow the input order. A
     * name with no case adds no icon but stays in wrappedPaymentTypes. A null list gives an empty
     * strip.
     */
    public void getImageResForSupportedPaymentTypes(List<String> acceptedPaymentMethods) {
        List<Integer> typeIdsOfAcceptedPaymentMethods = new ArrayList<>();
        List<String> wrappedPaymentTypes = new ArrayList<>();
        if (acceptedPaymentMethods != null) {
            wrappedPaymentTypes.addAll(acceptedPaymentMethods);
            for (String paymentType : acceptedPaymentMethods) {
                switch (paymentType.toLowerCase().replaceAll("\\s+", "")) {
                    case "dotpay":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_dot_pay);
                        break;
                    case "paynearme":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.pay_near_me_logo);
                        break;
                    case "incomm":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_incomm);
                        break;
                    case "ideal":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_ideal);
                        break;
                    case "walletpay":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_wallet);
                        break;
                    case "stripe":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_stripe);
                        break;
                    case "googlepay":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_google_pay_mark);
                        break;
                    case "visa":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.visa_small);
                        break;
                    case "americanexpress":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.american_express_small);
                        break;
                    case "mastercard":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.mastercard_small);
                        break;
                    case "dinersclub":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.dinersclub_light);
                        break;
                    case "unionpay":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.unionpay_light);
                        break;
                    case "discover":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.discover_small);
                        break;
                    case "solodebit":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.solo_dark);
                        break;
                    case "cirrusdebit":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.cirrus_light);
                        break;
                    case "jcb":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.bt_ic_vaulted_jcb);
                        break;
                    case "maestro":
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.ic_maestro);
                        break;
                    case "paypal":
                        // No break here, but control only falls into default, which just breaks.
                        typeIdsOfAcceptedPaymentMethods.add(R.drawable.bt_ic_paypal);
                    default:
                        break;
                }
            }
        }

        // Removes only the first entry equal to "ApplePay" in exact case, after the icons have
        // already been chosen.
        wrappedPaymentTypes.remove("ApplePay");

        if (isViewAttached()) {
            getView().showStripView(typeIdsOfAcceptedPaymentMethods, wrappedPaymentTypes);
        }
        // Any remaining name containing "paypal", in any case, marks the add-payment-methods
        // screen as present. Nothing here ever sets that flag back to false.
        for (String paymentType : wrappedPaymentTypes) {
            if (paymentType.toLowerCase().contains("paypal")) {
                if (isViewAttached()) {
                    getView().setAddPaymentMethodsScreenPresent(true);
                }
            }
        }
    }

    /**
     * Fetches wallet load-money settings for the promo code and organization. The whole Data is
     * posted on the event bus whether or not a view is attached, so bus subscribers get it even
     * when the screen is gone. The promo-code view for load-money is shown only when the
     * configuration allows such codes.
     */
    void getWalletLoadMoneyConfig(String promoCode, String orgUuid) {
        walletLoadMoneyConfigUseCase.singleExecute(new GetWalletLoadMoneyConfigUseCaseValues(promoCode, orgUuid), new SingleSubscriber<Data>() {
            @Override
            public void onSuccess(Data data) {
                Timber.d("WalletConfig" + data.getWalletLoadMoneyConfig());
                eventBus.postEvent(data);

                if (getView() != null) {
                    if (confHelper.isLoadMoneyPromotionalCodesAllowed()) {
                        getView().showPromoCodeViewForLoadMoney();
                    }
                }
            }

            @Override
            public void onError(Throwable exception) {
                if (getView() != null) {
                    getView().showReloadValueFetchError();
                }
            }
        });
    }

    /**
     * Sends the iDEAL redirect result with its order number to the server. The view gets only the
     * result code and decides the outcome from it.
     */
    void updateIdealPaymentDetails(String orderNumber, String redirectResult) {
        if (isViewAttached()) {
            getView().showPlacingOrderView();
        }
        updateIdealResultUseCase.singleExecute(new IdealResultRequestValue(redirectResult, orderNumber), new SingleSubscriber<Data>() {
            @Override
            public void onSuccess(Data data) {
                if (isViewAttached()) {
                    getView().handleIdealResultCode(data.getResultCode());
                }
            }

            @Override
            public void onError(Throwable exception) {
                Timber.e(exception);
                handleError(exception, null);
            }
        });
    }

    /**
     * Cancels only the legacy payment-methods request. Subscriptions made through the use cases
     * are not held by this class.
     */
    public void unSubscribe() {
        if (paymentMethodsRequest != null) {
            paymentMethodsRequest.unSubscribe();
        }
    }

    /**
     * Shows a loader and cancels any earlier legacy request. Then it loads saved payment methods
     * through the v2 use case or the legacy network call, depending on the configuration flag.
     * Both paths hand the view the same sdk Data shape.
     */
    void loadPaymentMethods(String orgId) {
        if (isViewAttached()) {
            getView().showLoadingPaymentMethods();
        }
        unSubscribe();
        if (confHelper.isV2PaymentMethodsEnabled()) {
            getPaymentMethodsUseCase.singleExecute(new GetPaymentMethodsUseCaseValue(orgId), new SingleSubscriber<PaymentMethods>() {
                @Override
                public void onSuccess(PaymentMethods data) {
                    // Copies the v2 result field by field into the sdk Data type that
                    // setPaymentMethods takes. paypalList stays unset when there are no PayPal
                    // accounts.
                    co.tallato.sdk.model.common.Data cleanData = new co.tallato.sdk.model.common.Data();
                    cleanData.cards = data.getCards();
                    if (data.getPayPalAccounts() != null) {
                        cleanData.paypalList = data.getPayPalAccounts().getBraintreePaypalPaymentMethods();
                    }
                    cleanData.ideal = data.getIdeal();
                    cleanData.googlePay = data.getGooglePay();
                    cleanData.dotPay = data.getDotPay();
                    cleanData.payNearMe = data.getPayNearMe();
                    cleanData.incomm = data.getIncomm();
                    cleanData.storedWallets = data.getStoredWallets();
                    if (isViewAttached()) {
                        getView().setPaymentMethods(cleanData);
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    // Uses the same status codes as handleError, but different dialogs, and the
                    // raw exception message instead of the user-facing one.
                    if (exception instanceof TallatoException) {
                        switch (((TallatoException) exception).getStatusCode()) {
                            case 50020:
                                if (isViewAttached()) {
                                    getView().showSessionExpiredError(exception.getMessage());
                                }
                                break;
                            case 50011:
                                if (isViewAttached()) {
                                    getView().showDeviceLostOrStolenError();
                                }
                                break;
                            case 10000:
                                if (isViewAttached()) {
                                    getView().showAppUpdateDialog(exception.getMessage());
                                }
                                break;
                            default:
                                if (isViewAttached()) {
                                    getView().showLoadingPaymentMethodsErrorDialog(exception.getMessage());
                                }
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showLoadingPaymentMethodsErrorDialog(exception.getMessage());
                        }
                    }
                }
            });
        } else {
            // The handle is kept so the next load or unSubscribe can cancel this request.
            paymentMethodsRequest = network.getPaymentMethods(orgId, new BaseNetworkRequestCallback() {
                @Override
                public void onNetworkRequestSuccessfullyCompleted() {
                }

                @Override
                public <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> response) {
                }

                // The only success callback used. The response object is cast to sdk Data, so the
                // network layer must deliver that type here.
                @Override
                public void onNetworkRequestSuccessWithResponse(Object object) {
                    if (isViewAttached()) {
                        getView().setPaymentMethods((co.tallato.sdk.model.common.Data) object);
                    }
                }

                @Override
                public void onNetworkRequestSuccessWithError(co.tallato.sdk.BMError error) {
                    // Error codes from a successful HTTP response are mapped to the same dialogs
                    // as the v2 error path.
                    switch (error.getCode()) {
                        case 50020:
                            if (isViewAttached()) {
                                getView().showSessionExpiredError(error.getMessage());
                            }
                            break;
                        case 50011:
                            if (isViewAttached()) {
                                getView().showDeviceLostOrStolenError();
                            }
                            break;
                        case 10000:
                            if (isViewAttached()) {
                                getView().showAppUpdateDialog(error.getMessage());
                            }
                            break;
                        default:
                            if (isViewAttached()) {
                                getView().showLoadingPaymentMethodsErrorDialog(error.getMessage());
                            }
                    }
                }

                @Override
                public void onNetworkRequestSuccessWithDeviceTimeError() {
                    if (isViewAttached()) {
                        getView().showDeviceTimeErrorDialog();
                    }
                }

                @Override
                public void onNetworkRequestSuccessWithUnexpectedError() {
                    if (isViewAttached()) {
                        getView().showLoadingPaymentMethodsErrorDialog();
                    }
                }
            });
        }
    }

    /**
     * Adds up the adjusted prices of the offer's price adjustments for products in the order,
     * matched by product uuid. Under MULTIPLE_PRODUCT_USAGE each match counts once per unit
     * ordered. Otherwise it counts once per matching order line. Example: adjusted price 150 on a
     * line of quantity 3 gives 450 or 150. intValue drops any fraction. The product list must be
     * non-null whenever adjustments exist.
     */
    int getDiscountPrice(OfferServe offerServe, List<EntityResult> purchaseOrderProduct) {
        int discount = 0;
        if (offerServe != null && offerServe.getOfferConfig() != null && offerServe.getOfferConfig().getPriceAdjustments() != null) {
            for (PriceAdjustment priceAdjustment : offerServe.getOfferConfig().getPriceAdjustments()) {
                for (EntityResult purchaseOrderedProduct : purchaseOrderProduct) {
                    if (purchaseOrderedProduct.getUuid().equals(priceAdjustment.getProductUuid())) {
                        // The usage type is compared in exact case and must be non-null whenever a
                        // product matches.
                        if (offerServe.getOfferConfig().getUsageType().equals("MULTIPLE_PRODUCT_USAGE")) {
                            discount += priceAdjustment.getAdjustedPrice().intValue() * purchaseOrderedProduct.getQuantity();
                        } else {
                            discount += priceAdjustment.getAdjustedPrice().intValue();
                        }
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Hands the Context to googlePayUtil. The PaymentsClient that getPaymentClient returns comes
     * from that utility.
     */
    void createPaymentClientForGooglePay(Context activity) {
        googlePayUtil.makePaymentClient(activity);
    }

}
