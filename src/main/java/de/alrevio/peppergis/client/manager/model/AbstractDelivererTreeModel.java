/*
 * Builds a Swing tree whose root holds one node per branch, each with that branch's deliverers as
 * leaves. Subclasses say how to read a deliverer's number, branch and status.
 * createTreeFromDelivererList clears the root, groups the deliverers by branch and adds a node for
 * every branch passed in, even an empty one. It sorts branch nodes by their text and deliverers by
 * number, then reloads the tree. insertTreeNode moves one deliverer leaf into its sorted place
 * under a branch node.
 */
package de.alrevio.peppergis.client.manager.model;

import de.alrevio.peppergis.client.manager.legend.BranchNode;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;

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

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Abstract tree model of deliverers grouped by their branches
 *
 * @param <M> of the deliverer
 */
public abstract class AbstractDelivererTreeModel<M extends Model> extends DefaultTreeModel {

    private static final long serialVersionUID = 2095194864291509099L;

    /**
     * Kept as a DefaultMutableTreeNode, besides the root held by DefaultTreeModel, so that
     * children can be cleared and added without casting.
     */
    private DefaultMutableTreeNode root;

    public AbstractDelivererTreeModel(DefaultMutableTreeNode root) {
        super(root);
        this.root = root;
    }

    /**
     * Sort key for leaves, compared as text ignoring case, so "9" sorts after "10".
     */
    public abstract String getNumber(M deliverer);

    public abstract Tupel<DelivererWorkingStatus, DelivererStatus> getStatus(M deliverer, Date date);

    /**
     * Grouping key: deliverers whose branches give equal BranchNode keys share one branch node.
     */
    protected abstract BranchModel getBranch(M deliverer);

    /**
     * Generate a full Tree of the deliverer
     *
     * @param deliverers
     * @param branches   shown even if no deliverer belongs to them
     */
    public void createTreeFromDelivererList(Collection<M> deliverers, Collection<BranchModel> branches) {
        // Dropping the old children first keeps a rebuild from duplicating nodes, and reload then
        // tells listeners about the new structure.
        root.removeAllChildren();
        addBranchTree(deliverers, branches);
        reload();
    }

    private void addBranchTree(Collection<M> deliverers, Collection<BranchModel> branches) {
        Map<BranchNode, Set<M>> branchMap = getBranchMap(deliverers, branches);
        List<BranchNode> branchList = new ArrayList<>(branchMap.keySet());
        // Nodes without a branch sort after all others, and the rest sort by display text ignoring
        // case.
        Collections.sort(branchList, new Comparator<BranchNode>() {
            @Override
            public int compare(BranchNode o1, BranchNode o2) {
                if (o1.getBranch() == null) {
                    return 1;
                } else if (o2.getBranch() == null) {
                    return -1;
                }
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        for (BranchNode branchNode : branchList) {
            DefaultMutableTreeNode branchTreeNode = new DefaultMutableTreeNode(branchNode);
            addDeliverersToBranch(branchTreeNode, branchMap.get(branchNode));
            root.add(branchTreeNode);
        }
    }

    private void addDeliverersToBranch(DefaultMutableTreeNode branchTreeNode, Set<M> set) {
        List<M> delivererList = new ArrayList<M>(set);
        Collections.sort(delivererList, new Comparator<M>() {
            @Override
            public int compare(M o1, M o2) {
                return StringUtil.getNotNull(getNumber(o1)).compareToIgnoreCase(StringUtil.getNotNull(getNumber(o2)));
            }
        });
        for (M deliverer : delivererList) {
            branchTreeNode.add(new DefaultMutableTreeNode(deliverer));
        }
    }

    private Map<BranchNode, Set<M>> getBranchMap(Collection<M> deliverers, Collection<BranchModel> branches) {
        final Map<BranchNode, Set<M>> map = new HashMap<>();
        // Branches that no deliverer refers to are left in this copy and then added with empty
        // sets, so they still show up in the tree.
        final Collection<BranchModel> branchComplement = new HashSet<>(branches);
        for (M deliverer : deliverers) {
            BranchNode branchNode = new BranchNode(getBranch(deliverer));
            branchComplement.remove(branchNode.getBranch());
            Set<M> set = map.get(branchNode);
            if (set == null) {
                set = new HashSet<M>();
                map.put(branchNode, set);
            }
            set.add(deliverer);
        }
        for (BranchModel branch : branchComplement) {
            map.put(new BranchNode(branch), new HashSet<M>());
        }
        return map;
    }

    public void insertTreeNode(DefaultMutableTreeNode child, DefaultMutableTreeNode newParent) {
        TreeNode oldParent = child.getParent();
        // The default is the end of the list; when the child already sits under this parent it
        // will be taken out first, so the end is one slot earlier.
        int insertIndex = newParent.getChildCount() - (oldParent == newParent ? 1 : 0);
        // The child and every child of newParent must hold a deliverer of type M as user object,
        // or the cast fails.
        String childNumber = StringUtil.getNotNull(getNumber((M) (Model) child.getUserObject()));
        for (int i = 0; i < newParent.getChildCount(); i++) {
            DefaultMutableTreeNode childAt = (DefaultMutableTreeNode) newParent.getChildAt(i);
            String s = StringUtil.getNotNull(getNumber((M) (Model) childAt.getUserObject()));
            if (s.compareToIgnoreCase(childNumber) > 0) {
                // Removing the child shifts later siblings down by one. Example: children
                // "10","20","30" with child "20" at index 1; "30" at i=2 is the first greater, and
                // 1 < 2 gives index 1, back between "10" and "30".
                insertIndex = oldParent == newParent && newParent.getIndex(child) < i ? i - 1 : i;
                break;
            }
        }
        // insertNodeInto detaches the child from its old parent before inserting, and both parents
        // are reloaded afterwards so that each one's view is refreshed.
        super.insertNodeInto(child, newParent, insertIndex);
        super.reload(oldParent);
        super.reload(newParent);
    }
}
