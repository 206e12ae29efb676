/*
 * Lists the USB devices attached when the screen opens, each shown as product name plus vendor and
 * product ids. Tapping a device returns it as a Parcelable extra with RESULT_OK and closes the
 * screen. Backing out leaves the activity's default canceled result. The list is built once and
 * does not change if devices are plugged in or removed while it is open.
 */
package ru.a402d.rawbtprinter.activity;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.a402d.rawbtprinter.R;

/**
 * The wizard's USB device picker: the attached devices; the chosen one goes back in "usbDevice"
 */
public class UsbListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_device);
        // Copied into a list so an adapter position indexes the same device; the map's values have
        // no index of their own.
        final List<UsbDevice> devices = new ArrayList<>(((UsbManager) getSystemService(USB_SERVICE)).getDeviceList().values());
        List<String> names = new ArrayList<>();
        for (UsbDevice device : devices) {
            // The ids are printed in decimal, so a vendor id of 0x0483 shows as VID:1155.
            names.add(device.getProductName() + "\nVID:" + device.getVendorId() + " PID:" + device.getProductId());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes both lists, which were filled in the same order by the loop
            // above.
            setResult(RESULT_OK, new Intent().putExtra("usbDevice", devices.get(position)));
            finish();
        });
        setContentView(list);
    }
}
