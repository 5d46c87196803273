/*
 * Lets the user edit objection causes as a tree of at most two levels: top-level causes, each with
 * its child causes. The left half holds the tree with move, add and remove buttons. The right half
 * holds a parent combo box and fields for key, name and description. fillValues loads the causes
 * from the base caller and rebuilds the tree. Selecting a node first writes the previous node's
 * edits back through adaptValuesToModel and then loads the new node through setCauseModel. keySet,
 * nameSet and parentMap are shared by all the handlers and are updated as causes are added,
 * renamed, moved or removed.
 */
package de.alrevio.peppergis.configuration.objectioncause;

import de.alrevio.peppergis.client.gui.common.tree.MoveInTreeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.base.ObjectionCauseStaticChoiceValueModelImpl;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

/**
 * Panel zur Konfiguration der allgemeinen Grundwerte fuer Zielbwertrgsgruende
 */
public class ObjectionCauseConfigPane extends JSplitPane {

	private static final long serialVersionUID = 1L;

	/**
	 * the enviroment of all models
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * JTree, in dem die Listen-Objekte abgebildet sind
	 */
	private JTree tree;
	/**
	 * Model behind tree; its root is an invisible node whose user object is null, so causes placed
	 * directly under it receive a null parent.
	 */
	private DefaultTreeModel treeModel;
	/**
	 * set to prevent duplicate key-attributes
	 */
	private TreeSet<String> keySet;
	/**
	 * set to prevent duplicate top-cause-names (e.g. the name is displayed in
	 * the gui)
	 */
	private TreeSet<String> nameSet;

	/**
	 * Shared with updateMovesEnabled, which enables or disables these four actions after every
	 * selection change and every move.
	 */
	private CauseMoveInTreeAction moveToFirstPosition;
	private CauseMoveInTreeAction moveToLastPosition;
	private CauseMoveInTreeAction moveUp;
	private CauseMoveInTreeAction moveDown;
	/**
	 * Action um Attribtue zu entfernen
	 */
	private RemoveCauseAction removeCauseAction;

	/**
	 * TextField fuer den Schluessel des EValue
	 */
	private JTextField key;

	/**
	 * Textfield fuer den Wert des EValue
	 */
	private JTextField name;

	/**
	 * TextArea fuer die Beschreibung des EValue
	 */
	private JTextPane description;

	/**
	 * ComboBox zur Auswahl des uebergeordneten Zielbewertungsgrundes
	 */
	private JComboBox<NodeWrapper> parentBox;

	/**
	 * Holds one "no parent" wrapper plus one wrapper per top-level cause; it is refilled by
	 * fillParentBox each time a node is selected.
	 */
	private DefaultComboBoxModel<NodeWrapper> parentBoxModel;

	/**
	 * node currently selected
	 */
	private DefaultMutableTreeNode selectedNode;

	/**
	 * map of parent-id to parent-object
	 */
	private Map<Long, DefaultMutableTreeNode> parentMap;

	/**
	 * To suppress Item-Listener
	 */
	private boolean settingModel;

	/**
	 * Erzeugt einen neuen Konfiguartionsbereich fuer Zielbewertungsgruende
	 * 
	 * @param modelEnviroment
	 *            umgebung der Modelle
	 */
	public ObjectionCauseConfigPane(ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.modelEnviroment = modelEnviroment;
		keySet = new TreeSet<>();
		nameSet = new TreeSet<>();
		settingModel = false;
		// The layout must be built first, because fillValues needs treeModel, tree and parentMap,
		// which buildLayout creates.
		buildLayout();
		fillValues();
	}

