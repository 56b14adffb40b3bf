package com.pellatro.sdk.common.callback;

/**
 * Listener a request can hold (BaseRequest.setListener); requests answer through EventBus and
 * CallbackManager instead, so nothing calls it.
 */
public interface IResponseCallback {
}
