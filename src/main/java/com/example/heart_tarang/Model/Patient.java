/*
 * Holds one patient's record as an int id and seventeen String values: identity details, five
 * previous-report slots, three sensor-data slots, a unique key and three setting slots. Four
 * constructors fill different subsets, from nothing to every field, and whatever a constructor
 * skips stays null, or 0 for the id, until a setter runs. Accessors do no checking or conversion,
 * so every value is stored and returned exactly as given.
 */
package com.example.heart_tarang.Model;

public class Patient {
    private int patientId;
    private String patientName;
    private String patientUserId;
    private String patientDOB;
    /**
     * Age is stored as text beside patientDOB; nothing in this class derives one from the other or
     * keeps them consistent.
     */
    private String patientAge;
    private String patientGender;
    /**
     * Five report slots, one unnumbered plus 1 to 4, each an independent String with no ordering
     * enforced here.
     */
    private String patientPreviousReport;
    private String patientPreviousReport1;
    private String patientPreviousReport2;
    private String patientPreviousReport3;
    private String patientPreviousReport4;
    /**
     * Three sensor-data slots, filled together by the four-argument constructor or one at a time
     * by setters.
     */
    private String patientSensorData1;
    private String patientSensorData2;
    private String patientSensorData3;
    /**
     * Set alongside the three sensor slots by the four-argument constructor, which leaves name, id
     * and the rest at their defaults.
     */
    private String patientUnique;

    public String getPatientUnique() {
        return patientUnique;
    }

    public void setPatientUnique(String patientUnique) {
        this.patientUnique = patientUnique;
    }

    /**
     * Declared after the accessors above but still ordinary instance fields, null until the full
     * constructor or a setter fills them.
     */
    private String patientSetting1;
    private String patientSetting2;
    private String patientSetting3;

    /**
     * Argument order is key first, then sensor data 1 to 3; all four are Strings, so a swapped
     * argument compiles silently.
     */
    public Patient(String patientUnique, String patientSensorData1, String patientSensorData2, String patientSensorData3) {
        this.patientUnique = patientUnique;
        this.patientSensorData1 = patientSensorData1;
        this.patientSensorData2 = patientSensorData2;
        this.patientSensorData3 = patientSensorData3;
    }

    /**
     * Leaves every field null and patientId 0, for callers that fill the object through setters.
     */
    public Patient() {
    }

    /**
     * Sets only the name, e.g. new Patient("A") gives name "A", id 0 and every other field null.
     */
    public Patient(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Takes all eighteen values in declaration order; with seventeen String parameters in a row, a
     * misplaced argument compiles without error, so callers must match this order exactly.
     */
    public Patient(int patientId, String patientName, String patientUserId, String patientDOB, String patientAge,
                   String patientGender, String patientPreviousReport, String patientPreviousReport1,
                   String patientPreviousReport2, String patientPreviousReport3, String patientPreviousReport4,
                   String patientSensorData1, String patientSensorData2, String patientSensorData3,String patientUnique,
                    String patientSetting1, String patientSetting2, String patientSetting3) {
        this.patientId = patientId;
        this.patientName = patientName;
        this.patientUserId = patientUserId;
        this.patientDOB = patientDOB;
        this.patientAge = patientAge;
        this.patientGender = patientGender;
        this.patientPreviousReport = patientPreviousReport;
        this.patientPreviousReport1 = patientPreviousReport1;
        this.patientPreviousReport2 = patientPreviousReport2;
        this.patientPreviousReport3 = patientPreviousReport3;
        this.patientPreviousReport4 = patientPreviousReport4;
        this.patientSensorData1 = patientSensorData1;
        this.patientSensorData2 = patientSensorData2;
        this.patientSensorData3 = patientSensorData3;
        this.patientUnique = patientUnique;
        this.patientSetting1 = patientSetting1;
        this.patientSetting2 = patientSetting2;
        this.patientSetting3 = patientSetting3;
    }

    public int getPatientId() {
        return patientId;
    }

    /**
     * Replaces the id set by the full constructor; the other constructors leave it 0.
     */
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public String getPatientDOB() {
        return patientDOB;
    }

    public void setPatientDOB(String patientDOB) {
        this.patientDOB = patientDOB;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientPreviousReport() {
        return patientPreviousReport;
    }

    public void setPatientPreviousReport(String patientPreviousReport) {
        this.patientPreviousReport = patientPreviousReport;
    }

    public String getPatientPreviousReport1() {
        return patientPreviousReport1;
    }

    public void setPatientPreviousReport1(String patientPreviousReport1) {
        this.patientPreviousReport1 = patientPreviousReport1;
    }

    public String getPatientPreviousReport2() {
        return patientPreviousReport2;
    }

    public void setPatientPreviousReport2(String patientPreviousReport2) {
        this.patientPreviousReport2 = patientPreviousReport2;
    }

    public String getPatientPreviousReport3() {
        return patientPreviousReport3;
    }

    public void setPatientPreviousReport3(String patientPreviousReport3) {
        this.patientPreviousReport3 = patientPreviousReport3;
    }

    public String getPatientPreviousReport4() {
        return patientPreviousReport4;
    }

    public void setPatientPreviousReport4(String patientPreviousReport4) {
        this.patientPreviousReport4 = patientPreviousReport4;
    }

    public String getPatientSensorData1() {
        return patientSensorData1;
    }

    public void setPatientSensorData1(String patientSensorData1) {
        this.patientSensorData1 = patientSensorData1;
    }

    public String getPatientSensorData2() {
        return patientSensorData2;
    }

    public void setPatientSensorData2(String patientSensorData2) {
        this.patientSensorData2 = patientSensorData2;
    }

    public String getPatientSensorData3() {
        return patientSensorData3;
    }

    public void setPatientSensorData3(String patientSensorData3) {
        this.patientSensorData3 = patientSensorData3;
    }

    public String getPatientSetting1() {
        return patientSetting1;
    }

    public void setPatientSetting1(String patientSetting1) {
        this.patientSetting1 = patientSetting1;
    }

    public String getPatientSetting2() {
        return patientSetting2;
    }

    public void setPatientSetting2(String patientSetting2) {
        this.patientSetting2 = patientSetting2;
    }

    public String getPatientSetting3() {
        return patientSetting3;
    }

    public void setPatientSetting3(String patientSetting3) {
        this.patientSetting3 = patientSetting3;
    }
}
