/*
 * Holds one editable printer record in LiveData for a settings screen, together with the selected
 * Bluetooth or USB device, a driver, a printing-enabled flag and a derived readiness flag. Each
 * public setter changes the held entity on the calling thread, republishes it, and queues a
 * database write on a single background thread. Loading and deleting a printer also run on that
 * thread, and their results are posted back to the main thread through the handler. The setters do
 * nothing until a printer is held, and they write only when the new value differs. The constructor
 * seeds a default entity, and onCleared stops the executor.
 */
package printer.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;
import jalvivia.sdk.drivers.PosDriverInterface;

import ru.a402d.rawbtprinter.AppDatabase;
import ru.a402d.rawbtprinter.RawPrinterApp;

public class PrinterSettingsViewModel extends ViewModel {
    /**
     * Single worker thread, so database tasks from setters, selectPrinter and requestDeletePrinter
     * run one at a time in submission order and off the main thread.
     */
    final ExecutorService executor;
    private final MutableLiveData<BluetoothDevice> bluetoothDevice;
    private final PrintersModel printerDao;
    private final MutableLiveData<Boolean> printingEnabled;
    private final MutableLiveData<Boolean> printReady;
    private final MutableLiveData<PosDriverInterface> posDriver;
    private final MutableLiveData<UsbDevice> usbDevice;
    /**
     * Bound to the main looper because LiveData.setValue must run on the main thread; background
     * tasks use it to publish what they read from the database.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All setters mutate this same entity object and then set it again so observers are notified.
     * It starts as an unsaved default entity and becomes null after a deletion.
     */
    private MutableLiveData<PrinterEntity> currentPrinter;

    // Bluetooth (1, 6) and USB (3, 8) protocols are ready only when a device is selected
    private void updatePrintReady() {
        // With no printer held, printReady keeps whatever value it had before.
        if (this.currentPrinter.getValue() == null) {
            return;
        }
        if (this.currentPrinter.getValue().getProtocol() != 1 && this.currentPrinter.getValue().getProtocol() != 6) {
            if (this.currentPrinter.getValue().getProtocol() != 3 && this.currentPrinter.getValue().getProtocol() != 8) {
                // Any protocol other than 1, 3, 6 or 8 needs no device; for example, protocol 2
                // makes printReady true even with no device selected.
                this.printReady.setValue(true);
                return;
            } else {
                // For example, protocol 3 with no USB device selected yields false, and selecting
                // one later through setUsbDevice flips it to true.
                this.printReady.setValue(this.usbDevice.getValue() != null);
                return;
            }
        }
        this.printReady.setValue(this.bluetoothDevice.getValue() != null);
    }

    /**
     * Only reached through a handler post, so setValue runs on the main thread.
     */
    private void clearCurrentPrinter() {
        this.currentPrinter.setValue(null);
    }

    /**
     * Runs on the executor thread and reads the held printer when the task runs, not when it was
     * queued.
     */
    private void deletePrinter() {
        if (this.currentPrinter.getValue().isCurrent()) {
            // If the deleted printer was the default, printer 1 is made default before the row is
            // removed. requestDeletePrinter never lets ids below 3 reach this point.
            this.printerDao.setDefault(1);
        }
        this.printerDao.delete(this.currentPrinter.getValue());
        // Once cleared, every setter returns early until selectPrinter loads another record.
        this.handler.post(() -> clearCurrentPrinter());
    }

    private void setCurrentPrinter(PrinterEntity printerEntity) {
        this.currentPrinter.setValue(printerEntity);
    }

    /**
     * Executor-side half of selectPrinter: the lookup blocks this worker thread, and its result is
     * posted to the main thread as the new held printer.
     */
    private void loadPrinter(int printerId) {
        final PrinterEntity curr = this.printerDao.getById(printerId);
        this.handler.post(() -> setCurrentPrinter(curr));
    }

