/*
 * Resolves data-binding tokens of the form app.purchases.`SKU`.property against the IAP provider
 * of the loaded config. register() installs a source whose factory parses each token with
 * parseToken and, when a sku is present, builds an instance through createBinding. resolveField
 * strips the sku and looks the property up in the static resolver registry. It then reads the
 * provider's item and state futures without ever blocking on them. Properties that are neither in
 * the registry nor 'exists' go to the wrapped fallback Bindable. Instances serialise their sku
 * followed by the fallback, both to streams and to Parcels.
 */
package com.evrinor.videa.module.core.iap;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.commonutilities.collections.Registry;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.DataBindingSource;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.factory.SourceFactory;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableStreams;
import com.evrinor.videa.module.core.helpers.TimeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * <p>A binding source specifically for IAP tokens. This source is intended
 * for use in arbitrary IAP fields that get fetched via the declared IAPProvider.</p>
 * 
 * <p>Supported token formats:</p>
 * <ul>
 *     <li><b>app.purchases.{SKU}.property</b>
 *         <ul>
 *             <li>description</li>
 *             <li>exists</li>
 *             <li>type</li>
 *             <li>image</li>
 *             <li>name</li>
 *             <li>price</li>
 *             <li>sku</li>
 *             <li>subscribed</li>
 *             <li>count</li>
 *             <li>entitled</li>
 *             <li>expired</li>
 *         </ul>
 *     </li>
 * </ul>
 *
 * @see IAPProvider
 */
