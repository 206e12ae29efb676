package jalvivia.api;

public class Constant {

    /** The kinds of content a print job can take from a file or a stream */
    public enum JALVIVIA_CONTENT_TYPE {
        txt,
        pdf,
        image,
        prn,
        unsupported
    }
}
