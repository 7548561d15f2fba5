package com.quadetix.museum.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadetix.museum.listener.AudioProcessListener;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.util.AppLog;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays one speak spot's audio at a time from the APK's assets. It reports to AudioFragment's
 * handler (what 1 elapsed "mm:ss" on load and each second while playing, 6 duration, 4 start,
 * 5 pause, 3 stop) and to the AudioProcessListener (start, and stop on pause, stop or the end of
 * the audio). While the stored switch "ausioswitch" (default on) is off, audio is loaded but never
 * started.
 */
public class AudioManager {
	private static final String TAG = AudioManager.class.getSimpleName();

	private static final int PLAY_TIME = 1;
	private static final int PLAY_STOP = 3;
	private static final int PLAY_START = 4;
	private static final int PLAY_PAUSE = 5;
	private static final int PLAY_MAXDURATION = 6;

	private static AudioManager instance;
	private Context mContext;
	private MediaPlayer mPlayer;
	private String mAssetPath;
	private Handler mHandler;
	private AudioProcessListener mProcessListener;
	private final Handler mTimeHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.isPlaying()) {
				send(PLAY_TIME, format(mPlayer.getCurrentPosition()));
				mTimeHandler.postDelayed(this, 1000);
			}
		}
	};

	private AudioManager() {
	}

	public static AudioManager getInstance(Context context) {
		if (instance == null) {
			instance = new AudioManager();
		}
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setProcessListener(AudioProcessListener listener) {
		mProcessListener = listener;
	}

	/**
	 * Stops what plays and plays the asset (e.g. "desc_mp3/x.mp3") from its start, unless the
	 * switch is off. An asset that can't be opened is logged and nothing plays.
	 */
	public void rePlay(String assetPath) {
		stop();
		mAssetPath = assetPath;
		if (!load()) {
			return;
		}
		if (isSwitchOpen()) {
			start();
		}
	}

	/**
	 * Pauses what plays; otherwise starts (or resumes) the last asset, loading it again after
	 * stop(). Does nothing while the switch is off or before any rePlay.
	 */
	public void playOrPause() {
		if (mPlayer == null && (mAssetPath == null || !load())) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			mTimeHandler.removeCallbacks(mTimeRunnable);
			send(PLAY_PAUSE, null);
			if (mProcessListener != null) {
				mProcessListener.stop();
			}
		} else if (isSwitchOpen()) {
			start();
		}
	}

	public void stop() {
		if (mPlayer == null) {
			return;
		}
		mTimeHandler.removeCallbacks(mTimeRunnable);
		mPlayer.release();
		mPlayer = null;
		send(PLAY_STOP, null);
		if (mProcessListener != null) {
			mProcessListener.stop();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/** The loaded audio's length as "mm:ss"; "00:00" when none is loaded. */
	public String getDuration() {
		return mPlayer == null ? format(0) : format(mPlayer.getDuration());
	}

	private boolean load() {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(mAssetPath);
			try {
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			player.prepare();
		} catch (IOException e) {
			AppLog.printE(TAG, "cannot play " + mAssetPath + ": " + e);
			player.release();
			return false;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mTimeHandler.removeCallbacks(mTimeRunnable);
				send(PLAY_STOP, null);
				if (mProcessListener != null) {
					mProcessListener.stop();
				}
			}
		});
		mPlayer = player;
		send(PLAY_TIME, format(0));
		send(PLAY_MAXDURATION, getDuration());
		return true;
	}

	private void start() {
		mPlayer.start();
		send(PLAY_START, null);
		if (mProcessListener != null) {
			mProcessListener.start();
		}
		mTimeHandler.removeCallbacks(mTimeRunnable);
		mTimeHandler.post(mTimeRunnable);
	}

	private boolean isSwitchOpen() {
		return AppShare.getInstence().getBoolean("ausioswitch", true);
	}

	private void send(int what, Object obj) {
		if (mHandler != null) {
			Message.obtain(mHandler, what, obj).sendToTarget();
		}
	}

	private static String format(int millis) {
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
