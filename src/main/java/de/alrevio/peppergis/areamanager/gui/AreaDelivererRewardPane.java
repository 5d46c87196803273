/*
 * Builds an editing panel for a deliverer's pay settings in four label/list rows: wage rewards,
 * maximum salaries, surcharges and night surcharges. Each row holds a scrolling list with a "+"
 * and "-" button. The panel keeps a parallel list per row, and fillData rebuilds every visible box
 * from those lists after each change, sorting the entries and repacking the parent dialog. Entries
 * loaded from the deliverer are read-only and entries added here are marked editable; only the
 * last entry of a list can be removed, and only when it is editable. Wage rewards are edited in a
 * modal SubRewardDialog whose OK action validates the whole reward set before adding it, while the
 * other three kinds join the deliverer at once as inline text-field rows.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxSalaryModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererSurchargeModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Every change to one of the four lists must be followed by fillData, because the boxes only show
 * what was copied into them at the last rebuild.
 */
public class AreaDelivererRewardPane extends JPanel {

    private static final long serialVersionUID = -755279579746865123L;
    /**
     * Deliverer whose reward, maximum salary, surcharge and night surcharge collections are read
     * in initialize and changed by the add, remove and OK actions; the add actions check it for
     * null.
     */
    private AreaDelivererModel deliverer;

    /**
     * Wage entries; each SubRewardDialog is both the edit dialog for its reward and the owner of
     * the read-only summary field shown in rewardBox.
     */
    private List<SubRewardDialog> rewardList;
    private Box rewardBox;

    /**
     * Each Tripel holds the model, its inline row component and an editable flag; the flag is
     * false for entries loaded in initialize and true for entries added with "+". The surcharge
     * and night surcharge lists below use the same shape.
     */
    private List<Tripel<AreaDelivererMaxSalaryModel, Component, Boolean>> maxSalaryList;
    private Box maxSalaryBox;

    private List<Tripel<AreaDelivererSurchargeModel, Component, Boolean>> surchargeList;
    private Box surchargeBox;

    private List<Tripel<AreaDelivererNightSurchargeModel, Component, Boolean>> nightSurchargeList;
    private Box nightSurchargeBox;

    /**
     * Owning dialog: the owner and centering anchor of reward dialogs, and repacked by fillData,
     * which checks it for null.
     */
    private AreaDelivererDialog parent;

    public AreaDelivererRewardPane(AreaDelivererModel deliverer, AreaDelivererDialog parent) {
        super(new SpringLayout());

        this.deliverer = deliverer;
        this.parent = parent;

        initialize();
    }

