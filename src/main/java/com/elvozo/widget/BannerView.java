/*
 * BannerView is not a View itself: it builds a FrameLayout holding a BannerPager and a row of
 * dots, and callers add getView to their layout. setData and setBannerData turn their models into
 * BannerImageEntity items for showBanners, which refills the shared banners list, sets a fresh
 * adapter, draws one dot per banner and starts the timer. The page listener recolors the dots on
 * each page change, and BannerAdapter builds one image view per page from the same list and
 * forwards taps.
 */
package com.elvozo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvozo.been.HomeBean;
import com.elvozo.modle.BannerImageEntity;
import com.elvozo.modle.MainItemModel;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: pages of banner images that turn every few seconds, with a dot for each page. A tap on a
 * page goes to the OnBannerClickListener with that banner.
 */
public class BannerView {

    public interface OnBannerClickListener {
        void onBannerClick(int position, BannerImageEntity item, View view);
    }

    /**
     * ViewPager that turns to its next page on a timer while auto scroll is on.
     */
    public static class BannerPager extends ViewPager {
        private static final long INTERVAL = 4000;
        /**
         * Bound to the main looper, so each turn runs on the UI thread where the pager may be
         * changed.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean autoScroll = false;
        private final Runnable turn = new Runnable() {
            @Override
            public void run() {
                PagerAdapter adapter = getAdapter();
                // Checked on every turn, so stopAutoScroll or a list of one page ends the loop
                // without rescheduling.
                if (autoScroll && adapter != null && adapter.getCount() > 1) {
                    // Wraps to the first page: with 3 banners, page 2 goes to (2 + 1) % 3 = 0.
                    setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
                    // Reposts itself, so a single post keeps the loop going.
                    handler.postDelayed(this, INTERVAL);
                }
            }
        };

        public BannerPager(Context context) {
            super(context);
        }

        public BannerPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void startAutoScroll() {
            // Removing a pending turn first keeps repeated calls, one per showBanners, from
            // running two loops at double speed.
            handler.removeCallbacks(turn);
            autoScroll = true;
            handler.postDelayed(turn, INTERVAL);
        }

        public void stopAutoScroll() {
            autoScroll = false;
            handler.removeCallbacks(turn);
        }
    }

    private final Context context;
    private final FrameLayout rootView;
    private final BannerPager bannerPager;
    private final LinearLayout dotsLayout;
    private final List<BannerImageEntity> banners = new ArrayList<>();
    private OnBannerClickListener onBannerClickListener;

    public BannerView(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        rootView = new FrameLayout(context);
        // 160 dp high; at a density of 3 that is 480 pixels.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density)));
        bannerPager = new BannerPager(context);
        rootView.addView(bannerPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = (int) (8 * density);
        rootView.addView(dotsLayout, dotsParams);
        // Registered once here, so it keeps working across every adapter swap in showBanners.
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public BannerPager getBannerPager() {
        return bannerPager;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    /**
     * Home banners: the image is the banner's image, the target its url.
     */
    public void setData(List<HomeBean.BannerBean> list) {
        List<BannerImageEntity> entities = new ArrayList<>();
        if (list != null) {
            for (HomeBean.BannerBean bean : list) {
                entities.add(new BannerImageEntity(bean.url, bean.title, bean.image));
            }
        }
        showBanners(entities);
    }

    /**
     * Main page banners: the image is the item's src (else its image), the target its url.
     */
    public void setBannerData(List<MainItemModel> list) {
        List<BannerImageEntity> entities = new ArrayList<>();
        if (list != null) {
            for (MainItemModel item : list) {
                // A null or empty src falls back to image: src "" and image "a.png" uses "a.png".
                String image = item.src != null && !item.src.isEmpty() ? item.src : item.image;
                entities.add(new BannerImageEntity(item.url, item.title, image));
            }
        }
        showBanners(entities);
    }

    private void showBanners(List<BannerImageEntity> entities) {
        // Cleared and refilled rather than replaced, because BannerAdapter reads this field
        // directly.
        banners.clear();
        banners.addAll(entities);
        // A new adapter makes the pager drop its old pages and start again at page 0.
        bannerPager.setAdapter(new BannerAdapter());
        dotsLayout.removeAllViews();
        // Dots are 6 dp with 3 dp margins on each side, so neighbours sit 6 dp apart.
        int dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < banners.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = params.rightMargin = dotSize / 2;
            dotsLayout.addView(dot, params);
        }
        // Lights the first dot to match page 0 of the new adapter.
        updateDots(0);
        // Runs even for one banner; the first turn then sees fewer than 2 pages and stops.
        bannerPager.startAutoScroll();
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // The first color marks the selected page, the second all others.
            dotsLayout.getChildAt(i).setBackgroundColor(i == selected ? 0xfffb7e23 : 0xccffffff);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read live from banners, so the count matches the latest showBanners.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so the match is by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // xUtils loads the image at the banner's src into the view.
            x.image().bind(imageView, banners.get(position).getSrc());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        // The position was captured when the page was built and indexes the list
                        // as it stands at the tap.
                        onBannerClickListener.onBannerClick(position, banners.get(position), v);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view instantiateItem added, which is the object it returned.
            container.removeView((View) object);
        }
    }
}
