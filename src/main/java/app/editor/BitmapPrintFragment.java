/*
 * Lets the user pick an image, set how it will be printed (graphic filter, inverse colours,
 * rotation, alignment, scale, template, copies, printer), preview the result and send it as a
 * print job. Each setting change writes to the shared attributes object and calls updatePreview.
 * updatePreview renders a PreviewImageTask on one background thread and posts the bitmap back to
 * the main thread for showBitmap. sourceUri is the image that is previewed and printed, while
 * originalUri is the uncropped image that each crop starts from. print() copies the attributes and
 * the spinner-controlled job fields into a new job and hands its JSON to MainActivity's print
 * service. The view must exist before any preview, pick or crop callback runs, since they all use
 * imageView.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.settings.PrinterSettings;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.utils.PreviewImageTask;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import ui.FileActionListener;
import ui.OptionsMenuProvider;

import helpers.PrinterSpinnerHelper;

public class BitmapPrintFragment extends Fragment  implements View.OnClickListener, AdapterView.OnItemSelectedListener, OptionsMenuProvider, FileActionListener {

    /**
     * Kept so that showBitmap can reveal the print button once the first preview arrives.
     */
    private View rootView;

    /**
     * Image that is currently previewed and printed; a crop replaces it while originalUri keeps
     * the uncropped one.
     */
    Parcelable sourceUri;

    private ImageView imageView=null;
    private MenuItem rotateMenuItem;
    /**
     * Registered during field initialisation because result launchers must be registered before
     * the fragment is created. GetContent delivers a Uri, or null when the user backs out, and
     * applyPickedImage ignores the null.
     */
    private final ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::applyPickedImage);

    private Spinner filterSpinner = null;

    /**
     * Base image for startCrop; stays null until a pick, a factory method or startCrop fills it
     * in.
     */
    private Parcelable originalUri = null;

    // close the hosting activity once the job is sent
    private boolean finishAfterPrint=false;

    private PrinterSettings settings = PrinterSettings.getInstance();
    /**
     * Starts from the settings' defaults and is replaced by the saved copy in onCreate when the
     * fragment is recreated.
     */
    private AttributesImage attributes = settings.createImageAttributes();

    /**
     * Carries only the template, printer and copies chosen in the spinners; print() copies these
     * three into a new job on each print.
     */
    private final JalviviaPrintJob printJob = new JalviviaPrintJob();
    public BitmapPrintFragment() {
        super();

        // Default image shown until another one is chosen
        Context context = RawPrinterApp.getAppContext();
        Objects.requireNonNull(context);
        // Placeholder image shown until a factory method, a pick or a crop replaces sourceUri.
        sourceUri = Uri.parse( "android.resource://"+context.getPackageName()+"/"+R.drawable.default_bmp);

    }

    /**
     * Updates only sourceUri, so a later crop starts again from the uncropped originalUri instead
     * of cropping the crop.
     */
    private void applyCropResult(final Parcelable croppedUri) {
        imageView.setImageURI(Uri.parse( "android.resource://"+RawPrinterApp.getAppContext().getPackageName()+"/"+ R.drawable.ic_progress));
        imageView.setScaleType( ImageView.ScaleType.CENTER );

        sourceUri = croppedUri;
        // make sure the source is a Uri
        if(!(sourceUri instanceof  Uri)){
            // Any other Parcelable is turned into a Uri through its string form.
            sourceUri = Uri.parse(sourceUri.toString());
        }

        updatePreview();
    }

    /**
     * Unlike a crop, a new pick also becomes the base for later crops.
     */
    private void applyPickedImage(Parcelable parcelable ) {
        if (parcelable == null) return;

        imageView.setImageURI(Uri.parse( "android.resource://"+RawPrinterApp.getAppContext().getPackageName()+"/"+ R.drawable.ic_progress));
        imageView.setScaleType( ImageView.ScaleType.CENTER );



        sourceUri = parcelable;
        // make sure the source is a Uri
        if(!(sourceUri instanceof  Uri)){
            sourceUri = Uri.parse(sourceUri.toString());
        }
        originalUri = sourceUri;
        updatePreview();
    }
    /**
     * Shows the progress drawable, then builds a render task from the current attributes. The
     * bitmap arrives later through renderPreview and showBitmap, so each setting change costs one
     * full background render.
     */
    private void updatePreview(){

        imageView.setImageURI(Uri.parse( "android.resource://"+RawPrinterApp.getAppContext().getPackageName()+"/"+ R.drawable.ic_progress));
        imageView.setScaleType( ImageView.ScaleType.CENTER );


        // The preview is rendered at the settings' dots per line, using the selected filter index.
        PreviewImageTask previewImageTask = new PreviewImageTask(requireActivity(), sourceUri, settings.getDotsPerLine(), attributes.getGraphicFilter());
        if (attributes.isInverseColor()) previewImageTask.inverseColor();
        if (attributes.isRotateImage()) previewImageTask.imgRotate();
        previewImageTask.setAlign(attributes.getAlignment());
        previewImageTask.setScale(attributes.getScale());
        // Masks the night-mode bits out of uiMode; in dark theme the preview draws black ink on
        // dark grey paper.
        boolean nightMode = (requireActivity().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (nightMode) {
            previewImageTask.setColorBurn(Color.BLACK);
            previewImageTask.setColorPaper(Color.DKGRAY);
        }



        // The executor has one thread, so tasks run in the order they are submitted and the last
        // one submitted is the last one shown.
        executor.execute(() -> renderPreview(previewImageTask));
    }

    private void startCrop() {
        Context context = getActivity();
        if (context == null) return;

        // With no base yet, the current source is cropped, for example the constructor's default
        // image.
        if(originalUri==null)originalUri=sourceUri;

        // Every crop writes to the same cache file and overwrites the previous result; the result
        // comes back through onActivityResult.
        File destinationFile = new File( context.getCacheDir(), "cropped-for-jalvivia.png" );
        // The cast needs originalUri to hold a Uri.
        CropImage.activity((Uri)originalUri)
                .setActivityMenuIconColor( ContextCompat.getColor(context, jalvivia.ws.R.color.colorPrimaryDark) )
                .setOutputUri( Uri.fromFile(destinationFile))
                .start( context , this);
    }

    private void setupFilterSpinner() {

        ArrayList<String> filterNames =  settings.getGraphicFilterNames();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, filterNames);

        adapter.setDropDownViewResource(jalvivia.ws.R.layout.support_simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        // The spinner position is the filter index, and onItemSelected writes the same index back.
        filterSpinner.setSelection(attributes.getGraphicFilter());
        filterSpinner.setOnItemSelectedListener(this);
    }


    // Get a handler that can be used to post to the main thread
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shut down in onDestroy.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    private void onBitmapReady(Bitmap bitmap) {
        showBitmap(bitmap);
    }
    /**
     * Runs on the executor thread so rendering stays off the main thread; the bitmap is posted
     * back because views may only be touched on the main thread.
     */
    private void renderPreview(PreviewImageTask previewImageTask){
        Bitmap bitmap = previewImageTask.call();
        mainHandler.post(() -> onBitmapReady(bitmap));
    }
    private void onInverseColorToggled(View view) {
        boolean inverse = ((SwitchCompat)view).isChecked();
        attributes.setInverseColor(inverse);
        updatePreview();
    }

    /**
     * These alignment strings go to PreviewImageTask.setAlign and, through print(), into the job.
     */
    private void onAlignLeft(View view) {

        attributes.setAlignment("left");
        updatePreview();
    }
    private void onAlignCenter(View view) {

        attributes.setAlignment("center");
        updatePreview();
    }

    private void onAlignRight(View view) {

        attributes.setAlignment("right");
        updatePreview();
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bitmapUri file for print
     * @return A new instance of fragment BitmapPrintFragment.
     */
    public static BitmapPrintFragment newFinishingInstance(Parcelable bitmapUri) {
        // Same as newInstance except that the hosting activity closes after print() sends the job.
        BitmapPrintFragment fragment = new BitmapPrintFragment();
        fragment.sourceUri = bitmapUri;
        fragment.originalUri = bitmapUri;
        fragment.finishAfterPrint = true;
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bitmapUri file for show
     * @return A new instance of fragment BitmapPrintFragment.
     */

    public static BitmapPrintFragment newInstance(Parcelable bitmapUri) {
        BitmapPrintFragment fragment = new BitmapPrintFragment();
        fragment.sourceUri = bitmapUri;
        fragment.originalUri = bitmapUri;
        fragment.finishAfterPrint = false;
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentActivity activity = getActivity();
        if(activity!=null) {
            try {

                final int menuItemId = item.getItemId();
                // Print, rotate and crop are the three items added in onCreateOptionsMenu.
                if (menuItemId == R.id.texttoprint) {
                    print();
                    return true;
                }
                if (menuItemId == R.id.crop_image_menu_rotate_right) {

                    // Rotation toggles; while it is on, the item shows the left-rotate icon and
                    // title, and when it is off it shows the right-rotate ones.
                    attributes.setRotateImage(!attributes.isRotateImage());

                    if (attributes.isRotateImage()) {
                        rotateMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.crop_image_menu_rotate_left));
                        rotateMenuItem.setTitle(R.string.crop_image_menu_rotate_left);
                    } else {
                        rotateMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.crop_image_menu_rotate_right));
                        rotateMenuItem.setTitle(R.string.crop_image_menu_rotate_right);
                    }
                    updatePreview();
                }
                if (menuItemId == R.id.crop_image_menu_crop) {
                    startCrop();
                    return true;
                }
            } catch (Exception ex){
                // Errors are only logged, and the call then falls through to the superclass.
                ex.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read in onCreate.
        bundle.putParcelable("parcel",sourceUri);
        bundle.putParcelable("original",originalUri);
        bundle.putBoolean("finish",finishAfterPrint);
        bundle.putParcelable("attrImg", attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get passed args
        if (savedInstanceState != null) {
            sourceUri = savedInstanceState.getParcelable("parcel");
            originalUri = savedInstanceState.getParcelable("original");
            finishAfterPrint = savedInstanceState.getBoolean("finish");
            attributes = savedInstanceState.getParcelable("attrImg");
        }
    }

    @Override
    public void onDestroy() {
        // shutdown stops new tasks from being accepted but lets tasks already queued finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onClick(View v) {
        try {
            int id = v.getId();
            // The select button opens the picker, and the print button, which showBitmap reveals,
            // prints.
            if (id == R.id.btnBmpSelect) {
                openFile();
                return;
            }
            if (id == R.id.btnBmpPrint) {
                print();
            }
        }catch (Exception ex){
            ex.printStackTrace();

        }

    }

    /**
     * Uptime of the last accepted print, used to ignore double taps.
     */
    private long lastPrintTime = 0;
    @Override
    public void print() {
        Activity activity = getActivity();
        if(activity==null)return;

        // ignore repeated taps within 800 ms
        long now = SystemClock.uptimeMillis();
        // Example: an accepted tap at 5000 ms and another at 5600 ms give 600 < 800, so the second
        // tap is dropped.
        if(now - lastPrintTime < 800) return;
        lastPrintTime = SystemClock.uptimeMillis();

        Toast.makeText(activity, getString(R.string.btnTxtPrint),
                        Toast.LENGTH_SHORT).show();

        try {
            // The job gets its own attributes object built from the current settings.
            AttributesImage attr = new AttributesImage();
            attr.setGraphicFilter( attributes.getGraphicFilter());
            attr.setInverseColor( attributes.isInverseColor());
            attr.setRotateImage( attributes.isRotateImage());
            attr.setScale( attributes.getScale());
            attr.setAlignment( attributes.getAlignment());

            // This local job hides the field; only the field's template, printer and copies are
            // carried over.
            JalviviaPrintJob printJob = new JalviviaPrintJob();

            printJob.setTemplate(this.printJob.getTemplate());
            printJob.setPrinter(this.printJob.getPrinter());
            printJob.setCopies(this.printJob.getCopies());

            printJob.image(sourceUri, attr);

            // A send failure only shows a toast, so finishAfterPrint still closes the activity
            // afterwards.
            try {
                ((MainActivity)requireActivity()).printService.printJalviviaPrintJob(printJob.GSON());
            }catch (Exception ex){
                Toast.makeText(requireActivity(), ex.getLocalizedMessage(),
                        Toast.LENGTH_SHORT).show();
            }


            if(finishAfterPrint) activity.finish();

        }catch (Exception e){
            // Errors while building the job skip the send and the finish.
            RawPrinterApp.showError(e.getLocalizedMessage());
        }

    }


    /**
     * Called on the main thread through mainHandler; a null bitmap leaves the progress drawable in
     * place.
     */
    public void showBitmap(Bitmap bitmap) {

        if(bitmap==null)return;

        imageView.setImageBitmap(bitmap);

        // Example: a bitmap 1200 pixels tall is cropped to fill the view, while one 800 pixels
        // tall is fitted inside it.
        if(bitmap.getHeight()>1000)
            imageView.setScaleType( ImageView.ScaleType.CENTER_CROP);
        else
            imageView.setScaleType( ImageView.ScaleType.CENTER_INSIDE);

        rootView.findViewById( R.id.btnBmpPrint).setVisibility(View.VISIBLE);
    }


    @Override
    public void openFile(){
        try {
            pickImageLauncher.launch("image/*");
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.need_external_fm,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop leaves the current image unchanged.
        if (Activity.RESULT_OK != resultCode) return;

        // result of the crop screen
        if (CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            applyCropResult(CropImage.getActivityResult(data).getUri());
        }
    }

    /**
     * Only the filter spinner uses this listener; the other spinners have their own.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Colours the selected item's text; any failure, such as a missing child, is ignored.
        try {
            ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(jalvivia.ws.R.color.colorAccent));
        } catch (Exception e) {
        }
        // Position i is the filter index, matching the order of getGraphicFilterNames.
        attributes.setGraphicFilter(i);
        updatePreview();

    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FragmentActivity activity = getActivity();
        if(activity==null)return;

        // getItem(0), getItem(1) and getItem(2) assume the menu held no items before these adds.
        menu.add(0, R.id.crop_image_menu_crop, 1, getString(R.string.crop_image_menu_crop));
        MenuItem cropMenuItem = menu.getItem(0);
        cropMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_crop_white_24dp));
        cropMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);


        menu.add(0, R.id.crop_image_menu_rotate_right, 2, getString(R.string.crop_image_menu_rotate_right));
        // Kept so that onOptionsItemSelected can swap its icon and title when rotation toggles.
        rotateMenuItem = menu.getItem(1);
        rotateMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.crop_image_menu_rotate_right));
        rotateMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, R.id.texttoprint, 3, getString(R.string.btnTxtPrint));
        MenuItem textPrintItem = menu.getItem(2);
        textPrintItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_stat_print));
        textPrintItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        Context context = getActivity();
        // Without an activity, no view is created, and later calls that use imageView would fail.
        if(context==null)return null;

        View v = inflater.inflate(R.layout.fragment_bmp,container,false);
        rootView = v;

        imageView = v.findViewById( R.id.imageViewBmp);

        imageView.setScaleType( ImageView.ScaleType.CENTER);

        imageView.setImageURI( Uri.parse( "android.resource://"+RawPrinterApp.getAppContext().getPackageName()+"/"+ R.drawable.ic_progress));

        filterSpinner = v.findViewById(R.id.spinnerGraph);
        setupFilterSpinner();
        v.findViewById(R.id.chk_inverse_colors)
                .setOnClickListener(this::onInverseColorToggled);

        // Bottom Sheet Behaviour
        ConstraintLayout constraintLayout = v.findViewById( R.id.bottom_sheet );
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(constraintLayout);
        // Converts dp to pixels as densityDpi / 160: at 480 dpi the peek is 52 × 3 = 156 px and
        // the sheet is 220 × 3 = 660 px tall.
        bottomSheetBehavior.setPeekHeight((int) (52 * ((float)getResources().getDisplayMetrics().densityDpi / 160)) );


        ViewGroup.LayoutParams params = constraintLayout.getLayoutParams();
        params.height = (int) (220 * ((float)getResources().getDisplayMetrics().densityDpi / 160));
        constraintLayout.setLayoutParams( params );

        Button btnBmpPrint = v.findViewById( R.id.btnBmpPrint );
        Button btnBmpSelect = v.findViewById( R.id.btnBmpSelect );
        btnBmpPrint.setOnClickListener( this );
        btnBmpSelect.setOnClickListener( this );
        btnBmpSelect.requestFocus();
        v.findViewById( R.id.rbAlignLeft)
                .setOnClickListener( this::onAlignLeft );
        v.findViewById( R.id.rbAlignCenter)
                .setOnClickListener( this::onAlignCenter );
        v.findViewById( R.id.rbAlignRight)
                .setOnClickListener( this::onAlignRight );
        Spinner spinnerScale = v.findViewById( R.id.spinnerScale );
        ArrayAdapter adapterScale = new ArrayAdapter<>( requireActivity(),
                android.R.layout.simple_spinner_item,
                PrinterSettings.getScaleOptions() );
        adapterScale.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerScale.setAdapter( adapterScale );
        // Scale is 1-based and spinner positions are 0-based, so scale 2 selects position 1.
        spinnerScale.setSelection(attributes.getScale() - 1);
        spinnerScale.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                attributes.setScale(i + 1);
                updatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        } );

        // Printers
        printJob.setCopies(settings.getPrintCopies());

        Spinner printerSpinner = v.findViewById( R.id.spinnerSelectPrinter );
        // The helper receives printJob, whose printer print() later copies into each job.
        PrinterSpinnerHelper.setupPrinterSpinner(requireActivity(), getViewLifecycleOwner(), printerSpinner, printJob);

        // Select Template Mode
        Spinner spinnerSelectTemplate = v.findViewById( R.id.spinnerSelectTemplate );

        ArrayAdapter templateAdapter = new ArrayAdapter<>( requireActivity(),
                android.R.layout.simple_spinner_item,
                PrinterSettings.getTemplateModes() );
        templateAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerSelectTemplate.setAdapter( templateAdapter );
        spinnerSelectTemplate.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Position 1 selects the "none" template; any other position selects "default".
                if(i==1)printJob.setTemplate("none"); else printJob.setTemplate("default");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        } );

        // Print Copies
        Spinner spinnerNumbersCopies = v.findViewById( R.id.spinnerNumbersCopies );
        ArrayAdapter printCopiesAdapter = new ArrayAdapter<>( requireActivity(),
                android.R.layout.simple_spinner_item,
                PrinterSettings.getCopiesList() );
        printCopiesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerNumbersCopies.setAdapter( printCopiesAdapter );
        // Example: one copy selects position 0; a selection at position i later stores i + 1
        // copies.
        spinnerNumbersCopies.setSelection( printJob.getCopies() - 1 );
        spinnerNumbersCopies.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                printJob.setCopies(i + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        } );

        // Runs after imageView, the spinners and attributes are ready, because updatePreview uses
        // them.
        updatePreview();

        return  v;
    }
}
