/*
 * Shows a chosen PDF as swipeable pages and sends it to printing or sharing: the whole file, one
 * page, a cropped region of a page, or a page exported as an image. A picked or restored URI goes
 * to PdfInfoLoader on a single-thread executor, and the result is posted back to the main thread.
 * There showPdf builds a PageAdapter whose per-page fragments receive the shared pdfAttributes and
 * imageAttributes, so each option change calls refreshPager to rebuild them. The print button runs
 * one of five actions, chosen in a spinner and persisted under APP_PDF_BUTTON_ACTION. Printing,
 * sharing and page rendering all read to_preview.pdf from the cache directory.
 */
package app.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loaders.PdfInfoLoader;

import printing.PdfPrintDocumentAdapter;

import app.settings.PrinterSettings;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;
import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import ui.FileActionListener;
import ui.OptionsMenuProvider;

import helpers.PrinterSpinnerHelper;

public class PdfFragment extends Fragment implements View.OnClickListener, OptionsMenuProvider, FileActionListener {

    /**
     * One worker thread runs loader, print, render and share tasks in submission order, so they
     * never overlap; it is shut down in onDestroy.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Background tasks post their results through this handler because views may only be touched
     * on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered as a field initializer because the launcher must exist before the fragment is
     * created; a cancelled pick delivers null, which loadDocument ignores.
     */
    private final ActivityResultLauncher<String> pickFileLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), selectedFile -> loadDocument(selectedFile)
    );
    SharedPreferences prefs;
    /**
     * Index 0 to 4 into the list from buildActionNames; handleButtonClick, updateButtons and
     * PageAdapter all branch on it.
     */
    int pdfButtonAction;
    /**
     * Pager index of the page last written to to_edit.png, or -1 when none; renderPageToPng uses
     * it to skip re-rendering the same page.
     */
    private int renderedPage = -1;
    private View rootView;
    private ImageView previewImage;
    private ViewPager2 pager;
    private PageAdapter pageAdapter;
    /**
     * Page to reopen when a document is shown; -1 means none, and it is filled from saved state or
     * by refreshPager.
     */
    private int currentPage = -1;
    private String fileName = "";
    private Spinner graphicSpinner = null;
    /**
     * Kept as a Uri whenever possible; print and shareDocument test instanceof Uri, which also
     * rejects null, to decide if a document is selected.
     */
    Parcelable fileUri = null;
    private final PrinterSettings settings = PrinterSettings.getInstance();
    private AttributesImage imageAttributes = settings.createImageAttributes();
    private AttributesPdf pdfAttributes = settings.createPdfAttributes();
    /**
     * Holds the template, printer and copies chosen in the spinners; each print copies these three
     * into a fresh job instead of sending this one.
     */
    private final JalviviaPrintJob printJob = new JalviviaPrintJob();
    private long lastClickTime = 0;

    /**
     * Action 0 calls print directly on the main thread, actions 1 and 2 queue a print job, and
     * actions 3 and 4 show a progress dialog that the worker task dismisses. The action is read
     * from prefs, which setButtonAction keeps equal to pdfButtonAction. Values above 4 do nothing.
     */
    private void handleButtonClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;

        int id = v.getId();
        if (id == R.id.btnPdfPrint) {
            int action = prefs.getInt("APP_PDF_BUTTON_ACTION", 0);
            if (action == 0) {
                print();
                return;
            }

            switch (action) {
                case 1:
                    Toast.makeText(activity, getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();
                    executor.execute(() -> printWholeFile(activity, "to_preview.pdf"));
                    break;
                case 2:
                    Toast.makeText(activity, getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();
                    executor.execute(() -> printCurrentPage(activity, "to_preview.pdf"));
                    break;
                case 3: {
                    // Indeterminate, and it stays up until the queued task dismisses it.
                    ProgressDialog ringProgressDialog = ProgressDialog.show(getContext(), "",
                            getString(R.string.generating_wait), true);
                    File pdfFile = new File(activity.getCacheDir(), "to_preview.pdf");
                    File pngFile = new File(activity.getCacheDir(), "to_edit.png");
                    executor.execute(() -> cropAndPrintImage(pdfFile, pngFile, activity, this, ringProgressDialog));
                    break;
                }
                case 4: {
                    ProgressDialog ringProgressDialog = ProgressDialog.show(getContext(), "",
                            getString(R.string.generating_wait), true);
                    File pdfFile = new File(requireActivity().getCacheDir(), "to_preview.pdf");
                    File pngFile = new File(requireActivity().getCacheDir(), "to_edit.png");
                    executor.execute(() -> openPreview(pdfFile, pngFile, this, activity, ringProgressDialog));
                    break;
                }
            }
        } else if (id == R.id.btnPdfSelect) {
            openFile();
        }
    }

    /**
     * Runs on the executor. It renders the current page to pngFile, then starts the cropper with
     * fr as the result target and cropped-for-jalvivia.png as output, so the crop comes back to
     * onActivityResult of this fragment and is printed as an image there. A render failure reaches
     * the catch as a RuntimeException, and the cropper is not started.
     */
    private void cropAndPrintImage(File pdfFile, File pngFile, MainActivity activity, PdfFragment fr, ProgressDialog ringProgressDialog) {
        try {
            renderPageToPng(pdfFile, pngFile);
            File file = new File(activity.getCacheDir(), "cropped-for-jalvivia.png");
            CropImage.activity(Uri.fromFile(pngFile))
                    .setActivityMenuIconColor(activity.getResources().getColor(jalvivia.ws.R.color.colorPrimaryDark))
                    .setOutputUri(Uri.fromFile(file))
                    .start(activity, fr);
        } catch (Exception e) {
            RawPrinterApp.showInfo("error : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Placed after the try so the dialog is closed on both success and failure.
        ringProgressDialog.dismiss();
    }

    /**
     * Renders the current page, then starts MainActivity again with the PREVIEW_IMAGE action and
     * the PNG file URI in EXTRA_STREAM. NEW_TASK is set because the start may come from the worker
     * thread's context rather than the UI flow. Errors are reported through showInfo, and the
     * dialog is dismissed in every case.
     */
    private void openPreview(File pdfFile, File pngFile, PdfFragment fr, MainActivity activity, ProgressDialog ringProgressDialog) {
        try {
            renderPageToPng(pdfFile, pngFile);

            Intent intent = new Intent(fr.requireActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("rawbtprinter.a402d.ru.PREVIEW_IMAGE");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pngFile));
            activity.startActivity(intent);

        } catch (Exception e) {
            RawPrinterApp.showInfo(e.getLocalizedMessage());
            e.printStackTrace();
        }
        ringProgressDialog.dismiss();
    }

    /**
     * Any Parcelable other than a Uri is turned into one by parsing its string form. The given
     * attribute objects replace the defaults taken from PrinterSettings.
     */
    public static PdfFragment newInstance(Parcelable fileUri, AttributesPdf pdfAttributes, AttributesImage imageAttributes) {
        PdfFragment fragment = new PdfFragment();
        fragment.fileUri = fileUri;
        if (!(fileUri instanceof Uri)) {
            fragment.fileUri = Uri.parse(fileUri.toString());
        }
        fragment.pdfAttributes = pdfAttributes;
        fragment.imageAttributes = imageAttributes;
        return fragment;
    }


    /**
     * Setting the same adapter again makes ViewPager2 drop and recreate its page fragments so they
     * pick up changed attributes. The current item is read first and set again afterwards so the
     * user stays on the same page, and currentPage records it for showPdf.
     */
    private void refreshPager() {
        currentPage = pager.getCurrentItem();
        pager.setAdapter(pageAdapter);
        pager.setCurrentItem(currentPage);
    }

    /**
     * Receives the picker result. Before Lollipop only a message is shown, since PdfRenderer is
     * unavailable there. A null URI means the pick was cancelled.
     */
    private void loadDocument(Parcelable documentFileUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RawPrinterApp.showInfo(getString(jalvivia.ws.R.string.letter50));
            return;
        }
        if (documentFileUri == null) {
            return;
        }
        // Reset so the first crop or export of the new document renders afresh, even when its page
        // index matches the previous document's.
        renderedPage = -1;
        previewImage.setVisibility(View.VISIBLE);
        this.fileUri = documentFileUri;

        if (!(documentFileUri instanceof Uri)) {
            fileUri = Uri.parse(documentFileUri.toString());
        }

        requireActivity().setTitle(getString(R.string.wait));
        // -1 makes showPdf open the new document at its first page instead of the old position.
        currentPage = -1;
        previewImage.setVisibility(View.VISIBLE);
        PdfInfoLoader loader = new PdfInfoLoader(getActivity(), fileUri);
        // The loader's result reaches showPdf on the main thread through loadPreview.
        executor.execute(() -> loadPreview(loader));
    }


    /**
     * The print panel is hidden by default and shown only for actions 1 and 2, which send jobs
     * through printService. Actions 3 and 4 relabel the button as crop and export; any other value
     * leaves the panel hidden and the label unchanged.
     */
    private void updateButtons() {
        rootView.findViewById(R.id.panelPrint).setVisibility(View.GONE);
        switch (pdfButtonAction) {
            case 0:
                ((Button) rootView.findViewById(R.id.btnPdfPrint)).setText(R.string.btnTxtPrint);
                break;
            case 1:
            case 2:
                ((Button) rootView.findViewById(R.id.btnPdfPrint)).setText(R.string.btnTxtPrint);
                rootView.findViewById(R.id.panelPrint).setVisibility(View.VISIBLE);
                break;
            case 3:
                Button btnPdfPrint = rootView.findViewById(R.id.btnPdfPrint);
                btnPdfPrint.setText(R.string.crop_image_menu_crop);
                break;
            case 4:
                Button btnPdfPrint1 = rootView.findViewById(R.id.btnPdfPrint);
                btnPdfPrint1.setText(R.string.Export);
                break;
        }
    }


    private void onPreviewReady(PdfInfoLoader.Result info) {
        showPdf(info.fileName, info.pageCount);
    }

    /**
     * Runs on the executor; call blocks until the document info is read, then the result is posted
     * to the main thread.
     */
    private void loadPreview(PdfInfoLoader loader) {
        PdfInfoLoader.Result res = loader.call();
        mainHandler.post(() -> onPreviewReady(res));
    }

    /**
     * Rasterises the pager's current page at six times its size in points, so a 595 by 842 A4 page
     * becomes 3570 by 5052 pixels, about 72 MB in ARGB_8888. On OutOfMemoryError it retries at
     * three times, 1785 by 2526, about 18 MB. The page is rendered from the file, not from the
     * filtered previews, so the option settings do not change the PNG.
     */
    private void renderPageToPng(File pdfFile, File pngFile) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // This relies on pngFile still holding that page; renderedPage is only reset in
                // loadDocument.
                if (renderedPage == pager.getCurrentItem()) return; // do not cut the same image every time

                Bitmap bitmap;

                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd);
                     PdfRenderer.Page page = renderer.openPage(pager.getCurrentItem())) {

                    try {
                        bitmap = Bitmap.createBitmap(page.getWidth() * 6, page.getHeight() * 6, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        bitmap = Bitmap.createBitmap(page.getWidth() * 3, page.getHeight() * 3, Bitmap.Config.ARGB_8888);
                    }

                    // Pages may have transparent areas, so alpha is dropped and the bitmap filled
                    // white before rendering; the PNG then shows white paper.
                    bitmap.setHasAlpha(false);
                    bitmap.eraseColor(Color.WHITE);

                    // With no clip and no transform, the whole page is scaled to fill the bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                }

                // Written after the renderer and descriptor are closed by try-with-resources.
                // renderedPage is only updated after a successful write, so a failed render is
                // retried next time.
                FileOutputStream fileOutputStream = new FileOutputStream(pngFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                renderedPage = pager.getCurrentItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so the callers' catch blocks report the message and skip starting
            // the cropper or the preview.
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the cached PDF and opens a share chooser only when a document has been selected; the
     * copy runs on the executor.
     */
    private void shareDocument() {
        Context context = requireActivity();

        if (!(fileUri instanceof Uri)) {
            Toast.makeText(context, R.string.not_selected, Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(context, R.string.wait, Toast.LENGTH_SHORT).show();
        executor.execute(() -> copyAndShare(context));
    }

    /**
     * Copies to_preview.pdf into cache/share/to_share.pdf and shares it through the FileProvider
     * authority as application/pdf.
     */
    private void copyAndShare(Context context) {
        // Toast needs a Looper on the calling thread, and the executor's worker thread has none
        // until this prepares one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        try {
            File src = new File(context.getCacheDir(), "to_preview.pdf");
            File dir = new File(context.getCacheDir(), "share");
            // The return value is ignored because the directory may already exist from an earlier
            // share.
            dir.mkdir();
            File out = new File(dir.getPath(), "to_share.pdf");

            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(src));
            BufferedOutputStream out2 = new BufferedOutputStream(
                    new FileOutputStream(out));

            byte[] b = new byte[8192];
            int len;
            // read returns -1 only at end of stream, so the loop copies in chunks of up to 8192
            // bytes until then.
            while ((len = in.read(b)) >= 0) {
                out2.write(b, 0, len);
            }

            in.close();
            out2.close();

            Uri attachmentUri = FileProvider.getUriForFile(context, "ru.a402d.rawbtprinter.fileprovider", out);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            share.setType("application/pdf");

            // When no installed app accepts ACTION_SEND, startActivity throws and a toast is shown
            // instead.
            try {
                startActivity(share);
            } catch (Exception e) {
                Toast.makeText(context, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Supplies one PdfPageFragment per page; the count starts at 0, so the pager shows nothing
     * until setPageCount is called.
     */
    private class PageAdapter extends FragmentStateAdapter {
        private int pageCount = 0;

        PageAdapter(FragmentActivity activity) {
            super(activity);
        }

        void setPageCount(int cnt) {
            pageCount = cnt;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

        /**
         * The boolean passed to each page is true only for actions 3 and 4, so changing between
         * those and actions 0 to 2 needs the rebuild done in setButtonAction.
         */
        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)
            return PdfPageFragment.newInstance(position, (pdfButtonAction >= 3), pdfAttributes, imageAttributes);
        }
    }

    /**
     * The order must match the action numbers 0 to 4 used in handleButtonClick and updateButtons,
     * because the spinner position is stored as the action.
     */
    private ArrayList<String> buildActionNames() {
        ArrayList<String> actionNames = new ArrayList<>();
        actionNames.add(getString(R.string.use_default_android_print_service));
        actionNames.add(getString(R.string.print_the_whole_file));
        actionNames.add(getString(R.string.print_current_page));
        actionNames.add(getString(R.string.clipping_part_of_page));
        actionNames.add(getString(R.string.export_page_as_image));
        return actionNames;
    }

    /**
     * Stores 90 or 0 degrees from the switch and rebuilds the pages to show the new orientation.
     */
    private void onRotateChanged(View v) {
        pdfAttributes.setRotate(((SwitchCompat) (rootView.findViewById(R.id.chk_rotate))).isChecked() ? 90 : 0);
        refreshPager();
    }

    /**
     * Stores the roll flag from the check box and rebuilds the pages.
     */
    private void onRollChanged(View v) {
        pdfAttributes.setRoll(((CheckBox) (rootView.findViewById(R.id.chkRoll))).isChecked());
        refreshPager();
    }

    /**
     * Spinner positions equal graphic filter values, so the current filter is selected by its
     * number.
     */
    private void setupGraphicSpinner() {
        ArrayList filterNames = settings.getGraphicFilterNames();
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item,
                filterNames);
        filterAdapter.setDropDownViewResource(jalvivia.ws.R.layout.support_simple_spinner_dropdown_item);
        graphicSpinner.setAdapter(filterAdapter);
        graphicSpinner.setSelection(imageAttributes.getGraphicFilter());
        graphicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(jalvivia.ws.R.color.colorAccent));
                    // The spinner also reports the initial selection; returning when the value is
                    // unchanged avoids rebuilding the pages for nothing.
                    if (imageAttributes.getGraphicFilter() == i) return;
                    imageAttributes.setGraphicFilter(i);
                    refreshPager();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void onPrintInfoReady(PdfInfoLoader.Result info) {
        showPdf(info.fileName, info.pageCount);
    }

    /**
     * Used for the URI present at view creation; unlike loadDocument it keeps currentPage, so a
     * restored position is reopened.
     */
    private void loadPrintInfo(PdfInfoLoader loader) {
        PdfInfoLoader.Result res = loader.call();
        mainHandler.post(() -> onPrintInfoReady(res));
    }

    /**
     * Runs on the executor. It builds a new job from the chosen template, printer and copies,
     * points it at the cached PDF, serialises it with GSON and hands it to the activity's
     * printService. Exceptions are only logged.
     */
    private void printWholeFile(MainActivity activity, String fileName) {
        File pdfFile = new File(activity.getCacheDir(), fileName);

        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setTemplate(printJob.getTemplate());
        job.setPrinter(printJob.getPrinter());
        job.setCopies(printJob.getCopies());
        pdfAttributes.setPage(-1); // set printing the whole document
        job.pdf(Uri.fromFile(pdfFile), pdfAttributes, imageAttributes);

        try {
            activity.printService.printJalviviaPrintJob(job.GSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as printWholeFile, except the page is the pager's zero-based current item; for example,
     * the third page sends 2.
     */
    private void printCurrentPage(MainActivity activity, String fileName) {
        File pdfFile = new File(activity.getCacheDir(), fileName);
        JalviviaPrintJob job = new JalviviaPrintJob();
        job.setTemplate(printJob.getTemplate());
        job.setPrinter(printJob.getPrinter());
        job.setCopies(printJob.getCopies());
        pdfAttributes.setPage(pager.getCurrentItem());
        job.pdf(Uri.fromFile(pdfFile), pdfAttributes, imageAttributes);

        try {
            activity.printService.printJalviviaPrintJob(job.GSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks within 800 ms of the last handled one are dropped. With a handled click at 1000, one
     * at 1500 is ignored and one at 1900 runs, since lastClickTime only moves when a click is
     * handled.
     */
    @Override
    public final void onClick(final View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.uptimeMillis();
        handleButtonClick(v);
    }


    /**
     * Returns at once for the current action, which covers the spinner's initial callback.
     * Otherwise it saves the choice and rebuilds the pages, because each page fragment is created
     * with the crop or export flag.
     */
    private void setButtonAction(int i) {
        if (i == pdfButtonAction) return;
        pdfButtonAction = i;

        try {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("APP_PDF_BUTTON_ACTION", i);
            ed.apply();
            refreshPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.pdf_frame, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.texttoprint) {
            print();
            return true;
        } else if (id == R.id.action_share) {
            shareDocument();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateButtons();
    }

    /**
     * shutdown accepts no new tasks but lets queued ones finish.
     */
    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Both values are read back at the start of onCreateView; the page becomes currentPage and is
     * reopened by showPdf.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("parcel", fileUri);
        outState.putInt("page", pager.getCurrentItem());
    }

    /**
     * Opens the Android print dialog for the cached to_preview.pdf through
     * PdfPrintDocumentAdapter, but only after a document has been selected. Failures while
     * starting the job show a toast, and anything else is logged.
     */
    @Override
    public void print() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (fileUri instanceof Uri) {
                    Context context = getActivity();
                    Objects.requireNonNull(context);

                    // Get a PrintManager instance
                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

                    // A null PrintManager stops here, with a toast and no print job.
                    if (printManager == null) {
                        Toast.makeText(getContext(), getString(R.string.not_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        File file = new File(context.getCacheDir(), "to_preview.pdf");
                        final PdfPrintDocumentAdapter pda = new PdfPrintDocumentAdapter(getString(R.string.app_name) + " Document", file);

                        String jobName = getString(R.string.app_name) + " Document";
                        printManager.print(jobName, pda, null);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), requireActivity().getString(R.string.Oopppsss), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.not_selected, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RawPrinterApp.showInfo(getString(jalvivia.ws.R.string.letter50));
        }
    }

    /**
     * Asks for a file of type application/pdf; if no app can handle the request, the launch throws
     * and the user is told to install a file manager.
     */
    @Override
    public void openFile() {
        try {
            pickFileLauncher.launch("application/pdf");
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.need_external_fm, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only the cropper's result is handled. The cropped image is sent as an image job using the
     * current template, printer, copies and image attributes. Missing data or a cancelled crop
     * returns silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        if (data == null) return;
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri resultUri = CropImage.getActivityResult(data).getUri();

            Toast.makeText(activity, getString(R.string.btnTxtPrint), Toast.LENGTH_SHORT).show();
            JalviviaPrintJob job = new JalviviaPrintJob();
            job.setTemplate(printJob.getTemplate());
            job.setPrinter(printJob.getPrinter());
            job.setCopies(printJob.getCopies());
            job.image(resultUri, imageAttributes);

            try {
                activity.printService.printJalviviaPrintJob(job.GSON());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called on the main thread with the loader's result. It first removes the old adapter, and a
     * page count below 1 is reported as a wrong file and leaves the pager empty.
     */
    public void showPdf(String fileName, int pageCount) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        pageAdapter = null;
        pager.setAdapter(null);

        if (pageCount < 1) {
            activity.setTitle(getString(R.string.open_txt));
            Toast.makeText(activity, "Wrong PDF file", Toast.LENGTH_SHORT).show();
            return;
        }
        pageAdapter = new PageAdapter(activity);


        pageAdapter.setPageCount(pageCount);
        pager.setAdapter(pageAdapter);
        this.fileName = fileName;
        int page = 0;
        // Page 0 is the default, so only a positive currentPage is restored.
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage);
            page = currentPage;
        }
        // Titles read like [3/10] followed by the file name; the shown number is the zero-based
        // page plus one.
        activity.setTitle("[" + (page + 1) + "/" + pageCount + "] " + jalvivia.sdk.utils.File.getFileName(fileName));

        ((TextView) rootView.findViewById(R.id.textCurrentPosition)).setText(String.format(activity.getString(R.string.goto_to_pag_n), (1)));
        ((SeekBar) rootView.findViewById(R.id.seekBar)).setMax(pageCount - 1);
        ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(page);
        // The print button stays hidden from onCreateView until a document has loaded.
        rootView.findViewById(R.id.btnPdfPrint).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.imageViewBottomSwipe).setVisibility(View.VISIBLE);

        ConstraintLayout bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Converts 52 dp to pixels using densityDpi divided by 160; at 480 dpi that is 3 times 52,
        // so 156 px of the sheet stay visible.
        int h = (int) (getResources().getDisplayMetrics().densityDpi / 160.0f * 52);
        bottomSheetBehavior.setPeekHeight(h);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // The full sheet height is 380 dp, which is 1140 px at 480 dpi.
        int h2 = (int) (getResources().getDisplayMetrics().densityDpi / 160.0f * 380);
        layoutParams.height = h2;
        bottomSheet.setLayoutParams(layoutParams);
        // The placeholder image is hidden once pages are available; loadDocument shows it again
        // while the next document loads.
        previewImage.setVisibility(View.GONE);
    }

    /**
     * Restores the URI and page, reads the saved button action from activity-private preferences,
     * and wires every control to the shared attributes or printJob. Last, it starts loading any
     * URI already present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("parcel");
            currentPage = savedInstanceState.getInt("page");
        }


        prefs = requireActivity().getPreferences(Context.MODE_PRIVATE);
        pdfButtonAction = prefs.getInt("APP_PDF_BUTTON_ACTION", 0);


        Activity activity = getActivity();

        if (activity == null) return null;

        RawPrinterApp.initialize();

        activity.setTitle(getString(R.string.open_txt));
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_pdf, container, false);
        Button btnPdfPrint = rootView.findViewById(R.id.btnPdfPrint);
        Button btnPdfSelect = rootView.findViewById(R.id.btnPdfSelect);

        btnPdfPrint.setOnClickListener(this);
        btnPdfSelect.setOnClickListener(this);
        // Focus starts on the select button, since there is nothing to print yet.
        btnPdfSelect.requestFocus();

        btnPdfPrint.setVisibility(View.GONE);
        previewImage = rootView.findViewById(R.id.imageView);
        graphicSpinner = rootView.findViewById(R.id.spinnerGraph);
        setupGraphicSpinner();
        rootView.findViewById(R.id.chk_rotate).setOnClickListener(this::onRotateChanged);


        final Spinner spinnerWidthTruncate = rootView.findViewById(R.id.spinnerWidthTruncate);
        ArrayAdapter<CharSequence> adapterTruncateMode = ArrayAdapter.createFromResource(requireActivity(),
                R.array.WidthTruncateModeNames, android.R.layout.simple_spinner_item);
        adapterTruncateMode.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerWidthTruncate.setAdapter(adapterTruncateMode);

        // Spinner positions equal width truncate modes, and each change rebuilds the pages.
        spinnerWidthTruncate.setSelection(pdfAttributes.getWidthTruncateMode());
        spinnerWidthTruncate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(jalvivia.ws.R.color.colorAccent));
                    pdfAttributes.setWidthTruncateMode(i);
                    refreshPager();

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((CheckBox) rootView.findViewById(R.id.chkRoll)).setChecked(pdfAttributes.isRoll());
        rootView.findViewById(R.id.chkRoll).setOnClickListener(this::onRollChanged);

        pager = rootView.findViewById(R.id.pager);

        // Keeps the title, the position label and the seek bar in step with the visible page after
        // a swipe.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                FragmentActivity activity = getActivity();
                if (activity == null) return;

                activity.setTitle("[" + (position + 1) + "/" + pageAdapter.getItemCount() + "] " + jalvivia.sdk.utils.File.getFileName(fileName));

                ((TextView) rootView.findViewById(R.id.textCurrentPosition)).setText(String.format(activity.getString(R.string.goto_to_pag_n), position + 1));
                ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(position);
            }
        });


        ((SeekBar) rootView.findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last position reported while dragging; the pager only moves when the drag
            // ends, not on each step.
            private int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) rootView.findViewById(R.id.textCurrentPosition)).setText(String.format(activity.getString(R.string.goto_to_pag_n), progress + 1));
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Also reached after onPageSelected sets the progress, so lastProgress follows
                // swipes as well.
                pager.setCurrentItem(lastProgress);
            }
        });


        // init PDF ACTIONS
        Spinner spinnerActions = rootView.findViewById(R.id.pdfBtnActionSelect);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, buildActionNames());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerActions.setAdapter(spinnerArrayAdapter);
        // setSelection triggers onItemSelected with the stored action, which setButtonAction then
        // ignores because it is unchanged.
        spinnerActions.setSelection(pdfButtonAction);
        spinnerActions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setButtonAction(i);
                updateButtons();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The helper fills the spinner and writes the chosen printer into printJob.
        final Spinner spinner = rootView.findViewById(R.id.spinnerSelectPrinter);
        PrinterSpinnerHelper.setupPrinterSpinner(requireActivity(), getViewLifecycleOwner(), spinner, printJob);

        final Spinner spinnerTemplate = rootView.findViewById(R.id.spinnerSelectTemplate);
        final ArrayAdapter<String> arrayAdapterTemplate = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getTemplateModes());
        arrayAdapterTemplate.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerTemplate.setAdapter(arrayAdapterTemplate);

        spinnerTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 means no template; every other position uses the default template.
                if (i == 1) printJob.setTemplate("none");
                else printJob.setTemplate("default");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        final Spinner spinnerNumbersCopies = rootView.findViewById(R.id.spinnerNumbersCopies);
        final ArrayAdapter<String> arrayAdapterCopies = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, PrinterSettings.getCopiesList());
        arrayAdapterCopies.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerNumbersCopies.setAdapter(arrayAdapterCopies);

        // Copy counts start at 1 and list positions at 0, so 1 copy is position 0, and
        // onItemSelected adds the 1 back.
        spinnerNumbersCopies.setSelection(printJob.getCopies() - 1);

        spinnerNumbersCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                printJob.setCopies(i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // PdfRenderer needs Lollipop, so older devices cannot open files and only see a message in
        // the title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            btnPdfSelect.setVisibility(View.INVISIBLE);
            activity.setTitle(jalvivia.ws.R.string.letter50);
        } else {
            // Load document
            if (fileUri != null) {
                // The URI here comes from saved state or newInstance.
                PdfInfoLoader loader = new PdfInfoLoader(getActivity(), fileUri);
                executor.execute(() -> loadPrintInfo(loader));
            }
        }


        return rootView;
    }


}
