/*
 * Drives a screen that builds a new printer record: the user picks a transport, then a Bluetooth
 * or USB device or a LAN host and port, and the screen fills in name, description and a driver
 * profile from that choice. Each edit is written into the shared view model, and the current
 * printer held there flows back through showPrinterEntity, which redraws the panels and spinner
 * selections. Connecting, test printing, disconnecting and saving run on executor and post their
 * UI updates back through handler. A driver object is created only when a connection is attempted;
 * a profile change discards it, while transport, baud and serial-driver changes only disconnect
 * it.
 */
package ru.a402d.rawbtprinter.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;

import app.settings.PrinterSettings;
import androidx.activity.result.contract.ActivityResultContracts;
import printer.ui.binding.ActivityMagicBinding;
import androidx.appcompat.content.res.AppCompatResources;
import app.printer.ui.PrintIntentHelper;
import app.printer.ui.PrinterDbInitializer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.drivers.PrinterDriverFactory;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;

public class Magic extends ViewModelActivity {
	private Magic activity;
	private PrinterSettings settings;

	private ActivityMagicBinding binding;
	/**
	 * Holds the profile ids from row 0 of the drivers table; the main spinner shows row 1, so one
	 * position indexes both.
	 */
	ArrayAdapter profileAdapter;

	/**
	 * Serial driver ids, index-aligned with serialDriverNameAdapter because both come from the
	 * same sorted map.
	 */
	ArrayAdapter serialDriverIdAdapter;

	ArrayAdapter serialDriverNameAdapter;

