/*
 * Scores how closely a found address matches a searched one and returns a percentage that is
 * scaled by a caller-given weight and truncated to one decimal. Each public entry point turns the
 * address wrappers and a SearchEvaluationWeights into parallel seven-slot arrays in the order
 * country, city, district, street, postcode, house number, extension. It then passes them to one
 * private scorer. That scorer adds up a credit per slot: full weight when the slot is flagged,
 * null or skipped as empty, otherwise the weight times one minus the Levenshtein distance over the
 * longer normalized length. When a found address lists several cities, districts or streets, every
 * combination is scored and the best one is kept.
 */
package de.alrevio.logistic.searchevaluation;

import de.alrevio.util.international.country.Country;

import java.math.BigDecimal;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchEvaluation {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SearchEvaluation.class);

	private SearchEvaluation() {
	}

	/**
	 * @param weight
	 *            Gewicht dieser (gefundenen) Adresse
	 * @return best match over all combinations of the found cities, districts
	 *         and streets
	 */
	public static double matching(
			final MultipleSearchEvaluationAddressWrapper foundAddress,
			final SearchEvaluationAddressWrapper searched, final int weight,
			final SearchEvaluationWeights searchEvaluationWeights) {
		// Same as the wildcard-aware overload, with wildcards turned off.
		return matching(foundAddress, searched, weight,
				searchEvaluationWeights, false);
	}

	public static double matching(
			final MultipleSearchEvaluationAddressWrapper foundAddress,
			final SearchEvaluationAddressWrapper searched, final int weight,
			final SearchEvaluationWeights searchEvaluationWeights,
			final boolean considerWildcard) {
		// Both arrays follow the slot order country, city, district, street, postcode, house
		// number, extension, and every value array built below must use the same order.
		final double[] weightValues = flatWeights(searchEvaluationWeights);
		final boolean[] ignoreEmpties = flatEmpties(searchEvaluationWeights);
		// Per-slot flags read by the scorer: if either flag is set for a slot, that slot is
		// credited its full weight and no strings are compared.
		final boolean[] noMatchForced = new boolean[7];
		final boolean[] isWildCard = new boolean[7];
		Arrays.fill(noMatchForced, false);
		Arrays.fill(isWildCard, false);

		String[] cities = foundAddress.getCity();
		// A null or empty list becomes a single null entry so the loops below still run once, and
		// slot 1 is flagged so the city earns its full weight.
		if ((cities == null) || (cities.length == 0)) {
			cities = new String[] { null };
			noMatchForced[1] = true;
		}
		String[] districts = foundAddress.getDistrict();
		if ((districts == null) || (districts.length == 0)) {
			districts = new String[] { null };
			noMatchForced[2] = true;
		}
		String[] streets = foundAddress.getStreet();
		if ((streets == null) || (streets.length == 0)) {
			streets = new String[] { null };
			noMatchForced[3] = true;
		}

		// Only the searched side is checked, and only for postcode, city, district and street; a
		// '*' anywhere in the value credits that slot fully.
		if (considerWildcard) {
			final String postcode = searched.getPostcode();
			if (StringUtil.nullToEmpty(postcode).contains("*")) {
				isWildCard[4] = true;
			}
			final String city = searched.getCity();
			if (StringUtil.nullToEmpty(city).contains("*")) {
				isWildCard[1] = true;
			}
			final String district = searched.getDistrict();
			if (StringUtil.nullToEmpty(district).contains("*")) {
				isWildCard[2] = true;
			}
			final String street = searched.getStreet();
			if (StringUtil.nullToEmpty(street).contains("*")) {
				isWildCard[3] = true;
			}
		}

		final Country searchedCountry = searched.getCountry();
		// Countries are compared by their vehicle sign string; a null country on either side
		// leaves a null slot, which the scorer credits fully.
		final String searchedCountryString = searchedCountry == null ? null
				: searchedCountry.getVehicleSign();

		final Country foundCountry = foundAddress.getCountry();
		final String foundCountryString = foundCountry == null ? null
				: foundCountry.getVehicleSign();

		final String searchedStreet = searched.getStreet();

		// Built once, outside the loops, because the searched address is the same for every
		// combination.
		final String[] searchedValues = { searchedCountryString,
				searched.getCity(), searched.getDistrict(), searchedStreet,
				searched.getPostcode(), searched.getHousenumber(),
				searched.getExtension() };

		// Keeps the highest combination score, so with 2 cities, 1 district and 3 streets, 6
		// combinations are scored; starting at 0 means a result below 0 is never returned.
		double best = 0;
		for (final String city : cities) {
			for (final String district : districts) {
				for (final String street : streets) {
					final String foundStreet = street;
					final String[] foundValues = { foundCountryString, city,
							district, foundStreet,
							foundAddress.getPostcode(),
							foundAddress.getHousenumber(),
							foundAddress.getExtension() };

					final double match = matching(foundValues, searchedValues,
							weightValues, weight, ignoreEmpties, noMatchForced,
							isWildCard);

					if (match > best) {
						best = match;
					}
				}
			}
		}
		return best;
	}

	public static double matching(
			final SearchEvaluationAddressWrapper foundAddress,
			final SearchEvaluationAddressWrapper searched, final int weight,
			final SearchEvaluationWeights searchEvaluationWeights) {
		// Here the ignore-empty flags come from the weights; the next overload lets a caller pass
		// its own flags.
		final boolean[] ignoreEmpties = flatEmpties(searchEvaluationWeights);
		return matching(foundAddress, searched, weight,
				searchEvaluationWeights, ignoreEmpties);
	}

	public static double matching(
			final SearchEvaluationAddressWrapper foundAddress,
			final SearchEvaluationAddressWrapper searched, final int weight,
			final SearchEvaluationWeights searchEvaluationWeights,
			final boolean[] ignoreEmpties) {
		final double[] weightValues = flatWeights(searchEvaluationWeights);
		final Country searchedCountry = searched.getCountry();
		final String searchedCountryString = searchedCountry == null ? null
				: searchedCountry.getVehicleSign();

		final Country foundCountry = foundAddress.getCountry();
		final String foundCountryString = foundCountry == null ? null
				: foundCountry.getVehicleSign();

		final String searchedStreet = searched.getStreet();

		final String[] searchedValues = { searchedCountryString,
				searched.getCity(), searched.getDistrict(), searchedStreet,
				searched.getPostcode(), searched.getHousenumber(),
				searched.getExtension() };
		final String foundStreet = foundAddress.getStreet();

		final String[] foundValues = { foundCountryString,
				foundAddress.getCity(), foundAddress.getDistrict(),
				foundStreet, foundAddress.getPostcode(),
				foundAddress.getHousenumber(), foundAddress.getExtension() };

		// This overload clears all force and wildcard flags, so each slot is really compared
		// unless one of its values is null.
		final double matching = matching(foundValues, searchedValues,
				weightValues, weight, ignoreEmpties);
		LOGGER.info("Matching of ["
				+ StringUtil.implode(searchedValues, ", ") + "] and ["
				+ StringUtil.implode(foundValues, ", ") + "\n->" + matching);
		return matching;
	}

	/**
	 * The order must match flatWeights and the value arrays, because the scorer indexes all of
	 * them by the same slot number.
	 */
	private static boolean[] flatEmpties(
			final SearchEvaluationWeights searchEvaluationWeights) {
		final boolean[] ignores = {
				searchEvaluationWeights.isCountryIgnoreEmpty(),
				searchEvaluationWeights.isCityIgnoreEmpty(),
				searchEvaluationWeights.isDistrictIgnoreEmpty(),
				searchEvaluationWeights.isStreetIgnoreEmpty(),
				searchEvaluationWeights.isPostcodeIgnoreEmpty(),
				searchEvaluationWeights.isHouseNumberIgnoreEmpty(),
				searchEvaluationWeights.isHousenumberExtensionIgnoreEmpty() };
		return ignores;
	}

	private static double[] flatWeights(
			final SearchEvaluationWeights searchEvaluationWeights) {
		final double[] weightValues = {
				searchEvaluationWeights.getCountryWeight(),
				searchEvaluationWeights.getCityWeight(),
				searchEvaluationWeights.getDistrictWeight(),
				searchEvaluationWeights.getStreetWeight(),
				searchEvaluationWeights.getPostcodeWeight(),
				searchEvaluationWeights.getHousenumberWeight(),
				searchEvaluationWeights.getHousenumberExtensionWeight() };
		return weightValues;
	}

	private static double matching2(final String[] foundValues,
			final String[] searchedValues, final double[] weightValues,
			final int weight) {
		double matching = 0.0;
		for (int i = 0; i < foundValues.length; i++) {
			double subMatching = 0.0;
			if (foundValues[i] == null) {
				subMatching = 100d;
			} else {
				LOGGER.debug("Evaluating " + foundValues[i] + " - "
						+ searchedValues[i]);
				final String origNorm = StringUtil
						.normalize(foundValues[i]);

				final String inputNorm = StringUtil
						.normalize(searchedValues[i]);
				LOGGER.debug("Evaluating " + origNorm + " - " + inputNorm);
				final int lengthOfOrigNorm = origNorm == null ? 0 : origNorm
						.length();
				final int lengthOfInputNorm = inputNorm == null ? 0 : inputNorm
						.length();
				final int maxLength = Math.max(lengthOfOrigNorm,
						lengthOfInputNorm);
				/*
				 * maxLength == 0 => origNorm and inputNorm are empty subMatching
				 * = 100 or, if inputNorm is empty => subMatching = 100 else use
				 * Levenshtein.
				 */
				if ((maxLength == 0) || (lengthOfInputNorm == 0)) {
					subMatching = 100d;
				} else {
					final int levenshteinDistance = StringUtils
							.getLevenshteinDistance(origNorm, inputNorm);
					subMatching = (1 - ((double) levenshteinDistance / (double) maxLength));
				}
			}
			matching += subMatching * weightValues[i] / 100d;
		}
		return matching;
	}

	/**
	 * One all-false array serves as both flag arrays, which works because the scorer only reads
	 * them.
	 */
	private static double matching(final String[] foundValues,
			final String[] searchedValues, final double[] weightValues,
			final int weight, final boolean[] ignoreEmpties) {
		final boolean[] noMatchForced = new boolean[7];
		Arrays.fill(noMatchForced, false);
		return matching(foundValues, searchedValues, weightValues, weight,
				ignoreEmpties, noMatchForced, noMatchForced);
	}

	/**
	 * Every array is indexed by position in foundValues, so each one must be at least as long as
	 * foundValues.
	 */
	private static double matching(final String[] foundValues,
			final String[] searchedValues, final double[] weightValues,
			final int weight, final boolean[] ignoreEmpties,
			final boolean[] noMatchForced, final boolean[] isWildCard) {
		double sumWeight = 0.0;
		for (final double element : weightValues) {
			sumWeight += element;
		}
		// With a total weight of zero the ratio below is undefined, so 100 is returned at once and
		// is not scaled by weight.
		if (sumWeight == 0) {
			return 100d;
		}
		double matching = 0.0;
		for (int i = 0; i < foundValues.length; i++) {
			if (noMatchForced[i] || isWildCard[i]) {
				matching += weightValues[i];
				continue;
			}
			// A null on either side skips the comparison, and the else branch credits the full
			// weight.
			if ((foundValues[i] != null) && (searchedValues[i] != null)) {
				LOGGER.debug("Evaluating " + foundValues[i] + " - "
						+ searchedValues[i]);
				final String origNorm = StringUtil
						.normalize(StringUtil.nullToEmpty(foundValues[i]));
				final String inputNorm = StringUtil
						.normalize(StringUtil.nullToEmpty(searchedValues[i]));
				LOGGER.debug("Evaluating " + origNorm + " - " + inputNorm);
				final int lengthOfOrigNorm = origNorm == null ? 0 : origNorm
						.length();
				final int lengthOfInputNorm = inputNorm == null ? 0 : inputNorm
						.length();
				final int maxLength = Math.max(lengthOfOrigNorm,
						lengthOfInputNorm);
				// If ignoreEmpty is false, an empty normalized searched value against a found
				// value of length n has distance n, so the slot earns 0; for example, empty
				// against "12" gives 1 - 2/2 = 0.
				final boolean ignoreEmpty = ignoreEmpties[i];
				/**
				 * maxLength == 0 => origNorm and inputNorm are empty => full weight
				 * or, if inputNorm is empty && ignoreEmpty => full weight,
				 * else use Levenshtein.
				 */
				if ((maxLength == 0) || (ignoreEmpty && (lengthOfInputNorm == 0))) {
					matching += weightValues[i];
				} else {
					// The distance never exceeds the longer length, so the factor lies between 0
					// and 1; a distance of 1 between two normalized strings of length 6 gives 25 *
					// (1 - 1/6) ≈ 20.83 for a city weighted 25.
					final int levenshteinDistance = StringUtils
							.getLevenshteinDistance(origNorm, inputNorm);
					matching += weightValues[i]
							* (1 - ((double) levenshteinDistance / (double) maxLength));
				}
			} else {
				matching += weightValues[i];
			}
		}
		// Turns the sum into a percentage of the total weight, then scales it by weight percent:
		// with default weights totalling 100 and the city credit above, 95.83 stays 95.83, and a
		// weight of 50 halves it to 47.92.
		matching /= sumWeight;
		matching *= 100;
		matching *= weight / 100.0;

		// new BigDecimal(double) takes the exact binary value, and ROUND_DOWN truncates toward
		// zero at one decimal, so 47.916 becomes 47.9 and never 48.0.
		BigDecimal matchingBD = new BigDecimal(matching);
		matchingBD = matchingBD.setScale(1, BigDecimal.ROUND_DOWN);
		matching = matchingBD.doubleValue();
		LOGGER.debug("Matching for [" + StringUtil.implode(foundValues, ", ")
				+ "] and [" + StringUtil.implode(searchedValues, ", ")
				+ "] -> " + matching);
		return matching;
	}

	public static double matching(final String[] foundValues,
			final String[] searchedValues, final double[] weightValues,
			final int weight) {
		// A default weights object is created only for its ignore-empty flags; the caller's
		// weightValues are the weights actually used. Because there are seven flags, foundValues
		// may hold at most seven entries.
		final SearchEvaluationWeights searchEvaluationWeights = new SearchEvaluationWeights();
		final boolean[] ignoreEmpties = flatEmpties(searchEvaluationWeights);
		return matching(foundValues, searchedValues, weightValues, weight,
				ignoreEmpties);
	}
}
