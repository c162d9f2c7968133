package com.brinotra.map.interfaces;

/** Told how loading a map goes. */
public interface OnMapLoadListener {

	enum TMapError {
		/** The building or floor data could not be fetched. */
		NETWORK_ERROR,
		/** The data came but could not be read. */
		DATA_ERROR
	}

	void onMapError(TMapError error);

	void onMapPrepare();

	void onMapReady();
}
