/*
 * Stand-in for the Amazon Publisher Services Fire TV SDK (com.amazon.device.ads.aftv, not served
 * here). Only the members AmazonPublisherServicesPlugin calls.
 *
 * No bid request is made: executeRequest() answers the callback with a failure whose reason says
 * the SDK is not in this build, so the plug-in adds no Amazon targeting to the ad tag.
 */
package com.amazon.device.ads.aftv;

public interface AmazonFireTVAdCallback {
    void onSuccess(AmazonFireTVAdResponse successResponse);

    void onFailure(AmazonFireTVAdResponse errorResponse);
}
