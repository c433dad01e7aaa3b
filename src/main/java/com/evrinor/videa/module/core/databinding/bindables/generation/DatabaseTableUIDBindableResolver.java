/*
 * Supplies the UID list for a UIDBindableResolver from the local user database, keyed by a table
 * and an optional group. Both come from the path field split at dots, and a group field overrides
 * the group part. They are stored unbound and passed through a DataBinder each time loadUids runs.
 * The resolver adds app.local.uid to its dependencies and parcels the table and group after the
 * base data, in the order the Parcel constructor reads them.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcel;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.storage.local.database.UserDatabaseManager;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A {@link UIDBindableResolver} subclass that retrieves a list of {@code UID}s from
 * a local database table.
 *
 * Expected configuration:
 * <pre>
 *      {
 *          ...
 *          "path":"pathToTableNameOrTableNameAndGroup" [REQUIRED]
 *          "group":"group" [OPTIONAL]
 *          ...
 *      }
 * </pre>
 */
public final class DatabaseTableUIDBindableResolver extends UIDBindableResolver
{
    @NonNull
    public static final Creator<DatabaseTableUIDBindableResolver> CREATOR = new Creator<DatabaseTableUIDBindableResolver>()
    {
        @Override
        @NonNull
        public DatabaseTableUIDBindableResolver createFromParcel(@NonNull final Parcel source) { return fromParcel(source); }

        @Override
        @NonNull
        public DatabaseTableUIDBindableResolver[] newArray(@IntRange(from = 0) final int size) { return arrayOf(size); }
    };

    /**
     * First dot-separated part of path; it may contain binding expressions, which are resolved in
     * loadUids.
     */
    @NonNull private final String table;
    /**
     * The group field if present, else the second part of path, else null.
     */
    @Nullable private final String group;

    /**
     * Creates a new {@link DatabaseTableUIDBindableResolver}. The {@code path} field holds the table
     * name, optionally followed by a dot and a group; the {@code group} field, if present, takes
     * precedence over the group given in the path.
     *
     * @param jsonObject
     *      The {@link JsonObject} that encapsulates this data object configuration.
     * @param tag
     *      An optional {@link BindableFilter} passed on to the base resolver.
     * @param filter
     *      An optional {@link BindableFilter} passed on to the base resolver.
     *
     * @throws InvalidConfigurationException
     *      if the provided arguments are invalid.
     */
    public DatabaseTableUIDBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter tag, @Nullable final BindableFilter filter) throws InvalidConfigurationException
    {
        super(jsonObject, tag, filter);

        // A missing path makes get return null and getAsString throw; that and other runtime
        // failures become InvalidConfigurationException.
        try
        {
            final String path = jsonObject.get("path").getAsString();
            // Splits on literal dots: for "favorites.movies" the table is "favorites" and the
            // group "movies", while in "a.b.c" the part "c" is ignored.
            final String[] pathTokens = path.split("\\."); //splitting at each dot. The dots need to be escaped because they're regex characters.

            this.table = pathTokens[0];
            // The group from the path is only the default: {"path":"t.x","group":"y"} gives group
            // "y".
            this.group = JsonUtils.getString(jsonObject, "group", pathTokens.length > 1 ? pathTokens[1] : null);
        }
        catch(RuntimeException e)
        {
            //nesting exceptions.
            throw new InvalidConfigurationException(e);
        }
    }

    /** {@inheritDoc} **/
    @CallSuper
    @CheckResult
    @Override
    @NonNull
    public String[] getDependencies()
    {
        // Adds the fixed path app.local.uid to whatever the base resolver reports.
        return ArrayUtils.concat(super.getDependencies(), new String[]
                {
                        "app.local.uid"
                });
    }

    /** {@inheritDoc} **/
    @WorkerThread
    @NonNull
    @Override
    protected List<String> loadUids(@NonNull final DataBinder dataBinder)
    {
        // Table and group are bound against the given DataBinder on every call, so their values
        // can follow the data; a null group is passed to the database manager as null without
        // binding.
        return UserDatabaseManager.getInstance().getUids(dataBinder.bind(this.table), (this.group != null ? dataBinder.bind(this.group) : null));
    }

    /** {@inheritDoc} **/
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        // Order must match the reads at the end of the Parcel constructor.
        dest.writeString(this.table);
        dest.writeString(this.group);
    }

    /** {@inheritDoc} **/
    @Override
    public int describeContents()
    {
        return 0;
    }

    /** {@inheritDoc} **/
    @Override
    protected boolean isOrderedByUid()
    {
        // Fixed for this resolver, whatever the configuration.
        return false;
    }

    /**
     * Constructor method for {@link Creator}.
     *
     * @param parcel {@link Parcel}.
     */
    private DatabaseTableUIDBindableResolver(@NonNull final Parcel parcel)
    {
        // Base data comes first, as in writeToParcel.
        super(parcel);

        this.table = parcel.readString();
        this.group = parcel.readString();
    }

    /**
     * From parcel.
     *
     * @param parcel {@link Parcel}.
     *
     * @return {@link DatabaseTableUIDBindableResolver}.
     */
    @NonNull
    private static DatabaseTableUIDBindableResolver fromParcel(@NonNull final Parcel parcel) { return new DatabaseTableUIDBindableResolver(parcel); }

    /**
     * Array of.
     *
     * @param size Size of array.
     *
     * @return Array.
     */
    @NonNull
    private static DatabaseTableUIDBindableResolver[] arrayOf(@IntRange(from = 0) final int size) { return new DatabaseTableUIDBindableResolver[size]; }
}
