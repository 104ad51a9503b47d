/*
 * Receives an HTTP response string paired with its request URL.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.interfaces;

public interface HttpResponseCallback {

    public void onCompleteHttpResponse(String response, String requestUrl);
}
