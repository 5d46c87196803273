/*
 * Bundles four raw byte arrays, one per shapefile component named by its field, into one
 * serializable object with a getter and setter for each.
 */
package de.alrevio.peppergis.dto.shp;

import java.io.Serializable;

public class ShapeFileSetDto implements Serializable {

	private static final long serialVersionUID = -6374549957126849113L;

	private byte[] shpData;
    private byte[] shxData;
    private byte[] dbfData;
    private byte[] prjData;

    /**
     * Delegates to the four-argument constructor, so every array starts as null.
     */
    public ShapeFileSetDto() {
	this(null, null, null, null);
    }

    /**
     * Stores the given arrays by reference without copying or checking them, so any of them may be
     * null or empty.
     */
    public ShapeFileSetDto(byte[] shpData, byte[] shxData, byte[] dbfData, byte[] prjData) {
	super();
	this.shpData = shpData;
	this.shxData = shxData;
	this.dbfData = dbfData;
	this.prjData = prjData;
    }

    public byte[] getShpData() {
	return shpData;
    }

    public void setShpData(byte[] shpData) {
	this.shpData = shpData;
    }

    public byte[] getShxData() {
	return shxData;
    }

    public void setShxData(byte[] shxData) {
	this.shxData = shxData;
    }

    public byte[] getDbfData() {
	return dbfData;
    }

    public void setDbfData(byte[] dbfData) {
	this.dbfData = dbfData;
    }

    public byte[] getPrjData() {
	return prjData;
    }

    public void setPrjData(byte[] prjData) {
	this.prjData = prjData;
    }

}
