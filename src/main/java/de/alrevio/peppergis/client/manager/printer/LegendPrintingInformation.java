/*
 * Builds the legend table for a model-based print. The requested line grouping is first adjusted
 * to the header type. One row is filled per legend object, using that object's own estimated time
 * of arrival. Text, header and table are packed into one PrintingObject chosen by the legend name
 * print type. Only PoiModel entries are flagged as points of interest when rows are added.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrinterInformation.LineGroupType;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.print.DefaultPrintingInformation;
import de.alrevio.peppergis.client.print.HeaderType;
import de.alrevio.peppergis.print.LegendNamePrintType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

public class LegendPrintingInformation extends DefaultPrintingInformation<LegendObject<Model>> {

	private HeaderType headerType;
	private String headInfo;
	
	public LegendPrintingInformation(List<LegendObject<Model>> models,
			String imagePath, Format imageFormat, HeaderType headerType,
			ModelEnviroment modelEnviroment) {
		super(models, imagePath, imageFormat, modelEnviroment);
		this.headerType = headerType;
	}

	/**
	 * Requires a LegendNamePrintType as the name print type; each call appends one PrintingObject.
	 */
	public void initialize(PrinterInformation printerInformation, String info) {
		
		LegendNamePrintType legendNamePrintType = (LegendNamePrintType) printerInformation.getNamePrintType();
		PrintingObject printingObject = new PrintingObject(null, null);
		LineGroupType lineGroupType = printerInformation.getLineGroupType();
		// ADDRESS grouping falls back to NORMAL for PARCEL and MIXED headers, and STREET grouping
		// for SUBSCRIPTION, LETTER and MIXED; other combinations are kept.
		switch (lineGroupType){
		case ADDRESS: 
			switch (this.headerType){
			case PARCEL: lineGroupType = LineGroupType.NORMAL;break;
			case MIXED: lineGroupType = LineGroupType.NORMAL;break;
			default:
			}break;
		case STREET:
			switch (this.headerType){
			case SUBSCRIPTION: lineGroupType = LineGroupType.NORMAL;break;
			case LETTER: lineGroupType = LineGroupType.NORMAL;break;
			case MIXED: lineGroupType = LineGroupType.NORMAL;break;
			}
		default:
		}
		// Stored back before the header is built, so the table layout and the printer settings
		// agree.
		printerInformation.setLineGroupType(lineGroupType);
		List<Tripel<Integer, String, Color>> header = getPrintingTableHeader(this.headerType, lineGroupType);
		LineGroupIndex streetGroupIndex = getLineGroupIndex(header, printerInformation, this.headerType);

		List<Quad<List<String>, List<String>, Color, String>> table = new ArrayList<Quad<List<String>, List<String>, Color, String>>();
		// addRow returns the next number, starting from 1.
		int objectIndex = 1;
		for(LegendObject<Model> legendObject : getOs()){
			Model model = legendObject.getM();
			Quad<List<String>, List<String>, Color, String> row = 
					getRow(legendObject, lineGroupType, this.headerType, legendObject.getEstimatedTimeOfArrival());
			
			objectIndex = addRow(table, row, objectIndex, model instanceof PoiModel, lineGroupType, streetGroupIndex, this.headerType);
			checkRow(header, row);
		}
		
		// TOP and DOWN set the position flag and print everything. NONE and NO_LIST drop header
		// and table, with NO_LIST keeping the text. ONLY_LIST omits the text.
		switch (legendNamePrintType){
		case TOP: 
			this.setTop(true);
			printingObject.setText(info);
			printingObject.setHeader(header);
			printingObject.setTable(table);
			break;
		case DOWN: 
			this.setDown(true);
			printingObject.setText(info);
			printingObject.setHeader(header);
			printingObject.setTable(table);
			break;
		case NONE:
			printingObject.setHeader(null);
			printingObject.setTable(null);break;
		case NO_LIST: 
			printingObject.setText(info);
			printingObject.setHeader(null);
			printingObject.setTable(null);
			break;
		case ONLY_LIST:
			printingObject.setHeader(header);
			printingObject.setTable(table);break;
		}
		printingObjects.add(printingObject);
	}

	public void setHeadInfo(String headInfo) {
		this.headInfo = headInfo;
	}

	public String getHeadInfo() {
		return headInfo;
	}	
	
}
