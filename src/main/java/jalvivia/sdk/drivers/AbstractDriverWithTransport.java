package jalvivia.sdk.drivers;

import android.os.Looper;
import android.util.Log;

import jalvivia.sdk.R;
import jalvivia.sdk.transport.ConnectParameters;
import jalvivia.sdk.transport.Transport;
import jalvivia.sdk.transport.TransportFactory;

/**
 * Base class for drivers that send their data through a transport
 */
public abstract class AbstractDriverWithTransport extends AbstractDriver {

    protected Transport transport = null;

    /**
     * @return true if called on the UI thread
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void bytes(byte[] commands) {
        transport_write(commands);
    }


    /**
     * @param params parameters of the connection
     */
    @Override
    public final String connectPrinter(ConnectParameters params) {

        try {
            transport = TransportFactory.get(params);
            transport.injectDriver(this);
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }

        return (transport != null) ?
                transport.connect() :
                getContext().getString(R.string.transport_is_null);

    }

    @Override
    public final void disconnectPrinter() {

        if (transport == null) return;
        transport.disconnect();


    }

    /**
     * If a printer is connected to the transport layer
     */
    @Override
    public boolean isConnected() {
        return transport != null && transport.isConnected();
    }


    public void setTransport(Transport transport) {
        this.transport = transport;
    }


    /**
     * Send data to the transport layer (writing to the printer socket)
     *
     * @param data bytes to send
     */
    public final void transport_write(byte[] data) {

        if (isMainThread()) {
            throw new IllegalStateException("Cannot access printer driver on the main thread since it may potentially lock the UI for a long period of time.");
        }

        if (transport != null) {
            if (!isCancelled()) {
                String answer = transport.write(data);
                if (!"ok".equals(answer)) {
                    setErrorMessage(answer);
                    Log.d("AbstractDriver Write", answer);
                }
            }
        } else {
            setErrorMessage(getContext().getString(R.string.transport_is_null));
        }

    }


}
