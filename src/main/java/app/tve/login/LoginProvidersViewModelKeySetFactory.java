/*
 * Supplies the Boolean marker that Hilt's view-model key set records for
 * TveIntegratedLoginProvidersViewModel. The value comes from
 * LoginProvidersViewModelHiltModule.KeyModule.provide and is null-checked. A single shared factory
 * is handed out through InstanceHolder.
 */
package app.tve.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class LoginProvidersViewModelKeySetFactory implements Factory<Boolean> {
    public static LoginProvidersViewModelKeySetFactory create() {
        // InstanceHolder is initialised by the JVM on first use, so the shared instance is created
        // lazily and without locking.
        return InstanceHolder.getInstance();
    }

    public static boolean provideKeySet() {
        // The boxed result of provide is checked for null as every @Provides value is, and is then
        // unboxed.
        return Preconditions.checkNotNullFromProvides(LoginProvidersViewModelHiltModule.KeyModule.provide());
    }

    @Override
    public Boolean get() {
        return provideKeySet();
    }

    public static final class InstanceHolder {
        public static final LoginProvidersViewModelKeySetFactory INSTANCE = new LoginProvidersViewModelKeySetFactory();

        public static LoginProvidersViewModelKeySetFactory getInstance() {
            return INSTANCE;
        }
    }
}
