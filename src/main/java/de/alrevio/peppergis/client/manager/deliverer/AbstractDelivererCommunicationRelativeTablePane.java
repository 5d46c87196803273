/*
 * Abstract Swing panel that lists the contact entries (S) of a deliverer model (T) in an editable,
 * sortable table, with add and remove buttons, a right-click email action and highlighting of
 * invalid cells. Subclasses decide how entries are read from T, created for T and deleted. The
 * constructor builds the table and then fills it once from getCommunicationModels in a fixed sort
 * order. Callers check input with adaptValuesToModel and can mark the offending cells with
 * markErrors and later clear them with resetErrorColor; the String renderer reads errorColor each
 * time it paints a cell. Every method reaches the rows through the
 * DelivererCommunicationTableModel returned by table.getModel().
 */
package de.alrevio.peppergis.client.manager.deliverer;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.editor.FormatCellEditor;
import de.alrevio.peppergis.client.gui.common.format.EmailFormat;
import de.alrevio.peppergis.client.gui.common.format.PhoneNumberFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.util.DesktopUtil;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

public abstract class AbstractDelivererCommunicationRelativeTablePane<T extends CommonDelivererModel, S extends CommonDelivererRelativeCommunicationModel> extends JPanel  {

	private static final long serialVersionUID = 2048246044242355635L;

	private JTable table;
	
	private T model;
	
	/**
	 * Set only in the constructor; it controls the add and remove actions and is passed to the
	 * table model.
	 */
	private boolean editable;
	
	private Action addAction;
	private Action removeAction;
	
	/**
	 * Null means no highlighting; markErrors sets it and resetErrorColor clears it.
	 */
	private Color errorColor;
	
