package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;

import java.util.LinkedList;

/**
 * Interface definition that declares methods used for filtering a generated list of
 *  {@link Bindable}.
 */
public interface BindableFilter extends Parcelable
{
    /**
     * Applies this filter to the specified list of {@link Bindable}s.
     * @param context {@link ComponentContext} to provide contextual evaluation support if required
     * @param bindable {@link Bindable} to provide contextual evaluation support if required
     * @param bindables list of {@link Bindable}s to filter
     */
    @WorkerThread
    void apply(
            @Nullable final ComponentContext context,
            @Nullable final Bindable bindable,
            @NonNull final LinkedList<Bindable> bindables
    );
}
