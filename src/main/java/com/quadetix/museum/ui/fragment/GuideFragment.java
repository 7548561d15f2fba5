/*
 * Shows a two-page map pager with the park guide at index 0 and the indoor museum guide at index
 * 1, plus a second pager of matching guide lists, and keeps both in step with two radio buttons
 * handed in from outside. A check event that reaches onCheckedChanged recolors the buttons,
 * records the map name and type, and moves both pagers to the same index. Swiping the list pager
 * checks the matching button in return. When either list reports dismissal, the list panel hides
 * and a collapse image appears; tapping that image brings the panel back, and each switch swaps
 * the title bar and notifies the activity listener. The buttons and the listener must be set
 * before these events arrive, and the fragment also observes the guide-scenic HTTP action for
 * results, errors and network changes.
 */
package com.quadetix.museum.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.ScenicAreaEntity;
import com.quadetix.museum.listener.ActivityFragmentListener;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.adapter.BaseFragmentPagerAdapter;
import com.quadetix.museum.ui.adapter.ScenicListAdapter;
import com.quadetix.museum.ui.view.FlowRadioGroup;
import com.quadetix.museum.ui.view.MyScrollerView;
import com.quadetix.museum.ui.view.MyViewPager;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;
import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 例如：孝感乡公园，移民文化博物馆
 *
 */
public class GuideFragment extends BaseFragment implements FlowRadioGroup.OnCheckedChangeListener {
    private static final boolean test = false;
    private RadioButton mBtnPark;
    private RadioButton mBtnMuseum;
    private FlowRadioGroup mRadioGroup;
    private ScenicListAdapter adapter;
    private XListView mListView;
    private List<ScenicAreaEntity> scenicListData;
    private ParkGuideFragment pFragment;
    private IndoorGuideFragment iFragment;
    private Handler mHandler;
    private List<Fragment> mFragments;
    private TextView mText;
    private MyViewPager mViewPager;
    private BaseFragmentPagerAdapter mPageAdapter;
    private ImageView locIndoor01, locPark01, locIndoor02, locPark02; // 侧边按钮图片
    private FrameLayout locIndoorView, locParkView;
    
    //下半部分导引信息
    private LinearLayout guideDataContainer;
    private ImageView mShouqiImage;
    private ParkListFragment plFragment; //孝感乡公园
    private IndoorListFragment iLFragment; //移民文化博物馆
    private MyViewPager guideViewPager;
    private BaseFragmentPagerAdapter guidePageAdapter;

    private ActivityFragmentListener listener;

    private LinearLayout emptyView; //显示空白时


