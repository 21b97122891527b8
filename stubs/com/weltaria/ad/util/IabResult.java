// Stand-in for the Play Store in-app billing helper's IabResult (the billing service is not rebuilt here).
package com.weltaria.ad.util;

/** The store's answer: response 0 is success, any other a failure (1: the user canceled). */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Raw response number here; the sample result describes the code instead.
        return "IabResult: " + message + " (response " + response + ")";
    }
}
