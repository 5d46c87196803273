/*
 * Summary of one layer's name with three int counts, set only through the constructor because
 * there are no setters. It implements Serializable directly instead of Dto. Its counts are
 * primitive ints, so they can never be null.
 */
package de.alrevio.peppergis.dto.area;

import java.io.Serializable;

public class AreaLayerCountsDto implements Serializable {
	
	private static final long serialVersionUID = 5806143517192271384L;
	private String layerName;
	private int areaCount;
	private int parcelCount;
	private int count;

	public AreaLayerCountsDto(String layerName, int areaCount, int parcelCount, int count) {
		this.layerName = layerName;
		this.areaCount = areaCount;
		this.parcelCount = parcelCount;
		this.count = count;
	}
	public String getLayerName() {
		return layerName;
	}
	public int getAreaCount() {
		return areaCount;
	}
	public int getParcelCount() {
		return parcelCount;
	}
	public int getCount() {
		return count;
	}

}
