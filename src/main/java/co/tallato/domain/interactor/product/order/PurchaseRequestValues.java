/*
 * Does all its work in the constructor. It copies each cart entry into an Item and picks one
 * payment type from whichever payment argument is non-null. It adds at most one Payment, for a
 * card, a wallet or a PayPal nonce, and copies the remaining arguments onto orderBody. Both fields
 * are final and filled once. Callers such as PurchaseOrderRequestValues, CreateOrderUseCase and
 * CardPurchaseUseCase read orderBody afterwards; paymentOptions holds only is_payment_mandatory.
 */
package co.tallato.domain.interactor.product.order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.tallato.domain.interactor.UseCase;
import co.tallato.domain.model.order.OfferServe;
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod;
import co.tallato.sdk.model.payment_methods.Card;
import co.tallato.sdk.model.payment_methods.DotPay;
import co.tallato.sdk.model.payment_methods.GooglePay;
import co.tallato.sdk.model.payment_methods.Incomm;
import co.tallato.sdk.model.payment_methods.Stripe;
import co.tallato.sdk.model.payment_methods.Wallet;
import co.tallato.sdk.model.product_search.entity.EntityResult;
import co.tallato.sdk.post_body.Ideal;
import co.tallato.sdk.post_body.Item;
import co.tallato.sdk.post_body.PayNearMe;
import co.tallato.sdk.post_body.Payment;
import co.tallato.sdk.post_body.PaymentTypes;

/**
 * An order to place: the cart's lines and the one way it is paid, turned into the order body the
 * server receives (the payment type is the first of iDEAL, DotPay, PayNearMe, InComm, Stripe,
 * Google Pay, PayPal, wallet, card, else FREE), with the options sent beside it.
 */
public class PurchaseRequestValues implements UseCase.RequestValues {
    public final OrderBody orderBody = new OrderBody();
    /**
     * Kept apart from orderBody, so none of it is part of the serialized order.
     */
    public final Map<String, Object> paymentOptions = new HashMap<>();

    public PurchaseRequestValues(List<EntityResult> purchaseOrder, Card selectedCard, Card newCreatedCard,
                                 Ideal ideal, DotPay dotPay, PayNearMe payNearMe, Incomm incomm,
                                 int selectedTopup, String mediaId, int ticketStorageLocation,
                                 double orderTotalPrice, double totalAdjustedPrice,
                                 BraintreePaypalPaymentMethod braintreePal, GooglePay googlePay, Wallet wallet,
                                 Stripe stripe, OfferServe offerServe, String promoCode, String purchaseReference,
                                 boolean isSplitPayment, String deviceIdentifier, boolean isPaymentMandatory,
                                 String cardOwnerAlias) {
        List<Item> items = new ArrayList<>();
        // A null cart gives an empty item list rather than an exception.
        if (purchaseOrder != null) {
            for (EntityResult product : purchaseOrder) {
                Item item = new Item();
                item.setProductUuid(product.getUuid());
                item.setPrice(product.getSalePrice());
                item.setQty(product.getQuantity());
                item.setCreateSubscription(product.getCreateSubscription());
                items.add(item);
            }
        }
        orderBody.setItems(items);
        // The selected card is used before a newly created one, and either counts as a stored card
        // below.
        Card card = selectedCard != null ? selectedCard : newCreatedCard;
        // The order of these checks matters. With both Stripe and a wallet given, the type is
        // STRIPE. The payments list below still gets a wallet Payment, because that list checks
        // only card, wallet and PayPal.
        PaymentTypes type = ideal != null ? PaymentTypes.IDEAL
                : dotPay != null ? PaymentTypes.DOT_PAY
                : payNearMe != null ? PaymentTypes.PAY_NEAR_ME
                : incomm != null ? PaymentTypes.INCOMM
                : stripe != null ? PaymentTypes.STRIPE
                : googlePay != null ? PaymentTypes.GOOGLE_PAY
                : braintreePal != null ? PaymentTypes.PAYPAL
                : wallet != null ? PaymentTypes.WALLET
                : card != null ? PaymentTypes.STORED_CARD
                : PaymentTypes.FREE;
        // name() gives the enum constant's name, e.g. "STORED_CARD", as the payment_type string.
        orderBody.setPaymentType(type.name());
        // Math.round returns a long, which is cast to int; 1999.5 becomes 2000 and 1999.4 becomes
        // 1999.
        int total = (int) Math.round(totalAdjustedPrice);
        List<Payment> payments = new ArrayList<>();
        // At most one Payment is added, checked in the order card, wallet, PayPal, each for the
        // full rounded total. Every other payment type leaves the list empty.
        if (card != null) {
            Payment payment = new Payment();
            payment.setCardUuid(card.getUuid());
            payment.setCvv(card.getCvv());
            payment.setAmount(total);
            payments.add(payment);
        } else if (wallet != null) {
            Payment payment = new Payment();
            payment.setWalletUuid(wallet.getUuid());
            payment.setAmount(total);
            payments.add(payment);
        } else if (braintreePal != null) {
            Payment payment = new Payment();
            payment.setPaymentMethodNonce(braintreePal.getNonce());
            payment.setAmount(total);
            payments.add(payment);
        }
        orderBody.setPayments(payments);
        // The promo code is sent only when an offer was served. With offerServe null, the code is
        // dropped even if it is non-empty.
        orderBody.setPromoCode(offerServe != null ? promoCode : null);
        orderBody.setTotal(total);
        // The top-up, media id and storage location go across unchanged, including 0 or null
        // values.
        orderBody.setTopup(selectedTopup);
        orderBody.setFareMediaId(mediaId);
        orderBody.setStorageLocation(ticketStorageLocation);
        orderBody.setPurchaseReference(purchaseReference);
        orderBody.setSplitPayment(isSplitPayment);
        orderBody.setDeviceIdentifier(deviceIdentifier);
        orderBody.setCardOwnerAlias(cardOwnerAlias);
        // isPaymentMandatory is boxed to Boolean to fit the Object map.
        paymentOptions.put("is_payment_mandatory", isPaymentMandatory);
    }
}
