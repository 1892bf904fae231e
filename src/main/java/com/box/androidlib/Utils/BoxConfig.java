package com.box.androidlib.Utils;

import java.util.Locale;

/**
 * Configuration for Box.net API implementation, such as url endpoint for API calls and other http connection properties.
 */
public final class BoxConfig {

    /**
     * Created lazily by getInstance(); every caller then shares this one object, so a setter call
     * changes the settings seen by all callers.
     */
    private static BoxConfig mInstance;

    private static final String ENGLISH_ACCEPT_LANGUAGE = "en-us";

    private static final String API_URL_SCHEME = "https";

    private static final String API_URL_AUTHORITY = "www.box.net";

    private static final String API_URL_PATH = "/api/1.0/rest";

    private static final String UPLOAD_URL_SCHEME = "https";

    private static final String UPLOAD_URL_AUTHORITY = "upload.box.net";

    private static final String UPLOAD_URL_PATH = "/api/1.0/";

    private static final String DOWNLOAD_URL_SCHEME = "https";

    private static final String DOWNLOAD_URL_AUTHORITY = "www.box.net";

    private static final String DOWNLOAD_URL_PATH = "/api/1.0/download/";

    private static final String USER_AGENT = "BoxAndroidLibrary";

    private String mApiUrlScheme;

    private String mApiUrlAuthority;

    private String mApiUrlPath;

    private String mUploadUrlScheme;

    private String mUploadUrlAuthority;

    private String mUploadUrlPath;

    private String mDownloadUrlScheme;

    private String mDownloadUrlAuthority;

    private String mDownloadUrlPath;

    /**
     * Unlike the other settings this is static, so it belongs to the class rather than to the
     * instance; it starts at 0.
     */
    private static int mConnectionTimout = 0;

    private String mUserAgent;

    private boolean mEnableHttpLogging;

    /**
     * Private constructor; use {@link #getInstance()}.
     */
    private BoxConfig() {
        // Defaults use https for all three endpoints; the setters can replace any part later.
        mApiUrlScheme      = API_URL_SCHEME;
        mApiUrlAuthority   = API_URL_AUTHORITY;
        mApiUrlPath        = API_URL_PATH;
        mUploadUrlScheme   = UPLOAD_URL_SCHEME;
        mUploadUrlAuthority= UPLOAD_URL_AUTHORITY;
        mUploadUrlPath     = UPLOAD_URL_PATH;
        mDownloadUrlScheme = DOWNLOAD_URL_SCHEME;
        mDownloadUrlAuthority = DOWNLOAD_URL_AUTHORITY;
        mDownloadUrlPath   = DOWNLOAD_URL_PATH;
        mUserAgent         = USER_AGENT;
        mEnableHttpLogging = false;
    }

    /**
     * Return singleton instance of BoxConfig.
     *
     * @return Singleton instance of BoxConfig
     */
    public static BoxConfig getInstance() {
        // Only the first call constructs the object; later calls return the same one, so values
        // set earlier are kept.
        if (mInstance == null) {
            mInstance = new BoxConfig();
        }

        return mInstance;
    }

    /**
     * Set url schema of API calls.
     *
     * @param schema a String value.
     */
    public void setApiUrlScheme(String schema) {
        mApiUrlScheme = schema;
    }

    /**
     * Get url schema of API calls.
     *
     * @return schema in String.
     */
    public String getApiUrlScheme() {
        return mApiUrlScheme;
    }

    /**
     * Set url authority for API calls.
     *
     * @param authority a String value.
     */
    public void setApiUrlAuthority(String authority) {
        mApiUrlAuthority = authority;
    }

    /**
     * Get url authority of API calls.
     *
     * @return authority in String.
     */
    public String getApiUrlAuthority() {
        return mApiUrlAuthority;
    }

    /**
     * Set url path to reach API calls.
     *
     * @param path a String value.
     */
    public void setApiUrlPath(String path) {
        mApiUrlPath = path;
    }

    /**
     * Get url path to reach API calls.
     *
     * @return Path in String.
     */
    public String getApiUrlPath() {
        return mApiUrlPath;
    }

    /**
     * Set url schema for uploading files.
     *
     * @param schema a String value.
     */
    public void setUploadUrlScheme(String schema) {
        mUploadUrlScheme = schema;
    }

    /**
     * Get url schema for uploading files.
     *
     * @return Schema in String.
     */
    public String getUploadUrlScheme() {
        return mUploadUrlScheme;
    }

