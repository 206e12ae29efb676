/*
 * Runs an Android service that queues print jobs and also drives a raw "console" printer
 * connection for bound clients. Binder calls, broadcasts and driver callbacks become messages for
 * MyHandler. MyHandler runs on the looper taken in onCreate and hands real work to two
 * single-thread executors: executorPrint for queue and driver work, and executorNotify for fan-out
 * to registered callbacks. Jobs enter the static printQueue through onStartCommand, and
 * MSG_HANDLE_JOB_START polls one and runs it in a PrintThread. onFinishThread then schedules the
 * next job after betweenTask or stops the service. The static isPrint flag marks the service busy,
 * with a job running or a console connected, and mCancelled carries a cancel request that drivers
 * poll through taskIteration.
 */
package jalvivia.sdk;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import jalvivia.api.command.JalviviaCommand;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.templates.DocumentTemplate;
import jalvivia.sdk.utils.File;

/**
 * Subclasses implement the abstract hooks below. printQueue and isPrint are static, so every
 * instance of any subclass in the process shares them.
 */
@SuppressWarnings("unused")
public abstract class AbstractJalviViaPrintService extends Service {

    // ############################################
    // ###########   VARIABLES   ##################
    // ############################################

    public final static ConcurrentLinkedQueue<JalviviaPrintJob> printQueue = new ConcurrentLinkedQueue<>();
    /**
     * These action names are static but not final. onStartCommand compares an intent's action with
     * ACTION_PRINT_JALVIVIA, and mReceiver compares it with ACTION_CANCEL and ACTION_FINISH.
     */
    public static String ACTION_PRINT_JALVIVIA = "ru.a402d.rawbtprinter.action.PRINT_JALVIVIA";
    /**
     * Holds the string extra that the old-format action carries; onStartCommand passes it to
     * oldFormatToJob.
     */
    public static String EXTRA_DATA = "ru.a402d.rawbtprinter.extra.DATA";
    public static String ACTION_CANCEL = "ru.a402d.rawbtprinter.action.CANCEL";
    public static String ACTION_FINISH = "ru.a402d.rawbtprinter.action.FINISH";

    // Variable for console
    public PosDriverInterface driverForConsole = null;
    // flag - print thread is starting
    public static final AtomicBoolean isPrint = new AtomicBoolean();
    // Android Service variable
    final IBinder myBinder = new IJalviViaPrintService.Stub() {

        // Binder methods run on binder pool threads, so each one only posts a message; the work is
        // then serialized through mHandler and the executors.
        @Override
        public void printerConnect() throws RemoteException {
            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_CONNECT);
            mHandler.sendMessageDelayed(msg, 0);
        }