public final class IAPBindable implements Bindable
{
    //******************************************************************
    // Binding Resolver
    //******************************************************************
    private static interface BindingResolver
    {
        /**
         * Implementations render one property of an item and its state as a string. originalField
         * is passed through, but none of the resolvers registered below read it.
         */
        @AnyThread
        @Nullable
        String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state);
    }

    //******************************************************************
    // Public Class Members
    //******************************************************************
    public static final String BINDING_SOURCE = "app.purchases";

    //******************************************************************
    // Private Class Members
    //******************************************************************
    @NonNull
    private static final String LOG_TAG = Logger.getTag(IAPBindable.class);

    /**
     * Keys are sku-free field names such as app.purchases.price. resolveField looks a field up
     * only after parseToken has removed the backtick sku, so keys never contain one.
     */
    @NonNull
    private static final Registry<BindingResolver> RESOLVERS = new Registry<>();

    /**
     * Filled once at class load. 'exists' has no entry here and is handled separately in
     * resolveField, because it needs the provider's purchase check rather than an item and state.
     */
    static
    {
        // Booleans and the count come from the state and are always non-null strings. The text
        // properties come from the item and may be null.
        RESOLVERS.put("app.purchases.subscribed", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return Boolean.toString(state.isSubscribed());}});
        RESOLVERS.put("app.purchases.count", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return Integer.toString(state.getCount());}});
        RESOLVERS.put("app.purchases.description", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return item.getDescription();}});
        RESOLVERS.put("app.purchases.entitled", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return Boolean.toString(state.isEntitled());}});
        // Compares the current time in milliseconds with the expiry. DEFAULT_STATE has an expiry
        // of Long.MAX_VALUE, so an item whose state has not loaded yet always reads as 'false'
        // here.
        RESOLVERS.put("app.purchases.expired", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return Boolean.toString(TimeProvider.getInstance().getTime(TimeUnit.MILLISECONDS) > state.getExpiryDate());}});
        RESOLVERS.put("app.purchases.image", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return item.getImage();}});
        RESOLVERS.put("app.purchases.name", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return item.getName();}});
        RESOLVERS.put("app.purchases.price", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return item.getPrice();}});
        RESOLVERS.put("app.purchases.sku", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return item.getSku();}});
        // Naming the type is left to IAPProvider.getTypeName, which receives the whole item.
        RESOLVERS.put("app.purchases.type", new BindingResolver() {@AnyThread @Nullable @Override public final String resolve(@NonNull final String originalField, @NonNull final IAPItem item, @NonNull final IAPItemState state) {return IAPProvider.getTypeName(item);}});
    }

    //******************************************************************
    // Parcelable Creator
    //******************************************************************
    @NonNull
    public static final Parcelable.Creator<IAPBindable> CREATOR = new BindableCreator() {
        @Override
        @NonNull
        public IAPBindable[] newArray(@IntRange(from = 0) int size) {
            return new IAPBindable[size];
        }

        // bindingType is not used, because IAPBindable is the only type this creator builds.
        @Override
        protected
        @NonNull
        IAPBindable createBindable(@NonNull BindableType bindingType, @NonNull Parcel in) {
            // The Parcel constructor begins at the sku, which matches writeToParcel once its
            // leading type id has been read.
            return new IAPBindable(in);
        }
    };

    /**
     * The replaceAll escapes each dot of BINDING_SOURCE, giving app\.purchases. The optional group
     * allows a backtick sku segment. The pattern is used with find(), so it is unanchored: both
     * app.purchases.price and app.purchases.`gold`.price match, and so does any longer string that
     * contains such text.
     */
    @NonNull
    private static final Pattern ITEM_FIELD_PATTERN = Pattern.compile(BINDING_SOURCE.replaceAll("\\.", "\\\\.") + "\\.(`.*`\\.)?(description|exists|type|sku|name|image|price)");

    /**
     * Built the same way as ITEM_FIELD_PATTERN, but for the state properties. The two alternations
     * share no word, so a field such as app.purchases.count matches only this pattern.
     */
    @NonNull
    private static final Pattern STATE_FIELD_PATTERN = Pattern.compile(BINDING_SOURCE.replaceAll("\\.", "\\\\.") + "\\.(`.*`\\.)?(subscribed|count|entitled|expired)");

    /**
     * Registers the IAPBindable token source
     */
    public static
    @MainThread
    void register()
    {
        // Priority 2 is handed to PrefixSource unchanged. The factory runs once per token and
        // chooses between an IAPBindable and the binder's default source.
        DataBinder.register(new IAPBindingSource(BINDING_SOURCE, new SourceFactory() {
            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            @Override
            public final DataBindingSource create(@NonNull final DataBinder dataBinder, @NonNull final String token) {
                // Example: app.purchases.`gold`.price parses to (app.purchases.price, gold) and
                // yields an IAPBindable for gold that wraps the default source.
                // app.purchases.price parses to null because its remainder has no backtick, so the
                // default source is returned as is.
                final Pair<String, String> tokenPair = IAPBindable.parseToken(token);

                if (tokenPair != null && !TextUtils.isEmpty(tokenPair.second))
                {
                    // The normal IAPBindable construction code helps to ensure that this construction
                    // will abide by the defined rules around how to construct IAPBindable instances
                    return IAPBindable.createBinding(tokenPair.second, dataBinder.getSources().getDefault());
                }
                else
                {
                    // no sku found in the field; we'll use the default bindable
                    return dataBinder.getSources().getDefault();
                }
            }
        }, 2));
    }

    /**
     * Creates a bindable with the appropriate behavior for the combination of the provided
     * sku and fallback Bindable.
     * @param sku the iap sku that the IAPBindable is associated with; if you do not
     *            know or have a sku, pass null, and the static creator will attempt
     *            a fallback resolution of a sku based on the fallbackBindable instance.
     * @param fallbackBindable the fallback Bindable used if (a) no valid sku is found
     *                         in the fields or (b) the IAPBindable can't parse the field
     * @return the appropriate Bindable instance capable of parsing the token and returning
     * the appropriate value
     */
    public static
    @Nullable
    Bindable createBinding(@Nullable final String sku, @Nullable final Bindable fallbackBindable)
    {
        // When no sku is given, one is derived from the fallback if it is a CMSAsset, through its
        // source merge field or else its title. For any other fallback, autoSku is null.
        final String autoSku = TextUtils.isEmpty(sku) ? IAPBindable.skuFromAsset(fallbackBindable) : sku;

        // The fallback, which may itself be null, is returned unwrapped. Callers can therefore get
        // back a non-IAP Bindable or null.
        if (TextUtils.isEmpty(autoSku))
        {
            // we have no sku for this binding or the fallback bindable, so there's no point to continuing with this creation
            return fallbackBindable;
        }
        else
        {
            // we have a sku, so we can hand off the final construction
            return new IAPBindable(autoSku, fallbackBindable);
        }
    }

    //******************************************************************
    // Private Instance Members
    //******************************************************************
    @NonNull
    private final String sku;

    /**
     * Receives every field that is neither in RESOLVERS nor 'exists'. When it is null, such fields
     * resolve to null.
     */
    @Nullable
    private final Bindable bindable;

    /**
     * Only createBinding calls this, and only after making sure the sku is non-empty.
     */
    private IAPBindable(@NonNull final String sku, @Nullable final Bindable bindable)
    {
        this.sku = sku;
        this.bindable = bindable;
    }

    /**
     * Reads in the order writeTo writes: the sku string, then the nested Bindable through
     * BindableStreams. An empty sku ends the read with an IOException, which keeps the same
     * non-empty sku rule that createBinding enforces.
     */
    public IAPBindable(@NonNull final InputStream inputStream) throws IOException
    {
        final String readSku = ParcelUtils.readString(inputStream);

        if (TextUtils.isEmpty(readSku))
        {
            throw new IOException("Could not read valid sku from InputStream");
        }

        this.sku = readSku;
        this.bindable = BindableStreams.readBindable(inputStream);
    }

    //******************************************************************
    // Public Instance Methods
    //******************************************************************
    @NonNull
    public final String getSku()
    {
        return sku;
    }

    @Override
    public final void writeTo(@NonNull final OutputStream outputStream) throws IOException
    {
        // The order must match the InputStream constructor.
        ParcelUtils.writeString(outputStream, this.sku);
        BindableStreams.writeBindable(this.bindable, outputStream);
    }

    /**
     * Resolution takes one of three routes chosen by field name: a registry property, 'exists', or
     * the fallback. The result is null when the token names a different sku, when the provider or
     * its item is not ready, or when nothing resolves. The method never waits on a Future.
     */
    @AnyThread
    @Override
    @Nullable
    public final String resolveField(@NonNull final String field)
    {
        String parsedField = field;

        final Pair<String, String> tokenPair = parseToken(parsedField);

        if (tokenPair != null)
        {
            // Example: an instance for gold asked for app.purchases.`silver`.price logs the
            // mismatch and returns null. Asked for app.purchases.`gold`.price, it continues with
            // app.purchases.price.
            if (!TextUtils.isEmpty(tokenPair.second) && !sku.equals(tokenPair.second))
            {
                // the sku we parsed from the token field cannot match the SKU we think our bindable is for...
                Logger.error(LOG_TAG, "Mismatch between requested SKU and generated IAPBindable: Expected: " + sku + "; Got: " + tokenPair.second);
                return null;
            }
            else
            {
                // the sku from the tokeniser matches or we didn't have one to begin with
                parsedField = tokenPair.first;

                if (TextUtils.isEmpty(parsedField))
                {
                    // we didn't get the corrected field name, we can't do much else
                    Logger.error(LOG_TAG, "Failed to extract binding from token: " + field);
                    return null;
                }
            }
        }
        // else the field was empty or malformed and we continue to resolve the field as given

        // first check for core binding mappings that we convert into a common format
        final BindingResolver bindingResolver = RESOLVERS.get(parsedField);

        if (bindingResolver != null)
        {
            // we need to bind to an IAP field, so we'll go ahead and lookup the provider and fetch the future
            final IAPProvider provider = ConfigManager.getConfig().getIAPProvider();

            if (provider != null)
            {
                // The item is read only once isDone is true. That makes the get() below return at
                // once instead of blocking the caller, which may be any thread.
                final Future<IAPItem> itemFuture = provider.getItem(this.sku);

                if (itemFuture.isDone())
                {
                    // we have a IAP definition in the provider, so grab the state
                    final Future<IAPItemState> stateFuture = provider.getItemState(this.sku);

                    // now check the state of each of the futures
                    try
                    {
                        // we don't mind if the state is NOT resolved, we'll just use the default state in that case
                        final IAPItemState resolvedState = stateFuture.isDone() ? stateFuture.get() : IAPItemStateImpl.DEFAULT_STATE;
                        // A state Future that completed with null is also replaced by
                        // DEFAULT_STATE. Resolvers therefore always receive a state: count 0, not
                        // entitled, not subscribed, never expired.
                        return bindingResolver.resolve(parsedField, itemFuture.get(), resolvedState != null ? resolvedState : IAPItemStateImpl.DEFAULT_STATE);
                    }
                    catch (ExecutionException | InterruptedException e)
                    {
                        // Either failure is logged with the original token, and the field resolves
                        // to null.
                        Logger.error(LOG_TAG, "Failed to resolve IAP binding: " + field, e);
                        return null;
                    }
                }
                else
                {
                    Logger.error(LOG_TAG, "Failed to bind IAP field; no IAPItem for sku is available: sku=[" + this.sku + "], binding=[" + parsedField + "]; attempting to request item...");
                    // The Future returned here is dropped. This call still ends in the null return
                    // below, so a value can only appear on a later resolveField call.
                    provider.getItemState(this.sku);
                }
            }
            else
            {
                Logger.error(LOG_TAG, "Failed to bind IAP field; no IAPProvider defined: " + parsedField);
            }
        }
        else if (parsedField.equals("app.purchases.exists"))
        {
            final IAPProvider provider = ConfigManager.getConfig().getIAPProvider();

            if (provider != null)
            {
                // The returned string is the negation of isPurchased, so it reads 'true' while the
                // sku is not purchased. The item is requested only when it is neither purchased
                // nor already loaded.
                final boolean purchased = provider.isPurchased(sku);

                if (!purchased && !provider.getItem(sku).isDone())
                {
                    // the item has not been loaded yet, so request it
                    provider.getItemState(sku);
                }

                return Boolean.toString(!purchased);
            }
            else
            {
                Logger.error(LOG_TAG, "Failed to bind IAP field; no IAPProvider defined: " + parsedField);
            }
        }
        else
        {
            // we need to pass off this field resolution to the fallback bindable now, if one is provided
            final Bindable fallbackBindable = bindable;

            if (fallbackBindable != null)
            {
                // An empty string from the fallback counts the same as null and leads to the log
                // below.
                final String resolvedField = fallbackBindable.resolveField(parsedField);

                if (!TextUtils.isEmpty(resolvedField))
                {
                    return resolvedField;
                }
            }

            Logger.error(LOG_TAG, "Could not find a token parser that matches the field: " + parsedField);
        }

        // Every unsuccessful route ends here, including the missing-provider branches, which only
        // log.
        return null;
    }

    @Override
    @NonNull
    public final BindableType getType()
    {
        // describeContents, and through it the first int written to a Parcel, are both taken from
        // this value.
        return BindableType.IAP;
    }

    //******************************************************************
    // Parcelable Implementation
    //******************************************************************
    private IAPBindable(@NonNull final Parcel in)
    {
        // Reads the sku and then the bindable. Unlike the stream constructor, it does not check
        // whether the sku is empty.
        sku = in.readString();
        bindable = in.readParcelable(Bindable.class.getClassLoader());
    }

    @Override
    public final int describeContents()
    {
        // Returns the IAP type id rather than content flags. writeToParcel also writes this value
        // as its first int.
        return getType().getId();
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        out.writeInt(describeContents());
        out.writeString(sku);
        // The nested Bindable is written after the sku, and the Parcel constructor reads it back
        // in that position.
        out.writeParcelable(bindable, flags);
    }

    //******************************************************************
    // Public Class Methods
    //******************************************************************
    public static boolean isItemField(@NonNull final String field)
    {
        // Because find() is unanchored, this is true for any string that contains an item property
        // token.
        return ITEM_FIELD_PATTERN.matcher(field).find();
    }

    public static boolean isStateField(@NonNull final String field)
    {
        // Uses the same unanchored match as isItemField, but for the state properties.
        return STATE_FIELD_PATTERN.matcher(field).find();
    }

    /**
     * Splits the IAP token field into the transformed field and a sku
     *
     * @param field the field to parse; should contain leading "app.purchases"
     * @return a pair of strings where the first is the transformed field and
     * the second is a sku; if no sku was found, the second is null; returns
     * null if the field is empty or malformed.
     */
    @Nullable
    public static Pair<String, String> parseToken(@Nullable final String field)
    {
        // A null or empty field yields null, which callers treat the same as a malformed field.
        if (TextUtils.isEmpty(field))
        {
            return null;
        }
        else if (!field.startsWith(BINDING_SOURCE))
        {
            // A field from any other source passes through whole, with no sku.
            return (new Pair<>(field, (String)null));
        }
        else
        {
            // The remainder starts after the dot that follows the prefix, at index 14 for
            // app.purchases. The bare prefix, or the prefix plus one character, has no remainder.
            final String remainingField = field.length() < (BINDING_SOURCE.length() + 1) ? null : field.substring((BINDING_SOURCE.length() + 1));

            // A remainder of 0 or 1 characters, such as the one in app.purchases.x, comes back
            // whole with a null sku. A longer remainder must start with a backtick, otherwise the
            // result is null. That includes plain app.purchases.price.
            if (!TextUtils.isEmpty(remainingField) && remainingField.length() >= 2)
            {
                if (remainingField.charAt(0) == '`')
                {
                    try
                    {
                        // The search starts at 1 to skip the opening backtick. Without a closing
                        // backtick, control falls through to the null return.
                        final int secondGraveIndex = remainingField.indexOf('`', 1);
                        if (secondGraveIndex > 0)
                        {

                            final String sku = remainingField.substring(1, secondGraveIndex);

                            if (!TextUtils.isEmpty(sku))
                            {
                                // Example: app.purchases.`gold`.price. The prefix plus its dot is
                                // 14 characters and the sku is 4, and the +3 skips both backticks
                                // and the following dot, so the cut starts at 21 and the result is
                                // app.purchases.price. For app.purchases.`gold`, which is 20
                                // characters long, substring(21) throws and the exception is
                                // caught below.
                                return new Pair<>(field.substring(0, BINDING_SOURCE.length() + 1) + field.substring(BINDING_SOURCE.length() + 1 + sku.length() + 3), sku);
                            }
                            else
                            {
                                // sku found is empty; return the field itself with a null sku
                                return new Pair<>(field, null);
                            }
                        }
                    }
                    catch (StringIndexOutOfBoundsException e)
                    {
                        // The method logs the exception and falls through to the null return.
                        Logger.error(LOG_TAG, "Failed to separate IAP binding and sku for field: " + field, e);
                    }
                }
                // else field looks malformed

                // return null because the field was malformed in some way
                return null;
            }
            else
            {
                // no additional field data to parse, return the field itself with a null sku
                return new Pair<>(field, null);
            }
        }
    }

    @Nullable
    public static String skuFromAsset(@Nullable final Bindable bindable)
    {
        if (bindable instanceof CMSAsset)
        {
            final CMSAsset asset = (CMSAsset)bindable;

            // The merge field names one of the asset's own fields. Its resolved value becomes the
            // sku when it is non-empty.
            final String sourcePathMergeField = asset.getSource().getMergeField();

            if (!TextUtils.isEmpty(sourcePathMergeField))
            {
                final String sourceValue = asset.resolveField(sourcePathMergeField);

                if (!TextUtils.isEmpty(sourceValue))
                {
                    return sourceValue;
                }
            }

            // otherwise fall back to the asset's title as the SKU
            return asset.getTitle();
        }

        // Anything that is not a CMSAsset, including null, yields no sku. That makes createBinding
        // return the fallback unchanged.
        return null;
    }
}
