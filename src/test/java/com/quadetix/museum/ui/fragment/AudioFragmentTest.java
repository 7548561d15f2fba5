/*
 * Robolectric tests of MainActivity's audio tab and of how SNManager picks a speak spot from
 * beacon readings. setUp registers fake durations for the four bundled wav assets, counts the
 * MediaPlayers created, and turns Bluetooth and the auto-play preference on. openMain waits until
 * SNManager holds its spot list, and readings must not be reported before that. Readings go
 * through SensoroManager.report, followed by an idle of the main looper. Tests then read the tab's
 * views, AudioManager's playing state and SNManager's current spot; openAudioTab must run before
 * any tab view is read.
 */
package com.quadetix.museum.ui.fragment;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions.HttpAction;
import com.quadetix.museum.entity.entity0525.SpeakSpotEntity;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.manager.AudioManager;
import com.quadetix.museum.manager.SNManager;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.activity.MainActivity;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.cloud.SensoroManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;


/** The audio tab plays the speak spot of the nearest beacon; then SNManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View tab;
	/**
	 * Incremented by the create listener from setUp; the tests use it as the number of times a
	 * spot's audio was loaded into a new player.
	 */
	private int players;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		// spot N's audio lasts (N+1)*10 s, so the total time tells which asset plays; keyed as
		// MediaPlayer.setDataSource(fd, offset, length) and setDataSource(afd) name it
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		for (int i = 1; i <= 4; i++) {
			try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("desc_mp3/spot" + i + ".wav")) {
				// With this formula, a total time of "00:30" on screen means spot2.wav is loaded
				// and "00:20" means spot1.wav.
				MediaInfo info = new MediaInfo((i + 1) * 10000, 0);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength()), info);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), info);
			}
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players++);
		setBluetooth(true);
		// The tests read this key back as the auto-play switch; true lets a newly nearest spot
		// start playing by itself.
		AppShare.getInstence().putBooleanValue("ausioswitch", true);
	}

	private static void setBluetooth(boolean on) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
	}

	/** The main screen, once it has handed speakSpot.json to SNManager. */
	private void openMain() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Reads SNManager's private speakSpotEntities field by reflection each round. Between
		// rounds it idles the main looper and sleeps 20 ms so background loading can finish, and
		// it fails after 10 s.
		for (long end = System.currentTimeMillis() + 10000;
				ReflectionHelpers.getField(SNManager.getInstance(), "speakSpotEntities") == null; Thread.sleep(20)) {
			assertTrue("speak spots not loaded", System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idle();
		}
	}

	/** Taps the bottom bar's audio tab (tag 2). */
	private void openAudioTab() {
		// The search is scoped to bottomBar because the audio fragment has its own view with the
		// tabAudio id, which is the play/pause button that text(R.id.tabAudio) reads.
		main.findViewById(R.id.bottomBar).findViewById(R.id.tabAudio).performClick();
		shadowOf(getMainLooper()).idle();
		// text, click and seconds search only inside this cached fragment root.
		tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab_content).getView();
	}

	/** The device reports the same readings twice, so one of them is an update SNManager considers. */
	private void readings(Beacon... beacons) {
		report(beacons);
		report(beacons);
	}

	private void report(Beacon... beacons) {
		SensoroManager.getInstance(main).report(Arrays.asList(beacons));
		shadowOf(getMainLooper()).idle();
	}

	private static Beacon beacon(String serial, double accuracy) {
		// Every helper beacon is PROXIMITY_NEAR, so a test that needs another proximity builds its
		// Beacon directly.
		return new Beacon(serial, accuracy, Beacon.Proximity.PROXIMITY_NEAR);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** Lets time pass; the elapsed seconds shown then. (Starting the spin animations moves the clock on.) */
	private int pass(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
		return seconds();
	}

	private int seconds() {
		String elapsed = text(R.id.audio_text_time1);
		// Text such as "00:07 /" passes, and substring(3, 5) then gives "07", which parses to 7.
		// Anything over a minute fails the match.
		assertTrue(elapsed, elapsed.matches("00:\\d\\d /"));
		return Integer.parseInt(elapsed.substring(3, 5));
	}

	private void click(int id) {
		tab.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private boolean playing() {
		return AudioManager.getInstance(main).isPlaying();
	}

	/** Button text, picture spinning, bottom ring turning and the player all agree. */
	private void assertPlaying(boolean on) {
		assertEquals(on, playing());
		assertEquals(on ? "暂停" : "播放", text(R.id.tabAudio));
		// The picture counts as spinning when it has an animation. The ring lives in the activity,
		// not the tab, and must be both visible and animating.
		assertEquals(on, tab.findViewById(R.id.audio_pic).getAnimation() != null);
		View ring = main.findViewById(R.id.roundProgressBar);
		assertEquals(on, ring.getVisibility() == View.VISIBLE && ring.getAnimation() != null);
	}

	private String spot() {
		return SNManager.getInstance().getCurrentSpeakSpot() == null ? null
				: SNManager.getInstance().getCurrentSpeakSpot().speakSpotName;
	}

	@Test
	public void nearestSpotIsShownAndPlayed() throws Exception {
		openMain();
		openAudioTab();
		// FFFF00000000 is expected to match no spot, so no player is created and nothing plays.
		readings(beacon("FFFF00000000", 0.5));
		assertEquals(0, players);
		assertPlaying(false);

		// FFFF00000000 reports accuracy 0, and 0117C5300003 at 1.5 is the closest of the rest. The
		// shown total of 00:30 confirms which asset it loaded.
		readings(beacon("0117C5300001", 3.0), beacon("0117C5300003", 1.5), beacon("FFFF00000000", 0));
		assertEquals("洪武大移民", text(R.id.audio_title));
		assertEquals("明代洪武年间，大批移民从这里出发，迁往各地。", text(R.id.audio_text));
		ImageView pic = (ImageView) tab.findViewById(R.id.audio_pic);
		assertEquals(160, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
		assertPlaying(true);
		assertEquals("00:30", text(R.id.audio_text_time2));
		// seconds() on the left is evaluated before pass runs, so one second of looper time must
		// add exactly one to the elapsed count.
		assertEquals(seconds() + 1, pass(1000));

		// 0117C5300001 at 0.8 now beats 1.5, so the spot switches to a 20 s track in a second
		// player.
		readings(beacon("0117C5300001", 0.8), beacon("0117C5300003", 1.5));
		assertEquals("博物馆入口", text(R.id.audio_title));
		assertEquals("00:20", text(R.id.audio_text_time2));
		assertEquals(2, players);
		assertPlaying(true);
	}

	@Test
	public void playPauseEndAndLeaving() throws Exception {
		openMain();
		openAudioTab();
		readings(beacon("0117C5300004", 1.0));
		assertPlaying(true);
		click(R.id.tabAudio);
		assertPlaying(false);
		int paused = seconds();
		// While paused, 2 s of looper time must leave the elapsed seconds unchanged.
		assertEquals(paused, pass(2000));
		click(R.id.tabAudio);
		assertPlaying(true);
		assertTrue(pass(1000) > paused);
		// 40 more seconds runs past the track's end, so playback is expected to stop on its own.
		pass(40000);
		assertPlaying(false);

		// After the end, play starts the track again. Destroying the activity must then stop the
		// AudioManager player, which the test reaches through getInstance.
		click(R.id.tabAudio);
		assertPlaying(true);
		controller.pause().stop().destroy();
		assertFalse(playing());
	}

	@Test
	public void autoPlaySwitch() throws Exception {
		openMain();
		openAudioTab();
		readings(beacon("0117C5300002", 2.0));
		assertPlaying(true);
		assertTrue(pass(3000) > 0);
		ImageView aswitch = (ImageView) tab.findViewById(R.id.setting_abroadmode);
		// One tap writes false under "ausioswitch", swaps the icon to the closed drawable and
		// stops the current playback.
		click(R.id.setting_abroadmode);
		assertFalse(AppShare.getInstence().getBoolean("ausioswitch", true));
		assertEquals(R.drawable.audio_switch_close, shadowOf(aswitch.getDrawable()).getCreatedFromResId());
		assertPlaying(false);

		// With auto-play off, a new nearest spot still updates the title and times but does not
		// start.
		readings(beacon("0117C5300001", 1.0));
		assertEquals("博物馆入口", text(R.id.audio_title));
		assertPlaying(false);
		assertEquals("00:00 /", text(R.id.audio_text_time1)); // the new spot's time, not the old one's
		assertEquals("00:20", text(R.id.audio_text_time2));
		// While the switch is off, the play button is expected to do nothing.
		click(R.id.tabAudio);
		assertPlaying(false);

		click(R.id.setting_abroadmode);
		assertTrue(AppShare.getInstence().getBoolean("ausioswitch", false));
		assertEquals(R.drawable.audio_switch_open, shadowOf(aswitch.getDrawable()).getCreatedFromResId());
		assertPlaying(false);
		// 0117C5300005 at 0.5 beats 0117C5300001 at 1.0, and with the switch back on its spot
		// starts.
		readings(beacon("0117C5300005", 0.5), beacon("0117C5300001", 1.0));
		assertEquals("同根同源", text(R.id.audio_title));
		assertPlaying(true);
	}

	/**
	 * Returns the first shown dialog that is still showing and has a confirm view, or null if
	 * there is none.
	 */
	private static Dialog bluetoothDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.confirm) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void bluetoothPrompt() throws Exception {
		setBluetooth(false);
		openMain();
		// Confirming closes the prompt and starts the system Bluetooth settings screen.
		bluetoothDialog().findViewById(R.id.confirm).performClick();
		assertNull(bluetoothDialog());
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// A new MainActivity raises the prompt again, and cancelling it starts no activity.
		openMain();
		bluetoothDialog().findViewById(R.id.cancel).performClick();
		assertNull(bluetoothDialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		setBluetooth(true);
		openMain();
		assertNull(bluetoothDialog());
	}

	@Test
	public void aSpeakSpotListFromTheServerIsUsed() throws Exception {
		openMain();
		SpeakSpotEntity added = new SpeakSpotEntity();
		added.speakSpotName = "新展厅";
		added.speakSpotMP3 = "spot1.wav";
		added.speakSpotSn = Arrays.asList("0117C5300099");
		// A successful HTTP_SPEAKSPOT reply through ObserverManager is expected to give SNManager
		// a spot whose serial appears nowhere else, so the reading below can only match through
		// it.
		ObserverManager.getInstence().notifyUi(HttpAction.HTTP_SPEAKSPOT, Arrays.asList(added), ObserverManager.SUCCESS);
		readings(beacon("0117C5300099", 1.0));
		assertEquals("新展厅", spot());
	}

	@Test
	public void onlyEveryOtherUpdateIsConsidered() throws Exception {
		openMain();
		// Single reports here: the 1st and 3rd updates take effect and the 2nd and 4th are
		// ignored. That is why 0004 wins only on its second report and 0005 never wins.
		report(beacon("0117C5300001", 2.0));
		assertEquals("博物馆入口", spot());
		report(beacon("0117C5300004", 1.0));
		assertEquals("博物馆入口", spot());
		report(beacon("0117C5300004", 1.0));
		assertEquals("迁徙之路", spot());
		report(beacon("0117C5300005", 0.5));
		assertEquals("迁徙之路", spot());
	}

	@Test
	public void zeroAccuracyAndUnknownProximityAreSkipped() throws Exception {
		openMain();
		// With the zero-accuracy and unknown-proximity readings dropped, 0004 at 4.0 is the only
		// one left, so it wins and a single player is made.
		readings(beacon("0117C5300001", 0), new Beacon("0117C5300002", 1.0, Beacon.Proximity.PROXIMITY_UNKNOWN),
				beacon("0117C5300004", 4.0));
		assertEquals("迁徙之路", spot());
		assertEquals(1, players);
	}

	@Test
	public void currentBeaconIsNotReplayedWhileNearest() throws Exception {
		openMain();
		// 0004 stays nearest for three rounds even as its accuracy moves from 2.0 to 1.2, and
		// players stays at 1. Only when 0001 at 1.0 beats 1.2 is a second player created.
		readings(beacon("0117C5300004", 2.0), beacon("0117C5300001", 3.0));
		readings(beacon("0117C5300004", 2.0), beacon("0117C5300001", 3.0));
		readings(beacon("0117C5300004", 1.2), beacon("0117C5300001", 3.0));
		assertEquals(1, players);
		assertTrue(playing());
		readings(beacon("0117C5300004", 1.2), beacon("0117C5300001", 1.0));
		assertEquals("博物馆入口", spot());
		assertEquals(2, players);
	}
}
