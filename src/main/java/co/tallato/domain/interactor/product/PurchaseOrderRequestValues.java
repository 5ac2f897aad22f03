/*
 * Builds an order body for the old orders endpoint by running the arguments through
 * PurchaseRequestValues and keeping only its orderBody. The session uuid and load-amount flag are
 * kept beside it. PurchaseOrderUseCase then sends that body.
 */
package co.tallato.domain.interactor.product;

import java.util.List;

import co.tallato.domain.interactor.UseCase;
import co.tallato.domain.interactor.product.order.OrderBody;
import co.tallato.domain.interactor.product.order.PurchaseRequestValues;
import co.tallato.domain.model.order.OfferServe;
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod;
import co.tallato.sdk.model.payment_methods.Card;
import co.tallato.sdk.model.payment_methods.GooglePay;
import co.tallato.sdk.model.payment_methods.Incomm;
import co.tallato.sdk.model.payment_methods.Stripe;
import co.tallato.sdk.model.payment_methods.Wallet;
import co.tallato.sdk.model.product_search.entity.EntityResult;

/** An order for the old orders endpoint: the same body as a PurchaseRequestValues, with the session. */
public class PurchaseOrderRequestValues implements UseCase.RequestValues {
    public final String sessionUuid;
    public final boolean isLoadAmount;
    public final OrderBody orderBody;

    public PurchaseOrderRequestValues(List<EntityResult> purchaseOrder, String sessionUuid, boolean isLoadAmount,
                                      Card selectedCard, Card newCreatedCard, int selectedTopup, String mediaId,
                                      int ticketStorageLocation, double orderTotalPrice, double totalAdjustedPrice,
                                      BraintreePaypalPaymentMethod braintreePal, GooglePay googlePay, Incomm incomm,
                                      Wallet wallet, Stripe stripe, OfferServe offerServe, boolean isPaymentMandatory,
                                      String promoCode, String cardOwnerAlias) {
        this.sessionUuid = sessionUuid;
        this.isLoadAmount = isLoadAmount;
        // iDEAL, DotPay and PayNearMe are passed as null, and so are the purchase reference and
        // device identifier; split payment is passed as false. The resulting payment type is
        // therefore InComm, Stripe, Google Pay, PayPal, wallet, stored card or FREE.
        // isPaymentMandatory only reaches paymentOptions, which is not kept.
        this.orderBody = new PurchaseRequestValues(purchaseOrder, selectedCard, newCreatedCard, null, null, null,
                incomm, selectedTopup, mediaId, ticketStorageLocation, orderTotalPrice, totalAdjustedPrice,
                braintreePal, googlePay, wallet, stripe, offerServe, promoCode, null, false, null,
                isPaymentMandatory, cardOwnerAlias).orderBody;
    }
}
