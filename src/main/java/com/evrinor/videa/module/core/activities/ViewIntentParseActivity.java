package com.evrinor.videa.module.core.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.videa.module.core.AppConfig;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.activities.lifecycle.ResetActivity;
import com.evrinor.videa.module.core.cms.models.BindableJson;
import com.evrinor.videa.module.core.components.listeners.actions.Action;
import com.evrinor.videa.module.core.components.listeners.actions.NavigationAction;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.UIConfig;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.databinding.bindables.BindableValue;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.delegation.IntentFactory;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * An activity that parses incoming VIEW intents (deep links) and forwards the resulting action to the
 * screen activity.  If the app has not been initialized yet, the intent is first routed through
 * {@link ResetActivity}.  Any failure restarts the app through {@link ResetActivity}.
 *
 * Deep link paths with the configured prefix carry "configId" / "screenId" tokens, plus optional base64
 * encoded "action" and "collection" query parameters holding JSON.
 * Other paths carry "config" / "screen" / "collection" tokens; their query parameters are passed on as a
 * {@link BindableJson}.
 */
public final class ViewIntentParseActivity extends BaseActivity
{
    @AnyThread
    @Nullable
    public static String toSlug(@Nullable final String string)
    {
        return string != null ? string.toLowerCase().replaceAll(" ", "-") : null;
    }
    
    //whether or not we've connected a contentView
    private boolean contentViewSet = false;
    
    /**
     * {@inheritDoc}
     */
    @Override
    @CallSuper
    @UiThread
    protected final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        final Intent intent = this.getIntent();
        
        //sanity check to insure that we actually have an intent (what else would we parse without one?)
        if(intent == null)
        {
            this.finishWithError(new NullPointerException("No intent supplied to activity"));
            return;
        }
        
        //If we are not initialized, then initialize through the ResetActivity first and pass the target intent along in an extra.
        if(!ConfigManager.getInstance().isInitialized())
        {
            Logger.warn(this.logTag, "We have not been initialized; going through initialization path before parsing intent");
            
            //create an intent that will go to our ResetActivity
            //pass in the root intent that should continue
            final Intent resetIntent = ResetActivity.newIntent(this.getApplication());
            resetIntent.putExtra("ViewIntentParseActivity.INTENT_EXTRA_FORWARD_INTENT", intent);
            
            //launch it
            this.startActivity(resetIntent);
            this.finish(); //kill ourselves immediately (allowing the activity to be started)
            return;
        }
        
        //If we have a Uri, then proceed.  Otherwise, finish.
        final Uri theUri = intent.getData();
        Logger.debug(this.logTag, "Received Uri: " + theUri);
        
        if(theUri == null)
        {
            this.finishWithError(new NullPointerException("No Uri could be found in intent"));
            return;
        }
        
        //pull out information from the Uri
        final String scheme = theUri.getScheme();
        final String host = theUri.getHost();
        final String path = theUri.getPath();

        final String[] pathSegments;
        
        if(path != null)
        {
            pathSegments = path.split("/");
        }
        else
        {
            pathSegments = new String[0];
        }
        
        final Map<String, List<String>> queryParams = new HashMap<>();
        
        for(final String paramName : theUri.getQueryParameterNames())
        {
            queryParams.put(paramName, theUri.getQueryParameters(paramName));
        }
        
        if(scheme == null)
        {
            //invalid scheme provided
            this.finishWithError(new IllegalStateException("Missing scheme"));
            return;
        }
        
        //whether the path carries the deep link prefix and thus "configId" / "screenId" tokens
        final boolean encodedPath;
        //the number of leading path segments that come before the tokens
        int numPathSegmentsToSkip = 1;
        
