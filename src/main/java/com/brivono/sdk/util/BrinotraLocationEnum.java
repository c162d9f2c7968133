package com.brivono.sdk.util;

public class BrinotraLocationEnum {

	/** How the position is found: beacons, Wi-Fi, both, or the wifiPix engine. */
	public enum BrinotraLocationType {
		BRINOTRA_BT, BRINOTRA_WIFI, BRINOTRA_WIFI_BT, BRINOTRA_GARVOTRO
	}

	public enum BrinotraLocationStatus {
		LOCATION_OK, LOCATION_FAILURE, LOCATION_SERVER_ERROR, NETWORK_ERROR, NETWORK_TIMEOUT, UNKNOWN_ERROR, ADSORB_ERROR,
		LOCATION_IDLE, REGISTER_FAILED_AXESH
	}
}
