package jalvivia.sdk.transport;

/** Protocol 4: the Aidl_* drivers bind the vendor service and print by themselves; this only reports bytes as sent. */
public class AIDL implements Transport {
    Transport.CallBack driver = null;
    private boolean isConnect = false;

    @Override
    public String connect() {
        isConnect = true;
        return "ok";
    }

    @Override
    public void disconnect() {
        isConnect = false;
    }

    @Override
    public void injectDriver(CallBack driver) {
        this.driver = driver;
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    @Override
    public String write(byte[] data) {
        if (driver != null && data.length > 0) driver.sentToDevice(data);
        return "ok";
    }
}
