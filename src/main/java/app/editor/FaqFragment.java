/*
 * Builds a help screen whose buttons each start a different action: composing a support email,
 * opening one of three help pages or one of two external links through the hosting activity, or
 * launching the permissions screen. onCreateView inflates the layout and wires each button to a
 * private handler by view id, so no handler can run before the view exists. Most handlers cast the
 * host to MainActivity, so the fragment only works while attached to that activity.
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.activity.PermissionsActivity;

public class FaqFragment extends Fragment {


    /**
     * Holds the inflated layout; it is set in onCreateView and not read anywhere else in this
     * class.
     */
    View rootView;

    private void sendEmail(View view) {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps; if none is installed,
        // startActivity throws and a short toast is shown instead of a crash.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String data = "mailto:support@printer.example";
        emailIntent.setData(Uri.parse(data));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "JalviVia ESC/POS");
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireActivity(), "NO EMAIL APP", Toast.LENGTH_SHORT).show();
        }
    }

    private void openLicense(View view){
        ((MainActivity)requireActivity()).showLicenseFaq();
    }

    private void openConnectHelp(View view){
        ((MainActivity)requireActivity()).showConnectFaq();
    }
    private void openErrorHelp(View view){
        ((MainActivity)requireActivity()).showErrorFaq();
    }

    private void openPermissions(View view){
        // The permissions screen opens as a separate activity rather than through a MainActivity
        // method.
        startActivity(new Intent(requireActivity(), PermissionsActivity.class));
    }

    private void openYoutubeVideo(View view){
        ((MainActivity)requireActivity()).openLink("https://www.youtube.com/watch?v=AFjY6DX6y0I");
    }

    private void open4pdaForum(View view){
        ((MainActivity)requireActivity()).openLink("https://4pda.to/forum/index.php?showtopic=886170");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        rootView.findViewById(R.id.sendEmail).setOnClickListener(this::sendEmail);
        rootView.findViewById(R.id.link_faq_license).setOnClickListener(this::openLicense);
        rootView.findViewById(R.id.faq_connect).setOnClickListener(this::openConnectHelp);
        rootView.findViewById(R.id.faq_error).setOnClickListener(this::openErrorHelp);
        rootView.findViewById(R.id.settings_permissions).setOnClickListener(this::openPermissions);
        rootView.findViewById(R.id.link_youtube_chrome_bag).setOnClickListener(this::openYoutubeVideo);
        rootView.findViewById(R.id.link_4pda).setOnClickListener(this::open4pdaForum);
        // The inflated view is returned unattached because inflate was called with attachToRoot
        // false; the fragment manager attaches it.
        return rootView;
    }


}
