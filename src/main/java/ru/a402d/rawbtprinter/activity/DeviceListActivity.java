package ru.a402d.rawbtprinter.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.printer.ui.PrinterDbInitializer;

import ru.a402d.rawbtprinter.R;

/**
 * The wizard's Bluetooth device picker: the paired devices; the chosen one goes back in "btDevice"
 */
public class DeviceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_device);
        final List<BluetoothDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            for (BluetoothDevice device : ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().getBondedDevices()) {
                devices.add(device);
                names.add(PrinterDbInitializer.decodeBase64Name(device.getName()) + "\n" + device.getAddress());
            }
        } catch (Exception e) { // no Bluetooth, or no permission
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("btDevice", devices.get(position)));
            finish();
        });
        setContentView(list);
    }
}
