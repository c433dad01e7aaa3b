/*
 * Defines the Binder callback contract for Custom Tabs and both ends of its IPC: Stub receives
 * transactions and dispatches them to the callback methods, Proxy2 packs calls into parcels for a
 * remote binder, and DefaultCallback does nothing. Each method has a fixed transaction code and
 * parcel layout: the interface token, then the arguments in declaration order, with nullable
 * parcelables preceded by a 0/1 marker from CustomTabsParcels. notifyChannelReady, postMessage and
 * requestWithResult are synchronous and read a reply that may carry an exception; the other four
 * are one-way. Proxy and stub must agree on codes, argument order and reply layout, so a change
 * has to be made on both sides.
 */
package customtabs;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface for Custom Tabs callbacks.
 */
abstract public interface CustomTabsCallback extends android.os.IInterface {
    /**
     * Every proxy call writes this string as the interface token and the stub checks it;
     * asInterface also uses it to find a local object, so both processes must use the same string.
     */
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

    void notifyNavigation(int navigationEvent, Bundle extras) throws RemoteException;

    void sendExtraCallback(String extraCallbackName, Bundle args)
            throws RemoteException;

    void notifyChannelReady(Bundle args) throws RemoteException;

    void notifyRelationship(int relationship, android.net.Uri originAndScope, boolean success, Bundle extras)
            throws RemoteException;

    void postMessage(String message, Bundle extras) throws RemoteException;

    Bundle requestWithResult(String actionName, Bundle args) throws RemoteException;

    void notifyResized(int height, int width, Bundle extras) throws RemoteException;

    /**
     * Default Implementation for CustomTabsCallback.
     */
    class DefaultCallback implements CustomTabsCallback {

        @Override
        public void notifyNavigation(int navigationEvent,
                Bundle extras) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void sendExtraCallback(String extraCallbackName, Bundle args)
                throws RemoteException {
        }

        @Override
        public void notifyChannelReady(Bundle args) throws RemoteException {
        }

        @Override
        public void notifyRelationship(int relationship,
                android.net.Uri originAndScope, boolean success, Bundle extras) throws RemoteException {
        }

        @Override
        public void postMessage(String message, Bundle extras) throws RemoteException {
        }

        @Override
        public void notifyResized(int height, int width, Bundle extras) throws RemoteException {

        }

