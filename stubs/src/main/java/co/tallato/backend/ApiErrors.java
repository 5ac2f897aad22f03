// Backend replacement (stands in for the ticketing backend's API and account host): the API error
// codes its replies use (the app's TallatoSDK.ResponseCode names the same numbers).
package co.tallato.backend;

public final class ApiErrors {
    public static final int SESSION_EXPIRED = 50020;
    public static final int CLIENT_NOT_FOUND = 50160;
    /** A field of the request is missing or not acceptable. */
    public static final int INVALID_REQUEST = 400;
    /** Sign-in with an unknown email or a wrong password. */
    public static final int INVALID_CREDENTIALS = 401;
    /** The named record does not exist or is not the caller's. */
    public static final int NOT_FOUND = 404;
    /** The request conflicts with the record's state (already used, blocked, limit reached). */
    public static final int CONFLICT = 409;
    /** A two-factor code that is not the one sent (the app shows it under the code field). */
    public static final int INCORRECT_CODE = 915105;
    /** A voucher code that is unknown or already redeemed. */
    public static final int INVALID_VOUCHER = 66704;

    private ApiErrors() {
    }
}
