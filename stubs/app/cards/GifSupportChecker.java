// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): whether animated GIF images can be shown: when the
// image library's GIF support is there.
package app.cards;

public final class GifSupportChecker {
    private GifSupportChecker() {
    }

    public static boolean isSupported() {
        try {
            Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
