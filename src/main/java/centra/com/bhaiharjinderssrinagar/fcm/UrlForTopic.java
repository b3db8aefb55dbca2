package centra.com.bhaiharjinderssrinagar.fcm;

/**
 * A child of an occasion's database node: the push topic to subscribe to and the page to open.
 */
public class UrlForTopic {
    private String topic;
    private String url;

    public String getTopic() {
        return topic;
    }

    public String getUrl() {
        return url;
    }
}
