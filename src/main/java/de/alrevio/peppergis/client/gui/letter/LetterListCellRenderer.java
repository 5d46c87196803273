/*
 * Builds a letter's list text and sets colorOfText as a side effect. The colour is black by
 * default, becomes the segment status colour when the status on the given date is bad, and becomes
 * red when the geometry check fails; red overrides the status colour.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.SegmentModelUtil;
import de.alrevio.peppergis.type.SegmentStatus;

import java.awt.Color;
import java.util.Date;

import javax.swing.ListCellRenderer;

public class LetterListCellRenderer extends AbstractListCellRenderer<LetterModel> {

	public LetterListCellRenderer(ListCellRenderer origRenderer) {
		super(origRenderer, false);
	}

	@Override
	public String getStringFromValue(LetterModel letter, Date date) {
		
		// Reset on each call because the field outlives a single cell, so without this a previous
		// cell's colour would carry over.
		colorOfText = Color.BLACK;
		
		SegmentStatus segmentStatus = LocationModelUtil.getSegmentStatus(letter, date, false, false);
		if (segmentStatus != null && segmentStatus.isBad(null)) {
			colorOfText = SegmentModelUtil.getSegmentStatusColor(segmentStatus);
		}

		if (!LetterModelUtil.checkGeomOfLetter(letter)) {
			colorOfText = Color.RED;
		}

		return LetterModelUtil.getDisplayString(letter);
	}
}
