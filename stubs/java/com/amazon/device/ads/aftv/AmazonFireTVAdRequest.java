/*
 * Stand-in for the Amazon Publisher Services Fire TV SDK (com.amazon.device.ads.aftv, not served
 * here). Only the members AmazonPublisherServicesPlugin calls.
 *
 * No bid request is made: executeRequest() answers the callback with a failure whose reason says
 * the SDK is not in this build, so the plug-in adds no Amazon targeting to the ad tag.
 */
package com.amazon.device.ads.aftv;

import android.content.Context;

public final class AmazonFireTVAdRequest {
    private final Builder builder;

    private AmazonFireTVAdRequest(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Answers the callback at once with a failure: the APS SDK is not part of this build. */
    public void executeRequest() {
        if (builder.callback == null) {
            return;
        }
        if (builder.appId == null || builder.appId.isEmpty() || builder.adBreakPattern == null) {
            builder.callback.onFailure(new AmazonFireTVAdResponse("Invalid request: app id and ad break pattern are required", null));
            return;
        }
        builder.callback.onFailure(new AmazonFireTVAdResponse(
            "Amazon Publisher Services SDK is not available in this build (ad break " + builder.adBreakPattern.getId() + ")", null));
    }

    public static final class Builder {
        private Context context;
        private String appId;
        private AdBreakPattern adBreakPattern;
        private long timeOutMillis = 2000L;
        private boolean testFlag;
        private AmazonFireTVAdCallback callback;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withAppID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAdBreakPattern(AdBreakPattern adBreakPattern) {
            this.adBreakPattern = adBreakPattern;
            return this;
        }

        public Builder withTimeOut(long timeOutMillis) {
            this.timeOutMillis = timeOutMillis;
            return this;
        }

        public Builder withTestFlag(boolean testFlag) {
            this.testFlag = testFlag;
            return this;
        }

        public Builder withCallback(AmazonFireTVAdCallback callback) {
            this.callback = callback;
            return this;
        }

        public AmazonFireTVAdRequest build() {
            return new AmazonFireTVAdRequest(this);
        }
    }
}
