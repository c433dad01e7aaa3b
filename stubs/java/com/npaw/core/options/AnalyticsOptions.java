/*
 * Stand-in for com.npaw.core.options.AnalyticsOptions of the NPAW (Youbora) Android SDK 7, which
 * is not served here. The options the app sets (enabled, content and app metadata, custom
 * dimensions) and the NQS parameters they become on each view's requests.
 */
package com.npaw.core.options;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsOptions {
    /** NQS host the events go to. */
    private String host = "lma.fastdata.example";
    private boolean enabled = true;
    private Map<String, Object> contentMetadata;
    private Map<String, String> contentCustomDimensions;
    private String contentTransactionCode;
    private String contentTitle;
    private String deviceModel;
    private String appName;
    private String appReleaseVersion;
    private String contentEpisodeTitle;
    private String contentTvShow;
    private String contentChannel;
    private String contentCustomDimension1;
    private String contentCustomDimension2;
    private String contentCustomDimension3;
    private String contentCustomDimension4;
    private String contentCustomDimension5;
    private String contentCustomDimension6;
    private String contentCustomDimension7;
    private String contentCustomDimension8;
    private String contentCustomDimension9;
    private String contentCustomDimension10;
    private String contentCustomDimension11;
    private String contentCustomDimension12;
    private String contentCustomDimension13;
    private String contentCustomDimension14;
    private String contentCustomDimension15;
    private String contentCustomDimension16;
    private String contentCustomDimension17;
    private String contentCustomDimension18;
    private String contentCustomDimension19;
    private String contentCustomDimension20;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** False turns reporting off: no event is sent while disabled. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, Object> getContentMetadata() {
        return contentMetadata;
    }

    public void setContentMetadata(Map<String, Object> contentMetadata) {
        this.contentMetadata = contentMetadata;
    }

    public Map<String, String> getContentCustomDimensions() {
        return contentCustomDimensions;
    }

    public void setContentCustomDimensions(Map<String, String> contentCustomDimensions) {
        this.contentCustomDimensions = contentCustomDimensions;
    }

    public String getContentTransactionCode() {
        return contentTransactionCode;
    }

    public void setContentTransactionCode(String contentTransactionCode) {
        this.contentTransactionCode = contentTransactionCode;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppReleaseVersion() {
        return appReleaseVersion;
    }

    public void setAppReleaseVersion(String appReleaseVersion) {
        this.appReleaseVersion = appReleaseVersion;
    }

    public String getContentEpisodeTitle() {
        return contentEpisodeTitle;
    }

    public void setContentEpisodeTitle(String contentEpisodeTitle) {
        this.contentEpisodeTitle = contentEpisodeTitle;
    }

    public String getContentTvShow() {
        return contentTvShow;
    }

    public void setContentTvShow(String contentTvShow) {
        this.contentTvShow = contentTvShow;
    }

    public String getContentChannel() {
        return contentChannel;
    }

    public void setContentChannel(String contentChannel) {
        this.contentChannel = contentChannel;
    }

    public String getContentCustomDimension1() {
        return contentCustomDimension1;
    }

    public void setContentCustomDimension1(String contentCustomDimension1) {
        this.contentCustomDimension1 = contentCustomDimension1;
    }

    public String getContentCustomDimension2() {
        return contentCustomDimension2;
    }

    public void setContentCustomDimension2(String contentCustomDimension2) {
        this.contentCustomDimension2 = contentCustomDimension2;
    }

    public String getContentCustomDimension3() {
        return contentCustomDimension3;
    }

    public void setContentCustomDimension3(String contentCustomDimension3) {
        this.contentCustomDimension3 = contentCustomDimension3;
    }

    public String getContentCustomDimension4() {
        return contentCustomDimension4;
    }

    public void setContentCustomDimension4(String contentCustomDimension4) {
        this.contentCustomDimension4 = contentCustomDimension4;
    }

    public String getContentCustomDimension5() {
        return contentCustomDimension5;
    }

    public void setContentCustomDimension5(String contentCustomDimension5) {
        this.contentCustomDimension5 = contentCustomDimension5;
    }

    public String getContentCustomDimension6() {
        return contentCustomDimension6;
    }

    public void setContentCustomDimension6(String contentCustomDimension6) {
        this.contentCustomDimension6 = contentCustomDimension6;
    }

    public String getContentCustomDimension7() {
        return contentCustomDimension7;
    }

    public void setContentCustomDimension7(String contentCustomDimension7) {
        this.contentCustomDimension7 = contentCustomDimension7;
    }

    public String getContentCustomDimension8() {
        return contentCustomDimension8;
    }

    public void setContentCustomDimension8(String contentCustomDimension8) {
        this.contentCustomDimension8 = contentCustomDimension8;
    }

    public String getContentCustomDimension9() {
        return contentCustomDimension9;
    }

    public void setContentCustomDimension9(String contentCustomDimension9) {
        this.contentCustomDimension9 = contentCustomDimension9;
    }

    public String getContentCustomDimension10() {
        return contentCustomDimension10;
    }

    public void setContentCustomDimension10(String contentCustomDimension10) {
        this.contentCustomDimension10 = contentCustomDimension10;
    }

    public String getContentCustomDimension11() {
        return contentCustomDimension11;
    }

    public void setContentCustomDimension11(String contentCustomDimension11) {
        this.contentCustomDimension11 = contentCustomDimension11;
    }

    public String getContentCustomDimension12() {
        return contentCustomDimension12;
    }

    public void setContentCustomDimension12(String contentCustomDimension12) {
        this.contentCustomDimension12 = contentCustomDimension12;
    }

    public String getContentCustomDimension13() {
        return contentCustomDimension13;
    }

    public void setContentCustomDimension13(String contentCustomDimension13) {
        this.contentCustomDimension13 = contentCustomDimension13;
    }

    public String getContentCustomDimension14() {
        return contentCustomDimension14;
    }

    public void setContentCustomDimension14(String contentCustomDimension14) {
        this.contentCustomDimension14 = contentCustomDimension14;
    }

    public String getContentCustomDimension15() {
        return contentCustomDimension15;
    }

    public void setContentCustomDimension15(String contentCustomDimension15) {
        this.contentCustomDimension15 = contentCustomDimension15;
    }

    public String getContentCustomDimension16() {
        return contentCustomDimension16;
    }

    public void setContentCustomDimension16(String contentCustomDimension16) {
        this.contentCustomDimension16 = contentCustomDimension16;
    }

    public String getContentCustomDimension17() {
        return contentCustomDimension17;
    }

    public void setContentCustomDimension17(String contentCustomDimension17) {
        this.contentCustomDimension17 = contentCustomDimension17;
    }

    public String getContentCustomDimension18() {
        return contentCustomDimension18;
    }

    public void setContentCustomDimension18(String contentCustomDimension18) {
        this.contentCustomDimension18 = contentCustomDimension18;
    }

    public String getContentCustomDimension19() {
        return contentCustomDimension19;
    }

    public void setContentCustomDimension19(String contentCustomDimension19) {
        this.contentCustomDimension19 = contentCustomDimension19;
    }

    public String getContentCustomDimension20() {
        return contentCustomDimension20;
    }

    public void setContentCustomDimension20(String contentCustomDimension20) {
        this.contentCustomDimension20 = contentCustomDimension20;
    }

    /** The NQS parameters of these options; unset values are left out. */
    public Map<String, String> toParams() {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "transactionCode", contentTransactionCode);
        put(params, "title", contentTitle);
        put(params, "deviceModel", deviceModel);
        put(params, "appName", appName);
        put(params, "appReleaseVersion", appReleaseVersion);
        put(params, "episodeTitle", contentEpisodeTitle);
        put(params, "tvShow", contentTvShow);
        put(params, "channel", contentChannel);
        put(params, "param1", contentCustomDimension1);
        put(params, "param2", contentCustomDimension2);
        put(params, "param3", contentCustomDimension3);
        put(params, "param4", contentCustomDimension4);
        put(params, "param5", contentCustomDimension5);
        put(params, "param6", contentCustomDimension6);
        put(params, "param7", contentCustomDimension7);
        put(params, "param8", contentCustomDimension8);
        put(params, "param9", contentCustomDimension9);
        put(params, "param10", contentCustomDimension10);
        put(params, "param11", contentCustomDimension11);
        put(params, "param12", contentCustomDimension12);
        put(params, "param13", contentCustomDimension13);
        put(params, "param14", contentCustomDimension14);
        put(params, "param15", contentCustomDimension15);
        put(params, "param16", contentCustomDimension16);
        put(params, "param17", contentCustomDimension17);
        put(params, "param18", contentCustomDimension18);
        put(params, "param19", contentCustomDimension19);
        put(params, "param20", contentCustomDimension20);
        if (contentMetadata != null) put(params, "properties", new org.json.JSONObject(contentMetadata).toString());
        if (contentCustomDimensions != null) put(params, "customDimensions", new org.json.JSONObject(contentCustomDimensions).toString());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }
}
