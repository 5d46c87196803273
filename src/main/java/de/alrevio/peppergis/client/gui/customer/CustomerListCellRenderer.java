/*
 * Shows customer location relations in a list as display strings from CustomerModelUtil and
 * colours each one. The default is black; the segment-status colour is used when the status at the
 * given date is bad, and red when the relation's geometry check fails. Red wins because it is
 * applied last.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.SegmentModelUtil;
import de.alrevio.peppergis.type.SegmentStatus;

import java.awt.Color;
import java.util.Date;

import javax.swing.ListCellRenderer;

public class CustomerListCellRenderer extends AbstractListCellRenderer<CustomerLocationRelationModel> {
	
	
	
	public CustomerListCellRenderer(ListCellRenderer origRenderer) {
		super(origRenderer, false);
	}
	
	@Override
	public String getStringFromValue(CustomerLocationRelationModel rel, Date date){
		// Reset on every call so the colour from the previous cell does not carry over.
		colorOfText = Color.BLACK;
		SegmentStatus segmentStatus = LocationModelUtil.getSegmentStatus(rel, date, false, false);
		if (segmentStatus != null && segmentStatus.isBad(null)) {
			colorOfText = SegmentModelUtil.getSegmentStatusColor(segmentStatus);
		}
		if (!CustomerModelUtil.checkGeomOfCustomerRelation(rel)) {
			colorOfText = Color.RED;
		}
		return CustomerModelUtil.getDisplayString(rel);
	}
}
