/*
 * Relays a network client's print session to a printer through the print service, in both
 * directions. run() registers the console callbacks, asks the service to connect to the configured
 * printer, then ticks once a second until the stop flag is set or waitTime passes timeWait_max.
 * When the service reports the printer connected, a reader thread forwards socket bytes to the
 * printer with printerSend. Meanwhile onDeviceReceived queues printer bytes onto a single-thread
 * executor that writes them back to the socket. isReadCancel is the stop flag shared by the
 * callbacks, the reader and run(), and the reader resets waitTime whenever data arrives, so only
 * quiet seconds count toward the limit.
 */
package jalvivia.p910nd.connections;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.p910nd.ConnectionCallback;
import jalvivia.sdk.IConsole;
import jalvivia.sdk.IJalviViaPrintService;

public class BidirectionalConnection extends Connection
{

    /**
     * One worker thread writes printer replies to the client in the order the service delivers
     * them, off the callback thread.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final IJalviViaPrintService service;
    final IConsole console  =  new IConsole.Stub() {
        @Override
        public void onPrinterConnect() {
            mDelegate.onConnect(con, deviceName+" ready to transfer");
            try {
                // The reader returns at once if dataInputStream is null, so the stream must be
                // assigned before StartReadingThread is called.
                dataInputStream = new DataInputStream(socket.getInputStream());
                StartReadingThread();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrinterDisconnect(){
            isReadCancel = true;
        }

        @Override
        public void onDeviceSent(byte[] bytes) {
        }

        @Override
        public void onDeviceReceived(byte[] bytes) {
            // Counts bytes going back to the client; it is only shown in the reader's status line.
            send_all+=bytes.length;


            executor.execute(() -> {
                try {
                    stream.write(bytes);
                    stream.flush();
                } catch (IOException e) {
                    // A failed socket write stops both the reader and the wait loop in run().
                    isReadCancel = true;
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onNotify(String s) {

        }

        @Override
        public void onError(String s) {
            isReadCancel = true;
        }

    };


    String deviceName;
    Connection con;
    /**
     * run() ticks once per second, so 30 means about 30 seconds without client data before the
     * session ends.
     */
    final int timeWait_max = 30;
    int waitTime = 0;
    private DataOutputStream stream;
    private DataInputStream dataInputStream;
    public BidirectionalConnection(Context context, Socket socket, ConnectionCallback consoleCallback) {
        super(context, socket, consoleCallback);
        service = consoleCallback.getJalviviaService();
    }


    private void Sleep(int ms){
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void StartReadingThread() {
        // _readingThread is never cleared, so at most one reader runs per connection even if the
        // printer reconnects.
        if (_readingThread == null) {
            isReadCancel = false;
            _readingThread = new Thread(readerReceiver);
            _readingThread.start();
        }
    }

    private Thread _readingThread = null;
    volatile boolean isReadCancel = false;
    long read_all = 0;
    long send_all = 0;
    private final Runnable readerReceiver = new Runnable() {
        public void run() {

            if(dataInputStream==null) {
                return;
            }

            final int read_max = 32 * 1024;
            byte[] buffer;
            try {
                long lastHPStatus = 0;
                while (true) {
                    if (isReadCancel) {
                        return;
                    }

                    buffer = new byte[read_max];
                    int av;
                    try {
                        // Bounding the read by available() keeps read() from blocking; a failing
                        // available() counts as no data.
                        av = Math.min(dataInputStream.available(), read_max);
                    } catch (Exception e) {
                        av = 0;
                    }

                    int bytesRead = 0;
                    if (av > 0) {
                        bytesRead = dataInputStream.read(buffer, 0, av);

                    }
                    if (bytesRead > 0) {

                        // Resetting the counter keeps run()'s idle timer from expiring while data
                        // flows.
                        waitTime = 0;

                        read_all += bytesRead;

                        // Only the filled part is passed on: e.g. 100 bytes read gives a 100-byte
                        // array, not 32768.
                        byte[] dest = new byte[bytesRead];
                        System.arraycopy(buffer, 0, dest, 0, bytesRead);

                        service.printerSend(dest);

                        // Status text is sent at most once per 500 ms, however many chunks arrive.
                        if(System.currentTimeMillis() - lastHPStatus > 500) {
                            mDelegate.onConnect(con, deviceName + " rcv:" + read_all+" snd:"+send_all);
                            lastHPStatus = System.currentTimeMillis();
                        }

                    }else if (av <= 0) {
                        // nothing available yet: pause briefly before polling again
                        Sleep(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isReadCancel = true;
            }
        }
    };

    @Override
    public void run() {
        super.run();

        // The callbacks report progress through con, so it is set before the console is
        // registered.
        con = this;
        deviceName = socket.getInetAddress().getHostAddress();
        mDelegate.onConnect(con, "Connected "+deviceName);

        try {
            service.registerConsole(console);
            // The connection completes later through onPrinterConnect, which starts the reader.
            service.printerConnectByName(settings.getPrinter_name());

            stream = new DataOutputStream(socket.getOutputStream());

            while (true){
                if(isReadCancel){
                    break;
                }

                waitTime++;
                if(waitTime>timeWait_max){
                    isReadCancel = true;
                    break;
                }
                // The first tick is silent; later ticks report, e.g., "wait: 2 / 30".
                if(waitTime>1){
                    mDelegate.onConnect(this, deviceName+" wait: "+waitTime+" / "+timeWait_max);
                }
                Sleep(1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mDelegate.onConnect(this, e.getLocalizedMessage());
        }


        // Teardown runs whether the loop ended normally or by exception, and its errors are
        // ignored so onDisconnect is still reached.
        try {
            service.printerDisconnect();
            service.unregisterConsole(console);
        } catch (Exception e){

        }


        mDelegate.onDisconnect(this);
    }
}
