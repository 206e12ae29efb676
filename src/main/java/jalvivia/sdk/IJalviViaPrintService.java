/*
 * Defines the print service's binder protocol and both of its ends: Stub receives calls in the
 * service process and dispatches them to the implementation, while Proxy turns a client's calls
 * into binder transactions. Each call is one parcel that starts with the interface token and holds
 * its arguments in a fixed order. The reply carries the exception status, plus a boolean for
 * getPrinters only. asInterface picks the end, so callers use the same interface whether the
 * service runs in their process or another. Proxy and onTransact must agree exactly on codes,
 * argument order and reply layout.
 */
package jalvivia.sdk;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The print service's binder interface (AbstractJalviViaPrintService implements its Stub). */
public interface IJalviViaPrintService extends IInterface {
    void printerConnect() throws RemoteException;
    void printerConnectByName(String name) throws RemoteException;
    void printerSend(byte[] data) throws RemoteException;
    void sendFile(Uri uri, boolean isUtfText, String encodeName) throws RemoteException;
    void printerDisconnect() throws RemoteException;
    void registerCallback(ICallback cb) throws RemoteException;
    void unregisterCallback(ICallback cb) throws RemoteException;
    void registerConsole(IConsole cb) throws RemoteException;
    void unregisterConsole(IConsole cb) throws RemoteException;
    boolean getPrinters(IGetPrintersCallback cb) throws RemoteException;
    void printJalviviaPrintJob(String job) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IJalviViaPrintService {
        /**
         * The token written at the start of every call and checked on arrival; both sides must use
         * the same string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "jalvivia.sdk.IJalviViaPrintService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface in
            // asInterface finds it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jalvivia.sdk.IJalviViaPrintService interface,
         * generating a proxy if needed.
         */
        public static IJalviViaPrintService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, and the object is then
            // used directly without marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IJalviViaPrintService))) {
                return ((IJalviViaPrintService) iin);
            }
            // Otherwise every call goes through a Proxy that marshals it across processes.
            return new IJalviViaPrintService.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, with printerConnect lowest and
         * printJalviviaPrintJob highest. onTransact's range check and its default branch rely on
         * that order, so a new call must take the next number and become the new upper bound.
         */
        static final int TRANSACTION_printerConnect = (IBinder.FIRST_CALL_TRANSACTION) + 0;
        static final int TRANSACTION_printerConnectByName = (IBinder.FIRST_CALL_TRANSACTION) + 1;
        static final int TRANSACTION_printerSend = (IBinder.FIRST_CALL_TRANSACTION) + 2;
        static final int TRANSACTION_sendFile = (IBinder.FIRST_CALL_TRANSACTION) + 3;
        static final int TRANSACTION_printerDisconnect = (IBinder.FIRST_CALL_TRANSACTION) + 4;
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION) + 5;
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION) + 6;
        static final int TRANSACTION_registerConsole = (IBinder.FIRST_CALL_TRANSACTION) + 7;
        static final int TRANSACTION_unregisterConsole = (IBinder.FIRST_CALL_TRANSACTION) + 8;
        static final int TRANSACTION_getPrinters = (IBinder.FIRST_CALL_TRANSACTION) + 9;
        static final int TRANSACTION_printJalviviaPrintJob = (IBinder.FIRST_CALL_TRANSACTION) + 10;

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range go to Binder's own handling, which covers the other
            // system transactions.
            if (code < TRANSACTION_printerConnect || code > TRANSACTION_printJalviviaPrintJob) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the parcel does not begin with this interface's token, so data meant for
            // another interface is never read as arguments.
            data.enforceInterface(DESCRIPTOR);
            boolean result = true;
            switch (code) {
                case TRANSACTION_printerConnect:
                    this.printerConnect();
                    break;
                case TRANSACTION_printerConnectByName:
                    this.printerConnectByName(data.readString());
                    break;
                case TRANSACTION_printerSend:
                    this.printerSend(data.createByteArray());
                    break;
                case TRANSACTION_sendFile: {
                    // Reads the arguments in the order Proxy.sendFile wrote them: a presence flag,
                    // with the Uri following only when the flag is 1, so a null Uri arrives as
                    // null; then the text flag; then the encoding name.
                    Uri _arg0 = (0 != data.readInt()) ? Uri.CREATOR.createFromParcel(data) : null;
                    boolean _arg1 = (0 != data.readInt());
                    this.sendFile(_arg0, _arg1, data.readString());
                    break;
                }
                case TRANSACTION_printerDisconnect:
                    this.printerDisconnect();
                    break;
                case TRANSACTION_registerCallback:
                    // Callback binders are wrapped through their own Stub.asInterface before they
                    // reach the implementation.
                    this.registerCallback(ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    this.unregisterCallback(ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerConsole:
                    this.registerConsole(IConsole.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterConsole:
                    this.unregisterConsole(IConsole.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getPrinters:
                    result = this.getPrinters(IGetPrintersCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    // Only printJalviviaPrintJob can reach this branch, because the range check
                    // above has already excluded every other code.
                    this.printJalviviaPrintJob(data.readString());
            }
            // Every handled call writes the no-exception status that Proxy.transact reads first.
            reply.writeNoException();
            if (code == TRANSACTION_getPrinters) {
                // Only getPrinters adds its result, matching Proxy.transact, which reads an int
                // only when asked.
                reply.writeInt(result ? 1 : 0);
            }
            return true;
        }

        private static class Proxy implements IJalviViaPrintService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every outgoing parcel starts with the token that onTransact's enforceInterface
             * checks.
             */
            private Parcel obtain() {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            /** Sends the call and returns the reply's int when asked (getPrinters) */
            private int transact(int code, Parcel _data, boolean readInt) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    // Flags 0 make the call synchronous: the caller waits until the service has
                    // handled it and replied.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows any exception that the service side wrote into the reply, before a
                    // result is read.
                    _reply.readException();
                    return readInt ? _reply.readInt() : 0;
                } finally {
                    // Both parcels are recycled here even on failure, so callers hand _data over
                    // and must not touch it after transact.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void printerConnect() throws RemoteException {
                transact(Stub.TRANSACTION_printerConnect, obtain(), false);
            }

            @Override public void printerConnectByName(String name) throws RemoteException {
                Parcel _data = obtain();
                _data.writeString(name);
                transact(Stub.TRANSACTION_printerConnectByName, _data, false);
            }

            @Override public void printerSend(byte[] data) throws RemoteException {
                Parcel _data = obtain();
                _data.writeByteArray(data);
                transact(Stub.TRANSACTION_printerSend, _data, false);
            }

            @Override public void sendFile(Uri uri, boolean isUtfText, String encodeName) throws RemoteException {
                Parcel _data = obtain();
                // A leading 1 or 0 marks whether a Uri follows, which lets a null Uri cross the
                // binder; onTransact reads the same flag.
                if (uri != null) {
                    _data.writeInt(1);
                    uri.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(isUtfText ? 1 : 0);
                _data.writeString(encodeName);
                transact(Stub.TRANSACTION_sendFile, _data, false);
            }

            @Override public void printerDisconnect() throws RemoteException {
                transact(Stub.TRANSACTION_printerDisconnect, obtain(), false);
            }

            @Override public void registerCallback(ICallback cb) throws RemoteException {
                Parcel _data = obtain();
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                transact(Stub.TRANSACTION_registerCallback, _data, false);
            }

            @Override public void unregisterCallback(ICallback cb) throws RemoteException {
                Parcel _data = obtain();
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                transact(Stub.TRANSACTION_unregisterCallback, _data, false);
            }

            @Override public void registerConsole(IConsole cb) throws RemoteException {
                Parcel _data = obtain();
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                transact(Stub.TRANSACTION_registerConsole, _data, false);
            }

            @Override public void unregisterConsole(IConsole cb) throws RemoteException {
                Parcel _data = obtain();
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                transact(Stub.TRANSACTION_unregisterConsole, _data, false);
            }

            @Override public boolean getPrinters(IGetPrintersCallback cb) throws RemoteException {
                Parcel _data = obtain();
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                // The reply int is 1 for true and 0 for false, as onTransact writes it.
                return transact(Stub.TRANSACTION_getPrinters, _data, true) != 0;
            }

            @Override public void printJalviviaPrintJob(String job) throws RemoteException {
                Parcel _data = obtain();
                _data.writeString(job);
                transact(Stub.TRANSACTION_printJalviviaPrintJob, _data, false);
            }
        }
    }
}
