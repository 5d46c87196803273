/*
 * Turns a subscription list entry into its display string at the given date and sets colorOfText.
 * The text is black by default, takes the segment status colour when the status reports bad, and
 * turns red when the geometry check fails.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.SegmentModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.type.SegmentStatus;

import java.awt.Color;
import java.util.Date;

import javax.swing.ListCellRenderer;

public class SubscriptionListCellRenderer extends AbstractListCellRenderer<SubscriptionModel> {

	public SubscriptionListCellRenderer(ListCellRenderer origRenderer,
			ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		super(origRenderer, areaObjectProvider, false);
	}

	@Override
	public String getStringFromValue(SubscriptionModel subscription, Date date) {
		// Reset on every call because colorOfText is a field, and a colour left from the previous
		// cell would otherwise carry over.
		colorOfText = Color.BLACK;
		SegmentStatus segmentStatus = LocationModelUtil.getSegmentStatus(subscription, date, false, false);
		if ((segmentStatus != null) && segmentStatus.isBad(null)) {
			colorOfText = SegmentModelUtil.getSegmentStatusColor(segmentStatus);
		}
		// Checked last, so a failed geometry check turns the text red even when a bad segment
		// status already set a colour.
		if (!SubscriptionModelUtil.checkGeomOfSubscription(subscription, date, false, false)) {
			colorOfText = Color.RED;
		}
		return SubscriptionModelUtil.getDisplayString(subscription, date, false, false);
	}
}
