/*
 * Describes one print-job command that points at content by Uri and says how to read it: as text,
 * image, PDF or raw printer data, each with its own attribute set. Attributes left null are
 * replaced by the job's defaults at print time. The Uri is held as a string, so the command
 * survives a trip through JSON, and it is turned back into a Uri on every read.
 */
package jalvivia.api.command;

import android.net.Uri;
import android.os.Parcelable;

import jalvivia.api.Constant;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;
import jalvivia.api.attributes.AttributesString;

/** A file or a stream given by its Uri: a text, a PDF, an image or raw printer data (prn) */
public class CommandParcelable extends JalviviaCommand {
    public static final String NAME = "parcelable";

    private String uri;
    private Constant.JALVIVIA_CONTENT_TYPE contentType;
    private AttributesString attributesString;
    private AttributesImage attributesImage;
    private AttributesPdf attributesPdf;

    public CommandParcelable() {
        super(NAME);
    }

    public CommandParcelable(Parcelable uri, Constant.JALVIVIA_CONTENT_TYPE contentType) {
        super(NAME);
        // Only the argument's toString() is kept; getUri later parses that text back into a Uri.
        this.uri = uri.toString();
        this.contentType = contentType;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public Constant.JALVIVIA_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public AttributesString getAttributesString() {
        return attributesString;
    }

    public void setAttributesString(AttributesString attributesString) {
        this.attributesString = attributesString;
    }

    public AttributesImage getAttributesImage() {
        return attributesImage;
    }

    public void setAttributesImage(AttributesImage attributesImage) {
        this.attributesImage = attributesImage;
    }

    public AttributesPdf getAttributesPdf() {
        return attributesPdf;
    }

    public void setAttributesPdf(AttributesPdf attributesPdf) {
        this.attributesPdf = attributesPdf;
    }
}
