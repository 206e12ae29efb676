/*
 * Sends events to the print service's registered clients: job results and progress go to every
 * ICallback, and printer and data events go to every IConsole. Each public method wraps one client
 * call in a lambda and hands it to broadcast, which walks a snapshot of one RemoteCallbackList.
 */
package jalvivia.sdk;

import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * Tells the registered clients of the print service what happens: job callbacks
 * (ICallback) and printer consoles (IConsole)
 */
public class JalviviaNotifySender {

    /**
     * RemoteCallbackList drops clients whose process has died, so a client that is gone is not
     * called again.
     */
    final RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<>();
    final RemoteCallbackList<IConsole> mConsoles = new RemoteCallbackList<>();

    /**
     * Unlike the java.util.function types, this interface lets the lambda throw RemoteException.
     */
    private interface Call<T> {
        void call(T client) throws RemoteException;
    }

    /**
     * Synchronized because a RemoteCallbackList allows only one broadcast at a time; a single lock
     * on this object serves both lists. A RemoteException from one client is logged, and the
     * remaining clients are still called.
     */
    private synchronized <T extends IInterface> void broadcast(RemoteCallbackList<T> clients, Call<T> call) {
        int n = clients.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                call.call(clients.getBroadcastItem(i));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        clients.finishBroadcast();
    }

    public void sendJobSuccess(String jobId) {
        broadcast(mCallbacks, cb -> cb.onPrintSuccess(jobId));
    }

    public void sendJobError(String jobId, String error) {
        broadcast(mCallbacks, cb -> cb.onPrintError(jobId, error));
    }

    public void sendJobCancelled(String jobId) {
        broadcast(mCallbacks, cb -> cb.onPrintCancel(jobId));
    }

    public void sendSetProgress(String jobId, float progress) {
        broadcast(mCallbacks, cb -> cb.onProgress(jobId, progress));
    }

    public void sendNotify(String message) {
        broadcast(mConsoles, c -> c.onNotify(message));
    }

    public void sendError(String message) {
        broadcast(mConsoles, c -> c.onError(message));
    }

    public void sendOnPrinterConnect() {
        broadcast(mConsoles, IConsole::onPrinterConnect);
    }

    public void sendOnPrinterDisConnect() {
        broadcast(mConsoles, IConsole::onPrinterDisconnect);
    }

    public void sendDataSent(byte[] data) {
        broadcast(mConsoles, c -> c.onDeviceSent(data));
    }

    public void sendReceived(byte[] data) {
        broadcast(mConsoles, c -> c.onDeviceReceived(data));
    }
}
