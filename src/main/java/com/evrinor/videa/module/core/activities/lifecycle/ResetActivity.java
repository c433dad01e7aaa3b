/*
 * Resets the app's state and restarts it, all within onCreate. The configuration is reset first,
 * then every activity in this task's affinity is finished, and finally StartActivity is launched
 * as the root of a new task. The order matters: the configuration is already cleared by the time
 * the restarted StartActivity reads it.
 */
package com.evrinor.videa.module.core.activities.lifecycle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;

import com.evrinor.videa.module.core.activities.BaseActivity;
import com.evrinor.videa.module.core.activities.StartActivity;
import com.evrinor.videa.module.core.config.ConfigManager;

/**
 * Activity used solely to reset the application: it resets the configuration, finishes every
 * activity of the task and restarts the application from {@link StartActivity}.
 *
 */
public final class ResetActivity extends BaseActivity
{
    @NonNull
    public static Intent newIntent(@NonNull final Context context)
    {
        // Built from the application context, so any caller's Context, including a short-lived
        // one, yields the same intent.
        return new Intent(context.getApplicationContext(), ResetActivity.class);
    }

    @Override
    @UiThread
    protected final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before anything is finished or restarted, so the new StartActivity never sees the
        // old configuration.
        ConfigManager.getInstance().reset(getApplication());

        // Finishes this activity and every activity below it in the task that shares its affinity.
        ActivityCompat.finishAffinity(this);

        // makeRestartActivityTask carries FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, and
        // NEW_TASK is what lets the application context start an activity.
        getApplication().startActivity(prepareIntent(Intent.makeRestartActivityTask(new ComponentName(getApplication(), StartActivity.class))));
    }

    @Override
    protected final boolean shouldClearTask()
    {
        return true;
    }
}
