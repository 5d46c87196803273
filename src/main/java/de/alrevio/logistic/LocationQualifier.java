package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.type.RangeType;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Service de qualification des quartiers.
 *
 */
public interface LocationQualifier {

	/**
	 * Interface fields are implicitly public static final. The value of each of these constants is
	 * the same as its name.
	 */
	static final String GEO_POSITION_ENCODED_ALREADY_SET = "GEO_POSITION_ENCODED_ALREADY_SET";
	static final String EXACT_ALIAS = "EXACT_ALIAS";

	/**
	 * Permet de valider un quartier à partir d'un identifiant de localisation (id sur le référentiel) .
	 * 
	 * @param logisticLocationDto un objet {@link LogisticLocationDto} contenant le quartier à valider
	 * @return le quartier validé (avec sa géométrie et ses coordonnées).
	 * @throws LogisticException en cas d'erreur.
	 */
	LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> logisticLocationDto) throws LogisticException;

	
	/**
	 * Merhode permettant le calcul d'une liste quartiers potentiels à partir d'un quartier saisie partiellement par l'utilisateur.
	 * Chaque localisation potentielle est accompagnée d'un score d'erreur calculé selon la distance avec le quartier saisi.
	 * 
	 * @param logisticLocationDto un objet {@link LogisticLocationDto} contenant le quartier partiellement saisie (donc avec une partie du nom du quartier et/ou incluant le nom d'autres quartiers : 
	 *        par exemple "Nuces" ou "Place Massena Nice")
	 * @param maxCount le nombre maximal de potentiels quartiers à renvoyer au client. 
	 * @param exact préciser si la recherche doit être exact
	 * @param userLoginName the user login name
	 * @return une liste de localisations stockées sous forme des objets { @link LogisticQualifiedLocationDto } validées par le service et accompagnées de leur score d'erreur par rapport au
	 *         quartier saisi.
	 * @throws LogisticException en cas d'erreur.
	 */
	List<LogisticQualifiedLocationDto> findLocations(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, boolean exact, String userLoginName) throws LogisticException;

	/**
	 * 
	 * @param logisticLocationDto
	 * @param maxCount
	 * @param userLoginName
	 * @return
	 * @throws LogisticException
	 */
	List<LogisticQualifiedLocationDto> findLocationsWithWildcard(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, String userLoginName) throws LogisticException;

	/**
	 * Merhode permettant le calcul d'une liste quartiers potentiels à partir d'un quartier saisi par l'utilisateur ainsi que d'un objet { @link Tupel } permettant de définir le périmètre de la localisation.
	 * Chaque localisation potentielle est accompagnée d'un score d'erreur calculé selon la distance avec le quartier saisi.
	 * 
	 * @param logisticLocationDto un objet {@link LogisticLocationDto} contenant la localisation partiellement saisie (donc avec une partie du nom du quartier et/ou incluant le nom d'autres quartiers : par exemple "Nuces" ou "Place Massena Nice")
	 * @param range un objet { @link Tupel } permettant de définir le périmètre de calcul de la localisation (rayon maximal, temps maximal d'accès ...).
	 * @param rangeType stuff
	 * @param maxCount le nombre maximal de potentiels quartiers à renvoyer au client. 
	 * @return une liste de localisations stockées sous forme des objets { @link LogisticQualifiedLocationDto } validées par le service et accompagnées de leur score d'erreur par rapport au quartier saisi.
	 * @throws LogisticException en cas d'erreur.
	 */
	List<LogisticQualifiedLocationDto> findRange(LogisticLocationDto<?> logisticLocationDto, Tupel<Tupel<Integer, String>, Tupel<Integer, String>> range, RangeType rangeType, Integer maxCount) throws LogisticException;


	/**
	 * Return true if service is identifyable by id
	 * 
	 * @return
	 */
	boolean isIdentifyable();
	
	/**
	 * Return true if service is able to search within a range
	 * 
	 * @return
	 */
	boolean isRangeable();
	
	/**
	 * Return name
	 * 
	 * @return
	 */
	String getName();

	Long getGap();

	/**
	 * the service support wildcards
	 * 
	 * @return
	 */
	boolean supportsWildcard();
	
	/**
	 * Indicates whether the minimal Dto form should be returned.
	 * @return
	 */
	default boolean isReturnMinimalDto() {
		// Default is the full Dto form. An implementation must override both this getter and its
		// setter to support the minimal form.
		return false;
	}
	
	/**
	 * Sets whether to return the minimal Dto form.
	 * @param returnMinimalDto
	 */
	default void setReturnMinimalDto(boolean returnMinimalDto) {
		// Ignored by default. Passing true does not change isReturnMinimalDto unless an
		// implementation overrides both methods.
		return;
	}

    /**
     * Indicates whether an additional map matching step is skipped during the search.
     * @return
     */
    default boolean isSkipMatching() {
        // By default the matching step is never skipped.
        return false;
    }

    /**
     * Sets whether an additional map matching step is skipped during the search.
     *
     * @param skipMatching
     */
    default void setSkipMatching(boolean skipMatching) {
        // Ignored by default. Passing true does not change isSkipMatching unless an implementation
        // overrides both methods.
        return;
    }
}
