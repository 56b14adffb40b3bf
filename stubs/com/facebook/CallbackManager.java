/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each activity result to the handler registered for its request code (login:
 * LoginManager.LOGIN_REQUEST_CODE, share: ShareDialog.SHARE_REQUEST_CODE); other codes are not
 * its own and are ignored.
 */
public class CallbackManager {

    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether the result was one of the registered requests. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
