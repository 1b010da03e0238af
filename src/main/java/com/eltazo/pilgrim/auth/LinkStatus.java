/*
 * Represents which account links are set as a bit set of codes: phone 1, Google 2, Facebook 4.
 * Values combine by OR, so a code of 3 means phone and Google; from checks a raw int before
 * wrapping it, and equality and hashing go by the code alone.
 */
package com.eltazo.pilgrim.auth;

import java.io.Serializable;

public class LinkStatus implements Serializable {
    private static final long serialVersionUID = 4426795478336502567L;
    public static final LinkStatus toPhone = new LinkStatus(1);
    public static final LinkStatus toGoogle = new LinkStatus(2);
    public static final LinkStatus toFacebook = new LinkStatus(4);
    private int mCode = 0;

    private LinkStatus(int code) {
        this.mCode = code;
    }

    public static boolean isValid(int status) {
        // The mask is ~7, so any bit above the lowest three makes the status invalid: 5 passes and
        // 8 fails.
        int mask = (toPhone.getCode() | toGoogle.getCode() | toFacebook.getCode()) ^ (-1);
        return (status & mask) == 0;
    }

    public static LinkStatus from(int status) {
        if (!isValid(status)) {
            throw new IllegalArgumentException();
        }
        return new LinkStatus(status);
    }

    private int getCode() {
        return this.mCode;
    }

    /**
     * Changes this object in place and returns it, so calls can be chained.
     */
    public LinkStatus extend(LinkStatus newStatus) {
        this.mCode |= newStatus.mCode;
        return this;
    }

    public boolean contains(LinkStatus other) {
        // True when every bit of other is set here; code 3 contains toPhone but not toFacebook,
        // and any value contains the default of 0.
        return (getCode() & other.getCode()) == other.getCode();
    }

    public static LinkStatus getDefault() {
        return new LinkStatus(0);
    }

    public boolean equals(LinkStatus other) {
        return getCode() == other.getCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LinkStatus && equals((LinkStatus) other);
    }

    @Override
    public int hashCode() {
        return getCode();
    }
}