        @Override
        public Bundle requestWithResult(String actionName, Bundle extras) throws RemoteException {
            return null;
        }

    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements CustomTabsCallback {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a CustomTabsCallback interface,
         * generating a proxy if needed.
         */
        public static CustomTabsCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder yields the local object and its calls run directly; otherwise
            // a Proxy2 wraps the binder and each call becomes a transaction.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CustomTabsCallback))) {
                return ((CustomTabsCallback) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION carries no token, so it is answered before the token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Call codes must start with the token the proxy wrote; enforceInterface throws if the
            // token differs.
            if ((code >= FIRST_CALL_TRANSACTION) && (code <= LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_navigation: {
                    int _arg0;
                    _arg0 = data.readInt();
                    android.os.Bundle _arg1;
                    // readNullable consumes the 0/1 marker first; a 0 gives a null extras Bundle.
                    _arg1 = CustomTabsParcels.readNullable(data, android.os.Bundle.CREATOR);
                    this.notifyNavigation(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_sendExtraCallback: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    _arg1 = CustomTabsParcels.readNullable(data, android.os.Bundle.CREATOR);
                    this.sendExtraCallback(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_notifyChannelReady: {
                    android.os.Bundle _arg0;
                    _arg0 = CustomTabsParcels.readNullable(data, android.os.Bundle.CREATOR);
                    this.notifyChannelReady(_arg0);
                    // Only the synchronous calls write a reply, and the proxy reads it with
                    // readException before anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_postMessage: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    _arg1 = CustomTabsParcels.readNullable(data, android.os.Bundle.CREATOR);
                    this.postMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyRelationship: {
                    int _arg0;
                    _arg0 = data.readInt();
                    android.net.Uri _arg1;
                    _arg1 =CustomTabsParcels.readNullable(data, android.net.Uri.CREATOR);
                    boolean _arg2;
                    // The proxy encodes the boolean as 1 or 0; any nonzero int reads as true.
                    _arg2 = (0 != data.readInt());
                    android.os.Bundle _arg3;
                    _arg3 = CustomTabsParcels.readNullable(data, android.os.Bundle.CREATOR);
                    this.notifyRelationship(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_requestWithResult: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1 =
                            CustomTabsParcels.<Bundle>readNullable(
                                    data, Bundle.CREATOR);
                    Bundle _result = this.requestWithResult(_arg0, _arg1);
                    reply.writeNoException();
                    // Written after writeNoException so the proxy reads the exception header
                    // first, then the marker and the Bundle; a null result writes only the 0
                    // marker.
                    CustomTabsParcels.writeNullable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_notifyResized: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    android.os.Bundle _arg2;
                    _arg2 = CustomTabsParcels.readNullable(data, android.os.Bundle.CREATOR);
                    this.notifyResized(_arg0, _arg1, _arg2);
                    return true;
                }
                default: {
                    // Codes not listed above, including codes from outside this interface, go to
                    // Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy2 implements CustomTabsCallback {
            /**
             * The binder that every call is sent to; asBinder also returns it, so passing the
             * proxy on passes the same binder.
             */
            public android.os.IBinder mRemote;

            public Proxy2(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyNavigation(int navigationEvent, android.os.Bundle extras) throws android.os.RemoteException {
                // Parcels come from Parcel.obtain's pool and are recycled in finally, so they are
                // returned even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(navigationEvent);
                    CustomTabsParcels.writeNullable(_data, extras, 0);
                    // With FLAG_ONEWAY and a null reply the call returns without waiting, and
                    // remote exceptions are not seen here.
                    mRemote.transact(Stub.TRANSACTION_navigation, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendExtraCallback(java.lang.String callbackName, android.os.Bundle args) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callbackName);
                    CustomTabsParcels.writeNullable(_data, args, 0);
                    mRemote.transact(Stub.TRANSACTION_sendExtraCallback, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyChannelReady(android.os.Bundle extras) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply parcel is needed because this call is synchronous (flags 0).
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    CustomTabsParcels.writeNullable(_data, extras, 0);
                    mRemote.transact(Stub.TRANSACTION_notifyChannelReady, _data, _reply, 0);
                    // Rethrows an exception that the stub side reported through the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyRelationship(int relationship, android.net.Uri originAndScope, boolean success, android.os.Bundle extras) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(relationship);
                    CustomTabsParcels.writeNullable(_data, originAndScope, 0);
                    _data.writeInt(((success) ? (1) : (0)));
                    CustomTabsParcels.writeNullable(_data, extras, 0);
                    mRemote.transact(Stub.TRANSACTION_notifyRelationship, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void postMessage(java.lang.String message, android.os.Bundle extras) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    CustomTabsParcels.writeNullable(_data, extras, 0);
                    mRemote.transact(TRANSACTION_postMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle requestWithResult(
                    java.lang.String name, android.os.Bundle args) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    CustomTabsParcels.writeNullable(
                            _data, args, 0);
                    mRemote.transact(TRANSACTION_requestWithResult, _data, _reply, 0);
                    _reply.readException();
                    // Read after the exception header. For example, a reply holding marker 0 gives
                    // a null Bundle, and a marker 1 is followed by the Bundle itself.
                    _result = CustomTabsParcels.readNullable(
                            _reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void notifyResized(int height, int width, android.os.Bundle extras) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(height);
                    // Height is written before width and the stub reads them in the same order;
                    // swapping either side would exchange the two values.
                    _data.writeInt(width);
                    CustomTabsParcels.writeNullable(_data, extras, 0);
                    mRemote.transact(Stub.TRANSACTION_notifyResized, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The codes start at FIRST_CALL_TRANSACTION + 1, so FIRST_CALL_TRANSACTION itself has no
         * case and falls to the default branch. Both ends must use these same numbers.
         */
        public static final int TRANSACTION_navigation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_sendExtraCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_notifyChannelReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_postMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_notifyRelationship = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_requestWithResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_notifyResized = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    class CustomTabsParcels {
        /**
         * Writes a 0/1 int marker before the value; a null value writes only the 0, so
         * readNullable must be used to read it back.
         */
        public static <T extends Parcelable> void writeNullable(Parcel dest, T value, int parcelableFlags) {
            dest.writeInt(value == null ? 0 : 1);
            if (value == null) {
                return;
            }
            value.writeToParcel(dest, parcelableFlags);
        }

        public static <T> T readNullable(Parcel in, Parcelable.Creator<T> creator) {
            // The marker is read first and a 0 returns null without calling the creator; a reader
            // that skipped this step would misread every later field.
            boolean isNotNull = in.readInt() != 0;
            return isNotNull ? creator.createFromParcel(in) : null;
        }
    }
}