    /**
     * Set url authority to upload files.
     *
     * @param authority a String value.
     */
    public void setUploadUrlAuthority(String authority) {
        mUploadUrlAuthority = authority;
    }

    /**
     * Get url authority to upload files.
     *
     * @return Authority in String.
     */
    public String getUploadUrlAuthority() {
        return mUploadUrlAuthority;
    }

    /**
     * Set url path to upload files.
     *
     * @param path a String value.
     */
    public void setUploadUrlPath(String path) {
        mUploadUrlPath = path;
    }

    /**
     * Get url path to upload files.
     *
     * @return Path in String.
     */
    public String getUploadUrlPath() {
        return mUploadUrlPath;
    }

    /**
     * Set url schema to download files.
     *
     * @param schema a String value.
     */
    public void setDownloadUrlScheme(String schema) {
        mDownloadUrlScheme = schema;
    }

    /**
     * Get url schema to download files.
     *
     * @return Schema in String.
     */
    public String getDownloadUrlScheme() {
        return mDownloadUrlScheme;
    }

    /**
     * Set url authority to download files.
     *
     * @param authority a String value.
     */
    public void setDownloadUrlAuthority(String authority) {
        mDownloadUrlAuthority = authority;
    }

    /**
     * Get url authority to download files.
     *
     * @return Authority in String.
     */
    public String getDownloadUrlAuthority() {
        return mDownloadUrlAuthority;
    }

    /**
     * Set url path to download files.
     *
     * @param path a String value.
     */
    public void setDownloadUrlPath(String path) {
        mDownloadUrlPath = path;
    }

    /**
     * Get url path to download files.
     *
     * @return Path in String.
     */
    public String getDownloadUrlPath() {
        return mDownloadUrlPath;
    }

    /**
     * Set http connection timeout.
     *
     * @param timeoutMillis     HTTP timeout, in milliseconds.
     */
    public void setConnectionTimeOut(int timeoutMillis) {
        mConnectionTimout   = timeoutMillis;
    }

    /**
     * Get http connection timeout.
     *
     * @return Timeout in milliseconds.
     */
    public int getConnectionTimeOut() {
        return mConnectionTimout;
    }

    /**
     * Set user agent for API calls.
     *
     * @param userAgent an user agent.
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Get user agent for API calls.
     *
     * @return User agent in String.
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Set if support for HTTP Logging.
     *
     * @param enableLogging True if enable HTTP Logging
     */
    public void setEnableHttpLogging(boolean enableLogging) {
        mEnableHttpLogging = enableLogging;
    }

    /**
     * Return true if HTTP Logging is enabled for logging.
     *
     * @return True or false.
     */
    public boolean getHttpLoggingEnabled() {
        return mEnableHttpLogging;
    }

    /**
     * Get advance web accept-language.
     *
     * @return WebAcceptLang
     */
    public String getAcceptLanguage() {
        // Builds an Accept-Language value with en-us as fallback, e.g. French/France gives "fr-fr,
        // en-us", US English gives "en-us", and an empty language gives "en-us".
        if (Locale.getDefault() == null) {
            return ENGLISH_ACCEPT_LANGUAGE;
        } else {

            StringBuffer acceptLang = new StringBuffer();

            // Lowercased and trimmed so the comparison with the lowercase en-us constant below
            // matches, e.g. "EN" and "US" become "en-us".
            String lang = Locale.getDefault().getLanguage().toLowerCase().trim();
            if (lang.length() > 0) {
                acceptLang.append(lang);
                // The country is only read when a language was found, so a country without a
                // language adds nothing.
                lang = Locale.getDefault().getCountry().toLowerCase().trim();
                if (lang.length() > 0) {
                    acceptLang.append("-");
                    acceptLang.append(lang);
                }
            }

            // An empty result falls back to en-us alone; any other value gets en-us appended as a
            // second choice.
            if (acceptLang.length() == 0) {
                acceptLang.append(ENGLISH_ACCEPT_LANGUAGE);
            } else {
                // Skips the append when the locale is already en-us so the value never lists it
                // twice; a bare "en" still becomes "en, en-us".
                if (!acceptLang.toString().equals(ENGLISH_ACCEPT_LANGUAGE)) {
                    acceptLang.append(", ");
                    acceptLang.append(ENGLISH_ACCEPT_LANGUAGE);
                }
            }
            return acceptLang.toString();

        }
    }
}
