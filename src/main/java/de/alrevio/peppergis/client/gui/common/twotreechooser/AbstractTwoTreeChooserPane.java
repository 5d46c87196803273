/*
 * Shows two trees side by side in a split pane and lets the user choose leaf values by moving them
 * from one tree to the other. The left or right tree (the all tree) is built from a
 * caller-supplied hierarchy of ExchangeNode values. The other tree (the choose tree) holds the
 * chosen leaves, regrouped under parent paths that the subclass supplies through
 * getParentsForChoose. Values move by dragging out of a tree (press captures candidates, drag arms
 * them, release outside the source tree adds or removes) or by popup actions. Each change edits
 * the choose tree in sorted order, restores its expansion state and notifies
 * TwoTreeSelectionListeners with old and new values. An optional filter field hides all-tree nodes
 * by wildcard match, and protected hooks supply labels, colours, search texts and popup actions.
 */
package de.alrevio.peppergis.client.gui.common.twotreechooser;

import de.alrevio.peppergis.client.gui.common.tree.JTreeUtils;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the leaf value type shared by both trees, S the parent value type of the all tree and U the
 * parent value type of the choose tree; a subclass must supply the parent path of each chosen
 * value.
 */
public abstract class AbstractTwoTreeChooserPane<T, S, U> extends JPanel {

  private static final long serialVersionUID = 5834927419016806529L;
  private JTree allTree;
  private JTree chooseTree;
  /**
   * Both comparators order parent nodes before leaf nodes and delegate within each kind; new
   * choose-tree nodes are inserted at the position this order gives.
   */
  private Comparator<TreeNode> allTreeComparator;
  private Comparator<TreeNode> chooseTreeComparator;
  
  /**
   * Candidate values captured on mouse press; they are copied into dragObject2 only when a drag
   * event follows.
   */
  private Collection<T> dragObject1;
  /**
   * Non-null only while a drag is armed; each release handler acts only on a non-null value and
   * then clears it.
   */
  private Collection<T> dragObject2;
  /**
   * Records which tree the last press came from, which decides whether a drop removes or adds.
   */
  private boolean dragFromChoose;
  
  public static enum Orientation {
    CHOOSE_LEFT, CHOOSE_RIGHT
  }
  
  /**
   * Receives TwoTreeSelectionChangeEvents when the set of chosen values changes, called in
   * registration order.
   */
  private List<TwoTreeSelectionListener<T>> listeners = new LinkedList<TwoTreeSelectionListener<T>>();
  
  /**
   * Gates only drag capture and the remove popup action; programmatic calls such as setSelected
   * work regardless.
   */
  private boolean editable = true;
  
  /**
   * Both selection models are created and installed in buildLayout; their mouse-click flag is
   * raised while a mouse event is processed and lowered during programmatic tree edits.
   */
  private TwoTreeChooserPaneSelectionModel chooseSelectionModel;
  private TwoTreeChooserPaneSelectionModel allSelectionModel;
  /**
   * Stays null unless the pane was built with search, so code using it checks for null first.
   */
  private JTextField filter;
  private JSplitPane splitPane;
  /**
   * Registered with the toolkit only between addNotify and removeNotify.
   */
  private AWTEventListener releaseListener;
  
  public AbstractTwoTreeChooserPane(Orientation orientation,
      List<ExchangeNode<T, S>> all, 
      Collection<T> selected, Comparator<S> allParentComparator,
      Comparator<U> chooseParentComparator,  Comparator<T> leafComparator) {
    // Builds the pane without a search field.
    this(orientation, all, selected, allParentComparator, chooseParentComparator, leafComparator, false);
  }

  /**
   * The order matters: buildLayout creates the trees that initAllTree fills, and the comparators
   * must exist before either tree is filled. getParentsForChoose is called from here through
   * initInitSelection, before any subclass field initialisers have run.
   */
  public AbstractTwoTreeChooserPane(Orientation orientation,
      List<ExchangeNode<T, S>> all, Collection<T> selected, Comparator<S> allParentComparator,
      Comparator<U> chooseParentComparator, Comparator<T> leafComparator, boolean withSearch) {
    super(new BorderLayout());
    allTreeComparator = new TreeComparator<S, T>(allParentComparator, leafComparator);
    chooseTreeComparator = new TreeComparator<U, T>(chooseParentComparator, leafComparator);
    buildLayout(orientation, withSearch);
    initAllTree(all);
    initInitSelection(selected);
    // With the root hidden, its children are shown only while the root path is expanded.
    allTree.expandPath(new TreePath(allTree.getModel().getRoot()));
    chooseTree.expandPath(new TreePath(chooseTree.getModel().getRoot()));
  }

  /**
   * Any event fired here reaches no one, since no listener can be registered during construction.
   */
  private void initInitSelection(Collection<T> selected) {
    addToSelection(selected);
  }

  /**
   * Appends to the existing root children without clearing them; setAll clears the root first.
   */
  protected void initAllTree(List<ExchangeNode<T, S>> all) {
    DefaultTreeModel dtm = (DefaultTreeModel)allTree.getModel();
    initAllTreeRek((InvisibleNode)dtm.getRoot(), all);
  }
  
  /**
   * Groups the values by the parent path they currently have in the choose tree, so each group is
   * removed along one path. Values not found there are ignored. Example: a and b under [p1] and c
   * under [p2] give two groups, [p1]→{a, b} and [p2]→{c}.
   */
  private void removeFromSelection(Collection<T> ts) {
    DefaultTreeModel chooseDtm = (DefaultTreeModel)chooseTree.getModel();
    Collection<Tupel<List<U>, Collection<T>>> tupels = new LinkedList<Tupel<List<U>,Collection<T>>>();
    for (T t : ts) {
      Tupel<List<U>, T> tupel = findInModel(chooseDtm, t);
      if (tupel != null) {
        Collection<T> col = null;
        for (Tupel<List<U>, Collection<T>> sTupel : tupels) {
          if (equalsList(sTupel.getElement1(), tupel.getElement1())) {
            col = sTupel.getElement2();
            break;
          }
        }
        if (col == null) {
          col = new LinkedList<T>();
          tupels.add(new Tupel<List<U>, Collection<T>>(tupel.getElement1(), col));
        }
        col.add(t);
      }
    }
    // When none of the values is chosen, nothing changes and no event fires.
    if (!tupels.isEmpty()) {
      removeFromSelectionTree(tupels);
    }
  }

  private void removeFromSelectionTree(Collection<Tupel<List<U>, Collection<T>>> tupels) {
    // The nodeStructureChanged calls during removal reset expansion below the changed nodes, so
    // the state is captured first and reapplied afterwards.
    JTreeUtils.ExpansionState expansionState = JTreeUtils.getExpansionState(chooseTree);
    DefaultTreeModel chooseDtm = (DefaultTreeModel)chooseTree.getModel();
    Set<T> oldSelection = new HashSet<T>();
    for (Tupel<List<U>, Collection<T>> tupel : tupels) {
      List<U> list = tupel.getElement1();
      for (T t : tupel.getElement2()) {
        boolean removed = removeFromSelectionTreeRek((InvisibleNode)chooseDtm.getRoot(), list, 0, t);
        if (removed) {
          oldSelection.add(t);
        }
      }
    }
    if (!oldSelection.isEmpty()) {
      // Rebuilds the old selection as removed plus remaining values. Example: chosen {a, b, c},
      // removing {b}, gives old {b, a, c} and new {a, c}.
      Collection<T> newSelection = getSelected();
      // compute selection change
      oldSelection.addAll(newSelection); 
      fireTwoTreeSelectionChanged(new TwoTreeSelectionChangeEvent<T>(
          AbstractTwoTreeChooserPane.this, 
          oldSelection, 
          newSelection));       
      JTreeUtils.applyExpansionState(chooseTree, expansionState);
      // Asks for a repaint within one millisecond.
      repaint(1);
    }
  }


