/*
 * Shows postcodes in a two-column table, selection checkbox then name, with a text filter above it
 * and a "select all" checkbox, and turns clicks, the filter text and a right-click menu into calls
 * on a PostcodeSelectionTableModel. Every constructor runs init, which creates the components and
 * wires the listeners, but components are placed only when a subclass calls buildLayout; the four
 * empty add hooks let it insert its own components around the built-in ones. Subclasses supply
 * loading through loadPostcodes and writing back through adaptValuesToModel. The blocked flag is
 * shared by the listeners: it is raised while the select-all box is unchecked from code.
 */
package de.alrevio.peppergis.client.gui.postcode;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractPostCodeSelectionPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Sorting is enabled on this table, so view row numbers differ from model row numbers and must
	 * be converted before reaching the table model.
	 */
	private JTable table;
	private PostcodeSelectionTableModel tableModel;
	private JCheckBox selectAll;
	private JTextField filterField;
	/**
	 * Starts as an empty list and is only read or replaced through its accessors here.
	 */
	private List<PostcodeModel> prevSelected;

	/**
	 * While true, the select-all listener does nothing; it is set around each programmatic uncheck
	 * of the select-all box.
	 */
	private boolean blocked = false;

	public AbstractPostCodeSelectionPane() {
		init();
	}

	public AbstractPostCodeSelectionPane(LayoutManager layout) {
		super(layout);
		init();
	}

	public AbstractPostCodeSelectionPane(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		init();
	}

	public AbstractPostCodeSelectionPane(LayoutManager layout,
			boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		init();
	}

	private void init() {
		prevSelected = new ArrayList<PostcodeModel>();
		filterField = new JTextField();
		selectAll = new JCheckBox(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.selectAll"));

		filterField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				filter();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				filter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				filter();
			}
		});

		selectAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isBlocked())
					setTableSelectAll(isSelectAll());
			}
		});

		table = new JTable(tableModel = new PostcodeSelectionTableModel());
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1
						&& getTable().columnAtPoint(e.getPoint()) == 0) {

					// rowAtPoint gives -1 below the last row, which toggleSelection ignores; after
					// a single-row toggle, "select all" no longer holds, so the box is cleared.
					toggleSelection(getTable().rowAtPoint(e.getPoint()));

					setBlocked(true);
					getSelectAllCheckBox().setSelected(false);
					setBlocked(false);

				} else if (e.getButton() == MouseEvent.BUTTON3) {
					// The popup acts on the rows highlighted in the table, not on the checkbox
					// column, and is rebuilt on every right press.
					JPopupMenu popup = new JPopupMenu();

					JMenuItem add = new JMenuItem(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"messages.default.add"));
					add.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							addOrRemove(true);
						}
					});

					JMenuItem remove = new JMenuItem(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"messages.default.remove"));

					remove.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							addOrRemove(false);
							setBlocked(true);
							getSelectAllCheckBox().setSelected(false);
							setBlocked(false);
						}

					});

					popup.add(add);
					popup.add(remove);

					popup.show(getTable(), e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Must be called by a subclass, since no constructor places the components. Horizontally
	 * everything stacks in one parallel column; vertically the inline row, then the filter field,
	 * then the table follow in sequence.
	 */
	protected void buildLayout() {
	
		JScrollPane tableScroll = new JScrollPane(table);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		
		int pref = GroupLayout.PREFERRED_SIZE;
		
		SequentialGroup inlineHorizontal = layout.createSequentialGroup();
		ParallelGroup inlineVertical = layout.createParallelGroup();
		addInlineBeforeSelectAll(inlineHorizontal, inlineVertical);
		inlineHorizontal.addComponent(selectAll);
		inlineVertical.addComponent(selectAll);
	
		addInlineAfterSelectAll(inlineHorizontal, inlineVertical);
		
		
		ParallelGroup horizontal = layout.createParallelGroup();
		SequentialGroup vertical = layout.createSequentialGroup();
		
		addBefore(horizontal, vertical, layout);
		
		horizontal.addGroup(inlineHorizontal);
		horizontal.addComponent(filterField);
		horizontal.addComponent(tableScroll);
		
		vertical.addGroup(inlineVertical);
		// Pins the filter field to its preferred height, so extra vertical space goes to the
		// table.
		vertical.addComponent(filterField , pref,pref,pref);
		vertical.addComponent(tableScroll);
		
		addAfter(horizontal, vertical, layout);
		
		layout.setHorizontalGroup(horizontal);
		layout.setVerticalGroup(vertical);
	}
	
	protected void addInlineBeforeSelectAll(SequentialGroup inlineHorizontal, ParallelGroup inlineVertical) {}
	
	protected void addInlineAfterSelectAll(SequentialGroup inlineHorizontal, ParallelGroup inlineVertical) {}
	
	protected void addBefore(ParallelGroup horizontal,
			SequentialGroup vertical, GroupLayout layout) {}
	
	protected void addAfter(ParallelGroup horizontal,
			SequentialGroup vertical, GroupLayout layout) {}

	/**
	 * Converts the clicked view row through the row sorter into an index of the model's filtered
	 * list.
	 */
	protected void toggleSelection(final int rowIndex) {
		if (rowIndex >= 0)
			tableModel.toggleSelection(table.convertRowIndexToModel(rowIndex));
	}
	
	public JTable getTable() {
		return table;
	}

	public JCheckBox getSelectAllCheckBox() {
		return selectAll;
	}

	public JTextField getFilterField() {
		return filterField;
	}

	public PostcodeSelectionTableModel getTableModel() {
		return tableModel;
	}

	public List<PostcodeModel> getPrevSelected() {
		return prevSelected;
	}

	public void setPrevSelected(List<PostcodeModel> prevSelected) {
		this.prevSelected = prevSelected;
	}

	/**
	 * Scans every view row from the lowest to the highest selected index and keeps only the
	 * selected ones, converted to model rows. Example: rows 2 and 5 selected gives a loop over 2
	 * to 5 that collects the model rows for 2 and 5. With nothing selected, both bounds are -1,
	 * the single check fails and no row is collected.
	 */
	protected void addOrRemove(boolean add) {
		ListSelectionModel lsm = table.getSelectionModel();

		int firstIndex = lsm.getMinSelectionIndex();
		int lastIndex = lsm.getMaxSelectionIndex();

		ArrayList<Integer> indices = new ArrayList<Integer>();

		for (int i = firstIndex; i <= lastIndex; i++) {
			if (lsm.isSelectedIndex(i))
				indices.add(table.convertRowIndexToModel(i));
		}

		if (add)
			tableModel.addSelection(indices, firstIndex, lastIndex);
		else
			tableModel.removeSelection(indices, firstIndex, lastIndex);
	}

	public abstract boolean adaptValuesToModel();

	protected abstract void loadPostcodes();

	protected void setTableSelectAll(boolean selectAll) {
		tableModel.setSelectAll(isSelectAll());
	}

	protected boolean isSelectAll() {
		return selectAll.isSelected();
	}

	protected void filter() {
		tableModel.applyFilter(filterField.getText());
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	@Override
	public void setEnabled(boolean enabled) {
		table.setEnabled(enabled);
		selectAll.setEnabled(enabled);
		filterField.setEnabled(enabled);
		super.setEnabled(enabled);
	}

}
