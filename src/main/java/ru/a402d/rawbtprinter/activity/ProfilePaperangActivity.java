/*
 * Lets the user pick a Paperang printer model and darkness and sleep delay for the current
 * printer, and reads live device details through a bound print service. onResume binds the
 * service. Once it connects, a console callback is registered and a single background thread waits
 * for the printer record, then asks the service to connect by name. When the printer reports a
 * connection, the same thread sends a fixed series of driver commands rendered into memory.
 * Replies come back through onDeviceReceived, are gathered and parsed, and each result is posted
 * to the main thread for display. onPause disconnects the printer and unbinds.
 */
package ru.a402d.rawbtprinter.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.IConsole;
import jalvivia.sdk.IJalviViaPrintService;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.PaperangDriver;
import jalvivia.sdk.drivers.responses.BatteryResponse;
import jalvivia.sdk.drivers.responses.IResponse;
import jalvivia.sdk.drivers.responses.ModelResponse;
import jalvivia.sdk.drivers.responses.ModelVersionResponse;
import jalvivia.sdk.drivers.responses.SerialNumberResponse;
import jalvivia.sdk.profiles.PrinterProfilePaperang;
import jalvivia.sdk.transport.PrintToMemory;
import jalvivia.sdk.utils.BytesBuffer;

import ru.a402d.rawbtprinter.R;

