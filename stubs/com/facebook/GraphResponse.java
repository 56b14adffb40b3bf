/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook;

public class GraphResponse {

    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error=" + error + "}";
    }
}
