/*
 * Swing tree model for planning results with three levels under a private root: groups of tours
 * (MultiTourWrapper), the tour DTOs of each group, and the stops of each tour's first tour part.
 * Only the root's group list is stored here; tours and stops are read from the group and DTO
 * objects on every query. addMultiTour and removeObject change one top-level entry and send insert
 * or remove events, while addMultiTours reconciles the whole top level and sends a
 * structure-changed event.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.peppergis.helper.PointEntityId;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TourTreeResultModel implements TreeModel {
    private RootWrapper root = new RootWrapper();
    private EventListenerList eventListeners = new EventListenerList();

    /**
     * Looks only in the root list, so only groups can be removed; the index is taken before
     * removal so the event can still report the old position.
     */
    public void removeObject(Object object) {
        int index = root.list.indexOf(object);
        if (index > -1) {
            root.list.remove(index);
            fireNodeRemoved(new TreePath(new Object[] { root }), index, object);
        }
    }

    /**
     * Adds the group only if it holds at least one stop, counting just the first tour part of each
     * tour: a tour with 3 stops plus a tour with no parts gives 3, so the group is added. Null, an
     * empty collection or 0 stops returns false and changes nothing.
     */
    public boolean addMultiTour(Collection<LogisticTourDto<PointEntityId>> list, MultiTourInput input) {
        if (list != null) {
            int stopCounter = 0;
            for (LogisticTourDto<PointEntityId> dto : list) {
                List<LogisticTourPartDto<PointEntityId>> tourParts = dto.getTourParts();
                if (tourParts != null && !tourParts.isEmpty()) {
                    List<LogisticStopDto<PointEntityId>> stopDtos = tourParts.get(0).getStopDtos();
                    if (stopDtos != null) {
                        stopCounter += stopDtos.size();
                    }
                }
            }
            if (list.isEmpty() || stopCounter == 0) {
                return false;
            } else {
                MultiTourWrapper multiTourWrapper = new MultiTourWrapper(list, input);
                root.list.add(multiTourWrapper);
                fireNodesInserted(new TreePath(new Object[] { root }), multiTourWrapper);
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the top level match the set by the groups' equals and hashCode: kept groups stay in
     * place, the others are dropped, and new ones are appended in set order. With [A, B] and the
     * set {B, C} the result is [B, C].
     */
    public boolean addMultiTours(Set<MultiTourWrapper> multiTours) {
        // A copy, so the caller's set is untouched while matched groups are struck off.
        Set<MultiTourWrapper> copy = new LinkedHashSet<MultiTourWrapper>(multiTours);
        for (Iterator<MultiTourWrapper> iterator = root.list.iterator(); iterator.hasNext();) {
            MultiTourWrapper multiTour = iterator.next();
            if (!copy.contains(multiTour)) {
                iterator.remove();
            } else {
                copy.remove(multiTour);
            }
        }
        // True only if some group was appended; removals alone give false.
        boolean retValue = root.list.addAll(copy);

        // Fires even when nothing changed.
        fireTreeStructureChanged();

        return retValue;
    }

    public void fireTreeStructureChanged() {
        valueForPathChanged(new TreePath(new Object[] { root }), root);
    }

    /**
     * Returns the first group on the path counted from the root, so a path to a group, tour or
     * stop yields its group; null for a null path or a path without a group.
     */
    public static MultiTourWrapper getMultiTourWrapperFromPath(TreePath path) {
        if (path != null) {
            for (Object object : path.getPath()) {
                if (object instanceof MultiTourWrapper) {
                    return (MultiTourWrapper) object;
                }
            }
        }
        return null;
    }

    /**
     * First group whose tour list contains the tour by equals, or null.
     */
    public MultiTourWrapper getContainingWrapperFor(LogisticTourDto<PointEntityId> tour) {
        for (MultiTourWrapper w : getAllMultiTourWrappers()) {
            if (w.tourDtolist.contains(tour)) {
                return w;
            }
        }
        return null;
    }

    public List<MultiTourWrapper> getAllMultiTourWrappers() {
        LinkedList<MultiTourWrapper> retValue = new LinkedList<MultiTourWrapper>();
        for (Object object : root.list) {
            if (object instanceof MultiTourWrapper) {
                retValue.add((MultiTourWrapper) object);
            }
        }
        return retValue;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // A negative or too large index, or a parent of another kind such as a stop, gives null.
        if (index >= 0) {
            if (parent == root) {
                if (index < root.list.size()) {
                    return root.list.get(index);
                }
            } else if (parent instanceof MultiTourWrapper) {
                if (index < getTourDtoList((MultiTourWrapper) parent).size()) {
                    return getTourDtoList((MultiTourWrapper) parent).get(index);
                }
            } else if (parent instanceof LogisticTourDto) {
                // A tour without tour parts or without a stop list has no children.
                List<?> stopDtos = getFirstPartStops(parent);
                if (index < stopDtos.size()) {
                    return stopDtos.get(index);
                }
            }
        }
        return null;
    }

    /**
     * All reads of a group's tours go through here, so a subclass can change which tours are
     * shown.
     */
    protected List<LogisticTourDto<PointEntityId>> getTourDtoList(MultiTourWrapper parent) {
        return parent.tourDtolist;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent == root) {
            return root.list.size();
        }
        if (parent instanceof MultiTourWrapper) {
            return getTourDtoList((MultiTourWrapper) parent).size();
        }
        if (parent instanceof LogisticTourDto) {
            return getFirstPartStops(parent).size();
        }
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only stops and buttons are leaves, so a group without tours or a tour without stops
        // still shows as expandable.
        return ((node instanceof LogisticStopDto ? true : false) || node instanceof JButton);
    }

    private void fireNodesInserted(TreePath path, Object newChild) {
        // The array holds class and listener pairs, hence the step of two from the second-to-last
        // slot.
        Object[] listeners = eventListeners.getListenerList();
        TreeModelEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {

                    // Computed after the add, so an appended group reports the last index.
                    int childIndex = getIndexOfChild(path.getLastPathComponent(), newChild);

                    e = new TreeModelEvent(this, path, new int[] { childIndex }, new Object[] { newChild });
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
            }
        }
    }

    /**
     * The index comes from the caller because the object is already gone from the list and can no
     * longer be looked up.
     */
    private void fireNodeRemoved(TreePath path, int index, Object removedObject) {
        Object[] listeners = eventListeners.getListenerList();
        TreeModelEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, path, new int[] { index }, new Object[] { removedObject });
                }
                ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
            }
        }
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        Object[] listeners = eventListeners.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    // A one-element path is looked up in the root list; for the root path itself
                    // this gives -1, as the root is not in its own list.
                    e = new TreeModelEvent(this, path, new int[] { path.getParentPath() == null ? root.list.indexOf(path.getLastPathComponent()) : getIndexOfChild(path.getParentPath().getLastPathComponent(), path.getLastPathComponent()) }, new Object[] { path.getLastPathComponent() });
                }
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == root) {
            return root.list.indexOf(child);
        } else if (parent instanceof MultiTourWrapper) {
            return getTourDtoList((MultiTourWrapper) parent).indexOf(child);
        } else if (parent instanceof LogisticTourDto) {
            return getFirstPartStops(parent).indexOf(child);
        }
        return -1;
    }

    /**
     * A null or empty part list or a null stop list gives an empty list, so the tour counts zero
     * children and callers need no null check.
     */
    private static List<?> getFirstPartStops(Object tour) {
        List<?> tourParts = ((LogisticTourDto) tour).getTourParts();
        if (tourParts == null || tourParts.isEmpty()) {
            return Collections.emptyList();
        }
        List<?> stopDtos = ((LogisticTourPartDto) tourParts.get(0)).getStopDtos();
        return stopDtos == null ? Collections.emptyList() : stopDtos;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        eventListeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        eventListeners.remove(TreeModelListener.class, l);
    }

    /**
     * Private type, so the model can find the root by identity and no DTO or group can be it.
     */
    private class RootWrapper {
        public LinkedList<MultiTourWrapper> list = new LinkedList<MultiTourWrapper>();
    }
}