	/**
	 * Same id/name pairing as the serial adapters, built from the drivers_aidl map.
	 */
	ArrayAdapter aidlDriverIdAdapter;
	ArrayAdapter aidlDriverNameAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);

		binding = ActivityMagicBinding.inflate(getLayoutInflater());

		setContentView(binding.getRoot());
		this.setTitle("Add printer");

		// add back arrow to toolbar
		ActionBar supportActionBar = this.getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayShowHomeEnabled(true);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		settings = PrinterSettings.getInstance();
		// A two-row table: row 0 holds profile class ids and row 1 their display names, at
		// matching positions.
		final String[][] drivers = PrintIntentHelper.loadStringTable(activity, R.raw.drivers);

		binding.radioTransportType.setOnCheckedChangeListener(this::onTransportChanged);

		binding.radioBtBle.setOnCheckedChangeListener(this::onBleToggled);
		binding.radioBtClassic.setOnCheckedChangeListener(this::onBluetoothToggled);
		binding.panelBt.setOnClickListener(this::openBluetoothPicker);
		binding.panelUsb.setOnClickListener(this::openUsbPicker);

		binding.radioUsbLpt.setOnClickListener(this::onUsbModeClick);
		binding.radioUsbCom.setOnClickListener(this::onUsbSerialModeClick);

		// One editor intent is built here and reused by every save, which adds the new id just
		// before launching it.
		Intent i = new Intent(this, EditPrinterActivity.class);

		binding.addPrinter.setOnClickListener(v -> {
			onSaveClick(i, v);
		});

		setupAidlSpinner();

		this.spinnerBaud = binding.baudSpinner;
		setupBaudSpinner();

		this.spinnerSerialDriver = binding.comDriverSpinner;
		setupDriverSpinner();

		// Picking a position shows the name from row 1 and stores the id at the same position in
		// row 0. Changing the profile also drops any existing driver through
		// disconnectIfConnected.
		final Spinner spinnerDriverMain = binding.spinnerDriver;
		final ArrayAdapter driverAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, drivers[1]);
		profileAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, drivers[0]);
		driverAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinnerDriverMain.setAdapter(driverAdapter);
		spinnerDriverMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					((TextView) parent.getChildAt(0)).setTextColor(
							getResources().getColor(R.color.colorAccent));
				} catch (Exception ignored) {}
				String selectedItem = (String) profileAdapter.getItem(position);
				viewModel.setProfileClass(selectedItem);
				disconnectIfConnected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {  }
		});

		// Observers are attached only after all adapters exist, because showPrinterEntity reads
		// them when it sets spinner positions.
		setupLoadDeviceParams();

		setupUIListeners();
		// The USB extra is applied only on first creation, so a recreated activity keeps its
		// restored view model state instead of reapplying the device.
		if (savedInstanceState == null) {
			loadRequestedId();
		}

	}

	// observe the current printer and the selected bluetooth device
	private void setupLoadDeviceParams() {
		// Each change to the current printer fully redraws the form, and each newly selected
		// Bluetooth device resets the BLE/classic choice.
		viewModel.getCurrentPrinterLive().observe(this, this::showPrinterEntity);
		viewModel.getBluetoothDeviceLive().observe(this, ( device) -> {
			onBluetoothDeviceSelected(device);
		});
	}

	/**
	 * Registered as field initializers so registration happens before the activity starts, as the
	 * AndroidX result API requires.
	 */
	final ActivityResultLauncher bluetoothPickerLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onBluetoothResult);

	final ActivityResultLauncher usbPickerLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onUsbResult);

	/**
	 * A cancelled picker, a missing result intent or missing extras leave the form unchanged.
	 */
	private void onBluetoothResult(final ActivityResult result) {
		if (result.getResultCode() != Activity.RESULT_OK) {
			return;
		}
		Intent data = result.getData();
		if (data == null) return;
		Bundle extras = data.getExtras();
		if (extras == null) return;
		BluetoothDevice device =  extras.getParcelable("btDevice");
		applyBluetoothDevice(device);
	}

	private void onUsbResult(final ActivityResult result) {
		if (result.getResultCode() != Activity.RESULT_OK) {
			return;
		}
		Intent data = result.getData();
		if (data == null) return;
		Bundle extras = data.getExtras();
		if (extras == null) return;
		UsbDevice device =  extras.getParcelable("usbDevice");
		applyUsbDevice(device);
	}

	private void setupUIListeners() {
		// The driver card and connect button appear only once the view model reports the printer
		// as ready.
		viewModel.getPrintReadyLive().observe(this, ( isReady) -> {
			binding.titleDriver.setVisibility(isReady ? View.VISIBLE : View.GONE);
			binding.cardDriver.setVisibility(isReady ? View.VISIBLE : View.GONE);
			binding.btnTryConnect.setVisibility(isReady ? View.VISIBLE : View.GONE);
		});

		binding.btnTryConnect.setOnClickListener(this::onTestClick);
		binding.helloPrint.setOnClickListener(this::onTestPrintClick);

		viewModel.getPrintingEnabledLive().observe(this, enabled -> {
			updateFormState(enabled);
		});

		// Text fields are committed to the view model only when they lose focus, so the value is
		// read once the user has finished typing.
		binding.editLanHost.setOnFocusChangeListener((View v, boolean hasFocus) -> {
			if (!hasFocus) {
				viewModel.setHost(((EditText)v).getText().toString());
			}
		});

		binding.editLanPort.setOnFocusChangeListener((View v, boolean hasFocus) -> {
			if (!hasFocus) {
				// A port that fails to parse is ignored, so the previously stored port stays in
				// the view model.
				try {
					viewModel.setPort(Integer.parseInt(((EditText) v).getText().toString()));
				} catch (Exception ignored) {
					return;
				}
			}
		});

		binding.editPrinterName.setOnFocusChangeListener((View v, boolean hasFocus) -> {
			if (!hasFocus) {
				try {
					viewModel.setName(((EditText) v).getText().toString());
				} catch (Exception ignored) {
					return;
				}
			}
		});

		binding.editPrinterDescription.setOnFocusChangeListener((View v, boolean hasFocus) -> {
			if (!hasFocus) {
				try {
					viewModel.setDescription(((EditText) v).getText().toString());
				} catch (Exception ignored) {
					return;
				}
			}
		});
	}

	/**
	 * Clearing focus from host and port fires their focus listeners first, so the values typed
	 * last are stored before the connect reads the current printer.
	 */
	private void onTestClick(View v) {
		binding.editLanHost.clearFocus();
		binding.editLanPort.clearFocus();
		binding.btnTryConnect.requestFocus();
		connectPrinter();
	}

	/**
	 * Disabling printing also hides the name card, save and test-print buttons through the
	 * printing-enabled observer.
	 */
	private void clearLoading() {
		viewModel.setPrintingEnabled(false);
	}

	private void showConnectError(String errorMsg) {
		clearLoading();
		Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
	}

	private void enableTestButton() {
		binding.helloPrint.setEnabled(true);
	}

	/**
	 * Each transport radio maps to a protocol code; LAN and AIDL also get a fixed default name and
	 * description, because no device is picked for them.
	 */
	private void onTransportChanged(RadioGroup rb, int checkedId) {
		if (checkedId == R.id.radioTransportBT) {
			viewModel.setProtocol(1);
		} else if (checkedId == R.id.radioTransportUSB) {
			viewModel.setProtocol(3);
		} else if (checkedId == R.id.radioTransportLAN) {
			viewModel.setProtocol(2);
			viewModel.setName("lan_printer");
			viewModel.setDescription("network printer");
		} else if (checkedId == R.id.radioTransportAIDL) {
			viewModel.setProtocol(4);
			viewModel.setName("aidl_printer");
			viewModel.setDescription("integrated printer");
		}
	}

	/**
	 * Runs on executor. Every driver step is followed by checkPrinterError, so the first step that
	 * leaves the driver in an error state throws. The remaining steps are then skipped, the
	 * printer is disconnected and the message is shown. The test button is re-enabled after both
	 * success and failure.
	 */
	private void runTestPrint() {
		PosDriverInterface posDriver = viewModel.getPosDriver();
		if (posDriver == null) return;

		// A driver that is no longer connected turns printing off instead of attempting the job.
		if (!posDriver.isConnected()) {
			handler.post(this::clearLoading);
			return;
		}

		// check for errors
		try {
			posDriver.resetError();
			checkPrinterError();

			posDriver.initialize();
			checkPrinterError();

			posDriver.text("It is work", new AttributesString());
			checkPrinterError();

			posDriver.scrollPaper(3);
			checkPrinterError();

			posDriver.finish();
			checkPrinterError();
		} catch (Exception e) {
			posDriver.disconnectPrinter();
			String errorMsg = e.getMessage();
			Log.e("JALVIVIA", String.valueOf(errorMsg));
			handler.post(() -> showConnectError(errorMsg));
		}

		handler.post(this::enableTestButton);
	}

	/**
	 * The button stays disabled until runTestPrint posts enableTestButton, which prevents
	 * overlapping test jobs.
	 */
	private void onTestPrintClick(View v) {
		binding.helloPrint.setEnabled(false);
		executor.execute(this::runTestPrint);
	}

	/**
	 * While printing is enabled, the connect button and LAN fields are locked, so host and port
	 * cannot change under a live connection.
	 */
	private void updateFormState(Boolean enabled) {
		binding.cardName.setVisibility(enabled ? View.VISIBLE : View.GONE);
		binding.addPrinter.setVisibility(enabled ? View.VISIBLE : View.GONE);
		binding.helloPrint.setVisibility(enabled ? View.VISIBLE : View.GONE);
		binding.btnTryConnect.setEnabled(!enabled);
		binding.editLanHost.setEnabled(!enabled);
		binding.editLanPort.setEnabled(!enabled);
	}

	/**
	 * Both radios report changes, including the one being unchecked; only the checked one sets the
	 * protocol. Both then reapply the device profile and drop the current connection.
	 */
	private void onBleToggled(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			viewModel.setProtocol(6);
		}
		// applyDeviceProfile may itself set protocol 6 for some device names, overriding the value
		// set just above.
		applyBluetoothName();
		refreshConnection();
	}

	private void onBluetoothToggled(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			viewModel.setProtocol(1);
		}
		applyBluetoothName();
		refreshConnection();
	}

	private void openBluetoothPicker(View v) {
		Intent intent = new Intent(activity, DeviceListActivity.class);
		bluetoothPickerLauncher.launch(intent);
	}

	private void openUsbPicker(View v) {
		Intent intent = new Intent(activity, UsbListActivity.class);
		usbPickerLauncher.launch(intent);
	}

	/**
	 * The plain USB mode uses protocol 3 and the serial mode protocol 8; either change
	 * disconnects, because the transport the driver uses changes.
	 */
	private void onUsbModeClick(View v) {
		viewModel.setProtocol(3);
		refreshConnection();
	}

	private void onUsbSerialModeClick(View v) {
		viewModel.setProtocol(8);
		refreshConnection();
	}

	private void showNameRequired() {
		Toast.makeText(activity, "Name is required", Toast.LENGTH_LONG).show();
	}

	/**
	 * The device name is passed through decodeBase64Name before matching, the same way
	 * applyBluetoothDevice does. With no device selected, nothing changes.
	 */
	private void applyBluetoothName() {
		BluetoothDevice bluetoothDevice = viewModel.getBluetoothDeviceLive().getValue();
		if (bluetoothDevice == null) return;
		String decodeBase64Name = PrinterDbInitializer.decodeBase64Name(bluetoothDevice.getName());
		applyDeviceProfile(decodeBase64Name);
	}

	/**
	 * Redraws the entire form from one printer record. All panels are first hidden, then protocol
	 * 0 shows the transport chooser while any other value shows the parameter card. A first switch
	 * picks the panel and labels, and a second sets the radio states and chooses which spinner and
	 * adapter receive the profile selection.
	 */
	private void showPrinterEntity(PrinterEntity printerEntity) {

		binding.editLanHost.setText(printerEntity.getHost());
		binding.editLanPort.setText("" + printerEntity.getPort());

		binding.editPrinterName.setText(printerEntity.getName());
		binding.editPrinterDescription.setText(printerEntity.getDescription());

		// hide panels
		binding.panelBt.setVisibility(View.GONE);
		binding.panelLan.setVisibility(View.GONE);
		binding.panelUsb.setVisibility(View.GONE);
		binding.panelCom.setVisibility(View.GONE);

		binding.spinnerAidlDriver.setVisibility(View.GONE);
		binding.spinnerDriver.setVisibility(View.VISIBLE);

		// The save and test buttons follow the view model's printing flag, not the record.
		binding.addPrinter.setVisibility(viewModel.getPrintingEnabled() ? View.VISIBLE : View.GONE);
		binding.helloPrint.setVisibility(viewModel.getPrintingEnabled() ? View.VISIBLE : View.GONE);

		if (viewModel.getBluetoothDeviceLive().getValue() == null) {
			binding.radioGroupBtType.setVisibility(View.GONE);
		} else {
			binding.radioGroupBtType.setVisibility(View.VISIBLE);
		}

		if (viewModel.getUsbDeviceLive().getValue() == null) {
			binding.radioGroupUsbType.setVisibility(View.GONE);
		} else {
			binding.radioGroupUsbType.setVisibility(View.VISIBLE);
		}
		// Transports whose system feature is missing, or whose feature check throws, are disabled
		// so they cannot be chosen.
		if (printerEntity.getProtocol() == 0) {
			// if no printer is selected, show transport type selection
			try {
				if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
					binding.radioTransportUsb.setEnabled(false);
				}
			} catch (Exception e) {
				binding.radioTransportUsb.setEnabled(false);
			}

			try {
				if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
					binding.radioTransportBt.setEnabled(false);
				}
			} catch (Exception e) {
				binding.radioTransportBt.setEnabled(false);
			}
			binding.cardTransportType.setVisibility(View.VISIBLE);
			binding.txtConnectTypeTitle.setVisibility(View.VISIBLE);
			binding.txtConnectParamTitle.setVisibility(View.GONE);
			binding.paramCard.setVisibility(View.GONE);
		} else {
			binding.cardTransportType.setVisibility(View.GONE);
			binding.txtConnectTypeTitle.setVisibility(View.GONE);
			binding.txtConnectParamTitle.setVisibility(View.VISIBLE);
			binding.paramCard.setVisibility(View.VISIBLE);
		}

		binding.txtMac.setTextColor(getResources().getColor(R.color.black));

		switch (printerEntity.getProtocol()) {
			default:
			case 0:
				break;

			case 4:
				binding.txtConnectParamTitle.setVisibility(View.GONE);
				binding.paramCard.setVisibility(View.GONE);
				binding.spinnerAidlDriver.setVisibility(View.VISIBLE);
				binding.spinnerDriver.setVisibility(View.GONE);
				break;

			case 1:
			case 6:
				binding.txtConnectParamTitle.setText(R.string.panel_bt_title);
				binding.txtConnectParamTitle.setCompoundDrawablesWithIntrinsicBounds(
			        AppCompatResources.getDrawable(activity, R.drawable.ic_bluetooth_black_24dp), null, null, null);

				binding.txtMac.setText(printerEntity.getMac());

				// An all-zero MAC colours the device name red; any other MAC colours it black.
				if ("00:00:00:00:00:00".equals(printerEntity.getMac())) {
					binding.btCurName.setTextColor(getResources().getColor(R.color.red));
				} else {
					binding.btCurName.setTextColor(getResources().getColor(R.color.black));
				}

				String titleBt = printerEntity.getDescription();
				// The literal description "unknown" is shown as the localized "not selected" text.
				if (titleBt.equals("unknown")) {
					titleBt = getResources().getString(R.string.not_selected);
				}

				binding.btCurName.setText(titleBt);
				binding.panelBt.setVisibility(View.VISIBLE);
				break;

			case 3:
			case 8:
				// An empty VID means no USB device has been stored yet, so the panel shows "not
				// selected" in red instead of the IDs.
				if (printerEntity.getVid().length() > 0) {
					binding.txtPidVid.setText(String.format("VID:%s PID:%s", printerEntity.getVid(), printerEntity.getPid()));
					binding.txtUsbName.setText(printerEntity.getDescription());
					binding.txtUsbName.setTextColor(getResources().getColor(R.color.black));
				} else {
					binding.txtUsbName.setTextColor(getResources().getColor(R.color.red));
					binding.txtUsbName.setText(getResources().getString(R.string.not_selected));
					binding.txtPidVid.setText(getResources().getString(R.string.panel_usb_title));
				}

				binding.panelUsb.setVisibility(View.VISIBLE);

				binding.txtConnectParamTitle.setCompoundDrawablesWithIntrinsicBounds(
						AppCompatResources.getDrawable(activity, R.drawable.ic_usb_black_24dp), null, null, null);
				binding.txtConnectParamTitle.setText(R.string.select_device);
				// The serial settings panel appears only for protocol 8, the USB serial mode.
				if (printerEntity.getProtocol() == 8) {
					binding.panelCom.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				binding.editLanHost.setText(printerEntity.getHost());
				binding.editLanPort.setText(String.format( Locale.ENGLISH,
						"%d", printerEntity.getPort()));
				binding.panelLan.setVisibility(View.VISIBLE);
				binding.txtConnectParamTitle.setCompoundDrawablesWithIntrinsicBounds(
						AppCompatResources.getDrawable(activity, R.drawable.ic_wifi_black_24dp), null, null, null);
				break;
		}

		// Baud is turned into a string because the adapter holds the string entries of the
		// baud_rates array; for example, 9600 is looked up as "9600". ArrayAdapter.getPosition
		// returns -1 for a value it does not hold, and any exception here is only logged, so the
		// rest of the redraw still runs.
		try {
			// driver + speed
			String baud = "" + printerEntity.getBaud();

			int position = baudAdapter.getPosition(baud);
			spinnerBaud.setSelection(position);
			int driverPosition = serialDriverIdAdapter.getPosition(printerEntity.getSerialComDriver());
			spinnerSerialDriver.setSelection(driverPosition);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AdapterView spinner;
		ArrayAdapter adapter;
		// Protocols 5 and 7 return before any profile is selected. For protocol 4 the AIDL id
		// adapter and spinner are used, and every other value uses the main profile spinner.
		switch (printerEntity.getProtocol()) {
			case 1:
				binding.radioBtBle.setChecked(false);
				binding.radioBtClassic.setChecked(true);
				binding.bleNotice.setVisibility(View.GONE);
				spinner = binding.spinnerDriver;
				adapter = this.profileAdapter;
				break;

			case 5:
			case 7:
				return;

			case 4:
				// select by profile
				spinner = binding.spinnerAidlDriver;
				adapter = aidlDriverIdAdapter;
				break;

			case 3:
				binding.radioUsbLpt.setChecked(true);
				binding.radioUsbCom.setChecked(false);
				spinner = binding.spinnerDriver;
				adapter = this.profileAdapter;
				break;

			case 8:
				binding.radioUsbLpt.setChecked(false);
				binding.radioUsbCom.setChecked(true);
				spinner = binding.spinnerDriver;
				adapter = this.profileAdapter;
				break;

			case 6:
				binding.radioBtClassic.setChecked(false);
				binding.radioBtBle.setChecked(true);
				binding.bleNotice.setVisibility(View.VISIBLE);
				spinner = binding.spinnerDriver;
				adapter = this.profileAdapter;
				break;

			default:
				spinner = binding.spinnerDriver;
				adapter = this.profileAdapter;
				break;
		}

		// Setting a selection programmatically can fire the spinner's item listener, which writes
		// the same profile back into the view model.
		int profilePosition = adapter.getPosition(printerEntity.getProfileClass());
		spinner.setSelection(profilePosition);
	}

	/**
	 * Selecting any USB device resets the protocol to 3, the plain USB mode, even if serial mode
	 * was chosen before. Two specific vendor/product pairs get fixed profiles and names. Any other
	 * device gets the general ESC profile and a name built from the decimal IDs; for example, vid
	 * 1155 and pid 22304 give "usb_1155_22304".
	 */
	private void applyUsbDevice(UsbDevice device) {
		viewModel.setUsbDevice(device);

		int vid = device.getVendorId();
		int pid = device.getProductId();

		viewModel.setVidPid("" + vid, "" + pid);
		viewModel.setProtocol(3);

		if (vid == 0x09c5 && pid == 0x0200) {
			viewModel.setProfileClass("peripage");
			viewModel.setDescription("Peripage Printer");
			viewModel.setName("usb_peripage");
		} else if (vid == 0x4348 && pid == 0x5584) {
			viewModel.setProfileClass("paperang");
			viewModel.setDescription("Paperang Printer");
			viewModel.setName("usb_paperang");
		} else {
			viewModel.setProfileClass("esc_general");
			String title = null;

			// The USB product name is only available from API 21, and a device may report none, so
			// the code falls back to "USB Printer".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				title = device.getProductName();
			}
			if (title == null) {
				title = "USB Printer";
			}
			viewModel.setDescription(title);
			viewModel.setName("usb_" + vid + "_" + pid);
		}

	}

	/**
	 * The profile is applied before the description is set. The name joins the decoded device name
	 * with the last four hex digits of the MAC without its colons; for example,
	 * "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", giving the suffix "_EEFF".
	 */
	private void applyBluetoothDevice(BluetoothDevice device) {
		viewModel.setBluetoothDevice(device);

		String mac = device.getAddress();
		viewModel.setMac(mac);

		String decodedName = PrinterDbInitializer.decodeBase64Name(device.getName());
		applyDeviceProfile(decodedName);
		viewModel.setDescription(decodedName);

		String formattedMac = mac.replace(":", "");
		viewModel.setName(decodedName + "_" + formattedMac.substring(formattedMac.length() - 4));
	}

	/**
	 * Converts the driver's error flag into an exception carrying the driver's own message, so
	 * runTestPrint can stop at the first failing step.
	 */
	private void checkPrinterError() throws Exception {
		if (viewModel.getPosDriver().isError()) {
			throw new Exception(viewModel.getPosDriver().getErrorMessage());
		}
	}

	/**
	 * If printing is enabled, the printer is disconnected in the background, and onDisconnected
	 * calls back here with printing off, which then clears the driver. Otherwise the driver is
	 * cleared at once, so the next connect builds a new one from the current profile.
	 */
	private void disconnectIfConnected() {
		if (viewModel == null) return;
		if (viewModel.getPrintingEnabled()) {
			executor.execute(this::disconnectPrinter);
		} else {
			viewModel.setPosDriver(null);
		}
	}

	/**
	 * Without a driver, loadProfileDriver creates one from the current record and calls this
	 * method again. With a driver, the progress spinner replaces the connect button while
	 * connectInBackground runs.
	 */
	private void connectPrinter() {
		PosDriverInterface posDriver = viewModel.getPosDriver();

		if (posDriver == null) {
			loadProfileDriver();
			return;
		}

		binding.progressWorking.setVisibility(View.VISIBLE);
		binding.btnTryConnect.setVisibility(View.GONE);

		executor.execute(() -> connectInBackground(posDriver));
	}

	/**
	 * Only acts while connected. Printing is turned off immediately, but the driver object is
	 * kept, so the next connect reuses it with the updated settings.
	 */
	private void refreshConnection() {
		if (viewModel.getPrintingEnabled()) {
			binding.progressWorking.setVisibility(View.VISIBLE);
			viewModel.setPrintingEnabled(false);
			executor.execute(this::disconnectInBackground);
		}
	}

	private void setupAidlSpinner() {
		// TreeMap orders entries by key, and its values() and keySet() follow the same order.
		// Position i in the name adapter therefore matches position i in the id adapter.
		final Map<String, String> drivers = new TreeMap<>(PrintIntentHelper.loadStringMap(this, R.raw.drivers_aidl));
		aidlDriverNameAdapter  = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList( drivers.values()));
		aidlDriverIdAdapter  = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList( drivers.keySet()));

		aidlDriverNameAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		binding.spinnerAidlDriver.setAdapter(aidlDriverNameAdapter);
		binding.spinnerAidlDriver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
				} catch (Exception ignored) {}
				viewModel.setProfileClass((String) aidlDriverIdAdapter.getItem(position));
				disconnectIfConnected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

	private Spinner  spinnerBaud;
	private ArrayAdapter baudAdapter;

	private void setupBaudSpinner() {
		baudAdapter = ArrayAdapter.createFromResource(activity,
				R.array.baud_rates,
				android.R.layout.simple_spinner_item
		);
		baudAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinnerBaud.setAdapter(baudAdapter);

		spinnerBaud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Список скоростей
				String selectedSpeed = parent.getSelectedItem().toString();
				int speed = Integer.parseInt(selectedSpeed);
				viewModel.setBaud(speed);
				refreshConnection();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	private Spinner spinnerSerialDriver;
	private void setupDriverSpinner() {
		// getDriverMap returns a TreeMap, so the name and id lists built from it are
		// index-aligned, as in setupAidlSpinner.
		final TreeMap<String, String> drivers = settings.getDriverMap();
		serialDriverNameAdapter  = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, new ArrayList( drivers.values()));
		serialDriverIdAdapter  = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, new ArrayList( drivers.keySet()));

		serialDriverNameAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinnerSerialDriver.setAdapter(serialDriverNameAdapter);
		spinnerSerialDriver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorAccent));
				} catch (Exception ignored) {}
				String selectedItem = (String) serialDriverIdAdapter.getItem(position);
				viewModel.setSerialComDriver(selectedItem);
				refreshConnection();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {  }
		});
	}

	/**
	 * Does nothing if the view model has no current printer; otherwise the factory picks a driver
	 * for that record.
	 */
	private void loadProfileDriver() {
		PrinterEntity printer = viewModel.getCurrentPrinterLive().getValue();
		if (printer == null) return;

		PosDriverInterface driver = PrinterDriverFactory.getByProfile(printer, this);
		viewModel.setPosDriver(driver);
		connectPrinter();
	}

	/**
	 * Runs after the background disconnect; with printing now off, disconnectIfConnected takes its
	 * branch that clears the driver.
	 */
	private void onDisconnected() {
		viewModel.setPrintingEnabled(false);
		disconnectIfConnected();
	}

	private void disconnectPrinter() {
		PosDriverInterface posDriver = viewModel.getPosDriver();
		if (posDriver == null) return;

		posDriver.disconnectPrinter();

		handler.post(() -> onDisconnected());
	}

	private void showNullParams() {
		binding.progressWorking.setVisibility(View.GONE);
		viewModel.setPrintingEnabled(false);
		Toast.makeText(activity, "params is null", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only the exact status "ok" enables printing. Any other status is shown together with the
	 * driver's class name, for example "SomeDriver timeout".
	 */
	private void onConnected(String responseStatus, String driverName) {
		binding.progressWorking.setVisibility(View.GONE);
		binding.btnTryConnect.setVisibility(View.VISIBLE);
		final boolean printingEnabled = "ok".equals(responseStatus);
		viewModel.setPrintingEnabled(printingEnabled);
		if (!"ok".equals(responseStatus)) {
			Toast.makeText(activity, driverName + " " + responseStatus,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only a "usbDevice" extra is handled; it preloads the form exactly as if the device had been
	 * picked from the USB list.
	 */
	private void loadRequestedId() {
		Intent intent = getIntent();


		if (intent.hasExtra("usbDevice")) {
			UsbDevice device = intent.getParcelableExtra("usbDevice");

			applyUsbDevice(device);
			return;
		}

	}

	/**
	 * Runs on executor, because connectPrinter on the driver returns only when the attempt has
	 * finished with its status string. The record is read at connect time, so the settings stored
	 * last are used.
	 */
	private void connectInBackground(PosDriverInterface posDriver) {
		PrinterEntity params = viewModel.getCurrentPrinterLive().getValue();
		if (params == null) {
			handler.post(this::showNullParams);
			return;
		}
		String lastResponseStatus = posDriver.connectPrinter(params);
		String driverName = posDriver.getClass().getSimpleName();
		handler.post(() -> onConnected(lastResponseStatus, driverName));
	}

	private void hideProgress() { binding.progressWorking.setVisibility(View.GONE); }

	/**
	 * Leaves printing off (refreshConnection already set it) and only hides the progress indicator
	 * afterwards.
	 */
	private void disconnectInBackground() {
		PosDriverInterface posDriver = viewModel.getPosDriver();
		if (posDriver != null) {
			posDriver.disconnectPrinter();
		}
		handler.post(this::hideProgress);
	}

	/**
	 * Any new device selection first drops the connection. An LE-only device forces BLE with
	 * protocol 6. Any other type enables classic with protocol 1, and a classic-only device also
	 * disables the BLE option, so a dual-mode device keeps both choices. The device profile is
	 * applied last, so it can still override the protocol.
	 */
	private void onBluetoothDeviceSelected(BluetoothDevice device) {
		refreshConnection();
		binding.radioGroupBtType.setVisibility(View.GONE);

		if (device == null) return;
		if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
			binding.radioBtClassic.setEnabled(false);
			binding.radioBtBle.setEnabled(true);
			viewModel.setProtocol(6);
		} else {
			binding.radioBtClassic.setEnabled(true);
			viewModel.setProtocol(1);
			if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
				binding.radioBtBle.setEnabled(false);
			}
		}
		binding.radioGroupBtType.setVisibility(View.VISIBLE);
		applyBluetoothName();
	}

	/**
	 * Focus is moved off the name and description fields so their focus listeners store the typed
	 * text before the background save reads the record.
	 */
	private void onSaveClick(final Intent i, View v) {
				binding.addPrinter.requestFocus();
				binding.editPrinterName.clearFocus();
				binding.editPrinterDescription.clearFocus();

				executor.execute(() -> {
					try {
						PrinterEntity printerEntity = viewModel.getCurrentPrinterLive().getValue();
						if (printerEntity == null) return;

						// Names shorter than two characters are rejected with a toast, and nothing
						// is inserted.
						if (printerEntity.getName().length() < 2) {
							handler.post(this::showNameRequired);
							return;
						}

						// 1. Работа с БД — без UI
						long id = RawPrinterApp.getDatabase().printersModel().insert(printerEntity);

						// The new record becomes the default printer when the current default's id
						// is below 3.
						if (RawPrinterApp.getDatabase().printersModel().getDefault().getId() < 3) {
							RawPrinterApp.getDatabase().printersModel().setDefault((int) id);
						}

						// 2. Disconnect — на фоне
						viewModel.getPosDriver().disconnectPrinter();

						// 3. Навигация + finish — только здесь
						handler.post(() -> finishWithId(i, id));
					} catch (Exception e) {
						e.printStackTrace();
						handler.post(() -> showSaveError(e));
					}
				});
	}

	/**
	 * The id is narrowed to int for the extra, then the editor opens and this screen closes, so
	 * back navigation does not return to it.
	 */
	private void finishWithId(Intent i, long id) {
		i.putExtra("id", (int) id);
		startActivity(i);
		finish();
	}

	private void showSaveError(Exception e) {
		Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Matches lowercased name prefixes in order, and the first match wins, so longer prefixes of a
	 * family are tested before that family's catch-all prefix. A null name becomes "unknown" and
	 * falls to the general branch. Branches that return set their own LAN delay, or none at all,
	 * while the others fall through to the single setLanDelay at the end. For example, "G5-1234"
	 * becomes "g5-1234": the ESC GS v 0 profile, 384 dots, 203 density, no skipped lines and a
	 * delay of 100.
	 */
	public void applyDeviceProfile(String btDeviceName) {
		String btName = btDeviceName == null ? "unknown" : btDeviceName.toLowerCase();
		int defaultLanDelay = 500;

		if (btName.startsWith("peripage_a8+") || btName.startsWith("peripage_a8p")) {
			viewModel.setProfileClass("peripage");
			viewModel.setDotsPerLine(576);
			viewModel.setDensity(304);
		} else if (btName.startsWith("peripage_a9+") || btName.startsWith("peripage_q9p") || btName.startsWith("peripage_q9s")) {
			viewModel.setProfileClass("peripage");
			viewModel.setDotsPerLine(864);
			viewModel.setDensity(304);
			defaultLanDelay = 650;
		} else if (btName.startsWith("peripage_q9") || btName.startsWith("peripage_q7p") || btName.startsWith("peripage_a7") || btName.startsWith("peripage+")) {
			viewModel.setProfileClass("peripage");
			viewModel.setDotsPerLine(576);
			viewModel.setDensity(304);
		} else if (btName.startsWith("peripage_a3_") || btName.startsWith("peripage_a9_")) {
			viewModel.setProfileClass("peripage");
			viewModel.setDotsPerLine(576);
			viewModel.setDensity(203);
		} else if (btName.startsWith("peripage")) {
			viewModel.setProfileClass("peripage");
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			defaultLanDelay = 250;
		} else if (btName.startsWith("paperang")) {
			viewModel.setProfileClass("paperang");
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			viewModel.setAbsMode(2);
			return;
		} else if (
				btName.startsWith("gt01") || btName.startsWith("gb02") || btName.startsWith("xw005") || btName.startsWith("xw007") || btName.startsWith("xw009") || btName.startsWith("jx001") ||

						btName.startsWith("jx006") ||
						btName.startsWith("xw003") ||
						btName.startsWith("m01") ||
						btName.startsWith("pr07") ||
						btName.startsWith("pr02") ||
						btName.startsWith("gb01") ||
						btName.startsWith("gb03") || btName.startsWith("gb04") ||
						btName.startsWith("ly01") || btName.startsWith("ly02") || btName.startsWith("ly03") ||
						btName.startsWith("ly10")

		) {
			// These prefixes also force protocol 6 and turn off the LAN delay.
			viewModel.setProtocol(6);
			viewModel.setProfileClass("cat_printer");
			viewModel.setAbsMode(1);
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			viewModel.setLanDelay(0);
			viewModel.setSkipLinesAfterJob(4);
			return;
		} else if (btName.startsWith("xw004") || btName.startsWith("xw006") || btName.startsWith("xw008") || btName.startsWith("jx002")) {
			viewModel.setProtocol(6);
			viewModel.setProfileClass("cat_printer");
			viewModel.setAbsMode(1);
			viewModel.setDotsPerLine(576);
			viewModel.setDensity(304);
			viewModel.setLanDelay(0);
			viewModel.setSkipLinesAfterJob(4);
			return;
		} else if (btName.startsWith("yt01") || btName.startsWith("yt02")
				|| btName.startsWith("mx01") || btName.startsWith("mx02") || btName.startsWith("mx03") || btName.startsWith("mx05")
				|| btName.startsWith("mx06") || btName.startsWith("mx07") || btName.startsWith("mx08") || btName.startsWith("mx09")
				|| btName.startsWith("jl-br22")
				|| btName.startsWith("miniprinter")
		) {
			viewModel.setProtocol(6);
			viewModel.setProfileClass("cat_printer");
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			viewModel.setAbsMode(0);
			viewModel.setLanDelay(250);
			viewModel.setSkipLinesAfterJob(4);
			return;
		} else if (btName.startsWith("mr.in") || btName.startsWith("mht-")) {
			viewModel.setProfileClass("esc_gs_v_0");
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			viewModel.setSkipLinesAfterJob(2);
			viewModel.setAbsMode(0);
			viewModel.setLanDelay(100);
			// Over protocol 6 this group keeps no LAN delay, replacing the 100 just set.
			if ( viewModel.getCurrentPrinterLive().getValue().getProtocol()==  6) {
				viewModel.setLanDelay(0);
			}
			return;
		} else if (btName.startsWith("g5-")) {
			viewModel.setProfileClass("esc_gs_v_0");
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			viewModel.setSkipLinesAfterJob(0);
			viewModel.setAbsMode(0);
			defaultLanDelay = 100;
		} else {
			// The fallback for unmatched names resets graphics command, language type, mode, delay
			// and skip lines to general defaults.
			viewModel.setProfileClass("esc_general");
			viewModel.setGraphicsCommand(0);
			viewModel.setDotsPerLine(384);
			viewModel.setDensity(203);
			viewModel.setPrintLanguageType(0);
			viewModel.setAbsMode(0);
			viewModel.setLanDelay(25);
			viewModel.setSkipLinesAfterJob(2);
			return;
		}
		viewModel.setLanDelay(defaultLanDelay);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar back arrow enabled in onCreate closes the screen without saving.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
