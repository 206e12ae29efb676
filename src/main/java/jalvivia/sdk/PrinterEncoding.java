/*
 * Builds and looks up printer code-page entries, each pairing a Java charset name with a display
 * label and an integer code. getCodePages makes a fresh hard-coded list on every call, and its
 * contents depend on the device locale; getByName searches that list by label. The four
 * getByLanguage variants skip the list: they read two raw JSON resources through readHashMap,
 * first mapping a country to a charset name, then mapping the upper-cased charset name to a
 * number. Nothing is cached, so each lookup rereads resources or rebuilds the list, and every
 * returned object is new and mutable.
 */
package jalvivia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Mutable value holder: encoding is the charset string, name is the label used for matching, and
 * value is the numeric code kept beside it.
 */
public class PrinterEncoding {
    /**
     * These defaults apply only to instances built with the no-arg constructor and not
     * overwritten; every factory in this class sets all three fields itself.
     */
    private String encoding = "Cp1251";
    private String name = "CP1251";
    private int value = 73;

    // Reads a raw JSON resource of [key, value] pairs into a map
    public static HashMap<String, String> readHashMap(Context pContext, int resId) {
        // A fresh map is returned on each call, and callers may mutate it without affecting other
        // lookups.
        HashMap<String, String> hashMap = new HashMap<>();
        // Holds null when the resource cannot be opened or parsed, because createJSONFromFile
        // reports the error and returns null instead of throwing.
        JSONArray array = createJSONFromFile(pContext, resId);
        try {
            //noinspection ConstantConditions
            for (int i = 0; i < array.length(); i++) {
                // Each element must itself be an array whose first two items are readable as
                // strings; an element that is not an array, or has fewer than two items, throws
                // JSONException and ends the loop.
                JSONArray in = array.getJSONArray(i);
                String key = in.getString(0);
                String value = in.getString(1);
                // Duplicate keys keep the last pair read; for example [["a","x"],["a","y"]] yields
                // {a=y}.
                hashMap.put(key, value);
            }

        } catch (JSONException e) {
            // Pairs stored before the failing element stay in the map, so a bad entry yields a
            // partial map rather than an empty one.
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Loads a raw resource as text and parses it as a single top-level JSON array, returning null
     * on any failure.
     */
    private static JSONArray createJSONFromFile(Context pContext, int resId) {
        JSONArray array = null;
        // try-with-resources closes the reader and stream even when parsing fails; the reader
        // decodes with the platform default charset.
        try (InputStream is = pContext.getResources().openRawResource(resId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a newline is put back to keep tokens on
                // adjacent lines from running together.
                sb.append(line).append("\n");
            }
            String json = sb.toString();
            JSONTokener jsonTokener = new JSONTokener(json);
            // The resource must start with an array; a top-level object or other value makes the
            // constructor throw, which the catch below turns into a null result.
            array = new JSONArray(jsonTokener);
        } catch (Exception e) {
            // The catch takes every Exception, including a missing resource id, I/O errors and
            // JSON syntax errors, prints the trace and lets null be returned.
            e.printStackTrace();
        }
        return array;
    }

    public String getEncoding() {
        // Only encoding has a fallback: after setEncoding(null) this returns "Cp437", while name
        // and value are returned exactly as stored.
        return (encoding == null) ? "Cp437" : encoding;
    }

    public void setEncoding(String encoding) {
        // Accepts null, and getEncoding then masks it with "Cp437".
        this.encoding = encoding;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;

    }

    /**
     * Each call builds a new EncodingList, so the locale is read at call time and the returned
     * objects are not shared between calls.
     */
    public static List<PrinterEncoding> getCodePages(Context context) {

        // The wrapper makes add and remove throw UnsupportedOperationException, but the entries
        // inside still have public setters and can be changed in place.
        return Collections.unmodifiableList(new EncodingList(context));
    }

    /**
     * Linear search by label, ignoring case; the first match in list order is returned, so entry
     * order in EncodingList decides ties.
     */
    public static PrinterEncoding getByName(String pName, Context context) {
        List<PrinterEncoding> list = getCodePages(context);
        for (PrinterEncoding encoding : list) {
            // Spacing must match exactly, including the double spaces in some labels; a null pName
            // never matches, because equalsIgnoreCase(null) is false, and falls through to the
            // default below.
            if (encoding.getName().equalsIgnoreCase(pName)) {

                return encoding;
            }
        }

        // No match gives a new object with the same three fields as the "OEM437 Std.Europe #0"
        // list entry. For example, "CP1251 Russian #12" is found only under a Russian locale;
        // elsewhere it returns this default.
        PrinterEncoding encoding = new PrinterEncoding();
        encoding.setName("OEM437 Std.Europe #0");
        encoding.setValue(0);
        encoding.setEncoding("Cp437");
        return encoding;
    }

    /**
     * Resolves a country key through default_cp and then cp_to_star; name is always "auto", and
     * lookup failures give value 0 rather than an exception.
     */
    public static PrinterEncoding getByLanguageStar(String country, Context context) {
        PrinterEncoding encoding = new PrinterEncoding();
        encoding.setName("auto");
        // Both resources are reread on every call; a resource that fails to load gives an empty or
        // partial map here, not an error.
        HashMap<String, String> defaultCp = readHashMap(context, R.raw.default_cp);
        String res = defaultCp.get(country);
        // A country absent from default_cp, including a null country, falls back to the charset
        // string "graphics".
        if (res == null) {
            res = "graphics";
        }
        // encoding keeps the string exactly as read, while the second lookup below uses an
        // upper-cased copy, so cp_to_star keys must be upper case.
        encoding.setEncoding(res);
        res = res.toUpperCase();

        HashMap<String, String> cpToValue = readHashMap(context, R.raw.cp_to_star);
        int resInt = 0;
        try {
            // A missing key makes requireNonNull throw NullPointerException, and a non-numeric
            // value makes parseInt throw; both are caught, leaving value 0. For example, an
            // unknown country looks up "GRAPHICS" and gets 0 unless cp_to_star has that key.
            resInt = Integer.parseInt(Objects.requireNonNull(cpToValue.get(res)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        encoding.setValue(resInt);

        return encoding;
    }

    /**
     * Same two-step lookup as getByLanguageStar, but numbers come from cp_to_page_virtual, and
     * failure is handled differently below.
     */
    public static PrinterEncoding getByLanguageForVirtual(String country, Context context) {
        PrinterEncoding encoding = new PrinterEncoding();
        encoding.setName("auto");
        HashMap<String, String> defaultCp = readHashMap(context, R.raw.default_cp);
        String res = defaultCp.get(country);
        if (res == null) {
            res = "graphics";
        }
        encoding.setEncoding(res);
        res = res.toUpperCase();

        HashMap<String, String> cpToValue = readHashMap(context, R.raw.cp_to_page_virtual);
        int resInt;

        try {
            resInt = Integer.parseInt(Objects.requireNonNull(cpToValue.get(res)));
        } catch (Exception e) {
            // On a missing or non-numeric entry, the name changes from "auto" to "graphics" and
            // the value becomes 24, with no stack trace. encoding still holds the charset found in
            // step one, so a country mapped to a charset missing from cp_to_page_virtual gives
            // that charset with name "graphics" and value 24.
            encoding.setName("graphics");
            resInt = 24;
        }

        encoding.setValue(resInt);

        return encoding;
    }

    /**
     * Same flow as getByLanguageStar, but with cp_to_page_pt210 as the second table; failures give
     * value 0 and keep the name "auto".
     */
    public static PrinterEncoding getByLanguageGoojprt(String country, Context context) {
        PrinterEncoding encoding = new PrinterEncoding();
        encoding.setName("auto");
        HashMap<String, String> defaultCp = readHashMap(context, R.raw.default_cp);
        String res = defaultCp.get(country);
        if (res == null) {
            res = "graphics";
        }
        encoding.setEncoding(res);
        res = res.toUpperCase();

        HashMap<String, String> cpToValue = readHashMap(context, R.raw.cp_to_page_pt210);
        int resInt = 0;
        try {
            // As in the other variants, a charset without a numeric entry in the table does not
            // fail the call; the returned value then stays 0.
            resInt = Integer.parseInt(Objects.requireNonNull(cpToValue.get(res)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        encoding.setValue(resInt);

        return encoding;
    }

    /**
     * Generic variant of the same lookup, using cp_to_page; the result differs from the other
     * variants only through the contents of that table.
     */
    public static PrinterEncoding getByLanguage(String country, Context context) {

        PrinterEncoding encoding = new PrinterEncoding();
        encoding.setName("auto");
        HashMap<String, String> defaultCp = readHashMap(context, R.raw.default_cp);
        String res = defaultCp.get(country);
        if (res == null) {
            res = "graphics";
        }
        encoding.setEncoding(res);
        res = res.toUpperCase();

        HashMap<String, String> cpToValue = readHashMap(context, R.raw.cp_to_page);
        int resInt = 0;
        try {
            resInt = Integer.parseInt(Objects.requireNonNull(cpToValue.get(res)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        encoding.setValue(resInt);

        return encoding;
    }

    /**
     * Returns the device's primary locale, which EncodingList uses to decide whether to add the
     * Russian-only entries.
     */
    public static Locale getCurrentLocale(Context context) {
        // A null context yields Locale.ENGLISH, so no Russian entries are added when there is no
        // context.
        if (context == null) return Locale.ENGLISH;
        Locale curLocale;

        Configuration conf = context.getResources().getConfiguration();
        // From API 24 the configuration holds a LocaleList, and index 0 is the user's first
        // choice; older releases expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            curLocale = conf.getLocales().get(0);
        } else {
            curLocale = conf.locale;
        }
        return curLocale;
    }

    /**
     * The constructor fills the list in a fixed order, and that order decides which entry
     * getByName returns first. Values repeat across entries, such as 1 for both a Cp437 and a
     * Cp932 entry, so value alone cannot identify an entry; the label is the key.
     */
    static class EncodingList extends ArrayList<PrinterEncoding> {
        EncodingList(Context context) {
            Locale currentLocale = getCurrentLocale(context);
            // Only language code "ru" adds these eight entries, placing them at the front, so
            // every later index shifts by eight under that locale.
            if ("ru".equals(currentLocale.getLanguage())) {
                PrinterEncoding encoding;
                encoding = new PrinterEncoding();
                encoding.setName("CP1251 Russian #12");
                encoding.setValue(12);
                encoding.setEncoding("Cp1251");
                add(encoding);
                encoding = new PrinterEncoding();
                // This and most Russian labels contain two spaces before '#'; getByName needs the
                // exact spacing to find them.
                encoding.setName("CP1251 Russian  #17");
                encoding.setValue(17);
                encoding.setEncoding("Cp1251");
                add(encoding);
                encoding = new PrinterEncoding();
                encoding.setName("CP1251 Russian  #34");
                encoding.setValue(34);
                encoding.setEncoding("Cp1251");
                add(encoding);
                encoding = new PrinterEncoding();
                encoding.setName("CP1251 Russian  #46");
                encoding.setValue(46);
                encoding.setEncoding("Cp1251");
                add(encoding);
                encoding = new PrinterEncoding();
                encoding.setName("CP1251 Russian  #73");
                encoding.setValue(73);
                encoding.setEncoding("Cp1251");
                add(encoding);
                encoding = new PrinterEncoding();
                encoding.setName("CP866 Russian  #11");
                encoding.setValue(11);
                encoding.setEncoding("Cp866");
                add(encoding);
                encoding = new PrinterEncoding();
                encoding.setName("CP866 Russian  #17");
                encoding.setValue(17);
                encoding.setEncoding("Cp866");
                add(encoding);
                encoding = new PrinterEncoding();
                encoding.setName("CP866 Russian  #59");
                encoding.setValue(59);
                encoding.setEncoding("Cp866");
                add(encoding);
            }

            // The four entries with value -1 (BIG5, EUC-KR, GBK, plain UTF-8) are the only ones in
            // the list with a negative value.
            PrinterEncoding encoding = new PrinterEncoding();
            encoding.setName("BIG5");
            encoding.setValue(-1);
            encoding.setEncoding("BIG5");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("EUC-KR");
            encoding.setValue(-1);
            encoding.setEncoding("EUC-KR");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("GBK");
            encoding.setValue(-1);
            encoding.setEncoding("GBK");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("UTF-8");
            encoding.setValue(-1);
            encoding.setEncoding("UTF-8");
            add(encoding);

            // Same charset as the previous entry but with value 128, so two entries share "UTF-8"
            // and differ only in label and value.
            encoding = new PrinterEncoding();
            encoding.setName("UTF-8 #128");
            encoding.setValue(128);
            encoding.setEncoding("UTF-8");
            add(encoding);

            // Matches the default that getByName builds on a miss, so a lookup by this exact label
            // and a failed lookup return equal fields.
            encoding = new PrinterEncoding();
            encoding.setName("OEM437 Std.Europe #0");
            encoding.setValue(0);
            encoding.setEncoding("Cp437");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM437 Std.Europe #1");
            encoding.setValue(1);
            encoding.setEncoding("Cp437");
            add(encoding);

            // Shares value 1 with "OEM437 Std.Europe #1" but uses Cp932, showing that value does
            // not determine the charset.
            encoding = new PrinterEncoding();
            encoding.setName("Katakana #1");
            encoding.setValue(1);
            encoding.setEncoding("Cp932");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Katakana #2");
            encoding.setValue(2);
            encoding.setEncoding("Cp932");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM437 Std.Europe #3");
            encoding.setValue(3);
            encoding.setEncoding("Cp437");
            add(encoding);

            // Value 2 also occurs in "Katakana #2" with a different charset, so code that selects
            // by value alone would be ambiguous here.
            encoding = new PrinterEncoding();
            encoding.setName("OEM850 Multilingual #2");
            encoding.setValue(2);
            encoding.setEncoding("Cp850");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM860 Portuguese #3");
            encoding.setValue(3);
            encoding.setEncoding("Cp860");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP858 #4");
            encoding.setValue(4);
            encoding.setEncoding("Cp858");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM863 Canadian #4");
            encoding.setValue(4);
            encoding.setEncoding("Cp863");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM852 West Europe  #5");
            encoding.setValue(5);
            encoding.setEncoding("Cp852");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM865 Nordic #5");
            encoding.setValue(5);
            encoding.setEncoding("Cp865");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP1252 #6");
            encoding.setValue(6);
            encoding.setEncoding("Cp1252");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM852 West Europe  #6");
            encoding.setValue(6);
            encoding.setEncoding("Cp852");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM860 Portuguese #6");
            encoding.setValue(6);
            encoding.setEncoding("Cp860");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Cp861 Icelandic #7");
            encoding.setValue(7);
            encoding.setEncoding("Cp861");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP866 Citizen  #7");
            encoding.setValue(7);
            encoding.setEncoding("Cp866");
            add(encoding);

            // Charset strings are stored as given and not checked here against the charsets the
            // runtime supports; a name the runtime lacks would surface only where the string is
            // used.
            encoding = new PrinterEncoding();
            encoding.setName("ISO Greek #7");
            encoding.setValue(7);
            encoding.setEncoding("iso8859-7");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("ISO Hebrew #8");
            encoding.setValue(8);
            encoding.setEncoding("iso8859-8");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP852 #8");
            encoding.setValue(8);
            encoding.setEncoding("Cp852");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP863 Canadian #8");
            encoding.setValue(8);
            encoding.setEncoding("Cp863");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP858 #9");
            encoding.setValue(9);
            encoding.setEncoding("Cp858");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP865 Nordic #9");
            encoding.setValue(9);
            encoding.setEncoding("Cp865");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP1253 #10");
            encoding.setValue(10);
            encoding.setEncoding("Cp1253");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP866 Russian  #10");
            encoding.setValue(10);
            encoding.setEncoding("Cp866");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP737 #11");
            encoding.setValue(11);
            encoding.setEncoding("Cp737");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC851 Greek #11");
            encoding.setValue(11);
            encoding.setEncoding("Cp851");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP855 Cyrillic #11");
            encoding.setValue(11);
            encoding.setEncoding("Cp855");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP857 #12");
            encoding.setValue(12);
            encoding.setEncoding("Cp857");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC853 Turkish #12");
            encoding.setValue(12);
            encoding.setEncoding("Cp853");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("ISO8859-9 #13");
            encoding.setValue(13);
            encoding.setEncoding("iso8859-9");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC857 Turkish #13");
            encoding.setValue(13);
            encoding.setEncoding("Cp857");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP862 Israel  #13");
            encoding.setValue(13);
            encoding.setEncoding("Cp862");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC737 Greek #14");
            encoding.setValue(14);
            encoding.setEncoding("Cp737");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP864 #14");
            encoding.setValue(14);
            encoding.setEncoding("Cp864");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("ISO8859-7 Greek #15");
            encoding.setValue(15);
            encoding.setEncoding("iso8859-7");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP862 Citizen  #15");
            encoding.setValue(15);
            encoding.setEncoding("Cp862");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP737 #15");
            encoding.setValue(15);
            encoding.setEncoding("Cp737");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("ISO8859-2 #16");
            encoding.setValue(16);
            encoding.setEncoding("iso8859-2");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP851 Greek #16");
            encoding.setValue(16);
            encoding.setEncoding("Cp851");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WCP1252 LATIN #16");
            encoding.setValue(16);
            encoding.setEncoding("Cp1252");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM866 Cyrillic #17");
            encoding.setValue(17);
            encoding.setEncoding("Cp866");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM852 LATIN2 #18");
            encoding.setValue(18);
            encoding.setEncoding("Cp852");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM858 Euro #19");
            encoding.setValue(19);
            encoding.setEncoding("Cp858");
            add(encoding);

            // Values jump from 19 to 24 here; the list holds only the codes written out, not a
            // continuous range.
            encoding = new PrinterEncoding();
            encoding.setName("OEM747 #24");
            encoding.setValue(24);
            encoding.setEncoding("Cp747");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1257 #25");
            encoding.setValue(25);
            encoding.setEncoding("Cp1257");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM864 #28");
            encoding.setValue(28);
            encoding.setEncoding("Cp864");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1255 Israel #32");
            encoding.setValue(32);
            encoding.setEncoding("Cp1255");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC720 Arabic #32");
            encoding.setValue(32);
            encoding.setEncoding("Cp720");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP1252 LATIN #32");
            encoding.setValue(32);
            encoding.setEncoding("Cp1252");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC775 Baltic Rim #33");
            encoding.setValue(33);
            encoding.setEncoding("Cp775");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("CP1250 Latin 2 #33");
            encoding.setValue(33);
            encoding.setEncoding("Cp1250");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC855 Cyrillic #34");
            encoding.setValue(34);
            encoding.setEncoding("Cp855");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("C1251 Cyrillic #34");
            encoding.setValue(34);
            encoding.setEncoding("Cp1251");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC861 Icelandic #35");
            encoding.setValue(35);
            encoding.setEncoding("Cp861");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC862 Hebrew #36");
            encoding.setValue(36);
            encoding.setEncoding("Cp862");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC864 Arabic #37");
            encoding.setValue(37);
            encoding.setEncoding("Cp864");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC869 Greek #38");
            encoding.setValue(38);
            encoding.setEncoding("Cp869");
            add(encoding);

            // Java charset names are case-insensitive, so "ISO8859-2" here and "iso8859-2" in the
            // #16 entry refer to the same charset under different values.
            encoding = new PrinterEncoding();
            encoding.setName("ISO8859-2 Latin 2 #39");
            encoding.setValue(39);
            encoding.setEncoding("ISO8859-2");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("ISO8859-15 Latin 9 #40");
            encoding.setValue(40);
            encoding.setEncoding("ISO8859-15");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC1098 Farsi #41");
            encoding.setValue(41);
            encoding.setEncoding("Cp1098");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC1118 Lithuanian #42");
            encoding.setValue(42);
            encoding.setEncoding("Cp1118");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC1119 Lithuanian #43");
            encoding.setValue(43);
            encoding.setEncoding("Cp1119");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("PC1125 Ukrainian #44");
            encoding.setValue(44);
            encoding.setEncoding("Cp1125");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1250 Latin 2 #45");
            encoding.setValue(45);
            encoding.setEncoding("Cp1250");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1251 Cyrillic #46");
            encoding.setValue(46);
            encoding.setEncoding("Cp1251");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1253 Greek #47");
            encoding.setValue(47);
            encoding.setEncoding("Cp1253");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1254 Turkish #48");
            encoding.setValue(48);
            encoding.setEncoding("Cp1254");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1255 Hebrew #49");
            encoding.setValue(49);
            encoding.setEncoding("Cp1255");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1256 Arabic #50");
            encoding.setValue(50);
            encoding.setEncoding("Cp1256");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1257 Baltic Rim #51");
            encoding.setValue(51);
            encoding.setEncoding("Cp1257");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WPC1258 Vietnamese #52");
            encoding.setValue(52);
            encoding.setEncoding("Cp1258");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM861 Icelandic #56");
            encoding.setValue(56);
            encoding.setEncoding("Cp861");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM863 Canadian #57");
            encoding.setValue(57);
            encoding.setEncoding("Cp863");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM855 Bulgarian #60");
            encoding.setValue(60);
            encoding.setEncoding("Cp855");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM857 Turkey #61");
            encoding.setValue(61);
            encoding.setEncoding("Cp857");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM862 Hebrew #62");
            encoding.setValue(62);
            encoding.setEncoding("Cp862");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM864 Arabic #63");
            encoding.setValue(63);
            encoding.setEncoding("Cp864");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM737 Greek #64");
            encoding.setValue(64);
            encoding.setEncoding("Cp737");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM851 Greek #65");
            encoding.setValue(65);
            encoding.setEncoding("Cp851");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM869 Greek #66");
            encoding.setValue(66);
            encoding.setEncoding("Cp869");
            add(encoding);

            // The x-iscii entries use the same value numbers as some Cp entries (66 with OEM869,
            // 68 and 69 with the Lithuanian ones, 72 and 73 with Cp1250 and Cp1251).
            encoding = new PrinterEncoding();
            encoding.setName("Devanagari #66");
            encoding.setValue(66);
            encoding.setEncoding("x-iscii-de");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Bengali #67");
            encoding.setValue(67);
            encoding.setEncoding("x-iscii-be");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Tamil #68");
            encoding.setValue(68);
            encoding.setEncoding("x-iscii-ta");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM772 Lithuanian #68");
            encoding.setValue(68);
            encoding.setEncoding("Cp772");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Telugu #69");
            encoding.setValue(69);
            encoding.setEncoding("x-iscii-te");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM774 Lithuanian #69");
            encoding.setValue(69);
            encoding.setEncoding("Cp774");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Assamese #70");
            encoding.setValue(70);
            encoding.setEncoding("x-iscii-as");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Oriya #71");
            encoding.setValue(71);
            encoding.setEncoding("x-iscii-or");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Kannada #72");
            encoding.setValue(72);
            encoding.setEncoding("x-iscii-ka");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WCP1250 Latin-2 #72");
            encoding.setValue(72);
            encoding.setEncoding("Cp1250");
            add(encoding);

            // Has the same encoding and value as a new instance's field defaults, although the
            // default name "CP1251" matches no label in this list.
            encoding = new PrinterEncoding();
            encoding.setName("WCP1251 Cyrillic #73");
            encoding.setValue(73);
            encoding.setEncoding("Cp1251");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Malayalam #73");
            encoding.setValue(73);
            encoding.setEncoding("x-iscii-ma");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Gujarati #74");
            encoding.setValue(74);
            encoding.setEncoding("x-iscii-gu");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("Punjabi #75");
            encoding.setValue(75);
            encoding.setEncoding("x-iscii-pu");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WCP1253 Greek #90");
            encoding.setValue(90);
            encoding.setEncoding("Cp1253");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WCP1254 Turkish #91");
            encoding.setValue(91);
            encoding.setEncoding("Cp1254");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("WCP1256 Arabic #92");
            encoding.setValue(92);
            encoding.setEncoding("Cp1256");
            add(encoding);

            encoding = new PrinterEncoding();
            encoding.setName("OEM720 Arabic #93");
            encoding.setValue(93);
            encoding.setEncoding("Cp720");
            add(encoding);

            // Last entry added; under a Russian locale the list holds eight more entries than
            // elsewhere, all at the start.
            encoding = new PrinterEncoding();
            encoding.setName("WCP1258 Vietnam #94");
            encoding.setValue(94);
            encoding.setEncoding("Cp1258");
            add(encoding);
        }


    }
}
