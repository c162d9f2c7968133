/*
 * Receives a request's result by tag: success with a response and an optional server time, or
 * failure with an optional code and message.
 */
package com.dalnetra.mall.lib.net;

public interface IRequestHandler {
	void onSuccess(Object tag, String response);
    void onSuccess(Object tag, String response, String serverTime);
    void onFailure(Object tag, String responseMsg);
    void onFailure(Object tag, String responseCode, String responseMsg);
    void onFailure(Object tag);
}
