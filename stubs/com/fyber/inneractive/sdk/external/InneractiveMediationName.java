// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveMediationName (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName {
    OTHER
}
