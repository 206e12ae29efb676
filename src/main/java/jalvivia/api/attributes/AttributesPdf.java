/*
 * Holds the settings for printing a PDF: width mode, top and frame cutting with their amounts,
 * header and footer clearing, a paper cut after each page, which page to print, roll mode and
 * rotation. In the Parcelable form, the five int fields come first and the five booleans follow as
 * one array. Changing either the order or the set of fields means changing both writeToParcel and
 * the Parcel constructor together.
 */
package jalvivia.api.attributes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the pages of a PDF are printed
 */
public class AttributesPdf implements Parcelable {

    // 1 whole page width, 2 page cut to its content
    private int widthTruncateMode = 1;
    /**
     * Starts false, like the other booleans here. All five travel in one array, in the order
     * cutTop, cutFrame, clearHeaderAndFooter, paperCutAfterEachPage, roll.
     */
    private boolean cutTop;
    private int cutTopVal;
    private boolean cutFrame;
    private int cutFrameVal;
    private boolean clearHeaderAndFooter;
    private boolean paperCutAfterEachPage;
    // -1 every page, else the page's index
    private int page = -1;
    /**
     * The only boolean that defaults to true.
     */
    private boolean roll = true;
    /**
     * Defaults to 0.
     */
    private int rotate;

    public AttributesPdf() {
    }

    /**
     * The ints are read first, in the order widthTruncateMode, cutTopVal, cutFrameVal, page,
     * rotate, which matches writeToParcel.
     */
    protected AttributesPdf(Parcel in) {
        widthTruncateMode = in.readInt();
        cutTopVal = in.readInt();
        cutFrameVal = in.readInt();
        page = in.readInt();
        rotate = in.readInt();
        // Five flags, the same length that writeToParcel writes. A different length makes Parcel
        // reject the array.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        cutTop = flags[0];
        cutFrame = flags[1];
        clearHeaderAndFooter = flags[2];
        paperCutAfterEachPage = flags[3];
        roll = flags[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widthTruncateMode);
        dest.writeInt(cutTopVal);
        dest.writeInt(cutFrameVal);
        dest.writeInt(page);
        dest.writeInt(rotate);
        dest.writeBooleanArray(new boolean[]{cutTop, cutFrame, clearHeaderAndFooter, paperCutAfterEachPage, roll});
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<AttributesPdf> CREATOR = new Creator<AttributesPdf>() {
        @Override
        public AttributesPdf createFromParcel(Parcel in) {
            return new AttributesPdf(in);
        }

        @Override
        public AttributesPdf[] newArray(int size) {
            return new AttributesPdf[size];
        }
    };

    public int getWidthTruncateMode() {
        return widthTruncateMode;
    }

    public void setWidthTruncateMode(int widthTruncateMode) {
        this.widthTruncateMode = widthTruncateMode;
    }

    public boolean isCutTop() {
        return cutTop;
    }

    public void setCutTop(boolean cutTop) {
        this.cutTop = cutTop;
    }

    public int getCutTopVal() {
        return cutTopVal;
    }

    public void setCutTopVal(int cutTopVal) {
        this.cutTopVal = cutTopVal;
    }

    public boolean isCutFrame() {
        return cutFrame;
    }

    public void setCutFrame(boolean cutFrame) {
        this.cutFrame = cutFrame;
    }

    public int getCutFrameVal() {
        return cutFrameVal;
    }

    public void setCutFrameVal(int cutFrameVal) {
        this.cutFrameVal = cutFrameVal;
    }

    public boolean isClearHeaderAndFooter() {
        return clearHeaderAndFooter;
    }

    public void setClearHeaderAndFooter(boolean clearHeaderAndFooter) {
        this.clearHeaderAndFooter = clearHeaderAndFooter;
    }

    public boolean isPaperCutAfterEachPage() {
        return paperCutAfterEachPage;
    }

    public void setPaperCutAfterEachPage(boolean paperCutAfterEachPage) {
        this.paperCutAfterEachPage = paperCutAfterEachPage;
    }

    public int getPage() {
        return page;
    }

    /**
     * Following the field's note, -1 prints every page and any other value picks a single page.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public boolean isRoll() {
        return roll;
    }

    public void setRoll(boolean roll) {
        this.roll = roll;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
