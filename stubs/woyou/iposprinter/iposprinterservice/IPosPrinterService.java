// Stand-in for the AIDL interface of the woyou iPOS printer service
// (woyou.iposprinter.iposprinterservice), a vendor print service of the device that no registry
// serves: the methods RawBT calls. No such service runs here, so nothing binds to it.
package woyou.iposprinter.iposprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterService extends IInterface {
    void printerInit(IPosPrinterCallback callback) throws RemoteException;

    void printText(String text, IPosPrinterCallback callback) throws RemoteException;

    void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException;

    void printerFeedLines(int lines, IPosPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPosPrinterService {
        private static final String DESCRIPTOR = "woyou.iposprinter.iposprinterservice.IPosPrinterService";

        /** The service when it runs in this process; null for any other binder */
        public static IPosPrinterService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPosPrinterService ? (IPosPrinterService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
