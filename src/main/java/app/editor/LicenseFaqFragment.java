/*
 * Help screen whose two links open the store's payments and refunds help pages, each in the
 * language of the current locale, through the host MainActivity.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jalvivia.sdk.PrinterEncoding;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.activity.MainActivity;

public class LicenseFaqFragment extends Fragment {
    View rootView;

    private void openPaymentsFaq(View view) {
        // The locale's language code is appended to the page address so the help opens in that
        // language.
        String lang = PrinterEncoding.getCurrentLocale(getContext()).getLanguage();
        ((MainActivity) requireActivity()).openUrl("https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=" + lang);
    }

    private void openRefundsFaq(View view) {
        String lang = PrinterEncoding.getCurrentLocale(getContext()).getLanguage();
        ((MainActivity) requireActivity()).openUrl("https://support.google.com/googleplay/answer/2479637?hl=" + lang);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq_lic, container, false);
        rootView.findViewById(R.id.link_faq_google_payments).setOnClickListener(this::openPaymentsFaq);
        rootView.findViewById(R.id.link_faq_google_refunds).setOnClickListener(this::openRefundsFaq);
        return rootView;
    }
}
