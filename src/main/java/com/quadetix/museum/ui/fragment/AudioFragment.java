/*
 * Hosts the audio guide screen: the current speak spot's title, text and image, the elapsed and
 * total play time, a play/pause button, and a switch stored under the "ausioswitch" preference.
 * SNManager and AudioManager both receive mHandler when the view is built and get null in
 * unRegisterListener. Their messages drive every later screen update, with the what code choosing
 * time text, a new speak spot, duration, or the start, pause and stop states. Start and stop also
 * go to the optional AudioProcessListener. Taps only call AudioManager or flip the preference,
 * while the button label and rotating image change only inside mHandler.
 */
package com.quadetix.museum.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.SpeakSpotEntity;
import com.quadetix.museum.listener.AudioProcessListener;
import com.quadetix.museum.manager.AudioManager;
import com.quadetix.museum.manager.SNManager;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.util.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AudioFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AudioFragment.class.getSimpleName();

    /**
     * Optional: each place that notifies it checks for null first, so it may be set at any time or
     * never.
     */
    private AudioProcessListener listener;

    public void setListener(AudioProcessListener listener) {
        this.listener = listener;
    }

    private Button mButton;
    private ImageView mAbroadSwitch;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TextView elapsedTimeText;
    private TextView durationText;
    private ImageView audioBgView;
    private TextView audioIntroduce;
    private TextView titleView;
    /**
     * Rotation applied to audioBgView while playing and cleared on pause or stop.
     */
    private Animation animation;

    // 播放开始最大时长
    private static final int PLAY_MAXDURATION = 6;
    /**
     * These are values for msg.what in mHandler and share one code space with PLAY_HANDLERTYPE and
     * SCENIC_HANDLERTYPE, so all six must stay distinct.
     */
    private static final int PlAY_START = 4;
    private static final int PLAY_STOP = 3;
    private static final int PLAY_PAUSE = 5;

    // 向handler发送的消息类型
    private static final int PLAY_HANDLERTYPE = 1;
    private static final int SCENIC_HANDLERTYPE = 2;

    // 是否可以播放开关
    private static boolean mSwitchOpen = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied against
        // container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_audio, null);
        initView(rootView);
        // Views are looked up before the handler is registered, so any message that arrives finds
        // them set.
        SNManager.getInstance().setHandler(mHandler);
        AudioManager.getInstance(getActivity()).setHandler(mHandler);
        return rootView;
    }

    private void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.audio_title);
        elapsedTimeText = (TextView) rootView.findViewById(R.id.audio_text_time1);
        durationText = (TextView) rootView.findViewById(R.id.audio_text_time2);
        audioIntroduce = (TextView) rootView.findViewById(R.id.audio_text);
        mButton = (Button) rootView.findViewById(R.id.tabAudio);
        mAbroadSwitch = (ImageView) rootView.findViewById(R.id.setting_abroadmode);
        audioBgView = (ImageView) rootView.findViewById(R.id.audio_pic);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.audio_anim);
        animation.setInterpolator(new LinearInterpolator()); // 使用线性插值器，以达到匀速转动的效果
        mButton.setOnClickListener(this);
        mAbroadSwitch.setOnClickListener(this);

        mSwitchOpen = AppShare.getInstence().getBoolean("ausioswitch", true); // 默认可以播放
        if (mSwitchOpen) {
            mAbroadSwitch.setImageResource(R.drawable.audio_switch_open);
        } else {
            mAbroadSwitch.setImageResource(R.drawable.audio_switch_close);
        }

        SpeakSpotEntity entity = SNManager.getInstance().getCurrentSpeakSpot();
        if (entity != null) {
            audioIntroduce.setText(entity.speakSpotDec);
            audioBgView.setImageBitmap(ImageUtil.getInstance().getBm(getActivity(), "desc_img/" + entity.speakSpotImg));
            titleView.setText(entity.speakSpotName);
        }

        String duration = AudioManager.getInstance(getActivity()).getDuration();

        // A value of "00:00" leaves the layout's own duration text in place.
        if (!"00:00".equals(duration))
            durationText.setText(duration);

        // Restores the pause label and the rotation when AudioManager already reports playback
        // while the view is being built.
        if (AudioManager.getInstance(getActivity()).isPlaying()) {
            mButton.setText("暂停");
            audioBgView.startAnimation(animation);
        }
    }


    /**
     * Created with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that builds the fragment, which is where the view updates below happen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_HANDLERTYPE: {
                    String time = (String) msg.obj;
                    // The trailing " /" makes the row read as elapsed / duration beside
                    // durationText.
                    elapsedTimeText.setText(time + " /");
                }
                break;
                case SCENIC_HANDLERTYPE: {
                    SpeakSpotEntity speakSpotEntity = (SpeakSpotEntity) msg.obj;
                    audioIntroduce.setText(speakSpotEntity.speakSpotDec);
                    audioBgView.setImageBitmap(ImageUtil.getInstance().getBm(getActivity(), "desc_img/" + speakSpotEntity.speakSpotImg));
                    titleView.setText(speakSpotEntity.speakSpotName);
                }
                break;
                case PLAY_MAXDURATION: {
                    String duration = (String) msg.obj;
                    durationText.setText(duration);
                }
                break;
                case PLAY_STOP:
                    mButton.setText("播放");
                    audioBgView.clearAnimation();
                    if (listener != null) {
                        listener.stop();
                    }
                    break;
                case PlAY_START:
                    mButton.setText("暂停");
                    audioBgView.startAnimation(animation);
                    if (listener != null) {
                        listener.start();
                    }
                    break;
                // Pause looks the same as stop on screen, and the listener gets stop() for both.
                case PLAY_PAUSE:
                    mButton.setText("播放");
                    audioBgView.clearAnimation();
                    if (listener != null) {
                        listener.stop();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void perInitData() {
    }

    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs unRegisterListener first, so both managers lose this handler before
        // playback is stopped.
        AudioManager.getInstance(getActivity()).stop();
    }

    @Override
    protected void unRegisterListener() {
        // Passes null to both managers so they no longer hold this fragment's handler.
        SNManager.getInstance().setHandler(null);
        AudioManager.getInstance(getActivity()).setHandler(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tabAudio:
                // Only toggles playback; the label and animation are updated through mHandler.
                AudioManager.getInstance(getActivity()).playOrPause();
                break;
            case R.id.setting_abroadmode:
                aswitch();
                break;
        }
    }

    private void aswitch() {
        // Reads the stored value rather than mSwitchOpen, so each tap flips whatever the
        // preference currently holds.
        boolean aswitch = AppShare.getInstence().getBoolean("ausioswitch", true);
        if (aswitch) {
            mAbroadSwitch.setImageDrawable(getResources().getDrawable(R.drawable.audio_switch_close));
            AppShare.getInstence().putBooleanValue("ausioswitch", false);
            // Turning the switch off also pauses audio that is playing; turning it on does not
            // start playback.
            if (AudioManager.getInstance(getActivity()).isPlaying()) {
                AudioManager.getInstance(getActivity()).playOrPause();
            }
        } else {
            mAbroadSwitch.setImageDrawable(getResources().getDrawable(R.drawable.audio_switch_open));
            AppShare.getInstence().putBooleanValue("ausioswitch", true);
        }

    }

}
