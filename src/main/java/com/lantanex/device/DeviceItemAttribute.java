/*
 * Plain mutable record describing one item stored on a device: its kind, a BSSID string, URIs for
 * the item itself, its thumbnail and its NMEA data, a UTC time, a size and an optional unique id.
 * Build it either empty and fill it through the setters, or with the five-argument constructor,
 * which leaves the thumbnail URI, the NMEA URI and the unique id null. Nothing is validated or
 * copied, so each getter returns exactly the reference or value last stored.
 */
package com.lantanex.device;

import java.net.URI;

public class DeviceItemAttribute {
    private static final String TAG = "DeviceVideoAttribute";
    private DeviceItemType type;
    private String BSSID;
    private URI address = null;
    private URI thumbnailAddress = null;
    private URI nmeaAddress = null;
    /**
     * Both stay 0 when the no-argument constructor is used and no setter is called afterwards.
     */
    private long utcTime = 0;
    private long size = 0;
    private String uniqueId = null;

    public DeviceItemAttribute() {
    }

    public DeviceItemAttribute(String bssid, DeviceItemType type, URI address, long utcTime, long size) {
        this.BSSID = bssid;
        this.type = type;
        this.address = address;
        this.utcTime = utcTime;
        this.size = size;
    }

    @Override
    public String toString() {
        // Only the BSSID, address, time and size are printed; type, thumbnail, NMEA URI and unique
        // id are left out. A null field prints as "null", and the trailing newline puts each item
        // on its own line when several strings are joined.
        String info = "";
        info += " bssid: " + this.BSSID;
        info += " link: " + this.address;
        info += " utc: " + this.utcTime;
        info += " size: " + this.size + "\n";
        return info;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public URI getAddress() {
        return this.address;
    }

    public void setAddress(URI address) {
        this.address = address;
    }

    public URI getThumbnailAddress() {
        return thumbnailAddress;
    }

    public void setThumbnailAddress(URI thumbnailAddress) {
        this.thumbnailAddress = thumbnailAddress;
    }

    public URI getNmeaAddress() {
        return this.nmeaAddress;
    }

    public void setNmeaAddress(URI nmeaAddress) {
        this.nmeaAddress = nmeaAddress;
    }

    public long getUTCTime() {
        return this.utcTime;
    }

    public void setUTCTime(long utcTime) {
        this.utcTime = utcTime;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DeviceItemType getType() {
        return this.type;
    }

    public void setType(DeviceItemType type) {
        this.type = type;
    }

    /**
     * The given string is stored unchanged as the id; no id is derived here.
     */
    public void setUniqueId(String simpleRecordFileName) {
        this.uniqueId = simpleRecordFileName;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }
}
