/*
 * Supplies the true key-set entry for the second screen login view model by delegating to the key
 * module's provider. create always returns the one shared factory, which keeps no state.
 */
package app.login.secondscreen;

import dagger.internal.Factory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata({"dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"})
@ScopeMetadata
@DaggerGenerated
public final class SecondScreenLoginViewModelKeySetFactory implements Factory<Boolean> {
    public static SecondScreenLoginViewModelKeySetFactory create() {
        return KeySetFactoryHolder.INSTANCE;
    }

    public static boolean provideKeySet() {
        // checkNotNullFromProvides throws on null; the provider called here always returns true.
        return Preconditions.checkNotNullFromProvides(SecondScreenLoginViewModelModule.SecondScreenLoginViewModelKeyModule.provideViewModelKey());
    }

    @Override
    public Boolean get() {
        // Recomputes the value on each call rather than caching it.
        return provideKeySet();
    }

    public static final class KeySetFactoryHolder {
        /**
         * The JVM creates this instance on first access, which makes the lazy singleton
         * thread-safe without locks.
         */
        public static final SecondScreenLoginViewModelKeySetFactory INSTANCE = new SecondScreenLoginViewModelKeySetFactory();
    }
}
