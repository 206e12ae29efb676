/*
 * Turns data handed over by other apps into print jobs and preview payloads, and loads string
 * tables and sample lines for the printer UI. The Intent methods share one scheme. They read the
 * action and MIME type, collect a stream Uri or text from the extras, and then act on the stream
 * in preference to the text. copyPreviewFromIntent copies the stream into one shared cache file
 * for preview. createPrintJob wraps the streams or text as job commands. createJobFromData builds
 * a job from a prefixed string instead of an Intent. Loading the class reads the application
 * context, so the app object must exist before any member is used.
 */
package app.printer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import jalvivia.api.Constant;
import jalvivia.api.JalviviaMediaTypes;
import jalvivia.api.command.CommandImageInBase64;
import jalvivia.api.command.CommandParcelable;
import jalvivia.api.command.CommandPdfInBase64;
import jalvivia.api.command.CommandString;
import jalvivia.api.command.JalviviaCommand;
import jalvivia.sdk.JalviviaPrintJob;

import ru.a402d.rawbtprinter.R;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

import app.settings.PrinterSettings;

/**
 * Разбор Intent из других приложений в задание печати JalviVia,
 * предпросмотр, печать HTML, base64 и data uri, работа с таблицами строк из JSON-ресурсов.
 */
public abstract class PrintIntentHelper {

    /** Ключи языков из массива ресурсов {@code LanguageKey}. */
    public static final List languageKeys;

    static {
        // Runs once, when the class is first loaded. If the application context is still null,
        // requireNonNull throws and class initialisation fails with ExceptionInInitializerError.
        Context context = RawPrinterApp.getAppContext();
        Objects.requireNonNull(context);
        // Arrays.asList returns a fixed-size list backed by the resource array, so add or remove
        // on languageKeys throws UnsupportedOperationException.
        languageKeys = Arrays.asList(context.getResources().getStringArray(R.array.LanguageKey));
    }

