/*
 * Mutable holder for one set of defaults: an int id and eleven String values, each read and
 * written through a plain getter and setter with no validation, so null or any text passes through
 * unchanged.
 */
package com.example.heart_tarang.Model;

/**
 * Only the implicit no-arg constructor exists, so every String field starts null and defaultId
 * starts 0 until a setter runs.
 */
public class DefaultDetails {
    /**
     * Stays 0 unless setDefaultId is called; any int, including negatives, is accepted.
     */
    private int defaultId;
    private String defaultHospitalname;
    private String defaultDeviceId;
    private String defaultCloudSubscription;
    private String defaultCloudUsername;
    private String defaultCloudPassword;
    private String defaultLeadSelection;
    /**
     * Gain and grid are kept as text, so any numeric use needs parsing by the caller, which must
     * handle null and non-numeric values.
     */
    private String defaultGain;
    private String defaultGrid;
    /**
     * Three generic setting slots with no fixed meaning in this class; each is stored and returned
     * exactly as given.
     */
    private String defaultSetting1;
    private String defaultSetting2;
    private String defaultSetting3;

    public int getDefaultId() {
        return defaultId;
    }

    /**
     * Overwrites the id with no check against other instances, so two objects can hold the same
     * id.
     */
    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public String getDefaultHospitalname() {
        return defaultHospitalname;
    }

    public void setDefaultHospitalname(String defaultHospitalname) {
        this.defaultHospitalname = defaultHospitalname;
    }

    public String getDefaultDeviceId() {
        return defaultDeviceId;
    }

    public void setDefaultDeviceId(String defaultDeviceId) {
        this.defaultDeviceId = defaultDeviceId;
    }

    public String getDefaultCloudSubscription() {
        return defaultCloudSubscription;
    }

    public void setDefaultCloudSubscription(String defaultCloudSubscription) {
        this.defaultCloudSubscription = defaultCloudSubscription;
    }

    public String getDefaultCloudUsername() {
        return defaultCloudUsername;
    }

    public void setDefaultCloudUsername(String defaultCloudUsername) {
        this.defaultCloudUsername = defaultCloudUsername;
    }

    /**
     * Returns the stored String as is; this class does no transformation of it.
     */
    public String getDefaultCloudPassword() {
        return defaultCloudPassword;
    }

    public void setDefaultCloudPassword(String defaultCloudPassword) {
        this.defaultCloudPassword = defaultCloudPassword;
    }

    public String getDefaultLeadSelection() {
        return defaultLeadSelection;
    }

    public void setDefaultLeadSelection(String defaultLeadSelection) {
        this.defaultLeadSelection = defaultLeadSelection;
    }

    public String getDefaultGain() {
        return defaultGain;
    }

    public void setDefaultGain(String defaultGain) {
        this.defaultGain = defaultGain;
    }

    public String getDefaultGrid() {
        return defaultGrid;
    }

    public void setDefaultGrid(String defaultGrid) {
        this.defaultGrid = defaultGrid;
    }

    public String getDefaultSetting1() {
        return defaultSetting1;
    }

    public void setDefaultSetting1(String defaultSetting1) {
        this.defaultSetting1 = defaultSetting1;
    }

    public String getDefaultSetting2() {
        return defaultSetting2;
    }

    public void setDefaultSetting2(String defaultSetting2) {
        this.defaultSetting2 = defaultSetting2;
    }

    public String getDefaultSetting3() {
        return defaultSetting3;
    }

    public void setDefaultSetting3(String defaultSetting3) {
        this.defaultSetting3 = defaultSetting3;
    }
}
