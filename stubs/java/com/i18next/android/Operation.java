/*
 * Stand-in for the options of a lookup in the i18next-android library (see I18Next.java).
 */
package com.i18next.android;

import java.util.Map;

public abstract class Operation {
    abstract void applyTo(Context context);

    /** What the operations of one t() call set. */
    static final class Context {
        Map<?, ?> values;
        int count = 1;
        String defaultValue;
    }

    /** Values for the "__name__" placeholders; dotted names reach into nested maps. */
    public static final class Interpolation extends Operation {
        private final Map<?, ?> values;

        public Interpolation(Map<?, ?> values) { this.values = values; }

        @Override void applyTo(Context context) { context.values = values; }
    }

    /** Chooses the plural form (key + "_plural") when count is not 1. */
    public static final class Plural extends Operation {
        private final int count;

        public Plural(int count) { this.count = count; }

        @Override void applyTo(Context context) { context.count = count; }
    }

    /** The text given when no translation is found. */
    public static final class DefaultValue extends Operation {
        private final String value;

        public DefaultValue(String value) { this.value = value; }

        @Override void applyTo(Context context) { context.defaultValue = value; }
    }

    /** Several operations at once. */
    public static final class MultiPostProcessing extends Operation {
        private final Operation[] operations;

        public MultiPostProcessing(Operation... operations) { this.operations = operations; }

        @Override void applyTo(Context context) {
            for (Operation operation : operations) operation.applyTo(context);
        }
    }
}
