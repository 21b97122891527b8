// Stand-in for Facebook Audience Network's Ad (the ad SDK and its ad server are not rebuilt here).
package com.facebook.ads;

/** An ad of the network, as its listeners are told of it. */
public interface Ad {
}
