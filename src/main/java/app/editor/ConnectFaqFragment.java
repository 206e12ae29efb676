/*
 * Shows a static help screen about connecting by inflating a single layout, with no behaviour of
 * its own.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.a402d.rawbtprinter.R;

public class ConnectFaqFragment extends Fragment {

    View faqView;
    public ConnectFaqFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        faqView = inflater.inflate(R.layout.fragment_faq_connect, container, false);
        return faqView;
    }
}
