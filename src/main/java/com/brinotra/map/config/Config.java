/*
 * ARGB colour ints kept as public mutable statics, so any code can override them.
 */
package com.brinotra.map.config;

/** The map's colours. */
public class Config {
	public static int MapViewBackgroundColor = 0xfff4f4f4;
	public static int KMapViewHighlightBorderColor = 0xffff7a2e;
	public static int KMapViewPoiNameColor = 0xff333333;
}
