/*
 * Answers requests that a calling application sends as intent actions, replying with a result
 * intent and finishing at once without showing a screen. onCreate first copies optional settings
 * from the intent extras into the instance fields, then branches on the action. Query actions
 * return a version, an XML parameter schema, the line length or the last stored error. The print
 * action parses an XML command package into positions and turns them into text lines, QR codes and
 * linear barcodes on one print job. Failures at any stage go through saveError into private shared
 * preferences, where a later error query reads them back.
 */
package ru.a402d.rawbtprinter.dto1c;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.api.attributes.AttributesQRcode;

public class InvisibleActivity extends Activity {
    private String deviceId="unknown";
    /**
     * Printer selector given to the print job; the parameter schema offers "current" and "virtual"
     * as choices, and the caller's "printerName" extra replaces this default.
     */
    private String printerName= "current";
    private String template="default";
    /**
     * Reported to the caller by the line-length action and offered as a numeric parameter; nothing
     * in the print path reads it.
     */
    private int lineLength = 32;
    /**
     * Height, module width, HRI position and alignment below are applied the same way to every
     * non-QR barcode in a document; per-position overrides do not exist.
     */
    private int barcodeHeight=60;
    private int barcodeWidth=3;
    private String barcodeHri="below";
    private String barcodeAlign="center";
    /**
     * Passed to the QR attributes as the multiply factor; the schema offers 1 to 20.
     */
    private int qrSize=20;
    private String qrAlign="center";
    /**
     * Builds a single job for the whole package and sends it only after every position has been
     * converted, so a rejected barcode halfway through means nothing is printed at all. Returns
     * false after the reason has already been saved; true only means the job was handed to
     * JalviviaApiHelper without an exception.
     */
    public boolean printCommands(String DocumentCommandsPackage){
        JalviviaPrintJob jobList = new JalviviaPrintJob();
        jobList.setPrinter(printerName);
        jobList.setTemplate(template);
        // parseLayout returns null only from its catch block, which has already saved the
        // exception text, so no second message is written here.
        PrintLayout commands = parseLayout(DocumentCommandsPackage);
        if (commands == null) return false;
        for (int i = 0; i < commands.positions.entries.size(); i++) {
            PrintLayout.PositionList.PrintPosition position = (PrintLayout.PositionList.PrintPosition)commands.positions.entries.get(i);
            // Kind 0 is text and kind 1 is a barcode, as set by parsePosition; a position whose
            // tag was neither keeps whatever kind its constructor gives, and any value other than
            // 0 or 1 matches no case and is skipped silently.
            switch (position.kind) {
                case 0:
                    jobList.println(position.textString.text);
                    break;
                case 1:
                    // The comparison is case-sensitive, so "qr" is not treated as a QR code and
                    // reaches the linear barcode mapping below. QR codes ignore the linear barcode
                    // settings and use only qrAlign and qrSize.
                    if ("QR".equals(position.barcode.type)) {
                        AttributesQRcode attributesQRcode = new AttributesQRcode();
                        attributesQRcode.setAlignment(qrAlign);
                        attributesQRcode.setMultiply(qrSize);
                        jobList.qrcode(position.barcode.value, attributesQRcode);
                        break;
                    }
                    // The "upc_a" type set here is replaced by the mapped type before the barcode
                    // is added, on every path that gets that far.
                    AttributesBarcode ab = (new AttributesBarcode())    .setType("upc_a");
                    String type;
                    // Known names are mapped to the lowercase names the print API is given;
                    // unsupported names abort the whole document; any other name is passed through
                    // unchanged, so "UPCA" reaches the job as "UPCA".
                    switch (position.barcode.type){
                        case "DataMatrix":  // DataMatix не поддрживается
                            saveError("DataMatrix не поддерживается");
                            return false;
                        case "Code16k":  //не поддрживается Code16k
                            saveError("Code16k не поддерживается");
                            return false;
                        case "EAN128":  // не поддерживается 
                            saveError("EAN128 не поддерживается");
                            return false;
                        case "GS1DataBarExpandedStacked":  //не поддрживается GS1DataBarExpandedStacked
                            saveError("GS1DataBarExpandedStacked не поддерживается");
                            return false;
                        case "ITF14":  // не поддерживается ITF14
                            saveError("ITF14 не поддерживается");
                            return false;
                        case "PDF417":   // не поддерживается PDF417
                            saveError("PDF417 не поддерживается");
                            return false;
                        case "EAN13Addon2":  // не поддерживается EAN13Addon2
                            saveError("EAN13Addon2 не поддерживается");
                            return false;
                        case "EAN13Addon5":  // не поддерживается EAN13Addon5
                            saveError("EAN13Addon5 не поддерживается");
                            return false;
                        // Matching is exact: a caller sending "ean13" in lowercase misses this
                        // case and falls to the default branch, which passes "ean13" through
                        // unchanged.
                        case "EAN13":
                            type = "ean13";
                            break;
                        case "EAN8":
                            type = "ean8";
                            break;
                        case "CODE39":
                            type = "code39";
                            break;
                        case "Code128":
                            type = "code128";
                            break;
                        case "Code93":
                            type = "code93";
                            break;
                        default:
                            type = position.barcode.type;
                    }
                    // Each barcode gets a fresh attributes object, so settings from one position
                    // never carry over to the next.
                    ab.setType(type);
                    ab.setHeight(barcodeHeight);
                    ab.setWidth(barcodeWidth);
                    ab.setAlignment(barcodeAlign);
                    ab.setHri(barcodeHri);
                    jobList.barcode(position.barcode.value, ab);
                    break;
            }
        }
        // Any exception from starting the job, checked or not, is turned into a saved message and
        // a false result instead of reaching onCreate.
        try {
            JalviviaApiHelper.startActionPrintJob(this, jobList);
        }catch (Exception e){
            saveError("Exception: "+e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Reads the same preferences file that saveError writes; the same name and mode give the same
     * file whether the activity or the application context opens it. Returns the fixed "no errors"
     * text when no message has been stored yet.
     */
    public String getLastError() {
        SharedPreferences prefs = getSharedPreferences("state_dto", MODE_PRIVATE);
        return prefs.getString("last_error", "Нет ошибок");
    }
    /**
     * The current field values, already updated from the extras in onCreate, become each
     * parameter's DefaultValue, so the schema echoes back the settings the caller last sent.
     * Parameter names match the extra keys that onCreate reads, including "barcodeHRI" with its
     * capitals.
     */
    public String getParametersXml(){

        // Shown to the caller as a read-only reference parameter; it is not compared with
        // anything.
        String version="6.0.9";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                // Главный блок
                "<Settings>" +
                "    <Page Caption=\"Параметры\">" +
                "        <Group Caption=\"Печатать\">" +
                "            <Parameter Name=\"printerName\" Caption=\"на принтере\" TypeValue=\"String\" DefaultValue=\""+printerName+"\">" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"current\">выбранном в JalviVia приложении</Item>" +
                "                     <Item Value=\"virtual\">эмуляторе принтера</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +

                "            <Parameter Name=\"template\" Caption=\"использовать шаблон\" TypeValue=\"String\" DefaultValue=\""+template+"\">" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"default\">типовой</Item>" +
                "                     <Item Value=\"none\">пустой</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +
                "        </Group>\n" +

                // ширина строки
                "        <Group Caption=\"Ширина строки в символах\">" +
                "            <Parameter Name=\"lineLength\" Caption=\"Ширина ленты в символах\" Description=\"Значение для функции GET_LINE_LENGTH, обычно 32 символа \" TypeValue=\"Number\" DefaultValue=\""+lineLength+"\"/>" +
                "        </Group>\n" +
                "        <Group Caption=\"Штрихкод\">" +
                "            <Parameter Name=\"barcodeHeight\" Caption=\"Высота\" TypeValue=\"Number\" DefaultValue=\""+barcodeHeight+"\">" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"12\">12</Item>" +
                "                     <Item Value=\"24\">24</Item>" +
                "                     <Item Value=\"36\">36</Item>" +
                "                     <Item Value=\"48\">48</Item>" +
                "                     <Item Value=\"60\">60</Item>" +
                "                     <Item Value=\"72\">72</Item>" +
                "                     <Item Value=\"84\">84</Item>" +
                "                     <Item Value=\"96\">96</Item>" +
                "                     <Item Value=\"108\">108</Item>" +
                "                     <Item Value=\"120\">120</Item>" +
                "                     <Item Value=\"132\">132</Item>" +
                "                     <Item Value=\"144\">144</Item>" +
                "                     <Item Value=\"156\">156</Item>" +
                "                     <Item Value=\"168\">168</Item>" +
                "                     <Item Value=\"180\">180</Item>" +
                "                     <Item Value=\"192\">192</Item>" +
                "                     <Item Value=\"204\">204</Item>" +
                "                     <Item Value=\"216\">216</Item>" +
                "                     <Item Value=\"228\">228</Item>" +
                "                     <Item Value=\"240\">240</Item>" +
                "                     <Item Value=\"252\">252</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +

                "            <Parameter Name=\"barcodeWidth\" Caption=\"Ширина\" TypeValue=\"Number\" DefaultValue=\""+barcodeWidth+"\"> \n" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"1\">1</Item>" +
                "                     <Item Value=\"2\">2</Item>" +
                "                     <Item Value=\"3\">3</Item>" +
                "                     <Item Value=\"4\">4</Item>" +
                "                     <Item Value=\"5\">5</Item>" +
                "                     <Item Value=\"6\">6</Item>" +
                "                     <Item Value=\"7\">7</Item>" +
                "                     <Item Value=\"8\">8</Item>" +
                "                     <Item Value=\"9\">9</Item>" +
                "                     <Item Value=\"10\">10</Item>" +
                "                     <Item Value=\"11\">11</Item>" +
                "                     <Item Value=\"12\">12</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +

                "            <Parameter Name=\"barcodeHRI\" Caption=\"HRI\" TypeValue=\"String\" DefaultValue=\""+barcodeHri+"\">" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"none\">Нет</Item>" +
                "                     <Item Value=\"above\">Сверху</Item>" +
                "                     <Item Value=\"below\">Снизу</Item>" +
                "                     <Item Value=\"both\">Сверху и снизу</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +

                "            <Parameter Name=\"barcodeAlign\" Caption=\"Выравнивание\" TypeValue=\"String\" DefaultValue=\""+barcodeAlign+"\">" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"left\">на лево</Item>" +
                "                     <Item Value=\"center\">по центру</Item>" +
                "                     <Item Value=\"right\">на право</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +
                "        </Group>\n" +
                // QR
                "        <Group Caption=\"QR код\">\n" +
                "            <Parameter Name=\"qrSize\" Caption=\"Размер\" TypeValue=\"Number\" DefaultValue=\""+qrSize+"\"> \n" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"1\">1</Item>" +
                "                     <Item Value=\"2\">2</Item>" +
                "                     <Item Value=\"3\">3</Item>" +
                "                     <Item Value=\"4\">4</Item>" +
                "                     <Item Value=\"5\">5</Item>" +
                "                     <Item Value=\"6\">6</Item>" +
                "                     <Item Value=\"7\">7</Item>" +
                "                     <Item Value=\"8\">8</Item>" +
                "                     <Item Value=\"9\">9</Item>" +
                "                     <Item Value=\"10\">10</Item>" +
                "                     <Item Value=\"11\">11</Item>" +
                "                     <Item Value=\"12\">12</Item>" +
                "                     <Item Value=\"13\">13</Item>" +
                "                     <Item Value=\"14\">14</Item>" +
                "                     <Item Value=\"15\">15</Item>" +
                "                     <Item Value=\"16\">16</Item>" +
                "                     <Item Value=\"17\">17</Item>" +
                "                     <Item Value=\"18\">18</Item>" +
                "                     <Item Value=\"19\">19</Item>" +
                "                     <Item Value=\"20\">20</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +
                "            <Parameter Name=\"qrAlign\" Caption=\"Выравнивание\" TypeValue=\"String\" DefaultValue=\""+qrAlign+"\">" +
                "                 <ChoiceList>" +
                "                     <Item Value=\"left\">на лево</Item>" +
                "                     <Item Value=\"center\">по центру</Item>" +
                "                     <Item Value=\"right\">на право</Item>" +
                "                </ChoiceList>" +
                "            </Parameter>" +
                "        </Group>\n" +
                "        <Group Caption=\"Справочно\">" +
                "            <Parameter Name=\"jalvivia_app_version\" Caption=\"Версия JalviVia приложения\" ReadOnly=\"true\" TypeValue=\"String\" DefaultValue=\""+version+"\"/>" +
                "        </Group>\n" +
                "    </Page>\n" +
                "</Settings>";
    }
    /**
     * Reads one child element of Positions. Missing attributes come back from DOM getAttribute as
     * empty strings, so a TextString without Text prints an empty line. Tags other than TextString
     * and Barcode yield a position whose kind is not set here.
     */
    public PrintLayout.PositionList.PrintPosition parsePosition(Element posElement) {
        PrintLayout.PositionList.PrintPosition position = new PrintLayout.PositionList.PrintPosition();
        String tagName = posElement.getTagName();
        if (tagName.equals("TextString")) {
            position.kind = 0;
            position.textString.text = posElement.getAttribute("Text");
        } else if (tagName.equals("Barcode")) {
            position.kind = 1;
            position.barcode.type = posElement.getAttribute("BarcodeType");
            position.barcode.value = posElement.getAttribute("Barcode");
        }
        return position;
    }

    /**
     * Returns an empty layout when the document has no Positions element, which makes
     * printCommands send a job with no content and report success. Any parse failure is saved and
     * reported as null.
     */
    public PrintLayout parseLayout(String xmlString) {
        PrintLayout layout = new PrintLayout();
        try {
            // Создаем фабрику и парсер
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Запрещаем DOCTYPE, чтобы не обрабатывать внешние сущности
            try {
                // A parser that does not know this feature throws here; the exception is dropped
                // and parsing goes on with the factory's default settings.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // A null package string makes the StringReader constructor throw a
            // NullPointerException, which the outer catch saves as the error, so a missing command
            // package ends as a failed print.
            InputSource input = new InputSource(new StringReader(xmlString));
            Document doc = builder.parse(input);
            // Извлекаем элемент <Positions>
            NodeList posList = doc.getElementsByTagName("Positions");
            if (posList.getLength() > 0) {
                Node positionsNode = posList.item(0);
                if (positionsNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Извлекаем все дочерний элементы
                    NodeList fields = positionsNode.getChildNodes();
                    // Only direct children are read: whitespace text nodes and comments between
                    // elements are skipped, and elements nested deeper inside a position are never
                    // visited.
                    for (int i = 0; i < fields.getLength(); i++) {
                        Node fieldNode = fields.item(i);
                        if (fieldNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element fieldElement = (Element) fieldNode;
                            layout.positions.add(parsePosition(fieldElement));
                        }
                    }
                }
            }
        } catch (Exception e) {
            saveError("Exception:"+e.getMessage());
            return null;
        }
        return layout;
    }
    /**
     * clear() removes every key in the file before the new message is stored, so it holds only the
     * latest error. commit() writes synchronously, so an error query sent right after a failed
     * call already sees the message.
     */
    public void saveError(String message) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("state_dto", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("last_error", message);
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity only relays results and never draws anything; it is finished at the end of
        // onCreate.
        setVisible(false);
        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle incomingData = intent.getExtras();
        Intent resultIntent = new Intent();

        // Numeric settings are read as doubles and truncated by the cast, so a height of 60.7
        // becomes 60. A missing key, or a value stored under another type, leaves the field's
        // default unchanged because getDouble and getString then return the given default.
        if (incomingData != null) {
            printerName = incomingData.getString("printerName", printerName);
            template = incomingData.getString("template", template);
            barcodeHeight = (int) incomingData.getDouble("barcodeHeight", barcodeHeight);
            barcodeWidth = (int) incomingData.getDouble("barcodeWidth", barcodeWidth);
            barcodeHri = incomingData.getString("barcodeHRI", barcodeHri);
            barcodeAlign = incomingData.getString("barcodeAlign", barcodeAlign);
            qrSize = (int) incomingData.getDouble("qrSize", qrSize);
            qrAlign = incomingData.getString("qrAlign", qrAlign);
            lineLength = (int) incomingData.getDouble("lineLength", lineLength);
            deviceId = incomingData.getString("DeviceID", deviceId);
        }

        // Actions are matched ignoring case against the package prefix. An action that matches no
        // branch sets no result, so the caller gets the activity default RESULT_CANCELED with no
        // data.
        if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".GET_VERSION")) {
            resultIntent.putExtra("Version", "1.1.1.1");
            // Returned as a double, the same way the numeric parameters arrive.
            resultIntent.putExtra("InterfaceRevision", (double)3003);
            setResult(RESULT_OK, resultIntent);
        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".GET_PARAMETERS")) {
            String RequiredParameters = getParametersXml();
            resultIntent.putExtra("TableParameters", RequiredParameters);
            setResult(RESULT_OK, resultIntent);
        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".GET_LAST_ERROR")) {
            String ErrorText = getLastError();
            resultIntent.putExtra("ErrorText", ErrorText);
            setResult(RESULT_OK, resultIntent);
        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".GET_AVAILABLE")) {
            // Availability is answered OK unconditionally; no printer or helper is contacted.
            setResult(RESULT_OK, resultIntent);

        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".OPEN") ||
                  action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".CLOSE")) {
            // Opening and closing keep no state here, because every print request carries its
            // whole document.
            setResult(RESULT_OK, resultIntent);

        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".OPEN_DOCUMENT") ||
                action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".PRINT_STRING") ||
                action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".PRINT_BARCODE") ||
                action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".CLOSE_DOCUMENT")) {
            // Step-by-step document building is refused; the saved message tells the caller to
            // send the whole document through the single-call print action.
            saveError("Используйте PrintTextDocument");
            setResult(RESULT_CANCELED, resultIntent);

        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".OPEN_CASH_DRAWER")) {
            // Answered OK without sending any command to a drawer.
            setResult(RESULT_OK, resultIntent);

        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".PRINT_DOCUMENT")) {
            // Without extras there is no command package to read, so the request fails before
            // parsing is attempted.
            if (incomingData == null){
                saveError("Нет обязательного параметра");
                setResult(RESULT_CANCELED, resultIntent);
            }else {
                // A missing key gives null, which parseLayout turns into a saved exception and a
                // cancelled result.
                String DocumentCommandsPackage = incomingData.getString("DocumentCommandsPackage", null);
                boolean isOk = printCommands(DocumentCommandsPackage);
                if(isOk) {
                    setResult(RESULT_OK, resultIntent);
                }else{
                    setResult(RESULT_CANCELED, resultIntent);
                }
            }
        }else if (action.equalsIgnoreCase("ru.a402d.rawbtprinter"+".GET_LINE_LENGTH")) {
            // Sent as a double like the other numeric values; a caller-supplied lineLength extra
            // from the same intent is what gets echoed back.
            resultIntent.putExtra("LineLength", (double)lineLength);
            setResult(RESULT_OK, resultIntent);
        }



        // Called on every path, including unmatched actions, so the result set above is delivered
        // and the activity never stays open.
        finish();
    }

}
