package com.applovin.mediation;

/**
 * Stand-in for the MAX SDK's error: a message only.
 */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
