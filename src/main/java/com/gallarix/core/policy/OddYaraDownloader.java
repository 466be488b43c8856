/*
 * Drives download and use of YARA rule files through the on-device detection library. Downloads
 * start from a job queue (scheduleDownload for the interval job, scheduleRetry for a 30-minute
 * retry, cancelDownload to remove them) or from the retry message queue (startDownload).
 * listOddFiles and fetchOddFile call the odd API endpoints with bucket and version headers; the
 * list reply is S3-style XML that becomes a map from file code to last-modified millis. A
 * DeviceStorage callback built in the constructor gives the library preferences-backed storage and
 * is passed in by registerCallback, applyOdd and analyzeApk.
 */
package com.gallarix.core.policy;

import com.velrino.odd.DeviceStorage;
import com.velrino.odd.OnDeviceDetection;
import com.velrino.odd.YaraRuleFile;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.apis.IClientApiMethodUtil;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import app.logging2.SbmLogger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import retry.RetryMsgType;
import support.TimeUtils;
import javax.inject.Provider;

/**
 * manager class to start, cancel and retry Yara files download
 */
public class OddYaraDownloader {
    /**
     * dateFormat used for parsing the list response, which is tried with millisec first and then without millisec
     */
    private static final SimpleDateFormat ISO_FORMAT_MILLIS;

    static {
        // GMT plus non-lenient parsing reads the literal trailing Z as UTC and rejects
        // out-of-range fields instead of rolling them over.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        ISO_FORMAT_MILLIS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        ISO_FORMAT_MILLIS.setLenient(false);
        ISO_FORMAT_MILLIS.setTimeZone(tz);
    }

    /**
     * Fallback for timestamps without fractional seconds, configured the same way as
     * ISO_FORMAT_MILLIS.
     */
    private static final SimpleDateFormat ISO_FORMAT_SECONDS;

    static {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        ISO_FORMAT_SECONDS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        ISO_FORMAT_SECONDS.setLenient(false);
        ISO_FORMAT_SECONDS.setTimeZone(tz);
    }


    private final DevicePreferences preferences;
    private final IJobEnqueue jobEnqueue;
    private final RetryMsgQueueScheduler retryMessageQueue;
    private final TimeUtils idGenerator;
    private final CommonUtils commonUtils;
    private final ITrackerUtils trackerUtils;
    /**
     * Adapter handed to the detection library; each of its four methods reads or writes through
     * DevicePreferences.
     */
    private final DeviceStorage oddCallback;
    private final OnDeviceDetection onDeviceDetection;
    private final Provider<IClientApiMethodUtil> apiMethodUtilProvider;

    public OddYaraDownloader(IJobEnqueue jobEnqueue,
                             RetryMsgQueueScheduler retryMessageQueue,
                             DevicePreferences preferences,
                             CommonUtils commonUtils,
                             TimeUtils idGenerator,
                             OnDeviceDetection onDeviceDetection,
                             ITrackerUtils trackerUtils,
                             Provider<IClientApiMethodUtil> apiMethodUtilProvider) {


        this.jobEnqueue = jobEnqueue;
        this.retryMessageQueue = retryMessageQueue;
        this.preferences = preferences;
        this.commonUtils = commonUtils;
        this.idGenerator = idGenerator;
        this.trackerUtils = trackerUtils;
        this.onDeviceDetection = onDeviceDetection;
        this.apiMethodUtilProvider = apiMethodUtilProvider;


        oddCallback = new DeviceStorage() {
            @Override
            public void saveOddVersion(String version) {
                // Stores the version string the library reports under ODD_VERSION_KEY.
                preferences.setString(DevicePreferences.StringSettingKey.ODD_VERSION_KEY, version);
            }

            @Override
            public byte[] loadFile(String path) throws FileNotFoundException {
                return preferences.readFileBytes(path);
            }

            @Override
            public boolean isFileExists(String path) {
                return preferences.isFileExists(path);
            }

            @Override
            public String loadEncryptionKey() {
                // The rules key comes from YARA_RULES_ENCRYPTION_KEY in preferences, not from
                // EncryptedDataHolder.
                return preferences.getString(DevicePreferences.StringSettingKey.YARA_RULES_ENCRYPTION_KEY);
            }
        };
    }


    public enum OddBucket {
        DEV("dev"),
        QA("qa"),
        PROD("prod");

        /**
         * Lower-case value sent in the bucket-env header by buildOddHeaders.
         */
        private final String env;

        OddBucket(String env) {
            this.env = env;
        }

