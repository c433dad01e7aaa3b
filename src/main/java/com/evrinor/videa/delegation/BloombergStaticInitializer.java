/*
 * Hooks this app into the BindableProvider delegation system from a static block, which runs when
 * the class is loaded with initialization. It registers the module creator and the asset, listing,
 * feed and search initializers. It also registers initializers keyed by the playback action,
 * player, stream and action delegate classes, and an application task that deletes the TV channels
 * published for one TV input.
 */
package com.evrinor.videa.delegation;

import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.evrinor.videa.module.core.components.listeners.actions.PlaybackAction;
import com.evrinor.videa.module.core.delegation.ApplicationTask;
import com.evrinor.videa.module.core.delegation.StaticInitializer;
import com.evrinor.videa.module.core.delegation.BindableProvider;

@Keep
public final class BloombergStaticInitializer implements StaticInitializer
{
    //TV input whose channels are removed
    private static final String INPUT_ID = "com.bloomberg.btva/.tvinput.BtvInputService";

    //Ensure we hook into the BindableProvider delegation system.
    static
    {
        final BindableProvider provider = BindableProvider.getInstance();

        provider.register(ModuleCreator.getInstance());

        provider.register(new AssetBindableInitializer());
        provider.register(new ListingInitializer());
        provider.register(new FeedInitializer());
        provider.register(new SearchInitializer());
        // The class-keyed registrations tie each initializer to one delegate type rather than
        // registering it generally.
        provider.register(PlaybackAction.class, new PlaybackActionInitializer());

        provider.register(com.evrinor.videa.module.exoplayer.delegation.player.base.setup.PlayerDelegate.class, new PlayerInitializer());
        provider.register(com.evrinor.videa.module.exoplayer.dai.delegation.stream.DaiPlayerDelegate.class, new DaiBindableInitializer());

        provider.register(com.evrinor.videa.module.core.actions.delegates.ActionDelegate.class, new ActionInitializer());

        //Removes the channels published for this app's TV input.
        provider.register(new ApplicationTask()
        {
            @Override
            public void execute(@NonNull final Application application)
            {
                // Passing null for the selection and its arguments deletes every row under the
                // channels URI for INPUT_ID, that is, all of that input's channels.
                application.getContentResolver().delete(
                        TvContractCompat.buildChannelsUriForInput(INPUT_ID),
                        null, null);
            }
        });
    }
}
