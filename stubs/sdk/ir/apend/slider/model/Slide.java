/** Stand-in for the apend slider library's Slide (not served by any registry here): one slide's id and image URL. */
package ir.apend.slider.model;

public class Slide {

    private final int id;
    private final String imageUrl;

    /** The corner radius is accepted but not used: the stand-in Slider draws plain images. */
    public Slide(int id, String imageUrl, int imageCornerRadius) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
