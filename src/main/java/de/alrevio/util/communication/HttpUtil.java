/*
 * Sends HTTP GET, POST, PUT and DELETE requests through Apache HttpClient and wraps each reply
 * either in a buffered HttpResponse or in a StreamHttpResponse that is given the caller's output
 * stream. Every public request overload funnels into send. send builds a new client per call with
 * proxy settings from system properties, turns the body object into an entity by its runtime type,
 * executes the request and shuts the client down. A static initializer may build an https scheme
 * from the keystore named by the javax.net.ssl.keyStore property, and send swaps it in for https
 * URLs given without an explicit port. createUrl and getHttpsConnection are standalone helpers for
 * building query URLs and preparing HttpsURLConnection objects.
 */
package de.alrevio.util.communication;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Utility methods for HTTP requests
 *
 */
public final class HttpUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(HttpUtil.class);
	/**
	 * Shared by all calls and set at most once, by the static initializer. It stays null when the
	 * keystore property is unset or loading fails, and send then keeps the default SSL setup.
	 */
	private static Scheme httpsScheme;

	static {
		// check if a ssl keystore was set - if there is empty keyStore System property
		// there is no app keystore provided
		FileInputStream in = null;
		// Each checked exception listed below is logged as a warning and leaves httpsScheme null,
		// so class loading still succeeds.
		try {
			// Only an unset property takes the else branch. An empty value reaches
			// FileInputStream, fails with FileNotFoundException and is logged.
			String keyStore = System.getProperty("javax.net.ssl.keyStore");
			if (keyStore != null) {
				LOGGER.info("Initializing https with keystore: " + keyStore);
				in = new FileInputStream(keyStore);
				KeyStore ks;
				ks = KeyStore.getInstance(KeyStore.getDefaultType());
				// The store is loaded with a fixed password rather than one read from a system
				// property.
				ks.load(in, "changeit".toCharArray());
				// The single-argument SSLSocketFactory constructor uses the loaded store as its
				// trust store for server certificates.
				SSLSocketFactory sslFactory = new SSLSocketFactory(ks);
				httpsScheme = new Scheme("https", sslFactory, 443);
			} else {
				LOGGER.warn("No https keystore specified");
			}
		} catch (KeyStoreException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (FileNotFoundException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (CertificateException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (KeyManagementException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			LOGGER.warn(e.getMessage(), e);
		} finally {
			// The stream is closed whether loading succeeded or threw.
			if (in != null) {
				IOUtils.closeQuietly(in);
			}
		}
	}

	private HttpUtil() {
	}

	public static HttpResponse get(String url) throws HttpException, IOException {
		// The cast picks the header-map overload; a bare null would be ambiguous with get(String,
		// OutputStream).
		return get(url, (Map<String, String>) null);
	}

	public static HttpResponse get(String url, Map<String, String> headers) throws HttpException, IOException {
		// The cast holds because send returns a buffered HttpResponse whenever out is null.
		return (HttpResponse) send(url, null, headers, HttpMethod.GET, null, null);
	}

	public static HttpResponse get(String url, Map<String, String> headers, String encoding) throws HttpException, IOException {
		return (HttpResponse) send(url, null, headers, HttpMethod.GET, encoding, null);
	}
	
	public static HttpResponse post(String url, String json) throws HttpException, IOException {
		// The cast selects the encoding overload over post(String, String, Map).
		return post(url, json, (String) null);
	}

	public static HttpResponse post(String url, String json, String encoding) throws HttpException, IOException {
		return post(url, json, encoding, (Map<String, String>) null);
	}

	/**
	 * The encoding is passed along, but send applies it only to String and Map bodies, never to
	 * byte arrays.
	 */
	public static HttpResponse post(String url, byte[] body, String encoding, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, body, headers, HttpMethod.POST, encoding, null);
	}

	public static HttpResponse post(String url, String body, String encoding, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, body, headers, HttpMethod.POST, encoding, null);
	}

	public static HttpResponse post(String url, String body, Map<String, String> headers) throws HttpException, IOException {
		return post(url, body, null, headers);
	}

	/**
	 * Passing a non-null stream makes send return a StreamHttpResponse instead of a buffered one.
	 */
	public static StreamHttpResponse post(String url, byte[] body, Map<String, String> headers, OutputStream out) throws HttpException, IOException {
		return (StreamHttpResponse) send(url, body, headers, HttpMethod.POST, null, out);
	}

	public static HttpResponse put(String url, byte[] body, String encoding, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, body, headers, HttpMethod.PUT, encoding, null);
	}

	public static HttpResponse post(String url, byte[] body, Map<String, String> headers) throws HttpException, IOException {
		return post(url, body, null, headers);
	}

	public static HttpResponse put(String url, byte[] body, Map<String, String> headers) throws HttpException, IOException {
		return put(url, body, null, headers);
	}

	public static HttpResponse post(String url, byte[] body) throws HttpException, IOException {
		return post(url, body, (Map<String, String>) null);
	}

	public static HttpResponse post(String url, Map<String, String> urlEncodeParam) throws HttpException, IOException {
		// Delegates to the header overload, which sends the form with a null encoding.
		return post(url, urlEncodeParam, (Map<String, String>) null);
	}

	public static HttpResponse post(String url, Map<String, String> urlEncodeParam, String encoding) throws HttpException, IOException {
		return (HttpResponse) send(url, urlEncodeParam, null, HttpMethod.POST, encoding, null);
	}

	/**
	 * The list is wrapped so that send can recognise string parts by type.
	 */
	public static HttpResponse postMultiString(String url, List<Tupel<String, String>> multiparts, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, new StringMultipartList(multiparts), headers, HttpMethod.POST, null, null);
	}

	public static HttpResponse postMultiByte(String url, List<Tupel<String, byte[]>> multiparts, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, new ByteMultipartList(multiparts), headers, HttpMethod.POST, null, null);
	}

	public static HttpResponse post(String url, Map<String, String> urlEncodeParam, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, urlEncodeParam, headers, HttpMethod.POST, null, null);
	}

	public static StreamHttpResponse get(String url, OutputStream out) throws HttpException, IOException {
		return get(url, (Map<String, String>) null, out);
	}

	public static StreamHttpResponse get(String url, Map<String, String> headers, OutputStream out) throws HttpException, IOException {
		return (StreamHttpResponse) send(url, null, headers, HttpMethod.GET, null, out);
	}

	public static HttpResponse delete(String url, Map<String, String> headers) throws HttpException, IOException {
		return (HttpResponse) send(url, null, headers, HttpMethod.DELETE, null, null);
	}

	/**
	 * content must be null, a String, a byte[], a Map of form fields, or one of the two multipart
	 * wrappers; any other type throws RuntimeException. encoding applies only to String and Map
	 * bodies, and a non-null out selects streaming.
	 */
	private static AbstractHttpResponse send(String targetUrl, Object content, Map<String, String> headers, HttpMethod method, String encoding, OutputStream out)
			throws HttpException, IOException {
		// A malformed URL throws MalformedURLException, which is an IOException.
		URL url = new URL(targetUrl);
		HttpClient httpclient;
		int defaultPort = url.getPort();
		boolean https = false;
		// determine port;
		if (defaultPort < 0) {
			String protocol = url.getProtocol();
			if (StringUtil.isBlank(protocol) || protocol.equals("http")) {
				defaultPort = 80;
			} else if (protocol.equals("https")) {
				defaultPort = 443;
				https = true;
			} else {
				throw new HttpException("Unknown protocol: " + protocol);
			}

		}
		try {
			// SSLContext.getDefault can throw NoSuchAlgorithmException; the catch then falls back
			// to a DefaultHttpClient built by the other proxy helper.
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(SSLContext.getDefault());
			HttpClientBuilder httpClientBuilder = HttpClients.custom()
					.setSSLSocketFactory(sslsf);
			setProxyIfNecessary(httpClientBuilder);
			httpclient = httpClientBuilder.build();
		} catch (NoSuchAlgorithmException e) {
			httpclient = setProxyIfNecessary();
		}

		String urlHost = url.getHost();
		// The target takes url.getPort(), not the port computed above, so a URL without a port
		// passes -1 and the client uses the scheme default.
		HttpHost target = new HttpHost(urlHost, url.getPort(), url.getProtocol());
		HttpRequestBase httpRequest = null;
		String path = "";
		if (url.getQuery() != null) {
			path += "?" + url.getQuery();
		}
		String uri = url.getPath() + path;
		// Covers the four methods that the public overloads pass.
		switch (method) {
		case GET:
			httpRequest = new HttpGet(uri);
			break;
		case POST:
			httpRequest = new HttpPost(uri);
			break;
		case DELETE:
			httpRequest = new HttpDelete(uri);
			break;
		case PUT:
			httpRequest = new HttpPut(uri);
		}

		// addHeader appends, so a Host entry in the caller's headers is sent as a second header
		// rather than replacing this one.
		httpRequest.addHeader("Host", urlHost);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpRequest.addHeader(entry.getKey(), entry.getValue());
			}
		}

		if (content != null) {
			HttpEntity entity;
			// A null encoding leaves StringEntity on the library's default charset.
			if (content instanceof String) {
				entity = new StringEntity((String) content, encoding);
			} else if (content instanceof byte[]) {
				entity = new ByteArrayEntity((byte[]) content);
			} else if (content instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) content;
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(map.size());
				for (Map.Entry<String, String> entry : map.entrySet()) {
					postParameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				entity = new UrlEncodedFormEntity(postParameters, encoding);
			} else if (content instanceof ByteMultipartList) {
				MultipartEntity multiPartEntity = new MultipartEntity();
				ByteMultipartList multiList = (ByteMultipartList) content;
				for (Tupel<String, byte[]> multi : multiList.multiparts) {
					// Each byte part is sent as a stream body with mime type form-data and an
					// empty file name.
					multiPartEntity.addPart(multi.getElement1(), new InputStreamBody(new ByteArrayInputStream(multi.getElement2()), "form-data", ""));
				}
				entity = multiPartEntity;
			} else if (content instanceof StringMultipartList) {
				MultipartEntity multiPartEntity = new MultipartEntity();
				StringMultipartList multiList = (StringMultipartList) content;
				for (Tupel<String, String> multi : multiList.multiparts) {
					// String parts are always encoded as UTF-8, whatever encoding the caller
					// gives.
					multiPartEntity.addPart(multi.getElement1(), new StringBody(multi.getElement2(), "form-data", Charset.forName("UTF-8")));
				}
				entity = multiPartEntity;
			} else {
				throw new RuntimeException();
			}
			((HttpEntityEnclosingRequest) httpRequest).setEntity(entity);
		}
		// For https URLs without an explicit port, the built client is discarded. A
		// DefaultHttpClient with the same proxy settings replaces it, and the keystore-backed
		// scheme is registered under https, overriding that client's default https registration.
		if (https && httpsScheme != null) {
			httpclient.getConnectionManager().shutdown();
			httpclient = setProxyIfNecessary();
			httpclient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
		}
		org.apache.http.HttpResponse rawResponse = httpclient.execute(target, httpRequest);
		AbstractHttpResponse response;
		// A buffered HttpResponse reads the whole body in its constructor, so the body is already
		// in memory when the call returns.
		if (out == null) {
			response = new HttpResponse(rawResponse);
		} else {
			response = new StreamHttpResponse(rawResponse, out);
		}
		// This runs only after the response object has read the body; consuming it first would
		// leave that object nothing to read.
		HttpEntity responseEntity = rawResponse.getEntity();
		if (responseEntity != null) {
			responseEntity.consumeContent();
		}
		// Each call owns its client, so shutting it down here closes its connections without
		// affecting other calls.
		httpclient.getConnectionManager().shutdown();
		return response;
	}

	public static URL createUrl(final String BASEURL, List<NameValuePair> params) throws MalformedURLException {
		return new URL(BASEURL + "?" + URLEncodedUtils.format(params, "UTF-8"));
	}

	/**
	 * Reads proxyHost, proxyPort, proxyUser and proxyPassword from system properties. A blank
	 * proxyPort yields -1, leaving HttpHost on its scheme default, and a non-numeric one throws
	 * NumberFormatException. Credentials are added only for a non-blank user, with a null password
	 * treated as empty.
	 */
	private static void setProxyIfNecessary(HttpClientBuilder clientBuilder) {
        String proxyHost = System.getProperty("proxyHost");
        String proxyPortS = System.getProperty("proxyPort");
        if (!StringUtil.isBlank(proxyHost)) {
            int proxyPort = StringUtil.isBlank(proxyPortS) ? -1 : Integer.parseInt(proxyPortS);
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            clientBuilder.setProxy(proxy);
            String proxyUser = System.getProperty("proxyUser");
            String proxyPassword = StringUtil.nullToEmpty(System.getProperty("proxyPassword"));
            if (!StringUtil.isBlank(proxyUser)) {
                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                credsProvider.setCredentials(
                        new AuthScope(proxyHost, proxyPort),
                        new UsernamePasswordCredentials(proxyUser, proxyPassword));
                clientBuilder.setDefaultCredentialsProvider(credsProvider);
            }
        }

    }

	/**
	 * Applies the same proxy rules as the builder variant, but to a new DefaultHttpClient through
	 * its parameters and its own credentials provider. Both variants must be changed together to
	 * keep the two client paths consistent.
	 */
	private static DefaultHttpClient setProxyIfNecessary() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String proxyHost = System.getProperty("proxyHost");
		String proxyPortS = System.getProperty("proxyPort");
		if (!StringUtil.isBlank(proxyHost)) {
			int proxyPort = StringUtil.isBlank(proxyPortS) ? -1 : Integer.parseInt(proxyPortS);
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			String proxyUser = System.getProperty("proxyUser");
			String proxyPassword = StringUtil.nullToEmpty(System.getProperty("proxyPassword"));
			if (!StringUtil.isBlank(proxyUser)) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(proxyHost, proxyPort), new UsernamePasswordCredentials(proxyUser, proxyPassword));
			}

		}
		return httpclient;
	}

	/**
	 * Generic types are erased at runtime, so this wrapper and StringMultipartList are what let
	 * send's instanceof checks tell byte parts from string parts.
	 */
	private static class ByteMultipartList {
		List<Tupel<String, byte[]>> multiparts;

		public ByteMultipartList(List<Tupel<String, byte[]>> multiparts) {
			this.multiparts = multiparts;
		}
	}

	private static class StringMultipartList {
		List<Tupel<String, String>> multiparts;

		public StringMultipartList(List<Tupel<String, String>> multiparts) {
			this.multiparts = multiparts;
		}
	}

	/**
	 * The cast throws ClassCastException for a URL that is not https. openConnection does not
	 * connect, so callers can still set request properties and write a body before the request is
	 * sent.
	 */
	public static HttpsURLConnection getHttpsConnection(URL url) throws UnsupportedEncodingException, IOException, ProtocolException, NoSuchAlgorithmException,
			KeyManagementException {
		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

		con.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		con.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

		con.setDoInput(true);
		// With output enabled, calling getOutputStream turns a default GET into a POST.
		con.setDoOutput(true);
		// Every connection gets a fixed browser-style User-Agent; callers can overwrite it with
		// setRequestProperty.
		con.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
		return con;
	}

}
