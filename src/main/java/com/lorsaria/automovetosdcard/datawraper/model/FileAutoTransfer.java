/*
 * Holds up to ten pairs of source and destination paths as plain String fields, each with a getter
 * that returns the field and a setter that overwrites it. Nothing is checked or copied: a pair
 * that is never set stays null, and a setter stores null or an empty string as given. The pairs
 * are independent of each other, so code that reads them must decide for itself which slots count
 * as filled, for example by testing each source for null. FileAutoTransferMaster holds a list of
 * these objects.
 */
package com.lorsaria.automovetosdcard.datawraper.model;

/**
 * Has no constructor of its own, so the implicit no-argument constructor creates an object with
 * all twenty fields null.
 */
public class FileAutoTransfer {

    /**
     * Fields go in source, destination order for each slot. Only the field name carries the slot
     * number, so code that walks the slots has to call each accessor by name.
     */
    private String firstSourcePath;
    private String firstDestinationPath;
    private String secondSourcePath;
    private String secondDestinationPath;
    private String thirdSourcePath;
    private String thirdDestinationPath;
    /**
     * The accessors copy this field's spelling exactly, so the fourth source is reached through
     * getForthSorcePath and setForthSorcePath. The ninth pair is likewise reached through
     * accessors spelled Ninenth.
     */
    private String forthSorcePath;
    private String forthDestinationPath;
    private String fifthSourcePath;
    private String fifthDestinationPath;
    private String sixthSourcePath;
    private String sixthDestinationPath;
    private String seventhSourcePath;
    private String seventhDestinationPath;
    private String eighthSourcePath;
    private String eighthDestinationPath;
    private String ninenthSourcePath;
    private String ninenthDestinationPath;
    private String tenthSourcePath;
    private String tenthDestinationPath;

    /**
     * Returns the stored reference, which is null until setFirstSourcePath has been called; every
     * other getter below behaves the same way for its own field.
     */
    public String getFirstSourcePath() {
        return firstSourcePath;
    }

    /**
     * Overwrites any earlier value without a check, so passing null clears the first source; every
     * setter in this class works the same way.
     */
    public void setFirstSourcePath(String firstSourcePath) {
        this.firstSourcePath = firstSourcePath;
    }

    public String getFirstDestinationPath() {
        return firstDestinationPath;
    }

    public void setFirstDestinationPath(String firstDestinationPath) {
        this.firstDestinationPath = firstDestinationPath;
    }

    public String getSecondSourcePath() {
        return secondSourcePath;
    }

    public void setSecondSourcePath(String secondSourcePath) {
        this.secondSourcePath = secondSourcePath;
    }

    public String getSecondDestinationPath() {
        return secondDestinationPath;
    }

    public void setSecondDestinationPath(String secondDestinationPath) {
        this.secondDestinationPath = secondDestinationPath;
    }

    public String getThirdSourcePath() {
        return thirdSourcePath;
    }

    public void setThirdSourcePath(String thirdSourcePath) {
        this.thirdSourcePath = thirdSourcePath;
    }

    public String getThirdDestinationPath() {
        return thirdDestinationPath;
    }

    public void setThirdDestinationPath(String thirdDestinationPath) {
        this.thirdDestinationPath = thirdDestinationPath;
    }

    public String getForthSorcePath() {
        return forthSorcePath;
    }

    public void setForthSorcePath(String forthSorcePath) {
        this.forthSorcePath = forthSorcePath;
    }

    public String getForthDestinationPath() {
        return forthDestinationPath;
    }

    public void setForthDestinationPath(String forthDestinationPath) {
        this.forthDestinationPath = forthDestinationPath;
    }

    public String getFifthSourcePath() {
        return fifthSourcePath;
    }

    public void setFifthSourcePath(String fifthSourcePath) {
        this.fifthSourcePath = fifthSourcePath;
    }

    public String getFifthDestinationPath() {
        return fifthDestinationPath;
    }

    public void setFifthDestinationPath(String fifthDestinationPath) {
        this.fifthDestinationPath = fifthDestinationPath;
    }

    public String getSixthSourcePath() {
        return sixthSourcePath;
    }

    public void setSixthSourcePath(String sixthSourcePath) {
        this.sixthSourcePath = sixthSourcePath;
    }

    public String getSixthDestinationPath() {
        return sixthDestinationPath;
    }

    public void setSixthDestinationPath(String sixthDestinationPath) {
        this.sixthDestinationPath = sixthDestinationPath;
    }

    public String getSeventhSourcePath() {
        return seventhSourcePath;
    }

    public void setSeventhSourcePath(String seventhSourcePath) {
        this.seventhSourcePath = seventhSourcePath;
    }

    public String getSeventhDestinationPath() {
        return seventhDestinationPath;
    }

    public void setSeventhDestinationPath(String seventhDestinationPath) {
        this.seventhDestinationPath = seventhDestinationPath;
    }

    public String getEighthSourcePath() {
        return eighthSourcePath;
    }

    public void setEighthSourcePath(String eighthSourcePath) {
        this.eighthSourcePath = eighthSourcePath;
    }

    public String getEighthDestinationPath() {
        return eighthDestinationPath;
    }

    public void setEighthDestinationPath(String eighthDestinationPath) {
        this.eighthDestinationPath = eighthDestinationPath;
    }

    public String getNinenthSourcePath() {
        return ninenthSourcePath;
    }

    public void setNinenthSourcePath(String ninenthSourcePath) {
        this.ninenthSourcePath = ninenthSourcePath;
    }

    public String getNinenthDestinationPath() {
        return ninenthDestinationPath;
    }

    public void setNinenthDestinationPath(String ninenthDestinationPath) {
        this.ninenthDestinationPath = ninenthDestinationPath;
    }

    public String getTenthSourcePath() {
        return tenthSourcePath;
    }

    public void setTenthSourcePath(String tenthSourcePath) {
        this.tenthSourcePath = tenthSourcePath;
    }

    public String getTenthDestinationPath() {
        return tenthDestinationPath;
    }

    /**
     * Last of the setters; another slot would need its own pair of fields and four accessors
     * written out in the same pattern.
     */
    public void setTenthDestinationPath(String tenthDestinationPath) {
        this.tenthDestinationPath = tenthDestinationPath;
    }
}
