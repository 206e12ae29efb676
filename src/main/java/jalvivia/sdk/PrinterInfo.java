/*
 * Carries a printer's name and description across a Parcel. writeToParcel writes name then
 * description, and the Parcel constructor reads them back in the same order, so the two must
 * change together. CREATOR is what Android calls to rebuild single instances and arrays.
 */
package jalvivia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/** A printer as the service lists it to its clients (IGetPrintersCallback). */
public class PrinterInfo implements Parcelable {
    public String name;
    public String description;

    public PrinterInfo() {
    }

    protected PrinterInfo(Parcel in) {
        name = in.readString();
        description = in.readString();
    }

    public static final Creator<PrinterInfo> CREATOR = new Creator<PrinterInfo>() {
        @Override
        public PrinterInfo createFromParcel(Parcel in) {
            return new PrinterInfo(in);
        }

        @Override
        public PrinterInfo[] newArray(int size) {
            return new PrinterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
    }
}
