/*
 * Plain holder for one audio row's file name, URL, liked state and download state, all kept as
 * strings and filled through setters; a new instance has every field null until set.
 */
package centra.com.bhaiharjinderssrinagar;

/**
 * One row of the audio table as the search returns it.
 */
public class ShabadClass {
    private String fileName;
    private String fileUrl;
    private String isLiked;
    private String isDownloaded;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
