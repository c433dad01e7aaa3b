package result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import android.support.v4.os.IResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * A generic class that provides a means to asynchronously receive data
 * from another.
 */
@SuppressLint("BanParcelableUsage")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ResultReceiver implements Parcelable {
    /**
     * True when built with a handler; false when rebuilt from a parcel, where results travel over
     * the binder instead.
     */
    public final boolean local;
    public final Handler handler;

    public IResultReceiver remote;

    /**
     * Create a new ResultReceiver to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or directly otherwise.
     */
    public ResultReceiver(Handler handler) {
        local = true;
        this.handler = handler;
    }

    /**
     * Deliver a result to this receiver.
     *
     * @param resultCode Arbitrary result code to deliver, as defined by you.
     * @param resultData Any additional data provided by you.
     */
    public void send(int resultCode, Bundle resultData) {
        if (local) {
            if (handler != null) {
                // Local results are posted to the handler's thread; with no handler they run
                // synchronously on the caller's thread.
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        } else {
            // A parcel-built receiver whose binder was null drops every result.
            if (remote != null) {
                try {
                    // A failed remote call is dropped silently, so send never throws
                    // RemoteException.
                    remote.send(resultCode, resultData);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Override to receive results delivered to this object.
     *
     * @param resultCode Arbitrary result code delivered by the sender, as
     *                   defined by the sender.
     * @param resultData Any additional data provided by the sender.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the result receiver's binder interface so it can be sent to another process.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Locked so concurrent writes create only one RemoteResultReceiver, and every parcel
        // carries the same binder.
        synchronized (this) {
            if (remote == null) {
                remote = new RemoteResultReceiver();
            }
            dest.writeStrongBinder(remote.asBinder());
        }
    }

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    public ResultReceiver(Parcel in) {
        this.local = false;
        this.handler = null;
        // asInterface of a null binder yields null, which send treats as having nowhere to
        // deliver.
        this.remote = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public class RemoteResultReceiver extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // Remote results arrive on a binder thread; a handler, when present, moves the
            // callback onto its own thread.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    public class ResultRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }
}
