/*
 * Base class for providers that create sessions for one application id. A subclass supplies
 * createSession and canCreateSession, and getBinder exposes an adapter through which remote code
 * reaches them.
 */
package cast.framework;

import android.content.Context;
import android.os.IBinder;

import app.annotations.NonNull;
import app.annotations.Nullable;
import com.google.android.gms.common.internal.Preconditions;

public abstract class SessionProvider2 {
    public final String applicationId;
    /**
     * The adapter is built during field initialisation, before context and applicationId are set,
     * but it only stores the reference.
     */
    public final SessionProviderAdapter binder = new SessionProviderAdapter(this, null);
    public final Context context;

    @Nullable
    public abstract Session2 createSession(@Nullable String str);

    public SessionProvider2(@NonNull Context context, @NonNull String str) {
        // Keeping the application context avoids holding on to a shorter-lived one, and a null
        // context throws here.
        this.context = Preconditions.checkNotNull(context).getApplicationContext();
        // A null or empty id throws, so the stored id is never empty.
        this.applicationId = Preconditions.checkNotEmpty(str);
    }

    @NonNull
    public final String getApplicationId() {
        return this.applicationId;
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    @NonNull
    public final IBinder getBinder() {
        return this.binder;
    }

    public abstract boolean canCreateSession();
}