        /**
         * Maps a configured bucket name to a constant, e.g. "odd-qa" gives QA; null, an
         * unrecognised name such as "qa", or an exception all fall back to PROD with a warning.
         */
        public static OddBucket parseDeviceConfiguration(String bucketName) {
            if (bucketName == null) {
                SbmLogger.logWarning("No bucket name given, using default");
                return PROD;
            }

            try {
                switch (bucketName) {
                    case "odd-dev":
                        return DEV;
                    case "odd-qa":
                        return QA;
                    case "odd-prod":
                        return PROD;
                    default:
                        SbmLogger.logWarning("Couldn't recognize bucket name [bucketName=" + bucketName + "]");
                        return PROD;
                }
            } catch (Exception e) {
                SbmLogger.logWarningWithException("Failed to parse bucket name " + bucketName + ", returning default param", e);
                return PROD;
            }
        }
    }

    /**
     * schedules the ODD download job; the existing job is replaced when the interval setting is in the given set
     */
    public final void scheduleDownload(HashSet<String> dc) {

        SbmLogger.logInfo("scheduling daily ODD yara files download..");
        // The same interval sets both the job delay and the logged run time, now plus interval;
        // 86,400,000 ms puts the run one day ahead.
        long interval = preferences.getDynamicConfigurationInterval();
        long scheduleDownloadDate = System.currentTimeMillis() + interval;
        SbmLogger.logInfo("ODD yara files will be downloaded at: " + commonUtils.formatDate(scheduleDownloadDate) + " with interval of " + interval);

        // isInSet checks dc for the interval setting key; getPolicy turns the resulting flag into
        // the queue's scheduling policy.
        boolean withReplaceOption = preferences.isInSet(dc, "get_dynamic_configuration_interval");

        jobEnqueue.schedule(interval, "ODD_DOWNLOAD_JOB", null, jobEnqueue.getPolicy(withReplaceOption));
    }

    /**
     * cancels all scheduled ODD download jobs
     */
    public final void cancelDownload() {

        SbmLogger.logInfo("canceling ODD yara files download scheduling..");
        jobEnqueue.cancelAllJobsByType("ODD_DOWNLOAD_JOB");
    }

    /**
     * place a request on the retry queue to start Yara download
     */
    public final void startDownload() {

        SbmLogger.logInfo("Starts downloading ODD yara files with priority " + 0);
        try {
            // The retry message expires three days from now.
            long expiryDate = idGenerator.daysFromNow(3);
            String indexFile = "";
            RetryMsgType retryMsgType = RetryMsgType.ODD;

            RetryMsg retryMsg = new RetryMsg(indexFile, retryMsgType.name(), "", indexFile, "", 1, expiryDate, 0);
            // The message goes to startRetryJobIfEmpty with the queue name OddApi and the ODD
            // type.
            retryMessageQueue.startRetryJobIfEmpty("OddApi", retryMsgType, retryMsg);
        } catch (Exception e) {
            SbmLogger.logWarning("Failed to start yara files download process");
        }
    }

    /**
     * Passes the storage callback to the library through ensureInitialized.
     */
    public void registerCallback() {
        onDeviceDetection.ensureInitialized(oddCallback);
    }


    /**
     * place the request for Yara files download in the job queue to run again in 30 minutes
     */
    public final void scheduleRetry() {

        SbmLogger.logInfo("scheduling ODD yara files retry..");
        // 30 minutes is 1,800,000 ms.
        long interval = TimeUnit.MINUTES.toMillis(30);

        // Uses the same ODD_DOWNLOAD_JOB type that cancelDownload cancels by.
        jobEnqueue.startJob("ODD_DOWNLOAD_JOB", interval, null, null, false);
        SbmLogger.logInfo("will try to download ODD yara files again within half hour");
    }

    /**
     * Requests the file named s from bucket b and returns the raw bytes; the headers are built
     * twice, once for the log and once for the call, with equal content.
     */
    public byte[] fetchOddFile(OddBucket b, String s) {
        List<String> optionalHeaders = buildOddHeaders(b, s);
        SbmLogger.logInfo("Sending get-odd request for bucket " + b + " with headers: " + optionalHeaders);
        byte[] resultBytes = apiMethodUtilProvider.get().invokeOddApiRequest("v2/get-odd", buildOddHeaders(b, s));
        SbmLogger.logInfo("Result from get-odd: " + resultBytes.length + " bytes");
        return resultBytes;
    }


