// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest (play-services-ads): a
// request for an ad.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    /** The error code of a request that no ad fills. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
