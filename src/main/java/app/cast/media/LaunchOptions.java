package app.cast.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Options that are used to launch a receiver application.
 * Use {@link LaunchOptions.Builder} to build new instances of this class.
 */
@bc.d_2.a_2(creator = "LaunchOptionsCreator")
@bc.d_2.g_2(1)
public class LaunchOptions extends bc.a_2 {
    /**
     * A builder class for {@link LaunchOptions}.
     */
    @mc.d0_2
    public static final class Builder {
        public LaunchOptions options;

        /**
         * Constructs a new Builder.
         */
        public Builder() {
            // Starts from the defaults of the no-argument constructor.
            options = new LaunchOptions();
        }

        /**
         * Constructs the new Builder using an existing {@link LaunchOptions}.
         * @param options an existing instance of {@link LaunchOptions}
         */
        public Builder(@i.n0_2 LaunchOptions options) {
            // Copies the fields into a new instance, so setters on this builder leave the passed
            // options unchanged.
            this.options = new LaunchOptions(options.getRelaunchIfRunning(), options.getLanguage(),
                                             options.getAndroidReceiverCompatible(),
                                             options.getCredentialsData());
        }


        /**
         * Returns the instance of {@link LaunchOptions} based on the collected inputs.
         */
        public @i.n0_2 LaunchOptions build() {
            // Hands out the builder's own instance, not a copy, so setter calls made after build()
            // also change the returned options.
            return options;
        }

        /**
         * Sets whether the application should be relaunched if it is already running.
         *
         * @param relaunchIfRunning the value to set
         * @return the builder instance
         */
        public @i.n0_2 Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
            options.setRelaunchIfRunning(relaunchIfRunning);
            return this;
        }

        /**
         * Sets the credentials to use for launching apps.
         *
         * @param credentialsData the {@link CredentialsData} to use
         * @return the builder instance
         */
        public @i.n0_2 Builder setCredentialsData(@i.n0_2 CredentialsData credentialsData) {
            LaunchOptions.setCredentialsData(options, credentialsData);
            return this;
        }

        /**
         * Sets the language to use when launching an application.
         *
         * @param locale a locale
         * @return the builder instance
         */
        public @i.n0_2 Builder setLanguage(@i.n0_2 Locale locale) {
            // The locale is converted to a string before it is stored; later reads return that
            // string, not the Locale.
            options.setLanguage(ub.a_2.l(locale));
            return this;
        }

        /**
         * Sets whether the application can be launched on android receivers.
         * Default value is false.
         *
         * @param androidReceiverCompatible the value to set.
         * @return the builder instance.
         */
        public @i.n0_2 Builder setAndroidReceiverCompatible(boolean androidReceiverCompatible) {
            options.setAndroidReceiverCompatible(androidReceiverCompatible);
            return this;
        }
    }

    /**
     * Creator for launch options instances.
     */
    public static final @i.n0_2 Parcelable.Creator<LaunchOptions> CREATOR = new LaunchOptionsCreator();

    /**
     * The ids 2 to 5 must stay equal to those in the constructor annotations and in writeToParcel;
     * changing one breaks reading of parcels written with the old id.
     */
    @bc.d_2.c_2(getter = "getRelaunchIfRunning", id = 2)
    public boolean relaunchIfRunning;

    @bc.d_2.c_2(getter = "getLanguage", id = 3)
    public String language;

    @bc.d_2.c_2(getter = "getAndroidReceiverCompatible", id = 4)
    public boolean androidReceiverCompatible;

    @bc.d_2.c_2(getter = "getCredentialsData", id = 5)
    @i.p0_2
    public CredentialsData credentialsData;

    public LaunchOptions() {
        // Defaults: no relaunch, the device's default locale, not receiver-compatible, no
        // credentials.
        this(false, ub.a_2.l(Locale.getDefault()), false, null);
    }

    /**
     * Returns if the app should be relaunched when it is already running.
     */
    public boolean getRelaunchIfRunning() {
        return relaunchIfRunning;
    }

    public void setRelaunchIfRunning(boolean relaunchIfRunning) {
        this.relaunchIfRunning = relaunchIfRunning;
    }

    /**
     * Returns the language used for launch.
     */
    public @i.n0_2 String getLanguage() {
        return language;
    }

    public void setLanguage(@i.n0_2 String language) {
        this.language = language;
    }

    public boolean getAndroidReceiverCompatible() {
        return androidReceiverCompatible;
    }

    public final void setAndroidReceiverCompatible(boolean androidReceiverCompatible) {
        this.androidReceiverCompatible = androidReceiverCompatible;
    }

    /**
     * Returns the credentials that could be used for launching the app.
     *
     * @see CredentialsData
     */
    public @i.p0_2 CredentialsData getCredentialsData() {
        return credentialsData;
    }
    /**
     * Static, so the builder can set credentials through this method.
     */
    public static void setCredentialsData(LaunchOptions options, CredentialsData credentialsData) {
        options.credentialsData = credentialsData;
    }


    @bc.d_2.b_2
    public LaunchOptions(
            @bc.d_2.e_2(id = 2) boolean relaunchIfRunning,
            @bc.d_2.e_2(id = 3) String language,
            @bc.d_2.e_2(id = 4) boolean androidReceiverCompatible,
            @bc.d_2.e_2(id = 5) @i.p0_2 CredentialsData credentialsData) {
        // Assignment order has no effect; each argument goes only to its own field.
        this.androidReceiverCompatible = androidReceiverCompatible;
        this.relaunchIfRunning = relaunchIfRunning;
        this.language = language;
        this.credentialsData = credentialsData;
    }

    @Override
    public boolean equals(@i.p0_2 Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LaunchOptions)) {
            return false;
        }
        LaunchOptions that = (LaunchOptions) other;
        // Compares all four fields; hashCode uses the same four, so equal options always hash
        // equally.
        return relaunchIfRunning == that.relaunchIfRunning
               && ub.a_2.p(language, that.language)
               && androidReceiverCompatible == that.androidReceiverCompatible
               && ub.a_2.p(credentialsData, that.credentialsData);
    }

    @Override
    public int hashCode() {
        return com.google.android.gms.common.internal.w_2.c(relaunchIfRunning, language, androidReceiverCompatible, credentialsData);
    }

    @Override
    public @i.n0_2 String toString() {
        // Credentials are left out of this text, so two options that differ only in credentials
        // print the same.
        return String.format("LaunchOptions(relaunchIfRunning=%b, language=%s, androidReceiverCompatible: %b)",
                            relaunchIfRunning,
                            language,
                            androidReceiverCompatible);
    }

    @Override
    public void writeToParcel(@i.n0_2 Parcel out, int flags) {
        // The matching closing call at the end must run after every field is written.
        int headerPosition = bc.c_2.a(out);

        boolean relaunchIfRunning = getRelaunchIfRunning();
        bc.c_2.g(out, 2, relaunchIfRunning);

        String language = getLanguage();
        bc.c_2.Y(out, 3, language, false);

        boolean androidReceiverCompatible = getAndroidReceiverCompatible();
        bc.c_2.g(out, 4, androidReceiverCompatible);

        CredentialsData credentialsData = getCredentialsData();
        // Written last with id 5; a null value is allowed by the annotation on the field.
        bc.c_2.S(out, 5, credentialsData, flags, false);

        bc.c_2.b(out, headerPosition);
    }

}
