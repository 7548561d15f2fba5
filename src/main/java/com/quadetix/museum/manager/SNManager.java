/*
 * Plays the audio guide for whichever beacon the Sensoro SDK reports as nearest, through one
 * shared instance. initSN must run first: it stores the context, offers the Bluetooth settings
 * screen when Bluetooth is off, turns off the cloud service, registers the update listener and
 * starts scanning. Every other update feeds findNearestInBeacons, which tracks currentBeacon and
 * calls play when a closer beacon appears. play matches the beacon serial against the list from
 * setSpeakSpotEntities, records currentSpeakSpot, sends that spot to the handler and has
 * AudioManager replay its mp3.
 */
package com.quadetix.museum.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.SpeakSpotEntity;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SNManager {
	/**
	 * second counts update callbacks; with executionCycle 2 only every other callback triggers a
	 * search.
	 */
	int second = 0;
	int executionCycle = 2;
	Context context;
	/**
	 * Last beacon passed to play, swapped for each update's copy so its accuracy stays current;
	 * null once it is missing from an update.
	 */
	private Beacon currentBeacon;
	private SensoroManager sensoroManager;
	private static SNManager instance;
	/**
	 * Message.what value used when a matched speak spot is sent to handler.
	 */
	private static final int SCENIC_HANDLERTYPE = 2;
	/**
	 * Optional; when null, play still starts audio but sends no message.
	 */
	private Handler handler;
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setSpeakSpotEntities(List<SpeakSpotEntity> speakSpotEntities) {
		this.speakSpotEntities = speakSpotEntities;
	}
	public SpeakSpotEntity getCurrentSpeakSpot() {
		return currentSpeakSpot;
	}

	/**
	 * Must be set before beacons arrive, since play loops over it without a null check.
	 */
	private List<SpeakSpotEntity> speakSpotEntities;
	private SpeakSpotEntity currentSpeakSpot;
	public SensoroManager getSensoroManager() {
		return sensoroManager;
	}
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static SNManager getInstance(){
		if(instance == null){
			instance = new SNManager();
			
		}
		return instance;
	}
	private SNManager(){
 
	}
	public void initSN(final Context context) {
		this.context = context;
		sensoroManager = SensoroManager.getInstance(context);
		// The dialog is shown without waiting, so the listener and service below are set up
		// whether or not the user enables Bluetooth.
		if (!sensoroManager.isBluetoothEnabled()) {
			final Dialog dialog = new Dialog(context,R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_bluetooth);
			Button btn_confirm = (Button) dialog.findViewById(R.id.confirm);
			Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
			btn_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		sensoroManager.setCloudServiceEnable(false);
		sensoroManager.setBeaconManagerListener(new BeaconManagerListener() {
			@Override
			public void onNewBeacon(Beacon beacon) {
			}

			@Override
			public void onGoneBeacon(Beacon beacon) {
			}

			@Override
			public void onUpdateBeacon(ArrayList<Beacon> beacons) {
				// Trace: callbacks see second as 0, 1, 2, 1, 2 and so on, because it resets to 0
				// at 2 and is then incremented, so searches run on callbacks 1, 3, 5 and so on.
				if(second%executionCycle == 0){
					findNearestInBeacons(beacons);
				}
				if(second == 2){
					second = 0;
				}
				second++;
			}
			
		});
		// Any exception from startService is caught and ignored, so initSN returns normally either
		// way.
		try {
			sensoroManager.startService();
		} catch (Exception e) {
		}
	}
	private void findNearestInBeacons(ArrayList<Beacon> beacons) {
		List<Beacon> tempBeacons = new ArrayList<Beacon>();
		int matchCount = 0;
		for(Beacon beacon:beacons){
			// Replaces currentBeacon with this update's object for the same serial; if no serial
			// matches, it is cleared below so a beacon that left range no longer blocks others.
			if(currentBeacon != null&&currentBeacon.getSerialNumber().equals(beacon.getSerialNumber())){
				currentBeacon = beacon;
				++matchCount;
			}
			// Only positive accuracies are kept, so beacons with a zero or negative distance
			// estimate are never picked.
			if(beacon.getAccuracy()>0)
				tempBeacons.add(beacon);
		}
		if(matchCount == 0){
			currentBeacon = null;
		}
		if(tempBeacons.isEmpty()) return ;
		// Sorts nearest first; comparing the sign of the double difference keeps fractions, so 0.4
		// against 0.7 gives -1 rather than truncating to 0.
		Collections.sort(tempBeacons, new Comparator<Beacon>() {
			@Override
			public int compare(Beacon lhs, Beacon rhs) {
				double s = lhs.getAccuracy()-rhs.getAccuracy();
				if (s > 0)
					return 1;
				else if (s == 0)
					return 0;
				else
					return -1;
			}
		});
		for(Beacon beacon:tempBeacons){
			// The first beacon with known proximity that is closer than currentBeacon wins:
			// current at 3.0 and a sorted list of 1.2, 2.5 picks 1.2. If the current beacon is
			// itself nearest, none is strictly closer and nothing replays.
			if(beacon.getProximity() != Beacon.Proximity.PROXIMITY_UNKNOWN && (currentBeacon == null || currentBeacon.getAccuracy() <= 0 || beacon.getAccuracy() < currentBeacon.getAccuracy())){
				Toast.makeText(context, "新beacon："+beacon.getSerialNumber(), Toast.LENGTH_LONG).show();
				play(beacon);
				return;
			}
		}
	}
	private void play(Beacon beacon) {
		// Set before the lookup, so a beacon with no matching spot still becomes current and keeps
		// farther beacons from playing.
		currentBeacon  = beacon;
		String playURL = "";
		for(SpeakSpotEntity speakSpotEntity:speakSpotEntities){
			for(String snNumber:speakSpotEntity.speakSpotSn){
				// break only leaves the serial loop, so later entities are still checked; if
				// several list this serial, each sends a message and the last sets playURL and
				// currentSpeakSpot.
				if((beacon.getSerialNumber()).equals(snNumber)){
					playURL = "desc_mp3/" + speakSpotEntity.speakSpotMP3;
					currentSpeakSpot = speakSpotEntity;
					if(handler!=null){
						Message msg = Message.obtain();
							msg.what = SCENIC_HANDLERTYPE;
							msg.obj = speakSpotEntity;
							handler.sendMessage(msg);
					}
					break;
				}
			}
		}
		// Empty means no spot matched, so nothing is played.
		if(!"".equals(playURL)){
			AudioManager.getInstance(context).rePlay(playURL);
		}
	}
}
