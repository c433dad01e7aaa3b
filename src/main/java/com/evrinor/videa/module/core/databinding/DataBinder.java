/*
 * Turns template strings containing {…} tokens into text by looking up each token's property in a
 * static table of resolvers, keyed by prefixes such as model, component, screen and strings, and
 * asking the chosen source for its value. A DataBinder instance only carries the per-call context:
 * an optional Bindable and Component plus two flags. The resolver table, the provider list and the
 * compiled-template cache are static and shared by every binder, and the default prefixes resolve
 * only once registerDefaults (or another register call for the same key) has run. Component and
 * screen values are read through HandlerHelper.callOnMainAndWait, so binding can block its calling
 * thread until the main thread answers. Builders hand back the shared default binder, or the
 * binder they were copied from, whenever the requested settings equal it.
 */
package com.evrinor.videa.module.core.databinding;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.CollectionUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.collections.PrefixMap;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.components.ComponentEvents;
import com.evrinor.videa.module.core.components.containers.screen.ScreenContainer;
import com.evrinor.videa.module.core.components.containers.screen.TimerComponent;
import com.evrinor.videa.module.core.components.listeners.actions.ActionCallback;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.locale.LocaleManager;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;

import org.apache.commons.collections4.map.AbstractReferenceMap;
import org.apache.commons.collections4.map.ReferenceMap;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds {@code {...}} tokens in strings to values taken from registered data sources.
 */
public final class DataBinder {
    /**
     * Compiled templates, keyed by the exact template string after brace wrapping when resolveAll
     * is set. Keys are held strongly and values softly, so the garbage collector may drop a
     * compiled template under memory pressure and bind rebuilds it on its next call.
     */
    @NonNull
    private static final Map<String, BindingTemplate> CACHE = new ReferenceMap<>(AbstractReferenceMap.ReferenceStrength.HARD, AbstractReferenceMap.ReferenceStrength.SOFT);

    /**
     * Resolvers shared by every binder and filled only by register; resolveProvider looks a
     * property up here, and the matching resolver picks the data source for the binder at hand.
     */
    @NonNull
    private static final PrefixMap<Registration.Resolver> RESOLVERS = new PrefixMap<>();
    @NonNull
    private static final List<Providers.Provider> providers = new LinkedList<>();
    /**
     * Read-only live view over providers, handed out by getProviders: callers see later
     * registrations but cannot add or remove entries.
     */
    @NonNull
    private static final List<Providers.Provider> unmodifiableProviders = Collections.unmodifiableList(providers);

    /**
     * When true, bind wraps the whole template in braces so the entire string is resolved as one
     * token; for example "model.title" is bound as "{model.title}".
     */
    private final boolean resolveAll;
    /**
     * Kept only so that DataBinderBuilder can copy it and compare it, and so it can be read
     * through isIgnoreUnbound.
     */
    private final boolean ignoreUnbound;

    /**
     * The context the resolvers read: the component for component and screen tokens, the bindable
     * for model and search-query tokens.
     */
    @NonNull
    private final BindingSources sources;

    /**
     * Private, so instances come only from DataBinderBuilder or getDefault; BindingSources takes
     * the component first, the reverse of this parameter order.
     */
    private DataBinder(final boolean resolveAll, final boolean ignoreUnbound, @Nullable final Bindable bindable, @Nullable final Component component) {
        this.resolveAll = resolveAll;
        this.ignoreUnbound = ignoreUnbound;
        this.sources = new BindingSources(component, bindable);
    }

    @AnyThread
    @NonNull
    public BindingSources getSources() {
        return sources;
    }

    @AnyThread
    /*package*/ boolean isIgnoreUnbound() {
        return ignoreUnbound;
    }

    /**
     * A builder started from this binder lets build return this same instance when no setting is
     * changed.
     */
    @AnyThread
    @NonNull
    public DataBinderBuilder toBuilder() {
        return new DataBinderBuilder(this);
    }

    @AnyThread
    @NonNull
    public DataBinder withResolveAll(final boolean resolveAll) {
        // Returns this binder unchanged when the flag already matches. Otherwise the other
        // settings are copied through the builder, which yields the shared default binder when
        // resolveAll becomes false and no sources or other flag are set.
        return (resolveAll == this.resolveAll ? this : toBuilder().withResolveAll(resolveAll).build());
    }

    @AnyThread
    public void bindAsync(@NonNull final String template, @NonNull final BindingCallback callback) {
        HandlerHelper.execute(new Runnable() {
            @WorkerThread
            @Override
            public void run() {
                // Component and screen values are fetched with callOnMainAndWait, so this call can
                // wait on the main thread.
                final String value = bind(template);
                HandlerHelper.post(new Runnable() {
                    @UiThread
                    @Override
                    public void run() {
                        callback.onResult(value);
                    }
                });
            }
        });
    }

    @AnyThread
    @NonNull
    public String bind(@NonNull final String template) {
        // A template that cannot be bound comes back as an empty string.
        return bind(template, "");
    }

    @AnyThread
    @NonNull
    public String bind(@NonNull final String template, final boolean removeUnbound) {
        // With removeUnbound true the replacement is null, which makes the three-argument bind
        // fall back to the original template. With false, an unbound template becomes an empty
        // string.
        return bind(template, (removeUnbound ? null : ""));
    }

