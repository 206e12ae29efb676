/*
 * Shows a static help screen about errors, whose faq_connect view asks the hosting MainActivity to
 * open the connection help.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.activity.MainActivity;

public class ErrorFaqFragment extends Fragment {
    View faqView;

    /**
     * The cast requires MainActivity as the host; under any other host a click throws
     * ClassCastException.
     */
    private void openConnectHelp(View view) {
        (((MainActivity) requireContext())).openConnectFaq();
    }


    public ErrorFaqFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        faqView = inflater.inflate(R.layout.fragment_faq_error, container, false);

        faqView.findViewById(R.id.faq_connect).setOnClickListener(this::openConnectHelp);
        return faqView;
    }
}