  /**
   * Follows the parent path one element per call and removes the matching leaf at its end. As the
   * recursion unwinds, every parent left without children is removed, so removal of the last leaf
   * under [p, q] prunes q and then p if p is empty too. Returns whether a leaf was removed.
   */
  private boolean removeFromSelectionTreeRek(
      InvisibleNode parent, List<U> parents, int index, T t) {
    // The mouse-click flags are saved and lowered so that selection changes caused by the
    // structure edits are not taken as user clicks; they are restored before returning.
    boolean allSelectionFromMouseClick = allSelectionModel.isSelectionFromMouseClick();     
    boolean chooseSelectionFromMouseClick = chooseSelectionModel.isSelectionFromMouseClick();
    allSelectionModel.setSelectionFromMouseClick(false);
    chooseSelectionModel.setSelectionFromMouseClick(false);
    
    boolean removed = false;
    if (index != parents.size()) {
      U s = parents.get(index);
      ParentNode<U> found = null;
      for (int i = 0; i < parent.getChildCount(); i++) {
        TreeNode child = parent.getChildAt(i);
        if (child instanceof ParentNode) {
          @SuppressWarnings("unchecked")          
          ParentNode<U> subParent = (ParentNode<U>)child;
          if (new EqualsBuilder().append(s, subParent.getUserObject()).isEquals()) {
            found = subParent;
            break;
          }
        }
      }
      // When the path does not exist in the choose tree, nothing is removed and false is returned.
      if (found != null) {
        removed = removeFromSelectionTreeRek(found, parents, index + 1, t);
        DefaultTreeModel dtm = (DefaultTreeModel)chooseTree.getModel();
        if (found.getChildCount() == 0 && found != dtm.getRoot()) {
          found.removeFromParent();
          dtm.nodeStructureChanged(parent);
        }
      }
    } else {
      for (int i = 0; i < parent.getChildCount(); i++) {
        TreeNode child = parent.getChildAt(i);
        if (child instanceof LeafNode) {
          @SuppressWarnings("unchecked")          
          LeafNode<T> leaf = (LeafNode<T>)child;
          if (new EqualsBuilder().append(t, leaf.getUserObject()).isEquals()) {
            leaf.removeFromParent();
            DefaultTreeModel dtm = (DefaultTreeModel)chooseTree.getModel();
            dtm.nodeStructureChanged(parent);
            removed = true;
            break;
          }          
        }
      }
    }
    allSelectionModel.setSelectionFromMouseClick(allSelectionFromMouseClick);
    chooseSelectionModel.setSelectionFromMouseClick(chooseSelectionFromMouseClick);
    return removed;
  }
  
  /**
   * Asks the subclass for all parent paths in one call, then groups values with equal paths so
   * each group is inserted along one path. The map must hold a list for every value, and the
   * iterable is walked twice, so it must allow repeated iteration. An empty path places a value
   * directly under the root.
   */
  protected void addToSelection(Iterable<T> ts) {
    Collection<Tupel<List<U>, Collection<T>>> tupels = new LinkedList<Tupel<List<U>,Collection<T>>>();
    Map<T, List<U>> parentMap = getParentsForChoose(ts);
    ts.forEach(t -> {
      List<U> parentsForChoose = parentMap.get(t);
      boolean found = false;
      for (Tupel<List<U>, Collection<T>> tupel : tupels) {
        if (equalsList(tupel.getElement1(), parentsForChoose)) {
          tupel.getElement2().add(t);
          found = true;
          break;
        }
      }
      if (!found) {
        Collection<T> sTs = new LinkedList<T>();
        sTs.add(t);
        tupels.add(new Tupel<List<U>, Collection<T>>(parentsForChoose, sTs));
      }
    });    
    addToSelectionTree(tupels);
  }