    /**
     * Copies each deliverer collection into its list as read-only entries, then builds the four
     * rows and fills them. The add*Box calls must stay in this order and come before
     * makeCompactGrid, because each one adds a label and a list pane that together form one grid
     * row.
     */
    private void initialize() {
        rewardList = new ArrayList<>(deliverer.countReward());
        for (AreaDelivererRewardModel m : deliverer.iterableReward()) {
            // Rewards with an hour reward of 0 are not listed at all: a stored reward with hour 0
            // is left out of the list, whatever its kilometer rates, and so also out of later
            // checkRewards calls.
            if (NumericUtil.getDoubleValue(m.getHourReward()) == 0) {
                continue;
            }
            rewardList.add(new SubRewardDialog(m, false));
        }

        maxSalaryList = new ArrayList<>(deliverer.countMaxSalary());
        for (AreaDelivererMaxSalaryModel m : deliverer.iterableMaxSalary()) {
            maxSalaryList.add(new Tripel<AreaDelivererMaxSalaryModel, Component, Boolean>(m, createMaxSalarySubPane(m, false), false));
        }
        // The same start-time ordering is applied again in fillData, so the first display matches
        // what every later rebuild produces.
        Collections
            .sort(maxSalaryList, new Comparator<Tripel<AreaDelivererMaxSalaryModel, Component, Boolean>>() {

                @Override
                public int compare(Tripel<AreaDelivererMaxSalaryModel, Component, Boolean> o1,
                    Tripel<AreaDelivererMaxSalaryModel, Component, Boolean> o2) {
                    return compareDate(o1.getElement1().getStartTime(), o2.getElement1().getStartTime());
                }
            });

        surchargeList = new ArrayList<>(deliverer.countSurcharge());
        for (AreaDelivererSurchargeModel m : deliverer.iterableSurcharge()) {
            surchargeList.add(new Tripel<AreaDelivererSurchargeModel, Component, Boolean>(m, createSurchargeSubPane(m,
                    false), false));
        }
        Collections
            .sort(surchargeList, new Comparator<Tripel<AreaDelivererSurchargeModel, Component, Boolean>>() {

                @Override
                public int compare(Tripel<AreaDelivererSurchargeModel, Component, Boolean> o1,
                    Tripel<AreaDelivererSurchargeModel, Component, Boolean> o2) {
                    return compareDate(o1.getElement1().getStartTime(), o2.getElement1().getStartTime());
                }
            });

        nightSurchargeList = new ArrayList<>(deliverer.countNightSurcharge());
        for (AreaDelivererNightSurchargeModel m : deliverer.iterableNightSurcharge()) {
            nightSurchargeList.add(new Tripel<AreaDelivererNightSurchargeModel, Component, Boolean>(m,
                    createNightSurchargeSubPane(m, false), false));
        }
        Collections.sort(nightSurchargeList,
            new Comparator<Tripel<AreaDelivererNightSurchargeModel, Component, Boolean>>() {

                @Override
                public int compare(Tripel<AreaDelivererNightSurchargeModel, Component, Boolean> o1,
                    Tripel<AreaDelivererNightSurchargeModel, Component, Boolean> o2) {
                    return compareDate(o1.getElement1().getStartTime(), o2.getElement1().getStartTime());
                }
            });

        addRewardBox();
        addMaxSalaryBox();
        addSurchargeBox();
        addNightSurchargeBox();

        // Lays out the 8 components added above as 4 rows by 2 columns with offsets and padding of
        // 5; adding a row means changing the row count too, or the grid no longer matches the
        // component count.
        SpringUtilities.makeCompactGrid(this, 4, 2, 5, 5, 5, 5);

        // First fill of the boxes; they stay empty until this runs.
        fillData();
    }

