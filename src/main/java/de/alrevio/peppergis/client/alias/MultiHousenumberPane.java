/*
 * Shows parcels that share a street and house number as a tree of street, house number and parcel
 * nodes, and lets the user remove selected parcels. The constructor sorts the input map into that
 * three-level tree, and a wrapping renderer turns each node's user object into a readable label.
 * RemoveAction gathers the selected parcel nodes and opens a DeleteParcelDialog for each one. The
 * dialog's after() callback removes the parcel node, and the action then prunes house-number and
 * street nodes left empty. Delete errors are collected in one ErrorMessages and shown together at
 * the end.
 */
package de.alrevio.peppergis.client.alias;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.DeleteParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.StreetComparator;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class MultiHousenumberPane extends JPanel {

	private static final long serialVersionUID = 4135778429447258768L;

	/**
	 * Built once in the constructor and read later by RemoveAction to find the selection and the
	 * tree model it edits.
	 */
	private JTree tree;

	/**
	 * Handed to every DeleteParcelDialog opened by RemoveAction.
	 */
	private ModelEnviroment modelEnviroment;

	public MultiHousenumberPane(
			Map<StreetModel, Collection<Collection<ParcelModel>>> multiParcels,
			ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		// The map's key set is copied into a list so the streets can be sorted before nodes are
		// added.
		List<StreetModel> streets = new ArrayList<StreetModel>(multiParcels
				.keySet());

		Collections.sort(streets, StreetComparator.INSTANCE);

		for (StreetModel street : streets) {
			DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(street);
			Collection<Collection<ParcelModel>> parcels = multiParcels
					.get(street);

			List<Collection<ParcelModel>> cList = new ArrayList<Collection<ParcelModel>>(
					parcels);

			Collections.sort(cList, ParcelCollectionComparator.INSTANCE);

			for (Collection<ParcelModel> pC : cList) {
				// The house-number node is labelled from the first parcel of the group, so every
				// group must be non-empty or iterator().next() throws NoSuchElementException.
				ParcelModel first = pC.iterator().next();

				DefaultMutableTreeNode mPNode = new DefaultMutableTreeNode(
						new Tupel<String, String>(first.getHouseNumber(), first
								.getHouseNumberExtension()));

				List<ParcelModel> sParcels = new ArrayList<ParcelModel>(pC);

				// This resolves to the nested ParcelComparator, which sorts by import key only,
				// not to the package-level class of the same name.
				Collections.sort(sParcels, ParcelComparator.INSTANCE);

				for (ParcelModel tupel : sParcels) {
					DefaultMutableTreeNode pNode = new DefaultMutableTreeNode(
							tupel);
					mPNode.add(pNode);
				}
				sNode.add(mPNode);
			}
			root.add(sNode);
		}

		tree = new JTree(root);
		tree.setRootVisible(false);

		// The default renderer is kept and wrapped, so nodes look the same and only the text
		// passed to it changes.
		tree.setCellRenderer(new TreeRenderer(tree.getCellRenderer()));

		// only parcel nodes (root/street/housenumber/parcel) are selectable
		tree.setSelectionModel(new DefaultTreeSelectionModel() {
			private static final long serialVersionUID = 2121140428059536692L;

			@Override
			public void addSelectionPath(TreePath path) {
				if (path.getPathCount() == 4)
					super.addSelectionPath(path);
			}

			@Override
			public void setSelectionPath(TreePath path) {
				if (path.getPathCount() == 4)
					super.setSelectionPath(path);

			}
		});

		// getRowCount() is read again on each pass and grows as rows expand, so nested
		// house-number rows are expanded too and the whole tree opens.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}

		add(new JScrollPane(tree), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JButton(new RemoveAction()), BorderLayout.EAST);

		add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * Orders house-number groups by their first parcel's house number and then its extension, both
	 * as plain strings. A null becomes empty. Because the comparison is textual, "10" sorts before
	 * "9".
	 */
	private static class ParcelCollectionComparator implements
			Comparator<Collection<ParcelModel>> {
		private static final ParcelCollectionComparator INSTANCE = new ParcelCollectionComparator();

		@Override
		public int compare(Collection<ParcelModel> o1,
				Collection<ParcelModel> o2) {
			ParcelModel p1 = o1.iterator().next();
			ParcelModel p2 = o2.iterator().next();

			String housenumber1 = StringUtil.nullToEmpty(p1.getHouseNumber());
			String housenumber2 = StringUtil.nullToEmpty(p2.getHouseNumber());

			int d = housenumber1.compareTo(housenumber2);
			if (d == 0) {
				String ext1 = StringUtil
						.nullToEmpty(p1.getHouseNumberExtension());
				String ext2 = StringUtil
						.nullToEmpty(p2.getHouseNumberExtension());
				d = ext1.compareTo(ext2);
			}
			return d;
		}
	}

	/**
	 * Orders parcels within a house-number group by import key as text. A null parcel or a null
	 * key counts as an empty key.
	 */
	private static class ParcelComparator implements Comparator<ParcelModel> {
		private static final ParcelComparator INSTANCE = new ParcelComparator();

		@Override
		public int compare(ParcelModel o1, ParcelModel o2) {
			String ref1 = o1 == null ? "" : StringUtil.nullToEmpty(o1.getImportKey());
			String ref2 = o2 == null ? "" : StringUtil.nullToEmpty(o2.getImportKey());

			return ref1.compareTo(ref2);
		}
	}

	private class TreeRenderer implements TreeCellRenderer {

		private TreeCellRenderer parent;

		public TreeRenderer(TreeCellRenderer parent) {
			this.parent = parent;

		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			// Any user object that is not a street, parcel or tuple is passed to the parent
			// renderer unchanged.
			Object nValue = value;
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) value;
				Object o = mtn.getUserObject();
				if (o instanceof StreetModel) {
					StreetModel street = (StreetModel) o;
					PostcodeDistrictRelationModel pdr = street
							.getPostcodeDistrictRelation();
					PostcodeModel p = pdr.getPostcode();
					DistrictModel district = pdr.getDistrict();
					CityModel city = district.getCity();
					Country country = p.getCountry();

					// The label reads vehicle sign, postcode, city, a dash, district and then
					// street, for example "D 12345 City - District, Street". It shows "?" when the
					// postcode has no country.
					nValue = (country == null ? "?" : country.getVehicleSign())
							+ " " + p.getName() + " " + city.getName() + " - "
							+ district.getName() + ", " + street.getName();

				} else if (o instanceof ParcelModel) {
					ParcelModel parcelModel = (ParcelModel) o;
					ImmutablePoint geom = parcelModel.getGeom();
					// Coordinates are shown after conversion to WGS84. A parcel with no geometry
					// shows X and Y as 0.
					if (geom != null)
						geom = geom.getTransformed(Wgs84Factory.INSTANCE);
					double x = geom == null ? 0 : geom.getX();
					double y = geom == null ? 0 : geom.getY();

					nValue = new StringBuilder(parcelModel == null ? "?"
							: parcelModel.getImportKey()).append(" - X: ")
							.append(
									PrimitiveUtil.formatDouble(x, 6, false))
							.append(" Y: ").append(
									PrimitiveUtil.formatDouble(y, 6, false))
							.toString();
				} else	if (o instanceof Tupel) {
					Tupel<?, ?> tupel = (Tupel<?, ?>) o;
					Object element1 = tupel.getElement1();
					Object element2 = tupel.getElement2();
					// A house-number tuple ("12", "a") renders as "12a", and a null extension
					// renders as just "12".
					nValue = StringUtil.nullToEmpty(element1)
					+ StringUtil.nullToEmpty(element2);
				}
			}
			return parent.getTreeCellRendererComponent(tree, nValue, selected,
					expanded, leaf, row, hasFocus);
		}

	}

	/**
	 * Removes the selected parcels through a delete dialog for each one, then drops tree levels
	 * left without children.
	 */
	private class RemoveAction extends AbstractAction {

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.remove"));
		}

		private static final long serialVersionUID = -3186685334218733430L;

		@Override
		public void actionPerformed(ActionEvent e) {
			TreePath[] selectionPaths = tree.getSelectionPaths();
			if (selectionPaths == null) {
				return;
			}
			// A set keeps each parcel once, even if it is reached through more than one selected
			// path.
			Set<ParcelModel> toDelete = new HashSet<ParcelModel>();

			for (TreePath treePath : selectionPaths) {
				Object last = treePath.getLastPathComponent();
				if (last instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) last;
					Object o = mtn.getUserObject();
					if (o instanceof ParcelModel) {
						ParcelModel parcelModel = (ParcelModel) o;
						toDelete.add(parcelModel);
					}
				}
			}

			ErrorMessages errorMessages = new ErrorMessages();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
					.getModel().getRoot();
			DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
			// All three loops run from the last child down to the first, so removing child k or j
			// does not shift the indexes still to be visited.
			for (int i = root.getChildCount() - 1; i >= 0; i--) {
				DefaultMutableTreeNode sNode = (DefaultMutableTreeNode) root
						.getChildAt(i);

				for (int j = sNode.getChildCount() - 1; j >= 0; j--) {
					DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) sNode
							.getChildAt(j);

					for (int k = mNode.getChildCount() - 1; k >= 0; k--) {
						DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) mNode
								.getChildAt(k);

						ParcelModel parcel = (ParcelModel) pNode
								.getUserObject();

						if (toDelete.contains(parcel)) {

							// k changes as the loop runs, so its value is copied into a final
							// local that the anonymous dialog's after() can capture.
							final int fk = k;
							DeleteParcelDialog dialog = new DeleteParcelDialog(
									parcel, modelEnviroment,
									MultiHousenumberPane.this, errorMessages,
									false) {

								private static final long serialVersionUID = 6872425691291769576L;

								// Called by the dialog once it finishes. It removes the parcel's
								// node by the index captured above and tells the tree model the
								// group's children changed.
								@Override
								public void after() {
									mNode.remove(fk);
									dtm.nodeStructureChanged(mNode);

								}
							};
							dialog.setVisible(true);
						}
					}

					// A house-number node with no parcels left is removed, and a street with no
					// house numbers left is removed below in the same way.
					if (mNode.getChildCount() == 0) {
						sNode.remove(j);
						dtm.nodeStructureChanged(sNode);
					}
				}
				if (sNode.getChildCount() == 0) {
					root.remove(i);
					dtm.nodeStructureChanged(root);
				}
			}

			// Every dialog adds to the same ErrorMessages, so all failures are reported together
			// in one dialog after the loop.
			if (errorMessages.hasErrors()) {
				ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
						SwingUtils.findWindowParent(MultiHousenumberPane.this),
						ModelEnviroment.getMessageResolver(), errorMessages,
						ClientSwingUtil.PEPPER_IMAGE);
				errorMessageDialog.setVisible(true);
			}

		}
	}

}
