// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveAdRequest (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    /**
     * Keeps no spot id, where the SDK's request carries it to the ad server.
     */
    public InneractiveAdRequest(String spotId) {
    }
}
