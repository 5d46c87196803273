/*
 * An immutable record of a geometry edit: the chosen coordinate, the motor, foot and bike
 * segments, and whether each segment was explicitly marked for update. isChanged compares the
 * record with a set of values and also reports any update flag.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.peppergis.client.model.map.SegmentModel;

import org.ralsarix.math.projection.Coordinate;

/**
 * Values are fixed at construction and only read back afterwards.
 */
public class GeomEditorResult
	{
	private Coordinate coordinate;
	private SegmentModel motorSegment;
	private SegmentModel footSegment;
	private SegmentModel bikeSegment;
	private boolean motorSegmentUpdate;
	private boolean footSegmentUpdate;
	private boolean bikeSegmentUpdate;

	public GeomEditorResult(Coordinate coordinate,SegmentModel motorSegment, SegmentModel footSegment,SegmentModel bikeSegment,
							boolean motorSegmentUpdate,boolean footSegmentUpdate ,boolean bikeSegmentUpdate)
		{
		this.coordinate=coordinate;
		this.motorSegment=motorSegment;
		this.footSegment=footSegment;
		this.bikeSegment=bikeSegment;
		this.motorSegmentUpdate=motorSegmentUpdate;
		this.footSegmentUpdate=footSegmentUpdate;
		this.bikeSegmentUpdate=bikeSegmentUpdate;
		} // end GeomEditorResult()
	
	/**
	 * Returns true when any stored value differs from the matching argument, with nulls handled on
	 * both sides. For example, stored motor segment A and argument null gives A.equals(null),
	 * which is false, so the result is changed; stored null and argument null counts as unchanged.
	 */
	public boolean isChanged(Coordinate coordinate,SegmentModel motorSegment, SegmentModel footSegment,SegmentModel bikeSegment)
		{
		boolean ret=this.coordinate!=null && !this.coordinate.equals(coordinate);
		ret|=this.coordinate==null && coordinate!=null;
		
		ret|=this.motorSegment!=null && !this.motorSegment.equals(motorSegment);
		ret|=this.motorSegment==null && motorSegment!=null;
		
		ret|=this.footSegment!=null && !this.footSegment.equals(footSegment);
		ret|=this.footSegment==null && footSegment!=null;
		
		ret|=this.bikeSegment!=null && !this.bikeSegment.equals(bikeSegment);
		ret|=this.bikeSegment==null && bikeSegment!=null;
		
		// A set update flag makes the result true even when every value compares equal.
		ret|=motorSegmentUpdate;
		ret|=footSegmentUpdate;
		ret|=bikeSegmentUpdate;		
		return ret;
		} // end isChanged()
	
	public Coordinate getCoordinate()
		{
		return coordinate;
		} // end getCoordinate()
	
	public SegmentModel getMotorSegment()
		{
		return motorSegment;
		} // end getMotorSegment()
	
	public SegmentModel getFootSegment()
		{
		return footSegment;
		} // end getFootSegment()
	
	public SegmentModel getBikeSegment()
		{
		return bikeSegment;
		} // end getBikeSegment()
	
	public boolean isMotorSegmentUpdate()
		{
		return motorSegmentUpdate;
		} // end isMotorSegmentUpdate()
	
	public boolean isFootSegmentUpdate()
		{
		return footSegmentUpdate;
		} // end isFootSegmentUpdate()
	
	public boolean isBikeSegmentUpdate()
		{
		return bikeSegmentUpdate;
		} // end isBikeSegmentUpdate()	
	
	} // end class GeomEditorResult
