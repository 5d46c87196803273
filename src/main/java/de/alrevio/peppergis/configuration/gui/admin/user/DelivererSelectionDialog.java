/*
 * Shows a modal dialog where the user picks one deliverer from a tree and reports that deliverer's
 * id. buildLayout fetches the deliverers through the model environment's tour caller.
 * createDelivererMap splits them into per-branch lists plus a list of deliverers without a branch,
 * each sorted by deliverer number. The tree lists the branch nodes first, sorted by name, then the
 * unbranched deliverers directly under the root. A selection listener enables OK only while a
 * deliverer leaf is selected; OK hands the id to the callback and keeps it for getDelivererId,
 * while Cancel resets it to null.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DelivererSelectionDialog extends JDialog {

	private static final long serialVersionUID = -2415587030830783269L;

	/**
	 * Compares deliverer numbers as strings, with null treated as empty, so deliverers without a
	 * number sort first. The order is lexical, not numeric: "10" sorts before "9".
	 */
	private static final Comparator<DelivererModel> DELIVERER_COMPARATOR = new Comparator<DelivererModel>() {

		@Override
		public int compare(DelivererModel o1, DelivererModel o2) {
			String delivererNumber1 = StringUtil.nullToEmpty(o1.getDelivererNumber());
			String delivererNumber2 = StringUtil.nullToEmpty(o2.getDelivererNumber());
			return delivererNumber1.compareTo(delivererNumber2);
		}

	};

	/**
	 * Orders branches by name, with a null name treated as empty so it sorts first.
	 */
	private static final Comparator<BranchModel> BRANCH_COMPARATOR = new Comparator<BranchModel>() {

		@Override
		public int compare(BranchModel o1, BranchModel o2) {
			return StringUtil.nullToEmpty(o1.getName()).compareTo(StringUtil.nullToEmpty(o2.getName()));
		}

	};

	private JTree delivererTree;

	private Action okAction;

	private OkCallBack okCallback;

	/**
	 * Stays null until OK sets it to the selected deliverer's id; Cancel sets it back to null.
	 */
	private Long delivererId;

	public DelivererSelectionDialog(Window parent, ModelEnviroment modelEnviroment,
			MessageResolver messageResolver, OkCallBack okCallback) {
		super(parent, messageResolver.resolveMessage("gui.userdialog.chooseDeliverer"), ModalityType.APPLICATION_MODAL);
		// These fields must be assigned before buildLayout, because buildLayout reads both of
		// them.
		this.modelEnviroment = modelEnviroment;
		this.messageResolver = messageResolver;
		this.okCallback = okCallback;
		buildLayout();

		pack();
		// Enlarges the packed size to at least 300x300; for example, a packed 220x450 becomes
		// 300x450.
		setSize(Math.max(getWidth(), 300), Math.max(getHeight(), 300));
		SwingUtils.centerDialog(this, parent);
	}

	private void buildLayout() {
		// A failed icon read is rethrown unchecked, so construction of the dialog fails.
		try {
			setIconImage(ImageIO.read(
					DelivererSelectionDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		getContentPane().setLayout(new BorderLayout());

		Date now = new Date();
		List<DelivererModel> deliverers = modelEnviroment.getAllCaller().getTourCaller()
				.fetchAllDeliverers(true);
		Tupel<Map<BranchModel, List<DelivererModel>>, List<DelivererModel>> delivererSorting = createDelivererMap(
				deliverers);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(messageResolver.resolveMessage("gui.userdialog.deliverer"));

		Map<BranchModel, List<DelivererModel>> map = delivererSorting.getElement1();
		// HashMap keys have no defined order, so they are copied into a list and sorted to give a
		// stable tree order.
		List<BranchModel> branches = new ArrayList<BranchModel>(map.keySet());
		Collections.sort(branches, BRANCH_COMPARATOR);

		for (BranchModel branch : branches) {
			DefaultMutableTreeNode branchNode = new DefaultMutableTreeNode(branch.getName());
			root.add(branchNode);

			List<DelivererModel> delivererModels = map.get(branch);
			for (DelivererModel delivererModel : delivererModels) {
				// The user object's toString supplies the deliverer number that JTree's default
				// renderer uses as the node label.
				DefaultMutableTreeNode delivererNode = new DefaultMutableTreeNode(
						new DelivererUserObject(delivererModel));
				branchNode.add(delivererNode);
			}
		}

		// Deliverers without a branch are added after all branch nodes, as leaves directly under
		// the root.
		List<DelivererModel> unbranchedDeliverers = delivererSorting.getElement2();
		for (DelivererModel deliverer : unbranchedDeliverers) {
			DefaultMutableTreeNode delivererNode = new DefaultMutableTreeNode(
					new DelivererUserObject(deliverer));
			root.add(delivererNode);
		}

		delivererTree = new JTree(root);
		delivererTree.addTreeSelectionListener(new DelivererTreeSelectionListener());
		getContentPane().add(new JScrollPane(delivererTree), BorderLayout.CENTER);

		JPanel panel = new JPanel();
		// The action is kept in a field so the selection listener can toggle its enabled state.
		JButton ok = new JButton(okAction = new AbstractAction(messageResolver.resolveMessage("gui.common.ok")) {

			private static final long serialVersionUID = -8463156910122073166L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The casts rely on OK being enabled only while a deliverer node is selected; the
				// root and branch nodes hold plain String user objects.
				delivererId = ((DelivererUserObject) ((DefaultMutableTreeNode) delivererTree.getSelectionPath()
						.getLastPathComponent()).getUserObject()).getDelivererModel().getId();
				okCallback.doOkCallback(delivererId);
				dispose();
			}
		});
		// OK starts disabled because the tree has no selection yet.
		okAction.setEnabled(false);
		panel.add(ok);
		JButton cancel = new JButton(new AbstractAction(messageResolver.resolveMessage("gui.common.cancel")) {

			private static final long serialVersionUID = -8463156910122073166L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel closes the dialog without calling the callback.
				delivererId = null;
				dispose();
			}
		});
		panel.add(cancel);

		getContentPane().add(panel, BorderLayout.SOUTH);
	}

	private MessageResolver messageResolver;

	private ModelEnviroment modelEnviroment;

	/**
	 * Returns a pair whose first element maps each branch to its deliverers and whose second
	 * element holds the deliverers with no branch. Grouping relies on BranchModel's
	 * equals/hashCode, so equal branch instances share one list.
	 */
	private Tupel<Map<BranchModel, List<DelivererModel>>, List<DelivererModel>> createDelivererMap(
			List<DelivererModel> deliverers) {
		Map<BranchModel, List<DelivererModel>> map = new HashMap<BranchModel, List<DelivererModel>>();
		List<DelivererModel> list = new LinkedList<DelivererModel>();
		for (DelivererModel delivererModel : deliverers) {
			// A null branch sends the deliverer to the unbranched list.
			BranchModel branch = DelivererModelUtil.getBranch(delivererModel, null);
			if (branch == null) {
				list.add(delivererModel);
			} else {
				List<DelivererModel> subList = map.get(branch);
				if (subList == null) {
					subList = new LinkedList<DelivererModel>();
					map.put(branch, subList);
				}
				subList.add(delivererModel);
			}
		}
		for (List<DelivererModel> subList : map.values()) {
			// Sorting happens once, after grouping, so that each branch list and the unbranched
			// list are ordered by deliverer number.
			Collections.sort(subList, DELIVERER_COMPARATOR);
		}
		Collections.sort(list, DELIVERER_COMPARATOR);
		return new Tupel<>(map, list);
	}

	private class DelivererUserObject {

		private DelivererModel delivererModel;

		public DelivererUserObject(DelivererModel delivererModel) {
			this.delivererModel = delivererModel;
		}

		@Override
		public String toString() {
			// The label is the raw deliverer number and can therefore be null.
			return delivererModel.getDelivererNumber();
		}

		public DelivererModel getDelivererModel() {
			return delivererModel;
		}
	}

	private class DelivererTreeSelectionListener implements TreeSelectionListener {

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			TreePath treePath = delivererTree.getSelectionPath();
			if (treePath == null) {
				okAction.setEnabled(false);
			} else {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) treePath
						.getLastPathComponent();
				// Branch and root nodes carry String user objects, so selecting them keeps OK
				// disabled.
				okAction.setEnabled(dmtn.getUserObject() instanceof DelivererUserObject);
			}
		}

	}

	public Long getDelivererId() {
		return delivererId;
	}

	/**
	 * Invoked once when OK is pressed, with the selected deliverer's id.
	 */
	interface OkCallBack {
		void doOkCallback(Long delivererId);
	}

}
