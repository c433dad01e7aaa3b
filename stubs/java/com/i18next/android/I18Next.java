/*
 * Stand-in for the i18next-android library (com.i18next:i18next-android), which no registry
 * serves. Written from the app's callers: translations are loaded as JSON per language and
 * namespace, looked up by dotted key, with a plural form, "__name__" interpolation and a default.
 */
package com.i18next.android;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class I18Next {
    private static final I18Next INSTANCE = new I18Next();

    private final Options options = new Options();
    /** language -> namespace -> translations */
    private final Map<String, Map<String, JSONObject>> resources = new HashMap<>();

    public static I18Next getInstance() {
        return INSTANCE;
    }

    public Options getOptions() {
        return options;
    }

    public Loader loader() {
        return new Loader();
    }

    /** The translation of key, or the default value (else the key) when there is none. */
    public synchronized String t(String key, Operation... operations) {
        Operation.Context context = new Operation.Context();
        for (Operation operation : operations) operation.applyTo(context);
        String result = null;
        if (options.enabled) {
            if (context.count != 1) result = find(key + options.pluralSuffix);
            if (result == null) result = find(key);
        }
        if (result == null) result = context.defaultValue != null ? context.defaultValue : key;
        return interpolate(result, context.values);
    }

    private String find(String key) {
        String namespace = options.defaultNamespace;
        int colon = key.indexOf(':');
        if (colon > 0) {
            namespace = key.substring(0, colon);
            key = key.substring(colon + 1);
        }
        for (String language : new String[] {options.language, options.fallbackLanguage}) {
            Map<String, JSONObject> namespaces = resources.get(language);
            Object value = namespaces == null ? null : namespaces.get(namespace);
            for (String part : key.split("\\.")) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(part) : null;
            }
            if (value instanceof String) return (String) value;
        }
        return null;
    }

    private String interpolate(String text, Map<?, ?> values) {
        if (values == null || !text.contains(options.interpolationPrefix)) return text;
        StringBuilder out = new StringBuilder();
        int from = 0;
        while (true) {
            int start = text.indexOf(options.interpolationPrefix, from);
            int end = start < 0 ? -1 : text.indexOf(options.interpolationSuffix, start + options.interpolationPrefix.length());
            if (end < 0) break;
            Object value = values;
            for (String part : text.substring(start + options.interpolationPrefix.length(), end).trim().split("\\.")) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
            }
            out.append(text, from, start).append(value != null ? value : "");
            from = end + options.interpolationSuffix.length();
        }
        return out.append(text.substring(from)).toString();
    }

    /** Settings of lookups and interpolation. */
    public static final class Options {
        boolean enabled = true;
        String interpolationPrefix = "__";
        String interpolationSuffix = "__";
        String defaultNamespace = "translation";
        String language = "en-us";
        String fallbackLanguage = "en-us";
        String pluralSuffix = "_plural";

        /** When off, t() gives the default value or the key without a lookup. */
        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        public void setInterpolationPrefix(String prefix) { interpolationPrefix = prefix; }

        public void setInterpolationSuffix(String suffix) { interpolationSuffix = suffix; }

        public void setDefaultNamespace(String namespace) { defaultNamespace = namespace; }

        public void setLanguage(String language) { this.language = language; }

        public void setFallbackLanguage(String language) { fallbackLanguage = language; }
    }

    /** Adds the translations of one language and namespace: lang(..).namespace(..).from(json).load(). */
    public final class Loader {
        private String language;
        private String namespace;
        private JSONObject json;

        public Loader lang(String language) { this.language = language; return this; }

        public Loader namespace(String namespace) { this.namespace = namespace; return this; }

        public Loader from(String translationsJson) throws JSONException {
            json = new JSONObject(translationsJson);
            return this;
        }

        public void load() {
            synchronized (I18Next.this) {
                resources.computeIfAbsent(language, l -> new HashMap<>()).put(namespace, json);
            }
        }
    }
}