	/**
	 * Bildet das Layout ab
	 */
	private void buildLayout() {
		// pref fixes text fields and the combo box to their preferred height; max lets the gaps
		// between buttons stretch without limit.
		int pref = GroupLayout.PREFERRED_SIZE;
		int max = Integer.MAX_VALUE;

		// ----------- Linke Seite mit Liste -------------//
		// ------------ PANEL --------------//
		JPanel treePanel = new JPanel(null);
		GroupLayout layout = new GroupLayout(treePanel);
		treePanel.setLayout(layout);
		// ----------- Tree -------------//
		tree = new JTree(treeModel = new DefaultTreeModel(new DefaultMutableTreeNode()));
		tree.setRootVisible(false);
		tree.addTreeSelectionListener(new CauseTreeSelectionListener());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Shows the model's value (the name entered in the name field) for each node instead of
		// the model's toString.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree,	Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)value).getUserObject() instanceof ObjectionCauseStaticChoiceValueModel) {
					value = ((ObjectionCauseStaticChoiceValueModel) ((DefaultMutableTreeNode)value).getUserObject()).getValue();
				}
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
			
		});
		tree.setDragEnabled(true);
		// Drag and drop inside the tree moves a cause. importData inserts a new node at the drop
		// position. Swing then calls exportDone, which removes the original node from its old
		// parent.
		tree.setTransferHandler(new TransferHandler() {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean canImport(TransferHandler.TransferSupport support) {
				// Accepts only data offered under the JVM-local flavor for the cause model class.
				return support.isDataFlavorSupported(getObjectionCauseDataFlavor());
			}

			@Override
			public boolean importData(TransferHandler.TransferSupport support) {
				if (support.isDrop()) {
					if (support.getComponent() instanceof JTree) {
						JTree tree = (JTree) support.getComponent();
						JTree.DropLocation droploc = (JTree.DropLocation) support.getDropLocation();
						Object o = droploc.getPath().getLastPathComponent();
						Transferable transferable = support.getTransferable();
						try {
							// The outer transferable returns the ObjectionCauseTransferable
							// whatever flavor is asked for. Its own getTransferData then yields
							// the cause model.
							if (o instanceof DefaultMutableTreeNode && transferable.getTransferData(getObjectionCauseDataFlavor()) instanceof ObjectionCauseTransferable) {
								DefaultMutableTreeNode nodeDroppedOn = (DefaultMutableTreeNode) o;
								ObjectionCauseTransferable causeTransferable = (ObjectionCauseTransferable)transferable.getTransferData(getObjectionCauseDataFlavor());
								ObjectionCauseStaticChoiceValueModel transferData = (ObjectionCauseStaticChoiceValueModel)causeTransferable.
										getTransferData(getObjectionCauseDataFlavor());

								// A new node wraps the same model object; the dragged node itself
								// is removed later in exportDone.
								DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(transferData);
								
								Object lastPathComponent = causeTransferable.treePath.getLastPathComponent();
								// When a top-level cause is dragged, its children are first
								// collected into a list and then added to the new node. Adding a
								// node detaches it from its old parent, which is why the
								// enumeration is not changed while it is walked.
								if (causeTransferable.isParent() && (lastPathComponent instanceof DefaultMutableTreeNode)) {
									DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) lastPathComponent;
									Enumeration<?> children = parentNode.children();
									List<MutableTreeNode> childrenList = new ArrayList<>(parentNode.getChildCount());
									while (children.hasMoreElements()) {
										childrenList.add((MutableTreeNode)children.nextElement());
									}
									for (MutableTreeNode node : childrenList) {
										newChild.add(node);
									}
								}


								DefaultMutableTreeNode dropTarget = nodeDroppedOn;
								// True when the drop target sits directly under the root, i.e. the
								// cause was dropped on a top-level node.
								boolean droppedOnParent = tree.getModel().getRoot().equals(dropTarget.getParent());

								//Ziehe ich ein Element nicht auf die oberste Ebene, 
								//dann ziehe ich es auf die Ebene 1 des Elements
								if (causeTransferable.isParent() && !droppedOnParent && 
											dropTarget.getParent() != null && 
											dropTarget.getParent() instanceof DefaultMutableTreeNode) {
									// A top-level cause dropped on a child is redirected to that
									// child's parent. For example, dragging B onto a1 under A
									// makes A the target.
									dropTarget = (DefaultMutableTreeNode) dropTarget.getParent();
								}



								// Traces: a top-level cause dropped on A (or on a child of A) goes
								// to the root right after A. A child dropped on a1 under A goes
								// under A right after a1. A child dropped on top-level A goes
								// under A at index 0.
								int index = 0;						
								if ((causeTransferable.isParent() || !droppedOnParent) &&
											dropTarget.getParent() != null && 
											dropTarget.getParent() instanceof DefaultMutableTreeNode) {
									index = dropTarget.getParent().getIndex(dropTarget) + 1;
									dropTarget = (DefaultMutableTreeNode) dropTarget.getParent();								
								} 



								// insertNodeInto notifies the tree model. setParent takes the
								// target's user object, which is null when the target is the root.
								treeModel.insertNodeInto(newChild, dropTarget, index);
								transferData.setParent((ObjectionCauseStaticChoiceValueModel) dropTarget.getUserObject());
								tree.expandPath(droploc.getPath());
								return true;
							}
						} catch (UnsupportedFlavorException e) {
							// Any failure to read the transfer data, including a null pointer
							// along the way, turns the drop into a rejected import.
							return false;
						} catch (IOException e) {
							return false;
						} catch (NullPointerException npe) {
							return false;
						}
					}
					return false;
				}
				return false;
			}

			@Override
			public int getSourceActions(JComponent c) {
				// Only moves are offered, so exportDone always removes the source node after a
				// successful drop.
				return MOVE;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				// Builds the transferable from the current selection, which the single-selection
				// mode limits to one node.
				TreePath path = tree.getSelectionPath();
				Object o = path.getLastPathComponent();
				if (o instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)o).getUserObject() instanceof ObjectionCauseStaticChoiceValueModel) {
					ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel) (((DefaultMutableTreeNode) o).getUserObject());
					return new WrapperTransferable(new ObjectionCauseTransferable(model, path));
				}
				return super.createTransferable(c);			
			}

			@Override
			protected void exportDone(JComponent source, Transferable data, int action) {
				try {
					// The drop has already inserted the copy by this point. Removing the original
					// node from its parent then completes the move, and reloadTree redraws and
					// re-expands the tree.
					if (action == MOVE && data.getTransferData(getObjectionCauseDataFlavor()) instanceof ObjectionCauseTransferable) {
						ObjectionCauseTransferable obTransferable = (ObjectionCauseTransferable)data.getTransferData(getObjectionCauseDataFlavor());
						Object o = obTransferable.treePath.getLastPathComponent();
						if (o instanceof DefaultMutableTreeNode) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
							DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
							parent.remove(node);
							reloadTree();
						} else {
							throw new RuntimeException("Node Type Not Implemented!");
						}
					}
				} catch (UnsupportedFlavorException e) {

				} catch (IOException e) {

				}
			}
		});
		
		// The tree sits in a scroll pane with a lowered bevel border.
		JScrollPane treeScrollPane = new JScrollPane(tree);
		treeScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

		// ------- BUTTONS ----------//
		JButton first = new JButton(moveToFirstPosition = new CauseMoveInTreeAction("\u21d1", MoveInTreeAction.MoveInListType.HIGHEST));
		JButton up = new JButton(moveUp = new CauseMoveInTreeAction("\u2191", MoveInTreeAction.MoveInListType.UP));
		JButton down = new JButton(moveDown = new CauseMoveInTreeAction("\u2193", MoveInTreeAction.MoveInListType.DOWN));
		JButton last = new JButton(moveToLastPosition = new CauseMoveInTreeAction("\u21d3", MoveInTreeAction.MoveInListType.LOWEST));

		JButton add = new JButton(new AddCauseAction());
		JButton remove = new JButton(removeCauseAction = new RemoveCauseAction());

		// ----- Layout der Komo ----------//
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// The tree and a column of move buttons share the top row; remove and add sit below, and
		// the stretching gap pushes add to the right edge.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(treeScrollPane)
						.addGroup(layout.createParallelGroup().addComponent(first).addComponent(up).addComponent(down).addComponent(last)))
						.addGroup(layout.createSequentialGroup()
								.addComponent(remove)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, max)
								.addComponent(add)));

		// The stretching gap between up and down keeps first/up at the top of the column and
		// down/last at the bottom.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup().addComponent(treeScrollPane).addGroup(layout.createSequentialGroup()
						.addComponent(first)
						.addComponent(up)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, max)						
						.addComponent(down)
						.addComponent(last)))
						.addGroup(layout.createParallelGroup().addComponent(add).addComponent(remove)));

		// --------- RECHTE SEITE MIIT Attributen-----------//
		// ---------- Panel ------------//
		JPanel causePanel = new JPanel(null);
		layout = new GroupLayout(causePanel);
		causePanel.setLayout(layout);

		// ---------- LAbel und Co ------------//
		JLabel parentLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.cause.superordinate"));
		JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		JLabel keyLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.key"));
		JLabel descriptionLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.description"));

		// The key field edits the model's name attribute, and the name field edits the model's
		// value attribute; keySet and nameSet follow the same mapping.
		name = new JTextField(12);
		key = new JTextField(12);
		description = new JTextPane();
		JScrollPane descriptionScrollPane = new JScrollPane(description);
		
		// Maps the id of each top-level cause to its tree node, so setCauseModel can find the node
		// of a cause's parent.
		parentMap = new HashMap<>();
		parentBox = new JComboBox<>(parentBoxModel = new DefaultComboBoxModel<>());
		
		parentBox.addItemListener(new ItemListener() {
			/*
			* (non-Javadoc)
			* @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			*/
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Reacts only to user selections; changes made programmatically in setCauseModel
				// set settingModel and are ignored here.
				if (e.getStateChange() == ItemEvent.SELECTED && !settingModel) {
					if (parentBox.getSelectedItem()	instanceof NodeWrapper && selectedNode.getUserObject() instanceof ObjectionCauseStaticChoiceValueModel)	 {						
						NodeWrapper wrapper = (NodeWrapper)parentBox.getSelectedItem();
						ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel) selectedNode.getUserObject();
						ObjectionCauseStaticChoiceValueModel oldParent = model.getParent();
						ObjectionCauseStaticChoiceValueModel parent = wrapper.getUserObject();
						String modelName = StringUtil.nullToEmpty(model.getValue());
						//wird dieses Objekt gleich ein Kind?
						if (oldParent == null && parent != null) {
							// A top-level cause becoming a child leaves parentMap and no longer
							// reserves its name in nameSet.
							parentMap.remove(model.getId());
							nameSet.remove(modelName);
						//wird dieses Objekt gleich ein Vater?	
						} else if (oldParent != null && parent == null) {
							parentMap.put(model.getId(), selectedNode);
							// A child becoming top-level must have a unique name among top-level
							// causes; on a clash only a warning is shown and the move still goes
							// ahead.
							if (!nameSet.add(modelName)) {
								JOptionPane.showMessageDialog(
									SwingUtils.findWindowOrInternalFrameParent(ObjectionCauseConfigPane.this), 
									ModelEnviroment.getMessageResolver().resolveMessage("errors.nameExists", modelName), 
									ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.WARNING_MESSAGE);
							}
						}
						
						// Compares old and new parents by id, with null for "no parent", so
						// choosing the current parent again changes nothing.
						if (!new EqualsBuilder().append(oldParent == null ? null : oldParent.getId(), parent == null ? null : parent.getId()).isEquals()) {
							if (selectedNode.getParent() instanceof DefaultMutableTreeNode) {
								DefaultMutableTreeNode oldParentNode = (DefaultMutableTreeNode) selectedNode	.getParent();
								oldParentNode.remove(selectedNode);
							}
							// Adding the node under the wrapper's node detaches it from wherever
							// it still is; the explicit removal above keeps this step safe.
							wrapper.getNode().add(selectedNode);
							model.setParent(parent);
							// A cause becoming a child hands its own children over to the new
							// parent, so the tree keeps two levels.
							while (parent != null && selectedNode.getChildCount() > 0) {
								DefaultMutableTreeNode child = (DefaultMutableTreeNode) selectedNode.getFirstChild();
								wrapper.getNode().add(child);
								((ObjectionCauseStaticChoiceValueModel) child.getUserObject()).setParent(parent);
							}
							// Renumbers sort orders from the new positions before the tree is
							// redrawn.
							updateSortOrder();
							reloadTree();
						}
					}
				}
			}			
		});

		// ----- Layout der Komo ----------//
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(parentLabel)
				.addComponent(parentBox)
				.addComponent(nameLabel)
				.addComponent(name)
				.addComponent(keyLabel)
				.addComponent(key)
				.addComponent(descriptionLabel)
				.addComponent(descriptionScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(parentLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(parentBox, pref, pref, pref)
				.addComponent(nameLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(name, pref, pref, pref)
				.addComponent(keyLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(key, pref, pref, pref)
				.addComponent(descriptionLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(descriptionScrollPane));

		// ------- SplitPane -------------//
		setLeftComponent(treePanel);
		setRightComponent(causePanel);
	}

	/**
	 * Only the root's children are cleared here; keySet, nameSet and parentMap keep the entries
	 * from earlier calls.
	 */
	public void fillValues() {
		//erst leeren
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		root.removeAllChildren();
		// The first list supplies the top-level nodes; the second list is scanned for causes whose
		// parent is one of them.
		List<ObjectionCauseStaticChoiceValueModel> causes = modelEnviroment
				.getAllCaller().getBaseCaller().fetchObjectionCauses(null, true);
		List<ObjectionCauseStaticChoiceValueModel> allCauses = modelEnviroment
				.getAllCaller().getBaseCaller().fetchObjectionCauses(null, false);
		
		// Map and sets are ordered by CauseComparator, so keys and set members count as equal when
		// their sort orders are equal, and parent lookups go by sort order.
		TreeMap<ObjectionCauseStaticChoiceValueModel, TreeSet<ObjectionCauseStaticChoiceValueModel>> map = new TreeMap<>(new CauseComparator());
		for (ObjectionCauseStaticChoiceValueModel cause : causes) {
			map.put(cause, new TreeSet<ObjectionCauseStaticChoiceValueModel>(new CauseComparator()));
		}
		for (ObjectionCauseStaticChoiceValueModel cause : allCauses) {
			if (cause.getParent() != null) {
				// A cause whose parent is not among the top-level list is skipped and gets no
				// node.
				TreeSet<ObjectionCauseStaticChoiceValueModel> childrenSet = map.get(cause.getParent());
				if (childrenSet != null) {
					childrenSet.add(cause);
				}
			}
		}
	
		// Keeps the top-level nodes so each can be expanded once the model is reloaded.
		ArrayList<DefaultMutableTreeNode> causeNodes = new ArrayList<>(causes.size());
		for (ObjectionCauseStaticChoiceValueModel cause : causes) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cause);
			causeNodes.add(node);
			root.add(node);
			// Top-level causes reserve both key and name; children reserve only their key, since
			// names need to be unique only at the top level.
			parentMap.put(cause.getId(), node);
			String causeName = cause.getName();
			if (causeName != null) {
				keySet.add(causeName);
			}
			String causeValue = cause.getValue();
			if (causeValue != null) {
				nameSet.add(causeValue);
			}

			for (ObjectionCauseStaticChoiceValueModel subCause : map.get(cause)) {
				node.add(new DefaultMutableTreeNode(subCause));
				String subCauseName = subCause.getName();
				if (subCauseName != null) {
					keySet.add(subCauseName);
				}				
			}
		}
		treeModel.nodeChanged(root);
	
		
		// Reload before expanding, since expandPath works on the reloaded view.
		treeModel.reload();
		for (DefaultMutableTreeNode node : causeNodes) {
			tree.expandPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Loads a node's model into the right-hand controls; the settingModel flag keeps the combo box
	 * listener from treating this as a user change.
	 */
	public void setCauseModel(DefaultMutableTreeNode node) {
		settingModel = true;
		ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel)node.getUserObject();
		// The node's own cause is excluded so it cannot be offered as its own parent.
		fillParentBox(model.getId());
		// A fresh wrapper matches the existing combo entry because NodeWrapper equality compares
		// cause ids. A wrapper around a null node matches the leading "no parent" entry.
		parentBox.setSelectedItem(new NodeWrapper(model.getParent() == null ? null : parentMap.get(model.getParent().getId())));
		key.setText(StringUtil.nullToEmpty(model.getName()));
		name.setText(StringUtil.nullToEmpty(model.getValue()));
		description.setText(StringUtil.nullToEmpty(model.getDescription()));
		settingModel = false;
	}

	/**
	 * Update the enabled status of the move-AbstractActions.
	 */
	private void updateMovesEnabled() {
		// Move actions are enabled by sibling existence. A first child gets only down/last, a last
		// child only first/up, an only child none, and with no selection all four are off.
		TreePath path = tree.getSelectionPath();
		boolean predecessorExists;
		boolean successorExists;
		if (path != null) {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) path.getLastPathComponent();
			predecessorExists = dmt.getPreviousSibling() != null;
			successorExists = dmt.getNextSibling() != null;
		} else {
			predecessorExists = false;
			successorExists = false;
		}

		moveToFirstPosition.setEnabled(predecessorExists);
		moveUp.setEnabled(predecessorExists);
		moveDown.setEnabled(successorExists);
		moveToLastPosition.setEnabled(successorExists);
	}
	
	/**
	 * Fuellt die Auswahl der uebergeordneten Gruende mit allen obersten Gruenden
	 * 
	 * @param idToExclude
	 *            id des Grundes, der nicht angeboten wird
	 */
	private void fillParentBox(Long idToExclude) {
		// Rebuilds the parent choices as "no parent" followed by every top-level cause except the
		// one being edited.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		Enumeration<?> children = root.children();
		parentBoxModel.removeAllElements();
		parentBoxModel.addElement(new NodeWrapper(null));
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			// EqualsBuilder compares the ids null-safely, so a cause without an id is excluded
			// only when idToExclude is null too.
			if (!new EqualsBuilder().append(((ObjectionCauseStaticChoiceValueModel)child.getUserObject()).getId(), idToExclude).isEquals()) {
				parentBoxModel.addElement(new NodeWrapper(child));
			}
		}
	}
	/**
	 * ändert die Werte des aktuellen selectedNode auf die Textfelder
	 */
	public boolean adaptValuesToModel() {
		// Writes the text fields back into the selected model and returns false when the change is
		// rejected. It is called before every selection change, so a false result keeps the
		// current selection.
		if (selectedNode != null) {
			ObjectionCauseStaticChoiceValueModel model = ((ObjectionCauseStaticChoiceValueModel) selectedNode.getUserObject());
			String enteredKey = StringUtil.nullToEmpty(key.getText()).trim();
			String oldKey = StringUtil.nullToEmpty(model.getName());
			if (!new EqualsBuilder().append(oldKey, enteredKey).isEquals()) {
				// Keys must be unique across all causes. For example, entering CAUSE1 while
				// another cause holds CAUSE1 is refused with an error dialog.
				if (keySet.contains(enteredKey)) {
					JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(this), 
						ModelEnviroment.getMessageResolver().resolveMessage("errors.keyExists", enteredKey), 
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					// Returning here leaves the name and description unwritten; a key already
					// accepted above stays applied if the name check fails later.
					return false;
				} else {
					model.setName(enteredKey);	
					keySet.remove(oldKey);
					keySet.add(enteredKey);
				}
			}
			String enteredName = StringUtil.nullToEmpty(name.getText()).trim();
			String oldName = StringUtil.nullToEmpty(model.getValue());
			if (!new EqualsBuilder().append(oldName, enteredName).isEquals()) {
				// Only a node directly under the root is checked against nameSet and updates it.
				boolean isParent = selectedNode.getParent() != null && selectedNode.getParent().equals(treeModel.getRoot());
				if (isParent && nameSet.contains(enteredName)) {
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(this), 
							ModelEnviroment.getMessageResolver().resolveMessage("errors.nameExists", enteredName), 
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;					
				} else {
					model.setValue(enteredName);
					if (isParent) {
						nameSet.remove(oldName);
						nameSet.add(enteredName);
					}
				}
			}
			// Description is always copied, without trimming or a uniqueness check.
			model.setDescription(description.getText());
		}
		return true;
	}
	/**
	 * updated die Sortreinfolge entsprechend der Position
	 */
	protected void updateSortOrder() {
		// Numbers top-level causes 0, 1, 2… and each cause's children again from 0. For example,
		// A[a1,a2], B gives A=0, a1=0, a2=1, B=1.
		int childIndex = 0;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		Enumeration<?> children = root.children();
		while (children.hasMoreElements()) {
			int grandChildIndex = 0;
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			ObjectionCauseStaticChoiceValueModel cause = (ObjectionCauseStaticChoiceValueModel) child.getUserObject();
			cause.setSortOrder(childIndex ++);
			Enumeration<?> grandChildren = child.children();
			while (grandChildren.hasMoreElements()) {
				DefaultMutableTreeNode grandChild = (DefaultMutableTreeNode)grandChildren.nextElement();
				ObjectionCauseStaticChoiceValueModel subCause = (ObjectionCauseStaticChoiceValueModel) grandChild.getUserObject();
				subCause.setSortOrder(grandChildIndex++);
			}
		}
	}
	// ----------------------------------- INNere Classen -----------------------------------//

	/**
	 * Action zum Hinzufuegen eines Zielbewertungsgrunds, der initial leere Werte hat
	 */
	private class AddCauseAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public AddCauseAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		/**
		 * Fuegt einen neuen Grund zur DEfaultTreeView hinzu
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// New causes always start at the top level with no parent.
			ObjectionCauseStaticChoiceValueModel newModel = new ObjectionCauseStaticChoiceValueModelImpl();
			newModel.setParent(null);
			//key finden
			int i = 0;
			// Picks the first free key. With CAUSE0 and CAUSE1 taken, i becomes 2, giving key
			// CAUSE2 and name neu2.
			String prefix = "CAUSE";
			String name = prefix + i;
			while (keySet.contains(name)) {
				name = prefix + ++i;
			}				
			newModel.setName(name);
			newModel.setValue("neu" + i);
			keySet.add(name);
			// The generated name is reserved without a clash check.
			nameSet.add(newModel.getValue());
			newModel.setDescription("");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
			// The new node is appended as the last top-level cause.
			root.add(new DefaultMutableTreeNode(newModel));
			reloadTree();
		}
	}

	/**
	 * Action zum Entfernen von Attributen fuer Context
	 */
	private class RemoveCauseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public RemoveCauseAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With no selection the action does nothing.
			TreePath path = tree.getSelectionPath();
			if (path == null) {
				return;
			}
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) path.getLastPathComponent();
			ObjectionCauseStaticChoiceValueModel model = (ObjectionCauseStaticChoiceValueModel) dmt.getUserObject();
			//Exfernt man eine ParentNode muessen ggf auch die Kinder entfernt werden
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dmt.getParent();
			// Children are released from keySet and nameSet and marked with sort order -1; their
			// nodes leave the tree together with the removed node.
			Enumeration<?> children = dmt.children();
			while (children.hasMoreElements()) {
				invalidateModel((ObjectionCauseStaticChoiceValueModel) ((DefaultMutableTreeNode)children.nextElement()).getUserObject());
			}
			parent.remove(dmt);
			// Removing the id is harmless for child causes, which were never put into parentMap.
			parentMap.remove(model.getId());
			invalidateModel(model);
			reloadTree();
		}
	}
	
	/**
	 * Frees a cause's key and name for reuse and sets its sort order to -1.
	 */
	private void invalidateModel(ObjectionCauseStaticChoiceValueModel model) {
		keySet.remove(model.getName());
		nameSet.remove(model.getValue());
		model.setSortOrder(-1);
	}
	
	/**
	 * A full reload collapses the tree, so every top-level node is expanded again afterwards.
	 */
	private void reloadTree() {
		treeModel.reload();
		expandAllTreeNodes();
	}
	
	/**
	 * Only the visible top-level nodes need expanding, since the tree has at most two levels.
	 */
	private void expandAllTreeNodes() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		Enumeration<?> children = root.children();
		while (children.hasMoreElements()) {
			tree.expandPath(new TreePath(((DefaultMutableTreeNode)children.nextElement()).getPath()));
		}
	}
	
	private class CauseComparator implements Comparator<ObjectionCauseStaticChoiceValueModel> {
		/**
		 * Vergleicht auf sortOrder
		 */
		@Override
		public int compare(ObjectionCauseStaticChoiceValueModel o1, ObjectionCauseStaticChoiceValueModel o2) {
			// Orders causes by ascending sort order.
			return o1.getSortOrder().compareTo(o2.getSortOrder());
		}		
	}
	/**
	 * Verschiebt das ausgewaehlte Attribut im JTree
	 */
	private class CauseMoveInTreeAction extends MoveInTreeAction<Boolean> {
		private static final long serialVersionUID = 1L;

		/**
		 * Binds the move action to this pane's tree; the move type selects first, up, down or
		 * last.
		 */
		public CauseMoveInTreeAction(String name, MoveInTreeAction.MoveInListType moveInListType) {
			super(name, moveInListType, tree);
		}

		/**
		 * After each move, the button states are updated for the node's new position and the tree
		 * is redrawn.
		 */
		@Override
		protected void doAfter(Boolean t) {
			updateMovesEnabled();
			reloadTree();
		}
	}

	/**
	 * updated das Panel, sobald ein anderes Attribut des Baums gewaehlt wrid,
	 * schreibt aber zuvor die alten Werte aus der Komo geandert in
	 */
	private class CauseTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Turned off while the previous selection is restored, so the event that restoration fires
		 * is ignored.
		 */
		private boolean enabled = true;

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (enabled) {
				TreePath path = e.getNewLeadSelectionPath();
				// The previous node's edits are committed first; only when they are accepted does
				// the new node become selectedNode.
				if (adaptValuesToModel()) {
					TreePath newPath = e.getNewLeadSelectionPath();
					if (newPath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) newPath.getLastPathComponent();
						selectedNode = node;
						setCauseModel(node);
						updateMovesEnabled();
					}
				} else {
					// A rejected edit puts the old selection back, so the user stays on the node
					// with the invalid value.
					enabled = false;
					try {
						tree.setSelectionPath(path = e.getOldLeadSelectionPath());
					} finally {
						enabled = true;
					}
				}
				// path is the new path, or the old one after a restore; remove is enabled only
				// when a node ends up selected.
				removeCauseAction.setEnabled(path != null);
			}
		}
	}

	/**
	 * Outer transferable handed to Swing. Its getTransferData returns the inner
	 * ObjectionCauseTransferable for any flavor, which lets importData and exportDone read the
	 * source path and the parent flag.
	 */
	private class WrapperTransferable implements Transferable {
		
		ObjectionCauseTransferable transferable;
		public WrapperTransferable(ObjectionCauseTransferable transferable) {
			this.transferable = transferable;
		}
		/*
		 * (non-Javadoc)
		 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
		 */
		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return transferable.getTransferDataFlavors();
		}
		/*
		 * (non-Javadoc)
		 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
		 */
		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return transferable.isDataFlavorSupported(flavor);
		}
		/*
		 * (non-Javadoc)
		 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
		 */
		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			// The flavor argument is ignored.
			return transferable;
		}
		
	}
	
	/**
	 * Carries the dragged cause, its tree path and whether it was a top-level node at drag start.
	 */
	private class ObjectionCauseTransferable implements Transferable {
		
		ObjectionCauseStaticChoiceValueModel cause;
		TreePath treePath;
		boolean parent;
		
		public ObjectionCauseTransferable(ObjectionCauseStaticChoiceValueModel cause, TreePath treePath) {
			this.cause = cause;
			this.treePath = treePath;
			// The flag is computed once at creation, from whether the node's parent is the tree
			// root.
			Object parentObject = treePath.getParentPath().getLastPathComponent();
			parent = parentObject != null && parentObject.equals(tree.getModel().getRoot()) ;
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
		 */
		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { getObjectionCauseDataFlavor() };
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
		 */
		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return getObjectionCauseDataFlavor().equals(flavor);
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
		 */
		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			// Yields the cause model only for the JVM-local cause flavor; any other flavor throws.
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}	
			return cause;
		}
		/**
		 * ist dieses Objekt der Parent-Node?
		 */
		public boolean isParent() {
			return parent;
		}
		
		
	}
	
	/**
	 * Combo box entry around a top-level tree node; a null node stands for "no parent".
	 */
	private class NodeWrapper {
		DefaultMutableTreeNode node;
		
		public NodeWrapper(DefaultMutableTreeNode node) {
			this.node = node;
		}
		
		public ObjectionCauseStaticChoiceValueModel getUserObject() {
			// Returns null for a null node or a node whose user object is not a cause.
			if (getNode() != null && getNode().getUserObject() instanceof ObjectionCauseStaticChoiceValueModel) {
				return (ObjectionCauseStaticChoiceValueModel) node.getUserObject();
			} 
			return null;
		}
		
		public DefaultMutableTreeNode getNode() {
			return node;
		}
		
		@Override
		public String toString() {
			// Shows the cause's name in the combo box, or an empty string for the "no parent"
			// entry.
			return (getUserObject() == null ? "" : getUserObject().getValue());
		}
		@Override
		public boolean equals(Object obj) {
			// Two wrappers are equal when both lack a cause or both causes have equal ids. For
			// example, two separate wrappers around nodes of cause id 5 are equal.
			return (obj instanceof NodeWrapper && 
						((((NodeWrapper)obj).getUserObject() == null && getUserObject() == null) || 
						(((NodeWrapper)obj).getUserObject() != null && getUserObject() != null
						&& ((NodeWrapper)obj).getUserObject().getId().equals(getUserObject().getId()))));
		}
		
	}
	
	/**
	 * Builds a new JVM-local object reference flavor for the cause model class on each call.
	 * Callers compare results with DataFlavor.equals, and the method returns null if the class
	 * cannot be loaded.
	 */
	public static DataFlavor getObjectionCauseDataFlavor() {
		DataFlavor flavor = null;
	     try {
	    	 flavor = new DataFlavor("application/x-java-jvm-local-objectref;class=\""+ObjectionCauseStaticChoiceValueModel.class.getName()+"\"");
	     } catch(ClassNotFoundException e) {
	        // if the class-loader doesn't find anything
	    	 
	     }
		return flavor;
	}
}
