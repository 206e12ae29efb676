package jalvivia.sdk.drivers;

import android.os.Looper;
import android.util.Log;

import jalvivia.sdk.R;
import jalvivia.sdk.transport.ConnectParameters;
import jalvivia.sdk.transport.Transport;
import jalvivia.sdk.transport.TransportFactory;

public abstract class AbstractDriverWithTransport extends AbstractDriver {

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void bytes(byte[] b) {
        transport_write(b);
    }

    final public String connectPrinter(ConnectParameters connectParameters) {
        try {
            transport = TransportFactory.get(connectParameters);
            transport.injectDriver(this);
        }catch (Exception e){
            return e.getLocalizedMessage();
        }

        if(transport==null)
            return getContext().getString(R.string.transport_is_null);
        return transport.connect();
    }

    final public void disconnectPrinter() {
        if (transport==null)
            return;

        transport.disconnect();
    }

    public boolean isConnected(){
        return transport != null && transport.isConnected();
    }

    protected Transport transport = null;

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    final public void transport_write(byte[] b) {
        if (isMainThread())
            throw new IllegalStateException(
                    "Cannot access printer driver on the main thread since it may potentially lock the UI for a long period of time.");

        if (transport!=null) {

            if (!isCancelled()) {
                String msg = transport.write(b);
                if (!"ok".equals(msg)) {
                    setErrorMessage(msg);
                    Log.d("AbstractDriver Write", msg);
                }
            }

        }else {
            setErrorMessage(getContext().getString(R.string.transport_is_null));
        }
    }
}
