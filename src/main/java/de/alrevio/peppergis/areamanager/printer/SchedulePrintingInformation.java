/*
 * Turns schedule nodes into printable objects. For every round relation of a node's entity it
 * builds one PrintingObject, which can carry descriptive text, a table header and rows for the
 * matching tour history stops. initialize walks the nodes and derives a header type from the
 * history's area object type through getHeaderType. createTable then fills rows through the
 * inherited getRow and addRow helpers. The printer's name print type decides which of text, header
 * and table each object keeps, and the results collect in the inherited printingObjects list.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.print.DefaultPrintingInformation;
import de.alrevio.peppergis.client.print.HeaderType;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.print.ScheduleInfoPrintType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class SchedulePrintingInformation  extends DefaultPrintingInformation<AreaTourScheduleNode> {

	public SchedulePrintingInformation(AreaTourScheduleNode schedule, Format imageFormat, ModelEnviroment modelEnviroment) {
		// A single node is wrapped in a one-element list, and no image path is passed.
		this(CollectionUtil.buildArrayList(schedule), null, imageFormat,  modelEnviroment);
	}
	
	public SchedulePrintingInformation(List<AreaTourScheduleNode> schedules, String imagePath, Format imageFormat, ModelEnviroment modelEnviroment) {
		super(schedules, imagePath, imageFormat,  modelEnviroment);

	}


	public void initialize(PrinterInformation printerInformation) {
		// Adds one printing object per schedule and history pair of every node, in the iteration
		// order of the entity's map.
		for(AreaTourScheduleNode schedule : super.getOs()){
			AreaScheduleEntity entity = schedule.getEntity();
			Collection<Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> tupels = entity.getAllElements().values();
			for (Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tupel : tupels) {
				PrintingObject printingObject =  new PrintingObject(null, null);            
				// Either element of the pair may be null when no schedule or no history matched
				// the relation.
				String info = AreaTourScheduleModelUtil.getPrintingInformation(tupel.getElement1(), tupel.getElement2(), printerInformation.getNameRenderingType());
				
				List<String> lines = extractLines(printerInformation.getSpecialMessage());
				// A null result from extractLines means no special message; otherwise the resolved
				// caption and each line are appended, followed by a blank line.
				if(lines != null) {
					info += "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.special") +"\n";
					for(String line : lines) {
						info += line + "\n";
					}
					info += "\n";
					
				}
				
				// Without a history result null is passed, which getHeaderType turns into PARCEL.
				HeaderType headerType = getHeaderType(tupel.getElement2() == null ? null : tupel.getElement2().getModel());
				List<Tripel<Integer, String , Color>> header = super.getPrintingTableHeader(headerType, printerInformation.getLineGroupType());
				List<Quad<List<String>, List<String>, Color,String>> table = createTable(tupel.getElement2(), header, printerInformation, headerType);
				
                // The printer must carry a ScheduleInfoPrintType here; any other name print type
                // fails the cast with a ClassCastException.
                ScheduleInfoPrintType tourInfoPrintType = (ScheduleInfoPrintType) printerInformation.getNamePrintType();
                // TOP and DOWN keep text, header and table and set their own placement flag.
                // NO_LIST keeps only the text and sets the top flag, ONLY_LIST keeps only header
                // and table, and NONE sets no text and clears header and table.
                switch (tourInfoPrintType) {
                case TOP:
                    setTop(true);
                    printingObject.setText(info);
                    printingObject.setHeader(header);
                    printingObject.setTable(table);
                    break;
                case DOWN:
                    setDown(true);
                    printingObject.setText(info);
                    printingObject.setHeader(header);
                    printingObject.setTable(table);
                    break;
                case NONE:
                    //nothing
                    printingObject.setHeader(null);
                    printingObject.setTable(null);
                    break;
                case NO_LIST:
                    setTop(true);
                    printingObject.setText(info);
                    printingObject.setHeader(null);
                    printingObject.setTable(null);
                    break;
                case ONLY_LIST:
                    printingObject.setHeader(header);
                    printingObject.setTable(table);
                    break;
                }
                
                printingObjects.add(printingObject);
			}
		}            
	}

	/**
	 * Defaults to PARCEL. Any exception while reading the type, including from a null tour or a
	 * missing parameter, is caught and also yields PARCEL. Every combined kind that includes
	 * letters, and the combined parcel and subscription kinds, map to MIXED.
	 */
	private HeaderType getHeaderType(HistoryAreaTourModel historyAreaTour) {
		HeaderType headerType = HeaderType.PARCEL;
		try{
			AreaTourType type = historyAreaTour.getParameter().getAreaTourType();
			switch (type.getAreaObjectType()) {
			case LETTER:
				headerType = HeaderType.LETTER;
				break;
			case PARCEL:
				headerType = HeaderType.PARCEL;
				break;
			case PARCEL_WITH_LETTER:
				headerType = HeaderType.MIXED;
				break;
			case PARCEL_WITHOUT_SUBSCRIPTION:
				headerType = HeaderType.PARCEL;
				break;
			case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
				headerType = HeaderType.MIXED;
				break;
			case SUBSCRIPTION:
				headerType = HeaderType.SUBSCRIPTION;
				break;
			case SUBSCRIPTION_WITH_LETTER:
				headerType = HeaderType.MIXED;
				break;
			case PARCEL_SUBSCRIPTION :
			case PARCEL_SUBSCRIPTION_LETTER:
			    headerType = HeaderType.MIXED;
			    break;
			}
		} catch(Exception e){
		}

		return headerType;
	}


	private List<Quad<List<String>, List<String>, Color, String>> createTable(HistoryAreaTourModelWageResult historyResult, List<Tripel<Integer, String , Color>> header, PrinterInformation printerInformation, HeaderType headerType) {
		LineGroupIndex streetGroupIndex = super.getLineGroupIndex(header, printerInformation, headerType);
		List<Quad<List<String>, List<String>, Color, String>> table = new ArrayList<Quad<List<String>,List<String>,Color, String>>();
		// Without a history result the table comes back empty, so the object keeps its header but
		// has no rows.
		if(historyResult == null) return table;
		HistoryAreaTourModel historyModel = historyResult.getModel();
		// Counts the non-stop points at the start of the tour: one each for a nonzero distance
		// from the POI and from the pick point, so startPoiCount is 0, 1 or 2. endPoiCount counts
		// the trailing distances the same way.
		int startPoiCount = NumericUtil.getIntegerValue(historyModel.getLengthFromPoi())==0? 0 : 1;
		startPoiCount += NumericUtil.getIntegerValue(historyModel.getLengthFromPickPoint())==0? 0 : 1;
		int endPoiCount   = NumericUtil.getIntegerValue(historyModel.getLengthToPoi())==0? 0 : 1;
		endPoiCount += NumericUtil.getIntegerValue(historyModel.getLengthToPickPoint())==0? 0 : 1;
		int objectIndex = 0;
		Iterator<HistoryAreaStopModel> stopIter = historyModel.iterateHistoryAreaTourStop();
		while(stopIter.hasNext()){
			HistoryAreaStopModel stop = stopIter.next();
			// Null stops are skipped without advancing objectIndex.
			if(stop == null) continue;
			LegendObject<Model> legendObject = new LegendObject<Model>(stop, objectIndex);
			Quad<List<String>, List<String>, Color, String> row = super.getRow(legendObject, printerInformation.getLineGroupType(), headerType, historyModel.getDate());
			// Rows near either end of the tour are flagged as POI rows. For example, with
			// startPoiCount 1, stops met at objectIndex 0 and 1 qualify at the start.
			boolean poi = (objectIndex <= startPoiCount) || (objectIndex  - 2 >= historyModel.countHistoryAreaTourStop() - endPoiCount);
			// addRow returns the index used for the next stop's legend object and POI test.
			objectIndex = addRow(table, row, objectIndex, poi, printerInformation.getLineGroupType(), streetGroupIndex, headerType);
			super.checkRow(header, row);
		}
		return table;
	}

}