    /**
     * Reads the whole raw resource as text and parses it as one top-level JSON array. Any failure,
     * whether a missing resource, an I/O error or bad JSON, is printed and yields null.
     */
    private static JSONArray readJsonResource(Context context, int resId) {
        JSONArray jsonArray = null;
        // Try-with-resources closes the reader and the stream even when parsing throws. The reader
        // uses the platform default charset, which is UTF-8 on Android.
        try (InputStream inputStream = context.getResources().openRawResource(resId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a newline is appended again to keep tokens
                // on adjacent lines apart.
                stringBuilder.append(line).append("\n");
            }

            String jsonString = stringBuilder.toString();


            JSONTokener tokener = new JSONTokener(jsonString);
            // Throws JSONException if the text does not begin with an array. The catch below
            // handles it and jsonArray stays null.
            jsonArray = new JSONArray(tokener);
        } catch (Exception e) {
            // jsonArray is assigned only as the last step of the try, so any exception leaves the
            // returned value null.
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Пробная строка для кода языка; для неизвестного кода — английская.
     */
    public static String getPangram(String language) {
        // The switch on a String throws NullPointerException for a null code. Matching is exact
        // and case-sensitive, so "EN" or "en-US" falls to the default English line.
        return switch (language) {
            case "en" -> "A quick brown fox jumps over the lazy dog";
            case "bn" ->
                    "\u09b9\u09c3\u09a6\u09af\u09bc\u09c7\u09b0 \u099a\u099e\u09cd\u099a\u09b2\u09a4\u09be \u09ac\u09a8\u09cd\u09a7\u09c7 \u09ac\u09cd\u09b0\u09a4\u09c0 \u09b9\u09b2\u09c7\n\u099c\u09c0\u09ac\u09a8 \u09aa\u09b0\u09bf\u09aa\u09c2\u09b0\u09cd\u09a3 \u09b9\u09ac\u09c7 \u09a8\u09be\u09a8\u09be \u09b0\u0999\u09c7\u09b0 \u09ab\u09c1\u09b2\u09c7\u0964\n\u0995\u09c1\u099e\u09cd\u099d\u099f\u09bf\u0995\u09be \u09aa\u09cd\u09b0\u09ad\u099e\u09cd\u099c\u09a8 \u09b6\u0999\u09cd\u0995\u09be\u09b0 \u0995\u09be\u09b0\u09a3\n\u09b2\u09a3\u09cd\u09a1\u09ad\u09a3\u09cd\u09a1 \u0995\u09b0\u09c7 \u09af\u09be\u09af\u09bc \u09a7\u09b0\u09be\u09b0 \u0985\u0999\u09cd\u0997\u09a8\u0964\n\u0995\u09cd\u09b7\u09bf\u09aa\u09cd\u09a4 \u09b9\u09b2\u09c7 \u09b8\u09be\u0999\u09cd\u0997 \u09b9\u09ac\u09c7 \u09ac\u09bf\u099c\u09cd\u099e\u099c\u09a8\u09c7 \u09ac\u09b2\u09c7\n\u09b6\u09be\u09a8\u09cd\u09a4 \u09b9\u09b2\u09c7 \u098f \u09ac\u09cd\u09b0\u09b9\u09cd\u09ae\u09be\u09a3\u09cd\u09a1\u09c7 \u09ac\u09be\u099e\u09cd\u099b\u09bf\u09a4\u09ab\u09b2 \u09ae\u09c7\u09b2\u09c7\u0964\n\u0986\u09b7\u09be\u09a2\u09bc\u09c7 \u0988\u09b6\u09be\u09a8 \u0995\u09cb\u09a8\u09c7 \u09b9\u09a0\u09be\u09ce \u099d\u09a1\u09bc \u0989\u09a0\u09c7\n\u0997\u0997\u09a8 \u09ae\u09c7\u0998\u09c7\u09a4\u09c7 \u09a2\u09be\u0995\u09c7 \u09ac\u09c3\u09b7\u09cd\u099f\u09bf \u09a8\u09be\u09ae\u09c7 \u09ae\u09be\u09a0\u09c7\n\u098a\u09b7\u09be\u09b0 \u0986\u0995\u09be\u09b6\u09c7 \u09a8\u09be\u09ae\u09c7 \u09b8\u09a8\u09cd\u09a7\u09cd\u09af\u09be\u09b0 \u099b\u09be\u09af\u09bc\u09be\n\u0990 \u09a6\u09c7\u0996\u09cb \u09a5\u09c7\u09ae\u09c7 \u0997\u09c7\u099b\u09c7 \u09aa\u09be\u09b0\u09be\u09aa\u09be\u09b0\u09c7 \u0996\u09c7\u09af\u09bc\u09be\u0964\n\u09b6\u09b0\u09ce \u098b\u09a4\u09c1\u09a4\u09c7 \u099a\u09be\u0981\u09a6 \u0986\u09b2\u09cb\u09af\u09bc \u0985\u0982\u09b6\u09c1\u09ae\u09be\u09a8\n\u09b8\u09c1\u0996 \u09a6\u09c1\u0983\u0996 \u09aa\u09be\u09b6\u09be \u09aa\u09be\u09b6\u09bf \u09b8\u09b9 \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09a8\u0964\n\u09af\u09c7 \u099c\u09b2\u09c7\u09a4\u09c7 \u0988\u09b6\u09cd\u09ac\u09b0 \u09a4\u09c3\u09b7\u09cd\u09a3\u09be \u09ae\u09c7\u099f\u09be\u09af\u09bc\n\u09b8\u09c7\u0987 \u099c\u09b2\u09c7\u09a4\u09c7 \u099c\u09c0\u09ac\u0995\u09c1\u09b2\u09c7 \u09ac\u09bf\u09a8\u09be\u09b6 \u0998\u099f\u09be\u09af\u09bc\u0964\n\u09b0\u09cb\u0997 \u09af\u09a6\u09bf \u09a6\u09c7\u09b9 \u099b\u09c7\u09a1\u09bc\u09c7 \u09ae\u09a8\u09c7 \u0997\u09bf\u09af\u09bc\u09c7 \u09a7\u09b0\u09c7\n\u0994\u09b7\u09a7\u09c7\u09b0 \u09b8\u09be\u09a7\u09cd\u09af \u0995\u09bf \u09ac\u09be \u09a4\u09be\u09b0\u09c7 \u09b8\u09c1\u09b8\u09cd\u09a5 \u0995\u09b0\u09c7?";
            // The text block's closing delimiter sits on its own line, so the result ends with a
            // newline. Its common indentation is stripped.
            case "zh" -> """
                    恭喜您!
                    您已经成功的连接上了我们的便携式蓝牙打印机！
                    """;
            case "uk" -> "Чуєш їх, доцю, га? Кумедна ж ти, прощайся без ґольфів!";
            case "fr" -> "Je peux manger du verre, ça ne me fait pas mal.";
            case "ko" -> "키스의 고유조건은 입술끼리 만나야 하고 특별한 기술은 필요치 않다";
            case "de" -> "Ich kann Glas essen, ohne mir zu schaden.";
            case "hy" -> "Կրնամ ապակի ուտել և ինծի անհանգիստ չըներ։";
            case "el" -> "Μπορώ να φάω σπασμένα γυαλιά χωρίς να πάθω τίποτα.";
            case "ar" ->
                    "صِف خَلقَ خَودِ كَمِثلِ الشَمسِ إِذ بَزَغَت — يَحظى الضَجيعُ بِها نَجلاءَ مِعطارِ (A poem by Al Farāhīdi)";
            case "fa" ->
                    "\u0627\u0628\u067e\u0686 \u062c\u062f\u0698 \u0647\u0648\u0632 \u062d\u0637\u06cc \u06a9\u0644\u0645\u0646 \u0633\u0639\u0641\u06af \u0635\u0642\u0631\u0634 \u062a\u062b\u062e\u0630 \u0636\u0638\u063a";
            case "hi" ->
                    "\u092e\u0948\u0902 \u0915\u093e\u0901\u091a \u0916\u093e \u0938\u0915\u0924\u093e \u0939\u0942\u0901, \u092e\u0941\u091d\u0947 \u0909\u0938 \u0938\u0947 \u0915\u094b\u0908 \u092a\u0940\u0921\u093e \u0928\u0939\u0940\u0902 \u0939\u094b\u0924\u0940.";
            // Here the closing delimiter follows the last line, so this text block has no trailing
            // newline, unlike the "zh" case.
            case "ja" -> """
                    以呂波耳本部止
                    千利奴流乎和加
                    餘多連曽津祢那
                    良牟有為能於久
                    耶万計不己衣天
                    阿佐伎喩女美之
                    恵比毛勢須""";
            case "ka" -> "მინას ვჭამ და არა მტკივა.";
            case "cs" -> "Mohu jíst sklo, neublíží mi.";
            case "pl" -> "Pchnąć w tę łódź jeża lub ośm skrzyń fig.";
            case "it" -> "Posso mangiare il vetro e non mi fa male.";
            case "ro" -> "Pot să mănânc sticlă și ea nu mă rănește.";
            case "ru" -> "В чащах юга жил бы цитрус? Да, но фальшивый экземпляр!";
            case "sq" -> "Unë mund të ha qelq dhe nuk më gjen gjë.";
            case "bg" -> "Мога да ям стъкло, то не ми вреди.";
            case "ca" -> "Puc menjar vidre, que no em fa mal.";
            case "hr" -> "Ja mogu jesti staklo, i to mi ne šteti.";
            case "da" -> "Jeg kan spise glas, det gør ikke ondt på mig.";
            case "nl" -> "Ik kan glas eten, het doet m\u0133 geen kwaad.";
            case "et" -> "Ma võin klaasi süüa, see ei tee mulle midagi.";
            case "ph" -> "-unknown-";
            case "fi" -> "Voin syödä lasia, se ei vahingoita minua.";
            case "hu" -> "Árvíztűrő tükörfúrógép.";
            case "id" -> "Cwm fjordbank glyphs vext quiz.";
            case "lv" -> "Es varu ēst stiklu, tas man nekaitē.";
            case "lt" -> "Aš galiu valgyti stiklą ir jis manęs nežeidžia";
            case "mk" -> "Можам да јадам стакло, а не ме штета.";
            case "ms" -> "Saya boleh makan kaca dan ia tidak mencederakan saya.";
            case "no" ->
                    "Eg kan eta glas utan å skada meg. Jeg kan spise glass uten å skade meg.";
            case "pt" ->
                    "O próximo vôo à noite sobre o Atlântico, põe freqüentemente o único médico.";
            case "sv" -> "Jag kan äta glas utan att skada mig.";
            case "sk" ->
                    "Starý kôň na hŕbe kníh žuje tíško povädnuté ruže, na stĺpe sa ďateľ učí kvákať novú ódu o živote.";
            case "sl" -> "Lahko jem steklo, ne da bi mi škodovalo.";
            case "sr" ->
                    "Ја могу јести стакло, и то ми не штети. Ja mogu jesti staklo, i to mi ne šteti.";
            case "es" -> "Puedo comer vidrio, no me hace daño.";
            case "th" -> "ฉันกินกระจกได้ แต่มันไม่ทำให้ฉันเจ็บ";
            case "tr" -> "Pijamalı hasta, yağız şoföre çabucak güvendi.";
            case "vi" -> "Tôi có thể ăn thủy tinh mà không hại gì.";
            // Any code not listed, including an empty string, returns the same line as "en".
            default -> "A quick brown fox jumps over the lazy dog";
        };
    }


    /**
     * Загружает таблицу из JSON-ресурса вида {@code [[key, value], ...]}:
     * индекс {@code [0][i]} это ключ, {@code [1][i]} значение.
     */
    public static String[][] loadStringTable(Context context, int jsonResId) {
        // Builds a column-major table whose width is the outer array's length. For
        // [["a","x"],["b","y"]], map[0] is {"a","b"} and map[1] is {"x","y"}.
        JSONArray jsonArray = readJsonResource(context, jsonResId);
        String[][] map = new String[2][jsonArray.length()];
        try {
            // Only elements 0 and 1 of each row are read, so extra elements in a row are ignored.
            for (int i = 0; i < jsonArray.length(); i++) {
                // A row that is not an array, or that has fewer than two entries, throws here. The
                // loop then stops at that row.
                JSONArray innerArray = jsonArray.getJSONArray(i);
                String key = innerArray.getString(0);
                String value = innerArray.getString(1);
                map[0][i] = key;
                map[1][i] = value;
            }
        } catch (JSONException e) {
            // After a failure the table is still returned. Slots from the failing row onward stay
            // null, so the keys and values columns keep equal length.
            e.printStackTrace();
        }
        return map;
    }

    /** То же, что {@link #loadStringTable}, но возвращает {@link ArrayMap}. */
    public static ArrayMap loadStringMap(Context context, int jsonResId) {
        // Holds the same key/value rows as loadStringTable, but keyed for lookup.
        ArrayMap<String, String> map = new ArrayMap<>();
        JSONArray jsonArray = readJsonResource(context, jsonResId);
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray innerArray = jsonArray.getJSONArray(i);
                String key = innerArray.getString(0);
                String value = innerArray.getString(1);
                // put replaces an existing key, so with duplicate keys the last row wins. For
                // example, [["a","1"],["a","2"]] gives a→2.
                map.put(key, value);
            }
        } catch (JSONException e) {
            // Rows read before the failing one stay in the returned map.
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Результат разбора Intent для предпросмотра: файл или текст и тип контента.
     */
    public static class IntentPayload {
        /** Временная копия содержимого в cache. */
        public Uri fileUri = null;

        /** Чистый текст (например {@link Intent#EXTRA_TEXT}). */
        public String text = null;

        /** Категория контента ({@link JalviviaMediaTypes}). */
        public Constant.JALVIVIA_CONTENT_TYPE contentType;
    }

    /**
     * Разбирает {@link Intent} и готовит {@link IntentPayload} для предпросмотра.
     *
     * <p>Читает {@code SEND_MULTIPLE} (только первый файл), {@code ACTION_VIEW}, {@code SEND} / {@code SENDTO}
     * и {@code PROCESS_TEXT}. Файл копируется в {@code cache/preview_temp}.
     */
    public static IntentPayload copyPreviewFromIntent(Intent intent) throws IOException {
        // Returns null when nothing can be previewed. Otherwise the payload carries either a
        // copied file with its detected type, or non-blank text.
        if (intent == null) return null;

        IntentPayload result = new IntentPayload();
        Uri data = null;
        String printData = null;
        String action = intent.getAction();
        String type = intent.getType();
        // A launcher start (MAIN) or an Intent without an action carries nothing to print.
        if (action == null || action.equals(Intent.ACTION_MAIN))
            return null;

        // SEND_MULTIPLE without a MIME type matches none of the branches. Both sources stay null
        // and the method returns null.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // Multiple images have been sent, use only the first one
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris == null) {
                return null;
            }
            // Only the first Uri is previewed. The rest of the list is ignored.
            data = uris.get(0);

        } else if (action.equals(Intent.ACTION_VIEW)) {
            data = intent.getData();
        } else if (action.equals(Intent.ACTION_PROCESS_TEXT)) {
            //PROCESS_TEXT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // api 23
                printData = intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT);
            }
        } else if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SENDTO)) {

            //SEND TXT
            Bundle extras = intent.getExtras();
            // Without extras, a SEND or SENDTO Intent yields no payload. createPrintJob returns an
            // empty job in the same case.
            if (extras == null) {
                return null;
            }

            // Both the stream and the text are read. The stream check below comes first, so when
            // both are present the text is dropped.
            data = extras.getParcelable(Intent.EXTRA_STREAM);
            printData = extras.getString(Intent.EXTRA_TEXT);
            // Bundle.getString returns null when EXTRA_TEXT is stored as a non-String
            // CharSequence, so it is read a second time as CharSequence.
            if (printData == null) {
                CharSequence cs = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                if (cs != null) {
                    printData = cs.toString();
                }
            }

            //SEND TEXT END
        }

        // Is there a PDF or other data to print ?
        if (data != null) {

            // The type is detected from the Uri and the Intent's MIME type before copying. The
            // copy keeps no name or extension, so this value is the only type information the
            // caller gets.
            Constant.JALVIVIA_CONTENT_TYPE contentType = JalviviaMediaTypes.detectContentType(RawPrinterApp.getAppContext(), data, type);

            result.contentType = contentType;

            // копия во временный файл в cache
            InputStream dataStream = RawPrinterApp.getAppContext().getContentResolver().openInputStream(data);
            // If the Uri cannot be opened, openInputStream throws FileNotFoundException, which
            // propagates as the declared IOException.
            if (dataStream == null) {
                return null;
            } else {

                Context context = RawPrinterApp.getAppContext();
                Objects.requireNonNull(context);
                File cache = context.getCacheDir();
                // The file name is fixed, and FileOutputStream truncates the file. Each call
                // overwrites the previous preview, so a fileUri from an earlier call then points
                // at the new content.
                File outFile = new File(cache, "preview_temp");

                BufferedInputStream bufferedInputStream = new BufferedInputStream(dataStream);
                FileOutputStream outputStream = new FileOutputStream(outFile);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 only at end of stream. The loop copies 8192-byte chunks until
                // then.
                while ((len = bufferedInputStream.read(buffer)) >= 0)
                    bufferedOutputStream.write(buffer, 0, len);

                bufferedInputStream.close();
                // Closing the buffered output flushes its last partial buffer. Without this, the
                // tail of the file would be missing.
                bufferedOutputStream.close();
                result.fileUri = Uri.fromFile(outFile);
                // A returned file payload leaves text null, even if EXTRA_TEXT was also sent.
                return result;
            }

        }


        if (printData != null) {
            // Blank text is rejected. For example, "  \n" trims to length 0, so the method returns
            // null.
            if (printData.trim().length() > 0) {
                //Print text
                result.text = printData;
                return result;
            }
        }
        // Reached when there is no stream and no usable text, for example PROCESS_TEXT below API
        // 23 or an unrecognised action.
        return null;
    }


    /**
     * Создаёт задание печати JalviVia из строки.
     * <ul>
     *     <li>{@code base64,...} — сырые байты в base64</li>
     *     <li>{@code data:image...}, {@code data:application/pdf...}, {@code data:text/plain...} — данные в base64</li>
     *     <li>{@code data:text/html...} — HTML передаётся в {@link MainActivity}, задание не создаётся</li>
     *     <li>иное — текст, закодированный для URL</li>
     * </ul>
     *
     * @param data             строка с данными для печати
     * @param printerSettings  PrinterSettings
     * @param activity         Current activity (for open html Intent)
     * @return printJob        JalviviaPrintJob, или {@code null} если HTML передан в activity
     */
    public static JalviviaPrintJob createJobFromData(final String data, PrinterSettings printerSettings, Activity activity) {
        // Every job starts with the "default" template, the copy count from the settings and
        // default attributes for images, PDF and strings. The branches below then add at most one
        // command.
        JalviviaPrintJob printJob = new JalviviaPrintJob();
        printJob.setTemplate("default");
        printJob.setCopies(printerSettings.getPrintCopies());
        printJob.setDefaultAttrImage(printerSettings.createImageAttributes());
        printJob.setDefaultAttrPdf(printerSettings.createPdfAttributes());
        printJob.setDefaultAttrString(printerSettings.createStringAttributes());

        // "base64," is 7 characters long. For "base64,AAEC", the bytes command receives "AAEC".
        if (data.startsWith("base64,")) {
            // сырые байты в base64
            printJob.sendBytes(data.substring(7));
        } else if (data.startsWith("data:")) {
            // Data uri
            String[] splitUri = data.substring(5).split(",", 2);
            JalviviaCommand cmd;
            // Matching is by prefix, so any image subtype, such as image/jpeg or image/png, goes
            // to the image command.
            if (splitUri[0].startsWith("image")) { // image/png ...
                cmd = new CommandImageInBase64(splitUri[1], printerSettings.createImageAttributes());
                printJob.add(cmd);
            } else if (splitUri[0].startsWith("text/html")) { // text/html
                // HTML goes to MainActivity as a text/html SEND, and no job is returned. When
                // activity is null, this branch adds nothing, and the method returns a job with
                // defaults but no commands.
                if (activity != null) {
                    try {
                        Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                        i.setAction(Intent.ACTION_SEND);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.setType("text/html");
                        // The payload is base64-decoded and turned into a String with the platform
                        // default charset, UTF-8 on Android, before it is passed as EXTRA_TEXT.
                        i.putExtra(Intent.EXTRA_TEXT, new String(Base64.decode(splitUri[1], Base64.DEFAULT)));
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null tells the caller that the data went to the activity rather than to a
                    // job. This holds even when decoding or starting the activity failed and the
                    // error was only printed.
                    return null;
                }
            } else if (splitUri[0].startsWith("application/pdf")) { // application/pdf
                // The PDF payload is passed on still encoded. CommandPdfInBase64 receives the
                // base64 text and the PDF attributes.
                cmd = new CommandPdfInBase64(splitUri[1], printerSettings.createPdfAttributes());
                printJob.add(cmd);
            } else if (splitUri[0].startsWith("text/plain")) { // text/plain
                String msg;
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input. In that
                    // case the job prints the fixed error line in place of the text.
                    msg = new String(Base64.decode(splitUri[1], Base64.DEFAULT)) + "\n";
                } catch (Exception e) {
                    msg = "Error text decode \n";
                }
                // A data: type that matches none of these prefixes, such as audio/mpeg, adds no
                // command. The job still returns with its defaults.
                CommandString cmdString = new CommandString(msg, printerSettings.createStringAttributes());
                printJob.add(cmdString);
            }
        } else {
            // текст, закодированный для URL
            String msg;
            try {
                // URL decoding turns '+' into a space and %XX into UTF-8 bytes. "Hello%2C+world"
                // prints as "Hello, world" followed by a newline. A bad escape such as "%zz"
                // throws and is replaced by the error line.
                msg = URLDecoder.decode(data, "UTF-8") + "\n";
            } catch (Exception e) {
                msg = "Error text decode \n";
            }
            CommandString cmdString = new CommandString(msg, printerSettings.createStringAttributes());
            printJob.add(cmdString);
        }
        // Every job returned from this method targets the "current" printer.
        printJob.setPrinter("current");
        return printJob;
    }


    /**
     * Извлекает из {@link Intent} задание {@link JalviviaPrintJob}.
     *
     * <p>Обрабатывает {@code ACTION_SEND}, {@code ACTION_VIEW}, {@code PROCESS_TEXT},
     * {@code SEND_MULTIPLE}. Одиночный файл передаёт как {@link CommandParcelable}.
     *
     * @param printerSettings активные настройки (кодировка UTF/ASCII → PRN для текста)
     * @return job, или {@code null} если Intent пуст, действие не задано или {@code MAIN},
     * список файлов отсутствует или превышает лимит
     */
    public static JalviviaPrintJob createPrintJob(Intent intent, PrinterSettings printerSettings) {

        // Unlike createJobFromData, this job gets no template, copy count or printer here. Only
        // the commands are added.
        if (intent == null) return null;

        JalviviaPrintJob printJob = new JalviviaPrintJob();

        String action = intent.getAction();
        String type = intent.getType();

        if (action == null || action.equals(Intent.ACTION_MAIN))
            return null;

        Uri data = null;
        String printData = null;

        // SEND_MULTIPLE without a MIME type skips every branch, so an empty job is returned rather
        // than null.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // Multiple files have been sent, all of them are added to the job
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris == null) return null;

            // Exceeding the limit aborts the whole job, while a count equal to the limit is
            // accepted. With a limit of 5, six Uris show the error and return null.
            if (uris.size() > printerSettings.getLimitImages()) {
                // Limit number of images
                Context context = RawPrinterApp.getAppContext();
                Objects.requireNonNull(context);
                RawPrinterApp.showError(context.getString(jalvivia.ws.R.string.ErrorOverImages));
                return null;
            }

            boolean first = true;
            for (Uri imageUri : uris) {
                // A delimiter goes between items, never before the first. Three files produce two
                // delimiters.
                if (!first) printJob.delimiterImages();
                first = false;
                // Each Uri is detected separately, but all of them share the single MIME type of
                // the Intent.
                Constant.JALVIVIA_CONTENT_TYPE contentType = JalviviaMediaTypes.detectContentType(RawPrinterApp.getAppContext(), imageUri, type);

                switch (contentType) {
                    case txt:
                        printJob.text(imageUri);
                        break;
                    case pdf:
                        // A PDF item gets both PDF and image attributes.
                        printJob.pdf(imageUri, printerSettings.createPdfAttributes(), printerSettings.createImageAttributes());
                        break;
                    case image:
                        printJob.image(imageUri, printerSettings.createImageAttributes());
                        break;
                    // An unsupported item becomes a text line in its place. The delimiters around
                    // it are still added, and the other items are unaffected.
                    default:
                        // not supported
                        printJob.println("Media type not supported");
                }
            }

        } else if (action.equals(Intent.ACTION_VIEW)) {
            // VIEW TXT, PDF, IMAGE ...
            data = intent.getData();
        } else if (action.equals(Intent.ACTION_PROCESS_TEXT)) {
            //PROCESS_TEXT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // api 23
                printData = intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT);
            }

        } else if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SENDTO)) {

            //SEND TXT
            Bundle extras = intent.getExtras();
            // When there are no extras, both sources stay null and an empty job is returned.
            if (extras != null) {
                data = extras.getParcelable(Intent.EXTRA_STREAM);

                printData = extras.getString(Intent.EXTRA_TEXT);
                if (printData == null) {
                    CharSequence cs = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                    if (cs != null) {
                        printData = cs.toString();
                    }
                }
            }

            //SEND TEXT END
        }

        if (data != null) {
            Constant.JALVIVIA_CONTENT_TYPE contentType = JalviviaMediaTypes.detectContentType(RawPrinterApp.getAppContext(), data, type);
            // When the settings are not in UTF/ASCII mode, a text file is retyped as prn, while
            // other types keep their detected value.
            if (!printerSettings.isUtfAscii() && (contentType == Constant.JALVIVIA_CONTENT_TYPE.txt))
                contentType = Constant.JALVIVIA_CONTENT_TYPE.prn;

            // A single stream is passed as one CommandParcelable with its type. The SEND_MULTIPLE
            // loop instead calls text, pdf or image per type.
            printJob.add(new CommandParcelable(data, contentType));

        } else if (printData != null) {
            // Text is printed only when there is no stream and the text is not blank. Otherwise
            // the job is returned without commands.
            if (printData.trim().length() > 0) {
                //Print text
                printJob.println(printData);
            }
        }

        // The job may be empty. Only a null or MAIN Intent, a missing Uri list or an over-limit
        // list return null.
        return printJob;
    }


}
