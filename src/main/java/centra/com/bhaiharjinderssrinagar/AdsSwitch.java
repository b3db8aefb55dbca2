package centra.com.bhaiharjinderssrinagar;

/**
 * A child of the database node adsShowingStatus; show is "yes" when ads are on.
 */
public class AdsSwitch {
    private String show;

    public String getShow() {
        return show;
    }
}