    /**
     * Parses an S3-style ListBucketResult XML into a map from file code (object key with the
     * bucket prefix removed) to last-modified epoch millis. Any failure is logged and the entries
     * read so far are returned, so a body that cannot be parsed gives an empty map.
     */
    private Map<String, Long> parseListResponse(String s) {
        HashMap<String, Long> map = new HashMap<>();
        String body = s;
        try {
            InputSource xml = new InputSource(new StringReader(body));
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting any DOCTYPE stops the body from declaring entities or external
                // references; a parser that lacks the feature throws, which is ignored, leaving
                // the next setting in force.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the parser does not support this feature
            }
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(xml);
            XPath xPath = XPathFactory.newInstance().newXPath();

            String bucketPrefix = (String) xPath.evaluate("ListBucketResult/Prefix", document, XPathConstants.STRING);

            NodeList nodeList = (NodeList) xPath.evaluate("ListBucketResult/Contents", document, XPathConstants.NODESET);

            int countsLength = nodeList.getLength();
            // XPath positions start at 1, so i runs from 1 to the node count; with no Contents the
            // loop does nothing.
            for (int i = 1; i <= countsLength; i++) {
                String filePath = (String) xPath.evaluate("ListBucketResult/Contents[" + i + "]/Key", document, XPathConstants.STRING);
                String dateString = (String) xPath.evaluate("ListBucketResult/Contents[" + i + "]/LastModified", document, XPathConstants.STRING);
                // A timestamp that fits neither format throws here and ends the whole loop,
                // dropping this entry and all later ones.
                long date = parseTimestamp(dateString).getTime();
                // replace removes every occurrence of the prefix, e.g. prefix "rules/" and key
                // "rules/a.yar" give "a.yar".
                String code = filePath.replace(bucketPrefix, "");
                // A repeated code overwrites the earlier entry.
                map.put(code, date);
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to parse list-odd response: " + body + "\n", e);
        }
        return map;
    }


    /**
     * Loads a rule file into the library with the storage callback; the boolean comes straight
     * from loadRules.
     */
    public boolean applyOdd(YaraRuleFile yaraRuleFile) {
        return onDeviceDetection.loadRules(yaraRuleFile, oddCallback);
    }

    boolean analyzeApk(String packageOrApkPath, String riskFlagsStr, Set<String> yaraValueNames, StringBuilder reportOutput) {
        long start = System.nanoTime();
        boolean ret = onDeviceDetection.analyzeApk(packageOrApkPath, riskFlagsStr, yaraValueNames, reportOutput, oddCallback);
        // reportTimeEvent receives the nanoTime start, so the reported time covers the analysis
        // call.
        trackerUtils.reportTimeEvent(ITrackerUtils.CoreFirebaseAnalyticsKeys.ODD_Analyze_Apk_Event.getKey(), start);
        return ret;
    }

    public Map<String, Long> listOddFiles(OddBucket b) {
        // Passing null leaves out the file header, so only bucket and version are sent.
        List<String> requestHeaders = buildOddHeaders(b, null);
        SbmLogger.logInfo("Sending list-odd request for bucket " + b + " with headers: " + requestHeaders);
        byte[] response = apiMethodUtilProvider.get().invokeOddApiRequest("v2/list-odd", requestHeaders);
        // Decodes with the platform default charset.
        String responseStr = new String(response);
        Map<String, Long> resultListMap = parseListResponse(responseStr);
        SbmLogger.logInfo("Result from list-odd: " + resultListMap);
        return resultListMap;
    }

    /**
     * Builds name:value header strings, e.g. QA with "a.yar" gives bucket-env:qa, odd-version:3,
     * file:a.yar; a null fileName leaves out the file header.
     */
    private List<String> buildOddHeaders(OddBucket b, String fileName) {
        List<String> optionalHeaders = new ArrayList<>();
        optionalHeaders.add("bucket-env:" + b.env);
        optionalHeaders.add("odd-version:3");
        if (fileName != null) {
            optionalHeaders.add("file:" + fileName);
        }
        return optionalHeaders;
    }

    /**
     * Tries the millisecond pattern first; a value without fractional seconds fails it and is
     * parsed with the seconds pattern, whose ParseException reaches the caller.
     */
    private Date parseTimestamp(String timestamp) throws ParseException {
        try {
            Date date = ISO_FORMAT_MILLIS.parse(timestamp);
            if (date == null) {
                throw new ParseException("Failed to parse time " + timestamp + " using format " + ISO_FORMAT_MILLIS.toPattern(), 0);
            }
            return date;
        } catch (ParseException parseException) {
            Date date = ISO_FORMAT_SECONDS.parse(timestamp);
            if (date == null) {
                throw new ParseException("Failed to parse time " + timestamp + " using format " + ISO_FORMAT_SECONDS.toPattern(), 0);
            }
            return date;
        }
    }
}
