/*
 * Carries the data for a service-provider PDF: a single map image as the superclass's one-element
 * area list, plus per-area delivery counts turned into text triples of shortcut, display name and
 * count.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrintingInformation;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderServiceProviderPrintingInformation extends PrintingInformation<DistributionOrderServiceProviderPrintingInformation.Area> {
	
	/**
	 * Each triple holds the area shortcut, its display name and the count as text.
	 */
	private List<Tripel<String, String, String>> deliveryCounts;

	public DistributionOrderServiceProviderPrintingInformation(List<Tupel<AreaObjectModel, Integer>> areaCounts,
			String imagePath, Format imageFormat) {
		// The superclass gets a one-element area list that wraps the same image path and format.
		super(stripAreas(imagePath, imageFormat), imagePath, imageFormat);
		this.deliveryCounts = new ArrayList<>(areaCounts.size());
		areaCounts.forEach(t -> {
			AreaObjectModel area = t.getElement1();
			// Every count must be non-null, because toString is called on it.
			this.deliveryCounts.add(new Tripel<>(area.getShortcut(), area.getDisplayname(), t.getElement2().toString()));
		});
	}
	
	private static List<Area> stripAreas(String imagePath, Format imageFormat) {
		return Collections.singletonList(new Area(imagePath, imageFormat));
	}

	public List<Tripel<String, String, String>> getDeliveryCounts() {
		// Returns the list itself, so changes a caller makes show up here.
		return this.deliveryCounts;
	}

	/**
	 * Holds the path and format of one map image.
	 */
	public static class Area {
		
		private String image;
		
		private Format imageFormat;

		public Area(String image, Format imageFormat) {
			this.image = image;
			this.imageFormat = imageFormat;
		}

		public String getImage() {
			return image;
		}

		public Format getImageFormat() {
			return imageFormat;
		}
		
	}
	
}