	public AbstractDelivererCommunicationRelativeTablePane(T model, ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());		
		this.model = model;
		this.editable = editable;
		// buildLayout must come first because fillValues reads the table's model.
		buildLayout();		
		fillValues();
	}

	private void fillValues() {
		
		Iterable<S> ss = getCommunicationModels(model);
		List<S> sList = CollectionUtil.iterableToList(ss);
		
		sort(sList);
		
		@SuppressWarnings("unchecked")
		DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
		tableModel.setModels(sList);
	}
	
	private void sort(List<S> sList) {
		
		// Orders by profession, then salutation by its resolved display text rather than enum
		// order, then first name, last name, phone and email; a null salutation is compared as
		// null. This sets only the initial order, since the auto row sorter can re-sort the view.
		Collections.sort(sList, new Comparator<S>() {

			@Override
			public int compare(S o1, S o2) {
				
				Salutation s1 = o1.getSalutation();
				Salutation s2 = o2.getSalutation();
				
				return new ComparatorBuilder()
				.append(o1.getProfession(), o2.getProfession())
				.append(s1 == null ? null : ModelEnviroment.getMessageResolver().resolveMessageForEnum(s1), 
						s2 == null ? null : ModelEnviroment.getMessageResolver().resolveMessageForEnum(s2))
				.append(o1.getFirstName(), o2.getFirstName())
				.append(o1.getLastName(), o2.getLastName())
				.append(o1.getPhoneNumber(), o2.getPhoneNumber())
				.append(o1.getEmail(), o2.getEmail())
				.compare();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void buildLayout() {
		DelivererCommunicationTableModel<S> tableModel = new DelivererCommunicationTableModel<S>(editable);		
		
		table = new JTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		// With a row sorter, view rows differ from model rows, so every row lookup below goes
		// through convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		
		// Must run before the Salutation renderer is created, since that renderer delegates to
		// this one and so gets the same error colouring.
		TableCellRenderer stringRenderer = getTableCellRenderer();
			
		table.setDefaultRenderer(Salutation.class, new TableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				
				// A null salutation is shown as an empty cell.
				String sValue = "";
				if(value != null){
					Salutation s = (Salutation)value;
					sValue = ModelEnviroment.getMessageResolver().resolveMessageForEnum(s); 
				}
				return stringRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
			}
		});
		
		EnumComboBox<Salutation> sBox = new EnumComboBox<Salutation>(Salutation.class, true);		
		table.setDefaultEditor(Salutation.class, new DefaultCellEditor(sBox));
		
		// getColumn takes a view index; it matches the model index here because reordering of
		// columns is disabled above.
		TableColumn phoneColumn = table.getColumnModel().getColumn(tableModel.getPhoneColumn());		
		phoneColumn.setCellEditor(new FormatCellEditor(new PhoneNumberFormat()));
		
		TableColumn emailColumn = table.getColumnModel().getColumn(tableModel.getEmailColumn());		
		emailColumn.setCellEditor(new FormatCellEditor(new EmailFormat()));
		
		add(new JScrollPane(table),BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		
		buttonPanel.add(new JButton(removeAction = new RemoveAction()),BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction = new AddAction()),BorderLayout.EAST);
		// Nothing is selected yet; the selection listener enables removal only when rows are
		// selected and the pane is editable.
		removeAction.setEnabled(false);
		addAction.setEnabled(editable);
		
		add(buttonPanel,BorderLayout.SOUTH);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int rows[] = table.getSelectedRows();
				removeAction.setEnabled(editable && rows.length > 0);
			}
		});
		
		table.addMouseListener(new MouseAdapter() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void mouseClicked(MouseEvent e) {
				
				super.mouseClicked(e);
				
				// Only a single right-click on a row opens a menu, and only when getActions
				// returns at least one action.
				if(e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1){
					Point point = e.getPoint();
					
					int row = table.rowAtPoint(point);					
					if(row >= 0){
						
						DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
						
						S s = tableModel.getModelAt(table.convertRowIndexToModel(row));
						Action[] actions = getActions(s);
						if(actions.length > 0){
							JPopupMenu popupMenu = new JPopupMenu();
							for(Action action : actions){
								popupMenu.add(action);
							}
							popupMenu.show(table, point.x, point.y);
						}
					}
				}
			}
		});
		
		// Shrinks the preferred height to 40 percent of the laid-out height, e.g. 500 pixels
		// become 200.
		Dimension dim = getPreferredSize();
		setPreferredSize(new Dimension(dim.width,Math.round(dim.height * 0.4f)));
		
	}

	private TableCellRenderer getTableCellRenderer() {
		
		// The table's previous String renderer is captured before it is replaced below, so the
		// wrapper delegates to it rather than to itself.
		final TableCellRenderer tableCellRenderer = table.getDefaultRenderer(String.class);
		
		TableCellRenderer mTableCellRenderer = new TableCellRenderer() {
			@SuppressWarnings("unchecked")
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				
				Component comp = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();

				S s = tableModel.getModelAt(table.convertRowIndexToModel(row));
				
				// White unless errorColor is set and the model recorded an error for this row and
				// column; the column index passed is the view index, which equals the model index
				// while reordering is disabled.
				Color color = Color.WHITE;
				if(errorColor != null && tableModel.hasError(s, column))
					color = errorColor;
				
				SwingUtils.setBackgroundColorRek(comp, color);
				
				return comp;
			}
		};
		
		table.setDefaultRenderer(String.class, mTableCellRenderer);

		return mTableCellRenderer;
	}

	/**
	 * Offers a send-email action only when the entry's email parses through EmailFormat to a
	 * non-blank address; a parse failure or blank result returns an empty array, so no popup
	 * appears. Subclasses may override to offer other actions.
	 */
	protected Action[] getActions(S s) {
		
		String email = s.getEmail();
		
		try {
			String pEmail = (String) new EmailFormat().parseObject(email);
			
			if(!StringUtil.isBlank(pEmail)){
				
				return new Action[]{new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sendEmailToAddress")) {
					
					private static final long serialVersionUID = 9094743668459231095L;

					@Override
					public void actionPerformed(ActionEvent e) {
						DesktopUtil.mail(pEmail);
					}
				}};
			}
		} catch (ParseException e1) {		
		}
		
		return new Action[0];
	}

	private class AddAction extends AbstractAction{

		private static final long serialVersionUID = -1045927802564775888L;
		
		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {

			// Text fields start as empty strings instead of null, so the blank checks in
			// adaptValuesToModel and markErrors flag them until filled.
			S s = createCommunicationModel(model);
			
			s.setEmail("");
			s.setFirstName("");
			s.setLastName("");
			s.setPhoneNumber("");
			s.setProfession("");
			s.setSalutation(null);
			
			DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
			
			tableModel.addElement(s);
		}
		
	}
	
	private class RemoveAction extends AbstractAction{

		private static final long serialVersionUID = -7450609694805166535L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			
			int[] rows = table.getSelectedRows();
			
			// Selected rows are view indices; converting them ensures the entries actually shown
			// as selected are removed after sorting.
			RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
			if(rowSorter != null){
				int sRows[] = new int[rows.length];
				for(int i = 0; i < rows.length;i++)
					sRows[i] = rowSorter.convertRowIndexToModel(rows[i]);
				rows = sRows;
			}
			
			DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
			
			Collection<S> toDelete = tableModel.removeModelsAt(rows);
			// Each removed entry is handed to the subclass's delete so it can be dropped from T as
			// well.
			toDelete.forEach(s -> delete(s));
		}
		
	}

	protected abstract S createCommunicationModel(T model);
	
	protected abstract void delete(S communicationModel);

	protected abstract Iterable<S> getCommunicationModels(T model);

	public void adaptValuesToModel(boolean ignoreErrors) throws EditableSubComponent.UpdateFailedException {
		
		// Ends an edit in progress so the typed text reaches the table model before the check; any
		// exception from stopCellEditing is ignored.
		CellEditor cellEditor = table.getCellEditor();
		if(cellEditor != null){
			try { 
				cellEditor.stopCellEditing();
			}catch(Exception e){} 
		}
		
		// Unless errors are ignored, the first entry with a blank last name or phone number aborts
		// with this message key; nothing is written to T in this method.
		if(!ignoreErrors){
			@SuppressWarnings("unchecked")
			DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
			
			List<S> models = tableModel.getAllModels();
			for(S s : models){
				if(StringUtil.isBlank(s.getLastName()) || StringUtil.isBlank(s.getPhoneNumber()))
					throw new EditableSubComponent.UpdateFailedException("messages.deliverer.communication.relative.mandatoryValuesEmpty");
			}
		}
	}

	public void resetErrorColor() {
		@SuppressWarnings("unchecked")
		DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
		// Drops all recorded cell errors and sets the colour back to null, so the renderer paints
		// every cell white again.
		tableModel.clearErrorMap();
		this.errorColor = null;
	}	
	
	/**
	 * Records an error for each blank last name or phone cell, the same rule adaptValuesToModel
	 * enforces. Nothing is cleared here, so errors add up until resetErrorColor is called.
	 */
	public void markErrors(Color color) {
		this.errorColor = color;
		@SuppressWarnings("unchecked")
		DelivererCommunicationTableModel<S> tableModel = (DelivererCommunicationTableModel<S>) table.getModel();
		List<S> models = tableModel.getAllModels();
		for(S s : models){
			if(StringUtil.isBlank(s.getLastName()))
				tableModel.addError(s, tableModel.getLastNameColumn());
			if(StringUtil.isBlank(s.getPhoneNumber()))
				tableModel.addError(s, tableModel.getPhoneColumn());
		}
	}	
}
