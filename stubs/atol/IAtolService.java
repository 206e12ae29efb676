// Stand-in for the AIDL interface of ATOL's driver 10 service (package ru.atol.drivers10.service), a
// vendor print service of the device that no registry serves: the methods RawBT calls. No such service
// runs here, so nothing binds to it.
package atol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAtolService extends IInterface {
    String processJson(String json) throws RemoteException;

    abstract class Stub extends Binder implements IAtolService {
        private static final String DESCRIPTOR = "atol.IAtolService";

        /** The service when it runs in this process; null for any other binder */
        public static IAtolService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAtolService ? (IAtolService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
