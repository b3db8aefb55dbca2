package centra.com.bhaiharjinderssrinagar;

/**
 * One row of the audio table as the lists show it: name, URL and liked state.
 */
public class DisplayHelper {
    private String name;
    private String url;
    private String isLiked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