        if(scheme.equals(this.getString(AppResources.StringIds.deep_link_scheme_videa)) || scheme.equals(AppConfig.DEEP_LINK_SCHEME))
        {
            //we need at least 2 path segments
            if(pathSegments.length >= 2 && path != null && path.startsWith(this.getString(AppResources.StringIds.deep_link_path_prefix)))
            {
                encodedPath = true;
                numPathSegmentsToSkip = 2;
            }
            else
            {
                encodedPath = false;
            }
        }
        else if(scheme.equals(this.getString(AppResources.StringIds.deep_link_app_indexing_scheme)))
        {
            //we need at least 3 path segments
            if(pathSegments.length >= 3 && path != null && path.startsWith(this.getString(AppResources.StringIds.deep_link_app_indexing_path_prefix)))
            {
                encodedPath = true;
                numPathSegmentsToSkip = 3;
            }
            else
            {
                encodedPath = false;
            }
        }
        else if(TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https") || scheme.equals(this.getString(AppResources.StringIds.deep_link_scheme_studio)))
        {
            encodedPath = false;
        }
        else
        {
            this.finishWithError(new IllegalStateException("Invalid scheme found: " + scheme));
            return;
        }
        
        //construct a new array extracting the portion of the path that we care about (after the prefix token)
        final String[] actualPath = new String[Math.max(0, pathSegments.length - numPathSegmentsToSkip)];
        System.arraycopy(pathSegments, Math.min(numPathSegmentsToSkip, pathSegments.length), actualPath, 0, actualPath.length);
        
        if(encodedPath)
        {
            //host validatation
            if(!TextUtils.equals(host, AppConfig.DEEP_LINK_HOST))
            {
                this.finishWithError(new IllegalStateException("Invalid host found: " + host + " - Expecting: " + AppConfig.DEEP_LINK_HOST));
                return;
            }
            
            this.handleEncodedPath(actualPath, queryParams);
        }
        else
        {
            this.handleLegacyPath(actualPath, queryParams);
        }
    }
    
    /**
     * Perform additional, non-blocking work in the form of an extended "onCreate"
     * @param pathSegments The path segments that must be parsed to reveal each token / value
     * @param queryParams The query params (if any) provided by the request
     */
    @UiThread
    private void handleLegacyPath(@NonNull final String[] pathSegments, @NonNull final Map<String, List<String>> queryParams)
    {
        Logger.debug(this.logTag, "Got Action-based path / query request: " + describeRequest(pathSegments, queryParams));
        
        //show a generic layout
        this.showParseLayout();
        
        //kick off a worker thread to parse out the deep link
        HandlerHelper.execute(new Runnable()
        {
            @WorkerThread
            @Override
            public final void run()
            {
                String configId = null;
                String screenId = null;
                String collectionId = null;

                try
                {
                    int pathListIndex = 0;
                    
                    //our loop should be tokens and values
                    while(pathListIndex  < pathSegments.length)
                    {
                        final String pathToken = pathSegments[pathListIndex++];
                        
                        switch(pathToken)
                        {
                            case "config":
                            {
                                configId = pathSegments[pathListIndex++];
                                break;
                            }
                            case "screen":
                            {
                                screenId = pathSegments[pathListIndex++];
                                break;
                            }
                            case "collection":
                            {
                                collectionId = pathSegments[pathListIndex++];
                                break;
                            }
                            default:
                            {
                                postError(new IntentParseException("Unknown token encountered in path: " + pathToken));
                                return;
                            }
                        }
                    }
                    
                    //if either of these steps fails with a null value, that is usually because we could not find their respective named targets
                    final UIConfig targetConfig;
                    
                    if(TextUtils.isEmpty(configId))
                    {
                        Logger.warn(logTag, "Defaulting to current UIConfig. Are you sure this is what you want?");
                        targetConfig = ConfigManager.getCurrentConfig();
                    }
                    else
                    {
                        targetConfig = ConfigManager.getConfigRepository().findConfigByName(configId);
                        
                        if(targetConfig == null)
                        {
                            throw new InvalidConfigurationException("Failed to locate target UIConfig by name: " + configId);
                        }
                    }
                    
                    //attempt to get the target screen id
                    String targetScreen;
                    
                    if(TextUtils.isEmpty(screenId))
                    {
                        Logger.warn(logTag, "Defaulting to default screen within UIConfig (" + targetConfig + ") . Are you sure this is what you want?");
                        targetScreen = targetConfig.getDefaultScreenId();
                    }
                    else
                    {
                        targetScreen = targetConfig.findScreenIdByName(screenId);
                        
                        if(TextUtils.isEmpty(targetScreen))
                        {
                            //fallback -- if we could not find the specified screen, then log an error and just go with the default screen instead
                            Logger.error(logTag, "Failed to find a screen matching requested name: " + screenId + ". Using default screen of UIConfig (" + targetConfig + ").");
                            
                            targetScreen = targetConfig.getDefaultScreenId();
                        }
                    }
                    
                    //get the collection reference, if any, in the destination screen
                    final BindableResolver targetCollection;
                    
                    if(!TextUtils.isEmpty(collectionId))
                    {
                        targetCollection = ConfigManager.getConfigRepository().findCollectionReference(collectionId);
                        
                        if(targetCollection == null)
                        {
                            throw new InvalidConfigurationException("Failed to locate collection reference with name: " + collectionId);
                        }
                    }
                    else
                    {
                        targetCollection = null;
                    }
                    
                    //create parameters that we can submit to the BindableJson for queryParams
                    final BindableJson bindableJson;
                    
                    if(!queryParams.isEmpty())
                    {
                        final JsonObject deepLinkQueryObject = new JsonObject();
                        
                        for(final Map.Entry<String, List<String>> entry : queryParams.entrySet())
                        {
                            final List<String> entryValue = entry.getValue();
                            final int size = entryValue.size();
                            
                            if(size == 1)
                            {
                                deepLinkQueryObject.add(entry.getKey(), new JsonPrimitive(entryValue.get(0)));
                            }
                            else if(size > 1)
                            {
                                final JsonArray valueArray = new JsonArray();

                                for(final String value : entryValue)
                                {
                                    valueArray.add(value);
                                }

                                deepLinkQueryObject.add(entry.getKey(), valueArray);
                            }
                        }
    
                        bindableJson = new BindableJson(deepLinkQueryObject);
                    }
                    else
                    {
                        bindableJson = null;
                    }
                    
                    //create an action and transition to the specified config
                    final NavigationAction action = NavigationAction.createForTargets(targetConfig.getId(), targetScreen, targetCollection);
                    
                    //fire our action to the ScreenActivity (via an intent)
                    forwardToScreen(action, bindableJson);
            
                }
                catch(final IndexOutOfBoundsException e)
                {
                    //specialization / assertion
                    postError(new IntentParseException("Could not decode UI Config / Screen Id from path: " + describeRequest(pathSegments, queryParams)));
                }
                catch(final InvalidConfigurationException e)
                {
                    //specialization / assertion
                    postError(new IntentParseException("Could not handle navigation action to target screen: " + describeRequest(pathSegments, queryParams)));
                }
            }
        });
    }
    
