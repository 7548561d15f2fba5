/*
 * Full-screen picture viewer. It reads a list of image URLs and a start index from its intent,
 * pages through them with zoomable PhotoViews, and keeps an "n of total" counter in step with the
 * selected page. Start is the entry point that packs both extras, and tapping a photo or the back
 * button closes the screen.
 */
package com.quadetix.museum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.zoomview.HackyViewPager;
import com.quadetix.museum.ui.view.zoomview.PhotoView;
import com.quadetix.museum.ui.view.zoomview.PhotoViewAttacher;
import com.quadetix.museum.util.ImageUtil;

import java.util.ArrayList;

/**
 * 图片查看页面
 */

public class PictureViewActivity extends BaseActivity {
    /**
     * Extra keys shared by Start and initView; both must use the same names.
     */
    private static final String URLLIST = "url_list";
    private static final String CURRENTIMAGE = "current_image";
    private ArrayList<String> mPicList;
    private HackyViewPager mViewPager;
    private TextView picNumber;
    private int position;
    private ArrayList<ImageView> imageViews;
    private int totalNumber;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_picture_view);
    }

    @Override
    protected void unRegisterObserver() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // The extras are read here rather than in initData. The URL list must be present, since
        // its size is used right away.
        mPicList = getIntent().getStringArrayListExtra(URLLIST);
        position = getIntent().getIntExtra(CURRENTIMAGE, 0);
        imageViews = new ArrayList<ImageView>();
        totalNumber = mPicList.size();
        mViewPager = (HackyViewPager) findViewById(R.id.picture_viewpager);
        picNumber = (TextView) findViewById(R.id.picture_num);
        // The index is zero-based, so starting at 0 with 3 URLs shows "1 of 3".
        picNumber.setText((position + 1) + " of " + totalNumber);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(new PicViewPagerAdapter());
        // The adapter is set before the current item, so the pager can jump to the requested
        // picture.
        mViewPager.setCurrentItem(position);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int page) {
            // Updates the counter on each page change; for example, page 2 of 5 URLs shows "3 of
            // 5".
            picNumber.setText((page + 1) + " of " + mPicList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    public class PicViewPagerAdapter extends PagerAdapter {

        /**
         * Tapping inside a photo closes the viewer.
         */
        PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        };

        @Override
        public int getCount() {
            return mPicList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison matches a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it; if the page comes back,
            // instantiateItem makes a new PhotoView.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, and ImageUtil loads the URL at this index into it.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(mOnPhotoTapListener);

            ImageUtil.getInstance().displayImage(mPicList.get(position), photoView);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            return photoView;
        }
    }

    /**
     * Launches the viewer with the given URLs and a zero-based start index.
     */
    public static void Start(Context from, ArrayList<String> urls, int position) {
        Intent intent = new Intent();
        intent.setClass(from, PictureViewActivity.class);
        intent.putStringArrayListExtra(URLLIST, urls);
        intent.putExtra(CURRENTIMAGE, position);
        from.startActivity(intent);
    }
}
