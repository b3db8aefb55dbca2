package centra.com.bhaiharjinderssrinagar.live_kirtan.audio;

/**
 * The element type of AppConstants.saveLinks(), which nothing calls.
 */
public class helper {
}
