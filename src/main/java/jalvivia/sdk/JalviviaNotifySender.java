package jalvivia.sdk;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * Tells the registered clients of the print service what happens: job callbacks
 * (ICallback) and printer consoles (IConsole)
 */
public class JalviviaNotifySender {

    final RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<>();
    final RemoteCallbackList<IConsole> mConsoles = new RemoteCallbackList<>();

    private interface CallbackCall {
        void call(ICallback cb) throws RemoteException;
    }

    private interface ConsoleCall {
        void call(IConsole console) throws RemoteException;
    }

    private synchronized void toCallbacks(CallbackCall call) {
        int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                call.call(mCallbacks.getBroadcastItem(i));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();
    }

    private synchronized void toConsoles(ConsoleCall call) {
        int n = mConsoles.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                call.call(mConsoles.getBroadcastItem(i));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mConsoles.finishBroadcast();
    }

    public void sendJobSuccess(String jobId) {
        toCallbacks(cb -> cb.onPrintSuccess(jobId));
    }

    public void sendJobError(String jobId, String error) {
        toCallbacks(cb -> cb.onPrintError(jobId, error));
    }

    public void sendJobCancelled(String jobId) {
        toCallbacks(cb -> cb.onPrintCancel(jobId));
    }

    public void sendSetProgress(String jobId, float progress) {
        toCallbacks(cb -> cb.onProgress(jobId, progress));
    }

    public void sendNotify(String message) {
        toConsoles(c -> c.onNotify(message));
    }

    public void sendError(String message) {
        toConsoles(c -> c.onError(message));
    }

    public void sendOnPrinterConnect() {
        toConsoles(IConsole::onPrinterConnect);
    }

    public void sendOnPrinterDisConnect() {
        toConsoles(IConsole::onPrinterDisconnect);
    }

    public void sendDataSent(byte[] data) {
        toConsoles(c -> c.onDeviceSent(data));
    }

    public void sendReceived(byte[] data) {
        toConsoles(c -> c.onDeviceReceived(data));
    }
}