        @Override
        public void printerConnectByName(String name) throws RemoteException {
            // The printer name travels as msg.obj and is read back in the
            // MSG_HANDLE_CONNECT_BY_NAME case.
            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_CONNECT_BY_NAME, name);
            mHandler.sendMessageDelayed(msg, 0);
        }

        @Override
        public void printerSend(byte[] byMsg) throws RemoteException {
            // The byte array is passed as msg.obj and written to the console driver later, on
            // executorPrint.
            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_SEND, byMsg);
            mHandler.sendMessageDelayed(msg, 0);
        }

        @Override
        public void sendFile(Uri uri, boolean isUtfText, String encodeName) throws RemoteException {
            // SendFileTask bundles the three arguments into the single msg.obj that the
            // MSG_HANDLE_SEND_FILE case expects.
            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_SEND_FILE, new SendFileTask(uri, isUtfText, encodeName));
            mHandler.sendMessageDelayed(msg, 0);
        }

        @Override
        public void printerDisconnect() throws RemoteException {
            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_DISCONNECT);
            mHandler.sendMessageDelayed(msg, 0);
        }

        @Override
        public void registerCallback(ICallback cb) throws RemoteException {
            // A null callback is ignored instead of registered, and the same holds for the three
            // methods below.
            if (cb != null) jalviviaNotifySender.mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(ICallback cb) throws RemoteException {
            if (cb != null) jalviviaNotifySender.mCallbacks.unregister(cb);
        }

        @Override
        public void registerConsole(IConsole cb) throws RemoteException {
            if (cb != null) jalviviaNotifySender.mConsoles.register(cb);
        }

        @Override
        public void unregisterConsole(IConsole cb) throws RemoteException {
            if (cb != null) jalviviaNotifySender.mConsoles.unregister(cb);
        }

        @Override
        public boolean getPrinters(final IGetPrintersCallback cb) throws RemoteException {

            // A null callback gets false with no work done. Otherwise the method returns true at
            // once, and the list is delivered later from executorNotify.
            if (cb == null) return false;
            executorNotify.execute(() -> {
                // get printers list
                List<PrinterEntity> lst = getPrintersList();

                // The array is sized to the list and filled in list order; for example, three
                // entities give PrinterInfo entries at indexes 0, 1 and 2 with name and
                // description copied over.
                PrinterInfo[] printers = new PrinterInfo[lst.size()];
                int i = 0;
                for (PrinterEntity printerEntity : lst) {
                    PrinterInfo p = new PrinterInfo();
                    p.name = printerEntity.getName();
                    p.description = printerEntity.getDescription();
                    printers[i] = p;
                    i++;
                }

                try {
                    cb.onResult(printers);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            });
            return true;
        }

        @Override
        public void printJalviviaPrintJob(String job) {

            Log.d("JALVIVIA SERVICE", "job");

            // Builds the same action and extra that onStartCommand checks for the JSON path, then
            // calls onStartCommand directly on the binder thread with flags and startId set to 0.
            Intent intent = new Intent();
            intent.setAction("jalvivia.action.PRINT");
            intent.putExtra("jalvivia.action.extra.JOB_JSON", job);
            onStartCommand(intent, 0, 0);
        }


    };
    /**
     * Tasks on this executor run one at a time in submission order, so queue polling, console
     * connect and disconnect, and sends never overlap with each other.
     */
    final ExecutorService executorPrint = Executors.newSingleThreadExecutor();
    /**
     * Keeping client notification separate means slow callbacks into other processes don't hold up
     * queue and driver work.
     */
    final ExecutorService executorNotify = Executors.newSingleThreadExecutor();
    /**
     * Holds epoch milliseconds of the last onFinishThread. It starts at 0, so the first job sees a
     * huge elapsed time and starts without delay.
     */
    long previousTaskFinished = 0;
    /**
     * Set by cancel() only while busy, read by drivers through taskIteration.isCancelled, and
     * cleared by onFinishThread or by cancel() when idle.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Minimum gap in milliseconds between one job finishing and the next starting.
     */
    final long betweenTask = 5000;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The two checks are independent ifs, and each defers its action onto the main looper
            // instead of running it inside onReceive.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> cancel(), 0);
            }

            if (ACTION_FINISH.equals(intent.getAction())) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 0);
            }
        }
    };
    /**
     * Holds the callback and console registries; every notification to clients goes through it.
     */
    private final JalviviaNotifySender jalviviaNotifySender = new JalviviaNotifySender();
    // ############################################
    // #####################  SERVICE  ############
    // ############################################
    protected AbstractJalviViaPrintService self;
    // async service
    MyHandler mHandler;
    /**
     * Set in onCreate and used by onDestroy and finish to cancel the notification with id 11.
     */
    protected NotificationManager notificationManager;
    // ############################################
    // #####   PRINT AND DEVICE CALLBACK   ########
    // ############################################
    protected final PosDriverInterface.TaskForTransport taskIteration = new PosDriverInterface.TaskForTransport() {

        // Drivers report traffic and state through these callbacks. Each one drops null and
        // reposts through mHandler, so client notification happens on executorNotify and not on
        // the driver's thread.
        @Override
        public void sentToDevice(byte[] data) {

            if (data == null) return;

            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_SND, data);
            mHandler.sendMessageDelayed(msg, 0);

        }

        @Override
        public void receiveFromDevice(byte[] data) {

            if (data == null) return;

            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_RCV, data);
            mHandler.sendMessageDelayed(msg, 0);

        }

        @Override
        public void deviceError(String err) {

            if (err == null) return;

            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_ERR, err);
            mHandler.sendMessageDelayed(msg, 0);

        }

        @Override
        public void deviceProgress(String prg) {

            if (prg == null) return;

            Message msg = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, prg);
            mHandler.sendMessageDelayed(msg, 0);

        }

        @Override
        public boolean isCancelled() {
            // Lets a running driver see a cancel request: cancel() sets mCancelled while isPrint
            // is true, and this returns it.
            return self.isCancelled();
        }


    };

    // ############################################
    // ##########  ANDROID SERVICE METHOD  ########
    // ############################################

    // get this service
    public Context getContext() {
        // Returns the service itself, which serves as the Context for resource and file reads.
        return this;
    }

    public abstract boolean isFreeVersion();

    public abstract int getLimitPages();

    public abstract int getLimitFileSizes();

    public abstract boolean isPrintAfterPageCut();

    /**
     * Called on the handler thread once for each MSG_HANDLE_JOB_SUCCESS, before clients are
     * notified.
     */
    protected abstract void countSuccessJob();

    /**
     * Called on the executorNotify thread by getPrinters; the returned list is read only for names
     * and descriptions.
     */
    public abstract List<PrinterEntity> getPrintersList();

    /**
     * MSG_HANDLE_CONNECT calls this with "raw_transfer". A thrown exception's message goes to
     * showError, which also clears the queue.
     */
    public abstract PosDriverInterface driver_get(String printerName) throws Exception;

    /**
     * MSG_HANDLE_CONNECT_BY_NAME calls this with the client's name; its errors are handled the
     * same way as driver_get's.
     */
    public abstract PosDriverInterface raw_driver_get(final String printerName) throws Exception;

    public abstract DocumentTemplate get_template(String printerName);

    public abstract void print_free_note(PosDriverInterface driver);

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("JALVIVIA SERVICE", "bind");
        // Every client gets the same binder object.
        return myBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("JALVIVIA SERVICE", "Unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored so that lambdas and taskIteration can reach this instance; it must be set before
        // any message is handled.
        self = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On Android, onCreate runs on the main thread, which already has a looper, so mHandler
        // ends up on the main looper; prepare runs only when the current thread has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        // init mHandler
        mHandler = new MyHandler(Looper.myLooper());

        // set flag
        mCancelled.set(false);
        // isPrint is static and can keep a value from an earlier instance in the same process, so
        // it is reset here along with mCancelled.
        isPrint.set(false);

        appShowNotify(getString(R.string.wait_task));


        IntentFilter ift = new IntentFilter();
        ift.addAction(ACTION_CANCEL);
        ift.addAction(ACTION_FINISH);
        // The receiver requires a permission named after the package, so only senders holding it
        // reach mReceiver; onDestroy unregisters it.
        registerReceiver(mReceiver, ift, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);


        Log.d("JALVIVIA SERVICE", "create");
    } // onCreate

    @Override
    public void onDestroy() {

        Log.d("JALVIVIA SERVICE", "Destroy");
        // disconnect console
        if (driverForConsole != null) {
            // Releases the console connection before the service goes away, so a later instance
            // starts with none.
            driverForConsole.disconnectPrinter();
            driverForConsole = null;
        }

        if (notificationManager != null) {
            notificationManager.cancel(11);
        }

        // Drops all registered callbacks and consoles from their registries.
        this.jalviviaNotifySender.mCallbacks.kill();
        this.jalviviaNotifySender.mConsoles.kill();

        // unregister mReceiver
        unregisterReceiver(mReceiver);

        // shutdown lets tasks already submitted finish but rejects new ones. A later execute from
        // handleMessage throws RejectedExecutionException, which the handler's catch prints.
        executorPrint.shutdown();
        executorNotify.shutdown();

        super.onDestroy();
    }

    // ############################################
    // ###############  THREAD CALLBACK  ##########
    // ############################################
    public void onFinishThread() {
        // remember when the task finished
        previousTaskFinished = System.currentTimeMillis();

        // Clearing both flags frees the service for the next job and drops a cancel request that
        // applied to the job that just ended.
        isPrint.set(false);
        mCancelled.set(false);

        // looking for next print thread();
        if (!printQueue.isEmpty()) {
            // With jobs waiting, progress is shown at once and the next start comes betweenTask
            // (5000 ms) later. MSG_HANDLE_JOB_START rechecks the queue and isPrint, so an extra
            // start message does nothing.
            Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.new_task));
            mHandler.sendMessageDelayed(msg2, 0);

            // wait before launch new task
            Message msg3 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOB_START, 0);
            mHandler.sendMessageDelayed(msg3, betweenTask);
        } else {
            // With nothing queued, the waiting text appears after 1000 ms and the stop is
            // requested after 3000 ms.
            Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.wait_task));
            mHandler.sendMessageDelayed(msg2, 1000);

            Message msg3 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_STOP);
            mHandler.sendMessageDelayed(msg3, 3000);

        }

    }

    // ############################################
    // ####################  HANDLER  #############
    // ############################################

    /**
     * New\receive\cancel job
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as in a sticky restart, does nothing and still returns START_STICKY.
        if (intent != null) {

            String action = intent.getAction();
            JalviviaPrintJob print_job = null;

            // The base oldFormatToJob returns null, so unless a subclass overrides it, this path
            // ends in the no_data_to_print error below.
            if (ACTION_PRINT_JALVIVIA.equals(action)) {
                // action with data in the old format
                String data = intent.getStringExtra(EXTRA_DATA);
                if (data != null) {
                    print_job = oldFormatToJob(data);

                }
            } else if ("jalvivia.action.PRINT".equals(action)) {

                // get jalvivia print job
                GsonBuilder jsonMapper = new GsonBuilder();
                // Makes Gson use JalviviaCommandInstanceCreator whenever it needs a
                // JalviviaCommand instance while reading the job.
                jsonMapper.registerTypeAdapter(JalviviaCommand.class, new JalviviaCommandInstanceCreator());

                String obj = intent.getStringExtra("jalvivia.action.extra.JOB_JSON");
                // Gson returns null for a null JSON string, so a missing extra leaves print_job
                // null; the base injectDefaults passes null through.
                print_job = jsonMapper.create().fromJson(obj, JalviviaPrintJob.class);
                print_job = injectDefaults(print_job);

            } else {
                // print_job stays null on this branch, so the check below reports a second error
                // after this one.
                showError(null, getString(R.string.wrong_intent_action), true);
            }

            // showError also posts MSG_HANDLE_JOBS_CANCEL, so a bad intent also empties any jobs
            // already queued.
            if (print_job == null) {
                showError(null, getString(R.string.no_data_to_print), true);
            } else {

                // add to job queue
                printQueue.add(print_job);
                // inform new print task
                Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.new_task));
                mHandler.sendMessageDelayed(msg2, 0);

                // While a cancel request is pending, the newly added job is drained along with the
                // rest instead of being printed.
                if (isCancelled()) {
                    // queue will cleared by Cancel thread
                    Message msg3 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOBS_CANCEL, 0);
                    mHandler.sendMessageDelayed(msg3, 0);
                } else {

                    // When busy, the job just waits in the queue. onFinishThread or a console
                    // disconnect schedules the start, and a connected console holds jobs back this
                    // way too.
                    if (isPrint()) {
                        // print process, queue addition
                        // job will processed within onFinishThread
                        return START_STICKY;
                    }

                    // wait before new task
                    long waitTime = 0;

                    // For example, a job that ended 2000 ms ago gives timePassed 2000 and waitTime
                    // 3000. With previousTaskFinished still 0, timePassed exceeds betweenTask and
                    // the wait is 0.
                    long timePassed = System.currentTimeMillis() - previousTaskFinished;

                    if (timePassed < betweenTask) waitTime = betweenTask - timePassed;

                    Message msg3 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOB_START, 0);
                    mHandler.sendMessageDelayed(msg3, waitTime);
                }
            }
        }

        return START_STICKY;
    }

    /**
     * Hook for the older intent format; the base returns null, which onStartCommand treats as no
     * data.
     */
    protected JalviviaPrintJob oldFormatToJob(String data) {
        return null;
    }

    /**
     * Hook for filling in job defaults after JSON parsing; the base returns the job unchanged,
     * including null.
     */
    protected JalviviaPrintJob injectDefaults(JalviviaPrintJob jb) {
        return jb;
    }

    /**
     * main handler
     */
    @SuppressLint("HandlerLeak")
    final class MyHandler extends Handler {

        // ############################################
        // ################ MESSAGES ##################
        // ############################################

        static final int MSG_HANDLE_CONNECT = 41;
        /**
         * Each constant is a distinct msg.what value. The obj a case casts to (String, byte[],
         * SendFileTask or JobInfo) must match, or the ClassCastException is caught and printed.
         */
        static final int MSG_HANDLE_CONNECT_BY_NAME = 45;
        static final int MSG_HANDLE_DISCONNECT = 42;
        static final int MSG_HANDLE_SEND = 43;
        static final int MSG_HANDLE_SEND_FILE = 44;
        static final int MSG_HANDLE_SND = 34;
        static final int MSG_HANDLE_RCV = 33;
        static final int MSG_HANDLE_ERR = 32;
        static final int MSG_HANDLE_PRG = 31;
        static final int MSG_HANDLE_JOB_START = 50;
        static final int MSG_HANDLE_JOBS_CANCEL = 51;
        static final int MSG_HANDLE_JOBS_ERROR = 52;
        static final int MSG_HANDLE_JOBS_PROGRESS = 53;
        /**
         * The public codes can be posted from outside this class. JOB_SUCCESS and JOBS_CANCELED
         * expect a job id String as obj, and the two connect codes expect a printer name.
         */
        public static final int MSG_HANDLE_STOP = 99;
        public static final int MSG_HANDLE_CONNECT_SUCCESS = 63;
        public static final int MSG_HANDLE_DISCONNECT_SUCCESS = 64;
        public static final int MSG_HANDLE_JOB_SUCCESS = 61;
        public static final int MSG_HANDLE_JOBS_CANCELED = 62;

        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Any exception from a case, such as a bad cast or a rejected executor task, is
            // printed and swallowed, so it never escapes into the looper.
            try {

                switch (msg.what) {
                    case MSG_HANDLE_CONNECT_SUCCESS: {
                        String n = (String) msg.obj;
                        executorNotify.execute(() -> {
                            jalviviaNotifySender.sendNotify(String.format(getString(R.string.namePrinter_connected), n));
                            jalviviaNotifySender.sendOnPrinterConnect();
                        });
                    }
                    break;

                    case MSG_HANDLE_DISCONNECT_SUCCESS: {
                        String n = (String) msg.obj;
                        executorNotify.execute(() -> {
                            jalviviaNotifySender.sendNotify(String.format(getString(R.string.namePrinter_disconnected), n));
                            jalviviaNotifySender.sendOnPrinterDisConnect();
                        });
                    }
                    break;

                    // The check and the poll run on executorPrint, serialized with the drain
                    // tasks. isPrint is set before the poll, and the job runs on its own Thread so
                    // executorPrint stays free for console and cancel work.
                    case MSG_HANDLE_JOB_START:

                        executorPrint.execute(() -> {
                            if (!printQueue.isEmpty() && !isPrint()) {

                                isPrint.set(true);

                                Message msg5 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.start_print_job));
                                mHandler.sendMessageDelayed(msg5, 0);

                                JalviviaPrintJob pj = printQueue.poll();
                                PrintThread pte = new PrintThread(pj, self);
                                Thread pth = new Thread(pte);
                                pth.start();
                            }
                        });
                        break;

                    // The success count is bumped on the handler thread, and clients are told
                    // afterward on executorNotify.
                    case MSG_HANDLE_JOB_SUCCESS:
                        String jobID = (String) msg.obj;
                        countSuccessJob();
                        executorNotify.execute(() -> {
                            jalviviaNotifySender.sendJobSuccess(jobID);
                        });
                        break;

                    case MSG_HANDLE_JOBS_CANCELED:
                        String cancelledJobId = (String) msg.obj;
                        executorNotify.execute(() -> {
                            jalviviaNotifySender.sendJobCancelled(cancelledJobId);
                        });
                        break;

                    // An existing console driver is reused. A new one comes from
                    // driver_get("raw_transfer"), and a failure returns early after showError,
                    // which also empties the queue.
                    case MSG_HANDLE_CONNECT:

                        executorPrint.execute(() -> {
                            if (driverForConsole == null) {

                                // get console
                                try {
                                    driverForConsole = driver_get("raw_transfer");
                                } catch (Exception e) {
                                    showError(null, e.getMessage(), false);

                                    return;
                                }
                            }

                            // inform
                            if (driverForConsole != null) {
                                // Marking busy keeps MSG_HANDLE_JOB_START from starting queued
                                // jobs until MSG_HANDLE_DISCONNECT clears it.
                                isPrint.set(true);
                                String name = driverForConsole.getPrinterProfile().getName();
                                Message message = mHandler.obtainMessage(MyHandler.MSG_HANDLE_CONNECT_SUCCESS, name);
                                mHandler.sendMessageDelayed(message, 0);
                            }
                        });


                        break;

                    // If a console is already connected, the given name is ignored and the
                    // existing driver's printer is reported as connected.
                    case MSG_HANDLE_CONNECT_BY_NAME:

                        final String printerName = (String) msg.obj;
                        executorPrint.execute(() -> {

                            // get console by printer name
                            if (driverForConsole == null) {

                                // console by name
                                try {
                                    driverForConsole = raw_driver_get(printerName);

                                } catch (Exception e) {
                                    showError(null, e.getMessage(), false);
                                    return;
                                }
                            }

                            // inform
                            if (driverForConsole != null) {
                                isPrint.set(true);
                                String name = driverForConsole.getPrinterProfile().getName();
                                Message message = mHandler.obtainMessage(MyHandler.MSG_HANDLE_CONNECT_SUCCESS, name);
                                mHandler.sendMessageDelayed(message, 0);
                            }
                        });


                        break;

                    case MSG_HANDLE_DISCONNECT:

                        executorPrint.execute(() -> {
                            // disconnect console
                            if (driverForConsole != null) {
                                driverForConsole.disconnectPrinter();
                                // The printer name is read before driverForConsole is set to null,
                                // so the success message still carries it.
                                Message message = mHandler.obtainMessage(MyHandler.MSG_HANDLE_DISCONNECT_SUCCESS, driverForConsole.getPrinterProfile().getName());
                                mHandler.sendMessageDelayed(message, 0);
                                driverForConsole = null;
                            }

                            // isPrint is cleared here whether or not a console was connected.
                            isPrint.set(false);

                            if (!printQueue.isEmpty()) {

                                Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.next_task));
                                mHandler.sendMessageDelayed(msg2, 0);

                                // Queued jobs resume 1000 ms after a disconnect, instead of the
                                // betweenTask gap used after a job.
                                Message msg3 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOB_START, 0);
                                mHandler.sendMessageDelayed(msg3, 1000);
                            } else {

                                Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.wait_task));
                                mHandler.sendMessageDelayed(msg2, 1000);

                            }

                        });

                        break;

                    case MSG_HANDLE_SEND:

                        byte[] msgBuf = (byte[]) msg.obj;
                        executorPrint.execute(() -> {

                            // Without a console, the send becomes an ERR message, which goes to
                            // showError and so also empties the print queue.
                            if (driverForConsole == null) {
                                Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_ERR, getString(R.string.printer_not_connected));
                                mHandler.sendMessageDelayed(msg2, 0);
                            } else {
                                driverForConsole.bytes(msgBuf);
                                // The driver signals failure through isError and getErrorMessage
                                // instead of throwing, so the check follows each write.
                                if (driverForConsole.isError()) {
                                    Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_ERR, driverForConsole.getErrorMessage());
                                    mHandler.sendMessageDelayed(msg2, 0);
                                }
                            }
                        });
                        break;

                    case MSG_HANDLE_SEND_FILE:

                        SendFileTask taskSend = (SendFileTask) msg.obj;
                        executorPrint.execute(() -> {

                            // check console is active
                            if (driverForConsole == null) {
                                Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_PRG, getString(R.string.printer_not_connected));
                                mHandler.sendMessageDelayed(msg2, 0);
                                return;
                            }


                            // try-with-resources closes the stream. A null stream from the
                            // resolver makes requireNonNull throw, and the catch below reports it
                            // as an error.
                            try (InputStream ins = getContentResolver().openInputStream(taskSend.uri)) {

                                if (taskSend.isUtfText) {
                                    Objects.requireNonNull(ins);
                                    String s = File.readTxtFile(ins, 1024 * 1024, getContext());
                                    // Text is re-encoded with the caller's charset name; an
                                    // unsupported name throws UnsupportedEncodingException, which
                                    // the catch below sends to clients.
                                    driverForConsole.bytes(s.getBytes(taskSend.needCP));
                                } else {
                                    Objects.requireNonNull(ins);
                                    byte[] data = File.readBinary(ins);
                                    driverForConsole.bytes(data);
                                }

                                // error!
                                if (driverForConsole.isError()) {
                                    Message msg2 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_ERR, driverForConsole.getErrorMessage());
                                    mHandler.sendMessageDelayed(msg2, 0);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                jalviviaNotifySender.sendError(ex.getLocalizedMessage());
                            }

                        });

                        break;

                    case MSG_HANDLE_ERR:
                        // Each device or console error goes through showError with no job id and
                        // no error activity, which also drains the queue.
                        String errorMessage = (String) msg.obj;

                        executorNotify.execute(() -> {
                            showError(null, errorMessage, false);
                        });
                        break;


                    case MSG_HANDLE_SND:
                        byte[] sentBytes = (byte[]) msg.obj;
                        executorNotify.execute(() -> jalviviaNotifySender.sendDataSent(sentBytes));
                        break;

                    case MSG_HANDLE_RCV:
                        byte[] receivedBytes = (byte[]) msg.obj;
                        executorNotify.execute(() -> jalviviaNotifySender.sendReceived(receivedBytes));
                        break;

                    // Progress text goes to bound clients and to the app notification through
                    // appShowNotify, both on executorNotify.
                    case MSG_HANDLE_PRG:
                        String progressText = (String) msg.obj;
                        executorNotify.execute(() -> {
                            jalviviaNotifySender.sendNotify(progressText);
                            appShowNotify(progressText);
                        });
                        break;


                    // Drains on executorPrint so it cannot interleave with MSG_HANDLE_JOB_START's
                    // poll. Each removed job has its temp files deleted and gets its own
                    // JOBS_CANCELED message; a running job is stopped only through mCancelled.
                    case MSG_HANDLE_JOBS_CANCEL: {
                        executorPrint.execute(() -> {
                            if (!printQueue.isEmpty()) {

                                while (!printQueue.isEmpty()) {
                                    JalviviaPrintJob rpj = printQueue.poll();
                                    if (rpj != null) {

                                        File.deleteTempFiles(rpj);
                                        Message msg4 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOBS_CANCELED, rpj.getIdJob());
                                        mHandler.sendMessageDelayed(msg4, 0);
                                    }
                                }
                            }
                        });
                        break;
                    }

                    case MSG_HANDLE_JOBS_ERROR: {
                        // For this code, JobInfo.info holds the error String posted by showError.
                        JobInfo ji = (JobInfo) msg.obj;

                        final String errorJobId = ji.jobId;
                        final String errorText = (String) ji.info;
                        executorNotify.execute(() -> jalviviaNotifySender.sendJobError(errorJobId, errorText));
                        break;
                    }

                    case MSG_HANDLE_JOBS_PROGRESS: {

                        JobInfo ji = (JobInfo) msg.obj;

                        final String progressJobId = ji.jobId;
                        // The cast unboxes a Float; any other type in info throws
                        // ClassCastException, which the outer catch prints.
                        final float progress = (float) ji.info;
                        executorNotify.execute(() -> jalviviaNotifySender.sendSetProgress(progressJobId, progress));
                        break;
                    }

                    case MSG_HANDLE_STOP:

                        // a job queued since the stop was asked for keeps the service
                        if (printQueue.isEmpty()) stopSelf();

                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }


    /**
     * Immutable holder for the sendFile arguments; needCP is the charset name used for the text
     * path.
     */
    private static class SendFileTask {
        public final Uri uri;
        public final boolean isUtfText;
        public final String needCP;

        public SendFileTask(Uri uri, boolean isUtfText, String encoding) {
            this.uri = uri;
            this.isUtfText = isUtfText;
            this.needCP = encoding;
        }
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final void cancel() {
        // The flag is raised only while busy, so a cancel with nothing running leaves no stale
        // request to kill the next job.
        if (isPrint()) mCancelled.set(true);

        // remove all exist task, each removed job is reported as cancelled
        if (!printQueue.isEmpty()) {
            // The drain is asynchronous, so the queue may still be non-empty when the check below
            // runs.
            Message msg3 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOBS_CANCEL, 0);
            mHandler.sendMessageDelayed(msg3, 0);
        }

        // Reads as "not busy and queue empty". For example, idle with two queued jobs posts the
        // drain but does not finish, while idle with an empty queue resets the flag and stops the
        // service.
        if (!(isPrint() || !printQueue.isEmpty())) {
            mCancelled.set(false);
            finish();
        }

    }

    // finish service
    public final void finish() {

        // remove exist queue
        if (!printQueue.isEmpty()) {

            // The drain runs later on executorPrint, while the notification removal and stopSelf
            // below run right away. Running jobs are not signaled here.
            executorPrint.execute(() -> {

                if (!printQueue.isEmpty()) {

                    while (!printQueue.isEmpty()) {
                        JalviviaPrintJob rpj = printQueue.poll();
                        if (rpj != null) {
                            File.deleteTempFiles(rpj);
                            Message msg4 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOBS_CANCELED, rpj.getIdJob());
                            mHandler.sendMessageDelayed(msg4, 0);
                        }
                    }
                }
            });
        }

        // remove notify
        notificationManager.cancel(11);
        // stop notify
        stopForeground(true);
        // finish
        stopSelf();
    }

    /**
     * Reads the shared static flag set by job start and console connect.
     */
    public final boolean isPrint() {
        return isPrint.get();
    }

    /**
     * Called from showError on whatever thread called it, only when needOpenErrActivity is true.
     */
    public abstract void appShowError(String appError);

    /**
     * Called on the main thread from onCreate and on executorNotify for each progress message.
     */
    public abstract void appShowNotify(String message);

    /**
     * Pairs a job id, which may be null, with either an error String or a Float progress value,
     * depending on the message code.
     */
    public static class JobInfo {
        public final String jobId;
        public final Object info;

        public JobInfo(String job, Object progressInfo) {
            jobId = job;
            info = progressInfo;
        }
    }

    public void showError(String jobID, final String error, final boolean needOpenErrActivity) {

        // The error message is posted before the cancel, so clients hear of the error before the
        // queued jobs are reported as cancelled; every call therefore empties the queue.
        Message msg4 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOBS_ERROR, new JobInfo(jobID, error));
        mHandler.sendMessageDelayed(msg4, 0);
        Message msg5 = mHandler.obtainMessage(MyHandler.MSG_HANDLE_JOBS_CANCEL, 0);
        mHandler.sendMessageDelayed(msg5, 0);

        if (needOpenErrActivity) appShowError(error);
    }

}
