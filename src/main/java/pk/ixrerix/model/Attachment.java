package pk.ixrerix.model;

/**
 * Every field starts as an empty string, and the setters store their values unfiltered. Only
 * fileName has a getter.
 */
public class Attachment {

    String fileName;
    String filePath;
    String mimeType;
    String url;
    String size;
    String hash;

    public Attachment() {
        fileName = "";
        filePath = "";
        mimeType = "";
        url = "";
        size = "";
        hash = "";
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getFileName() {
        return fileName;
    }

}
