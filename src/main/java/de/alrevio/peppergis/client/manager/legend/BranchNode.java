/*
 * Wraps a possibly null BranchModel for the legend. toString shows the branch name, or a localized
 * "without branch" text for a null branch. Two nodes are equal when both branches are null or the
 * branches are equal.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;

import org.ralsarix.util.StringUtil;

/**
 * Represents the branch in the legend
 * 
 *
 */
public class BranchNode {

    private BranchModel branch;

    /**
     * Constructor
     * 
     * @param branch The branch model
     */
    public BranchNode(BranchModel branch) {
        this.branch = branch;
    }

    @Override
    public String toString() {
        // StringUtil.getNotNull guards against a branch whose name is null.
        String s = branch == null ? ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.withoutBranch") : branch.getName();
        return StringUtil.getNotNull(s);
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean b = false;
    	if (obj instanceof BranchNode) {
    		BranchModel other = ((BranchNode) obj).branch;
    		// A null branch is equal only to another node with a null branch.
    		if (branch == null && other == null) b = true;
    		else if (branch != null && other != null) b = branch.equals(other);
    	}
    	return b;
    }
    
    @Override
    public int hashCode() {
    	// The hash is taken from the displayed text, so nodes whose branches have the same name
    	// share a hash.
    	return toString().hashCode();
    }

    /**
     * @return the branch
     */
    public BranchModel getBranch() {
        return branch;
    }
}
