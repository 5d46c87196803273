/*
 * Swing panel for editing which area layers a branch is assigned to, and which areas of each layer
 * it holds. The table lists the branch's layer relations. Add picks a freehand layer that has no
 * row yet. A double-click opens an area chooser, and remove deletes the selected relations
 * together with their area links. Changes are written straight into the relation and link models,
 * and edit also rewrites other branches' relations for the same layer, so the areas chosen here
 * leave those branches. The panel shares two caches across calls: areaCache, supplied by the
 * caller, and activeAreaMap, which holds each area's parcel status for the provider's date.
 * setValue must supply a branch before any action is enabled.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectChooserTableModel;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

/**
 * The shown branch is kept in branch and set through setValue; while it is null, setEditable keeps
 * both actions disabled even when the pane is editable.
 */
public class BranchLayerTablePane extends JPanel implements EditableSubComponent<BranchModel> {
    private static final long serialVersionUID = 406469313318122419L;

    private JTable table;
    private Action addAction;
    private Action removeAction;

    /**
     * Requested editability; the enabled state of the actions also depends on whether a branch is
     * set.
     */
    private boolean editable = true;

    /**
     * Candidate layers for the add dialog, limited to the two freehand generation types and sorted
     * by display name with the id as tie-breaker, so equal names still order deterministically.
     */
    private List<AreaLayerModel> allLayers;

    private BranchModel branch;

    private ModelEnviroment modelEnviroment;

    /**
     * Every branch known to the caller, not only the shown one; edit and the chooser's extra
     * column scan their relations to find and move areas held by other branches in the same layer.
     */
    private Collection<BranchModel> allBranches;

    /**
     * Supplied by the caller and filled here: the first chooser opened for a layer stores the
     * fetched areas under that layer, and later dialogs for that layer reuse them without a server
     * call.
     */
    private Map<AreaLayerModel,Collection<AreaObjectModel>> areaCache;

    private DateProvider dateProvider;

    /**
     * Parcel check result per area for the provider's date; an area is only queried while it has
     * no entry, so each area is checked at most once per pane instance.
     */
    private Map<AreaObjectModel,Boolean> activeAreaMap = new HashMap<>();


    public BranchLayerTablePane(ModelEnviroment modelEnviroment,
                                Collection<BranchModel> allBranches,
                                DateProvider dateProvider,
                                Map<AreaLayerModel,Collection<AreaObjectModel>> areaCache) {
        super(new BorderLayout());

        this.modelEnviroment = modelEnviroment;
        this.allBranches = allBranches;

        // The relations streamed on the next line come from iterableLayers, so layers are attached
        // to all branches first and the areas of those relations second.
        BranchModelImpl.attachLayers(allBranches);
        BranchLayerRelationModelImpl.attachAreas(allBranches.stream()
                .flatMap(b -> StreamSupport.stream(b.iterableLayers().spliterator(),false))
                .collect(Collectors.toList()));

        this.allLayers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(
                new AreaObjectGenInfoDiscriminator[]{AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND}
        ).stream().sorted((l1,l2) ->
                new ComparatorBuilder().append(l1.getDisplayname(),l2.getDisplayname())
                        .append(l1.getId(),l2.getId()).compare()
        ).collect(Collectors.toList());

        this.areaCache = areaCache;
        this.dateProvider = dateProvider;

        buildLayout();
    }

