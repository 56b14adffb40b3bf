/*
 * Stand-in for Google Play services tasks, written for this project: Google Play services cannot
 * be reached here, so a Task is only ever an already finished result or failure.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
