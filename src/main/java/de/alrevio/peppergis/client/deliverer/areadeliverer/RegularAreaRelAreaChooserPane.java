/*
 * Shows the areas a deliverer's branch offers at the provider's date in a searchable table with a
 * checkbox column, and reports which areas the user ticked. buildLayout loads the areas through
 * getAreas, wraps them in the inner table model, and re-filters the rows whenever the search text
 * changes. The model holds three things: the full area list, the rows left after filtering, and
 * the set of ticked areas. Ticked areas stay ticked while the filter hides them. refresh reloads
 * only when the date has moved to another day, and keeps earlier selections only if the area is
 * still listed.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class RegularAreaRelAreaChooserPane extends JPanel {

	private static final long serialVersionUID = -7251045908141505357L;

	private JTable table;

	private ModelEnviroment modelEnviroment;

	private JTextField search;
	
	private Date lastRefreshDate;
	
	private DateProvider dateProvider;
	
	private AreaDelivererModel deliverer;
	
	public RegularAreaRelAreaChooserPane(AreaDelivererModel deliverer, DateProvider dateProvider, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.dateProvider = dateProvider;
		this.modelEnviroment = modelEnviroment;
		this.deliverer = deliverer;
		
		buildLayout();
	}

	private void buildLayout() {
			
		// Attribute values are attached before the model is built, because column 4 reads them for
		// every row.
		List<AreaObjectModel> areas = getAreas(deliverer, dateProvider.getDate());
		AreaObjectModelImpl.attachAreaAttributeValues(areas);
		
		final ChooseTableModel dm = new ChooseTableModel(areas);
		
		table = new JTable(dm);
		table.getTableHeader().setReorderingAllowed(false);
		// With a row sorter, view and model rows differ; JTable converts view indices before
		// calling the model, so the model's rowIndex always indexes its filtered list.
		table.setAutoCreateRowSorter(true);
		
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		search = new JTextField(20);
		add(search, BorderLayout.NORTH);
		
		// All three callbacks pass the whole current text, so each edit rebuilds the rows from the
		// full area list instead of narrowing the last result.
		search.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				dm.filter(search.getText());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				dm.filter(search.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				dm.filter(search.getText());
			}

		});
		
		TableCellRenderer renderer = table.getDefaultRenderer(String.class);
		// Column 4 is drawn with the default String renderer, with right alignment for its numbers
		// set here on top of it.
		table.getColumnModel().getColumn(4).setCellRenderer(new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// The cast assumes the default String renderer is a DefaultTableCellRenderer; the
				// right alignment is set on every call because that renderer component is reused
				// for other cells.
				final DefaultTableCellRenderer comp = (DefaultTableCellRenderer) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				comp.setHorizontalAlignment(JLabel.RIGHT);
			
				return comp;
			}
		});
		
		// Deferred to the event queue, so it runs after construction has returned.
		SwingUtilities.invokeLater(() -> {
			table.getColumnModel().getColumn(0).setWidth(10);
		});
	}
	
	public Collection<AreaObjectModel> getSelectedAreas() {
		ChooseTableModel dm = (ChooseTableModel) table.getModel();
		
		// Returns the model's own live set, not a copy.
		return dm.getSelected();
	}
	
	public void setSelectedAreas(Collection<AreaObjectModel> selected) {
		ChooseTableModel dm = (ChooseTableModel) table.getModel();

		dm.setSelected(selected);
	}
	
	/**
	 * Returns an empty list when the deliverer has no branch at the date. A layer whose all-areas
	 * flag is true (null counts as false) contributes every area object of its underlying layer;
	 * otherwise it contributes only the areas of its relations. distinct drops areas reached
	 * through several layers.
	 */
	private List<AreaObjectModel> getAreas(AreaDelivererModel deliverer, Date date) {
		BranchModel branch = DelivererModelUtil.getBranch(deliverer, date);
		if (branch == null) {
			return Collections.emptyList();
		}
		
		final List<AreaObjectModel> list = StreamSupport.stream(branch.iterableLayers().spliterator(), false)
				.flatMap(l -> {
					if (PrimitiveUtil.nullToFalse(l.getAllAreas())) {
						return StreamSupport.stream(l.getLayer().iterableAreaObjects().spliterator(), false);
					}
					else {
						return StreamSupport.stream(l.iterableAreas().spliterator(), false).map(r -> r.getArea());
					}
				})
				.distinct()
				.collect(Collectors.toList());
		
		
		final List<AreaObjectModel> filtered = new ArrayList<>(list.size());
		final List<AreaObjectModel> toCheck = new ArrayList<>(list.size());
		
		ModelUtil.loadModelsFull(list, modelEnviroment);
		
		// freehand areas are only offered if they have parcels at the given date
		list.forEach(a -> {
			final AreaLayerModel l = a.getAreaLayer();
			switch (l.getDiscriminator()) {
			case AREA_OBJECT_GEN_FREEHAND:
				toCheck.add(a);
				break;
			default:
				filtered.add(a);
				break;
			}
		});
		 
		// One call covers all freehand areas; the flags come back in toCheck order, so toCheck [A,
		// B] with {false, true} keeps only B.
		boolean[] b = modelEnviroment.getAllCaller().getAreaCaller().hasAreaParcelsForDate(toCheck, date);
		int i = 0;
		for (AreaObjectModel a : toCheck) {
			if (b[i++]) {
				filtered.add(a);
			}
		}

		
		// Sorting happens after the freehand areas are appended, so they are mixed in by shortcut,
		// then display name, then layer name.
		Collections.sort(filtered, (a1, a2) -> new ComparatorBuilder()
				.append(a1.getShortcut(), a2.getShortcut())
				.append(a1.getDisplayname(), a2.getDisplayname())
				.append(a1.getAreaLayer().getDisplayname(), a2.getAreaLayer().getDisplayname())
				.compare());
		
		return filtered;
	}

	/**
	 * lastRefreshDate starts as null, so the first call always reloads, even though buildLayout
	 * already loaded the same date.
	 */
	public void refresh() {
		final Date date = dateProvider.getDate();
		if (lastRefreshDate == null || !TimeUtil.isSameDay(lastRefreshDate, date)) {
			List<AreaObjectModel> areas = getAreas(deliverer, date);
			AreaObjectModelImpl.attachAreaAttributeValues(areas);
			// copy, since setAreas clears the model's selection set
			Collection<AreaObjectModel> selected = new ArrayList<>(getSelectedAreas());
			
			final ChooseTableModel dm = (ChooseTableModel) table.getModel();
			dm.setAreas(areas);
			// The current search text is applied again because setAreas reset the filtered rows to
			// the full list.
			dm.filter(search.getText());
			
			Set<AreaObjectModel> areaSet = new HashSet<>(areas);
			// Selections whose area is no longer listed for the new day are dropped before being
			// restored.
			selected = selected.stream().filter(s -> areaSet.contains(s)).collect(Collectors.toList());
			dm.setSelected(selected);
			lastRefreshDate = date;
		}
	}
	
	/**
	 * Implements TableModel directly and keeps its own listener list, so every change must go
	 * through fireTableChanged to reach the table and its sorter.
	 */
	private class ChooseTableModel implements TableModel {
		
		private List<AreaObjectModel> areas;
		/**
		 * Keyed by area equality; entries survive filter changes and are cleared only by
		 * setSelected or setAreas.
		 */
		private Set<AreaObjectModel> selected;
		
		private List<TableModelListener> listeners = new LinkedList<>();

		private List<AreaObjectModel> filtered;
		
		/**
		 * The holder caches the lookup result even when it is null, so a missing descriptor is
		 * fetched at most once per model.
		 */
		private Holder<AreaAttributeValueDescriptorModel> parcelLocationDescriptor;
		
		public ChooseTableModel(List<AreaObjectModel> areas) {
			this.areas = areas;
			this.filtered = new ArrayList<>(areas);
			this.selected = new HashSet<>();
		}
		
		protected Collection<AreaObjectModel> getSelected() {
			return selected;
		}
		
		/**
		 * Only areas in the current list are kept, and a full-table event repaints every checkbox.
		 */
		protected void setSelected(Collection<AreaObjectModel> selected) {
			Set<AreaObjectModel> areaSet = new HashSet<>(areas);
			
			this.selected.clear();
			
			this.selected.addAll(selected.stream().filter(a -> areaSet.contains(a)).collect(Collectors.toList()));
			
			fireTableChanged(new TableModelEvent(this));
		}
		
		// '*' in the search text acts as wildcard, everything else is matched literally
		public void filter(String text) {
			// Blank text shows every area.
			if (StringUtil.isBlank(text)) {
				filtered.clear();
				filtered.addAll(areas);
			}
			else {
				StringTokenizer st = new StringTokenizer(text, "*", true);
				StringBuilder sb = new StringBuilder(".*");
				
				while (st.hasMoreTokens()) {
					final String next = st.nextToken();
					if (next.startsWith("*")) {
						sb.append(".*");
					}
					else {
						sb.append(Pattern.quote(next));
					}
				}
				
				sb.append(".*");
				
				Pattern pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
				filtered.clear();
				
				areas.forEach(a -> {
					if ((a.getShortcut() != null && pattern.matcher(a.getShortcut()).matches())
							|| (a.getDisplayname() != null && pattern.matcher(a.getDisplayname()).matches())) {
						filtered.add(a);
					}
				});
			}
			
			// A full-table event is needed because the row count may have changed.
			fireTableChanged(new TableModelEvent(this));
		}
		
		@Override
		public int getRowCount() {
			return filtered.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				// The checkbox column has an empty header.
				return "";
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation");
			}
			
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return Boolean.class;
			case 4:
				// Column 4 is declared as Double, so the integer case in getValueAt converts to
				// double.
				return Double.class;
			default:
				return String.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return true;
			default:
				return false;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex is a position in the filtered list, not in the full area list.
			AreaObjectModel area = filtered.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return selected.contains(area);
			case 1:
				return area.getShortcut();
			case 2:
				return area.getDisplayname();
			case 3:
				return area.getAreaLayer().getDisplayname();
			case 4:
				// Shows the parcel-location value valid on the provider's date, normalized by
				// TimeUtil. The cell is empty when there is no date, no matching descriptor, no
				// current value, or a value type other than FLOAT or INTEGER.
				Date date = dateProvider.getDate();
				if (date != null) {
					final AreaAttributeValueDescriptorModel descriptor = getParcelLocationDescriptor();
					if (descriptor != null && area != null) {
						final AreaAttributeValueModel value = AttributeUtil.getCurrentAttribute(area.iterableAreaAttributeValues(), 
								descriptor, TimeUtil.normalize(date));
						if (value != null) {
							switch (descriptor.getAttributeValueType()) {
							case FLOAT:
								return value.getFloatValue();
							case INTEGER:
								final Integer iValue = value.getIntegerValue();
								if (iValue != null) {
									return iValue.doubleValue();
								}
								// A null integer falls through to the null return below.
								break;
							}
						}
					}
				}
				
				return null;
			}
			return null;
		}
		
		private AreaAttributeValueDescriptorModel getParcelLocationDescriptor() {
			if (parcelLocationDescriptor == null) {
				// Fetches all descriptors and keeps the first whose key equals the fixed key;
				// EqualsBuilder also handles descriptors with a null key.
				parcelLocationDescriptor = new Holder<>(
						modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors()
						.stream()
						.filter(d -> new EqualsBuilder().append(d.getKey(), "AREA-PARCELLOCATION-FOOT").isEquals())
						.findFirst()
						.orElse(null));
			}
			return parcelLocationDescriptor.getElement();
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				// Only column 0 is editable, so the value arrives as the Boolean from the checkbox
				// editor.
				AreaObjectModel area = filtered.get(rowIndex);
				Boolean b = (Boolean) aValue;
				if (b.booleanValue()) {
					selected.add(area);
				}
				else {
					selected.remove(area);
				}
				// A single-row event is enough because only that row's checkbox changed.
				fireTableChanged(new TableModelEvent(this, rowIndex));			
				break;
			}
			
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		public void setAreas(List<AreaObjectModel> areas) {
			this.areas = areas;
			// Replacing the areas clears the selection, so callers that want to keep it must copy
			// it first and then call setSelected.
			selected.clear();
			filtered = new ArrayList<>(areas);
			fireTableChanged(new TableModelEvent(this));
		}
		
		protected void fireTableChanged(TableModelEvent event) {
			// Listeners are called synchronously, in the order they registered.
			listeners.forEach(l -> l.tableChanged(event));
		}
		
	}
	
}