    /**
     * Like the other save methods below, this writes the whole entity and not just one field. It
     * runs on the executor, so it stores the object's state at run time, which can include edits
     * made after it was queued.
     */
    private void saveAbsMode(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveAddFrame(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void setDefaultPrinter() {
        // The id is read when the task runs on the executor, so it belongs to whichever printer is
        // held at that moment.
        RawPrinterApp.getDatabase().printersModel().setDefault(this.currentPrinter.getValue().getId());
    }

    private void saveBaud(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveBytes(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveCodePage(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveCutCommand(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveDarkness(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveDensity(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveDescription(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveDotsPerLine(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveGraphicsCommand(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveHost(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveLanDelay(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveMac(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveName(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void savePort(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void savePrintLanguage(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void savePrintLanguageType(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveProfileClass(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveProtocol(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveSerialComDriver(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveSkipLinesAfterJob(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveSleepAfter(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    private void saveVidPid(PrinterEntity printerEntity) {
        this.printerDao.update(printerEntity);
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // Readiness is recomputed immediately; passing null removes the device and makes Bluetooth
        // protocols 1 and 6 not ready.
        this.bluetoothDevice.setValue(bluetoothDevice);
        updatePrintReady();
    }

    public void setBytes(String bytesInit, String bytesFinish) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // Both arguments must be non-null because equals is called on them. A change to either
        // string stores both and causes one write.
        if (!bytesInit.equals(curr.getBytes_init()) || !bytesFinish.equals(curr.getBytes_finish())) {
            curr.setBytes_init(bytesInit);
            curr.setBytes_finish(bytesFinish);
            // The same object is set again; LiveData still dispatches it, which is how observers
            // learn of the in-place change.
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveBytes(curr));
        }
    }

    public void setCodePage(String cp) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (!cp.equals(curr.getCodePage())) {
            curr.setCodePage(cp);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveCodePage(curr));
        }
    }

    public void setPrintingEnabled(Boolean state) {
        // Kept apart from the printer entity and never written to the database.
        this.printingEnabled.setValue(state);
    }

    public void setCutCommand(int status) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getCutCommand() != status) {
            curr.setCutCommand(status);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveCutCommand(curr));
        }
    }

    public void setDarkness(int darkness) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getDarkness() != darkness) {
            curr.setDarkness(darkness);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveDarkness(curr));
        }
    }

    public void setDensity(int px) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getDensity() != px) {
            curr.setDensity(px);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveDensity(curr));
        }
    }

    public void setDescription(String description) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // equals is called on the stored description, so it must be non-null; a null argument
        // counts as a change. setHost, setMac, setName, setProfileClass and setSerialComDriver
        // compare in the same order.
        if (!curr.getDescription().equals(description)) {
            curr.setDescription(description);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveDescription(curr));
        }
    }

    public void setDotsPerLine(int px) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getDots_per_line() != px) {
            curr.setDots_per_line(px);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveDotsPerLine(curr));
        }
    }

    public void requestDeletePrinter() {
        // Ids 1 and 2 are never deleted; for example, with printer 2 held this returns at once.
        // Printer 1 is where deletePrinter moves the default.
        if (this.currentPrinter.getValue() == null || this.currentPrinter.getValue().getId() < 3) {
            return;
        }
        // Queued behind any pending saves, so those writes finish before the row is removed.
        this.executor.execute(() -> deletePrinter());
    }

    public void setPosDriver(PosDriverInterface driver) {
        // The driver is only stored here; nothing in this class reads it apart from getPosDriver.
        this.posDriver.setValue(driver);
    }

    public MutableLiveData<BluetoothDevice> getBluetoothDeviceLive() {
        return this.bluetoothDevice;
    }

    public void setGraphicsCommand(int status) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getGraphicsCommand() != status) {
            curr.setGraphicsCommand(status);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveGraphicsCommand(curr));
        }
    }

    public MutableLiveData<Boolean> getPrintingEnabledLive() {
        return this.printingEnabled;
    }

    public void setHost(String host) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (!curr.getHost().equals(host)) {
            curr.setHost(host);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveHost(curr));
        }
    }

    public MutableLiveData<Boolean> getPrintReadyLive() {
        return this.printReady;
    }