    private void buildLayout() {
        BranchLayerTableModel tableModel = new BranchLayerTableModel();
        // Every change the table model reports recomputes the parcel status of areas not yet seen,
        // so the area column can filter on activeAreaMap.
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                List<BranchLayerRelationModel> models = tableModel.getAllModels();
                calculateActiveAreas(models);
            }
        });
        table = new JTable(tableModel);
        // Column reordering is off because the renderer treats view column index 1 as the area
        // column.
        table.getTableHeader().setReorderingAllowed(false);

        add(new JScrollPane(table),BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JButton(removeAction = new RemoveAction()),BorderLayout.WEST);
        buttonPanel.add(new JButton(addAction = new AddAction()),BorderLayout.EAST);

        add(buttonPanel,BorderLayout.SOUTH);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);

                // Only a left-button double-click on an editable pane opens the area dialog;
                // rowAtPoint returns -1 outside any row, which is ignored.
                if(BranchLayerTablePane.this.isEditable() && e.getButton() == 1 && e.getClickCount() > 1) {
                    int row = table.rowAtPoint(e.getPoint());
                    if(row >= 0) {
                        BranchLayerTableModel tableModel = (BranchLayerTableModel) table.getModel();
                        BranchLayerRelationModel rel = tableModel.getModelAt(row);
                        edit(rel);
                    }
                }
            }
        });

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Checks only the editable flag, while setEditable additionally requires a branch.
                removeAction.setEnabled(editable && table.getSelectedRowCount() > 0);
            }
        });

        // The wrapped default String renderer serves both columns, because getColumnClass always
        // returns String.
        TableCellRenderer renderer = table.getDefaultRenderer(String.class);
        table.setDefaultRenderer(String.class, new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                Color color = null;
                // The area cell of a relation set to all areas gets a darker green; every other
                // cell passes null as the colour.
                if(column == 1 && PrimitiveUtil.nullToFalse(tableModel.getModelAt(row).getAllAreas())) {
                    color = Color.GREEN.darker();
                }
                SwingUtils.setBackgroundColorRek(comp,color);

                return comp;
            }
        });
    }

    /**
     * Opens a dialog to choose the areas of one layer relation, or to mark it as covering every
     * area, and on confirmation rewrites its links and those of other branches' relations for the
     * same layer.
     */
    private void edit(BranchLayerRelationModel rel) {
        AreaLayerModel layer = rel.getLayer();

        JPanel panel = new JPanel(new BorderLayout());

        boolean isAll = PrimitiveUtil.nullToFalse(rel.getAllAreas());

        JCheckBox all = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.alwaysEveryArea"), isAll);
        panel.add(all,BorderLayout.NORTH);

        DefaultAreaObjectChooserPane areaObjectChooserPane = new DefaultAreaObjectChooserPane(layer,this.modelEnviroment) {
            private static final long serialVersionUID = -1505331661414368361L;

            @Override
            protected void loadAreas(AreaLayerModel areaLayerModel) {
                // Areas come from the shared cache first; on a miss the layer's non-deactivated
                // areas for the provider's day are fetched without a result limit and cached under
                // the layer.
                Collection<AreaObjectModel> areas = areaCache.get(areaLayerModel);
                if(areas == null) {
                    AreaObjectSearchDto areaObjectSearchDto = new AreaObjectSearchDto();
                    areaObjectSearchDto.setAreaLayerDto((AreaLayerDto) areaLayerModel.createProxy());
                    // The search window is one day: a normalized date D gives date D and dateTill
                    // D plus one day of year.
                    Date date = TimeUtil.normalize(dateProvider.getDate());
                    areaObjectSearchDto.setDate(date);
                    areaObjectSearchDto.setDateTill(TimeUtil.add(date,Calendar.DAY_OF_YEAR,1));
                    areaObjectSearchDto.setDeactivated(false);
                    areaObjectSearchDto.setAllowReturnAll(true);
                    areaObjectSearchDto.setLimit(Integer.MAX_VALUE);

                    Map<AreaObjectModel, AreaObjectResultDto> result = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObjectsByDto(areaObjectSearchDto);

                    // Only the keys of the fetch result are kept; the result DTOs are dropped.
                    areas = new ArrayList<>(result.keySet());
                    areaCache.put(areaLayerModel,areas);
                }

                setAreas(areas);
            }

            @Override
            protected AreaObjectChooserTableModel createAreaObjectChooserTableModel(String shortcutMessageKey, boolean singleSelection, Integer maxSelection, Component parent) {
                // The chooser table gains one trailing column; rCol is the index relative to the
                // base column count, so 0 means the added column and any other value is delegated.
                // Example: with 3 base columns, column 3 gives rCol 0, and column 1 gives rCol -2
                // and falls through to the base model.
                return new AreaObjectChooserTableModel(shortcutMessageKey, singleSelection, maxSelection,parent) {
                    @Override
                    public int getColumnCount() {
                        return super.getColumnCount()+1;
                    }

                    @Override
                    public String getColumnName(int columnIndex) {
                        int rCol = columnIndex - super.getColumnCount();
                        switch (rCol) {
                            case 0:
                                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.current");
                        }

                        return super.getColumnName(columnIndex);
                    }

                    @Override
                    public Class<?> getColumnClass(int columnIndex) {
                        int rCol = columnIndex - super.getColumnCount();
                        switch (rCol) {
                            case 0:
                                return String.class;
                        }

                        return super.getColumnClass(columnIndex);
                    }

                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex) {
                        int rCol = columnIndex - super.getColumnCount();
                        switch (rCol) {
                            case 0:
                                // name of a branch that currently holds this area in the layer
                                Long areaId = super.getIdAt(rowIndex);

                                // Scans every branch, the edited one included, for a relation to
                                // this layer that either covers all areas or links an area with
                                // this id; findAny yields one such branch, so with several holders
                                // only one name is shown.
                                BranchModel foundBranch = allBranches.stream()
                                        .flatMap(b -> StreamSupport.stream(b.iterableLayers().spliterator(),false))
                                        .filter(r -> new EqualsBuilder().append(layer,r.getLayer()).isEquals())
                                        .map((Function<BranchLayerRelationModel,BranchModel>) r -> {
                                            if(PrimitiveUtil.nullToFalse(r.getAllAreas()))
                                                return r.getBranch();
                                            else {
                                                BranchLayerRelationAreaModel found = StreamSupport.stream(r.iterableAreas().spliterator(), false)
                                                        .filter(r2 -> new EqualsBuilder().append(r2.getArea().getId(), areaId).isEquals())
                                                        .findAny().orElse(null);
                                                return found == null ? null : r.getBranch();
                                            }
                                        })
                                        .filter(b -> b != null)
                                        .findAny().orElse(null);

                                // An empty cell means no branch holds the area in this layer.
                                return foundBranch == null ? "" : foundBranch.getName();
                        }

                        return super.getValueAt(rowIndex, columnIndex);
                    }
                };
            }

            @Override
            protected boolean getAllShowInitValue() {
                return false;
            }
        };
        // Preselects the ids of the areas the relation already links.
        areaObjectChooserPane.setSelectionIds(
                StreamSupport.stream(rel.iterableAreas().spliterator(),false)
                        .map(r -> r.getArea().getId()).collect(Collectors.toSet())
        );
        panel.add(areaObjectChooserPane,BorderLayout.CENTER);

        // While the every-area box is ticked the chooser is disabled, both when toggled and
        // initially.
        all.addActionListener(e -> SwingUtils.setEnable(areaObjectChooserPane,!all.isSelected()));
        if(isAll)
            SwingUtils.setEnable(areaObjectChooserPane,false);

        // YES_OPTION and OK_OPTION share the value 0, so the OK_OPTION test on this yes/no dialog
        // accepts Yes.
        int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

        if(d == JOptionPane.OK_OPTION) {
            isAll = all.isSelected();
            rel.setAllAreas(isAll);

            // With every area chosen, the relation's own explicit links are removed, and each
            // other branch's relation to the same layer loses its links and is deleted, leaving
            // this branch as the only one holding the layer.
            if(isAll) {
                // The links are copied into a list first, so the loop does not walk the relation's
                // links while unlinking them.
                CollectionUtil.iterableToList(rel.iterableAreas()).forEach(r2 -> {
                    r2.setArea(null);
                    r2.setBranchLayerRelation(null);
                    r2.delete();
                });
                allBranches.stream()
                        .filter(b -> !new EqualsBuilder().append(b,rel.getBranch()).isEquals())
                        .flatMap(b -> StreamSupport.stream(b.iterableLayers().spliterator(),false))
                        .filter(r -> new EqualsBuilder().append(rel.getLayer(),r.getLayer()).isEquals())
                        .collect(Collectors.toList()).stream()
                        .forEach(r -> {
                            CollectionUtil.iterableToList(r.iterableAreas()).forEach(r2 -> {
                                r2.setArea(null);
                                r2.setBranchLayerRelation(null);
                                r2.delete();
                            });

                            r.setBranch(null);
                            r.setLayer(null);
                            r.delete();
                        });
            }
            else {
                // Selected ids are mapped back to the layer's area objects; an id with no matching
                // area object in the layer is dropped.
                Set<Long> selectedIds = areaObjectChooserPane.getSelectedAreaObjects(false);
                Set<AreaObjectModel> selectedAreas = StreamSupport.stream(layer.iterableAreaObjects().spliterator(), false)
                        .filter(a -> selectedIds.contains(a.getId()))
                        .collect(Collectors.toSet());
                Set<AreaObjectModel> selectedCopy = new HashSet<>(selectedAreas);
                List<BranchLayerRelationAreaModel> toDelete = new LinkedList<>();

                // Diff against the existing links: a link whose area is still selected is kept and
                // its area removed from selectedAreas, while any other link is queued in toDelete,
                // leaving selectedAreas with only new areas. Example: linked A and B, selected B
                // and C gives the A link queued and a new link for C.
                StreamSupport.stream(rel.iterableAreas().spliterator(),false).forEach(r -> {
                    if(!selectedAreas.remove(r.getArea()))
                        toDelete.add(r);
                });
                // The new areas get their link collections attached before links to this relation
                // are created.
                AreaObjectModelImpl.attachBranchLayerRelationAreas(selectedAreas);
                selectedAreas.forEach(a -> {
                    BranchLayerRelationAreaModel r = new BranchLayerRelationAreaModelImpl();
                    r.setArea(a);
                    r.setBranchLayerRelation(rel);
                });

                // Other branches' relations to the same layer give up the selected areas: an
                // all-areas relation switches to explicit links for the remainder, and an explicit
                // relation loses only its links to selected areas.
                allBranches.stream()
                        .filter(b -> !new EqualsBuilder().append(b,rel.getBranch()).isEquals())
                        .flatMap(b -> StreamSupport.stream(b.iterableLayers().spliterator(),false))
                        .filter(r -> new EqualsBuilder().append(rel.getLayer(),r.getLayer()).isEquals())
                        .collect(Collectors.toList()).stream()
                        .forEach(r -> {
                            // Example: the layer has areas A, B, C and D, this branch picked B and
                            // C, and another branch had all areas; that branch's old links are
                            // queued and it gets fresh links to A and D.
                            if(PrimitiveUtil.nullToFalse(r.getAllAreas())) {
                                r.setAllAreas(false);
                                toDelete.addAll(
                                        StreamSupport.stream(r.iterableAreas().spliterator(),false).collect(Collectors.toList())
                                );
                                StreamSupport.stream(layer.iterableAreaObjects().spliterator(), false)
                                        .filter(a -> !selectedCopy.contains(a))
                                        .collect(Collectors.toList())
                                        .forEach(a -> {
                                            BranchLayerRelationAreaModel r2 = new BranchLayerRelationAreaModelImpl();
                                            r2.setArea(a);
                                            r2.setBranchLayerRelation(r);
                                        });
                            }
                            else
                                toDelete.addAll(
                                        StreamSupport.stream(r.iterableAreas().spliterator(),false)
                                                .filter(r2 -> selectedCopy.contains(r2.getArea()))
                                                .collect(Collectors.toList())
                                );

                        });

                // The areas of the queued links, skipping null ones, are fully loaded and their
                // link collections attached before the links are cut and deleted.
                Collection<AreaObjectModel> areasWithDelete = toDelete.stream().map(r2 -> r2.getArea()).filter(a -> a != null).collect(Collectors.toSet());
                ModelUtil.loadModelsFull(areasWithDelete,modelEnviroment);
                AreaObjectModelImpl.attachBranchLayerRelationAreas(areasWithDelete);

                toDelete.forEach(r2 -> {
                    r2.setArea(null);
                    r2.setBranchLayerRelation(null);
                    r2.delete();
                });
            }
        }
    }

    /**
     * Each relation first has every area link unlinked and deleted, then is detached from branch
     * and layer and deleted; RemoveAction takes the rows out of the table before calling this.
     */
    private void delete(Collection<BranchLayerRelationModel> rels) {
        rels.forEach(r -> {
            CollectionUtil.iterableToList(r.iterableAreas()).forEach(r2 -> {
                r2.setArea(null);
                r2.setBranchLayerRelation(null);
                r2.delete();
            });

            r.setBranch(null);
            r.setLayer(null);
            r.delete();
        });
    }

    @Override
    public void setEditable(boolean b) {
        editable = b;
        // From here on b also requires a branch; with none, both actions stay disabled while
        // editable keeps the requested value.
        b &= (branch != null);

        boolean addEnabled = b;
        // Add stays enabled only while at least one candidate layer has no row yet; e.g. three
        // candidate layers each already in a row leave it disabled.
        if(addEnabled) {
            BranchLayerTableModel tableModel = (BranchLayerTableModel) table.getModel();
            Set<AreaLayerModel> used = tableModel.getAllModels().stream().map(r -> r.getLayer()).collect(Collectors.toSet());
            addEnabled = false;
            for(AreaLayerModel layer : allLayers) {
                if(!used.contains(layer)) {
                    addEnabled = true;
                    break;
                }
            }
        }

        addAction.setEnabled(addEnabled);
        removeAction.setEnabled(b && table.getSelectedRowCount() > 0);
    }

    @Override
    public void clear() {
        BranchLayerTableModel tableModel = (BranchLayerTableModel) table.getModel();
        tableModel.clear();
        // Re-evaluates the actions for the emptied table with the current editable flag.
        setEditable(isEditable());
    }

    @Override
    public void setValue(BranchModel t) {
        // The branch is stored before the table update so that the final setEditable call sees it.
        this.branch = t;

        if(t == null)
            clear();
        else {
            BranchLayerTableModel tableModel = (BranchLayerTableModel) table.getModel();
            // The rows are the branch's own relations from iterableLayers.
            tableModel.setModels(t.iterableLayers());
        }

        setEditable(isEditable());
    }

    @Override
    public void adaptValuesToModel(BranchModel t) throws UpdateFailedException {

    }

    @Override
    public boolean isEditable() {
        return editable;
    }


    /**
     * Collects, without duplicates, the linked areas of relations not set to all areas that have
     * no activeAreaMap entry, then asks the server in one call whether each has parcels at the
     * provider's date. The returned array is read by position, so b[i] belongs to the i-th unknown
     * area. All-areas relations are skipped because their column shows the all text instead.
     */
    private void calculateActiveAreas(Collection<BranchLayerRelationModel> models) {
        List<AreaObjectModel> unknown = models.stream()
                .filter(r -> !PrimitiveUtil.nullToFalse(r.getAllAreas()))
                .flatMap(r -> StreamSupport.stream(r.iterableAreas().spliterator(), false))
                .map(r -> r.getArea()).filter(a -> !activeAreaMap.containsKey(a))
                .distinct().collect(Collectors.toList());

        if(!unknown.isEmpty()) {
            boolean[] b = modelEnviroment.getAllCaller().getAreaCaller().hasAreaParcelsForDate(unknown,dateProvider.getDate());
            int i = 0;
            for(AreaObjectModel area : unknown) {
                boolean active = b[i++];
                activeAreaMap.put(area,active);
            }
        }
    }

    /**
     * The comparator given to the base model orders rows by layer display name, then layer id.
     */
    private class BranchLayerTableModel extends AbstractModelTableModel<BranchLayerRelationModel> {
        public BranchLayerTableModel() {
            super((l1,l2) ->
                    new ComparatorBuilder().append(l1.getLayer().getDisplayname(),l2.getLayer().getDisplayname())
                            .append(l1.getLayer().getId(),l2.getLayer().getId()).compare()
            );
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
                case 1:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas");
            }

            // Indexes outside the two columns have no name.
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        protected Object getValue(BranchLayerRelationModel t, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return t.getLayer().getDisplayname();
                case 1:
                    // An all-areas relation shows the all message instead of area shortcuts.
                    return PrimitiveUtil.nullToFalse(t.getAllAreas()) ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all") : getAreaString(t);
            }

            return null;
        }

        /**
         * Fills missing parcel entries for t, loads area proxies from the server, then joins the
         * shortcuts of active linked areas sorted by shortcut and id. Example: areas B2, A1 and C3
         * with C3 inactive give "A1, B2".
         */
        private String getAreaString(BranchLayerRelationModel t) {
            calculateActiveAreas(Collections.singletonList(t));
            modelEnviroment.getAllCaller().getCommonCaller().fetchModels(
                    StreamSupport.stream(t.iterableAreas().spliterator(),false).map(ar -> ar.getArea())
                            .filter(a -> a.isProxy()).collect(Collectors.toSet()),
                    false
            );
            return StringUtil.implode(
                    StreamSupport.stream(t.iterableAreas().spliterator(),false).filter(a -> activeAreaMap.get(a.getArea())).sorted(
                            (a1, a2) -> new ComparatorBuilder().append(a1.getArea().getShortcut(), a2.getArea().getShortcut())
                                    .append(a1.getArea().getId(), a2.getArea().getId()).compare()
                    ),
                    ", ",
                    r -> r.getArea().getShortcut()
            );
        }
    }

    private class AddAction extends AbstractAction {
        private static final long serialVersionUID = 1449950935112942792L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            BranchLayerTableModel tableModel = (BranchLayerTableModel) table.getModel();
            Set<AreaLayerModel> used = tableModel.getAllModels().stream().map(r -> r.getLayer()).collect(Collectors.toSet());

            // Offers only candidate layers without a row; when none are left, the action does
            // nothing.
            List<AreaLayerModel> toSelect = allLayers.stream().filter(l -> !used.contains(l)).collect(Collectors.toList());
            if(!toSelect.isEmpty()) {
                AreaLayerComboBox box = new AreaLayerComboBox(toSelect,false);

                int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(BranchLayerTablePane.this),box, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                if(d == JOptionPane.OK_OPTION) {
                    AreaLayerModel layer = box.getSelectedItem();

                    // The new relation belongs to the shown branch and starts with allAreas false
                    // and no area links.
                    BranchLayerRelationModel rel = new BranchLayerRelationModelImpl();
                    rel.setBranch(BranchLayerTablePane.this.branch);
                    rel.setAllAreas(false);
                    rel.setLayer(layer);

                    tableModel.addElement(rel);
                }
            }
        }
    }

    private class RemoveAction extends AbstractAction {
        private static final long serialVersionUID = 3375678821289179055L;

        public RemoveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int[] rows = table.getSelectedRows();
            BranchLayerTableModel tableModel = (BranchLayerTableModel) table.getModel();
            // The rows leave the table before their relations and links are deleted.
            Collection<BranchLayerRelationModel> rels = tableModel.removeModelsAt(rows);
            delete(rels);
        }
    }
}