public class ProfilePaperangActivity extends ViewModelActivity {
    /**
     * Built from R.array.lanDelayAfter, whose entries are whole seconds as text; it is used both
     * to fill the spinner and to find the position of a stored value.
     */
    private ArrayAdapter delayAfterAdapter;
    private Spinner delayAfterSpinner = null;
    /**
     * Remote proxy, set on connect and cleared on disconnect; onPause uses null to decide whether
     * there is anything to disconnect and unbind.
     */
    private IJalviViaPrintService printService = null;
    /**
     * Set to the activity in onCreate so toasts inside the anonymous callbacks have a context.
     */
    Context context;
    /**
     * One thread runs the blocking work (the record poll, the paced command series, the test page)
     * off the main thread, in the order it is submitted.
     */
    final ExecutorService consoleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks arrive on binder and executor threads, but views may only be touched on the main
     * thread, so every UI change is posted here.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printService = IJalviViaPrintService.Stub.asInterface(service);
            try {
                // The console is registered before the connect request is queued, so it is already
                // in place when the service reports the connection.
                printService.registerConsole(console);
                // Polling runs on the executor because it sleeps; doing it on the main thread
                // would freeze the screen.
                consoleExecutor.execute(() -> {
                    try {
                        // wait up to ~10 s for the printer record to load
                        PrinterEntity printer = viewModel.getCurrentPrinterLive().getValue();
                        int counter = 0;
                        // getValue stays null until the LiveData holds a record; the loop stops at
                        // the first non-null value or after 1000 tries of 10 ms.
                        while ((printer == null) && (counter < 1000)){
                            Thread.sleep(10);
                            printer = viewModel.getCurrentPrinterLive().getValue();
                            counter++;
                        }
                        if (printer != null){
                            printService.printerConnectByName(printer.getName());
                        }else{
                            uiHandler.post(() -> showNoModelResponse());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            } catch (RemoteException ignored) { }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost unexpectedly, not when the activity
            // unbinds.
            printService = null;
        }

        // Runs only on the main thread, through uiHandler.
        private void showNoModelResponse(){
            Toast.makeText(context, "db model not response", Toast.LENGTH_SHORT).show();
            findViewById(R.id.progress_Paperang).setVisibility(View.GONE);
        }
    };

    /**
     * Stub methods run on binder threads, so each one hands any UI work to uiHandler and any
     * blocking work to consoleExecutor.
     */
    private final IConsole console = new IConsole.Stub() {
        @Override
        public void onNotify(String msg) throws RemoteException {

        }

        @Override
        public void onError(String err) throws RemoteException {
            uiHandler.post(()->showError(err));
        }

        @Override
        public void onPrinterConnect() throws RemoteException {
            // The self-test button stays hidden until a model reply shows it again. The info
            // request goes to the executor because it sleeps between sends.
            uiHandler.post(()->hideSelfTestButton());
            consoleExecutor.execute(() -> requestDeviceInfo());
        }

        private void showSerialNumber(String sn){
            TextView tv = findViewById(R.id.info_paperang_sn);
            tv.setText(sn);
        }

        private void showModel(String text){
            TextView tv = findViewById(R.id.info_paperang_model);
            tv.setText(text);
            // The self-test button appears only after the printer has answered with its model.
            findViewById(R.id.selfTestPrint).setVisibility(View.VISIBLE);
        }

        private void showModelVersion(String text){
            TextView tv = findViewById(R.id.info_paperang_ver);
            tv.setText(text);
        }

        private void showBattery(int value){
            TextView tv = findViewById(R.id.info_paperang_bat);
            // A value of 87 becomes "87%". The %% escape produces the percent sign, and the fixed
            // locale keeps the digits in ASCII.
            tv.setText(String.format(Locale.ENGLISH, "%d%%",value));
            // The battery reply or an error ends the progress indicator.
            findViewById(R.id.progress_Paperang).setVisibility(View.GONE);
        }

        private void showError(String err){
            Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
            findViewById(R.id.progress_Paperang).setVisibility(View.GONE);
        }

        private void requestDeviceInfo(){
            try {
                // Old bytes are dropped so parsing starts from the replies to this request.
                responseBuffer.clear();
                // Each driver call writes one command into printMemory, the transport set in
                // onCreate, and that buffer is then sent. The 200 ms pauses space out the five
                // commands, starting with the CRC key.
                driver.registerCrcKey();
                printService.printerSend(printMemory.getBuffer());
                Thread.sleep(200);
                driver.getHardwareModel();
                printService.printerSend(printMemory.getBuffer());
                Thread.sleep(200);
                driver.getHardwareVersion();
                printService.printerSend(printMemory.getBuffer());
                Thread.sleep(200);
                driver.getBattery();
                printService.printerSend(printMemory.getBuffer());
                Thread.sleep(200);
                driver.getSerialNumber();
                printService.printerSend(printMemory.getBuffer());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void hideSelfTestButton(){
            findViewById(R.id.selfTestPrint).setVisibility(View.GONE);
        }

        @Override
        public void onPrinterDisconnect() throws RemoteException {
            uiHandler.post(()->hideSelfTestButton());
        }

        @Override
        public void onDeviceReceived(final byte[] data) throws RemoteException {
            // A reply can arrive in several chunks, so each chunk is appended and the whole buffer
            // is parsed again. A reply already shown can therefore be posted again with the same
            // value.
            responseBuffer.add(data);
            List<IResponse> result = PaperangDriver.parseResponse(responseBuffer.getBuffer());
            // Only the four reply types below update the screen; other parsed responses are
            // ignored.
            for(IResponse response:result){
                if (response instanceof SerialNumberResponse){
                    String sn = ((SerialNumberResponse)response).getSn();
                    uiHandler.post(()-> showSerialNumber(sn));
                }
                if (response instanceof ModelResponse){
                    String model = ((ModelResponse)response).getModel();
                    uiHandler.post(()-> showModel(model));
                }
                if (response instanceof ModelVersionResponse){
                    String version = ((ModelVersionResponse)response).getModelVersion();
                    uiHandler.post(()-> showModelVersion(version));
                }
                if (response instanceof BatteryResponse){
                    int bat = ((BatteryResponse)response).getPercent();
                    uiHandler.post(()-> showBattery(bat));
                }
            }
        }

        @Override
        public void onDeviceSent(byte[] data) throws RemoteException {

        }
    };

    /**
     * P3 preset: density 304, sleep 5000 ms, 864 dots per line. The screen closes right after the
     * values are written.
     */
    private void onModelP3Click(View v){
        viewModel.setDensity(304);
        viewModel.setSleepAfter(5000);
        viewModel.setDotsPerLine(864);
        finish();
    }

    private void onDark0Click(View v){
        viewModel.setDarkness(0);
    }

    private void onDark1Click(View v){
        viewModel.setDarkness(1);
    }

    private void onDark2Click(View v){
        viewModel.setDarkness(2);
    }

    /**
     * Memory transport that the driver writes commands into; its buffer is what printerSend
     * forwards to the service.
     */
    PrintToMemory printMemory = new PrintToMemory();
    /**
     * The reference is shared across threads: it is cleared on the executor and appended to on
     * binder threads.
     */
    volatile BytesBuffer responseBuffer = new BytesBuffer();

    /**
     * Runs on consoleExecutor. It renders the test page into printMemory and forwards those bytes.
     */
    private void sendTestPage(){
        try {
            driver.testPage();
            printService.printerSend(printMemory.getBuffer());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onSelfTestClick(View v){
        consoleExecutor.execute(this::sendTestPage);
    }

    /**
     * Runs each time the printer LiveData emits. A darkness outside 0..2 leaves the radio buttons
     * unchanged.
     */
    private void applyProfile(PrinterEntity printer) {
        int darkness = printer.getDarkness();
        switch (darkness){
            case 0:
                ((RadioButton)findViewById(R.id.dark0)).setChecked(true);
                break;
            case 1:
                ((RadioButton)findViewById(R.id.dark1)).setChecked(true);
                break;
            case 2:
                ((RadioButton)findViewById(R.id.dark2)).setChecked(true);
                break;
        }
        try {
            // The stored value is in milliseconds and the list holds seconds. Integer division
            // truncates, so 5000 becomes "5" and 5500 also becomes "5". A value missing from the
            // list gives position -1, and any exception is only printed.
            int dbValue = (int) (printer.getSleepAfter() / 1000);
            String str = "" + (dbValue);
            int index = delayAfterAdapter.getPosition(str);
            delayAfterSpinner.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread and used on the executor, hence volatile.
     */
    volatile PaperangDriver driver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        setContentView(R.layout.activity_profile_paperang);
        this.setTitle("Paperang profile");
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // C1 preset: density 304, sleep 6000 ms, 936 dots per line, then close.
        findViewById(R.id.radioModelC1).setOnClickListener(view -> {
            viewModel.setDensity(304);
            viewModel.setSleepAfter(6000);
            viewModel.setDotsPerLine(936);
            finish();
        });

        // P1 preset: density 203, sleep 1000 ms, 384 dots per line.
        findViewById(R.id.radioModelP1).setOnClickListener(view -> {
            viewModel.setDensity(203);
            viewModel.setSleepAfter(1000);
            viewModel.setDotsPerLine(384);
            finish();
        });

        // P2 preset: density 304, sleep 3000 ms, 576 dots per line.
        findViewById(R.id.radioModelP2).setOnClickListener(view -> {
            viewModel.setDensity(304);
            viewModel.setSleepAfter(3000);
            viewModel.setDotsPerLine(576);
            finish();
        });

        findViewById(R.id.radioModelP3).setOnClickListener(this::onModelP3Click);

        findViewById(R.id.dark0).setOnClickListener(this::onDark0Click);
        findViewById(R.id.dark1).setOnClickListener(this::onDark1Click);
        findViewById(R.id.dark2).setOnClickListener(this::onDark2Click);

        delayAfterSpinner = findViewById(R.id.delayBeforeDisconnect);
        delayAfterAdapter = ArrayAdapter.createFromResource(this, R.array.lanDelayAfter,
                android.R.layout.simple_spinner_item);
        delayAfterAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        delayAfterSpinner.setAdapter(delayAfterAdapter);
        delayAfterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the view showing the current selection; it is tinted with the accent
                // colour.
                TextView title = (TextView) parent.getChildAt(0);
                title.setTextColor(getResources().getColor(R.color.colorAccent));
                String selectedItem = parent.getSelectedItem().toString();
                // Seconds are turned into milliseconds, so "3" is stored as 3000. The text must
                // parse as an integer.
                int dbValue = Integer.parseInt(selectedItem) * 1000;
                viewModel.setSleepAfter(dbValue);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // The driver writes into memory instead of a device; the service does the actual sending.
        driver = new PaperangDriver(new PrinterProfilePaperang(), this);
        driver.setTransport(printMemory);

        findViewById(R.id.selfTestPrint).setOnClickListener(this::onSelfTestClick);


        // The observer delivers the current record and any later change. Selecting spinner items
        // in code also fires their listeners, which write the same value back.
        viewModel.getCurrentPrinterLive().observe(this, printer -> applyProfile(printer));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The printer is disconnected before unbinding, and only if the service is connected.
        if (printService != null){
            try {
                printService.printerDisconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Hidden on every resume; it returns only after a fresh model reply.
        findViewById(R.id.selfTestPrint).setVisibility(View.GONE);

        // Binding with BIND_AUTO_CREATE starts the service if needed and leads to
        // onServiceConnected.
        final Intent serviceIntent = JalviviaApiHelper.createExplicitIntent();
        this.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

}
