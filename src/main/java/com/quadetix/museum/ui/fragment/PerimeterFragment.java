/*
 * Hosts four child pages (recommend, food, hotel, amuse) in a ViewPager, kept in step with a
 * RadioGroup header and a sliding indicator. Checking a radio button moves the pager to the page
 * index in its tag. Selecting a page checks the radio button at that index, and scrolling slides
 * the indicator by the scroll fraction. PerimeterInfoType records the index of the last checked
 * tab.
 */
package com.quadetix.museum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：周边
 */
public class PerimeterFragment extends BaseFragment {

    private static final String TAG = PerimeterFragment.class.getSimpleName();

    private LinearLayout mContainerLayout;
    private RadioGroup mRadioGroup;
    private MyViewPager mViewPager;
    // 存放fragment的集合
    private List<Fragment> mFragmentList;
    private ImageView mIndicator;

    private int screenWidth;

    /**
     * Updated for swipes as well as taps: onPageSelected checks a radio button, and that check
     * sets this field from the button's tag.
     */
    public int PerimeterInfoType;

    /**
     * 旅游推荐界面
     */
    public static final int FRAMENT_RECOMMEND = 0;
    /**
     * 美食
     */
    public static final int FRAMENT_FOOD = 1;
    /**
     * 酒店
     */
    public static final int FRAMENT_HOTEL = 2;

    /**
     * These indexes match the order in which pages are added to mFragmentList.
     */
    public static final int FRAMENT_AMUSE = 3;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_perimeter, container, false);
        initView(rootView);
        addListener();
        initData();

        return rootView;
    }

    @Override
    protected void perInitData() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void addListener() {

    }

    protected void initData() {


    }

    private void initView(View rootView) {
        mActionBar = (ActionBar) rootView.findViewById(R.id.perimeter_actionBar);
        mActionBar.setTitle("周边");

        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.headerLayout);
        mIndicator = (ImageView) rootView.findViewById(R.id.vernier);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.headerLayout);
        mViewPager = (MyViewPager) rootView.findViewById(R.id.viewPager);
        mContainerLayout = (LinearLayout) rootView.findViewById(R.id.containerLayout);
        //隐藏默认的提示界面
        rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);

        // With four pages and an offscreen limit of three, every page stays created while the user
        // swipes.
        mViewPager.setViewPagerEnable(true);
        // 设置viewpager的缓存数量
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dip_10));

        mFragmentList = new ArrayList<Fragment>();
        PRecommendFragment rFragment = new PRecommendFragment();
        PFoodFragment fFragment = new PFoodFragment();
        PHotelFragment hFragment = new PHotelFragment();
        PAmuseFragment aFragment = new PAmuseFragment();
        // The order of adding fixes each page's index and must match the FRAMENT_* constants, the
        // radio button tags and the radio child order.
        mFragmentList.add(rFragment);
        mFragmentList.add(fFragment);
        mFragmentList.add(hFragment);
        mFragmentList.add(aFragment);

        // Child fragment manager, because the pages live inside this fragment.
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager(), mFragmentList));
        DisplayMetrics dm = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The indicator is one tab wide: a screen 1080 pixels wide gives 1080 / 4 = 270.
        screenWidth = dm.widthPixels;

        // 设置游标的宽度
        mIndicator.getLayoutParams().width = screenWidth / mFragmentList.size();

        // Each radio button's tag must read as a page index; it is turned to text and then parsed,
        // so a missing or non-numeric tag throws.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = ((RadioButton) mRadioGroup.getChildAt(i));
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The listener fires for the button being unchecked too; only the newly
                    // checked one moves the pager.
                    if (isChecked) {
                        mViewPager.setCurrentItem(Integer.parseInt("" + buttonView.getTag()), true);
                        PerimeterInfoType = Integer.parseInt("" + buttonView.getTag());
                    }

                }
            });
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Assumes the radio children are in page order. setChecked here calls back into
            // onCheckedChanged, which sets the pager to the page it is already on and updates
            // PerimeterInfoType.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Integer arithmetic: with a width of 1080, position 1 and an offset of 540
                // pixels, the result is 1080*1/4 + 540/4 = 270 + 135 = 405. Frames with a zero
                // offset leave the indicator where it is.
                if (positionOffsetPixels != 0) {
                    // 2、设置newX，（它是游标左侧到父控件左侧的距离）
                    float newX = screenWidth * position / mFragmentList.size() + positionOffsetPixels / mFragmentList.size();
                    // 3、把游标移动到新位置
                    mIndicator.setX(newX);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the first page and records it, because setting the current item does not check
        // any radio button.
        mViewPager.setCurrentItem(FRAMENT_RECOMMEND);
        PerimeterInfoType = FRAMENT_RECOMMEND;


        initData();

    }

    @Override
    public void onDestroy() {
        deleteListener();
        super.onDestroy();
    }

    private void deleteListener() {
    }

    @Override
    protected void unRegisterListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
    }

    /**
     * Serves the fixed page list. Only the two-argument constructor supplies the list that getItem
     * and getCount read.
     */
    class PageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public PageAdapter(FragmentManager fm) {
            super(fm);

        }

        public PageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment yet for the
            // position, so the same instances are reused.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
