/*
 * Stand-in for the Sensoro beacon SDK's Beacon (com.sensoro.beacon.kit), written from SNManager:
 * one reading of a beacon, its serial number, its estimated distance in metres (accuracy; not
 * positive when unknown) and its proximity band.
 */
package com.sensoro.beacon.kit;

public class Beacon {

	public enum Proximity {
		PROXIMITY_IMMEDIATE, PROXIMITY_NEAR, PROXIMITY_FAR, PROXIMITY_UNKNOWN
	}

	private final String serialNumber;
	private final double accuracy;
	private final Proximity proximity;

	public Beacon(String serialNumber, double accuracy, Proximity proximity) {
		this.serialNumber = serialNumber;
		this.accuracy = accuracy;
		this.proximity = proximity;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public Proximity getProximity() {
		return proximity;
	}
}