  /**
   * Compares two paths position by position using EqualsBuilder, which treats two nulls as equal.
   * Paths of different length are never equal, so [x, y] and [x] differ.
   */
  private boolean equalsList(List<U> list1, List<U> list2) {
    if (list1.size() == list2.size()) {
      Iterator<U> iter1 = list1.iterator();
      Iterator<U> iter2 = list2.iterator();
      while (iter1.hasNext()) {
        U u1 = iter1.next();
        U u2 = iter2.next();
        if (!new EqualsBuilder().append(u1, u2).isEquals()) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns, for each value, the list of choose-tree parent values from the top level down to the
   * leaf's direct parent.
   */
  protected abstract Map<T, List<U>> getParentsForChoose(Iterable<T> ts);

  private void addToSelectionTree(Collection<Tupel<List<U>, Collection<T>>> tupels) {
    // Captured before any change so the event can report the previous chosen values.
    Collection<T> oldSelection = getSelected();
    JTreeUtils.ExpansionState expansionState = JTreeUtils.getExpansionState(chooseTree);
    DefaultTreeModel selectionDtm = (DefaultTreeModel)chooseTree.getModel();
    InvisibleNode root = (InvisibleNode)selectionDtm.getRoot();
    // Identity map used as a set of the nodes newly created by this call; every key maps to the
    // same marker object.
    Map<InvisibleNode, Object> totalAdded = new IdentityHashMap<>();
    Object object = new Object();
    tupels.forEach(t -> {
      // Copied into an ArrayList because the recursion reads the path by index.
      List<U> parents = new ArrayList<U>(t.getElement1());
      t.getElement2().forEach(e -> {
        Collection<InvisibleNode> added = addToSelectionTreeRek(root, parents, 0, e);
        added.forEach(a -> totalAdded.put(a, object));
      });
    });
    
    // When every value was already present, nothing was created and no event fires.
    if (!totalAdded.isEmpty()) {
      // The nodes created here are passed to the saved expansion state before it is reapplied, so
      // they are not left out when expansion is restored.
      expansionState.addNodes(totalAdded.keySet(), true);
      TreePath chooseRootPath = new TreePath(chooseTree.getModel().getRoot());      
      if (!chooseTree.isExpanded(chooseRootPath)) {
        chooseTree.expandPath(chooseRootPath);
      }

      Collection<T> newSelection = getSelected();
      
      fireTwoTreeSelectionChanged(new TwoTreeSelectionChangeEvent<T>(
          AbstractTwoTreeChooserPane.this, 
          oldSelection, 
          newSelection));
      JTreeUtils.applyExpansionState(chooseTree, expansionState);
      repaint(1);
    }
    
  }

  /**
   * Finds or creates one ParentNode per path element, then finds or creates the leaf. Returns the
   * nodes this call created: the leaf first, then each new parent as the recursion unwinds. The
   * list is empty when the leaf already existed.
   */
  private Collection<InvisibleNode> addToSelectionTreeRek(
      InvisibleNode parent, List<U> parents, int index, T t) {

    boolean allSelectionFromMouseClick = allSelectionModel.isSelectionFromMouseClick();     
    boolean chooseSelectionFromMouseClick = chooseSelectionModel.isSelectionFromMouseClick();
    
    allSelectionModel.setSelectionFromMouseClick(false);
    chooseSelectionModel.setSelectionFromMouseClick(false);
    
    
    Collection<InvisibleNode> added;
    // The path is used up, so this level holds the leaf.
    if (index == parents.size()) {
      LeafNode<T> found = null;
      for (int i = 0; i < parent.getChildCount(); i++) {
        TreeNode child = parent.getChildAt(i);
        if (child instanceof LeafNode) {
          @SuppressWarnings("unchecked")          
          LeafNode<T> leaf = (LeafNode<T>)child;
          if (new EqualsBuilder().append(t, leaf.getUserObject()).isEquals()) {
            found = leaf;
            break;
          }
        }
      }
      // A mutable list, because the callers further up append their newly created parents to it.
      added = new LinkedList<>();
      if (found == null) {
        found = new LeafNode<T>(t);

        // insert
        boolean inserted = false;
        // Inserts before the first child that does not sort lower, which keeps already sorted
        // children sorted. Example with alphabetical leaves and children [P1, b, d]: inserting c
        // compares +1 with P1 (leaf after parent), positive with b and negative with d, so it
        // lands at index 2, giving [P1, b, c, d].
        for (int i = 0; i < parent.getChildCount(); i++) {
          int d = chooseTreeComparator.compare(found, parent.getChildAt(i));
          if (d <= 0) {
            parent.insert(found, i);
            inserted = true;
            break;
          }
        }
        if (!inserted) {
          parent.add(found);
        }

        DefaultTreeModel dtm = (DefaultTreeModel)chooseTree.getModel();
        dtm.nodeStructureChanged(parent);
        added.add(found);
      } 
    } else {
      // Not yet at the end of the path, so this level needs the ParentNode for the next path
      // element.
      U s = parents.get(index);
      ParentNode<U> found = null;
      for (int i = 0; i < parent.getChildCount(); i++) {
        TreeNode child = parent.getChildAt(i);
        if (child instanceof ParentNode) {
          @SuppressWarnings("unchecked")          
          ParentNode<U> subParent = (ParentNode<U>)child;
          if (new EqualsBuilder().append(s, subParent.getUserObject()).isEquals()) {
            found = subParent;
            break;
          }
        }
      }
      boolean newParent = false;
      if (found == null) {
        newParent = true;
        found = new ParentNode<U>(s);
        
        // Uses the same sorted-insert rule as for leaves; a parent always sorts before any leaf
        // sibling.
        boolean inserted = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
          int d = chooseTreeComparator.compare(found, parent.getChildAt(i));
          if (d <= 0) {
            parent.insert(found, i);
            inserted = true;
            break;
          }
        }
        if (!inserted) {
          parent.add(found);
        }

        DefaultTreeModel dtm = (DefaultTreeModel)chooseTree.getModel();
        dtm.nodeStructureChanged(parent);
      }
      added = addToSelectionTreeRek(found, parents, index + 1, t);
      if (newParent) {
        added.add(found);
      }
    }

    allSelectionModel.setSelectionFromMouseClick(allSelectionFromMouseClick);
    chooseSelectionModel.setSelectionFromMouseClick(chooseSelectionFromMouseClick);
    
    return added;
  }

  /**
   * Returns the first match or null. The parent type X is chosen by the caller, since the choose
   * tree holds U parents.
   */
  protected <X> Tupel<List<X>, T> findInModel(DefaultTreeModel dtm, T t) {
    Collection<Tupel<List<X>, T>> col = findInModel(dtm, Collections.singleton(t));
    return col.isEmpty() ? null : col.iterator().next();
  }

  /**
   * The stack collects the user objects of the ParentNodes above the current node.
   */
  protected <X> Collection<Tupel<List<X>, T>> findInModel(DefaultTreeModel dtm, Collection<T> t) {
    InvisibleNode root = (InvisibleNode)dtm.getRoot();
    Stack<X> stack = new Stack<X>();
    return findInModelRek(root, t, stack);
  }

  /**
   * Depth-first search that returns, for each leaf whose value is in ts, its value together with a
   * copy of the parent user objects above it. Example: root → P(x) → P(y) → L(t) yields ([x, y],
   * t). A ParentNode pushes its own object before visiting each child and pops it afterwards.
   */
  private <X> Collection<Tupel<List<X>, T>> findInModelRek(TreeNode node,
      Collection<T> ts, Stack<X> treePath) {
    if (node instanceof LeafNode) {
      @SuppressWarnings("unchecked")      
      LeafNode<T> leaf = (LeafNode<T>)node;
      T userObject = leaf.getUserObject();
      // Membership uses the collection's contains, so it depends on the values' equals and
      // hashCode.
      if (ts.contains(userObject)) {
        return Collections.singletonList(new Tupel<List<X>, T>(
            new ArrayList<X>(treePath), userObject));
      }
      return Collections.emptyList();            
    } else if (node instanceof ParentNode) {
      Collection<Tupel<List<X>, T>> result = new LinkedList<Tupel<List<X>, T>>();   
      @SuppressWarnings("unchecked")      
      ParentNode<X> parent = (ParentNode<X>)node;
      for (int i = 0; i < parent.getChildCount(); i++) {
         TreeNode child = parent.getChildAt(i);
         treePath.push(parent.getUserObject());
         Collection<Tupel<List<X>, T>> tupels = findInModelRek(child, ts, treePath);
         result.addAll(tupels);
         treePath.pop();
      }
      return result;
    } else {
      Collection<Tupel<List<X>, T>> result = new LinkedList<Tupel<List<X>, T>>();   
      for (int i = 0; i < node.getChildCount(); i++) {
        TreeNode child = node.getChildAt(i);
        Collection<Tupel<List<X>, T>> tupels = findInModelRek(child, ts, treePath);
        result.addAll(tupels);
        if (!treePath.isEmpty()) {
          treePath.pop();
        }
      }
      return result;      
    }
  }

  /**
   * Converts one level of ExchangeNodes into tree nodes: a non-null child makes a leaf, and a
   * non-null parent makes a ParentNode filled recursively from its subNodes, which must then be a
   * non-null list. Each level is sorted with allTreeComparator before it is appended.
   */
  private void initAllTreeRek(InvisibleNode parent, List<ExchangeNode<T, S>> all) {
    List<InvisibleNode> newNodes = new ArrayList<InvisibleNode>(all.size());
    all.forEach(e -> {
      T child = e.getChild();
      if (child != null) {
        LeafNode<T> childNode = new LeafNode<T>(child);
        newNodes.add(childNode);
      }
      S subParent = e.getParent();
      if (subParent != null) {
        ParentNode<S> subParentNode = new ParentNode<S>(subParent);
        newNodes.add(subParentNode);
        initAllTreeRek(subParentNode, e.getSubNodes());
      }
    });
    Collections.sort(newNodes, allTreeComparator);
    newNodes.forEach(n -> parent.add(n));

  }

  private void buildLayout(Orientation orientation, boolean withSearch) {
    // The all tree gets an InvisibleTreeModel, which the text filter relies on; the choose tree
    // gets a plain DefaultTreeModel.
    splitPane = new JSplitPane();
    
    allTree = new JTree(new InvisibleTreeModel(new InvisibleNode())) {
      private static final long serialVersionUID = 9066934963889814833L;

      // The click flag is raised only while the event is processed. The event is first rewritten
      // so that a plain click toggles rows instead of replacing the selection.
      @Override
      protected void processMouseEvent(MouseEvent e) {
        allSelectionModel.setSelectionFromMouseClick(true);
        super.processMouseEvent(modifyForSwitchSelection(e));
        allSelectionModel.setSelectionFromMouseClick(false);
      }      
    };
    allTree.setRootVisible(false);
    // The assignment inside the call also stores the model in the field used by the mouse
    // handlers.
    allTree.setSelectionModel(allSelectionModel = new TwoTreeChooserPaneSelectionModel());
    allTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // Programmatic selection does not expand ancestors; markAllInTree expands them itself.
    allTree.setExpandsSelectedPaths(false);

    chooseTree = new JTree(new DefaultTreeModel(new InvisibleNode())) {
      private static final long serialVersionUID = -6010388963230216796L;

      @Override
      protected void processMouseEvent(MouseEvent e) {
        chooseSelectionModel.setSelectionFromMouseClick(true);
        super.processMouseEvent(modifyForSwitchSelection(e));
        chooseSelectionModel.setSelectionFromMouseClick(false);
      }      
    };
    chooseTree.setRootVisible(false);
    chooseTree.setSelectionModel(chooseSelectionModel = new TwoTreeChooserPaneSelectionModel());
    chooseTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    chooseTree.setExpandsSelectedPaths(false);
    
    switch (orientation) {
    case CHOOSE_LEFT:
      splitPane.setLeftComponent(new JScrollPane(chooseTree));
      splitPane.setRightComponent(createAllTree(withSearch));
      break;
    case CHOOSE_RIGHT:
      splitPane.setRightComponent(new JScrollPane(chooseTree));
      splitPane.setLeftComponent(createAllTree(withSearch));
      break;
    }
    
    // Wraps the tree's existing renderer; the flag marks the all tree, which shows chosen values
    // highlighted.
    allTree.setCellRenderer(new TwoTreeChooserTreeCellRenderer<S>(allTree.getCellRenderer(), true) {
      @Override
      protected String getStringRepresentationForParent(S x, Collection<T> ts) {
        return AbstractTwoTreeChooserPane.this.getStringRepresentationForAllParent(x, ts);              
      }
    });
    chooseTree.setCellRenderer(new TwoTreeChooserTreeCellRenderer<U>(chooseTree.getCellRenderer(), false) {
      @Override
      protected String getStringRepresentationForParent(U x, Collection<T> ts) {
        return AbstractTwoTreeChooserPane.this.getStringRepresentationForChooseParent(x, ts);              
      }
    });
    // Expanding or collapsing a node also removes that node's path from the selection.
    allTree.addTreeWillExpandListener(new RemoveExpandCollapseTreeSelectionListener(allTree));
    chooseTree.addTreeWillExpandListener(new RemoveExpandCollapseTreeSelectionListener(chooseTree));
    add(splitPane, BorderLayout.CENTER);
    
    /*
     * DRAG AND DROP
     */
    MouseAdapter mouseListener = new MouseAdapter() {
      // When a drag is armed, a release outside the source tree acts on the captured values: from
      // the choose tree they are removed, from the all tree they are added. A release back inside
      // the source tree does nothing. Without a drag, both models execute their pending selection.
      public void mouseReleased(MouseEvent e) {
        switch (e.getButton()) {
        case MouseEvent.BUTTON1:
          if (dragObject2 != null) {
            if (dragFromChoose) {
              // The release is checked against the source tree because the tree that got the press
              // also gets its release, and the drop point is tested in screen coordinates.
              if (e.getSource() == chooseTree) {
                if (!isInTree(e.getLocationOnScreen(), chooseTree)) {
                  removeFromSelection(dragObject2);
                }
              }
            } else {
              if (e.getSource() == allTree) {
                if (!isInTree(e.getLocationOnScreen(), allTree)) {
                  addToSelection(dragObject2);
                }
              }              
            }
            dragObject2 = null;
          } else {
            // Selection von den Bäumen übernehmen
            allSelectionModel.execute();
            chooseSelectionModel.execute();
          }
        }          
      }
      
      // Resets the candidates, then, for a left press in an editable pane, captures either every
      // value under the tree's selected paths (leaves beneath selected parents included) or the
      // single leaf under the cursor when nothing is selected.
      public void mousePressed(MouseEvent e) {
        dragObject1 = null;
        if (editable) {
          switch (e.getButton()) {
          case MouseEvent.BUTTON1:
            if (e.getSource() == allTree) {
              dragFromChoose = false;
              TreePath[] tps = allTree.getSelectionPaths();
              if (tps == null || tps.length == 0) {
                T t = getTAt(allTree, e);
                if (t != null) {
                  dragObject1 = Collections.singletonList(t);
                }                   
              } else {
                dragObject1 = getTsFromTreePath(tps, false);
              }
            } else if (e.getSource() == chooseTree) {
              dragFromChoose = true;
              TreePath[] tps = chooseTree.getSelectionPaths();
              if (tps == null || tps.length == 0) {
                T t = getTAt(chooseTree, e);
                if (t != null) {
                  dragObject1 = Collections.singletonList(t);
                }                   
              } else {
                dragObject1 = getTsFromTreePath(tps, false);
              }
            }
          }          
        }
      }
      
      // A right click opens the popup for the same candidates the press logic would capture. The
      // collection stays null when nothing is selected and no leaf is under the cursor.
      public void mouseClicked(MouseEvent e) {
        switch (e.getButton()) {
        case MouseEvent.BUTTON3:
          if (e.getSource() == chooseTree) {
            Collection<T> ts = null;
            TreePath[] tps = chooseTree.getSelectionPaths();
            if (tps == null || tps.length == 0) {
              T t = getTAt(chooseTree, e);
              if (t != null) {
                ts = Collections.singletonList(t);
              }                   
            } else {
              ts = getTsFromTreePath(tps, false);
            }
            JPopupMenu popup = createChooseJPopupMenu(ts);
            if (popup != null) {
              popup.show(e.getComponent(), e.getX(), e.getY());            
            }
          } else if (e.getSource() == allTree) {
            Collection<T> ts = null;
            TreePath[] tps = allTree.getSelectionPaths();
            if (tps == null || tps.length == 0) {
              T t = getTAt(allTree, e);
              if (t != null) {
                ts = Collections.singletonList(t);
              }                   
            } else {
              ts = getTsFromTreePath(tps, false);
            }
            JPopupMenu popup = createAllJPopupMenu(ts);
            if (popup != null) {
              popup.show(e.getComponent(), e.getX(), e.getY());            
            }                      
          }
        }
      }
      
      // The first drag event arms the drop and cancels pending selection changes in both models,
      // so dragging does not alter the selection.
      public void mouseDragged(MouseEvent e) {
        dragObject2 = dragObject1;
        allSelectionModel.cancel();
        chooseSelectionModel.cancel();
      }          
    };
    // Covers the split pane and the components it holds at this point, which include both trees.
    SwingUtils.addMouseListenerToComponentAndSubs(splitPane, mouseListener);
    SwingUtils.addMouseMotionListenerToComponentAndSubs(splitPane, mouseListener);

    // The global listener handles an armed drag whose release event comes from a component other
    // than the two trees. A drag from the choose tree then removes its values, while a drag from
    // the all tree is dropped without adding anything.
    releaseListener = new AWTEventListener() {
      public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseEvent) {
          MouseEvent evt = (MouseEvent) event;
          switch (evt.getButton()) {
          case MouseEvent.BUTTON1:
            switch (evt.getID()) {
            case MouseEvent.MOUSE_RELEASED:
              if (dragObject2 != null) {
                if (evt.getSource() != allTree 
                    && evt.getSource() != chooseTree) {
                  if (dragFromChoose) {
                    removeFromSelection(dragObject2);
                  }
                  dragObject2 = null;
                } 
              }
              break;
            }
            break;
          }          
        }
      }
    };
    // Deferred so the split pane may already be sized. Example: a width of 800 puts the divider at
    // 400; if the pane is still unsized, the width is 0 and so is the location.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Dimension dim = splitPane.getSize();
        int location = dim.width / 2;
        splitPane.setDividerLocation(location);
      }
    });
        
  }
    
  @Override
  public void addNotify() {
    super.addNotify();
    // The listener sees mouse events of the whole application, so it is registered only while the
    // pane is displayable.
    Toolkit.getDefaultToolkit().addAWTEventListener(releaseListener, AWTEvent.MOUSE_EVENT_MASK);
  }

  @Override
  public void removeNotify() {
    // Unregistering here stops the toolkit from calling into a pane that is no longer shown.
    Toolkit.getDefaultToolkit().removeAWTEventListener(releaseListener);
    super.removeNotify();
  }

  /**
   * Takes a fraction of the current width. Example: 0.3 of 700 gives 210. Before layout the width
   * is 0, so the divider goes to 0.
   */
  public void setSplitDividerLocation(float f) {
    float width = splitPane.getWidth();
    splitPane.setDividerLocation(Math.round(f * width));
  }
  

  /**
   * Splits the pane into a left rectangle as wide as the divider location and a right rectangle
   * for the rest, picks the side component under the point, and reports whether that side holds
   * the given tree. Example: pane at screen x 100, divider 300, width 700: x 350 lies in the left
   * part and x 450 in the right. Points outside both rectangles give false.
   */
  private boolean isInTree(Point locationOnScreen, Component tree) {
    Point splitLocationOnScreen = splitPane.getLocationOnScreen();
    int dividerLocation = splitPane.getDividerLocation();
    int splitHeight = splitPane.getHeight();
    Rectangle rect = new Rectangle(splitLocationOnScreen, new Dimension(dividerLocation, splitHeight)); 
    Component comp = null;
    if (rect.contains(locationOnScreen)) {
      comp = splitPane.getLeftComponent();      
    } else {
      rect = new Rectangle(new Point(splitLocationOnScreen.x + dividerLocation, splitLocationOnScreen.y),
          new Dimension(splitPane.getWidth() - dividerLocation, splitHeight));
      if (rect.contains(locationOnScreen)) {
        comp = splitPane.getRightComponent();
      }
    }
    if (comp != null) {
      return SwingUtils.containsRek(comp, tree);
    } else {
      return false;
    }
  }

  /**
   * With search, the filter field sits above the scrolled all tree and every document change
   * filters again.
   */
  private Component createAllTree(boolean withSearch) {
    JScrollPane scroll = new JScrollPane(allTree);
    if (withSearch) {
      JPanel panel = new JPanel(new BorderLayout());
      filter = new JTextField();
      panel.add(filter, BorderLayout.NORTH);
      panel.add(scroll, BorderLayout.CENTER);
      filter.getDocument().addDocumentListener(new DocumentListener() {     
        
        @Override
        public void insertUpdate(DocumentEvent e) {
          filterByText(allTree, filter);
        }
        
        @Override
        public void removeUpdate(DocumentEvent e) {
          filterByText(allTree, filter);
        }
        
        @Override
        public void changedUpdate(DocumentEvent e) {
          filterByText(allTree, filter);
        }
      });
      return panel;
    } else {
      return scroll;
    }
  }

  /**
   * Empty text clears the pattern so every node becomes visible. The model is reloaded only when
   * some visibility flag changed, with the expansion state saved before and reapplied after the
   * reload.
   */
  private void  filterByText(JTree tree, JTextField filter) {
    InvisibleTreeModel model = (InvisibleTreeModel)tree.getModel();
    String text = filter.getText();
    Pattern pattern = text.isEmpty() ? 
        null 
        : StringUtil.createWildcardPattern(text, true, true, true); 
    JTreeUtils.ExpansionState expansionState = JTreeUtils.getExpansionState(allTree);
    Tupel<Boolean, Boolean> tupel = filterByTextRek((InvisibleNode)model.getRoot(), pattern);
    if (tupel.getElement2()) {
      model.reload();
      JTreeUtils.applyExpansionState(allTree, expansionState);
      repaint(1);
    }
  }
  
  /**
   * Returns a pair (empty, changed): empty is true when no leaf in the subtree is visible, and
   * changed is true when any visibility flag was flipped. A parent stays visible exactly when it
   * has a visible leaf below it, so a parent with no children is hidden. Example: leaves Alpha and
   * Beta where only Alpha matches: Beta is hidden and the parent stays visible.
   */
  private Tupel<Boolean, Boolean> filterByTextRek(InvisibleNode node, Pattern pattern) {
    boolean empty = true;
    boolean changed = false;     
    for (int i = 0; i < node.getChildCount(); i++) {
      TreeNode child = node.getChildAt(i);
      if (child instanceof ParentNode) {
        @SuppressWarnings("unchecked")        
        ParentNode<U> subParent = (ParentNode<U>)child;
        Tupel<Boolean, Boolean> tupel = filterByTextRek(subParent, pattern);
        boolean pEmpty = tupel.getElement1();
        boolean visible = !pEmpty;
        boolean isVisible = subParent.isVisible();
        boolean pChanged = visible != isVisible;
        if (pChanged) {
          subParent.setVisible(visible);
        }
        empty &= pEmpty;
        changed |= tupel.getElement2() || pChanged; 
      } else if (child instanceof LeafNode) {
        @SuppressWarnings("unchecked")
        LeafNode<T> leaf = (LeafNode<T>)child;
        boolean visible;
        T t = leaf.getUserObject();
        if (pattern == null) {
          visible = true;            
        } else {
          visible = false;
          Collection<String> reps = getSearchTexts(t);
          for (String rep : reps) {
            // matches requires the whole search text to match, not just a part of it.
            if (pattern.matcher(rep).matches()) {
              visible = true;
              break;
            }
          }
        }
        boolean isVisible = leaf.isVisible();
        boolean pChanged = visible != isVisible;
        if (pChanged) {
          leaf.setVisible(visible);
        }
        boolean pEmpty = !visible;
        empty &= pEmpty;
        changed |= pChanged; 
      }
    }
    return new Tupel<Boolean, Boolean>(empty, changed);
  }

  /**
   * By default a leaf is found by its displayed label.
   */
  protected Collection<String> getSearchTexts(T t) {
    return Collections.singletonList(getStringRepresentationForLeaf(t));
  }
  
  /**
   * A single left press, click or release without Shift or Ctrl gets the Ctrl mask added, so the
   * standard tree UI toggles the row instead of replacing the selection. Example: with a selected,
   * clicking b selects both, and clicking a again deselects a. Double clicks and modified clicks
   * pass through unchanged.
   */
  private MouseEvent modifyForSwitchSelection(MouseEvent e) {
    int id = e.getID();
    int button = e.getButton();    
    int modifiers = e.getModifiersEx();    
    int clickCount = e.getClickCount();
    MouseEvent mod = e;
    switch(id) {
    case MouseEvent.MOUSE_CLICKED:
    case MouseEvent.MOUSE_PRESSED:
    case MouseEvent.MOUSE_RELEASED:
      switch(button) {
      case MouseEvent.BUTTON1:
        if (clickCount == 1) {
          if (!e.isShiftDown() && !e.isControlDown()) {
            modifiers = modifiers | MouseEvent.CTRL_DOWN_MASK;
            mod = new MouseEvent((Component)e.getSource(), id, e.getWhen(), 
                modifiers, e.getX(), e.getY(),
                e.getXOnScreen(), e.getYOnScreen(),
                e.getClickCount(),
                e.isPopupTrigger(), 
                button);
          }
        }
        break;
      }
      break;
    }
    return mod;
    
  }

  /**
   * Null paths give an empty result. With leafsOnly false, a selected parent contributes every
   * leaf below it; with true, only paths that end in a leaf contribute. The set removes
   * duplicates, for example a parent selected together with one of its leaves.
   */
  private Collection<T> getTsFromTreePath(TreePath[] tps, boolean leafsOnly) {
    if (tps == null) {
      return Collections.emptyList();
    }
    Set<T> ts = new HashSet<T>();
    for (TreePath tp : tps) {
      TreeNode last = (TreeNode)tp.getLastPathComponent();
      getSelectedRek(last, ts, leafsOnly);
    }
    return ts;    
  }

  /**
   * Converts the screen position into tree coordinates. Returns null when no row is hit or the row
   * is a parent.
   */
  private T getTAt(JTree tree, MouseEvent e) {
    Point mPoint = e.getLocationOnScreen();
    int x = mPoint.x;
    int y = mPoint.y;
    Point point = tree.getLocationOnScreen();
    int cX = x - point.x;
    int cY = y - point.y;
    TreePath tp = tree.getPathForLocation(cX, cY);
    if (tp != null) {
      Object last = tp.getLastPathComponent();
      if (last instanceof LeafNode) {
        @SuppressWarnings("unchecked")        
        LeafNode<T> leafNode = (LeafNode<T>)last;
        return leafNode.getUserObject();
      }
    }
    return null;
  }

  /**
   * Values of the rows currently selected in the all tree, not the chosen values.
   */
  public Collection<T> getTreeSelectedAll(boolean leafsOnly) {
    return getTreeSelected(allTree, leafsOnly);
  }

  public Collection<T> getTreeSelectedChoose(boolean leafsOnly) {
    return getTreeSelected(chooseTree, leafsOnly);
  }

  private Collection<T> getTreeSelected(JTree tree, boolean leafsOnly) {
    TreePath[] tps = tree.getSelectionPaths();
    return getTsFromTreePath(tps, leafsOnly);  
  }
  
  /**
   * Collects every leaf value of the tree into a set.
   */
  private Collection<T> getTreeTs(JTree tree) {
    DefaultTreeModel dtm = (DefaultTreeModel)tree.getModel();
    InvisibleNode root = (InvisibleNode)dtm.getRoot();
    return getTreeTsRek(root);
  }

  private Collection<T> getTreeTsRek(TreeNode node) {
    if (node instanceof LeafNode) {
      @SuppressWarnings("unchecked")
      LeafNode<T> leaf = (LeafNode<T>)node;
      return Collections.singleton(leaf.getUserObject());
    } else {
      Collection<T> result = new HashSet<T>();
      for (int i = 0; i < node.getChildCount(); i++) {
        result.addAll(getTreeTsRek(node.getChildAt(i)));
      }
      return result;
    }
  }

  /**
   * Returns the chosen values in the choose tree's order, as a fresh list that callers may modify.
   */
  public Collection<T> getSelected() {
    DefaultTreeModel chooseDtm = (DefaultTreeModel)chooseTree.getModel();
    InvisibleNode root = (InvisibleNode)chooseDtm.getRoot();
    List<T> selected = new LinkedList<T>();
    getSelectedRek(root, selected, false);
    return selected;
  }
  
  /**
   * Collects the leaf values of the all tree in tree order.
   */
  public Collection<T> getAll() {
    DefaultTreeModel allDtm = (DefaultTreeModel)allTree.getModel();
    InvisibleNode root = (InvisibleNode)allDtm.getRoot();
    List<T> selected = new LinkedList<T>();
    getSelectedRek(root, selected, false);
    return selected;
  }

  /**
   * Removes the values missing from the new set, then adds the new set; values already present are
   * found and kept. Example: chosen {a, b}, new {b, c}: one event reports {a, b} → {b}, a second
   * reports {b} → {b, c}. An empty difference fires no event.
   */
  public void setSelected(Iterable<T> selection) {
    Collection<T> selected = getSelected();
    
    Set<T> newSelection = new HashSet<T>();
    selection.forEach(t -> newSelection.add(t));
    Set<T> toRemove = new HashSet<>();
    selected.forEach(t -> {
      if (!newSelection.contains(t)) {
        toRemove.add(t);
      }
    });
    removeFromSelection(toRemove);
    addToSelection(newSelection);
  }
  
  /**
   * Only the all tree is rebuilt; chosen values stay as they are. The filter is reapplied so the
   * new nodes follow the current search text.
   */
  public void setAll(List<ExchangeNode<T, S>> all) {
    InvisibleNode root = (InvisibleNode)allTree.getModel().getRoot();
    root.removeAllChildren();
    initAllTree(all);
    if (filter != null) {
      filterByText(allTree, filter);
    }
    DefaultTreeModel dtm = (DefaultTreeModel)allTree.getModel();
    dtm.reload();
    repaint(1);
  }
  
  /**
   * Reloads both models so the renderers run again, for example after the labels or colours behind
   * the hooks have changed.
   */
  public void refreshTrees() {
    ((DefaultTreeModel)allTree.getModel()).reload();
    ((DefaultTreeModel)chooseTree.getModel()).reload();
    repaint(1);
  }

  /**
   * Collects leaf values. A non-leaf node is descended only when leafsOnly is false, so with true
   * a parent contributes nothing.
   */
  private void getSelectedRek(TreeNode node, Collection<T> selected,
      boolean leafsOnly) {
    if (node instanceof LeafNode) {
      @SuppressWarnings("unchecked")      
      LeafNode<T> leaf = (LeafNode<T>)node;
      T userObject = leaf.getUserObject();
      selected.add(userObject);
    } else if (!leafsOnly) {
      for (int i = 0; i < node.getChildCount(); i++) {
        TreeNode child = node.getChildAt(i);
        getSelectedRek(child, selected, leafsOnly);
      }      
    }
  }

  /**
   * These pass plain Swing tree selection listeners to the underlying trees; they report row
   * selection, not changes of the chosen set.
   */
  public void addTreeSelectionListenerForAll(
      TreeSelectionListener l) {
    allTree.addTreeSelectionListener(l);
  }

  public void removeTreeSelectionListenerForAll(
      TreeSelectionListener l) {
    allTree.removeTreeSelectionListener(l);
  }
  
  public void addTreeSelectionListenerForChoose(
      TreeSelectionListener l) {
    chooseTree.addTreeSelectionListener(l);
  }

  public void removeTreeSelectionListenerForChoose(
      TreeSelectionListener l) {
    chooseTree.removeTreeSelectionListener(l);
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * Replaces the label of each row with the hook text, then adjusts the colour of the component
   * returned by the wrapped renderer.
   */
  private abstract class TwoTreeChooserTreeCellRenderer<X> implements TreeCellRenderer {
    private TreeCellRenderer parent;
    private boolean all;

    public TwoTreeChooserTreeCellRenderer(TreeCellRenderer parent, boolean all) {
      this.parent = parent;
      this.all = all;
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      T t = null;
      boolean isInSelection = false;
      String sValue = null;
      boolean isParent = false;
      if (value instanceof LeafNode) {
        @SuppressWarnings("unchecked")
        LeafNode<T> leafNode = (LeafNode<T>)value;
        t = leafNode.getUserObject();
        sValue = getStringRepresentationForLeaf(t);
        // In the all tree a leaf keeps its value only when the choose tree also holds it; the
        // colour hook is then told it is chosen.
        if (all) {
          Tupel<List<S>, T> tupel = findInModel(
              (DefaultTreeModel)chooseTree.getModel(), t);
          if (tupel != null) {
            t = tupel.getElement2();
            isInSelection = true;
          } else {
            t = null;
          }
        } else {
          t = null;
        }
      } else if (value instanceof ParentNode) {
        isParent = true;
        @SuppressWarnings("unchecked")
        ParentNode<X> parentNode = (ParentNode<X>)value;
        // The parent label hook receives every leaf value beneath the parent.
        Collection<T> ts = getLeafsFromParentNode(parentNode);
        sValue = getStringRepresentationForParent(parentNode.getUserObject(), ts);
        if (all) {
          Collection<Tupel<List<S>, T>> tupels = findInModel(
              (DefaultTreeModel)chooseTree.getModel(), ts);
          // A parent counts as chosen when every leaf below it was found in the choose tree; a
          // parent with no leaves also passes, since 0 equals 0.
          if (ts.size() == tupels.size()) {
            isInSelection = true;
          }
        }
      }
      // The label string is handed to the wrapped renderer, which shows it as the row text.
      Component comp = parent.getTreeCellRendererComponent(tree, sValue == null ? value : sValue, selected, expanded, leaf, row, hasFocus);
      // Reached for chosen all-tree leaves and for parents of either tree; for a parent, t is
      // null.
      if (t != null || isParent) {
        Color color = getColorInAllTree(t, isInSelection);
        if (color != null) {
          comp.setForeground(color);          
        }
      }
      // An unselected choose-tree leaf takes its colour from getColorInSelectedTree, which
      // overrides any colour set above.
      if (!selected) {
        if (!all && value instanceof LeafNode) {
          @SuppressWarnings("unchecked")          
          LeafNode<T> leafNode = (LeafNode<T>)value;
          Color color = getColorInSelectedTree(leafNode.getUserObject());
          if (color != null) {
            comp.setForeground(color);
          }
        }        
      }
      Dimension pref = comp.getPreferredSize();
      // Every row reports a preferred width of 500 pixels while keeping its own height.
      pref.width = 500;
      comp.setPreferredSize(pref);
      return comp;
    }
    
    protected abstract String getStringRepresentationForParent(X x, Collection<T> ts);

  }
  
  /**
   * Collects the leaf values at any depth below the node into a set.
   */
  private Collection<T> getLeafsFromParentNode(TreeNode parentNode) {
    Set<T> result = new HashSet<T>();
    for (int i = 0; i < parentNode.getChildCount(); i++) {
      TreeNode tn = parentNode.getChildAt(i);
      if (tn instanceof LeafNode) {
        @SuppressWarnings("unchecked")
        LeafNode<T> leafNode = (LeafNode<T>)tn;
        result.add(leafNode.getUserObject());
      } else {
        result.addAll(getLeafsFromParentNode(tn));
      }
    }
    return result;
  }

  /**
   * Returning null keeps the wrapped renderer's colour.
   */
  protected Color getColorInSelectedTree(T t) {
    return null;
  }
  
  /**
   * The remove action is offered only when the pane is editable and there are target values;
   * subclass actions are always appended. Returns null when the menu would be empty, so no menu is
   * shown.
   */
  private JPopupMenu createChooseJPopupMenu(Collection<T> selected) {
    JPopupMenu popup = new JPopupMenu();
    boolean added = false;
    if (editable) {
      if (selected != null && !selected.isEmpty()) {
        popup.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {
  
          private static final long serialVersionUID = -3818820995285424338L;
  
          @Override
          public void actionPerformed(ActionEvent e) {
            removeFromSelection(selected);
          }
        });
        added = true;
      }
    }
    Action[] additionals = getAdditionalChooseActions(selected);
    for (Action a : additionals) {
      popup.add(a);
      added = true;
    }
    return added ? popup : null;
  }

  /**
   * The all-tree popup holds only subclass actions and is skipped when there are none.
   */
  private JPopupMenu createAllJPopupMenu(Collection<T> selected) {
    Action[] additionals = getAdditionalAllActions(selected);
    if (additionals.length > 0) {
      JPopupMenu popup = new JPopupMenu();
      for (Action a : additionals) {
        popup.add(a);
      }
      return popup;
    } 
    return null;
  }

  /**
   * The selected argument may be null when the click hit no leaf and nothing was selected.
   */
  protected Action[] getAdditionalAllActions(Collection<T> selected) {
    return new Action[0];
  }

  protected Action[] getAdditionalChooseActions(Collection<T> selected) {
    return new Action[0];
  }

  /**
   * Chosen values are drawn blue by default; null keeps the renderer's colour.
   */
  protected Color getColorInAllTree(T t, boolean selected) {
    return selected ? Color.BLUE : null;
  }

  /**
   * Used both as the row label and, by default, as the search text.
   */
  protected String getStringRepresentationForLeaf(T t) {
    return t.toString();
  }
  
  protected String getStringRepresentationForAllParent(S s, Collection<T> ts) {
    return s.toString();
  }
  
  protected String getStringRepresentationForChooseParent(U u, Collection<T> ts) {
    return u.toString();
  }

  /*
   * Klassen definition
   */
  
  private static class LeafNode<T> extends InvisibleNode {
    
    private static final long serialVersionUID = 4446881344265761921L;    

    /**
     * Holds one value of type T; the typed getter below casts the stored user object back to T.
     */
    public LeafNode(T t) {
      super(t, false);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public T getUserObject() {
      return (T)super.getUserObject();
    }
  }

  /**
   * Holds one parent value; the same class serves both trees, with X set to S or U.
   */
  private static class ParentNode<X> extends InvisibleNode {

    private static final long serialVersionUID = -8896119800903560040L;          
   
    public ParentNode(X s) {
      super(s, true);
    }

    @SuppressWarnings("unchecked")    
    @Override
    public X getUserObject() {
      return (X)super.getUserObject();
    }    
    
  }

  /**
   * Input structure for the all tree. The first constructor makes a leaf entry, the second a
   * parent entry with its sub-entries, so each ExchangeNode describes exactly one of the two.
   */
  public static class ExchangeNode<T, X> {
    private T child;
    private X parent;
    private List<ExchangeNode<T, X>> subNodes;

    public ExchangeNode(T child) {
      this.child = child;
    }
    
    public ExchangeNode(X parent,
        List<ExchangeNode<T, X>> subNodes) {
      this.subNodes = subNodes;
      this.parent = parent;
    }
      
    public X getParent() {
      return parent;
    }
    
    public T getChild() {
      return child;
    }
    
    public List<ExchangeNode<T, X>> getSubNodes() {
      return subNodes;
    }
    
  }

  /**
   * The two collections are built by the pane for each event. After a removal, the old collection
   * holds the removed values together with the remaining ones.
   */
  public static class TwoTreeSelectionChangeEvent<T> extends EventObject {

    private static final long serialVersionUID = -735553356643107664L;
    
    private Collection<T> oldSelection;
    private Collection<T> newSelection;

    public TwoTreeSelectionChangeEvent(Object source, Collection<T> oldSelection, Collection<T> newSelection) {
      super(source);
      this.oldSelection = oldSelection;
      this.newSelection = newSelection;
    }
    
    public Collection<T> getOldSelection() {
      return oldSelection;
    }
    
    public Collection<T> getNewSelection() {
      return newSelection;
    }
  }

  /**
   * Orders parents before leaves, so compare(leaf, parent) is 1 and compare(parent, leaf) is -1;
   * same-kind nodes are ordered by the matching comparator. Any other node type, such as the root,
   * throws.
   */
  private static class TreeComparator<X, Y> implements Comparator<TreeNode> {
    private Comparator<X> parentComparator;
    private Comparator<Y> leafComparator;
  
    public TreeComparator(Comparator<X> parentComparator, Comparator<Y> leafComparator) {
      this.parentComparator = parentComparator;
      this.leafComparator = leafComparator;
    }
  
    @SuppressWarnings("unchecked")    
    @Override
    public int compare(TreeNode o1, TreeNode o2) {
      boolean isLeaf1 = o1 instanceof LeafNode;
      boolean isLeaf2 = o2 instanceof LeafNode;
      boolean isParent1 = o1 instanceof ParentNode;
      boolean isParent2 = o2 instanceof ParentNode;
      if (isLeaf1 && isLeaf2) {
        return leafComparator.compare(
            ((LeafNode<Y>)o1).getUserObject(), 
            ((LeafNode<Y>)o2).getUserObject());
      } else if (isLeaf1 && isParent2) {
        return 1;
      } else if (isParent1 && isLeaf2) {
        return -1;
      } else if (isParent1 && isParent2) {
        return parentComparator.compare(
            ((ParentNode<X>)o1).getUserObject(),
            ((ParentNode<X>)o2).getUserObject());
      } else {
        throw new RuntimeException();
      }
    }
    
  }

  /**
   * Runs before the expansion takes place, so the toggled node is deselected.
   */
  private static class RemoveExpandCollapseTreeSelectionListener implements TreeWillExpandListener {

    private JTree tree;

    public RemoveExpandCollapseTreeSelectionListener(JTree tree) {
      this.tree = tree;
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
      unselect(event);
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
      unselect(event);      
    }
    
    private void unselect(TreeExpansionEvent event) {
      TreePath tp = event.getPath();
      tree.removeSelectionPath(tp);
    }
    
  }
  
  public static interface TwoTreeSelectionListener<T> {
    public void twoTreeSelectionChanged(TwoTreeSelectionChangeEvent<T> event);
  }
  
  public void addTwoTreeSelectionListener(TwoTreeSelectionListener<T> l) {
    listeners.add(l);
  }

  public void removeTwoTreeSelectionListener(TwoTreeSelectionListener<T> l) {
    listeners.remove(l);
  }
  
  /**
   * Calls every listener synchronously on the calling thread.
   */
  protected void fireTwoTreeSelectionChanged(TwoTreeSelectionChangeEvent<T> e) {
    listeners.forEach(l -> l.twoTreeSelectionChanged(e));
  }

  /**
   * Takes effect at the next press or popup; an already captured drag is not cancelled.
   */
  public void setEditable(boolean b) {
    this.editable = b;
  }

  /**
   * Selects, in the choose tree, the given values that appear there.
   */
  public void markChooseIfInTree(Collection<T> ts, boolean keepParentNodesSelected) {
    markAllInTree(ts, chooseTree, keepParentNodesSelected);
  }
  
  public void markAllIfInTree(Collection<T> ts, boolean keepParentNodesSelected) {
    markAllInTree(ts, allTree, keepParentNodesSelected);
  }

  /**
   * Keeps only values present in the tree and does nothing when the element comparison finds them
   * equal to the values of the current selection. Example: ts {a, x} with x absent and a already
   * selected leaves the selection unchanged. Otherwise it expands the ancestors of every target
   * leaf, optionally keeps selected parent rows, and replaces the selection.
   */
  private void markAllInTree(Collection<T> ts, JTree tree, boolean keepParentNodesSelected) {
    Collection<T> allTs = getTreeTs(tree);
    Collection<T> filteredTs = new HashSet<>();
    ts.forEach(t -> {
      if (allTs.contains(t)) {
        filteredTs.add(t);
      }
    });
    
    Collection<T> currentSelectedTs = getTreeSelected(tree, false);
    if (!CollectionUtil.areElementsEqual(filteredTs, currentSelectedTs)) {
      // Ancestors are expanded explicitly because the tree does not expand selected paths on its
      // own.
      TreePath[] newSelection = getTreePathsForTs(tree, filteredTs);
      for (TreePath tp : newSelection) {
        TreePath parent = tp.getParentPath();
        while (parent != null) {
          tree.expandPath(parent);
          parent = parent.getParentPath();
        }
      }
      if (keepParentNodesSelected) {
        TreePath[] selectedParents = tree.getSelectionPaths();
        if (selectedParents != null) {
          List<TreePath> newSelectionList = new LinkedList<TreePath>();
          for (TreePath tp : newSelection) {
            newSelectionList.add(tp);
          }
          for (TreePath tp : selectedParents) {
            Object last = tp.getLastPathComponent();
            if (last instanceof ParentNode) {
              newSelectionList.add(tp);
            }
          }
          newSelection = new TreePath[newSelectionList.size()];
          newSelection = newSelectionList.toArray(newSelection);
          
        }
      }
      tree.setSelectionPaths(newSelection);
    }
  }

  /**
   * Copies ts into a HashSet for fast membership tests during the walk.
   */
  private TreePath[] getTreePathsForTs(JTree tree, Collection<T> ts) {
    DefaultTreeModel dtm = (DefaultTreeModel)tree.getModel();
    InvisibleNode root = (InvisibleNode)dtm.getRoot();
    Stack<TreeNode> stack = new Stack<>();
    Collection<TreePath> resultCol = getTreePathsForTsRek(root, new HashSet<T>(ts), stack);
    TreePath[] result = new TreePath[resultCol.size()];
    result = resultCol.toArray(result);
    return result;
  }

  /**
   * The stack holds the nodes from the root down to the current node, so a matching leaf's path is
   * the stack plus the leaf. Example: root → P → L gives [root, P, L]. Each node pushed is popped
   * after its children are visited.
   */
  private Collection<TreePath> getTreePathsForTsRek(
      TreeNode node, Set<T> ts, Stack<TreeNode> stack) {
    if (node instanceof LeafNode) {
      @SuppressWarnings("unchecked")
      LeafNode<T> leaf = (LeafNode<T>)node;
      T t = leaf.getUserObject();
      if (ts.contains(t)) {
        int stackSize = stack.size();
        Object[] os = new Object[stackSize + 1];
        int i = 0;
        for (TreeNode tn : stack) {
          os[i++] = tn;
        }
        os[stackSize] = node;
        return Collections.singletonList(new TreePath(os));
      } else {
        return Collections.emptyList();
      }
    } else {
      stack.push(node);
      List<TreePath> result = new LinkedList<>();
      for (int i = 0; i < node.getChildCount(); i++) {
        result.addAll(getTreePathsForTsRek(node.getChildAt(i), ts, stack));
      }
      stack.pop();
      return result;
    }
  }
  
  /**
   * Rebuilds the choose tree from scratch so that the current getParentsForChoose groupings apply.
   * Children are removed without an event, so the single event that follows reports an empty old
   * selection and all values as new.
   */
  protected void reorgChooseTree() {
    Collection<T> selected = getSelected();
    DefaultTreeModel dtm = (DefaultTreeModel)chooseTree.getModel();
    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)dtm.getRoot();
    dmtn.removeAllChildren();
    addToSelection(selected);    
  }

  /**
   * Drops pending selection changes in both models, the same step a drag performs.
   */
  public void cancelSelection() {
    allSelectionModel.cancel();
    chooseSelectionModel.cancel();    
  }

  protected JTree getAllTree() {
    return allTree;
  }

  protected JTree getChooseTree() {
    return chooseTree;
  }

}
