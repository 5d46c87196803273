/*
 * Shows a three-column table in which the user decides, per area object, what to do because its
 * tour order could not be used. The two input collections become maps keyed by area object, and
 * their keys are merged into one sorted row list. A parallel actions array holds the chosen action
 * for each row, starting at SKIP. The table model reads and writes that array, while a custom
 * editor limits each row's choices by which map holds the object. The four public getters then
 * filter the rows by action and return each object with its models.
 */
package de.alrevio.peppergis.client.gui.areatour;

import de.alrevio.peppergis.client.gui.common.EnumCellEditor;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public class AreaTourCalculationOrderNotPossiblePane extends JPanel {

    private static final long serialVersionUID = 5174484958175606710L;

	/**
	 * SKIP and OPTIMIZE are offered for every row; ORIG and PARCEL are offered only as the
	 * alternative to whichever order failed, as decided in the cell editor.
	 */
	private static enum NotPossibleAction {
    	SKIP,
    	OPTIMIZE,
    	ORIG,
    	PARCEL,
    }
    
	// data -----------------------------------------------
	private Map<AreaObjectModel, List<Model>> origOrderNotPossible;
	
	/**
	 * Like origOrderNotPossible, keyed by area object; whether an object is a key here decides
	 * which alternative actions its row offers.
	 */
	private Map<AreaObjectModel, List<Model>> parcelOrderNotPossible;
	
	/**
	 * Table rows in sorted order; a row index is also the index into actions.
	 */
	private List<AreaObjectModel> allAreaObjects;
	
	// components -----------------------------------------
	private JTable table;

	// data of gui ----------------------------------------
	private NotPossibleAction[] actions;
	
	// --------------------------------------------------------------------------------
	
	public AreaTourCalculationOrderNotPossiblePane(
    		Collection<Tupel<AreaObjectModel, List<Model>>> origOrderNotPossible,
    		Collection<Tupel<AreaObjectModel, List<Model>>> parcelOrderNotPossible) {
        super(new BorderLayout());
        
        // --------------------------------------------------------------------------------
        // data
        // --------------------------------------------------------------------------------
        this.origOrderNotPossible = CollectionUtil.tupelToHashMap(origOrderNotPossible);
        // Both collections become maps, so membership and an object's models can be looked up by
        // key.
        this.parcelOrderNotPossible = CollectionUtil.tupelToHashMap(parcelOrderNotPossible);
        {
        	// Rows are ordered by shortcut, then by layer display name. The TreeSet drops any
        	// object the comparator ranks equal to one already added, so an object present in both
        	// maps yields a single row.
        	SortedSet<AreaObjectModel> sortedSet = new TreeSet<AreaObjectModel>(new Comparator<AreaObjectModel>() {
				@Override
				public int compare(AreaObjectModel o1, AreaObjectModel o2) {
					return new ComparatorBuilder()
					.append(o1.getShortcut(), o2.getShortcut(), true)
					.append(o1.getAreaLayer().getDisplayname(), o2.getAreaLayer().getDisplayname(), true)
					.compare();						
				}
			});
        	sortedSet.addAll(this.origOrderNotPossible.keySet());
        	sortedSet.addAll(this.parcelOrderNotPossible.keySet());
        	// Copied into a list so rows can be addressed by index.
        	allAreaObjects = new ArrayList<AreaObjectModel>(sortedSet);
        	sortedSet = null;
        }
        
        actions = new NotPossibleAction[allAreaObjects.size()];
        // Every row starts at SKIP, so confirming without edits returns all objects as skipped.
        Arrays.fill(actions, NotPossibleAction.SKIP);
        
		buildLayout();
	}

	// --------------------------------------------------------------------------------

	private void buildLayout() {
		table = new JTable(new AreaTourCalculationOrderNotPossibleTableModel());
		// Shows each action as its localized enum text instead of its constant name.
		table.setDefaultRenderer(NotPossibleAction.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = -5152720513350860428L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				NotPossibleAction notPossibleAction = (NotPossibleAction)value;
				String text = ModelEnviroment.getMessageResolver().resolveMessageForEnum(notPossibleAction);
		    	return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			}
		});
		table.setDefaultEditor(NotPossibleAction.class, new EnumCellEditor<NotPossibleAction>(NotPossibleAction.class, false) {
		
			private static final long serialVersionUID = -5844575974062494071L;

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			    @SuppressWarnings("unchecked")
				EnumComboBox<NotPossibleAction> enumComboBox = (EnumComboBox<NotPossibleAction>)super.getTableCellEditorComponent(table, value, isSelected, row, column);
			    
			    // Choices depend on the row. An object only in origOrderNotPossible gets SKIP,
			    // OPTIMIZE and PARCEL. One only in parcelOrderNotPossible gets SKIP, OPTIMIZE and
			    // ORIG. One in both gets just SKIP and OPTIMIZE, since neither order can serve as
			    // the alternative.
			    AreaObjectModel areaObject = allAreaObjects.get(row);
			    boolean isOrig   = origOrderNotPossible.containsKey(areaObject);
			    boolean isParcel = parcelOrderNotPossible.containsKey(areaObject);
			    
			    // This empty default would apply only to an object in neither map, which the row
			    // list never contains.
			    NotPossibleAction[] notPossibleActions = new NotPossibleAction[0];
			    if (isOrig && isParcel) {
			    	notPossibleActions = new NotPossibleAction[] {
			    		NotPossibleAction.SKIP,
			    		NotPossibleAction.OPTIMIZE,
			    	};
				} else if (isOrig) {
			    	notPossibleActions = new NotPossibleAction[] {
			    		NotPossibleAction.SKIP,
			    		NotPossibleAction.OPTIMIZE,
			    		NotPossibleAction.PARCEL,
			    	};
				} else if (isParcel) {
			    	notPossibleActions = new NotPossibleAction[] {
			    		NotPossibleAction.SKIP,
			    		NotPossibleAction.OPTIMIZE,
			    		NotPossibleAction.ORIG,
			    	};
				}
				
				enumComboBox.setElements(false, true, notPossibleActions);
			    
				return enumComboBox;
			}
		
		});
		// The table sits in a scroll pane, with the question label above it.
		super.add(new JScrollPane(table), BorderLayout.CENTER);
		super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.areacalculation.notPossible.question")), BorderLayout.NORTH);
	}
	
	// --------------------------------------------------------------------------------
	
    public Collection<Tupel<AreaObjectModel, List<Model>>> getAreaObjectsToSkip() {
    	// Each getter returns the rows currently set to one action, in table order.
    	return getAreaObjects(NotPossibleAction.SKIP);
    }
    
    public Collection<Tupel<AreaObjectModel, List<Model>>> getAreaObjectsForOptimize() {
    	return getAreaObjects(NotPossibleAction.OPTIMIZE);
    }
    
    public Collection<Tupel<AreaObjectModel, List<Model>>> getAreaObjectsForOrig() {
    	return getAreaObjects(NotPossibleAction.ORIG);
    }

    public Collection<Tupel<AreaObjectModel, List<Model>>> getAreaObjectsForParcel() {
    	return getAreaObjects(NotPossibleAction.PARCEL);
    }
    
    // --------------------------------------------------------------------------------

    private Collection<Tupel<AreaObjectModel, List<Model>>> getAreaObjects(NotPossibleAction notPossibleAction) {
    	List<Tupel<AreaObjectModel, List<Model>>> list = new LinkedList<Tupel<AreaObjectModel,List<Model>>>();
    	
        // Walks actions and allAreaObjects in parallel and collects each row whose action matches.
        for(int i = 0; i < actions.length; i++) {
            if(actions[i] == notPossibleAction) {
            	AreaObjectModel area = allAreaObjects.get(i);
            	// Models come from origOrderNotPossible, or from parcelOrderNotPossible when the
            	// object is not there; for an object in both maps the original-order list is
            	// returned.
            	List<Model> models = origOrderNotPossible.get(area);
            	if (models == null) {
            		models = parcelOrderNotPossible.get(area); 
            	}
            	list.add(new Tupel<AreaObjectModel, List<Model>>(area, models));
            }
        }
    	
        return list;
    }
    
	// --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------

	private class AreaTourCalculationOrderNotPossibleTableModel implements TableModel {

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();
		
		@Override
		public int getRowCount() {
			return allAreaObjects.size();
		}

		@Override
		public int getColumnCount() {
			// Shortcut, display name and action, in that order.
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0: return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut");
				case 1: return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName");
				case 2: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.action");
				default: return "";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
				case 1: return String.class;
				// Column 2 reports the enum type, so the table uses the renderer and editor
				// registered for NotPossibleAction.
				case 2: return NotPossibleAction.class;
				default: return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The shortcut and name columns stay read-only.
			return columnIndex == 2; // actions
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AreaObjectModel areaObjectModel = allAreaObjects.get(rowIndex);
			switch (columnIndex) {
				case 0: return areaObjectModel.getShortcut();
				// Shows the object's own display name, while the row sort uses its layer's display
				// name.
				case 1: return areaObjectModel.getDisplayname();
				case 2: return actions[rowIndex];
				default: return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(columnIndex == 2) {
				// The value chosen in the editor is written straight into actions, which the
				// getters read when the dialog is confirmed.
				actions[rowIndex] = (NotPossibleAction)aValue;
			}
		}

		@Override public void addTableModelListener(TableModelListener l) { listeners.add(l); }
		@Override public void removeTableModelListener(TableModelListener l) { listeners.remove(l); }
		
	}

}
