/*
 * Resolves postal addresses against a remote HTTP search service. findLocations drives the flow:
 * request builds a query URL from the configured url, account and password plus the non-empty
 * address fields, posts it, and maps the JSON array in the reply to SearchResult objects;
 * createLogisticQualifiedLocationDtos turns those into location DTOs, which findLocations then
 * rescores with SearchEvaluation. The paramCount field is state shared by request and
 * getParamEncodedValueAndAppend and decides whether the next parameter starts with '?' or '&'.
 * url, account and password have to be set through the setters before the first lookup, and
 * validateLocation is an exact search that keeps the top hit.
 */
package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.searchevaluation.SearchEvaluation;
import de.alrevio.logistic.searchevaluation.SearchEvaluationWeights;
import de.alrevio.logistic.type.RangeType;
import de.alrevio.logistic.type.SearchType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.search.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KatasterServiceInterface implements LocationQualifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(KatasterServiceInterface.class);
    private String url;
    private String account;
    private String password;
    /**
     * Number of parameters already appended to the URL being built; request resets it to 0 at its
     * start.
     */
    private Integer paramCount = 0;

    @Override
    public LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> logisticLocationDto) throws LogisticException {
        List<LogisticQualifiedLocationDto> list = findLocations(logisticLocationDto, null, true, "");
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<LogisticQualifiedLocationDto> findLocations(
            LogisticLocationDto<?> logisticLocationDto, 
            Integer maxCount, 
            boolean exact, 
            String userLoginName) throws LogisticException {
        List<LogisticQualifiedLocationDto> result;
        try {
            // HttpException and IOException from the call are logged and rethrown as
            // LogisticException below, while parse failures inside request yield an empty or
            // partial list instead.
            List<SearchResult> resultList = this.request(logisticLocationDto, exact, userLoginName);
            // An empty list covers both a reply with no hits and a reply that could not be parsed,
            // for example one without any '[' character.
            if (resultList.isEmpty()) {
                String message = "No result returned with response";
                LOGGER.error(message);
                throw new LogisticException(message);
            }

            List<? extends LogisticQualifiedLocationDto> logisticQualifiedLocationDtos =
                    createLogisticQualifiedLocationDtos(maxCount, logisticLocationDto.getId(), resultList);

            // District gets weight 0, so a district mismatch does not lower the score; the
            // matching value read from the service reply is overwritten by this locally computed
            // score.
            SearchEvaluationWeights searchEvaluationWeights = new SearchEvaluationWeights();
            searchEvaluationWeights.setDistrictWeight(0.0);
            result = new ArrayList<>(logisticQualifiedLocationDtos.size());
            for (LogisticQualifiedLocationDto logisticQualifiedLocationDto : logisticQualifiedLocationDtos) {
                double matching = SearchEvaluation.matching(
                        logisticQualifiedLocationDto,
                        logisticLocationDto,
                        100,
                        searchEvaluationWeights);
                logisticQualifiedLocationDto.setMatching(matching);
                result.add(logisticQualifiedLocationDto);
            }
        } catch (HttpException e) {
            LOGGER.warn(e.getMessage(), e);
            throw new LogisticException(e);
        } catch (IOException e) {
            LOGGER.warn(e.getMessage(), e);
            throw new LogisticException(e);
        }
        return result;
    }

    private List<SearchResult> request(
            LogisticLocationDto<?> logisticLocationDto,
            boolean exact,
            String userLoginName)
            throws HttpException, IOException, LogisticException {
        // Must happen before the first append, otherwise a second request would start its first
        // parameter with '&' instead of '?'.
        paramCount = 0;

        StringBuilder requestUrl = new StringBuilder(url);

        // Credentials travel as query parameters; each append skips null or empty values, so a
        // null password leaves the password parameter out entirely.
        getParamEncodedValueAndAppend(requestUrl, "account=", account);
        getParamEncodedValueAndAppend(requestUrl, "password=", password);

        // Country is sent by its enum constant name; a null country is skipped.
        getParamEncodedValueAndAppend(requestUrl, "country=", logisticLocationDto.getCountry() != null ? logisticLocationDto.getCountry().name() : null);
        getParamEncodedValueAndAppend(requestUrl, "postcode=", logisticLocationDto.getPostcode());
        getParamEncodedValueAndAppend(requestUrl, "city=", logisticLocationDto.getCity());
        getParamEncodedValueAndAppend(requestUrl, "district=", logisticLocationDto.getDistrict());
        getParamEncodedValueAndAppend(requestUrl, "street=", logisticLocationDto.getStreet());
        getParamEncodedValueAndAppend(requestUrl, "houseNumber=", logisticLocationDto.getHousenumber());
        getParamEncodedValueAndAppend(requestUrl, "houseNumberExtension=", logisticLocationDto.getExtension());
        getParamEncodedValueAndAppend(requestUrl, "userName=", userLoginName);

        // exact selects ALIAS_EXACT and otherwise FUZZY, each sent by its enum name.
        if (exact) {
            getParamEncodedValueAndAppend(requestUrl, "searchType=", SearchType.ALIAS_EXACT.name());
        } else {
            getParamEncodedValueAndAppend(requestUrl, "searchType=", SearchType.FUZZY.name());
        }

        List<SearchResult> resultList = new ArrayList<SearchResult>();
        String request = requestUrl.toString();

        // the full request carries the account password, so only the service url is logged
        LOGGER.info("Requesting: " + url);
        HttpPost httppost = new HttpPost(request);
        // A new client is created for every request, and its connection manager is shut down in
        // the finally block, so no connection is reused across calls.
        HttpClient httpClient = new DefaultHttpClient();

        StringBuilder builder = null;

        try {
            HttpResponse response = httpClient.execute(httppost);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            builder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            // keep only the JSON array part of the response
            builder = new StringBuilder(builder.substring(builder.indexOf("["), builder.lastIndexOf("]") + 1));

            // Parsing runs on the sliced text, so a body like {"hits":[...]} becomes just the
            // array; a body without '[' makes indexOf return -1, and the slice throws
            // StringIndexOutOfBoundsException, which the catch below handles.
            JSONTokener tokener = new JSONTokener(builder.toString());
            JSONArray array = new JSONArray(tokener);
            for (int t = 0; t < array.length(); t++) {
                JSONObject jobject = array.getJSONObject(t);
                // Each element is re-serialized and mapped by its own ObjectMapper, with unknown
                // properties ignored so that extra fields in the reply do not fail the mapping.
                ObjectMapper objectMapper = new ObjectMapper();
                //correct mapping
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                SearchResult resultObject = objectMapper.readValue(jobject.toString(), SearchResult.class);
                resultList.add(resultObject);
            }

        } catch (IllegalStateException | JSONException | StringIndexOutOfBoundsException e) {
            // Only the message is logged and the list gathered so far is returned, so a failure
            // partway through the array keeps the elements mapped before it.
            LOGGER.error(e.getMessage());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return resultList;
    }

    /**
     * Appends key and URL-encoded value only when the value is non-null and not the empty string,
     * using '?' for the first appended parameter and '&' afterwards; with base U, account "a" and
     * then city "Old Town" this gives U?account=a&city=Old+Town. If encoding fails, the stack
     * trace is printed and the parameter is dropped without being counted.
     */
    private void getParamEncodedValueAndAppend(StringBuilder requestUrl, String paramKeyString, Object parameterValue) {
        String appendStr = "";
        if (parameterValue != null && !parameterValue.equals("")) {
            if (paramCount == 0) {
                appendStr = "?";
            } else if (paramCount > 0) {
                appendStr = "&";
            }
            try {
                String encodeStr = URLEncoder.encode(parameterValue.toString(), "UTF-8");
                requestUrl.append(appendStr).append(paramKeyString).append(encodeStr);
                paramCount++;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public List<LogisticQualifiedLocationDto> findRange(
            LogisticLocationDto<?> logisticLocationDto, Tupel<Tupel<Integer, String>, Tupel<Integer, String>> range,
            RangeType rangeType, Integer maxCount) throws LogisticException {
        return null;
    }

    /**
     * Converts raw results in service order and stops once maxCount entries are built: maxCount 2
     * with five results yields the first two, and maxCount 0 yields an empty list. Every entry
     * gets the caller's id if that id is a Long, otherwise 1.
     */
    private List<? extends LogisticQualifiedLocationDto> createLogisticQualifiedLocationDtos(
            Integer maxCount, Serializable id, List<SearchResult> resultList) {
        int count = 0;
        List<LogisticQualifiedLocationDto> returnResultList = new ArrayList<LogisticQualifiedLocationDto>();

        for (SearchResult s : resultList) {
            if (maxCount != null && maxCount <= count) {
                break;
            }
            LogisticQualifiedLocationDto logisticQualifiedLocationDto = new LogisticQualifiedLocationDto();

            Long nId = 1L;
            if (id instanceof Long) {
                nId = (Long) id;
            }
            logisticQualifiedLocationDto.setId(nId);

            // Missing text fields become empty strings rather than null.
            Map<String, Object> infoMap = s.toMap();

            //set values
            logisticQualifiedLocationDto.setCountry(infoMap.get("country") != null ? infoMap.get("country").toString() : "");
            logisticQualifiedLocationDto.setPostcode(infoMap.get("postcode") != null ? infoMap.get("postcode").toString() : "");
            logisticQualifiedLocationDto.setCity(infoMap.get("city") != null ? infoMap.get("city").toString() : "");
            logisticQualifiedLocationDto.setDistrict(infoMap.get("district") != null ? infoMap.get("district").toString() : "");
            logisticQualifiedLocationDto.setStreet(infoMap.get("street") != null ? infoMap.get("street").toString() : "");
            logisticQualifiedLocationDto.setHousenumber(infoMap.get("houseNumber") != null ? infoMap.get("houseNumber").toString() : "");
            logisticQualifiedLocationDto.setExtension(infoMap.get("houseNumberExtension") != null ? infoMap.get("houseNumberExtension").toString() : "");

            // matching, lon and lat are cast to String before parsing, so the result map has to
            // hold them as text.
            logisticQualifiedLocationDto.setMatching(infoMap.get("matching") != null ? Double.valueOf((String) infoMap.get("matching")) : null);

            logisticQualifiedLocationDto.setAccesGeom(null);
            logisticQualifiedLocationDto.setRouteSegmentId(null);
            logisticQualifiedLocationDto.setTempId(null);
            logisticQualifiedLocationDto.setLineString(null);
            logisticQualifiedLocationDto.setIgnoreEmpty(false);

            // lon becomes the x and lat the y coordinate of the WGS84 point; if either is missing,
            // the entry gets no geometry.
            if (infoMap.get("lon") != null && infoMap.get("lat") != null) {
                double x = Double.valueOf((String) infoMap.get("lon"));
                double y = Double.valueOf((String) infoMap.get("lat"));

                logisticQualifiedLocationDto.setGeom(ImmutablePointDto.create(
                        ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(x, y))));

            } else {
                logisticQualifiedLocationDto.setGeom(null);
            }

            returnResultList.add(logisticQualifiedLocationDto);
            count++;
        }

        // Keeps at most maxCount entries, returned as a new list.
        if (maxCount != null) {
            returnResultList = new ArrayList<LogisticQualifiedLocationDto>(
                    returnResultList.subList(0, Math.min(maxCount, returnResultList.size())));
        }
        return returnResultList;
    }

    /**
     * Lookups by identifier and range searches are both reported as not offered by this qualifier.
     */
    @Override
    public boolean isIdentifyable() {
        return false;
    }

    @Override
    public boolean isRangeable() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Long getGap() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Because request resets the counter to 0 at its start, a value set through this setter does
     * not carry into the next request.
     */
    public Integer getParamCount() {
        return paramCount;
    }

    public void setParamCount(Integer paramCount) {
        this.paramCount = paramCount;
    }

    /**
     * Wildcard search is not offered; findLocationsWithWildcard throws RuntimeException for any
     * input.
     */
    @Override
    public boolean supportsWildcard() {
        return false;
    }

    @Override
    public List<LogisticQualifiedLocationDto> findLocationsWithWildcard(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, String userLoginName) throws LogisticException {
            throw new RuntimeException("Method not implmeneted");
    }

}
