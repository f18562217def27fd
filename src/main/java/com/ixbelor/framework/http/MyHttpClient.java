/*
 * Runs HTTP GET or POST requests described by a RequestPackage, either reading the whole body into
 * a ResponsePackage or streaming it in chunks to a download listener. Each call builds a fresh
 * client with timeouts from the package's settings, then builds the request with the caller's
 * headers plus fixed Connection and User-Agent values. It executes the request and accepts only
 * status 200, 201, 204 or 206. The client's connection manager is shut down when each attempt
 * ends, so no connection is reused between calls. The user-agent string is built once and cached
 * in a static field.
 */
package com.ixbelor.framework.http;

import android.os.Build;
import android.text.TextUtils;

import com.ixbelor.framework.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

import java.util.Hashtable;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyHttpClient {
	private static final String TAG = "MyHttpClient";

    /**
     * Attempt limit for request; at 1, the first failure makes tryNum >= 1 true and ends the loop
     * before any sleep.
     */
    private static final int MAX_RETRY_NUM = 1;

    /**
     * Built lazily by getUserAgent and then shared by every request.
     */
    private static String sUserAgent;

    private MyHttpClient() {
        // forbid to construct
    }

    /**
     * Same as the three-argument form with retrying allowed.
     */
    public static void request(RequestPackage reqPackage, ResponsePackage<?> respPackgae){
        request(reqPackage, respPackgae, true);
    }

	/**
	 * Returns nothing; success shows only as the body bytes passed to respPackgae, and failures
	 * are printed, never thrown to the caller.
	 */
	public static void request(RequestPackage reqPackage, ResponsePackage<?> respPackgae, boolean canRetry) {
        HttpClient httpClient = null;
        int tryNum = 0;

        do {
            try {
                httpClient = createHttpClient(reqPackage);
                HttpUriRequest uriReq = createHttpUriRequest(reqPackage);
                org.apache.http.HttpResponse httpResponse = httpClient.execute(uriReq);

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Any other status is turned into an exception, so it takes the same failure path
                // as a network error.
                if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED
                        || statusCode == HttpStatus.SC_NO_CONTENT || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                    // With a null response package, the body is never read.
                    if(respPackgae != null) {
                        respPackgae.setContext(EntityUtils.toByteArray(httpResponse.getEntity()));
                    }
                    break;
                } else {
                    throw new Exception();
                }
            } catch(Exception e) {
                tryNum ++;
                if(tryNum >= MAX_RETRY_NUM) {
                    e.printStackTrace();
                    break;
                }
                // wait before retrying
                try {
                    // Pause between attempts; it is reached only while failures so far stay below
                    // the limit.
                    Thread.sleep(1000);
                } catch(InterruptedException ie) {
                    // ignore
                }
            } finally {
                if(httpClient != null) {
                    // Runs after every attempt, success or failure, releasing this throwaway
                    // client's connections; the next pass creates a new client.
                    httpClient.getConnectionManager().shutdown();
                    httpClient = null;
                }
            }
        } while (canRetry && tryNum < MAX_RETRY_NUM);
	}

    /**
     * Errors are printed and handed to the listener's onError, so a cut-off download is not
     * taken as complete.
     */
    public static void download(RequestPackage reqPackage, IDownloadListener downloadListener) {
        HttpClient httpClient = null;
        try {
            httpClient = createHttpClient(reqPackage);
            HttpUriRequest uriReq = createHttpUriRequest(reqPackage);
            org.apache.http.HttpResponse httpResponse = httpClient.execute(uriReq);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if(statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                    && statusCode != HttpStatus.SC_NO_CONTENT && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                throw new IOException("Unexpected status " + statusCode);
            }
            // getContentLength is negative when the length is unknown, which keeps the percent at
            // 0 below.
            long fileSize = httpResponse.getEntity().getContentLength();
            long haveRead = 0;
            int downloadPercent;

            BufferedInputStream bis = new BufferedInputStream(httpResponse.getEntity().getContent());
            // The same 8 KB buffer is refilled on every read, so the listener must use or copy
            // bytes offset to offset+length before it returns.
            byte[] data = new byte[1024 * 8];
            int read;
            while((read = bis.read(data)) != -1) {
                haveRead += read;
                downloadPercent = 0;
                if(fileSize > 0) {
                    // Float division avoids integer truncation before scaling: 4096 of 8192 bytes
                    // gives 0.5 * 100 = 50.
                    downloadPercent = (int)((float)haveRead / fileSize * 100);
                }
                downloadListener.onProgressChanged(data, 0, read, downloadPercent);
            }

        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onError(e);
        } catch(Exception e) {
            e.printStackTrace();
            downloadListener.onError(e);
        } finally {
            if(httpClient != null) {
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }
        }
    }

	/**
	 * Creates a new thread-safe HttpClient instance
	 * 
	 * @return a new client which is thread-safe
	 */
	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// Registers http on port 80 and https on port 443 behind a connection manager that can
			// be shared across threads.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If any setup step throws, a default client without these params is returned instead.
			client = new DefaultHttpClient();
		}
		return client;
	}

    private static HttpClient createHttpClient(RequestPackage reqPackage) {
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();

        // Turns off the Expect: 100-continue handshake, so POST bodies are sent without waiting
        // for an interim reply.
        httpParams.setParameter("http.protocol.expect-continue", false);

        Hashtable<String, Object> settings = reqPackage.getSettings();
        if(settings != null) {
            // Timeout values must be Integer milliseconds; any other type raises a
            // ClassCastException, which request counts as a failed attempt.
            if(settings.containsKey("conn-timeout")) {
                HttpConnectionParams.setConnectionTimeout(httpParams, (Integer)settings.get("conn-timeout"));
            }
            if(settings.containsKey("socket-timeout")) {
                HttpConnectionParams.setSoTimeout(httpParams, (Integer)settings.get("socket-timeout"));
            }
        }
        return client;
    }

    private static HttpUriRequest createHttpUriRequest(RequestPackage reqPackage) {
        HttpUriRequest uriReq;
        String prevUrl = reqPackage.getUrl();
        String params = reqPackage.getGetRequestParams();
        // Logs the URL joined with the GET parameter string even for POST requests.
        LogUtil.d(TAG, prevUrl+params);
        if(reqPackage.getRequestType() == RequestPackage.TYPE_GET) {
            // The parameter string is appended as is, so it must carry its own '?' and encoding.
            uriReq = new HttpGet(prevUrl + params);
        } else {
            uriReq = new HttpPost(prevUrl);
            HttpPost postReq = (HttpPost)uriReq;
            postReq.setEntity(reqPackage.getPostRequestEntity());
        }

        Hashtable<String, Object> settings = reqPackage.getSettings();
        if(settings != null) {
            if(settings.containsKey("socket-timeout")) {
                HttpConnectionParams.setSoTimeout(uriReq.getParams(), (Integer)settings.get("socket-timeout"));
            }
        }

        Hashtable<String, String> headers = reqPackage.getRequestHeaders();
        if(headers != null && headers.size() > 0) {
            for(String key : headers.keySet()) {
                // Caller-supplied Connection and User-Agent headers are skipped because the fixed
                // values below always take their place.
                if("Connection".equalsIgnoreCase(key) || "User-Agent".equalsIgnoreCase(key)) {
                    continue;
                }
                uriReq.setHeader(key, headers.get(key));
            }
        }
        // request headers that must be appended
        uriReq.setHeader("Connection", "Keep-Alive");
        uriReq.setHeader("User-Agent", getUserAgent());

        return uriReq;
    }

    public static String getUserAgent() {
        // Built on first use; for example, release "10" and model "X1" give "Android/10/X1".
        if(TextUtils.isEmpty(sUserAgent)) {
            String os = "/" + getPhoneInfo(Build.VERSION.RELEASE);
            String device = "/" + getPhoneInfo(Build.MODEL);
            sUserAgent = "Android" + os + device;
        }
        return sUserAgent;
    }

    private static String getPhoneInfo(String str) {
        // Null or empty values become "UNKNOWN"; ideographic spaces (U+3000) become plain spaces
        // before trimming.
        return TextUtils.isEmpty(str) ?
                "UNKNOWN" : str.replace('\u3000', ' ').trim();
    }

    /**
     * Receives each chunk as it is read and is told of any failure; it has no completion callback,
     * so the end is known only when download returns.
     */
    public static interface IDownloadListener {
        void onProgressChanged(byte[] data, int offset, int length, int percent);
        void onError(Exception e);
    }
}