    public void setLanDelay(int lanDelay) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.get_lan_delay() != lanDelay) {
            curr.setLan_delayMS(lanDelay);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveLanDelay(curr));
        }
    }

    public PosDriverInterface getPosDriver() {
        // Returns the current value directly, which is null until setPosDriver has been called.
        return this.posDriver.getValue();
    }

    public void setMac(String mac) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (!curr.getMac().equals(mac)) {
            curr.setMac(mac);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveMac(curr));
        }
    }

    public LiveData<List<PrinterEntity>> getAllPrintersLive() {
        // The list LiveData comes straight from the DAO and does not pass through the held
        // printer.
        return this.printerDao.getAllLive();
    }

    public void setName(String name) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (!curr.getName().equals(name)) {
            curr.setName(name);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveName(curr));
        }
    }

    public MutableLiveData<PrinterEntity> getCurrentPrinterLive() {
        return this.currentPrinter;
    }

    public void setPort(int port) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getPort() != port) {
            curr.setPort(port);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> savePort(curr));
        }
    }

    public MutableLiveData<UsbDevice> getUsbDeviceLive() {
        return this.usbDevice;
    }

    public void setPrintLanguage(String printLanguage) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // equals is called on the argument here, so printLanguage must be non-null, while a null
        // stored value simply counts as a change.
        if (!printLanguage.equals(curr.getPrintLanguage())) {
            curr.setPrintLanguage(printLanguage);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> savePrintLanguage(curr));
        }
    }

    public Boolean getPrintingEnabled() {
        // Can be read from any thread, but the flag itself is changed only through
        // setPrintingEnabled.
        return this.printingEnabled.getValue();
    }

    public void setPrintLanguageType(int printLanguageType) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getPrintLanguageType() != printLanguageType) {
            curr.setPrintLanguageType(printLanguageType);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> savePrintLanguageType(curr));
        }
    }

    public void setProfileClass(String profileClass) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (!curr.getProfileClass().equals(profileClass)) {
            curr.setProfileClass(profileClass);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveProfileClass(curr));
        }
    }

    public void setProtocol(int protocol) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // The protocol decides which device type readiness depends on, so it is persisted like the
        // other fields.
        if (curr.getProtocol() != protocol) {
            curr.setProtocol(protocol);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveProtocol(curr));
        }
        // Called even when the protocol is unchanged; for example, setting 1 while a Bluetooth
        // device is selected refreshes printReady to true.
        updatePrintReady();
    }

    public void setSerialComDriver(String serialComDriver) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (!curr.getSerialComDriver().equals(serialComDriver)) {
            curr.setSerialComDriver(serialComDriver);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveSerialComDriver(curr));
        }
    }

    public void setSkipLinesAfterJob(int skipLinesAfterJob) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getSkipLinesAfterJob() != skipLinesAfterJob) {
            curr.setSkipLinesAfterJob(skipLinesAfterJob);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveSkipLinesAfterJob(curr));
        }
    }

    public void setSleepAfter(int sleepAfter) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getSleepAfter() != sleepAfter) {
            curr.setSleepAfter(sleepAfter);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveSleepAfter(curr));
        }
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        // Mirrors setBluetoothDevice; the USB device counts only for protocols 3 and 8.
        this.usbDevice.setValue(usbDevice);
        updatePrintReady();
    }

    public void setVidPid(String vid, String pid) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // Both stored ids must be non-null. The write is skipped only when both match; a change to
        // either stores both.
        if (curr.getPid().equals(pid) && curr.getVid().equals(vid)) {
            return;
        }
        curr.setPid(pid);
        curr.setVid(vid);
        this.currentPrinter.setValue(curr);
        this.executor.execute(() -> saveVidPid(curr));
    }

    public void selectPrinter(final int id) {
        // The lookup runs on the executor, so the held printer changes only after earlier queued
        // writes finish and the posted result arrives. A setter called before then still edits the
        // previously held entity.
        this.executor.execute(() -> loadPrinter(id));
    }

    public void setAbsMode(int abs_mode) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // The getter and setter names differ in form, but they refer to the same field that is
        // compared here.
        if (curr.get_abs_mode() != abs_mode) {
            curr.setAbs_mode(abs_mode);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveAbsMode(curr));
        }
    }

    public void setAddFrame(boolean addFrame) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // Compares boolean values, so no null case arises for this field.
        if (curr.isAddFrame() != addFrame) {
            curr.setAddFrame(addFrame);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveAddFrame(curr));
        }
    }

    public void makeCurrentPrinter() {
        PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        // The current flag is set only on the in-memory copy. Persistence goes through setDefault
        // by id rather than update, and nothing here clears the flag on other entities.
        if (!curr.isCurrent()) {
            curr.setCurrent(true);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> setDefaultPrinter());
        }
    }

    public void setBaud(int baud) {
        final PrinterEntity curr = this.currentPrinter.getValue();
        if (curr == null) {
            return;
        }
        if (curr.getBaud() != baud) {
            // Persisted like the other numeric fields: the entity changes in memory first, and the
            // write follows on the executor.
            curr.setBaud(baud);
            this.currentPrinter.setValue(curr);
            this.executor.execute(() -> saveBaud(curr));
        }
    }

    public PrinterSettingsViewModel() {
        // Both flags start false, so observers see a defined value before any device or printer is
        // chosen.
        this.printingEnabled = new MutableLiveData<>(false);
        this.printReady = new MutableLiveData<>(false);
        AppDatabase database = RawPrinterApp.getDatabase();
        // Fails here with a NullPointerException if the application database is not yet available,
        // instead of failing later in a DAO call.
        Objects.requireNonNull(database);
        this.printerDao = database.printersModel();
        // Created per ViewModel instance and stopped in onCleared.
        this.executor = Executors.newSingleThreadExecutor();
        this.bluetoothDevice = new MutableLiveData<>();
        this.usbDevice = new MutableLiveData<>();
        this.posDriver = new MutableLiveData<>();
        // The default entity is never inserted. It gives observers a non-null printer and lets
        // setters run before selectPrinter finishes, and its encoding is filled from the
        // application context.
        PrinterEntity defPrinter = new PrinterEntity();
        defPrinter.initEncoding(RawPrinterApp.getAppContext());
        this.currentPrinter = new MutableLiveData<>(defPrinter);
    }

    @Override
    protected void onCleared() {
        // shutdown lets already queued saves and deletions run but rejects new tasks, so a setter
        // called after this would have its write refused by the executor.
        this.executor.shutdown();
    }
}
