// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveAdViewUnitController (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.eventsListener = listener;
    }

    /**
     * Shows the banner in the layout: a placeholder of one solid colour. A tap opens the ad's
     * in-ad browser, which is closed again at once.
     */
    public void bindView(ViewGroup layout) {
        // Adds a solid-coloured view and never calls onAdImpression, where the SDK renders the ad
        // and reports its impression.
        View banner = new View(layout.getContext());
        banner.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        banner.setOnClickListener(v -> {
            if (eventsListener == null) return;
            eventsListener.onAdClicked(spot);
            eventsListener.onAdWillCloseInternalBrowser(spot);
        });
        layout.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
