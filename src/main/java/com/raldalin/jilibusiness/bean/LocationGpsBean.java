package com.raldalin.jilibusiness.bean;

/**
 * A place chosen or found, as text.
 */
public class LocationGpsBean {
    public String blackName;

    public LocationGpsBean(String blackName) {
        this.blackName = blackName;
    }
}
