/*
 * Builds the quality-assurance pane where stops of control and survey services are searched,
 * listed and opened. A search parameter pane at the top sends its results into a stop table in a
 * tab below. Rows selected in the table are passed back to the search pane as its selection. A
 * privacy checkbox, placed among the search pane's west components, switches the table's privacy
 * mode. Double-clicking a stop first asks the quality caller whether the stop's preselection and
 * phone number are on the Robinson list. It then opens a SurveyStopDialog whose extra actions
 * depend on that answer.
 */
package de.alrevio.peppergis.objection.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopSearchParameterPane;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopTablePane;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.objection.util.QmOrderCreator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;

public class QmOrderEditingPane extends JPanel
{
	private static final long	serialVersionUID	= 3005285952754462139L;
	private ModelEnviroment		modelEnviroment;

	public QmOrderEditingPane(ModelEnviroment modelEnvironment, JLayeredPane layeredPane)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnvironment;
		buildLayout(layeredPane);
	}

	private void buildLayout(JLayeredPane layeredPane)
	{
		// The table is created before the search pane because the search pane needs its table
		// model, and the search results are written into it.
		final Market2StopTablePane stopTable = new Market2StopTablePane(modelEnviroment,
				null, null)
		{
			private static final long serialVersionUID = 8500610412876846589L;

			@Override
			protected void doubleClick(StopModel stop)
			{
				// A missing preselection or phone number becomes a not-null string before it is
				// passed to the Robinson check.
				String preselection = StringUtil.getNotNull((String) StopModelUtil
						.getServiceValue(stop, QmOrderCreator.SurveyCandidateField.PRESELECTION.name(),
								AttributeValueType.STRING));
				String phoneNumber = StringUtil.getNotNull((String) StopModelUtil.getServiceValue(stop,
						QmOrderCreator.SurveyCandidateField.PHONE_NUMBER.name(), AttributeValueType.STRING));
				// The Robinson status is queried once per double-click and captured, so the
				// dialog's title and actions reflect the state at opening time.
				final boolean robinson = QmOrderEditingPane.this.modelEnviroment.getAllCaller().getQualityCaller().isRobinson(
						preselection, phoneNumber);

				final SurveyStopDialog d = new SurveyStopDialog(QmOrderEditingPane.this, stop, robinson,
						QmOrderEditingPane.this.modelEnviroment)
				{
					private static final long serialVersionUID = 931344057162050432L;

					@Override
					protected boolean isAddWestActions()
					{
						// The phone and Robinson actions are offered only for survey stops whose
						// number is not yet marked Robinson. For example, a control stop or an
						// already marked number gets neither action.
						ServiceModel service = stop == null ? null : stop.getService();
						return service != null && service.getQualityType() == ServiceQualityType.SURVEY && !robinson;
					}
				};
				d.setVisible(true);
			}
		};

		// Created before the search pane so that the pane's getAdditionalWestComponents override
		// can place it among its west components.
		final JCheckBox obfuscatedBox = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.privacyMode"));

		StopSearchParameterPane north = new StopSearchParameterPane(modelEnviroment,
				layeredPane, stopTable.getTableModel())
		{
			private static final long serialVersionUID = 3017151345687033991L;

			@Override
			protected List<ServiceModel> getServices()
			{
				// Lists services through ServiceModelUtil with the flags false and true.
				return ServiceModelUtil.getServices(QmOrderEditingPane.this.modelEnviroment, false, true);
			}

			@Override
			protected Market2StopSearchDto createSearchDto()
			{
				Market2StopSearchDto sd = super.createSearchDto();
				// Whatever the base search DTO holds, the service quality types are replaced by
				// CONTROL and SURVEY.
				sd.setServiceQualityTypes(CollectionUtil.buildHashSet(ServiceQualityType.CONTROL,
						ServiceQualityType.SURVEY));
				return sd;
			};

			@Override
			protected void fireSearch(List<StopModel> stops)
			{
				// Search results replace the table's contents rather than adding to them.
				stopTable.setModels(stops);
			}
			
			@Override
			protected java.util.List<Component> getAdditionalWestComponents()
			{
				List<Component> components = super.getAdditionalWestComponents();
				// Copies the inherited components into a new list so the checkbox is appended
				// without modifying the list the superclass returned.
				List<Component> additional = new ArrayList<Component>(components.size() + 1);
				additional.addAll(components);				
				additional.add(obfuscatedBox);
				return additional;
			};
		};

		obfuscatedBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The table's privacy mode follows the checkbox on every click.
				stopTable.setPrivacyMode(obfuscatedBox.isSelected());
			}
		});

		JTabbedPane center = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);

		center.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"),
				stopTable);

		add(center, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);

		// Each table selection change passes the selected stops to the search pane.
		stopTable.addTableSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				List<StopModel> stops = stopTable.getSelectedModels();
				north.setSelection(stops);
			}
		});
	}
}
