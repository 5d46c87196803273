/*
 * Builds the legend table for an area print. The requested line grouping is first reduced to what
 * the header type allows. One row is then filled per legend object, with the same fixed date for
 * every row. Text, header and table are packed into one PrintingObject according to the legend
 * name print type. An entry counts as a point of interest when its model is a PoiModel, or a
 * logistic stop whose id is a POI parcel point entity.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrinterInformation.LineGroupType;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.print.DefaultPrintingInformation;
import de.alrevio.peppergis.client.print.HeaderType;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.print.LegendNamePrintType;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

public class AreaLegendPrintingInformation extends DefaultPrintingInformation<LegendObject<Object>> {

	private HeaderType headerType;
	private String headInfo;
	/**
	 * Passed to getRow for every row instead of a per-object time.
	 */
	private Date date;
	
	public AreaLegendPrintingInformation(List<LegendObject<Object>> models,
			String imagePath, Format imageFormat, HeaderType headerType,
			ModelEnviroment modelEnviroment, Date date) {
		super(models, imagePath, imageFormat, modelEnviroment);
		this.headerType = headerType;
		this.date = date;
	}

	/**
	 * The name print type must be a LegendNamePrintType or the cast fails. Each call appends one
	 * more PrintingObject, so calling it twice adds two.
	 */
	public void initialize(PrinterInformation printerInformation, String info) {
		
		LegendNamePrintType legendNamePrintType = (LegendNamePrintType) printerInformation.getNamePrintType();
		PrintingObject printingObject = new PrintingObject(null, null);
		LineGroupType lineGroupType = printerInformation.getLineGroupType();
		// Grouping drops to NORMAL where the header cannot support it: ADDRESS with PARCEL or
		// MIXED, and STREET with SUBSCRIPTION, LETTER or MIXED. For example STREET with LETTER
		// becomes NORMAL, while ADDRESS with LETTER stays ADDRESS.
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
		// Written back so later users of printerInformation see the adjusted grouping, and the
		// header below is built from the same value.
		printerInformation.setLineGroupType(lineGroupType);
		List<Tripel<Integer, String, Color>> header = getPrintingTableHeader(this.headerType, lineGroupType);
		LineGroupIndex streetGroupIndex = getLineGroupIndex(header, printerInformation, this.headerType);

		List<Quad<List<String>, List<String>, Color, String>> table = new ArrayList<Quad<List<String>, List<String>, Color, String>>();
		// Running object number: addRow returns the next value, so numbering continues across
		// rows.
		int objectIndex = 1;
		for(LegendObject<Object> legendObject : getOs()){
			Object model = legendObject.getM();
			boolean isPoi = false;
			if(model instanceof PoiModel){
				isPoi = true;
			}
			else if(model instanceof LogisticStopDto){
				Serializable id = ((LogisticStopDto)model).getId();
				if(id instanceof PointEntityId){
					PointEntityId pei = (PointEntityId)id;
					if(pei.getPointEnityType()!=null
							&& pei.getPointEnityType()==PointEntityId.PointEnityType.POI_PARCEL){
						isPoi=true;
					}
				}
			}
			Quad<List<String>, List<String>, Color, String> row = 
					getRow(legendObject, lineGroupType, this.headerType, date);
			
			objectIndex = addRow(table, row, objectIndex, isPoi, lineGroupType, streetGroupIndex, this.headerType);
			checkRow(header, row);
		}
		
		// TOP and DOWN also set the matching position flag. NONE leaves the text unset and clears
		// header and table. NO_LIST keeps only the text, and ONLY_LIST keeps the table without
		// text.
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
