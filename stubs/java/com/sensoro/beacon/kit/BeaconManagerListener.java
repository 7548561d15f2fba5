/*
 * Stand-in for the Sensoro beacon SDK's BeaconManagerListener (com.sensoro.beacon.kit), written
 * from SNManager: told of beacons coming into range, leaving it, and of each batch of readings.
 */
package com.sensoro.beacon.kit;

import java.util.ArrayList;

public interface BeaconManagerListener {
	void onNewBeacon(Beacon beacon);

	void onGoneBeacon(Beacon beacon);

	void onUpdateBeacon(ArrayList<Beacon> beacons);
}
