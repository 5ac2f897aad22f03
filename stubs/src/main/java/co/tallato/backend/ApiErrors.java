// Backend replacement (stands in for the ticketing backend's API and account host): the API error
// codes its replies use (the app's TallatoSDK.ResponseCode names the same numbers).
package co.tallato.backend;

public final class ApiErrors {
    public static final int SESSION_EXPIRED = 50020;
    public static final int CLIENT_NOT_FOUND = 50160;

    private ApiErrors() {
    }
}
