/*
 * Holds a decoded result: an error code and a list of typed groups, each listing points with
 * position, direction, speed limit and two counters. There are no setters, so values differ from
 * the defaults only when something writes the private fields directly.
 */
package com.eltazo.pilgrim.network;

import com.eltazo.pilgrim.util.NoStripFromProguard;

import java.util.List;

@NoStripFromProguard
public class EvoJsonParser {

	@NoStripFromProguard
	public static class Poi {
		/**
		 * These default coordinates are what the getters return when nothing overwrites the
		 * fields.
		 */
		private double lat = 25.0263;
		private double lon = 121.530;
		private double dir = 0;
		private int spdlimit = 0;
		private int aplus = 0;
		private int mplus = 0;
		
		public double getLat() { return lat; }
		public double getLon() { return lon; }
		public double getDirection() { return dir; }
		public int getSpeedLimit() { return spdlimit; }
		public int getAddplus() { return aplus; }
		public int getMinusplus() { return mplus; }
	}
	
	@NoStripFromProguard
	public static class Type {
		private int type_id = 1;
		/**
		 * Stays null unless filled, so callers must check it before iterating.
		 */
		private List<EvoJsonParser.Poi> poi_arr = null;
		private int total_item = 0;
		
		public int getTypeId() { return type_id; }
		public int getTotalItem() { return total_item; }
		public List<EvoJsonParser.Poi> getPoiArray() { return poi_arr; }
	}
	
	/**
	 * Starts at -1 and type_arr starts null, so an unfilled instance reports both.
	 */
	private int err = -1;
	private List<EvoJsonParser.Type> type_arr = null;
	
	/**
	 * Package-private, so only code in this package can create an instance.
	 */
	EvoJsonParser() {

	}

	public int getErr() { return err; }
	public List<EvoJsonParser.Type> getTypeArray() { return type_arr; }
}
