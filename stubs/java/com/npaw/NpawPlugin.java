/*
 * Stand-in for com.npaw.NpawPlugin of the NPAW (Youbora) Android SDK 7, which is not served here.
 * Only what the Youbora plug-in calls: the Builder (account code, log level, analytics and
 * diagnostic options), the options, videoBuilder() and destroy(). Video adapters built from it
 * send their events to the NQS host of the options; destroy() ends them.
 */
package com.npaw;

import android.content.Context;

import com.npaw.analytics.video.VideoAdapter;
import com.npaw.core.options.AnalyticsOptions;
import com.npaw.core.util.extensions.Log;
import com.npaw.diagnostics.DiagnosticOptions;

import java.util.ArrayList;
import java.util.List;

public class NpawPlugin {
    private final Context context;
    private final String accountCode;
    private final AnalyticsOptions analyticsOptions;
    private final DiagnosticOptions diagnosticOptions;
    private final List<VideoAdapter> videoAdapters = new ArrayList<>();

    private NpawPlugin(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.accountCode = builder.accountCode;
        this.analyticsOptions = builder.analyticsOptions != null ? builder.analyticsOptions : new AnalyticsOptions();
        this.diagnosticOptions = builder.diagnosticOptions;
        com.npaw.shared.extensions.Log.setLevel(builder.logLevel);
    }

    public String getAccountCode() {
        return accountCode;
    }

    public AnalyticsOptions getAnalyticsOptions() {
        return analyticsOptions;
    }

    public DiagnosticOptions getDiagnosticOptions() {
        return diagnosticOptions;
    }

    /** Whether each sent event is also logged (diagnostics). */
    public boolean isLogEvents() {
        return diagnosticOptions != null && diagnosticOptions.isLogEvents();
    }

    public VideoAdapter.Builder videoBuilder() {
        return new VideoAdapter.Builder(this);
    }

    public synchronized void register(VideoAdapter adapter) {
        videoAdapters.add(adapter);
    }

    /** Ends every video adapter built from this plugin. */
    public synchronized void destroy() {
        for (VideoAdapter adapter : videoAdapters) {
            adapter.destroy();
        }
        videoAdapters.clear();
    }

    public static class Builder {
        private final Context context;
        private final String accountCode;
        private Log.Level logLevel = Log.Level.ERROR;
        private AnalyticsOptions analyticsOptions;
        private DiagnosticOptions diagnosticOptions;

        public Builder(Context context, String accountCode) {
            this.context = context;
            this.accountCode = accountCode;
        }

        public Builder setLogLevel(Log.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setAnalyticsOptions(AnalyticsOptions analyticsOptions) {
            this.analyticsOptions = analyticsOptions;
            return this;
        }

        public Builder setDiagnosticOptions(DiagnosticOptions diagnosticOptions) {
            this.diagnosticOptions = diagnosticOptions;
            return this;
        }

        public NpawPlugin build() {
            return new NpawPlugin(this);
        }
    }
}
