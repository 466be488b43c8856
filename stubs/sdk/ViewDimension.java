// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the size in pixels an image is scaled to.
package sdk;

public class ViewDimension {
    public final int width;
    public final int height;

    public ViewDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
