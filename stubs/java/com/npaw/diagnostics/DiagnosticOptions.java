/*
 * Stand-in for com.npaw.diagnostics.DiagnosticOptions of the NPAW (Youbora) Android SDK 7, which
 * is not served here. Holds the diagnostics switches passed to NpawPlugin.Builder; the stand-in
 * SDK logs each sent event when the debug-events switch is on.
 */
package com.npaw.diagnostics;

public final class DiagnosticOptions {
    private final boolean enabled;
    private final boolean logRequests;
    private final boolean logEvents;
    private final long reportIntervalMs;

    public DiagnosticOptions(boolean enabled, boolean logRequests, boolean logEvents, long reportIntervalMs) {
        this.enabled = enabled;
        this.logRequests = logRequests;
        this.logEvents = logEvents;
        this.reportIntervalMs = reportIntervalMs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLogRequests() {
        return logRequests;
    }

    public boolean isLogEvents() {
        return logEvents;
    }

    public long getReportIntervalMs() {
        return reportIntervalMs;
    }
}
