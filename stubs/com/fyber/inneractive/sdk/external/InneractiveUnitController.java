// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveUnitController (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

/** What shows a spot's ad; the spot it was added to is handed to its events listener. */
public class InneractiveUnitController {
    InneractiveAdSpot spot;

    public static class AdDisplayError extends Exception {
    }
}