    /**
     * Compiles the template once through CACHE and applies the compiled form to this binder's
     * sources. When the compiled template yields null, replaceUnbound is returned, or the
     * untouched original template when replaceUnbound is null.
     */
    @AnyThread
    @NonNull
    public String bind(@NonNull final String template, @Nullable final String replaceUnbound) {
        // With resolveAll, " a.b " becomes "{a.b}" and is treated as a single token; an already
        // braced template is only trimmed.
        final String currentTemplate = (resolveAll ? wrapBraces(template) : template);

        String boundTemplate = currentTemplate;

        // A template with no brace character is returned as-is without touching the cache. With
        // resolveAll this check always passes, because wrapBraces adds braces.
        if (currentTemplate.indexOf('{') >= 0 || currentTemplate.indexOf('}') >= 0) {
            // First read under the lock, since the reference map is not thread-safe and may purge
            // entries on get; the second synchronized block repeats the lookup so that two
            // threads compiling the same template at once store only one TemplateBinding.
            BindingTemplate builder;
            synchronized (CACHE) {
                builder = CACHE.get(currentTemplate);
            }

            if (builder == null) {
                synchronized (CACHE) {
                    builder = CACHE.get(currentTemplate);

                    if (builder == null) {
                        // Stored under the possibly wrapped string, so the same text bound with
                        // and without resolveAll ends up under two keys.
                        builder = new TemplateBinding(currentTemplate);
                        CACHE.put(currentTemplate, builder);
                    }
                }
            }

            // apply receives this binder, so one shared compiled template reads each binder's own
            // sources; a null result is treated below as unbound.
            boundTemplate = builder.apply(this);
        }

        // When replaceUnbound is null, the fallback is the caller's template, not the
        // brace-wrapped one.
        return (boundTemplate != null ? boundTemplate : (replaceUnbound != null ? replaceUnbound : template));
    }

    @AnyThread
    @Nullable
    /*package*/ String resolveValue(@NonNull final String property) {
        // Returns null when no resolver matches the property or when the resolver has no source
        // for this binder, for instance a model token on a binder without a bindable.
        final DataBindingSource source = resolveProvider(property);
        return (source != null ? source.getValue(property) : null);
    }

    @AnyThread
    @Nullable
    private DataBindingSource resolveProvider(@NonNull final String property) {
        // A null resolver means no registration matched the property, so it stays unbound.
        final Registration.Resolver resolver = RESOLVERS.lookup(property);
        return (resolver != null ? resolver.getSource(this, property) : null);
    }

