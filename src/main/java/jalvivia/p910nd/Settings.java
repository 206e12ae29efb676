/*
 * Holds the printer-server settings: the print mode, TCP port, text encoding, printer name, a
 * bidirectional flag and a service on/off flag. The constructor reads every value once from a
 * private SharedPreferences file and caches it in fields, which the getters return. Each setter
 * compares the new value with the cached one and returns early if they are equal. Otherwise it
 * updates the field and writes that single key back with a synchronous commit. Two static helpers
 * supply the fixed port and encoding choices.
 */
package jalvivia.p910nd;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;

public class Settings {
	/**
	 * Integer mode codes stored under the MODE key; MODE_RAW (1) is used when no mode has been
	 * saved yet.
	 */
	static final int MODE_RAW = 1;
	static final int MODE_TXT = 2;
	static final int MODE_PDF = 3;
	static final int MODE_VIRTUAL = 4;


	/**
	 * Name of the preferences file; the constants below are the keys of its entries.
	 */
	private static final String PREFERENCES = "p910nd_settings";
	private static final String PREFERENCES_ENCODE = "ENCODE";
	private static final String PREFERENCES_MODE = "MODE";
	private static final String PREFERENCES_PORT = "SERVICE_PORT";
	private static final String PREFERENCES_SERVICE_9100 = "SERVICE_9100";
	private static final String PREFERENCES_PRINTER_NAME = "PRINTER_NAME";
	private static final String PREFERENCES_Bidirectional = "Bidirectional";


	/**
	 * Assigned once in the constructor; every setter writes through it.
	 */
	private SharedPreferences mSettings = null;

	private boolean service9100 ;
	private String printer_name = "current";
	private int port;
	private int mode;
	private String encode;
	private boolean bidirectional;


	/**
	 * Each key is read with its own default: service off, raw mode, port 9100, UTF-8, not
	 * bidirectional, and printer name "current".
	 */
	public Settings(Context context) {
		try{
			mSettings =  context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			service9100 = mSettings.getBoolean(PREFERENCES_SERVICE_9100, false);
			mode = mSettings.getInt(PREFERENCES_MODE, MODE_RAW);
			port = mSettings.getInt(PREFERENCES_PORT, 9100);
			encode = mSettings.getString(PREFERENCES_ENCODE, "UTF-8");
			bidirectional = mSettings.getBoolean(PREFERENCES_Bidirectional,false);
			printer_name = mSettings.getString(PREFERENCES_PRINTER_NAME, "current");
		}catch (Exception e){
			Toast.makeText(context, "FATAL ERROR", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds a new list on each call, with ports 9100 to 9108 in steps of 2, as strings.
	 */
	static ArrayList<String> getPortList(){
		ArrayList<String> list = new ArrayList<String>();
		list.add("9100");
		list.add("9102");
		list.add("9104");
		list.add("9106");
		list.add("9108");
		return list;
	}

	/**
	 * Returns a fresh mutable list of charset names on each call, so a caller's changes do not
	 * affect later calls.
	 */
	public static ArrayList<String> getEncodeList(){
		ArrayList<String> list = new ArrayList<String>();
		list.add("UTF-8");
		list.add("BIG5");
		list.add("EUC-KR");
		list.add("GBK");
		list.add("Cp437");
		list.add("Cp720");
		list.add("Cp737");
		list.add("Cp747");
		list.add("Cp775");
		list.add("Cp850");
		list.add("Cp851");
		list.add("Cp852");
		list.add("Cp853");
		list.add("Cp855");
		list.add("Cp857");
		list.add("Cp858");
		list.add("Cp860");
		list.add("Cp861");
		list.add("Cp862");
		list.add("Cp863");
		list.add("Cp864");
		list.add("Cp865");
		list.add("Cp866");
		list.add("Cp869");
		list.add("Cp932");
		list.add("Cp1251");
		list.add("Cp1252");
		list.add("Cp1253");
		list.add("Cp1255");
		list.add("Cp1257");
		list.add("iso8859-2");
		list.add("iso8859-7");
		list.add("iso8859-8");
		list.add("iso8859-9");
		return list;
	}


	public String getEncode() {
		return encode;
	}

	public int getMode() {
		return mode;
	}

	public int getPort() {
		return port;
	}

	public String getPrinter_name(){
		return printer_name;
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public boolean isService9100() {
		return service9100;
	}

	void setBidirectional(boolean Bidirectional) {
		// An unchanged value returns here, so no preference write happens.
		if(this.bidirectional==Bidirectional) return; // not change
		this.bidirectional = Bidirectional;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(PREFERENCES_Bidirectional, bidirectional);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	public void setEncode(String encode) {
		// String.equals compares text, so an equal string from a different object also skips the
		// write.
		if(this.encode.equals(encode)) return; // not change
		this.encode = encode;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(PREFERENCES_ENCODE, encode);
		editor.commit();
	}

	public void setMode(int mode) {
		if(this.mode==mode) return; // not change
		this.mode = mode;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(PREFERENCES_MODE, mode);
		editor.commit();
	}

	public void setPort(int port) {
		if(this.port==port) return; // not change
		this.port = port;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(PREFERENCES_PORT, port);
		editor.commit();
	}

	public void setPrinter_name(String printer_name) {
		if(this.printer_name.equals(printer_name)) return; // not change
		this.printer_name = printer_name;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(PREFERENCES_PRINTER_NAME, printer_name);
		editor.commit();
	}

	/**
	 * Package-private, like setBidirectional; the flag is persisted under the SERVICE_9100 key.
	 */
	void setService9100(boolean run) {
		if(this.service9100==run) return; // not change
		this.service9100 = run;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(PREFERENCES_SERVICE_9100, run);
		editor.commit();
	}
}
