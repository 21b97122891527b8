// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveErrorCode (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL, SERVER_INTERNAL_ERROR
}