    /**
     * Builds the wage row. Unlike the other rows, "+" does not add a model right away: the new
     * reward joins the deliverer and rewardList only when the OK action of its dialog passes
     * validation, and the "-" button state is driven by the repaint override of rewardBox.
     */
    private void addRewardBox() {
        add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage")));

        final JButton removeButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = 5618093758838171047L;

            @Override
            public void actionPerformed(ActionEvent e) {

                final List<SubRewardDialog> list = rewardList;
                // Only an editable last entry can be removed, so rewards loaded from the deliverer
                // are never removed here; fillData sorts rewards without an id to the end of the
                // list.
                if (!list.isEmpty() && list.get(list.size() - 1).editable) {
                    final SubRewardDialog last = list.remove(list.size() - 1);

                    // The model is detached from the deliverer and then deleted, so it leaves both
                    // the deliverer's collection and the displayed list.
                    deliverer.removeAReward(last.reward);

                    last.reward.delete();

                    fillData();

                    // Disables the button when the new last entry is missing or read-only; with
                    // two added rewards, the first click leaves it enabled and the second disables
                    // it.
                    if (list.isEmpty() || !list.get(list.size() - 1).editable) {
                        ((JButton) e.getSource()).setEnabled(false);
                    }
                }
                fillData();
            }
        });
        final JButton addButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = -1120541285990896045L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (deliverer != null) {

                    // Checks the current reward set before opening a new dialog, so an already
                    // invalid combination is reported and no new entry is started.
                    if (!checkRewards(null)) {
                        return;
                    }

                    final AreaDelivererRewardModel newModel = new AreaDelivererRewardModelImpl();
                    // set time to now
                    newModel.setStartTime(new Date());
                    final SubRewardDialog dialog = new SubRewardDialog(newModel, true);
                    // Refreshes the entry's summary field when the dialog closes, so edits made in
                    // the dialog show up in the list.
                    dialog.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosed(WindowEvent e) {
                            dialog.display.setText(getRewardString(newModel));
                        }
                    });
                    // The dialog is application-modal, so setVisible blocks until OK or cancel
                    // closes it; it is the OK action that adds the reward to rewardList.
                    dialog.buildLayout();
                    dialog.pack();
                    SwingUtils.center(dialog, parent);
                    dialog.setVisible(true);
                }
                // Runs after the modal dialog returns, so the list is rebuilt from whatever OK or
                // cancel left behind.
                fillData();
            }
        });

        // Overrides repaint so that each fillData pass, which calls repaint(10) on this box, also
        // recomputes whether the "-" button is enabled.
        rewardBox = new Box(BoxLayout.Y_AXIS) {
            private static final long serialVersionUID = 7189695040704594181L;

            @Override
            public void repaint(long tm) {
                super.repaint(tm);

                // only the last entry may be removed, and only if it is editable
                final List<SubRewardDialog> list = rewardList;
                if (!list.isEmpty() && list.get(list.size() - 1).editable) {
                    removeButton.setEnabled(true);
                } else {
                    removeButton.setEnabled(false);
                }
            }
        };

        createScrollPane(rewardBox, addButton, removeButton);
    }

    /**
     * Builds the one-line summary "<hour> - <motor>/<foot>/<bike> - <start date>" shown for each
     * wage entry, with every amount formatted by ClientFormUtil with 2 as its second argument.
     */
    private String getRewardString(AreaDelivererRewardModel m) {
        final String hourValue = ClientFormUtil.numberToString(m.getHourReward(), 2);
        final String kmValue = ClientFormUtil.numberToString(m.getKilometerRewardMotor(), 2) + "/"
            + ClientFormUtil.numberToString(m.getKilometerRewardFoot(), 2) + "/"
            + ClientFormUtil.numberToString(m.getKilometerRewardBike(), 2);

        String dateFrom = TimeUtil.formatDate(m.getStartTime(), FormUtil.DATEFORMAT);
        // When the start date formats to an empty string a placeholder date is shown instead, so
        // the summary always keeps its three parts.
        dateFrom = StringUtil.isEmpty(dateFrom) ? "00.00.0000" : dateFrom;

        return hourValue + " - " + kmValue + " - " + dateFrom;

    }

    /**
     * Builds the maximum salary row; "+" adds a new model to the deliverer and to maxSalaryList at
     * once as an editable inline row, with no validation step.
     */
    private void addMaxSalaryBox() {
        add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.maxSalary")));

        final JButton removeButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = -2320987021868339069L;

            @Override
            public void actionPerformed(ActionEvent e) {

                final List<Tripel<AreaDelivererMaxSalaryModel, Component, Boolean>> list = maxSalaryList;
                // Same rule as for rewards: only an editable last entry, that is one added in this
                // pane, can be removed; it is removed from the deliverer and then deleted.
                if (!list.isEmpty() && list.get(list.size() - 1).getElement3()) {
                    final Tripel<AreaDelivererMaxSalaryModel, Component, Boolean> last = list.remove(list.size() - 1);

                    deliverer.removeAMaxSalary(last.getElement1());

                    last.getElement1().delete();

                    fillData();

                    if (list.isEmpty() || !list.get(list.size() - 1).getElement3()) {
                        ((JButton) e.getSource()).setEnabled(false);
                    }
                }

                fillData();
            }
        });
        final JButton addButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = -8940004468391978749L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (deliverer != null) {
                    // The new entry starts at the current time, so after sorting by start time it
                    // lands at the end of the list, where "-" reaches it, unless another entry has
                    // a later start time.
                    final AreaDelivererMaxSalaryModel newModel = new AreaDelivererMaxSalaryModelImpl();
                    // set time to now
                    newModel.setStartTime(new Date());
                    deliverer.addAMaxSalary(newModel);
                    maxSalaryList.add(new Tripel<AreaDelivererMaxSalaryModel, Component, Boolean>(newModel,
                            createMaxSalarySubPane(newModel, true), true));
                    fillData();
                    // Enabled directly here because this row has no repaint override to update the
                    // button.
                    removeButton.setEnabled(true);
                }
                fillData();
            }
        });

        maxSalaryBox = Box.createVerticalBox();
        createScrollPane(maxSalaryBox, addButton, removeButton);
    }

    /**
     * Builds one inline row: a value field, a start time label and a start time field, laid out as
     * 1 row by 3 columns. Both fields receive the property name and a Holder around the model, and
     * editable decides whether they accept input. For a null model the pane stays empty and no
     * grid is applied.
     */
    private Component createMaxSalarySubPane(AreaDelivererMaxSalaryModel m, boolean editable) {
        final JPanel pane = new JPanel(new SpringLayout());

        if (m != null) {
            final Holder<AreaDelivererMaxSalaryModel> holder = new Holder<>(m);
            pane.add(ClientSwingUtil.createParameterTextField(20, ClientFormUtil
                .numberToString(m.getValue(), 2), editable, "Value", holder, pane));
            pane
                .add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.starttime")));
            pane.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(m
                .getStartTime(), FormUtil.DATEFORMAT), editable, "StartTime", holder, pane));

            SpringUtilities.makeCompactGrid(pane, 1, 3, 5, 5, 5, 5);
        }

        return pane;

    }

    /**
     * Builds the surcharge row; it works like the maximum salary row, with "+" adding to the
     * deliverer immediately and "-" removing only an editable last entry.
     */
    private void addSurchargeBox() {
        add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.surcharge")));

        final JButton removeButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = 3367598745624963408L;

            @Override
            public void actionPerformed(ActionEvent e) {

                final List<Tripel<AreaDelivererSurchargeModel, Component, Boolean>> list = surchargeList;
                if (!list.isEmpty() && list.get(list.size() - 1).getElement3()) {
                    final Tripel<AreaDelivererSurchargeModel, Component, Boolean> last = list.remove(list.size() - 1);

                    deliverer.removeASurcharge(last.getElement1());

                    last.getElement1().delete();

                    fillData();

                    if (list.isEmpty() || !list.get(list.size() - 1).getElement3()) {
                        ((JButton) e.getSource()).setEnabled(false);
                    }
                }

                fillData();
            }
        });
        final JButton addButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = -6490172414957455193L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (deliverer != null) {

                    final AreaDelivererSurchargeModel newModel = new AreaDelivererSurchargeModelImpl();
                    // set time to now
                    newModel.setStartTime(new Date());
                    deliverer.addASurcharge(newModel);
                    surchargeList.add(new Tripel<AreaDelivererSurchargeModel, Component, Boolean>(newModel,
                            createSurchargeSubPane(newModel, true), true));
                    fillData();
                    removeButton.setEnabled(true);
                }
                fillData();
            }
        });

        surchargeBox = Box.createVerticalBox();
        createScrollPane(surchargeBox, addButton, removeButton);
    }

    /**
     * Same three-cell layout as the maximum salary row, here for a surcharge model.
     */
    private Component createSurchargeSubPane(AreaDelivererSurchargeModel m, boolean editable) {
        final JPanel pane = new JPanel(new SpringLayout());

        if (m != null) {
            final Holder<AreaDelivererSurchargeModel> holder = new Holder<>(m);
            pane.add(ClientSwingUtil.createParameterTextField(20, ClientFormUtil
                .numberToString(m.getValue(), 2), editable, "Value", holder, pane));
            pane
                .add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.starttime")));
            pane.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(m
                .getStartTime(), FormUtil.DATEFORMAT), editable, "StartTime", holder, pane));

            SpringUtilities.makeCompactGrid(pane, 1, 3, 5, 5, 5, 5);
        }

        return pane;

    }

    /**
     * Builds the night surcharge row with the same add and remove rules as the surcharge row.
     */
    private void addNightSurchargeBox() {
        add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge")));

        final JButton removeButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = 7476903977792167207L;

            @Override
            public void actionPerformed(ActionEvent e) {

            	final List<Tripel<AreaDelivererNightSurchargeModel, Component, Boolean>> list = nightSurchargeList;
                if (!list.isEmpty() && list.get(list.size() - 1).getElement3()) {
					final Tripel<AreaDelivererNightSurchargeModel, Component, Boolean> last = list
							.remove(list.size() - 1);

					deliverer.removeANightSurcharge(last.getElement1());

					last.getElement1().delete();

					fillData();

					if (list.isEmpty() || !list.get(list.size() - 1).getElement3()) {
						((JButton) e.getSource()).setEnabled(false);
					}
                }
                fillData();
            }
        });
        final JButton addButton = new JButton(new AbstractAction() {
            private static final long serialVersionUID = -5837411285408040364L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (deliverer != null) {
                    final AreaDelivererNightSurchargeModel newModel = new AreaDelivererNightSurchargeModelImpl();
                    // set time to now
                    newModel.setStartTime(new Date());
                    deliverer.addANightSurcharge(newModel);
                    nightSurchargeList
                        .add(new Tripel<AreaDelivererNightSurchargeModel, Component, Boolean>(newModel,
                                createNightSurchargeSubPane(newModel, true), true));
                    fillData();
                    removeButton.setEnabled(true);
                }
                fillData();
            }
        });

        nightSurchargeBox = Box.createVerticalBox();
        createScrollPane(nightSurchargeBox, addButton, removeButton);
    }

    /**
     * Same three-cell layout, here for a night surcharge model.
     */
    private Component createNightSurchargeSubPane(AreaDelivererNightSurchargeModel m, boolean editable) {
        final JPanel pane = new JPanel(new SpringLayout());

        if (m != null) {
            final Holder<AreaDelivererNightSurchargeModel> holder = new Holder<>(m);
            pane.add(ClientSwingUtil.createParameterTextField(20, ClientFormUtil
                .numberToString(m.getValue(), 2), editable, "Value", holder, pane));
            pane
                .add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.starttime")));
            pane.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(m
                .getStartTime(), FormUtil.DATEFORMAT), editable, "StartTime", holder, pane));

            SpringUtilities.makeCompactGrid(pane, 1, 3, 5, 5, 5, 5);
        }

        return pane;

    }

    /**
     * Rebuilds all four boxes from their lists: each box is emptied, its list sorted, and every
     * entry's component added back in order. Only this method gives the boxes their children, so a
     * list change elsewhere shows up only once it runs.
     */
    private void fillData() {

        rewardBox.removeAll();
        // Rewards sort by stored state first and start time second; for example a stored reward
        // from March, an unsaved one from January and a stored one from February come out as
        // February, March, January, so unsaved entries stay at the end where "-" looks.
        Collections.sort(rewardList, new Comparator<AreaDelivererRewardPane.SubRewardDialog>() {
            @Override
            public int compare(SubRewardDialog o1, SubRewardDialog o2) {
                int c = compareModel(o1.reward, o2.reward);
                if (c == 0) {
                    return compareDate(o1.reward.getStartTime(), o2.reward.getStartTime());
                }
                return c;
            }
        });
        for (SubRewardDialog dialog : rewardList) {
            rewardBox.add(dialog.display);
        }
        // This repaint also runs the override in addRewardBox, which updates the reward "-"
        // button.
        rewardBox.repaint(10);

        maxSalaryBox.removeAll();
        Collections
            .sort(maxSalaryList, new Comparator<Tripel<AreaDelivererMaxSalaryModel, Component, Boolean>>() {

                @Override
                public int compare(Tripel<AreaDelivererMaxSalaryModel, Component, Boolean> o1,
                    Tripel<AreaDelivererMaxSalaryModel, Component, Boolean> o2) {
                    return compareDate(o1.getElement1().getStartTime(), o2.getElement1().getStartTime());
                }
            });
        for (Tripel<AreaDelivererMaxSalaryModel, Component, Boolean> tripel : maxSalaryList) {
            maxSalaryBox.add(tripel.getElement2());
        }
        maxSalaryBox.repaint(10);

        surchargeBox.removeAll();
        Collections.sort(surchargeList, new Comparator<Tripel<AreaDelivererSurchargeModel, Component, Boolean>>() {

            @Override
            public int compare(Tripel<AreaDelivererSurchargeModel, Component, Boolean> o1,
                Tripel<AreaDelivererSurchargeModel, Component, Boolean> o2) {
                return compareDate(o1.getElement1().getStartTime(), o2.getElement1().getStartTime());
            }
        });
        for (Tripel<AreaDelivererSurchargeModel, Component, Boolean> tripel : surchargeList) {
            surchargeBox.add(tripel.getElement2());
        }
        surchargeBox.repaint(10);

        nightSurchargeBox.removeAll();
        Collections.sort(nightSurchargeList,
            new Comparator<Tripel<AreaDelivererNightSurchargeModel, Component, Boolean>>() {

                @Override
                public int compare(Tripel<AreaDelivererNightSurchargeModel, Component, Boolean> o1,
                    Tripel<AreaDelivererNightSurchargeModel, Component, Boolean> o2) {
                    return compareDate(o1.getElement1().getStartTime(), o2.getElement1().getStartTime());
                }
            });
        for (Tripel<AreaDelivererNightSurchargeModel, Component, Boolean> tripel : nightSurchargeList) {
            nightSurchargeBox.add(tripel.getElement2());
        }
        nightSurchargeBox.repaint(10);

        // pack lays the parent out again for the new rows, then the saved size is put back, so the
        // window gets a fresh layout while keeping the size it had.
        if (parent != null) {
            Dimension size = parent.getSize();
            parent.pack();
            parent.setSize(size);
        }

        this.repaint(10);
    }

    // models without an id (not yet stored) are sorted after stored ones
    private int compareModel(Model m1, Model m2) {
        // Only whether an id is present matters, not its value: ids 5 and 9 compare as 0, and the
        // caller then falls back to the start date.
        Long i1 = m1.getId();
        Long i2 = m2.getId();

        if (i1 == null && i2 == null) {
            return 0;
        }
        if (i1 == null && i2 != null) {
            return 1;
        }
        if (i1 != null && i2 == null) {
            return -1;
        }
        return 0;
    }

    // a missing date counts as the earliest one
    private int compareDate(Date d1, Date d2) {
        // Long.compare is used instead of subtracting, since l1 - l2 with Long.MIN_VALUE on one
        // side would overflow.
        long l1 = d1 == null ? Long.MIN_VALUE : d1.getTime();
        long l2 = d2 == null ? Long.MIN_VALUE : d2.getTime();

        return Long.compare(l1, l2);
    }

    /**
     * Wraps a list box in a scroll pane with a "+"/"-" button bar below it and adds the result to
     * this panel as the second cell of the current grid row. The remove button starts disabled,
     * and each row's own logic enables it later.
     */
    private void createScrollPane(Component c, JButton addButton, JButton removeButton) {

        addButton.setText("+");
        addButton.setBorder(BorderFactory.createEmptyBorder());

        removeButton.setText("-");
        removeButton.setBorder(BorderFactory.createEmptyBorder());
        removeButton.setEnabled(false);

        final JPanel buttonPane = new JPanel(new GridLayout(1, 2));
        buttonPane.add(addButton);
        buttonPane.add(removeButton);

        final JPanel pane = new JPanel(new BorderLayout());
        pane.add(new JScrollPane(c), BorderLayout.CENTER);
        pane.add(buttonPane, BorderLayout.SOUTH);

        add(pane);

    }

    /**
     * Validates the rewards in rewardList plus an optional candidate dialog's reward as one set.
     * DelivererModelUtil.checkRewards returns a message key or null; a key is resolved and shown
     * in an error dialog, and the method returns true only when no key comes back.
     */
    private boolean checkRewards(SubRewardDialog reward) {
        // A set is used so a candidate already in rewardList, as when an existing entry is edited,
        // is not added a second time as the same object.
        Set<AreaDelivererRewardModel> rs = new HashSet<>();
        CollectionUtil.transform(rewardList, rs, new Transformer<SubRewardDialog, AreaDelivererRewardModel>() {

            @Override
            public AreaDelivererRewardModel transform(SubRewardDialog t) {
                return t.reward;
            }
        });
        // Null means no candidate, as in the "+" action, which checks only the existing list.
        if (reward != null) {
            rs.add(reward.reward);
        }

        String errorKey = DelivererModelUtil.checkRewards(rs);

        if (errorKey != null) {
            ErrorMessagesDialog.creatAndShow(ModelEnviroment.getMessageResolver().resolveMessage(errorKey), this);
        }

        return errorKey == null;
    }

    /**
     * Modal dialog for editing one wage reward that also owns the read-only summary field shown in
     * rewardBox. Membership in rewardList means the reward was loaded from the deliverer or
     * accepted with OK, and the OK and cancel actions branch on it.
     */
    private class SubRewardDialog extends CommonDialog {

        private static final long serialVersionUID = 6431855393570945991L;
        private AreaDelivererRewardModel reward;
        private JTextField display;
        /**
         * False for rewards loaded in initialize and true for ones created by "+"; it controls
         * whether the dialog fields accept input and whether "-" may remove the entry.
         */
        private boolean editable;

        /**
         * Values restored by the cancel action for an editable entry that is already in rewardList.
         */
        private Date oldStartTime;
        private Double OldHourReward;
        private Double oldBike;
        private Double oldFoot;
        private Double oldMotor;

        /**
         * Uses the pane's parent dialog as owner and builds the summary field at once; the
         * dialog's own layout is built later by buildLayout, before it is shown.
         */
        public SubRewardDialog(AreaDelivererRewardModel reward, boolean editable) {
            super(AreaDelivererRewardPane.this.parent, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.deliverer.wage"), Dialog.ModalityType.APPLICATION_MODAL);

            this.reward = reward;
            this.editable = editable;
            createRewardSubPane(reward, editable);
        }

        /**
         * Copies the five reward values into the old fields once super.setVisible(true) has
         * returned; hiding the dialog leaves them unchanged.
         */
        @Override
        public void setVisible(boolean b) {
            super.setVisible(b);
            if (b) {
                this.oldStartTime = reward.getStartTime();
                this.OldHourReward = reward.getHourReward();
                this.oldBike = reward.getKilometerRewardBike();
                this.oldFoot = reward.getKilometerRewardFoot();
                this.oldMotor = reward.getKilometerRewardMotor();
            }
        }

        /**
         * Builds the dialog body as 5 label/field pairs in a 5 by 2 grid: hour reward, motor, foot
         * and bike kilometer rewards, and start time. A null amount is passed as null text instead
         * of being formatted.
         */
        @Override
        protected Component getMainComponent() {
            final Holder<AreaDelivererRewardModel> holder = new Holder<>(reward);
            final JPanel pane = new JPanel(new SpringLayout());
            pane
                .add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.hour")));
            pane.add(ClientSwingUtil.createParameterTextField(20, reward.getHourReward() == null ? null
                    : ClientFormUtil.numberToString(reward.getHourReward(), 2), editable, "HourReward", holder,
                pane));
            pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.tour.cost.km.motor")));
            pane.add(ClientSwingUtil.createParameterTextField(20, reward.getKilometerRewardMotor() == null
                    ? null
                    : ClientFormUtil.numberToString(reward.getKilometerRewardMotor(), 2), editable,
                "KilometerRewardMotor", holder, pane));
            pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.tour.cost.km.foot")));
            pane.add(ClientSwingUtil.createParameterTextField(20, reward.getKilometerRewardFoot() == null
                    ? null
                    : ClientFormUtil.numberToString(reward.getKilometerRewardFoot(), 2), editable,
                "KilometerRewardFoot", holder, pane));
            pane
                .add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.km.bike")));
            pane.add(ClientSwingUtil.createParameterTextField(20, reward.getKilometerRewardBike() == null ? null
                    : ClientFormUtil.numberToString(reward.getKilometerRewardBike(), 2), editable,
                "KilometerRewardBike", holder, pane));
            pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.reward.starttime")));
            pane.add(ClientSwingUtil.createParameterTextField(20, TimeUtil.formatDate(reward.getStartTime(),
                FormUtil.DATEFORMAT), editable, "StartTime", holder, pane));

            SpringUtilities.makeCompactGrid(pane, 5, 2, 5, 5, 5, 5);

            return pane;
        }

        @Override
        protected Action getOkAction() {
            // Validates the whole set including this reward; on failure the error is shown and the
            // dialog stays open. On success a reward not yet in rewardList is added to the
            // deliverer and the list, so reopening an existing entry never adds it twice.
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
                private static final long serialVersionUID = -1968753147880472466L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (checkRewards(SubRewardDialog.this)) {
                        dispose();
                        if (!rewardList.contains(SubRewardDialog.this)) {
                            deliverer.addAReward(reward);
                            rewardList.add(SubRewardDialog.this);
                        }
                        fillData();
                    }
                }
            };
        }

        @Override
        protected Action getCancelAction() {
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
                private static final long serialVersionUID = -5719685265883680209L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A reward never accepted with OK is deleted, since it was created only for
                    // this dialog; an accepted editable reward gets its saved values back; a
                    // read-only one is left as it is.
                    if (!rewardList.contains(SubRewardDialog.this)) {
                        reward.delete();
                    } else {
                    	if(editable){
                            reward.setStartTime(oldStartTime);
                            reward.setHourReward(OldHourReward);
                            reward.setKilometerRewardBike(oldBike);
                            reward.setKilometerRewardFoot(oldFoot);
                            reward.setKilometerRewardMotor(oldMotor);
                    	}
                    }
                    dispose();
                    fillData();
                }
            };
        }

        /**
         * Creates the summary field for the list. The field is disabled so it cannot be typed
         * into, and a mouse listener on it reopens this dialog for the reward and refreshes the
         * summary when the dialog closes.
         */
        private void createRewardSubPane(final AreaDelivererRewardModel m, boolean editable) {

            display = new JTextField(getRewardString(m));

            display.setBorder(new EmptyBorder(5, 5, 5, 5));

            if (m != null) {
                display.setEnabled(false);
                display.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        final SubRewardDialog dialog = SubRewardDialog.this;
                        dialog.addWindowListener(new WindowAdapter() {
                            @Override
                            public void windowClosed(WindowEvent e) {
                                display.setText(getRewardString(m));
                            }
                        });
                        dialog.buildLayout();
                        dialog.pack();
                        SwingUtils.center(dialog, AreaDelivererRewardPane.this.parent);
                        dialog.setVisible(true);
                    }
                });
            }

        }
    }
}