    /**
     * Builds the map pager in the fixed order park then museum, because onCheckedChanged and
     * onPageSelected both treat index 0 as park and 1 as museum. Nested pages go through the child
     * fragment manager.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_center_activity, container, false);
        mViewPager = (MyViewPager) v.findViewById(R.id.guide_viewPager);

        // Starts with both titles shown; showMapInfo narrows the title to the current map name,
        // and the collapse-image click restores both.
        setTitleBar("孝感乡公园", "移民文化博物馆");
        
        List<BaseFragment> pages = new ArrayList<BaseFragment>();

        pFragment = new ParkGuideFragment();
        iFragment = new IndoorGuideFragment();

        pages.add(pFragment);
        pages.add(iFragment);

        mPageAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mPageAdapter);
        initChildView(v);
        addListener();
        return v;
    }

    /**
     * Each call swaps a fresh TitleBarFragment into the titleBar container through the manager
     * that holds this fragment, not the child manager. The container therefore has to be in the
     * host's layout.
     */
    private void setTitleBar(String... titleNames) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.titleBar, TitleBarFragment.newInstance(this, titleNames));
        ft.commit();
    }


    /**
     * Needed before any list dismissal or collapse-image click, because showMapInfo and that click
     * call the listener directly.
     */
    public void setListener(ActivityFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * 切换公园/博物馆地图
     */
    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // While isRefreshFinish is false the check is dropped completely, so colors, mapName and
        // both pagers keep their previous state.
        if (isRefreshFinish) {
            // tag is the map pager index: the park button id gives 0, and any other id, the museum
            // button included, gives 1.
            int tag = 0;
            switch (checkedId) {
                case R.id.guide_park:
                    tag = 0;

                    mBtnPark.setTextColor(Color.parseColor("#000000"));
                    mBtnMuseum.setTextColor(Color.parseColor("#bdb5b0"));

                    // mapName supplies the title used by showMapInfo and the answer from
                    // checked(); scenicsType mirrors tag.
                    mapName = "孝感乡公园";
                    scenicsType = 0;

                    onClickMapType(0);

                    break;
                default:
                    tag = 1;

                    mBtnPark.setTextColor(Color.parseColor("#bdb5b0"));
                    mBtnMuseum.setTextColor(Color.parseColor("#000000"));

                    mapName = "移民文化博物馆";
                    scenicsType = 1;

                    onClickMapType(1);
                    break;
            }

            // Moves the map pager only when it is showing the other page.
            if (mViewPager.getCurrentItem() != tag) {
                mViewPager.setCurrentItem(tag);
            }
        }
    }

    //显示上半部分地图，隐藏下面导引列表信息
    private void showMapInfo() {
        guideDataContainer.setVisibility(View.GONE);
        guideDataContainer.setAnimation(ViewUtil.moveToViewBottom());
        mShouqiImage.setVisibility(View.VISIBLE);
        setTitleBar(mapName);
        listener.mapShow();
    }

    /**
     * 初始化蒙版上的控件
     */
    private void initChildView(View v) {
        guideDataContainer = (LinearLayout) v.findViewById(R.id.guide_data_container);
        mShouqiImage = (ImageView) v.findViewById(R.id.guide_image_shouqi);
        guideViewPager = (MyViewPager) v.findViewById(R.id.guide_data_viewPager);

        // The list pager uses the same order as the map pager, park list at 0 and indoor list at
        // 1, so one index can drive both.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        plFragment = new ParkListFragment();
        iLFragment = new IndoorListFragment();

        // Only onDismiss does anything. Both lists use the same handler, so closing either one
        // returns to the full map.
        plFragment.setStatusListener(new MyScrollerView.onStatusListener() {
            @Override
            public void onStartScroll() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                showMapInfo();
            }
        });

        iLFragment.setStatusListener(new MyScrollerView.onStatusListener() {
            @Override
            public void onStartScroll() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                showMapInfo();
            }
        });

        fragments.add(plFragment);
        fragments.add(iLFragment);

        guidePageAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        guideViewPager.setAdapter(guidePageAdapter);

        guideViewPager.setViewPagerEnable(true);
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Mirrors a swiped list page onto the buttons by setting both states explicitly.
                // For example, pos 1 checks the museum button and unchecks the park button;
                // positions other than 0 and 1 change nothing.
                switch (pos) {
                    case 0:
                        mBtnPark.setChecked(true);
                        mBtnMuseum.setChecked(false);
                        break;
                    case 1:
                        mBtnMuseum.setChecked(true);
                        mBtnPark.setChecked(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reverses showMapInfo: the panel slides back in, this image hides, both titles return,
        // and the activity hears that the map is hidden.
        mShouqiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideDataContainer.setVisibility(View.VISIBLE);
                guideDataContainer.setAnimation(ViewUtil.moveToViewLocation());
                mShouqiImage.setVisibility(View.GONE);
                setTitleBar("孝感乡公园", "移民文化博物馆");
                listener.mapHidden();
            }
        });

        initData();
    }

    /**
     * isRefreshFinish gates onCheckedChanged, and pageSize is the item count that turns
     * pull-to-load on in onReceiverNotify.
     */
    private boolean isRefreshFinish = true;//判断刷新是否完成
    private int pageSize = 10;
    private int pageNumber = 0;

    /**
     * 切换ViewPager，条目内容加载不同的数据
     *
     * @param currentTag
     */
    private void onClickMapType(int currentTag) {
        // Both cases do the same thing; any other value leaves the list pager where it is.
        switch (currentTag) {
            case 0:
                guideViewPager.setCurrentItem(currentTag);
                break;
            case 1:
                guideViewPager.setCurrentItem(currentTag);
                break;
        }
    }

    private void initData() {
        addListener();
    }

    @Override
    protected void perInitData() {

    }

    /**
     * Undoes the HTTP_GUIDE_SCENIC registration made in addListener.
     */
    @Override
    protected void unRegisterListener() {
        deleteListener();
    }

    private void addListener() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.HTTP_GUIDE_SCENIC, this);
    }

    private void deleteListener() {
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.HTTP_GUIDE_SCENIC, this);
    }

    /**
     * Branches on status only; action is not inspected, so the same handling applies to any action
     * this observer receives.
     */
    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        switch (status) {
            case ObserverManager.SUCCESS: //接收成功

                if (obj != null) {
                    ScenicAreaEntity entity = (ScenicAreaEntity) obj;
                    // A full page suggests more data exists, so pull-to-load is enabled. With
                    // pageSize 10, a result of 10 items turns it on and a result of 7 turns it
                    // off.
                    if (!entity.list.isEmpty() && entity.list.size() >= pageSize) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    // New items are appended to the existing ones, so successive pages accumulate
                    // in the adapter.
                    adapter.addAll(entity.list);
                    adapter.notifyDataSetChanged();
                }
                break;
            // FAILURE has no body of its own and falls through, so both failure and business-error
            // statuses treat obj as a Response and toast its description.
            case ObserverManager.FAILURE:

            case ObserverManager.BUSINESS_E:
                Response response = (Response) obj;
                AndroidUtil.showToast(baseActivity, response.getDesc());
                break;

            case ObserverManager.NETCHANGE: //网络连接状态
                // For NETCHANGE, obj carries the connection state as a Boolean, which picks one of
                // the two string resources.
                boolean isCon = (Boolean) obj;
                if (isCon) {
                    AndroidUtil.showToast(baseActivity, getString(R.string.yes_http_connect));
                } else {
                    AndroidUtil.showToast(baseActivity, getString(R.string.no_http_connect));
                }
                break;
        }
    }


    /**
     * Starts on the park map with type 0, matching page 0 of both pagers before any check event.
     */
    private String mapName = "孝感乡公园";
    private int scenicsType = 0;

    /**
     * onCheckedChanged and onPageSelected use both buttons without checking them, so both must be
     * set before any check or page change.
     */
    public void setBtnPark(RadioButton mBtnPark) {
        this.mBtnPark = mBtnPark;
    }

    public void setBtnMuseum(RadioButton mBtnMuseum) {
        this.mBtnMuseum = mBtnMuseum;
    }

    public void setRadioGroup(FlowRadioGroup mRadioGroup) {
        this.mRadioGroup = mRadioGroup;
    }

    /**
     * True only after the museum branch of onCheckedChanged has run, because it compares against
     * the exact title string set there.
     */
    public boolean checked() {
        return "移民文化博物馆".equals(mapName);
    }
}
