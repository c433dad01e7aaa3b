/*
 * Installs Hilt's FragmentGetContextFix module into SingletonComponent, which supplies the flag
 * controlling fragment getContext behaviour.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
        components = "dagger.hilt.components.SingletonComponent",
        modules = "dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule"
)
public class FragmentGetContextFixModule {}
