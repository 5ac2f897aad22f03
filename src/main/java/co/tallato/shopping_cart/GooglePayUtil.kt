package co.tallato.shopping_cart

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GooglePayUtil {
    private val baseRequestJson: JSONObject
    private val cardNetworksJson: JSONArray
    private val authMethodsJson: JSONArray
    var paymentClient: PaymentsClient? = null
        private set

    /**
     * Initialize the PaymentsClient for use later.
     */
    fun makePaymentClient(context: Context?) {
        // Stays null for a null context, and any earlier client is dropped.
        paymentClient = if (context != null) Wallet.getPaymentsClient(
            context,
            Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build()
        )
        else null
    }

    /**
     * Builds a fresh object on every call, so adding tokenizationSpecification for one request
     * leaves other callers' card method untouched.
     */
    private fun baseCardPaymentMethod(): JSONObject =
        JSONObject()
            .put("type", "CARD")
            .put(
                "parameters", JSONObject()
                    .put("allowedAuthMethods", authMethodsJson)
                    .put("allowedCardNetworks", cardNetworksJson)
            )

    /**
     * Builds the isReadyToPay request on top of the base request object.
     *
     * @return the request object, or null if it cannot be built.
     */
    private fun isReadyToPayRequest(): JSONObject? =
        try {
            // put returns baseRequestJson itself, so this key is written into the shared base
            // object and stays there for later requests.
            baseRequestJson
                .put(
                    "allowedPaymentMethods", JSONArray()
                        .put(baseCardPaymentMethod())
                )
        } catch (e: JSONException) {
            null
        }

    /**
     * Creates the payment data request JSON for the specified price and card gateway details.
     *
     * @param priceCents Price value in cents
     * @param currencyCode is the code that specifies the currency that charges are calculated
     * @param merchantId is Google Payments merchant ID
     * @param gateway is name of the payment gateway
     * @param organizationName is the name of LT that will be shown inside google pay payment sheet
     * @return the payment data request JSON object.
     */
    private fun createPaymentDataRequest(
        priceCents: Long, currencyCode: String, merchantId: String, gateway: String, organizationName: String
    ): JSONObject {
        val tokenizationSpecification = JSONObject()
        // PAYMENT_GATEWAY asks Google Pay to return a token for the named gateway, tagged with
        // gatewayMerchantId.
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY")
        tokenizationSpecification.put(
            "parameters", JSONObject().put("gateway", gateway).put(
                "gatewayMerchantId", merchantId
            )
        )

        val paymentMethod = baseCardPaymentMethod().put(
            "tokenizationSpecification", tokenizationSpecification
        )

        val allowedPaymentMethods = JSONArray().put(paymentMethod)

        val transactionInfo = createTransactionInfo(priceCents, currencyCode)
        val merchantInfo = JSONObject().put("merchantName", organizationName)

        // Writes into the same shared base object; each call replaces these three keys, so the
        // latest call's values are the ones kept.
        return baseRequestJson
            .put("allowedPaymentMethods", allowedPaymentMethods)
            .put("transactionInfo", transactionInfo)
            .put("merchantInfo", merchantInfo)
    }

    private fun createTransactionInfo(priceCents: Long, currencyCode: String): JSONObject {
        return JSONObject()
            .put("totalPrice", centsToString(priceCents))
            .put("totalPriceStatus", "FINAL")
            .put("currencyCode", currencyCode)
    }

    val googlePayReadyTask: Task<Boolean>
        get() {
            val request = IsReadyToPayRequest.fromJson(isReadyToPayRequest().toString())
            return paymentClient?.isReadyToPay(request) as Task<Boolean>
        }

    fun getPaymentDataRequest(
        totalPrice: String, currencyCode: String, gatewayMerchantId: String, gateway: String, organizationName: String
    ): PaymentDataRequest {
        // totalPrice must be whole cents as digits, e.g. "1250" for 12.50; anything else makes
        // toLong throw NumberFormatException.
        return PaymentDataRequest.fromJson(
            createPaymentDataRequest(totalPrice.toLong(), currencyCode, gatewayMerchantId, gateway, organizationName).toString()
        )
    }

    companion object {
        val CENTS = BigDecimal(100)

        private val supportedNetworks = listOf(
            "AMEX",
            "DISCOVER",
            "JCB",
            "INTERAC",
            "MASTERCARD",
            "VISA"
        )

        private val supportedAuthMethods = listOf(
            "PAN_ONLY",
            "CRYPTOGRAM_3DS"
        )
    }

    init {
        baseRequestJson = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
        cardNetworksJson = JSONArray(supportedNetworks)
        authMethodsJson = JSONArray(supportedAuthMethods)
    }
}

/**
 * Examples: 1250 gives "12.50", 5 gives "0.05", -99 gives "-0.99". Dividing by 100 is always
 * exact, so HALF_EVEN never rounds; setScale(2) only pads to two decimals.
 */
fun centsToString(cents: Long): String {
    return BigDecimal(cents)
        .divide(GooglePayUtil.CENTS)
        .setScale(2, RoundingMode.HALF_EVEN)
        .toString()
}