    /**
     * Perform additional, non-blocking work in the form of an extended "onCreate"
     * @param pathSegments The path segments that must be parsed to reveal each token / value
     * @param queryParams The query params (if any) provided by the request
     */
    @UiThread
    private void handleEncodedPath(@NonNull final String[] pathSegments, @NonNull final Map<String, List<String>> queryParams)
    {
        Logger.debug(this.logTag, "Got Action-based path / query request: " + describeRequest(pathSegments, queryParams));
        
        //show a generic layout
        this.showParseLayout();
        
        //kick off a worker thread to parse out the deep link
        HandlerHelper.execute(new Runnable()
        {
            @WorkerThread
            @Override
            public final void run()
            {
                String configId = null;
                String screenId = null;
                
                try
                {
                    int pathListIndex = 0;
                    
                    //our loop should be tokens and values
                    while(pathListIndex < pathSegments.length)
                    {
                        final String pathToken = pathSegments[pathListIndex++];
    
                        switch(pathToken)
                        {
                            case "configId":
                            {
                                configId = pathSegments[pathListIndex++];
                                break;
                            }
                            case "screenId":
                            {
                                screenId = pathSegments[pathListIndex++];
                                break;
                            }
                            default:
                            {
                                postError(new IntentParseException("Unknown token encountered in path: " + pathToken));
                                return;
                            }
                        }
                    }
                    
                    //determine what target config we want to go to; default to the current
                    if(TextUtils.isEmpty(configId))
                    {
                        configId = ConfigManager.getCurrentConfig().getId();
                    }
                    
                    //if we don't have a config id, this is a problem that we cannot recover from
                    if(TextUtils.isEmpty(configId))
                    {
                        postError(new IntentParseException("A valid UIConfig could not be determined."));
                        return;
                    }
                    
                    //the base64 encoded action and collection params, if any
                    final List<String> actionParams = queryParams.get("action");
                    final List<String> collectionParams = queryParams.get("collection");
                    
                    final String decodedActionString;
                    final String decodedCollectionString;
                    
                    //head off base64-related issues, but conflate all of our decode problems into one error output
                    try
                    {
                        final byte[] actionStringData;
                        final byte[] collectionStringData;
                        
                        if(actionParams != null && !actionParams.isEmpty())
                        {
                            actionStringData = Base64.decode(actionParams.get(0).replaceAll("%3[dD]", ""), Base64.URL_SAFE);
                        }
                        else
                        {
                            actionStringData = new byte[0];
                        }
                        
                        if(collectionParams != null && !collectionParams.isEmpty())
                        {
                            collectionStringData = Base64.decode(collectionParams.get(0).replaceAll("%3[dD]", ""), Base64.URL_SAFE);
                        }
                        else
                        {
                            collectionStringData = new byte[0];
                        }
    
                        //convert them to strings for further parsing
                        decodedActionString = new String(actionStringData, Charset.defaultCharset());
                        decodedCollectionString = new String(collectionStringData, Charset.defaultCharset());
                    }
                    catch(final IllegalArgumentException e)
                    {
                        postError(e);
                        return;
                    }
                    
                    //get the collection reference, if any, in the destination screen
                    final BindableResolver targetCollection;
                    
                    Action resolvedAction;
                    try
                    {
                        if(!TextUtils.isEmpty(decodedCollectionString))
                        {
                            targetCollection = BindableProvider.getInstance().parseResolver(new JsonParser().parse(decodedCollectionString).getAsJsonObject());
                        }
                        else
                        {
                            targetCollection = null;
                        }
    
                        //if we were provided a decoded action string, then parse it; otherwise navigate to the target config
                        if(!TextUtils.isEmpty(decodedActionString))
                        {
                            resolvedAction = BindableProvider.getInstance().parseAction(new JsonParser().parse(decodedActionString).getAsJsonObject());
                        }
                        else
                        {
                            resolvedAction = NavigationAction.createForTargets(configId, TextUtils.isEmpty(screenId) ? ConfigManager.getConfigRepository().getConfig(configId).getDefaultScreenId() : screenId, targetCollection);
                        }
                    }
                    catch(final RuntimeException e)
                    {
                        postError(new IntentParseException("Could not extract default Screen ID from target UIConfig: " + describeRequest(pathSegments, queryParams), e));
                        return;
                    }
                    
                    final BindableData targetBindable;
                    
                    //if we have a resolver, either attach it to the navigation action or resolve it for the action
                    if(targetCollection != null)
                    {
                        //replace the navigation action with a new one using our resolver
                        if(resolvedAction instanceof NavigationAction)
                        {
                            Logger.debug(ViewIntentParseActivity.this.logTag, "A BindableResolver is defined; replacing NavigationAction implementation with target BindableResolver");
                            //we've already asserted that the resolvedAction is specifically a navigation action, so this cast is valid!
                            resolvedAction = NavigationAction.withResolver(((NavigationAction)resolvedAction), targetCollection);
                            targetBindable = null;
                        }
                        else
                        {
                            //we need to fetch the data and pass it to the action
                            Logger.debug(ViewIntentParseActivity.this.logTag, "A BindableResolver is defined; attempting to fetch Bindable to pass to ActionHandler...");
                            
                            try
                            {
                                final FutureTask<Bindable> resolverTask = targetCollection.resolve(ViewIntentParseActivity.this, null, null, null);
                                resolverTask.run();
                                final Bindable actionBindable = resolverTask.get();
                                
                                targetBindable = new BindableValue(actionBindable);
                            }
                            catch(final InterruptedException | IllegalStateException | ExecutionException e)
                            {
                                Logger.error(logTag, "Failed to fetch Bindable for action", e);
                                postError(e);
                                return;
                            }
                            
                            Logger.debug(ViewIntentParseActivity.this.logTag, "Successfully fetched Bindable for action: " + targetBindable);
                        }
                    }
                    else
                    {
                        targetBindable = null;
                    }
                    
                    //prepare the target config when the action is not a navigation action
                    if(!(resolvedAction instanceof NavigationAction))
                    {
                        ConfigManager.getConfigLoader().preload(configId);
                    }
    
                    //fire our action to the ScreenActivity (via an intent), passing it the parsed information (if we have it)
                    forwardToScreen(resolvedAction, targetBindable != null ? targetBindable.getBindable() : null);
                }
                catch(final IndexOutOfBoundsException e)
                {
                    //specialization / assertion
                    postError(new IntentParseException("Could not decode UI Config / Screen Id from path: " + describeRequest(pathSegments, queryParams)));
                }
                catch(final InvalidConfigurationException e)
                {
                    //specialization / assertion
                    postError(new IntentParseException("Could not handle navigation action to target screen: " + describeRequest(pathSegments, queryParams)));
                }
            }
        });
    }

