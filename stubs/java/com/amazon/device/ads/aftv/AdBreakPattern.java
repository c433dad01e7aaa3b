/*
 * Stand-in for the Amazon Publisher Services Fire TV SDK (com.amazon.device.ads.aftv, not served
 * here). Only the members AmazonPublisherServicesPlugin calls.
 *
 * No bid request is made: executeRequest() answers the callback with a failure whose reason says
 * the SDK is not in this build, so the plug-in adds no Amazon targeting to the ad tag.
 */
package com.amazon.device.ads.aftv;

public final class AdBreakPattern {
    private final String id;
    private final String jsonString;

    private AdBreakPattern(String id, String jsonString) {
        this.id = id;
        this.jsonString = jsonString;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getJsonString() {
        return jsonString;
    }

    public static final class Builder {
        private String id;
        private String jsonString;

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withJsonString(String jsonString) {
            this.jsonString = jsonString;
            return this;
        }

        public AdBreakPattern build() {
            return new AdBreakPattern(id, jsonString);
        }
    }
}
