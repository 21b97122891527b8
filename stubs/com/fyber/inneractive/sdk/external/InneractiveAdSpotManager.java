// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveAdSpotManager (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
