/*
 * Holds a video's name, link, duration and liked state as strings; the empty constructor leaves
 * all four null for the setters, while the four-argument one sets them at once.
 */
package centra.com.bhaiharjinderssrinagar;

/**
 * One row of the video table: its name, YouTube video id, duration and liked state.
 */
public class VideoClass {
    private String videoName;
    private String videoLink;
    private String duration;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * directly.
     */
    String isLiked;

    public VideoClass() {
    }

    public VideoClass(String videoName, String videoLink, String duration, String isLiked) {
        this.videoName = videoName;
        this.videoLink = videoLink;
        this.duration = duration;
        this.isLiked = isLiked;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
