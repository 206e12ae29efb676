/*
 * Defines a one-way cross-process callback that reports the outcome of print jobs, each identified
 * by a string id, as success, error, cancel or progress. A caller holding an IBinder turns it into
 * an ICallback with Stub.asInterface. In the same process that returns the Stub object itself;
 * otherwise it returns a Proxy that writes the arguments into a Parcel and sends them with a
 * one-way transact. On the receiving side, Stub.onTransact reads the arguments back in the same
 * order and calls the matching abstract method. The static sDefaultImpl is shared by every Proxy
 * and is called only when transact returns false.
 */
package jalvivia.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException because a Proxy call crosses a process boundary;
 * receivers implement these by extending Stub.
 */
public interface ICallback extends IInterface {

    void onPrintSuccess(String id) throws RemoteException;
    void onPrintError(String id, String error) throws RemoteException;
    void onPrintCancel(String id) throws RemoteException;

    /**
     * The float is passed through unchanged in both directions; no range is checked anywhere in
     * this interface.
     */
    void onProgress(String id, float progress) throws RemoteException;

    /** Default implementation for ICallback. */
    class Default implements ICallback
    {
        /** Default implementation for onPrintSuccess */
        @Override public void onPrintSuccess(String id){}
        /** Default implementation for onPrintError */
        @Override public void onPrintError(String id, String error){}
        /** Default implementation for onPrintCancel */
        @Override public void onPrintCancel(String id){}

        /** Default implementation for onProgress */
        @Override public void onProgress(String id, float progres){}

        @Override
        public IBinder asBinder() {
            // Default has no binder of its own, so it suits in-process use, such as the fallback
            // given to setDefaultImpl, rather than being sent to another process.
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "jalvivia.sdk.ICallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // same-process callers get direct calls and no Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jalvivia.sdk.ICallback interface,
         * generating a proxy if needed.
         */
        public static ICallback asInterface(IBinder obj) {
            // A null binder yields a null interface, not a Proxy, so callers must check for null.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached under the same
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallback))) {
                return ((ICallback) iin);
            }
            // A new Proxy is made on every call for a remote binder; proxies are not cached.
            return new ICallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        public static ICallback getDefaultImpl() {
            return ICallback.Stub.Proxy.sDefaultImpl;
        }

        /** Sets the default implementation. */
        public static boolean setDefaultImpl(ICallback impl) {
            // The default can be set once per process: any later call throws, even one passing
            // null, while a first call with null returns false and leaves it unset.
            if (ICallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ICallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Both processes must agree on these codes, which are assigned by method order starting at
         * FIRST_CALL_TRANSACTION; renumbering them makes calls from a peer using other numbers
         * reach the wrong method.
         */
        static final int TRANSACTION_onPrintSuccess = (IBinder.FIRST_CALL_TRANSACTION) + 0;
        static final int TRANSACTION_onPrintError = (IBinder.FIRST_CALL_TRANSACTION) + 1;
        static final int TRANSACTION_onPrintCancel = (IBinder.FIRST_CALL_TRANSACTION) + 2;

        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION) + 3;

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query from the other side with DESCRIPTOR, and never calls
                // any method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPrintSuccess: {
                    // Throws SecurityException unless the Parcel begins with the token the Proxy
                    // wrote, which guards against a Parcel meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onPrintSuccess(_arg0);
                    return true;
                }
                case TRANSACTION_onPrintError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onPrintError(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onPrintCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onPrintCancel(_arg0);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);

                    // The reads must follow the Proxy's write order: the id string first, then the
                    // float.
                    String _arg0 = data.readString();
                    float _arg1 = data.readFloat();
                    this.onProgress(_arg0, _arg1);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling instead of being treated as a
                    // call.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICallback {
            /**
             * The remote binder; every Proxy method sends its Parcel through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** Calls the onPrintSuccess(String) remote interface */
            @Override
            public void onPrintSuccess(String id) throws RemoteException {
                // The Parcel comes from a shared pool and must be returned with recycle, which the
                // finally block does on every path.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);

                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply Parcel is passed and nothing comes back from the remote method.
                    boolean _status = mRemote.transact(ICallback.Stub.TRANSACTION_onPrintSuccess, _data, null, FLAG_ONEWAY);
                    // The local default receives the same arguments only when transact returns
                    // false and a default has been set; otherwise the call simply ends.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrintSuccess(id);
                        return;
                    }
                }
                finally {
                    // Runs after the fallback's early return and after a thrown RemoteException
                    // too, so the Parcel always goes back to the pool.
                    _data.recycle();
                }
            }

            /** Calls the onPrintError(String, String) remote interface */
            @Override
            public void onPrintError(String id, String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(error);

                    boolean _status = mRemote.transact(ICallback.Stub.TRANSACTION_onPrintError, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrintError(id, error);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Calls the onPrintCancel(String) remote interface */
            @Override
            public void onPrintCancel(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);

                    boolean _status = mRemote.transact(ICallback.Stub.TRANSACTION_onPrintCancel, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrintCancel(id);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }


            /** Calls the onProgress(String, float) remote interface */
            @Override
            public void onProgress(String id, float progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // Written after the id to match the read order in onTransact.
                    _data.writeFloat(progress);

                    boolean _status = mRemote.transact(ICallback.Stub.TRANSACTION_onProgress, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProgress(id, progress);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Fallback implementation used when the remote transaction is not handled. */
            public static ICallback sDefaultImpl;
        }
    }
}
