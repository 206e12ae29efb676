/*
 * Builds, once at creation, a scrolling column of check boxes: one for each permission in the
 * app's manifest whose base protection level is dangerous, with the permission name kept in the
 * box's tag. refresh reads the live grant state for every box. It runs on each resume and after
 * each permission dialog result, so the check marks follow changes made here or in system
 * settings. Tapping a box only starts the system request, and the tap's own toggle is replaced at
 * the next refresh. The up arrow finishes the screen.
 */
package ru.a402d.rawbtprinter.activity;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ru.a402d.rawbtprinter.R;

/**
 * The permissions the app asks for that the user grants at run time (Bluetooth, notifications and
 * the others of the manifest): each checked once granted; a tap asks for it
 */
public class PermissionsActivity extends AppCompatActivity {
    /**
     * Every child is a CheckBox whose tag is the permission string; refresh casts on that
     * assumption, so only such boxes may be added.
     */
    private LinearLayout list;

    /**
     * Works for any number of boxes, including none, and derives each check only from the system's
     * answer, never from the box's previous state.
     */
    private void refresh() {
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            box.setChecked(ContextCompat.checkSelfPermission(this, (String) box.getTag()) == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.permissions);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        try {
            PackageManager pm = getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions with every permission the manifest
            // declares, normal ones included, so the filter below does the selecting.
            for (String permission : pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    // The mask drops flag bits, so a level of dangerous plus extra flags still
                    // matches. Normal and signature permissions are skipped because the user
                    // cannot grant them at run time.
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) continue;
                    CheckBox box = new CheckBox(this);
                    box.setTag(permission);
                    CharSequence label = info.loadLabel(pm);
                    // With no real label the label equals the name, so the name shows once;
                    // otherwise the label is on the first line and the name on the second.
                    box.setText(label.toString().equals(permission) ? permission : label + "\n" + permission);
                    // Request code 1 is not examined in onRequestPermissionsResult; any result
                    // just triggers a refresh.
                    box.setOnClickListener(v -> ActivityCompat.requestPermissions(this, new String[]{permission}, 1));
                    list.addView(box);
                } catch (PackageManager.NameNotFoundException ignored) { // not known on this Android version
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The column is wrapped in a ScrollView so a long permission list still fits the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
