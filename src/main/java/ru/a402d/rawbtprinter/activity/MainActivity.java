package ru.a402d.rawbtprinter.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.editor.BarcodeFragment;
import app.editor.BitmapPrintFragment;
import app.editor.ConnectFaqFragment;
import app.editor.EditorFragment;
import app.editor.ErrorFaqFragment;
import app.editor.FaqFragment;
import app.editor.LicenseFaqFragment;
import app.editor.LicenseFragment;
import app.editor.MainFragment;
import app.editor.PdfFragment;
import app.editor.QrCodeFragment;
import app.editor.SettingsFragment;
import app.editor.TextFileFragment;
import app.settings.PrinterSettings;
import jalvivia.api.Constant;
import jalvivia.api.JalviviaApiHelper;
import jalvivia.api.JalviviaMediaTypes;
import jalvivia.sdk.IJalviViaPrintService;
import ru.a402d.prnviewer.ViewActivity;
import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.fragment.BrowserFragment;
import ru.a402d.rawbtprinter.task.CheckConfiguredTask;
import ru.a402d.rawbtprinter.task.CheckPremiumTask;

/**
 * The app's screen: hosts the home grid and the editors, and keeps the print service bound
 * for them (printService)
 */
public class MainActivity extends AppCompatActivity {

    public IJalviViaPrintService printService;
    private Menu menu;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printService = IJalviViaPrintService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindService(JalviviaApiHelper.createExplicitIntent(), serviceConnection, BIND_AUTO_CREATE);
        if (savedInstanceState == null) openHome();
        new CheckConfiguredTask(this).execute();
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "rawbtprinter.a402d.ru.CONFIG":
                openSettings();
                break;
            case "rawbtprinter.a402d.ru.LICENSE":
                openLicense();
                break;
            case "rawbtprinter.a402d.ru.PREVIEW_IMAGE":
                fragmentBmpWithUri(intent.getParcelableExtra(Intent.EXTRA_STREAM), false);
                break;
            case "NOT_EXPORTED_PREVIEW_ACTION":
                openFile(intent.getParcelableExtra("URI"), (Constant.JALVIVIA_CONTENT_TYPE) intent.getSerializableExtra("tip"));
                break;
            case Intent.ACTION_SEND:
                // plain text into the editor; HTML, or the URL of a page, into the browser
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                Fragment screen = !"text/html".equals(intent.getType()) ? EditorFragment.newInstance(text)
                        : URLUtil.isValidUrl(text) ? BrowserFragment.newInstance(text, null) : BrowserFragment.newInstance(null, text);
                show(screen);
                break;
            case Intent.ACTION_VIEW:
                show(BrowserFragment.newInstance(intent.getDataString(), null));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        new CheckPremiumTask(this, ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.colorPrimary)).execute();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mitem_license) {
            openLicense();
            return true;
        }
        if (item.getItemId() == R.id.mitem_barcode) {
            openBarcode();
            return true;
        }
        if (item.getItemId() == R.id.mitem_qrcode) {
            openQrCode();
            return true;
        }
        if (item.getItemId() == R.id.mitem_faq) {
            push(new FaqFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Colours the licence item of the menu: free or premium */
    public void licenseItemColor(int color) {
        if (menu == null) return;
        MenuItem item = menu.findItem(R.id.mitem_license);
        SpannableString title = new SpannableString(getString(R.string.mitem_license));
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        item.setTitle(title);
    }

    /** A screen in place of the current one */
    private void show(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    /** A screen that Back leaves for the previous one */
    private void push(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).addToBackStack(null).commit();
    }

    public void openHome() {
        show(new MainFragment());
    }

    public void openEditor() {
        show(new EditorFragment());
    }

    public void openText() {
        show(new TextFileFragment());
    }

    /** A chosen file on the screen for its kind */
    public void openFile(Uri uri) {
        openFile(uri, JalviviaMediaTypes.detectContentType(this, uri, null));
    }

    /** A file on the screen for its kind (tip): text, PDF, images, and prn in the PRN viewer */
    private void openFile(Uri uri, Constant.JALVIVIA_CONTENT_TYPE tip) {
        switch (tip) {
            case txt:
                show(TextFileFragment.newInstance(uri));
                break;
            case pdf:
                PrinterSettings settings = PrinterSettings.getInstance();
                show(PdfFragment.newInstance(uri, settings.createPdfAttributes(), settings.createImageAttributes()));
                break;
            case image:
                fragmentBmpWithUri(uri, false);
                break;
            case prn:
                startActivity(new Intent(Intent.ACTION_VIEW, uri, this, ViewActivity.class));
                break;
        }
    }

    public void openPdf() {
        show(new PdfFragment());
    }

    public void openImage() {
        show(new BitmapPrintFragment());
    }

    /** An image on the image screen; finish: the app closes once it is printed */
    public void fragmentBmpWithUri(Uri uri, boolean finish) {
        show(finish ? BitmapPrintFragment.newFinishingInstance(uri) : BitmapPrintFragment.newInstance(uri));
    }

    public void openSettings() {
        show(new SettingsFragment());
    }

    public void openLicense() {
        push(new LicenseFragment());
    }

    public void openBarcode() {
        push(new BarcodeFragment());
    }

    public void openQrCode() {
        push(new QrCodeFragment());
    }

    /** The licence screen's free-licence button reset the job counter: back to the previous screen, no licence is granted */
    public void onFreeLicenseActivated() {
        getSupportFragmentManager().popBackStack();
    }

    public void showHtmlPage(String url) {
        WebView webView = new WebView(this);
        webView.loadUrl(url);
        new AlertDialog.Builder(this).setView(webView).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showLicenseFaq() {
        push(new LicenseFaqFragment());
    }

    public void showConnectFaq() {
        push(new ConnectFaqFragment());
    }

    public void showErrorFaq() {
        push(new ErrorFaqFragment());
    }

    public void openConnectFaq() {
        showConnectFaq();
    }

    public void openLink(String url) {
        openUrl(url);
    }

    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.browser_not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
