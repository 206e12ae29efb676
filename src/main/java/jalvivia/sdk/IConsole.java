/*
 * Defines a one-way cross-process console that receives printer connection events, error and
 * notice messages, and raw byte arrays sent to or received from a device. Stub.asInterface gives
 * the Stub itself to callers in the same process and wraps a remote IBinder in a Proxy otherwise.
 * Each Proxy method writes the interface token and its argument into a pooled Parcel, sends it
 * with a one-way transact, and recycles the Parcel. Stub.onTransact checks the token, reads the
 * argument back, and calls the abstract method that the receiver implements. When transact returns
 * false, the Proxy calls the static sDefaultImpl instead, which is set at most once per process.
 */
package jalvivia.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * All six methods are fire-and-forget notifications with no return value; a Proxy call returns
 * before the receiver runs them.
 */
public interface IConsole extends IInterface {
    void onPrinterConnect() throws RemoteException;
    void onPrinterDisconnect() throws RemoteException;
    void onError(String message) throws RemoteException;
    void onNotify(String message) throws RemoteException;
    /**
     * The byte arrays are sent as whole Parcel byte arrays, so the receiver gets its own array
     * built from the Parcel, not the caller's object.
     */
    void onDeviceReceived(byte[] data) throws RemoteException;
    void onDeviceSent(byte[] data) throws RemoteException;

    /** Default implementation for IConsole. */
    class Default implements IConsole
    {
        @Override
        public void onPrinterConnect() {}

        @Override
        public void onPrinterDisconnect() {}

        @Override
        public void onError(String message) {}

        @Override
        public void onNotify(String message) {}

        @Override
        public void onDeviceReceived(byte[] data) {}

        @Override
        public void onDeviceSent(byte[] data) {}

        @Override
        public IBinder asBinder() {
            // Default has no binder, so it suits local use such as the fallback given to
            // setDefaultImpl.
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IConsole {
        private static final String DESCRIPTOR = "jalvivia.sdk.IConsole";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching under DESCRIPTOR is what makes same-process calls to asInterface return
            // this object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jalvivia.sdk.IConsole interface,
         * generating a proxy if needed.
         */
        public static IConsole asInterface(IBinder obj) {
            // A null binder gives a null console, not a Proxy.
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a binder in this process attached under the same descriptor; a
            // different descriptor falls through to a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IConsole))) {
                return ((IConsole) iin);
            }
            return new IConsole.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        public static IConsole getDefaultImpl() {
            return IConsole.Stub.Proxy.sDefaultImpl;
        }

        /** Sets the default implementation. */
        public static boolean setDefaultImpl(IConsole impl) {
            // A second call throws IllegalStateException whatever its argument; a first call with
            // null returns false and changes nothing.
            if (IConsole.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IConsole.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * The sender and the receiver must use the same codes; the order here fixes which Parcel
         * reaches which method.
         */
        static final int TRANSACTION_onPrinterConnect = (IBinder.FIRST_CALL_TRANSACTION) + 0;
        static final int TRANSACTION_onPrinterDisconnect = (IBinder.FIRST_CALL_TRANSACTION) + 1;
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION) + 2;
        static final int TRANSACTION_onNotify = (IBinder.FIRST_CALL_TRANSACTION) + 3;
        static final int TRANSACTION_onDeviceReceived = (IBinder.FIRST_CALL_TRANSACTION) + 4;
        static final int TRANSACTION_onDeviceSent = (IBinder.FIRST_CALL_TRANSACTION) + 5;

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies with DESCRIPTOR to a descriptor query and calls no method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPrinterConnect: {
                    // Even calls without arguments carry the interface token, and a mismatch
                    // throws SecurityException before onPrinterConnect runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onPrinterConnect();
                    return true;
                }
                case TRANSACTION_onPrinterDisconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPrinterDisconnect();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onError(_arg0);
                    return true;
                }
                case TRANSACTION_onNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onNotify(_arg0);
                    return true;
                }
                case TRANSACTION_onDeviceReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    // A null array written by the Proxy comes back as null, so receivers should be
                    // ready for null data.
                    _arg0 = data.createByteArray();
                    this.onDeviceReceived(_arg0);
                    return true;
                }
                case TRANSACTION_onDeviceSent: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    this.onDeviceSent(_arg0);
                    return true;
                }
                default: {
                    // Codes not listed here are passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IConsole {
            /**
             * Binder of the remote console that all Proxy calls go through.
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

            /** Calls the onPrinterConnect() remote interface */
            @Override
            public void onPrinterConnect() throws RemoteException {
                // Obtained from the Parcel pool; the finally block returns it on every path,
                // including the fallback's early return and a thrown RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply means the call neither waits for the receiver
                    // nor learns whether onPrinterConnect succeeded there.
                    boolean _status = mRemote.transact(IConsole.Stub.TRANSACTION_onPrinterConnect, _data, null, FLAG_ONEWAY);
                    // The local default is used only when transact returns false and
                    // setDefaultImpl has stored one; otherwise a false result is ignored.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrinterConnect();
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Calls the onPrinterDisconnect() remote interface */
            @Override
            public void onPrinterDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(IConsole.Stub.TRANSACTION_onPrinterDisconnect, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrinterDisconnect();
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Calls the onError(String) remote interface */
            @Override
            public void onError(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(IConsole.Stub.TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(message);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Calls the onNotify(String) remote interface */
            @Override
            public void onNotify(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(IConsole.Stub.TRANSACTION_onNotify, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotify(message);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Calls the onDeviceReceived(byte[]) remote interface */
            @Override
            public void onDeviceReceived(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray records the length before the bytes, which lets
                    // createByteArray on the other side rebuild an array of the same size, or
                    // null.
                    _data.writeByteArray(data);
                    boolean _status = mRemote.transact(IConsole.Stub.TRANSACTION_onDeviceReceived, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceReceived(data);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Calls the onDeviceSent(byte[]) remote interface */
            @Override
            public void onDeviceSent(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Same one-way send as onDeviceReceived under a different code, so the
                    // receiver can tell outgoing device data from incoming.
                    boolean _status = mRemote.transact(IConsole.Stub.TRANSACTION_onDeviceSent, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceSent(data);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Fallback implementation used when the remote transaction is not handled. */
            public static IConsole sDefaultImpl;
        }

    }
}
