package co.tallato.sdk.network_impl;

import java.util.ArrayList;

import co.tallato.sdk.BMError;

/**
 * How a BMNetwork request reports its end: with no content, with a list or an object, with the
 * server's error, with the device-time error (the device clock is too far from the server's), or
 * with an error the request could not read. (Java: Kotlin callers override the object variant
 * with both Any and Any?.)
 */
public interface BaseNetworkRequestCallback {
    void onNetworkRequestSuccessfullyCompleted();

    <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> response);

    void onNetworkRequestSuccessWithResponse(Object response);

    void onNetworkRequestSuccessWithError(BMError error);

    void onNetworkRequestSuccessWithDeviceTimeError();

    void onNetworkRequestSuccessWithUnexpectedError();
}
