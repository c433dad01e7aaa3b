/*
 * Stand-in for the Amazon Publisher Services Fire TV SDK (com.amazon.device.ads.aftv, not served
 * here). Only the members AmazonPublisherServicesPlugin calls.
 *
 * No bid request is made: executeRequest() answers the callback with a failure whose reason says
 * the SDK is not in this build, so the plug-in adds no Amazon targeting to the ad tag.
 */
package com.amazon.device.ads.aftv;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AmazonFireTVAdResponse {
    private final String reasonString;
    private final List<Map.Entry<String, String>> adServerTargetingParams;

    AmazonFireTVAdResponse(String reasonString, List<Map.Entry<String, String>> adServerTargetingParams) {
        this.reasonString = reasonString;
        this.adServerTargetingParams = adServerTargetingParams == null
            ? Collections.<Map.Entry<String, String>>emptyList() : adServerTargetingParams;
    }

    /** Why a request failed; null on success. */
    public String getReasonString() {
        return reasonString;
    }

    /** Key/value pairs for the ad server; a key may repeat. */
    public List<Map.Entry<String, String>> getAdServerTargetingParams() {
        return adServerTargetingParams;
    }
}