    /**
     * Always returns a new HashMap that the caller may change. Null and empty values are copied
     * without binding; other values go through bind(String), so an unbound value becomes an empty
     * string.
     */
    @AnyThread
    @NonNull
    public <T> Map<T, String> bindMap(@NonNull final Map<T, String> map) {
        if (map.isEmpty()) {
            return new HashMap<>();
        }
        else {
            final Map<T, String> boundMap = new HashMap<>(map.size());
            for (Map.Entry<T, String> entry : map.entrySet()) {
                final T key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    value = bind(value);
                }
                boundMap.put(key, value);
            }
            return boundMap;
        }
    }

    @AnyThread
    @Nullable
    public <T> T bindObject(@NonNull final String source) {
        // Unlike bind, the token is resolved whole, so "{component.x}" and "component.x" lead to
        // the same source lookup.
        final String currentSource = unwrapBraces(source);
        final DataBindingSource bindingSource = resolveProvider(currentSource);
        // Only component sources can hand back the raw property object; model, screen and strings
        // sources yield null here even when they have a string value. T is unchecked, so a caller
        // expecting the wrong type gets a ClassCastException at its own assignment.
        if (bindingSource instanceof ComponentBindable) {
            return ((ComponentBindable)bindingSource).getObject(currentSource);
        }
        return null;
    }

    @AnyThread
    @NonNull
    public static String[] splitPath(@NonNull final String fullPath) {
        // Drops a leading "model" segment: "model.title.en" gives ["title", "en"], while
        // "asset.title" is split but otherwise returned intact.
        final String model = "model";
        // Pattern.quote makes the dot literal, because split takes a regular expression; split
        // also discards trailing empty segments, so "." yields an empty array.
        final String[] parts = fullPath.split(Pattern.quote("."));

        if (parts.length > 0) {
            switch (parts[0]) {
                case model:
                    // parts.length is at least 1 in this branch, so "model" alone yields an empty
                    // array.
                    final String[] realParts = new String[Math.max(parts.length - 1, 0)];
                    System.arraycopy(parts, 1, realParts, 0, parts.length - 1);
                    return realParts;
                default:
                    return parts;
            }
        }

        return new String[0];
    }

    @AnyThread
    @NonNull
    public static String unwrapBraces(@NonNull final String source) {
        // Trims only when the trimmed text is braced: " {a} " becomes "a", but " a " is returned
        // with its spaces. "{}" unwraps to an empty string.
        final String trimmedSource = source.trim();
        return (isBraced(trimmedSource) ? trimmedSource.substring(1, trimmedSource.length()-1) : source);
    }

    @AnyThread
    @NonNull
    public static String wrapBraces(@NonNull final String source) {
        // Always trims: " a " becomes "{a}" and " {a} " becomes "{a}".
        final String trimmedSource = source.trim();
        return (isBraced(trimmedSource) ? trimmedSource : "{" + trimmedSource + "}");
    }

    @AnyThread
    public static boolean isBraced(@NonNull final String source) {
        // Checks only the first and last characters, so "{a}{b}" counts as braced and unwrapping
        // it gives "a}{b".
        return (source.length() >= 2 && source.charAt(0) == '{' && source.charAt(source.length() - 1) == '}');
    }

    @NonNull
    public static Pair<String, String[]> splitReference(@NonNull final String prefix, @NonNull final String referenceString) {
        // Removes every "[]" pair before splitting, so list markers do not appear in the returned
        // path.
        final String cleanedReferenceString = referenceString.replaceAll("\\[\\]", "");
        // The cleaned reference must be either the prefix alone or the prefix, one separator
        // character and more. With prefix "items", "items[].title.text" gives path "title.text"
        // and parts ["title", "text"], while "items[]" alone gives "" and an empty array.
        final String pathWithoutPrefix = (cleanedReferenceString.length() == prefix.length() ? null : cleanedReferenceString.substring(prefix.length() + 1));
        return new Pair<>((pathWithoutPrefix != null ? pathWithoutPrefix : ""), (pathWithoutPrefix != null ? pathWithoutPrefix.split("\\.") : new String[0]));
    }

    /**
     * Must run on the UI thread, since it writes the static RESOLVERS and providers collections
     * that every binder reads; BindableProvider's checkState runs before anything is added.
     */
    @UiThread
    public static void register(@NonNull final Registration registration) {
        BindableProvider.getInstance().checkState();

        RESOLVERS.add(registration.getKey(), registration.getResolver());

        // Only Providers.Provider registrations are listed by getProviders; among the defaults,
        // that is just the "component" registration.
        if (registration instanceof Providers.Provider) {
            providers.add((Providers.Provider)registration);
        }
    }

    @AnyThread
    public static List<Providers.Provider> getProviders() {
        return unmodifiableProviders;
    }

    /**
     * Fixed pair of the component and bindable that a binder resolves tokens against; either may
     * be null.
     */
    public static final class BindingSources {
        @Nullable
        private final Bindable bindable;
        @Nullable
        private final Component component;

        private BindingSources(@Nullable final Component component, @Nullable final Bindable bindable) {
            this.bindable = bindable;
            this.component = component;
        }

        @AnyThread
        @Nullable
        public Bindable getBindable() {
            return bindable;
        }

        @AnyThread
        @Nullable
        public Component getComponent() {
            return component;
        }
    }

    /**
     * Creates binders from scratch or from an existing binder; every with method returns this
     * builder for chaining.
     */
    public static final class DataBinderBuilder {
        /**
         * The binder this builder was copied from, if any; build returns it unchanged when the
         * final settings still match it.
         */
        @Nullable
        private final DataBinder binder;
        private boolean resolveAll;
        private boolean ignoreUnbound;
        @Nullable
        private Bindable bindable;
        @Nullable
        private Component component;

        public DataBinderBuilder() {
            this(null);
        }

        /**
         * Copies every setting from the given binder, so a single with call changes only that
         * setting. A null binder starts from all-false, all-null settings, which build turns into
         * the default binder.
         */
        public DataBinderBuilder(@Nullable final DataBinder binder) {
            this.binder = binder;
            if (binder != null) {
                this.resolveAll = binder.resolveAll;
                this.ignoreUnbound = binder.ignoreUnbound;
                final BindingSources sources = binder.getSources();
                this.bindable = sources.bindable;
                this.component = sources.component;
            }
            else {
                this.resolveAll = false;
                this.ignoreUnbound = false;
                this.bindable = null;
                this.component = null;
            }
        }

        @NonNull
        public DataBinderBuilder withAction(@Nullable final ActionCallback.ActionContext<?> context) {
            // Takes only the non-null parts of the action context, so a component or bindable
            // already on the builder survives when the context lacks one.
            if (context != null) {
                final Component contextComponent = context.getComponent();
                if (contextComponent != null) {
                    withComponent(contextComponent);
                }

                final BindableData contextBindableHolder = context.getBindableData();
                if (contextBindableHolder != null) {
                    withBindableHolder(contextBindableHolder);
                }
            }
            return this;
        }

        @NonNull
        public DataBinderBuilder withAsset(@Nullable final PlayableAssetInfo assetInfo) {
            // A null asset info, or one without an asset, leaves the current bindable in place.
            if (assetInfo != null) {
                CMSAsset cmsAsset = assetInfo.getAsset();
                if (cmsAsset != null) {
                    withBindable(cmsAsset);
                }
            }
            return this;
        }

        @NonNull
        public DataBinderBuilder withBindable(@Nullable final Bindable bindable) {
            this.bindable = bindable;
            return this;
        }

        @NonNull
        public DataBinderBuilder withBindableHolder(@Nullable final BindableData bindableData) {
            // Unlike withAsset, a null holder or a holder without a bindable clears the bindable.
            return withBindable((bindableData != null ? bindableData.getBindable() : null));
        }

        @NonNull
        public DataBinderBuilder withContext(@Nullable final ComponentContext componentContext) {
            // A context that is not a Component, including null, leaves the component unchanged,
            // whereas withComponent(null) clears it.
            if (componentContext instanceof Component) {
                withComponent((Component)componentContext);
            }
            return this;
        }

        @NonNull
        public DataBinderBuilder withComponent(@Nullable final Component component) {
            this.component = component;
            return this;
        }

        @NonNull
        public DataBinderBuilder withResolveAll(final boolean resolveAll) {
            this.resolveAll = resolveAll;
            return this;
        }

        /**
         * Deprecated, but still part of the settings compared by matches and checked by build.
         */
        @Deprecated
        @NonNull
        public DataBinderBuilder withIgnoreUnbound(final boolean ignoreUnbound) {
            this.ignoreUnbound = ignoreUnbound;
            return this;
        }

        @NonNull
        public DataBinder build() {
            // With no sources and both flags false, the shared default binder is returned even
            // when this builder was copied from another binder.
            if (bindable == null && component ==  null && !resolveAll && !ignoreUnbound) {
                return DataBinder.getDefault();
            }
            else {
                // matches compares component and bindable by identity, so an equal but different
                // object produces a new binder.
                if (binder != null && matches(binder)) {
                    return binder;
                }
                else {
                    return new DataBinder(resolveAll, ignoreUnbound, bindable, component);
                }
            }
        }

        /**
         * Compares all four settings against the source binder, the sources by reference.
         */
        private boolean matches(@NonNull final DataBinder binder) {
            return (binder.resolveAll == resolveAll &&
                    binder.ignoreUnbound == ignoreUnbound &&
                    binder.sources.component == component &&
                    binder.sources.bindable == bindable);
        }
    }

    /**
     * Receives the bound string from bindAsync through a Runnable posted with HandlerHelper.post.
     */
    public interface BindingCallback {
        @UiThread
        void onResult(@NonNull final String result);
    }

    /**
     * Registers the built-in binding sources ("app.session.searchquery", "model", "component", "screen" and "strings").
     */
    @MainThread
    public static void registerDefaults() {
        // One resolver serves both keys below. It returns the binder's bindable, or null when the
        // binder has none, which makes resolveValue return null for such tokens.
        final Registration.Resolver bindableContainerResolver = new Registration.Resolver() {
            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            @Override
            public DataBindingSource getSource(@NonNull final DataBinder binder, @NonNull final String property) {
                return binder.sources.bindable;
            }
        };

        // The search-query and model prefixes both read the binder's bindable, which is given the
        // full property string.
        register(new NamedRegistration("app.session.searchquery", bindableContainerResolver));
        register(new NamedRegistration("model", bindableContainerResolver));

        // Registered as a Providers.ComponentProvider, so it also appears in getProviders;
        // createSource wraps the binder's component in a ComponentBindable, or returns null when
        // the binder has no component.
        register(new Providers.ComponentProvider("component", new Registration.ComponentResolver(){

            @SuppressLint("WrongThread")
            @Nullable
            @Override
            protected DataBindingSource createSource(@NonNull final DataBinder binder) {
                return create(binder);
            }

            @SuppressLint("WrongThread")
            @Nullable
            protected ComponentBindable create(@NonNull final DataBinder binder) {
                return (binder.sources.component != null ? new ComponentBindable(binder.sources.component) : null);
            }
        }));

        register(new NamedRegistration("screen", new Registration.ComponentResolver(){

            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            @Override
            public DataBindingSource createSource(@NonNull final DataBinder binder) {
                return create(binder);
            }

            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            public ScreenBindable create(@NonNull final DataBinder binder) {
                // Walks from the binder's component to its screen; with no component or no screen
                // there is no source, and screen tokens stay unbound.
                final ScreenContainer screenContainer = (binder.sources.component != null ? binder.sources.component.getScreen() : null);
                return (screenContainer != null ? new ScreenBindable(screenContainer) : null);
            }
        }));

        register(new NamedRegistration("strings", new Registration.ComponentResolver(){
            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            @Override
            public DataBindingSource createSource(@NonNull final DataBinder binder) {
                return create(binder);
            }

            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            public StringsBindable create(@NonNull final DataBinder binder) {
                // Never null: the StringsBindable keeps the binder, so a localized string that
                // itself contains tokens is bound against the same sources.
                return new StringsBindable(binder);
            }
        }));
    }

    /**
     * Resolves "screen." tokens by dispatching on their leading segments: "screen.timers…" reads a
     * TimerComponent found on the screen, and "screen.options…" reads the screen's options
     * bindable.
     */
    private static final class ScreenBindable implements DataBindingSource {
        @NonNull
        private static final String TAG = Logger.getTag(ScreenBindable.class);

        /**
         * Unit sizes for the round-up divisions in the timer functions below.
         */
        @IntRange(from = 0)
        private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
        @IntRange(from = 0)
        private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
        @IntRange(from = 0)
        private static final long SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

        /**
         * Timer functions keyed by the fourth dotted segment of a "screen.timers.<id>.<name>"
         * token.
         */
        @NonNull
        private static final PrefixMap<TimerFunction> timerProperties;
        /**
         * Handlers matched against the start of the full screen token by getValue.
         */
        @NonNull
        private static final PrefixMap<ScreenFunction> screenFields;

        static {
            timerProperties = new PrefixMap<>();
            timerProperties.put("hoursRemaining", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    final long timeInMillis = timerComponent.getTimeRemaining(TimeUnit.MILLISECONDS);
                    // Rounds up. 5,400,000 ms (90 minutes) is 1 full hour plus 1 for the
                    // remainder, giving "2"; exactly 3,600,000 ms gives "1", and 0 gives "0".
                    final long timeInHours = timeInMillis / HOUR_MILLIS + (timeInMillis % HOUR_MILLIS > 0 ? 1 : 0);
                    return Long.toString(timeInHours);
                }
            });
            timerProperties.put("minutesRemaining", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    final long timeInMillis = timerComponent.getTimeRemaining(TimeUnit.MILLISECONDS);
                    final long timeInMinutes = timeInMillis / MINUTE_MILLIS + (timeInMillis % MINUTE_MILLIS > 0 ? 1 : 0);
                    return Long.toString(timeInMinutes);
                }
            });
            timerProperties.put("secondsRemaining", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    final long timeInMillis = timerComponent.getTimeRemaining(TimeUnit.MILLISECONDS);
                    final long timeInSeconds = timeInMillis / SECOND_MILLIS + (timeInMillis % SECOND_MILLIS > 0 ? 1 : 0);
                    return Long.toString(timeInSeconds);
                }
            });
            timerProperties.put("millisecondsRemaining", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    return Long.toString(timerComponent.getTimeRemaining(TimeUnit.MILLISECONDS));
                }
            });
            timerProperties.put("percentage", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    final float percentage = timerComponent.getFractionRemaining();
                    // Turns the remaining fraction into the elapsed fraction, so 0.25 remaining
                    // gives "0.75"; a negative fraction is passed through unchanged.
                    return Float.toString((percentage >= 0 ? 1 - percentage : percentage));
                }
            });
            timerProperties.put("percentageLeft", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    final float percentage = timerComponent.getFractionRemaining();
                    // The remaining fraction as reported, without conversion.
                    return Float.toString(percentage);
                }
            });
            timerProperties.put("timeRemaining", new TimerFunction() {
                @AnyThread
                @Nullable
                @Override
                public String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens) {
                    // Needs a fifth segment holding a backtick-quoted pattern, as in
                    // "screen.timers.t1.timeRemaining.`mm:ss`". Because the token was split on
                    // dots, the pattern itself cannot contain a dot.
                    if (splitTokens.length >= 5 && !TextUtils.isEmpty(splitTokens[4]) && splitTokens[4].contains("`")) {
                        // Drops the first and last characters, the backticks, leaving "mm:ss" in
                        // the example.
                        final String formatString = splitTokens[4].substring(1, splitTokens[4].length() - 1);
                        if (!TextUtils.isEmpty(formatString)) {
                            final SimpleDateFormat timeFormat = new SimpleDateFormat(formatString, Locale.getDefault());
                            // UTC keeps the local zone offset out of the result, so 3,723,000 ms
                            // formatted with "HH:mm:ss" gives "01:02:03".
                            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            final long timeInMillis = timerComponent.getTimeRemaining(TimeUnit.MILLISECONDS);
                            // DateFormat.format(Object) accepts the boxed long as milliseconds
                            // since the epoch.
                            return timeFormat.format(timeInMillis);
                        }
                        else {
                            return null;
                        }
                    }
                    else {
                        Logger.e(TAG, "The time formatting is not defined in: " + Arrays.toString(splitTokens));
                        return null;
                    }
                }
            });

            screenFields = new PrefixMap<>();
            screenFields.put("screen.timers", new ScreenFunction() {
                @AnyThread
                @Nullable
                @Override
                public String resolveField(@NonNull final ScreenContainer screenContainer, @NonNull final String property) {
                    // Expects "screen.timers.<timerId>.<function>", optionally followed by a
                    // pattern segment, so a valid token has at least four segments.
                    final String[] propertyInfo = property.split("\\.");
                    if (propertyInfo.length <= 3) {
                        Logger.e(TAG, "Failed to extract timer id or unit from timer field: " + property);
                        return null;
                    }

                    final String timerId = propertyInfo[2];

                    // The screen maps the timer id to a component reference. Its property name and
                    // optional postfix are joined with a dot to form the name read from the
                    // screen.
                    final ComponentBindable.ComponentProperty componentProperty = screenContainer.getTimerReference(timerId);
                    final StringBuilder buffer = new StringBuilder(componentProperty.getProperty());
                    final String postfix = componentProperty.getPropertyPostfix();
                    if (TextUtils.isEmpty(postfix)) {
                        Logger.d(TAG, "Expected a postfix for screen timer binding: " + componentProperty);
                    }
                    else {
                        buffer.append('.');
                        buffer.append(postfix);
                    }

                    try {
                        // The property is read on the main thread while this thread waits for the
                        // result.
                        final TimerComponent timerComponent = HandlerHelper.callOnMainAndWait(new Callable<TimerComponent>() {
                            @Nullable
                            @UiThread
                            @Override
                            public TimerComponent call() {
                                return (TimerComponent)screenContainer.getPropertyValue(buffer.toString());
                            }
                        });

                        if (timerComponent == null) {
                            Logger.e(TAG, "Failed to extract timer property for timer id: " + timerId);
                            return null;
                        }

                        // Looked up by the function segment, for example "hoursRemaining". The
                        // whole split token is passed on so that timeRemaining can read its
                        // pattern from index 4.
                        final TimerFunction timerFunction = timerProperties.lookup(propertyInfo[3]);
                        if (timerFunction != null) {
                            return timerFunction.evaluate(timerComponent, propertyInfo);
                        }
                        else {
                            Logger.e(TAG, "Failed to find interface to timer property (" + propertyInfo[3] + ") for timer id: " + timerId);
                            return null;
                        }
                    }
                    catch (final ClassCastException parentException) {
                        Logger.e(TAG, "Failed to extract timer from screen for timer id: " + timerId, parentException);
                        return null;
                    }
                }
            });

            screenFields.put("screen.options", new ScreenFunction() {
                @AnyThread
                @Nullable
                @Override
                public String resolveField(@NonNull final ScreenContainer screenContainer, @NonNull final String property) {
                    // Without an options bindable, every options token stays unbound.
                    final Bindable screenOptions = screenContainer.getOptions();
                    if (screenOptions == null) {
                        Logger.e(TAG, "Failed to resolve screen options property; no options object defined");
                        return null;
                    }

                    // 15 is the length of "screen.options.", so "screen.options.title" asks the
                    // options bindable for "title"; the length check rejects a token with nothing
                    // after the prefix.
                    if (property.startsWith("screen.options.") && property.length() > 15) {
                        final String optionsString = screenOptions.getValue(property.substring(15));
                        if (optionsString != null) {
                            return optionsString;
                        }
                        else {
                            Logger.e(TAG, "Failed to resolve screen options property for token: " + property);
                            return null;
                        }
                    }
                    else {
                        Logger.e(TAG, "Failed to resolve screen options; invalid token: " + property);
                        return null;
                    }
                }
            });
        }

        @NonNull
        private final ScreenContainer screen;

        private ScreenBindable(@NonNull final ScreenContainer screen) {
            this.screen = screen;
        }

        @AnyThread
        @Nullable
        @Override
        public String getValue(@NonNull final String token) {
            // The full token, such as "screen.timers.t1.hoursRemaining", is matched against the
            // screenFields keys.
            final ScreenFunction screenFunction = screenFields.lookup(token);
            if (screenFunction != null) {
                return screenFunction.resolveField(screen, token);
            }
            Logger.e(TAG, "Could not locate screen data reference for binding: " + token);
            return null;
        }

        /**
         * Computes one timer value; splitTokens is the whole token split on dots.
         */
        private interface TimerFunction {
            @AnyThread
            @Nullable
            String evaluate(@NonNull final TimerComponent timerComponent, @NonNull final String[] splitTokens);
        }

        private interface ScreenFunction {
            @AnyThread
            @Nullable
            String resolveField(@NonNull final ScreenContainer screenContainer, @NonNull final String property);
        }
    }

    /**
     * Reads properties of components reached from a starting component through a dotted reference
     * such as "component.parent.child[1].<id>.<property>", and parses and caches those references.
     */
    public static final class ComponentBindable implements DataBindingSource {
        @NonNull
        private static final String TAG = Logger.getTag(ComponentBindable.class);
        /**
         * Parsed references keyed by the exact reference string, with soft values so entries can
         * be dropped and parsed again. A reference that fails to parse is never stored, so it is
         * parsed again on each lookup.
         */
        @NonNull
        private static final Map<String, ComponentProperty> PROPERTY_CACHE = new ReferenceMap<>(AbstractReferenceMap.ReferenceStrength.HARD, AbstractReferenceMap.ReferenceStrength.SOFT);
        static {
            ComponentEvents.getInstance().addListener(new ComponentEvents.ComponentEventListener() {
            });
        }

        @NonNull
        private final Component component;

        public ComponentBindable(@NonNull final Component component) {
            this.component = component;
        }

        @AnyThread
        @Nullable
        @Override
        public String getValue(@NonNull final String property) {
            // Any non-null property value is turned into text with String.valueOf; null leaves the
            // token unbound.
            final Object objectData = getObject(property);
            if (objectData != null) {
                return String.valueOf(objectData);
            }
            else {
                Logger.d(TAG, "Component does not have a valid value for property: " + property);
                return null;
            }
        }

        @AnyThread
        @Nullable
        private <T> T getObject(@NonNull final String property) {
            // Also reached from DataBinder.bindObject, which as the enclosing class can call this
            // private method.
            final Pair<Component, String> resolved = resolveReference(component, property);
            final Component referenced = (resolved != null ? resolved.first : null);

            if (referenced != null) {
                // The property is read on the main thread while the calling thread waits; the
                // unchecked T is whatever getPropertyValue returns.
                return HandlerHelper.callOnMainAndWait(new Callable<T>() {
                    @Nullable
                    @UiThread
                    @Override
                    public T call() {
                        return referenced.getPropertyValue(resolved.second);
                    }
                });
            }

            Logger.e(TAG, "Could not locate referenced component withing component tree for field: " + property);
            return null;
        }

        /**
         * Returns the component the reference leads to, together with the property name to read,
         * with the postfix joined by a dot; for example, base "text" and postfix "en" give
         * "text.en".
         */
        @Nullable
        private static Pair<Component, String> resolveReference(@Nullable final Component component, @NonNull final String reference) {
            if (component == null) {
                Logger.d(TAG, "Cannot reference component without a starting point");
                return null;
            }

            final ComponentProperty componentProperty = parseProperty(reference);
            if (componentProperty == null) {
                Logger.e(TAG, "Failed to parse component property reference: " + reference);
                return null;
            }

            final Component referencedComponent = componentProperty.resolve(component);
            if (referencedComponent == null) {
                Logger.e(TAG, "Could not locate component by reference for token: " + reference);
                return null;
            }

            final String postfix = componentProperty.getPropertyPostfix();
            return new Pair<>(referencedComponent, componentProperty.getProperty() + (!TextUtils.isEmpty(postfix) ? "." + postfix : ""));
        }

        @NonNull
        public static List<ComponentProperty> parseAll(@NonNull final String time) {
            // Collects capture group 1 of every match of the ComponentEvents binding pattern,
            // skips empty groups and parses each one; references that fail to parse are left out
            // of the list.
            final Matcher bindTokenMatcher = ComponentEvents.getInstance().getBindingPattern().matcher(time);

            final Collection<String> tokens = new LinkedList<>();
            while(bindTokenMatcher.find()) {
                final String part = bindTokenMatcher.group(1);
                if (!TextUtils.isEmpty(part)) {
                    tokens.add(part);
                }
            }

            return parseTokens(tokens);
        }

        @NonNull
        private static List<ComponentProperty> parseTokens(@NonNull final Collection<String> tokens) {
            // Empty input gives the shared immutable empty list; non-empty input gives a new
            // ArrayList.
            return (tokens.isEmpty() ? Collections.emptyList() : parseTokens(tokens.toArray(new String[0])));
        }

        @NonNull
        private static List<ComponentProperty> parseTokens(@NonNull final String[] tokens) {
            final List<ComponentProperty> result = new ArrayList<>(tokens.length);
            for (String token : tokens) {
                final ComponentProperty property = parseProperty(token);
                if (property != null) {
                    result.add(property);
                }
            }
            return result;
        }

        /**
         * Parses a reference such as {@code component.parent[2].child[0].someId.property} into the steps needed to
         * walk the component tree from a starting component to the referenced one.
         */
        @AnyThread
        @Nullable
        public static ComponentProperty parseProperty(@NonNull final String time) {
            // The only prefixes accepted as the first dotted segment; any other first segment
            // makes this method throw IllegalStateException once the property pattern has matched.
            final String component = "component";
            final String screen = "screen";

            // Uses the same check-then-lock order as the template cache, so concurrent parses of
            // one reference store a single ComponentProperty.
            // The first read is also under the lock, since the reference map may purge on get.
            ComponentProperty parsedProperty;
            synchronized (PROPERTY_CACHE) {
                parsedProperty = PROPERTY_CACHE.get(time);
            }

            if (parsedProperty != null) {
                return parsedProperty;
            }
            else {
                synchronized (PROPERTY_CACHE) {
                    parsedProperty = PROPERTY_CACHE.get(time);
                    if (parsedProperty != null) {
                        return parsedProperty;
                    }

                    // The property pattern must match somewhere in the reference; the matched text
                    // is what gets looked up as the property definition.
                    final Matcher propertyMatcher = ComponentEvents.getInstance().getPropertyPattern().matcher(time);
                    if (!propertyMatcher.find()) {
                        Logger.e(TAG, "Encountered component property that could not be identified: " + time);
                        return null;
                    }

                    final String[] tokens = time.split("\\.");
                    final int propertyPrefix;
                    // Prefix 0 starts the walk at the given component; prefix 1 starts it at that
                    // component's screen.
                    switch (tokens[0]) {
                        case component:
                            propertyPrefix = 0;
                            break;
                        case screen:
                            propertyPrefix = 1;
                            break;
                        default:
                            throw new IllegalStateException("Unhandled prefix type: " + tokens[0]);
                    }

                    final String property = propertyMatcher.group();
                    // An unknown property logs an error and returns null without caching.
                    final ComponentEvents.ComponentPropertyDefinition definition = ComponentEvents.getInstance().findProperty(property);
                    if (definition != null) {
                        final boolean hasPostfix = definition.hasPostfix();
                        final String base = definition.getName();

                        // Built once per reference and only read afterwards, in order, by resolve.
                        final List<PropertyStep> steps = new LinkedList<>();
                        // Skips segment 0 (the prefix) and never turns the last segment into a
                        // step; the loop also ends early at the segment naming the property. For
                        // "component.parent[2].child[1].header.text" with a property named "text",
                        // the steps are parent, parent, child 1 and then id "header".
                        for (int i = 1; i < tokens.length - 1; i++) {
                            if (tokens[i].startsWith("parent")) {
                                int parentCount;
                                // The bracket is searched after the word, and the text between it
                                // and the final character is parsed, so "parent[3]" gives three
                                // parent steps.
                                final int bracketIndex = tokens[i].indexOf('[', "parent".length());
                                if(bracketIndex >= 0) {
                                    try {
                                        parentCount = Integer.parseInt(tokens[i].substring(bracketIndex + 1, tokens[i].length() - 1));
                                        // Zero and negative counts fail the parse through the same
                                        // handler as unparseable text.
                                        if (parentCount < 1) {
                                            throw new IndexOutOfBoundsException("Expected index greater than or equal to 1");
                                        }
                                    }
                                    catch(final NumberFormatException | IndexOutOfBoundsException parseException) {
                                        Logger.e(TAG, "Failed to parse parent count reference at substring index " + i + "for token: " + time);
                                        return null;
                                    }
                                }
                                else {
                                    // A bare "parent" means one level up.
                                    parentCount = 1;
                                }

                                for(int j = 0; j < parentCount; j++) {
                                    steps.add(ParentStep.INSTANCE);
                                }
                            }
                            else if (tokens[i].startsWith("child")) {
                                final int bracketIndex = tokens[i].indexOf('[', "child".length());
                                if(bracketIndex >= 0) {
                                    try {
                                        final int childIndex = Integer.parseInt(tokens[i].substring(bracketIndex + 1, tokens[i].length() - 1));
                                        // ChildIndexStep.of refuses negative indices with
                                        // IndexOutOfBoundsException, which the handler turns into
                                        // a failed parse.
                                        steps.add(ChildIndexStep.of(childIndex));
                                    }
                                    catch(final NumberFormatException | IndexOutOfBoundsException parseException) {
                                        Logger.e(TAG, "Failed to parse child index reference at substring index " + i + "for token: " + time);
                                        return null;
                                    }
                                }
                                else {
                                    // A bare "child" selects the first child.
                                    steps.add(ChildIndexStep.of(0));
                                }
                            }
                            else if (hasPostfix ? tokens[i].startsWith(base) : TextUtils.equals(tokens[i], base)) {
                                // For a property with a postfix, the segment only has to start
                                // with the base name; otherwise it must equal it.
                                break;
                            }
                            else {
                                // Any other segment is taken as a component id to look up.
                                steps.add(new IdStep(tokens[i]));
                            }
                        }
                        // The postfix is whatever the matched property has after "base.": a match
                        // of "text.en" with base "text" gives "en". It is null when the definition
                        // has no postfix or nothing follows the dot.
                        final String propertyPostfix = (!hasPostfix || property.length() <= base.length() + 1 || !property.startsWith(base + ".") ? null : property.substring(base.length() + 1));

                        // Captures propertyPrefix, steps, base and propertyPostfix, none of which
                        // change afterwards, and is shared through the cache.
                        parsedProperty = new ComponentProperty() {

                            @AnyThread
                            @NonNull
                            @Override
                            public String toString() {
                                return Logger.describe(this, "@" + Integer.toHexString(hashCode()), 0) +
                                       " :: getPropertyPrefix()=" + propertyPrefix + "; getSource()=" + time + "; getProperty()=" + base + "; getPropertyPostfix()=" + propertyPostfix + "; " +
                                       "Steps=" + CollectionUtils.toString(steps);
                            }

                            @AnyThread
                            @NonNull
                            @Override
                            public String getProperty() {
                                return base;
                            }

                            @AnyThread
                            @Nullable
                            @Override
                            public String getPropertyPostfix() {
                                return propertyPostfix;
                            }

                            @Nullable
                            @Override
                            public Component resolve(@NonNull final Component initialContext) {
                                Component currentContext = initialContext;

                                // For a screen reference the walk starts at the screen; a
                                // component with no screen gives null, because the loop below does
                                // not run.
                                switch (propertyPrefix) {
                                    case 1:
                                        currentContext = currentContext.getScreen();
                                        break;
                                    case 0:
                                        break;
                                    default:
                                        throw new IllegalArgumentException("Missing property prefix case");
                                }

                                final Iterator<PropertyStep> stepIterator = steps.iterator();
                                // Stops as soon as a step finds nothing and returns null; with no
                                // steps, the result is the starting component or its screen.
                                while (currentContext != null && stepIterator.hasNext()) {
                                    final PropertyStep nextStep = stepIterator.next();
                                    currentContext = nextStep.resolve(currentContext);
                                }

                                return currentContext;
                            }
                        };
                        // Only successful parses are cached.
                        PROPERTY_CACHE.put(time, parsedProperty);
                        return parsedProperty;
                    }
                    else {
                        Logger.e(TAG, "Failed to find a ComponentProperty matching the provided property: " + property);
                    }
                }
            }
            return null;
        }

        /**
         * One move through the component tree; returning null ends the walk.
         */
        private interface PropertyStep {
            @AnyThread
            @Nullable
            Component resolve(@NonNull final Component initialContext);
        }

        /**
         * Holds no state, so one shared instance serves every parent step.
         */
        private final static class ParentStep implements PropertyStep {
            @NonNull
            private static final ParentStep INSTANCE = new ParentStep();

            @AnyThread
            @Nullable
            @Override
            public Component resolve(@NonNull final Component initialContext) {
                // A parent that is a ComponentContext but not a Component ends the walk with null.
                final ComponentContext parent = initialContext.getParent();
                return (parent instanceof Component ? (Component)parent : null);
            }

            @AnyThread
            @NonNull
            @Override
            public String toString() {
                return Logger.getClassName(ParentStep.class, 0);
            }
        }

        /**
         * Child steps are interned per index, so every reference to child[2] shares one object.
         */
        private final static class ChildIndexStep implements PropertyStep {
            @NonNull
            private static final SparseArray<ChildIndexStep> INSTANCES = new SparseArray<>();

            @IntRange(from = 0)
            private final int childIndex;

            private ChildIndexStep(@IntRange(from = 0) final int childIndex) {
                this.childIndex = childIndex;
            }

            @AnyThread
            @NonNull
            private static ChildIndexStep of(final int childIndex) {
                // Negative indices are refused here; parseProperty catches this exception and
                // fails the parse.
                if(childIndex < 0) {
                    throw new IndexOutOfBoundsException("Must provide a positive index");
                }
                else {
                    ChildIndexStep cached = INSTANCES.get(childIndex);

                    if(cached != null) {
                        return cached;
                    }
                    else {
                        // Checked again under the lock, so two threads asking for the same new
                        // index receive the same instance.
                        synchronized (INSTANCES) {
                            cached = INSTANCES.get(childIndex);
                            if (cached != null) {
                                return cached;
                            }

                            final ChildIndexStep newChildIndexStep = new ChildIndexStep(childIndex);
                            INSTANCES.put(childIndex, newChildIndexStep);
                            return newChildIndexStep;
                        }
                    }
                }
            }

            @AnyThread
            @Nullable
            @Override
            public Component resolve(@NonNull final Component initialContext) {
                final List<Component> childComponents = initialContext.getChildren();
                // An index past the last child gives null rather than throwing.
                if (childIndex < childComponents.size()) {
                    return childComponents.get(childIndex);
                }
                else {
                    return null;
                }
            }

            @AnyThread
            @NonNull
            @Override
            public String toString() {
                return Logger.getClassName(ChildIndexStep.class, 0) + " :: childIndex=" + childIndex;
            }
        }

        private final static class IdStep implements PropertyStep {
            @NonNull
            private final String id;

            private IdStep(@NonNull final String id) {
                this.id = id;
            }

            @AnyThread
            @Nullable
            @Override
            public Component resolve(@NonNull final Component initialContext) {
                // Looks the id up through Component.findById, starting from the current component.
                return initialContext.findById(id);
            }

            @AnyThread
            @NonNull
            @Override
            public String toString() {
                return Logger.getClassName(IdStep.class, 0) + " :: id=" + id;
            }
        }

        /**
         * A parsed reference: getProperty is the definition's base name, getPropertyPostfix the
         * optional text after it, and resolve walks from a starting component to the referenced
         * one, returning null when any step fails.
         */
        public interface ComponentProperty {
            @AnyThread
            @NonNull
            String getProperty();
            @AnyThread
            @Nullable
            String getPropertyPostfix();

            @AnyThread
            @Nullable
            Component resolve(@NonNull final Component initialContext);
        }
    }

    /**
     * Exposes localized strings as "strings.<id>.value" tokens. It is tied to one binder and
     * throws when asked to serialize, parcel or report a type.
     */
    private static final class StringsBindable implements Bindable {
        @NonNull
        private static final String TAG = Logger.getTag(StringsBindable.class);

        /**
         * createBindable always throws, so this creator cannot rebuild a StringsBindable from a
         * Parcel.
         */
        @NonNull
        public final Parcelable.Creator<StringsBindable> CREATOR = new BindableCreator() {
            @NonNull
            @Override
            protected Bindable createBindable(@NonNull final Bindable.BindableType bindableType, @NonNull final Parcel parcel) {
                return create(bindableType, parcel);
            }

            @NonNull
            @Override
            public StringsBindable[] newArray(@IntRange(from = 0) final int size) {
                return createArray(size);
            }

            @NonNull
            public final StringsBindable[] createArray(@IntRange(from = 0) final int size) {
                return new StringsBindable[size];
            }

            @NonNull
            protected final StringsBindable create(@NonNull final Bindable.BindableType bindableType, @NonNull final Parcel parcel) {
                throw new RuntimeException("This bindable should never be parceled");
            }
        };

        @NonNull
        private final DataBinder binder;

        private StringsBindable(@NonNull final DataBinder binder) {
            this.binder = binder;
        }

        @AnyThread
        @Nullable
        @Override
        public String getValue(@NonNull final String property) {
            final String[] propertyParts = (property.startsWith("strings") ? property.split("\\.") : null);
            // Accepts exactly three segments with "strings" first and "value" last:
            // "strings.welcome.value" gives the id "welcome", while "strings.welcome" or
            // "strings.a.b.value" give no id and the token stays unbound.
            final String stringId = (propertyParts != null && propertyParts.length == 3 && TextUtils.equals("strings", propertyParts[0]) && TextUtils.equals("value", propertyParts[2]) ? propertyParts[1] : null);

            if (TextUtils.isEmpty(stringId)) {
                Logger.e(TAG, "Could not determine string id from field: " + property);
                return null;
            }

            // Read from ConfigManager on every call rather than held by this object.
            final LocaleManager strings = ConfigManager.getInstance().getLocaleManager();
            if (strings == null) {
                Logger.e(TAG, "Cannot bind string without a LocalManager: " + stringId);
                return null;
            }


            final String stringValue = strings.getString(stringId);
            // An empty localized string counts as missing.
            if (TextUtils.isEmpty(stringValue)) {
                Logger.e(TAG, "Could not find string in LocaleManager: " + stringId);
                return null;
            }

            // The localized text is bound again with the same binder, so it may itself contain
            // tokens that resolve against the same component and bindable.
            return binder.bind(stringValue);
        }

        @CallSuper
        @Override
        public final void writeTo(@NonNull final OutputStream outputStream) {
            // Throws unconditionally, as do getType and the parcel methods below.
            throw new RuntimeException("This bindable should never be serialized");
        }

        @NonNull
        @Override
        public final Bindable.BindableType getType() {
            throw new RuntimeException("This bindable has no type associated with it");
        }

        @Override
        public final int describeContents() {
            throw new RuntimeException("This bindable should never be parceled");
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
            throw new RuntimeException("This bindable should never be parceled");
        }
    }

    /**
     * Holder class: DEFAULT is created when getDefault first touches this class, and JVM class
     * initialization ensures that creation happens once.
     */
    private static final class DefaultHolder {
        /**
         * No sources and both flags false; build returns this instance whenever a builder ends up
         * with those settings.
         */
        @NonNull
        private static final DataBinder DEFAULT = new DataBinder(false, false, null, null);
    }

    @AnyThread
    @NonNull
    public static DataBinder getDefault() {
        return DefaultHolder.DEFAULT;
    }
}