    /**
     * Used to forward the parsed contents (if any) of the incoming object along to the ScreenActivity
     * @param nextAction The action to run once the screen is shown, if any
     * @param bindable The bindable to pass along with the action, if any
     */
    @AnyThread
    private void forwardToScreen(@Nullable final Action nextAction, @Nullable final Bindable bindable)
    {
        //create a ScreenActivity intent
        final Intent nextIntent = IntentFactory.newScreenIntent(this.getApplicationContext(), null);
    
        //set whatever we got from our above processing
        nextIntent.putExtra("ScreenActivity.BUNDLE_POST_INTENT_ACTION", nextAction);
        nextIntent.putExtra("ScreenActivity.BUNDLE_POST_INTENT_ACTION_BINDABLE", bindable);
    
        //start it in a new task, clearing any existing one
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    
        //fire our intent from the application context
        this.getApplication().startActivity(nextIntent);
        
        //remove ourselves from the stack
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            this.finishAndRemoveTask();
        }
        else
        {
            this.finishAffinity();
        }
    }
    
    /**
     * Used to manage the contentView based on what must be done
     */
    @UiThread
    private void showParseLayout()
    {
        //don't do it again if we've already done it
        if(this.contentViewSet)
        {
            return;
        }
        
        //set a generic view
        this.setContentView(AppResources.LayoutResources.activity_config_parse);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @CallSuper
    @UiThread
    protected final void onDestroy()
    {
        super.onDestroy();
    
        this.contentViewSet = false;
    }
    
    /**
     * Generates a description of the request as set up by the provided items.
     * @param path The path segments that describe the path of the request
     * @param query The query params, assumed to be a map
     * @return The output String, useful for logging / telling the user
     */
    @NonNull
    private static String describeRequest(@NonNull final String[] path, @NonNull final Map<String, List<String>> query)
    {
        final StringBuilder builder = new StringBuilder();
    
        builder.append("Path: ");
        builder.append(Arrays.toString(path));
        builder.append("\n");
    
        builder.append("Query Params: ");
        final Iterator<Map.Entry<String, List<String>>> entryIterator = query.entrySet().iterator();
    
        while(entryIterator.hasNext())
        {
            final Map.Entry<String, List<String>> entry = entryIterator.next();
        
            builder.append("[");
            builder.append(entry.getKey());
            builder.append(" -> ");
            builder.append(ColorUtils.formatList(entry.getValue()));
            builder.append("]");
        
            if(entryIterator.hasNext())
            {
                builder.append(", ");
            }
        }
    
        return builder.toString();
    }
    
    /**
     * Used to trigger finishing with an error on the UI thread
     * @param throwable The throwable
     */
    @AnyThread
    private void postError(@Nullable final Throwable throwable)
    {
        HandlerHelper.post(new Runnable()
        {
            @Override
            @UiThread
            public final void run()
            {
                finishWithError(throwable);
            }
        });
    }
    
    /**
     * Logs the error and restarts the app through the ResetActivity, unless we are already finishing
     * @param throwable The exception, if any
     */
    @UiThread
    private void finishWithError(@Nullable final Throwable throwable)
    {
        //log major / fatal errors
        Logger.error(this.logTag, "Failed to run " + this.getClass().getSimpleName() + (throwable == null ? ": invalid intent provided" : ": " + throwable.getMessage()), throwable);
        
        //bail if we already finishing
        if(this.isFinishing())
        {
            Logger.error(this.logTag, "Ignoring error; we are already finishing");
            return;
        }
        
        //launch a clean reset activity and let it take care of things
        this.startActivity(ResetActivity.newIntent(this.getApplication()));
        
        //lastly, finish
        this.finish();
    }
    
    /**
     * Describes a failure to parse the incoming intent
     */
    private final class IntentParseException extends Exception
    {
        /**
         * @param message The message to include with the exception
         */
        public IntentParseException(@Nullable final String message)
        {
            super(message);
        }
    
        /**
         * @param message The message to include with the exception
         * @param cause The exception that caused this one to be thrown
         */
        public IntentParseException(@Nullable final String message, @Nullable final Throwable cause)
        {
            super(message, cause);
        }
    }
}
