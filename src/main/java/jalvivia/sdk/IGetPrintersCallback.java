/*
 * Defines a one-way cross-process callback that delivers a list of printers as a PrinterInfo
 * array. Stub.asInterface returns the Stub itself in the same process and otherwise a Proxy around
 * the remote IBinder. The Proxy writes the array as a typed Parcelable array and sends it with a
 * one-way transact, and Stub.onTransact rebuilds the array with PrinterInfo.CREATOR and passes it
 * to onResult. The static sDefaultImpl is called only when transact returns false.
 */
package jalvivia.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetPrintersCallback extends IInterface {
    /**
     * The single result arrives asynchronously; the sender does not wait for onResult to finish.
     */
    void onResult(PrinterInfo[] printers) throws RemoteException;

    /** Default implementation for IGetPrintersCallback. */
    class Default implements IGetPrintersCallback
    {
        @Override
        public void onResult(PrinterInfo[] printers) {

        }

        @Override
        public IBinder asBinder() {
            // Default has no binder, so it serves only as a local fallback or a no-op base.
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IGetPrintersCallback {
        private static final String DESCRIPTOR = "jalvivia.sdk.IGetPrintersCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jalvivia.sdk.IGetPrintersCallback interface,
         * generating a proxy if needed.
         */
        public static IGetPrintersCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps an object attached under this descriptor but of another
            // type from being cast.
            if (((iin != null) && (iin instanceof IGetPrintersCallback))) {
                return ((IGetPrintersCallback) iin);
            }
            return new IGetPrintersCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        public static IGetPrintersCallback getDefaultImpl() {
            return IGetPrintersCallback.Stub.Proxy.sDefaultImpl;
        }

        /** Sets the default implementation. */
        public static boolean setDefaultImpl(IGetPrintersCallback impl) {
            // Settable once per process: a repeat call throws, and a first call with null returns
            // false.
            if (IGetPrintersCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IGetPrintersCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION) + 0;

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    PrinterInfo[] _arg0;
                    // Each element is built through PrinterInfo.CREATOR; a null array written by
                    // the Proxy arrives as null.
                    _arg0 = data.createTypedArray(PrinterInfo.CREATOR);
                    this.onResult(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IGetPrintersCallback {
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

            /** Calls the onResult(PrinterInfo[]) remote interface */
            @Override
            public void onResult(PrinterInfo[] printers) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 write each element plainly; the array length comes first so
                    // createTypedArray can size the result.
                    _data.writeTypedArray(printers, 0);
                    // One-way, with no reply Parcel, so errors inside the receiver's onResult are
                    // not reported back to the sender.
                    boolean _status = mRemote.transact(IGetPrintersCallback.Stub.TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                    // The local default gets the same array only when transact returns false and a
                    // default is set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(printers);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /** Fallback implementation used when the remote transaction is not handled. */
            public static IGetPrintersCallback sDefaultImpl;
        }

    }
}
