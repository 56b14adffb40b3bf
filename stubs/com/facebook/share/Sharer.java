/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook.share;

public interface Sharer {

    /** What a share that went through gives back; the SDK reads nothing from it. */
    final class Result {
        public Result() {
        }
    }
}
