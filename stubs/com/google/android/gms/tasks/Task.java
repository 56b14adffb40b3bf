/*
 * Stand-in for Google Play services tasks, written for this project: Google Play services cannot
 * be reached here, so a Task is only ever an already finished result or failure.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    /** A finished task: its result, or the exception it failed with (then not null). */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws the failure if it is an exceptionType, otherwise wraps it in IllegalStateException. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /**
     * The listener would be dropped when the activity stops; the task is already finished, so it
     * is called at once.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Runs inline here; Play services posts listeners to the main thread.
        listener.onComplete(this);
        return this;
    }
}
