/*
 * Before a tour is calculated, totals the weights and deliverer information of the tour's ordinary
 * delivery stops and writes them onto each of its unloading-point stops. It also rewrites the
 * calculate and optimization types handed to the calculation. doSpecialAction walks every stop of
 * every tour part and sorts stops by service number: unloading-point stops are collected, and
 * delivery stops are read through getValueTripel. The sums are then written through setValues
 * inside one undo transaction. The two modify methods map several types that have a point of
 * interest at the start to types without one, and return every other type unchanged.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing.specialactions;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.io.CsvReader;

public class AnsbachBeforeTourCalculationSpecialAction implements BeforeTourCalculationSpecialAction
{


	// wählt den Servicetype der auf Besonder stopps hinweist
	private static final String UNLOADING_POINT_SERVICE_NUMBER = "STANDORT-01";
	// wählt den normalen Servicetype aus
	private static final  String DEFAULT_SERVICE_NUMBER = "AUSLIEFERUNG-01";
	// key to find value for weekly assignment
	private static final String UNLOADING_POINT_SERVICE_WEEKLY_PAPER_WEIGHT_KEY = "WEEKLY_PAPER_WEIGHT";
	/**
	 * Key of the unloading-point descriptor that receives the joined information texts of the
	 * delivery stops.
	 */
	private static final String UNLOADING_POINT_SERVICE_INFORMATION_KEY = "INFORMATION";
	// key to summend up
	private static final String DEFAULT_SERVICE_WEIGHT_KEY = "WEIGHT";
	// key to sum up
	private static final String DEFAULT_SERVICE_WEEKLY_PAPER_WEIGHT_KEY= "WEEKLY_PAPER_WEIGHT";
	
	
	@Override
	public void doSpecialAction(final TourModel tour, final ModelEnviroment modelEnviroment)
	{
		// erstelle einen Gewichtsstop sammel rel
		double totalWeight = 0;
		double weeklyPaperWeight = 0;
		final List<String> informationParts = new LinkedList<String>();
		// A set, so a stop that is reached twice is written only once.
		final Set<StopModel> unloadingStops = new HashSet<StopModel>();
		for(final TourPartModel tp: tour.iterableTourParts())
		{
			for(final StopModel stop: tp.iterableStops())
			{
				final ServiceModel service = stop.getService();
				// Stops without a service are skipped, and service numbers matching neither
				// constant fall through the switch untouched.
				if (service != null)
				{
					switch (service.getServiceNumber())
					{
						case UNLOADING_POINT_SERVICE_NUMBER:
							unloadingStops.add(stop);
							break;
						case DEFAULT_SERVICE_NUMBER:
							// Sums across all delivery stops: weights 100 and 250 with weekly
							// paper weights 10 and 0 give totals of 350 and 10.
							final Tripel<Double, Double, String> tripel = getValueTripel(stop);
							totalWeight += tripel.getElement1();
							weeklyPaperWeight += tripel.getElement2();
							final String information = tripel.getElement3();
							// Blank texts are skipped, so the joined information has no empty
							// lines.
							if (!StringUtil.isBlank(information))
								informationParts.add(information);
							break;
					}
				}
			}
		}
		final String newInformation = StringUtil.implode(informationParts, "\n");
		// A transaction is opened and finished here only when none is open yet; otherwise the
		// writes join the caller's transaction and the caller finishes it.
		final boolean transactionOpen = modelEnviroment.getUndoManager().isTransactionOpen();
		if (!transactionOpen)
			modelEnviroment.getUndoManager().startTransaction();
		// Every unloading stop receives the same totals and the same joined text.
		for(final StopModel rel: unloadingStops)
		{
			setValues(rel, totalWeight, weeklyPaperWeight, newInformation);
		}
		if (!transactionOpen)
			modelEnviroment.getUndoManager().finishTransaction("");
	}
	
	/**
	 * Looks up the TOTAL_WEIGHT, weekly paper weight and information descriptors on the stop's
	 * service, then finds the stop's existing value for each by descriptor equality. Any missing
	 * value is created and bound to the stop and descriptor, and all three are overwritten.
	 */
	private void setValues(final StopModel rel, final double totalWeight, final double weeklyPaperWeight, final String newInformation)
	{
		ServiceValueDescriptorModel totalWeightDescriptor = null;
		ServiceValueDescriptorModel weeklyPaperWeightDescriptor = null;
		ServiceValueDescriptorModel informationDescriptor = null;
		for(final ServiceValueDescriptorModel desc: rel.getService().iterableServiceValueDescriptors())
		{
			switch (desc.getKey())
			{
				case "TOTAL_WEIGHT":
					totalWeightDescriptor = desc;
					break;
				case UNLOADING_POINT_SERVICE_WEEKLY_PAPER_WEIGHT_KEY:
					weeklyPaperWeightDescriptor = desc;
					break;
				case UNLOADING_POINT_SERVICE_INFORMATION_KEY:
					informationDescriptor = desc;
					break;
			}
		}
		// Throws before anything is written to this stop if its service lacks any of the three
		// descriptors; stops handled earlier in the loop keep their new values.
		if ((totalWeightDescriptor == null) || (weeklyPaperWeightDescriptor == null) || (informationDescriptor == null))
			throw new RuntimeException(); // service sind so nicht korrekt an den Absender verteilt
		
		ServiceValueModel totalWeightValue = null;
		ServiceValueModel weeklyPaperWeightValue = null;
		ServiceValueModel informationValue = null;
		for(final ServiceValueModel value: rel.iterableServiceValues())
		{
			final ServiceValueDescriptorModel serviceValueDescriptor = value.getServiceValueDescriptor();
			if (serviceValueDescriptor.equals(totalWeightDescriptor))
				totalWeightValue = value;
			else if (serviceValueDescriptor.equals(weeklyPaperWeightDescriptor))
				weeklyPaperWeightValue = value;
			else if (serviceValueDescriptor.equals(informationDescriptor))
				informationValue = value;
		}
		if (totalWeightValue == null)
		{
			totalWeightValue = new ServiceValueModelImpl();
			totalWeightValue.setStop(rel);
			totalWeightValue.setServiceValueDescriptor(totalWeightDescriptor);
		}
		totalWeightValue.setFloatValue(totalWeight);
		
		
		if (weeklyPaperWeightValue == null)
		{
			weeklyPaperWeightValue = new ServiceValueModelImpl();
			weeklyPaperWeightValue.setStop(rel);
			weeklyPaperWeightValue.setServiceValueDescriptor(weeklyPaperWeightDescriptor);
		}
		weeklyPaperWeightValue.setFloatValue(weeklyPaperWeight);

		if (informationValue == null)
		{
			informationValue = new ServiceValueModelImpl();
			informationValue.setStop(rel);
			informationValue.setServiceValueDescriptor(informationDescriptor);
		}
		informationValue.setStringValue(newInformation);
		// The joined information is stored both as the string value and as the text value.
		informationValue.setTextValue(newInformation);
	}
	
	/**
	 * Returns the weight sum, the weekly paper weight sum and the deliverer information of one
	 * delivery stop. Values are matched to the WEIGHT and WEEKLY_PAPER_WEIGHT descriptors of the
	 * stop's service; several values for one descriptor add up.
	 */
	private Tripel<Double, Double, String> getValueTripel(final StopModel rel)
	{
		ServiceValueDescriptorModel weightDescriptor = null;
		ServiceValueDescriptorModel weeklyPaperWeightDescriptor = null;
		for(final ServiceValueDescriptorModel desc: rel.getService().iterableServiceValueDescriptors())
		{
			switch (desc.getKey())
			{
				case DEFAULT_SERVICE_WEIGHT_KEY:
					weightDescriptor = desc;
					break;
				case DEFAULT_SERVICE_WEEKLY_PAPER_WEIGHT_KEY:
					weeklyPaperWeightDescriptor = desc;
					break;
			}
		}
		// Throws when the stop's service lacks either descriptor, which aborts the whole
		// doSpecialAction run.
		if ((weightDescriptor == null) || (weeklyPaperWeightDescriptor == null))
			throw new RuntimeException(); //fuck hier stimmt was nicht
		
		double weight = 0;
		double weeklyPaperWeight = 0;
		for(final ServiceValueModel serviceValueModel: rel.iterableServiceValues())
		{
			final ServiceValueDescriptorModel desc = serviceValueModel.getServiceValueDescriptor();
			if (weightDescriptor.equals(desc))
			{
				final Double value = serviceValueModel.getFloatValue();
				// A value with no float counts as zero.
				if (value != null)
					weight += value;
			}
			else if (weeklyPaperWeightDescriptor.equals(desc))
			{
				final Double value = serviceValueModel.getFloatValue();
				if (value != null)
					weeklyPaperWeight += value;
			}
		}
		return new Tripel<Double, Double, String>(weight, weeklyPaperWeight, rel.getDelivererInformation());
	}
	
	
	/**
	 * Standalone utility: reads a semicolon-separated file and prints the sum of column 27,
	 * counting only rows whose column 1 is "250" and whose column 22 is "FRZ" or "HB".
	 */
	public static void main(final String[] args) throws IOException
	{
		final CsvReader csvReader = new CsvReader("/tmp/ansbach/import/ablade/tmp/10493_Tourenliste_02-11-2020.csv");
		csvReader.setDelim(';');
		// Discards the first line, the header.
		csvReader.readLine();
		List<String> csvLine = csvReader.readLine();
		int sum = 0;
		int count = 0;
		while(csvLine != null)
		{
			final String key = csvLine.get(1);
			if ("250".equals(key))
			{
				final String object = csvLine.get(22);
				// Parsed for every "250" row, so a non-numeric count throws even when the row is
				// not summed.
				final int fullPackageCount = Integer.parseInt(csvLine.get(27));
				switch (object)
				{
					case "FRZ":
					// FRZ falls through to HB, so both add to the sum.
					case "HB":
						sum += fullPackageCount;
				}
				
			} 
			csvLine = csvReader.readLine();
		}
		System.out.println(sum);
		csvReader.close();
	}
	
	/**
	 * BOTHWITHPOI becomes ENDWITHPOI and STARTWITHPOI becomes NONFIX; every other type is returned
	 * as given.
	 */
	@Override
	public CalculateType modifyCalculateType(final CalculateType calculateType)
	{
		// modifiziert den calculateType auf einen passenden
		switch (calculateType)
		{
			case BOTHWITHPOI:
				return CalculateType.ENDWITHPOI;
			case ENDWITHPOI:
				return calculateType;
			case NONFIX:
				return calculateType;
			case STARTWITHPOI:
				return CalculateType.NONFIX;
			default:
				return calculateType;
		}
	}

	@Override
	public OptimizationType modifyOptimizationType(final OptimizationType type)
	{
		switch (type)
		{
			case BOTHPOINTFIX:
				return type;
			case BOTHWITHPOI:
				return OptimizationType.ENDWITHPOI;
			case ENDPOINTFIX:
				return type;
			case ENDWITHPOI:
				return type;
			case NONFIX:
				return type;
			case STARTFIXENDWITHPOI:
				return type;
			case STARTPOINTFIX:
				return type;
			case STARTWITHPOI:
				return OptimizationType.NONFIX;
			case STARTWITHPOIENDFIX:
				return OptimizationType.ENDPOINTFIX;
			case ALLFIX:
				return OptimizationType.STARTFIXENDWITHPOI;
			default:
				return type;
		}
	}


}
