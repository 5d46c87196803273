/*
 * Shows historical area tours together with their wage results in an 11-column read-only Swing
 * table. setResults fetches the areas for all tours, sorts the tours by shortcut plus delivery
 * round and numbers them from 1 in that order. It wraps each tour in a wage result and then
 * notifies the listeners. getValueAt formats one column of a row, and getModelAt looks a row up by
 * its running number rather than by its position. createRowSorter supplies numeric and date
 * ordering for the first two columns.
 */
package de.alrevio.peppergis.wage.gui.history.search;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.comparator.AbstractNumericalComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.RowSorter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourTableModel implements TableModel {

	/**
	 * Pairs of running number and wage result, in sorted order; setResults replaces the whole
	 * list, which stays empty until its first call.
	 */
	private List<Tupel<Integer, HistoryAreaTourModelWageResult>> historyTours = Collections.emptyList();
	private List<TableModelListener> tableModelListeners = new ArrayList<>();
	
	@Override
	public int getRowCount() {
		return historyTours.size();
	}

	@Override
	public int getColumnCount() {
		// Must agree with the cases 0 to 10 in getColumnName and getValueAt; any other index falls
		// through to an empty string there.
		return 11;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0:
				// Every header starts with a line break; column 0 has no message key and shows
				// only "#".
				return " \n#\n \n";
			case 1:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date");
			case 2:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
			case 3:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject");
			case 4:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound");
			case 5:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personNumber");
			case 6:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personName");
			case 7:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryTime");
			case 8:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.transmittedTime");
			case 9:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.difference");
			case 10:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking");
			default:
				return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Only column 10 reports Boolean, which lets a JTable draw it with its default Boolean
		// renderer, a check box; all other columns report String.
		Class<?> c = String.class;
		switch (columnIndex) {
			case 10:
				c = Boolean.class;
				break;
			default:
				break;
		}
		return c;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex is a model index, so a caller working with a sorted view must convert view rows
		// first.
		Tupel<Integer, HistoryAreaTourModelWageResult> tupel = historyTours.get(rowIndex);
		HistoryAreaTourModelWageResult result = tupel.getElement2();
		HistoryAreaTourModel model = result.getModel();
		AreaDelivererModel deliverer = model.getDeliverer();
		
		switch (columnIndex) {
			case 0:
				return tupel.getElement1();
			case 1:
				return TimeUtil.formatDate(model.getDate(), FormUtil.DATEFORMAT);
			case 2:
				return model.getLayerName();
			case 3:
				return model.getShortcut();
			case 4:
				return StringUtil.getNotNull(model.getDeliveryRound());
			case 5:
				return deliverer == null ? "" : deliverer.getDelivererNumber();
			case 6:
				return deliverer == null ? "" : DelivererModelUtil.getName(deliverer);
			case 7:
				// The planned time is only shown when the tour has a length; otherwise the cell is
				// null and stays blank.
				return model.getLength() == null ? null : result.getPlannedTimeSumString();
			case 8:
				// The first element of the work time is divided by 1000 and rounded up before
				// formatting, e.g. 61500 becomes 62.
				Long l = result.calcWorkTime().getElement1();
				return FormUtil.getMinuteTimeString((int) Math.ceil(l / 1000.0));
			case 9:
				String diff = null;
				if (model.getLength() != null) {
						// The sign is written separately and the absolute value formatted, so a
						// difference of -90 becomes "-" followed by the formatted 90.
						int difference = result.getDifference();
						diff = (difference < 0 ? "-" : "") + FormUtil.getMinuteTimeString(Integer.valueOf(Math.abs(difference)));
				} 
				return diff;
			case 10:
				return !model.isTrackWatchDataEmpty();
			default:
				return "";
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// can not be set
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		tableModelListeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		tableModelListeners.remove(l);
	}

	public List<Tupel<Integer, HistoryAreaTourModelWageResult>> setResults(List<HistoryAreaTourModel> models,
			ModelEnviroment modelEnviroment) {
		
		// A null list clears the table, but listeners are still notified below.
		if (models == null) {
			historyTours = Collections.emptyList();
		} else {
			final ProductWeightParameter productWeightParameter = modelEnviroment.getAllCaller().getWageCaller().getProductWeightParameter();
			TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
			// The counter lives in an AtomicInteger because the lambda cannot change a local int;
			// it advances after sorting, so number 1 is the first tour by shortcut and delivery
			// round.
			AtomicInteger index = new AtomicInteger(0);
			
			// Areas are resolved up front in batches per layer; a tour whose area was not found
			// gets null here, and fixDuration receives that null.
			Map<HistoryAreaTourModel, AreaObjectModel> areaMap = prepareAreas(models, modelEnviroment);
			
			historyTours = models.stream()
					.sorted(new StringComparator<HistoryAreaTourModel>(true) {
						@Override
						protected String getString(HistoryAreaTourModel o) {
							// The sort key joins shortcut and delivery round with nulls as empty,
							// e.g. shortcut "A1" with round "2" sorts as "A12".
							return o == null ? "" : StringUtil.getNotNull(o.getShortcut()) + StringUtil.getNotNull(o.getDeliveryRound());
						}
					})
					.map(o -> {
						AreaObjectModel area = areaMap.get(o);
						boolean b = AreaObjectModelUtil.fixDuration(area, o.getDate(), modelEnviroment);
						return new Tupel<Integer, HistoryAreaTourModelWageResult>(index.addAndGet(1), new HistoryAreaTourModelWageResult(o, b, productWeightParameter, tourCaller));
					})
					.collect(Collectors.toList());
			
			// Working times are attached to the input list after all wage results have been built.
			HistoryAreaTourModelImpl.attachHistoryAreaTourWorkingTimes(models);
		}
		
		fireChanged();
		
		// The returned list is the field itself, so a caller sees exactly what the table shows.
		return historyTours;
	}

	/**
	 * Groups the tours by layer name, resolves each name to a layer once, and fetches that layer's
	 * areas in one call with the set of non-null shortcuts. It then maps each tour to the area
	 * with the same shortcut. Tours whose layer is not found get no entry, and tours with no
	 * matching area map to null. Finally it attaches attribute values to all found areas and fully
	 * loads their descriptors in one batch.
	 */
	private Map<HistoryAreaTourModel, AreaObjectModel> prepareAreas(
			Collection<HistoryAreaTourModel> models,
			ModelEnviroment modelEnviroment) {
		
		Map<String, Collection<HistoryAreaTourModel>> layerHistoryMap = new HashMap<>();
		models.forEach(o -> {
			Collection<HistoryAreaTourModel> hs = layerHistoryMap.get(o.getLayerName());
			if (hs == null) {
				// A HashSet is used, so tours that are equal to each other collapse into one
				// entry.
				layerHistoryMap.put(o.getLayerName(), hs = new HashSet<>());
			}
			hs.add(o);
		});
		
		Map<String, AreaLayerModel> layerMap = new HashMap<>();
		layerHistoryMap.keySet().forEach(n -> {
			Collection<AreaLayerModel> als = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(n);
			if (!als.isEmpty()) {
				// When several layers match a name, only the first one returned is used.
				AreaLayerModel al = als.iterator().next();
				layerMap.put(n, al);
			}
		});
		
		Map<HistoryAreaTourModel, AreaObjectModel> result = new HashMap<>();
		layerHistoryMap.forEach((l, c) -> {
			AreaLayerModel layer = layerMap.get(l);
			if (layer != null) {
				Collection<AreaObjectModel> areas = 
						modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObjects(
								layer, c.stream().map(o -> o.getShortcut()).filter(s -> s != null).collect(Collectors.toSet())); 
				Map<String, AreaObjectModel> areaMap = new HashMap<>();
				// If two fetched areas share a shortcut, the later one overwrites the earlier.
				areas.forEach(a -> areaMap.put(a.getShortcut(), a));
				c.forEach(o -> {
					AreaObjectModel area = areaMap.get(o.getShortcut());
					result.put(o, area);
				});
			}
		});
		
		// Tours without a matching area contributed null values, which are removed before
		// attaching attribute values.
		Set<AreaObjectModel> values = new HashSet<>(result.values());
		values.remove(null);
		AreaObjectModelImpl.attachAreaAttributeValues(values);
		Collection<AreaAttributeValueDescriptorModel> descriptors = values.stream()
			.flatMap(a -> StreamSupport.stream(a.iterableAreaAttributeValues().spliterator(), false))
			.filter(v -> v.getAreaAttributeValueDescriptor() != null)
			.map(v -> v.getAreaAttributeValueDescriptor())
			.collect(Collectors.toSet());
		ModelUtil.<AreaAttributeValueDescriptorModel>loadModelsFull(descriptors, modelEnviroment);
		
		return result;
	}
	
	private void fireChanged() {
		// An event built from the source alone tells listeners that all rows may have changed, so
		// they requery the whole model.
		TableModelEvent e = new TableModelEvent(this);
		for (TableModelListener l : tableModelListeners) {
			l.tableChanged(e);
		}
	}

	/**
	 * index is the running number from column 0, not a row position; the search is linear and
	 * returns null when no row carries that number.
	 */
	public HistoryAreaTourModelWageResult getModelAt(int index) {
		HistoryAreaTourModelWageResult model = null;
			for (Tupel<Integer, HistoryAreaTourModelWageResult> tupel : historyTours) {
				if (tupel.getElement1().equals(index)) {
					model = tupel.getElement2();
					break;
				}
			}
		return model;
	}

	/**
	 * Every column is sortable. Column 0 is compared numerically, so 10 follows 9. Column 1 parses
	 * its formatted date strings, and a string that fails to parse becomes a null date.
	 */
	public RowSorter<? extends TableModel> createRowSorter() {
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(this) {
			
			public boolean isSortable(int column) {
				return true;
			}
			
			public Comparator<?> getComparator(int column) {
				Comparator<?> c = super.getComparator(column);
				switch (column) {
				case 0:
					c = new AbstractNumericalComparator<Integer>() {
						@Override
						protected String getCompareValue(Integer t) {
							return t == null ? "" : t.toString();
						}
					}; break;		
				case 1:
					c = new TimeComparator<String>(true) {
						@Override
						protected Date getTime(String o) {
							try {
								return TimeUtil.parseDate(o);
							} catch (ParseException e) {
								return null;
							}
						}
					}; break;
			}	
			return c;
		}};
		return sorter;
	}
}
