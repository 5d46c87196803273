/*
 * A Swing panel for picking an area deliverer's favourite postcodes from every distinct
 * country/postcode pair the street net caller returns. The pairs feed a table model that holds
 * three things: the full sorted list, a filtered view that supplies the rows, and a set of checked
 * pairs. The search field re-filters the view on every text change, and the select-all box acts
 * only on the rows currently shown. fillValues loads the deliverer's favourites into the checked
 * set, while adaptValuesToModelInternal compares that set with the deliverer's favourites to
 * delete or create favourite models.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererPostcodeFavoriteModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererPostcodeFavoriteModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererPostcodeFavoritePane extends ModelEditPane<AreaDelivererModel>{

	private static final long serialVersionUID = 6492321710158306732L;
	private JTable table;
	private JTextField searchField;
	private JCheckBox markAll;
	private boolean editable;

	public AreaDelivererPostcodeFavoritePane(ModelEnviroment modelEnviroment, boolean editable) {
		this.editable = editable;
		buildLayout(modelEnviroment, editable);
	}

	private void buildLayout(ModelEnviroment modelEnviroment, boolean edit) {
		Collection<PostcodeModel> postcodes = modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllPostcodes(true);
		// The set collapses pairs that Tupel treats as equal, so a postcode listed by several
		// street net entries gets only one row.
		Set<Tupel<Country,String>> postcodeTupels = postcodes.stream().map(p -> new Tupel<>(p.getCountry(), p.getName())).collect(Collectors.toSet());
		List<Tupel<Country, String>> postcodeList = new ArrayList<>(postcodeTupels);
		
		// Sorts by the country's vehicle sign, using an empty string when the country is null,
		// then by postcode; for example ("D","10115") comes before ("D","20095").
		Collections.sort(postcodeList, new Comparator<Tupel<Country,String>>() {			
			@Override
			public int compare(Tupel<Country, String> o1, Tupel<Country, String> o2) {
				Country country1 = o1.getElement1();
				Country country2 = o2.getElement1();
				
				String cString1 = country1==null ? "" : country1.getVehicleSign();
				String cString2 = country2==null ? "" : country2.getVehicleSign();
				
				return new ComparatorBuilder().append(cString1, cString2)
						.append(o1.getElement2(),o2.getElement2())
						.compare();
			}
		});		

		PostcodeTableModel tableModel = new PostcodeTableModel(postcodeList, edit);
		table = new JTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		add(new JScrollPane(table), "Center");
		
		
		
		JPanel topPanel = new JPanel(new BorderLayout());
		
		JPanel innerTopPanel = new JPanel(new FlowLayout());
		
		markAll = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectAll"));
		// Read-only panes disable select-all here, and the table model refuses cell edits through
		// its editable flag.
		markAll.setEnabled(this.editable);
		innerTopPanel.add(markAll);
		
		searchField = new JTextField(10);
		
		innerTopPanel.add(searchField);
		topPanel.add(innerTopPanel,BorderLayout.WEST);
		
		add(topPanel,BorderLayout.NORTH);
		
		markAll.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tableModel.selectAll(markAll.isSelected());
			}
		});		
		
		// Each insert or removal re-filters with the whole current text rather than the changed
		// fragment.
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				tableModel.filter(searchField.getText());

			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				tableModel.filter(searchField.getText());

			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				tableModel.filter(searchField.getText());
			}
		});
		
	}

	@Override
	public void adaptValuesToModel(AreaDelivererModel m) throws EditableSubComponent.UpdateFailedException {
		adaptValuesToModelInternal(m);
	}

	@Override
	public void adaptValuesToModelIgnoreErrors(AreaDelivererModel m) {
		// Unlike the strict variant, this one runs the superclass handling first and then applies
		// the same favourite update.
		super.adaptValuesToModelIgnoreErrors(m);
		adaptValuesToModelInternal(m);
	}
	
	/**
	 * Copies the checked set so that matching favourites can be removed from the copy without
	 * touching the table. Each existing favourite whose pair is still checked is removed from the
	 * copy and kept; every other favourite is queued for deletion. The pairs left over are new.
	 * For example, with favourites {10115, 20095} and checked {20095, 80331}, 10115 is deleted,
	 * 20095 is kept and 80331 is created.
	 */
	private void adaptValuesToModelInternal(AreaDelivererModel m){
		PostcodeTableModel model = (PostcodeTableModel) table.getModel();
		Set<Tupel<Country, String>> selected = new HashSet<>(model.getSelected());
		// Deletions are collected and run after the iteration finishes, so the favourites are not
		// changed while they are being iterated.
		List<AreaDelivererPostcodeFavoriteModel> toDelete = new LinkedList<>();
		m.iterablePostcodeFavorites().forEach(p -> {
			Tupel<Country, String> tupel = new Tupel<>(p.getCountry(), p.getPostcode());
			boolean remove = selected.remove(tupel);
			if(!remove){
				toDelete.add(p);
			}
		});
		
		toDelete.forEach(f -> {
			// The favourite is detached from its deliverer before delete is called.
			f.setAreaDeliverer(null);
			f.delete();
		});
		
		selected.forEach(t -> {
			// The new favourite is linked only through setAreaDeliverer; this method keeps no
			// other reference to it.
			AreaDelivererPostcodeFavoriteModel postcodeFavoriteModel = new AreaDelivererPostcodeFavoriteModelImpl();
			postcodeFavoriteModel.setAreaDeliverer(m);
			postcodeFavoriteModel.setCountry(t.getElement1());;
			postcodeFavoriteModel.setPostcode(t.getElement2());
		});		
	}

	/**
	 * Left empty because the pane has no field that can be marked as erroneous.
	 */
	@Override
	public void resetErrorColor() {
	}

	@Override
	public void markErrors(Color red) {
	}

	@Override
	public void fillValues(AreaDelivererModel m) {
		Set<Tupel<Country, String>> selected;
		// A null deliverer clears every checkbox.
		if(m==null){
			selected = Collections.emptySet();
		}else{
			selected = new HashSet<>();
			m.iterablePostcodeFavorites().forEach(p -> selected.add(new Tupel<>(p.getCountry(), p.getPostcode())));
		}
		PostcodeTableModel model = (PostcodeTableModel) table.getModel();
		model.setSelected(selected);
	}
	
	/**
	 * Backs the table with three columns: checked flag, country vehicle sign and postcode. Only
	 * the checkbox column is writable, and only when editable is set.
	 */
	private static class PostcodeTableModel implements TableModel{
		
		/**
		 * Can hold pairs that the current filter hides, so checked pairs survive filtering.
		 */
		private Set<Tupel<Country, String>> selected = new HashSet<>();
		private List<Tupel<Country,String>> postcodes;
		private List<TableModelListener> listeners = new LinkedList<>();
		/**
		 * Row indexes refer to this list, not to postcodes.
		 */
		private List<Tupel<Country, String>> filtered;
		private boolean editable;
		/**
		 * Remembered so that setSelected can reapply the same filter after re-sorting; it starts
		 * unset.
		 */
		private String currentFilter;
		
		public PostcodeTableModel(List<Tupel<Country,String>> postcodes, boolean editable){
			this.postcodes = postcodes;
			filtered = new ArrayList<>(this.postcodes);
			this.editable = editable;
		}

		@Override
		public int getRowCount() {
			return filtered.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "";
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("address.country");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("address.postcode");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return Boolean.class;
			case 1:
			case 2:
				return String.class;
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return editable && columnIndex==0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Tupel<Country, String> tupel = filtered.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// Membership in the checked set decides the checkbox, so the same pair shows the
				// same state whatever row it lands in.
				return selected.contains(tupel);
			case 1:
				Country country = tupel.getElement1();
				return country==null ? "" : country.getVehicleSign();
			case 2:
				return tupel.getElement2();
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Only column 0 writes, and it changes nothing but the checked set.
			Tupel<Country, String> tupel = filtered.get(rowIndex);;
			switch (columnIndex) {
			case 0:
				Boolean value = (Boolean) aValue;
				if(value){
					selected.add(tupel);
				}else{
					selected.remove(tupel);
				}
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
		
		protected void fireTableModelChanged(TableModelEvent e){
			// Every change is reported as a whole-table event built from this model.
			listeners.forEach(l -> l.tableChanged(e));
		}
		
		public void setSelected(Collection<Tupel<Country,String>> selected){
			this.selected.clear();
			this.selected.addAll(selected);
			
			// Re-sorts the full list so checked pairs come first, then by country sign and
			// postcode as in the initial sort; a checked ("D","80331") therefore lands above an
			// unchecked ("D","10115").
			Collections.sort(postcodes, new Comparator<Tupel<Country,String>>() {
				
				@Override
				public int compare(Tupel<Country, String> o1, Tupel<Country, String> o2) {
					boolean isSelected1 = PostcodeTableModel.this.selected.contains(o1);
					boolean isSelected2 = PostcodeTableModel.this.selected.contains(o2);
					
					if(isSelected1 == isSelected2){
						Country country1 = o1.getElement1();
						Country country2 = o2.getElement1();
						
						String cString1 = country1==null ? "" : country1.getVehicleSign();
						String cString2 = country2==null ? "" : country2.getVehicleSign();
						
						return new ComparatorBuilder().append(cString1, cString2)
								.append(o1.getElement2(),o2.getElement2())
								.compare();
					}

					if(isSelected1){
						return -1;
					}else{
						return 1;
					}
				}
			});
			
			// Rebuilds the filtered view from the re-sorted list, because the old view still holds
			// the previous order; filter fires its own event as well.
			filter(currentFilter);			
			fireTableModelChanged(new TableModelEvent(this));
		}
		
		public Set<Tupel<Country,String>> getSelected(){
			// Returns the live set, which is why adaptValuesToModelInternal copies it before
			// changing anything.
			return selected;
		}
		
		public void filter(String text){
			currentFilter = text;
			if(StringUtil.isBlank(text)){
				filtered = new ArrayList<>(postcodes);
			}else{
				// Pattern.quote makes characters in the search text literal, and matches() with a
				// trailing ".*" makes this a case-sensitive prefix test: "80" matches "80331" but
				// not "18055".
				Pattern pattern = Pattern.compile(Pattern.quote(text.trim()) + ".*");
				filtered = postcodes.stream().filter(t -> {
					String postcode = t.getElement2();
					return pattern.matcher(postcode).matches();
				}).collect(Collectors.toList());
			}
			fireTableModelChanged(new TableModelEvent(this));
		}
		
		public void selectAll(boolean selected){
			// Acts only on the visible rows, so checked pairs hidden by the filter stay checked
			// when select-all is cleared.
			filtered.forEach(t -> {
				if(selected){
					this.selected.add(t);
				}else{
					this.selected.remove(t);
				}
			});
			fireTableModelChanged(new TableModelEvent(this));		
		}
	}

}
