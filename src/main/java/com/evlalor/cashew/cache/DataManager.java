/*
 * Talks to the remote web service and keeps a file cache for the app. Service calls build an
 * optional JSON body and go through callService. callService picks GET or POST, adds Basic
 * authentication when the URL carries credentials, and converts the reply to the requested type.
 * downloadFile fetches a URL into the cache conditionally, using a per-URL record of last
 * modification time and ETag that is kept in memory and persisted as a JSON file in the cache
 * directory. All state is static and shared, so init must run first to set the cache directory,
 * app id and decode options; the HTTP client is built lazily on the first request.
 */
package com.evlalor.cashew.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.config.ShakeMode;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.Base64Encoder;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.DeviceInfo;
import com.evlalor.cashew.util.ImageUtils;
import com.evlalor.cashew.util.PerfLogger;
import com.evlalor.cashew.util.ResultStatus;
import com.evlalor.hillrom.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataManager {
	/**
	 * App identifier set by init and inserted into the getAppConf, checkAppValidity and content
	 * URLs.
	 */
	private static String appId;
	/**
	 * Root of the download data file; set only in init, so init must run before any download
	 * bookkeeping.
	 */
	private static File cacheDir; 
	/**
	 * One client, created by initHttpClient on first use and reused by every request.
	 */
	private static HttpClient httpClient = null;
	/**
	 * Decode settings shared by bitmap downloads and getDefaultImage; null until init runs.
	 */
	public static BitmapFactory.Options decodeOptions;
	/**
	 * In-memory map from URL to its {last_modification, etag} record, loaded lazily by
	 * getDownloadData and written back whole by saveDownloadData.
	 */
	private static JSONObject downloadData = null;
	/**
	 * Must run before any call that relies on appId, decodeOptions or the cache directory.
	 */
	public static void init(Context context, String appId) {
		String cacheDirPath = AppUtils.getCachePath(context);
		// Every mode except Standalone gives each app id its own subdirectory, e.g. the cache path
		// plus "/abc" for app id abc.
		if (AppConfig.shakeMode != ShakeMode.Standalone)
			cacheDirPath += "/" + appId;
		cacheDir = new File(cacheDirPath);
		
		DataManager.appId = appId;
		decodeOptions = new BitmapFactory.Options();
		// Keeps decoded bitmaps at their stored pixel size instead of scaling them to the screen
		// density.
		decodeOptions.inScaled = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		// A 16 KB scratch buffer reused by every decode that uses these options.
		decodeOptions.inTempStorage = new byte[16 * 1024];
		// Creates the directory and any missing parents; an existing directory is left as is.
		cacheDir.mkdirs();
	}
	
	public static boolean isNetworkAvailable(Context stContext) {
		// Check network connection
		ConnectivityManager stCM = (ConnectivityManager) stContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo stNI = stCM.getActiveNetworkInfo();
		// A null active network counts as offline; otherwise the network must report both
		// available and connected.
		if ((stNI == null) || !stNI.isAvailable() || !stNI.isConnected()) return false;
		return true;
	}
	
	private static String extractUserInfo(String sURL) {
		String userInfo = null;
		if (sURL.matches("http://[a-zA-Z0-9\\$]+:[a-zA-Z0-9\\$]+@.*")) {
			userInfo = sURL.substring(7, sURL.indexOf('@'));
		}
		return userInfo;
	}
	
	/**
	 * Builds the shape {"resultSet":{"infos":{...},"apps":[]}}, which sendDeviceInfo and
	 * getAppConf both post.
	 */
	private static JSONObject buildDeviceInfo(DeviceInfo info) throws JSONException {
		JSONObject dataset = new JSONObject();
		JSONObject myresultset = new JSONObject();
		dataset.put("resultSet", myresultset);
		JSONObject myinfos = new JSONObject();
		myinfos.put("model", info.deviceId);
		myinfos.put("kawet_version", info.versionName);
		myinfos.put("systemName", info.platform);
		myinfos.put("systemVersion", info.osVersion);
		myinfos.put("localizedModel", info.osName);
		myinfos.put("deviceName", info.deviceModel);
		myinfos.put("screenWidth", info.screenWidth);
		myinfos.put("screenHeight", info.screenHeight);
		// Tablets are tagged "tablet" and every other device "mobile".
		myinfos.put("deviceType", info.isTablet ? "tablet" : "mobile");
		
		myresultset.put("infos", myinfos);
		
		JSONArray myapps = new JSONArray();
		myresultset.put("apps", myapps);
		
		return dataset;
	}
	
	/**
	 * Network and parse failures propagate from callService as the original IOException or
	 * JSONException, even though only JSONException is declared.
	 */
	public static JSONObject sendDeviceInfo(DeviceInfo info) throws JSONException {
		JSONObject json = buildDeviceInfo(info);
		
		return (JSONObject) callService("http://service.example/webservice/sendInfos", toNameValuePairs(json), ResponseType.Json);
	}
	
	/**
	 * The appId parameter shadows the field, so the caller's value is sent, not the one set by
	 * init.
	 */
	public static JSONObject registerDeviceToken(String appId,
			String deviceId, String deviceToken) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		json.put("app_id", appId);
		json.put("model", deviceId);
		json.put("deviceToken", deviceToken);
		JSONObject resultSet = new JSONObject();
		resultSet.put("resultSet", json);
		return (JSONObject) callService("http://service.example/webservice/registerDeviceToken", toNameValuePairs(resultSet), ResponseType.Json);
	}
	
	/**
	 * Sends the same body as registerDeviceToken, to the unregister endpoint.
	 */
	public static JSONObject unregisterDeviceToken(String appId,
			String deviceId, String deviceToken) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		json.put("app_id", appId);
		json.put("model", deviceId);
		json.put("deviceToken", deviceToken);
		JSONObject resultSet = new JSONObject();
		resultSet.put("resultSet", json);
		return (JSONObject) callService("http://service.example/webservice/unregisterDeviceToken", toNameValuePairs(resultSet), ResponseType.Json);
	}
	/**
	 * Plain GET with the app name appended to the path; no device data is sent.
	 */
	public static JSONObject getApp(String app) throws IOException, JSONException {
		return (JSONObject) callService("http://service.example/webservice/getApp/" + app, null, ResponseType.Json);
	}
	
	/**
	 * Unlike getApp, this uses the app id from init and posts the device description.
	 */
	public static JSONObject getAppConf(DeviceInfo info) throws IOException, JSONException {
		JSONObject json = buildDeviceInfo(info);
		
		return (JSONObject) callService("http://service.example/webservice/getAppConf/" + appId, toNameValuePairs(json), ResponseType.Json);
	}
	
	/**
	 * Declares no checked exceptions, yet IOException and JSONException from callService still
	 * reach the caller through rethrow.
	 */
	public static JSONObject checkAppValidity(String deviceId, String appVersion) {
		return (JSONObject) callService("http://service.example/webservice/checkAppValidity/" + appId + "/" + deviceId + "/" + appVersion, null, ResponseType.Json);
	}
	
	/**
	 * With no filters, searchContent leaves data null and callService issues a GET.
	 */
	public static JSONObject getAppContent(String contentType) throws IOException, JSONException {
		return searchContent(contentType, null, null, null);
	}
	
	public static JSONObject searchContent(String contentType, String segment, String search, Location me) throws IOException, JSONException {
		JSONObject json;
		try {
			List<NameValuePair> data = null;
			// when search, segment or location are present,
			// we build a search request using a POST method
			if (segment != null || search != null || me != null) {
				JSONObject resultSet = new JSONObject();
				if (segment != null)
					resultSet.put("segment", segment);
				if (search != null)
					resultSet.put("search", search);
				if (me != null) {
					// A location adds both coordinates, as user_lat and user_lng.
					resultSet.put("user_lat", me.getLatitude());
					resultSet.put("user_lng", me.getLongitude());
				}
				
				JSONObject myDataSet = new JSONObject();
				myDataSet.put("resultSet", resultSet);
				data = toNameValuePairs(myDataSet);
			}
			
			// With data still null, callService sends a GET; otherwise it POSTs the single form
			// field data.
			String url = ContentUrls.buildContentUrl(appId, contentType);
			json = (JSONObject)callService(url, data, ResponseType.Json);

		} 
		catch (JSONException e) {
			// A JSONException from building the body, or one rethrown by callService while parsing
			// the reply, ends here and yields null; an IOException still propagates.
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}
	
	/**
	 * Decodes the image in memory without touching the file cache; returns null when decoding
	 * fails or runs out of memory.
	 */
	public static Bitmap downloadBitmap(String url) throws IOException, JSONException {
		return (Bitmap) callService(url, null, ResponseType.Drawable);
	}
	
	/**
	 * Builds the shared client only on the first call; later calls return at once.
	 */
	private static void initHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// Connection setup gives up after 5000 ms.
			HttpConnectionParams.setConnectionTimeout(params, 5000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// A thread-safe connection manager lets the single client serve requests from several
			// threads.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(cm, params);

			// Cookies follow browser-compatible rules, and every request carries a user agent
			// built from the app version.
			httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Cashew/" + AppConfig.getAppVersion());
		}
	}

	/**
	 * Fetches url into the cache file named by its last path segment and returns true only when a
	 * new body was written. When a cached copy already exists, the new body goes to a .tmp sibling
	 * and stays there until promoteTempFile is called with the same name. Failures are logged and
	 * then the original exception is rethrown.
	 */
	public static boolean downloadFile(String url, DownloadListener downloadNotifier) throws IOException {
		PerfLogger log = new PerfLogger(DataManager.class.getSimpleName(), "downloadFile", url);
		initHttpClient();

		try {
			boolean cancelled = false;

			File file = BitmapCache.getCacheFile(null, 
					url.substring(url.lastIndexOf('/') + 1));
			// A URL seen for the first time gets a fresh record with last_modification 0, so this
			// date is the epoch.
			Date localDate = new Date(getDownloadEntry(url).optLong("last_modification"));
			
			// Et maintenant on execute notre requete
			HttpUriRequest downloadRequest = new HttpGet(url);
			// Without a local copy there is nothing to keep, so no conditional headers are sent
			// and the server returns the full body.
			if (file.exists()) { // we set the date and etag only if we replace an existing file
				downloadRequest.setHeader("If-Modified-Since", DateUtils.formatDate(localDate, "EEE, dd MMM yyyy HH:mm:ss 'GMT'"));
				String etag = getDownloadEntry(url).optString("etag");
				// An empty etag is the default of a new record, so no If-None-Match header is
				// sent.
				if (!etag.equals("")) {
					downloadRequest.setHeader("If-None-Match", etag);
				}
			}
			
			// check for required authentication
			String userInfo = extractUserInfo(url);
			if (userInfo != null)
				downloadRequest.addHeader("Authorization", "Basic " + Base64Encoder.encode(userInfo.getBytes()));
			
			HttpResponse fileDownloadResponse = httpClient.execute(downloadRequest);
			
			// A no-op listener lets the code below report progress without null checks.
			if (downloadNotifier == null)
				downloadNotifier = new DownloadListener() {
					@Override
					public void setMax(int max) {	
					}
					
					@Override
					public void setProgress(int progress) {	
					}
				};
			final DownloadListener notifier = downloadNotifier;

			HttpEntity responseBody = fileDownloadResponse.getEntity();
			Header firstHeader = fileDownloadResponse.getFirstHeader("Last-Modified");
			Date remoteDate = null;
			if (firstHeader != null) {
				// A missing header leaves remoteDate null, which skips both the date comparison
				// and the date bookkeeping below.
				remoteDate = new Date(firstHeader.getValue());
			}

			int code = fileDownloadResponse.getStatusLine().getStatusCode();
			
			// A 304 reply means the cached copy is current, so progress jumps to 100 and nothing
			// is written.
			if (code == HttpStatus.SC_NOT_MODIFIED) {
				cancelled = true;
				notifier.setProgress(100);
			}
			else if (file.exists() && remoteDate != null && localDate.equals(remoteDate)) {
				// A Last-Modified equal to the stored date counts as unchanged for any status
				// other than 304, so the body is drained and discarded.
				cancelled = true;
				
				// consume entity contents
				responseBody.consumeContent();
				// simulate download
				notifier.setProgress(100);
			}
			else if (code == HttpStatus.SC_OK) {
				// we write on a temporary file to not erase the original file if something goes wrong
				if (file.exists()) {
					// Writing beside the existing file means a failed transfer leaves the old copy
					// intact.
					file = getTempFile(file);
				}
				InputStream in = responseBody.getContent();
				FileOutputStream out = new FileOutputStream(file, false);
				
				// Determine the total size of the file, if available.;
				long fileSize = responseBody.getContentLength();
				
				byte[] buffer = new byte[512];
				
				int readCount = 0;
				int total = 0;
				
				// Max and progress are whole kilobytes by integer division, e.g. 10240 bytes gives
				// 10 and an unknown length of -1 gives 0.
				notifier.setMax(Math.round(fileSize / 1024));
				
				try {
					// Copies 512 bytes at a time until the stream reports end of data.
					do {
						readCount = in.read(buffer);
						if (readCount > 0) {
							out.write(buffer, 0, readCount);
							total += readCount;
							int totalKB = Math.round(total / 1024);
							// Progress is reported only after a full kilobyte has arrived: at 1536
							// bytes totalKB is 1, and below 1024 bytes no call is made.
							if (totalKB > 0) {
								notifier.setProgress(totalKB);
							}
						}
					}
					while (readCount > 0);
				
					out.flush();
				} finally {
					// Both streams are closed even if a read or write throws.
					in.close();
					out.close();
				}
				
				// We store the modif date
				if (remoteDate != null) {
					// The server's Last-Modified becomes the stored date that is sent as
					// If-Modified-Since next time.
					long rDate = remoteDate.getTime();
					try {
						getDownloadEntry(url).put("last_modification", rDate);
						// Each save rewrites the whole download data file.
						saveDownloadData();
					} 
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// we store the etag
				Header eTagHeader = fileDownloadResponse.getFirstHeader("ETag");
				// The ETag is stored for the next If-None-Match; date and tag are saved
				// separately, so either can be recorded without the other.
				if (eTagHeader != null) {
					String rTag = eTagHeader.getValue();
					try {
						getDownloadEntry(url).put("etag", rTag);
						saveDownloadData();
					} 
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				cancelled = true; // unexpected status, nothing is written
				// Draining the body lets the connection return to the shared manager.
				EntityUtils.consume(responseBody);
			}
			
			log.logElapsed(ResultStatus.OK, "");
			// True means the cache file, or its .tmp sibling, now holds a fresh body.
			return !cancelled;
		} 
		catch (ClientProtocolException e) {
			log.logElapsed(ResultStatus.FAILED, ClientProtocolException.class.getSimpleName());
			// Logs FAILED with the exception class name, then lets the original exception
			// propagate.
			throw DataManager.<RuntimeException>rethrow(e);
		}
		catch (IOException e) {
			log.logElapsed(ResultStatus.FAILED, IOException.class.getSimpleName());
			throw DataManager.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * Wraps the JSON text as the single form field data, which is how every POST body in this
	 * class is sent.
	 */
	private static List<NameValuePair> toNameValuePairs(JSONObject json) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("data", json.toString()));
		
		return nameValuePairs;
	}
	
	/**
	 * Sends a GET when data is null and a form-encoded POST otherwise, then converts the body by
	 * type: Json parses it, String returns the text, Drawable decodes a Bitmap, and any other type
	 * returns null. Each stage is timed separately through PerfLogger.
	 */
	private static Object callService(String url, List<NameValuePair> data, ResponseType type) {
		PerfLogger log = new PerfLogger(DataManager.class.getSimpleName(), "call", url);
		initHttpClient();
		HttpResponse response;

		try {
			HttpUriRequest request;
			if (data == null) {
				request = new HttpGet(url);
			}
			else { // we have data to send
				request = new HttpPost(url);
				((HttpPost)request).setEntity(new UrlEncodedFormEntity(data));
			}

			// check for required authentication
			String userInfo = extractUserInfo(url);
			if (userInfo != null)
				request.addHeader("Authorization", "Basic " + Base64Encoder.encode(userInfo.getBytes()));

			PerfLogger executeLog = new PerfLogger(DataManager.class.getSimpleName(), "call()->execute", url);
			response = httpClient.execute(request);
			executeLog.logElapsed(ResultStatus.OK, "");
			PerfLogger entityLog = new PerfLogger(DataManager.class.getSimpleName(), "call()->getEntity", url);
			HttpEntity entity = response.getEntity();
			entityLog.logElapsed(ResultStatus.OK, "");
			
			Object result = null;
			PerfLogger readLog = null;
			switch(type) {
			case Json:
				readLog = new PerfLogger(DataManager.class.getSimpleName(), "call()->readJsonString", url);
				// Decodes the text with the charset the response declares.
				String content = EntityUtils.toString(entity, EntityUtils.getContentCharSet(entity));
				readLog.logElapsed(ResultStatus.OK, "");
				readLog = new PerfLogger(DataManager.class.getSimpleName(), "call()->parseJsonString", url);
				// A body that is not a JSON object throws JSONException, which is rethrown to the
				// caller.
				result = new JSONObject(content);
				readLog.logElapsed(ResultStatus.OK, "");
				break;
			case String:
				readLog = new PerfLogger(DataManager.class.getSimpleName(), "call()->readString", url);
				result = EntityUtils.toString(entity, EntityUtils.getContentCharSet(entity));
				readLog.logElapsed(ResultStatus.OK, "");
				break;
			case Drawable:
				readLog = new PerfLogger(DataManager.class.getSimpleName(), "call()->readDrawableResponse", url);
				// Buffers the whole body in memory, so decodeStream reads a complete copy rather
				// than the live connection.
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
				
				InputStream in = bufferedEntity.getContent();
				try {
					result = BitmapFactory.decodeStream(in, null, decodeOptions);
					in.close();
					readLog.logElapsed(ResultStatus.OK, "");
				}
				catch (OutOfMemoryError e) {
					// Running out of memory while decoding yields null; the entity is still
					// consumed and the call returns normally.
					e.printStackTrace();
					readLog.logElapsed(ResultStatus.FAILED, OutOfMemoryError.class.getSimpleName());
					result = null;
				}
				break;
				
			}
			// Consuming the entity after every branch returns the connection to the shared pool.
			entity.consumeContent();
			
			log.logElapsed(ResultStatus.OK, "");
			return result;
		} 
		catch (JSONException e) {
			log.logElapsed(ResultStatus.FAILED, JSONException.class.getSimpleName());
			throw DataManager.<RuntimeException>rethrow(e);
		} 
		catch (ClientProtocolException e) {
			log.logElapsed(ResultStatus.FAILED, ClientProtocolException.class.getSimpleName());
			throw DataManager.<RuntimeException>rethrow(e);
		}
		catch (IOException e) {
			log.logElapsed(ResultStatus.FAILED, IOException.class.getSimpleName());
			throw DataManager.<RuntimeException>rethrow(e);
		}
	}
	
	
	/**
	 * Writes the default pin drawable to the cache as a PNG, named by its resource id, only when
	 * that file is absent.
	 */
	public static void cacheDefaultImages(Resources res) {
		PerfLogger log = new PerfLogger(DataManager.class.getSimpleName(), "cacheAppDefaultImages", Integer.toString(R.drawable.default_pin));
		try {
			File pinFile = BitmapCache.getCacheFile(null, Integer.toString(R.drawable.default_pin));
			if (!pinFile.exists()) {
				Bitmap defaultPinBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.default_pin)).getBitmap();
				Bitmap bitmap = defaultPinBitmap;
				float density = ImageUtils.getScaleFactor();
				// At a scale factor of 1 the original bitmap is written; otherwise a scaled copy
				// replaces it and the source is recycled.
				if (density != 1.0f) {
					bitmap = ImageUtils.scaleBitmap(defaultPinBitmap, density);
					defaultPinBitmap.recycle();
				}
				pinFile.createNewFile();
				// write the bitmap to the file
				FileOutputStream os = new FileOutputStream(pinFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
				} finally {
					os.close();
				}
				bitmap.recycle();
			}
			log.logElapsed(ResultStatus.OK, "");
		} 
		catch (IOException e) {
			e.printStackTrace();
			log.logElapsed(ResultStatus.FAILED, IOException.class.getSimpleName());
		}
	}
	
	/**
	 * Returns null when cacheDefaultImages has not yet written the file or when decoding fails.
	 */
	public static Bitmap getDefaultImage() {
		Bitmap defaultImage = null;
		PerfLogger log = new PerfLogger(DataManager.class.getSimpleName(), "getAppDefaultImage", Integer.toString(R.drawable.default_pin));
		File file = BitmapCache.getCacheFile(null, Integer.toString(R.drawable.default_pin));
		if (file.exists()) {
			defaultImage = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
			// DENSITY_NONE stops drawing code from rescaling the image again, since
			// cacheDefaultImages already applied the scale factor.
			if (defaultImage != null)
				defaultImage.setDensity(Bitmap.DENSITY_NONE);
			log.logElapsed(ResultStatus.OK, "");
		}
		else {
			log.logElapsed(ResultStatus.FAILED, "");
		}
		return defaultImage;
	}
	
	// temporary files management
	private static File getTempFile(File currentFile) {
		// The temp name is the cache path plus .tmp, e.g. b.png.tmp.
		return new File(currentFile.getAbsolutePath() + ".tmp");
	}
	/**
	 * Replaces the cached file with the .tmp sibling left by downloadFile and keeps the old file's
	 * modification time; does nothing when no temp file exists.
	 */
	public static void promoteTempFile(String filename) {
		File currentFile = BitmapCache.getCacheFile(null, filename);
		File tempFile = getTempFile(currentFile);
		if (tempFile.exists()) {
			// Read before the delete, because the timestamp is lost once the file is gone.
			long modified = currentFile.lastModified();
			currentFile.delete();
			tempFile.renameTo(currentFile);
			currentFile.setLastModified(modified);	
		}
	}
	
	
	/**
	 * Creates the cache directory if needed, so the first save can open the file.
	 */
	private static File getDownloadDataFile() {
		String cacheDirPath = cacheDir.getAbsolutePath();
		String filepath = cacheDirPath + File.separator + "downloadData.json";
		// We ensure parent directory exists
		new File(cacheDirPath).mkdirs();
		return new File(filepath);
	}
	/**
	 * Returns null when the file is missing, unreadable or not a JSON object; getDownloadData then
	 * starts from an empty map.
	 */
	private static JSONObject loadDownloadData() {
		PerfLogger log = new PerfLogger(DataManager.class.getSimpleName(), "getDownloadDataFromCache");
		File downloadDataFile = getDownloadDataFile();
		if (downloadDataFile.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(downloadDataFile));
				StringBuffer sb = new StringBuffer(0);
				char[] contents = new char[2048];
				int readCount;
				try {
					do {
						// Appends characters until read returns -1 at end of file.
						readCount = reader.read(contents);
						if (readCount >= 0) {
							sb.append(contents, 0, readCount);
						}
					}
					while (readCount >= 0);
				} finally {
					reader.close();
				}
				
				JSONObject data = new JSONObject(sb.toString());
				log.logElapsed(ResultStatus.OK, "");
				return data;
			} 
			catch (JSONException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		else {
			log.logElapsed(ResultStatus.FAILED, "");
		}
		return null;
	}
	/**
	 * Overwrites the file with the whole in-memory map; every caller first goes through
	 * getDownloadData, so downloadData is non-null here.
	 */
	private static void saveDownloadData() {
		PerfLogger log = new PerfLogger(DataManager.class.getSimpleName(), "cacheDownloadDatas");
		try {
			File downloadDataFile = getDownloadDataFile();
			String content = downloadData.toString();
			FileWriter writer = new FileWriter(downloadDataFile);
			writer.write(content);
			writer.flush();
			writer.close();
			
			log.logElapsed(ResultStatus.OK, "");
		} 
		catch (IOException e) {
			e.printStackTrace();
			log.logElapsed(ResultStatus.FAILED, IOException.class.getSimpleName());
		}
	}
	/**
	 * Loads only once, then returns the same object, so edits made to records are included in
	 * later saves.
	 */
	private static JSONObject getDownloadData() {
		if (downloadData == null) {
			downloadData = loadDownloadData();
		}
		if (downloadData == null) {
			downloadData = new JSONObject();
		}
		return downloadData;
	}
	/**
	 * Returns the live record for url, creating and saving a default {last_modification: 0, etag:
	 * ""} the first time the URL is seen.
	 */
	private static JSONObject getDownloadEntry(String url) {
		if (getDownloadData().opt(url) == null) {
			JSONObject newEntry;
			try {
				newEntry = new JSONObject();
				newEntry.put("last_modification", 0);
				newEntry.put("etag", "");
				getDownloadData().put(url, newEntry);
				saveDownloadData();
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (JSONObject) getDownloadData().opt(url);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original checked exception is thrown
		// unchanged; callers pick RuntimeException as T.
		throw (T) thrown;
	}
}
