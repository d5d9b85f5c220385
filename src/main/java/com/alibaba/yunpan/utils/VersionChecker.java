/*
 * Checks with the server whether a newer app version exists. checkForUpdate gets the newest
 * version through requestVersionInfo, which reads it from the 'vs' response header and parses the
 * file list from the JSON body. It then compares that version with the local version name from
 * AppSettings using the dotted-number comparison. One shared instance is created when the class
 * loads, and checkForUpdate is synchronized, so concurrent checks run one at a time.
 */
package com.alibaba.yunpan.utils;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.ApiRequester;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.Response;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.ApiPath;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class VersionChecker {

	/**
	 * Filled by calling getInstance while the class initializes, so the instance already exists
	 * before any caller asks for it.
	 */
	private static VersionChecker instance = getInstance();

	private AppSettings controller;

	private VersionChecker() {
		super();
		this.controller = AppSettings.getInstance();
	}

	/**
	 * 比较两个版本号的大小,版本号之间必须用'.'进行分隔。
	 * 
	 * @param versionA
	 * @param versionB
	 * @return 0-相等, 1-versionA大, -1-versionB大
	 * 
	 */
	public static int compareVersion(String versionA, String versionB) {
		// Equal strings, including two nulls, return 0 at once. Otherwise a null version sorts
		// lower: split yields null only for null input, so compareVersion(null, "1.0") is -1 and
		// compareVersion("1.0", null) is 1.
		if (StringUtils.equals(versionA, versionB)) {
			return 0;
		}
		int result = -99;
		String[] parts1 = StringUtils.split(versionA, '.');
		String[] parts2 = StringUtils.split(versionB, '.');
		if (parts1 == null) {
			result = -1;
		} else if (parts2 == null) {
			result = 1;
		} else {
			result = compareVersionArrays(parts1, parts2);
		}
		return result;
	}

	/**
	 * 逐位比较版本号的每一个数字，不足位按0处理。比如 1.0.0 与 1.0 还有 1的版本号是相同的。
	 */
	private static int compareVersionArrays(String[] v1, String[] v2) {

		// 使得两个版本的数字位长度一致

		int length1 = v1.length;
		// The shorter array is padded with "0" parts so both arrays have the same length. For
		// example, 3.1 against 3.1.0 becomes 3.1.0 against 3.1.0 and compares equal.
		int length2 = v2.length;
		if (length1 != length2) {
			// 补零操作
			int n = Math.abs(length1 - length2);
			if (length1 < length2) {
				v1 = padVersion(v1, n);
			} else {
				v2 = padVersion(v2, n);
			}
		}

		// 逐位比较
		int num1 = 0;
		int num2 = 0;
		for (int i = 0, len = v1.length; i < len; i++) {
			try {
				try {
					// Each part is parsed as an int, and a part that is not a number counts as 0,
					// so 1.a equals 1.0. Because the comparison is numeric, 1.10 is newer than
					// 1.9, unlike with a plain string comparison.
					num1 = NumberUtils.toInt(v1[i], 0);
				} catch (java.lang.IndexOutOfBoundsException e) {
					num1 = 0;
				}
				num2 = NumberUtils.toInt(v2[i], 0);
			} catch (java.lang.IndexOutOfBoundsException e) {
				num2 = 0;
			}

			// The first part that differs decides the result, and later parts are not examined.
			if (num1 != num2) {
				return num1 < num2 ? -1 : 1;
			}
		}

		return 0;
	}

	/**
	 * 
	 * @return the singleton of VersionChecker
	 */
	public static synchronized VersionChecker getInstance() {
		if (instance == null) {
			instance = new VersionChecker();
		}
		return instance;
	}

	/**
	 * 
	 * @param version
	 * @param n
	 *            需要补零的位数
	 */
	private static String[] padVersion(String[] version, int n) {
		String[] newVersion = new String[version.length + n];
		for (int i = 0; i < version.length; i++) {
			newVersion[i] = version[i];
		}
		// Fills the n trailing slots with "0", which compareVersionArrays reads as the number
		// zero.
		Arrays.fill(newVersion, version.length, version.length + n, "0");

		return newVersion;
	}

	/**
	 * 
	 * @return 最新版本信息保存在自定义实体CheckVersionResult。服务器返回最新版的信息，
	 *         实体对象根据服务器返回的版本信息和自身保存的信息比较，得出是否需要更新
	 */
	public synchronized CheckVersionResult checkForUpdate() {
		CheckVersionResult result = requestVersionInfo();
		if (result != null && !result.checkHasError) {
			// Only a strictly newer server version sets needUpdate; an equal or older one leaves
			// it false. A null result is returned unchanged.
			if (compareVersion(controller.versionName, result.newestVersion) < 0) {
				result.needUpdate = true;
			}
		}
		return result;
	}

	/**
	 * 
	 * @return 请求最新版本信息
	 * 
	 */
	protected CheckVersionResult requestVersionInfo() {
		// Returns null on every failure path: a null response, a missing 'vs' header, a JSON parse
		// error or any exception from the request. A non-null result therefore always has
		// checkHasError false, and callers must test for null.
		CheckVersionResult result = new CheckVersionResult();
		try {
			ApiParameters params = new ApiParameters();
			params.addHeaders(new BasicHeader("t", "7"));
			params.addParam("ct", String.valueOf(controller.versionType
					.getCT()));

			ApiRequester apiRequester = new ApiRequester(null,
					YunPan.getClient(), ApiPath.OLDER_SERVICE_URL.getUrl(),
					params, ApiPath.OLDER_SERVICE_URL.getMethod());

			Response response = apiRequester.execute();
			if (response != null) {
				Map<String, List<String>> headers = response.getHeaderFields();
				if (headers != null && headers.containsKey("vs")) {
					// The newest version is the first value of the 'vs' header. The check counts
					// as successful as soon as that header exists, before the body is parsed.
					result.newestVersion = headers.get("vs").get(0);
					result.checkHasError = false;
					JSONObject jObject = new JSONObject(response.getContent());
					if (jObject != null) {
						try {
							// A body without errorCode sets the code to 0, replacing the -1
							// default.
							result.checkErrorCode = jObject.optInt(
									"errorCode", 0);

							JSONArray jFiles = jObject.optJSONArray("files");
							// An absent or empty 'files' array leaves files null. Fields missing
							// from an entry read as 0 or an empty string through the opt getters.
							if (jFiles != null && jFiles.length() > 0) {
								int len = jFiles.length();
								CheckVersionFD[] versionFiles = new CheckVersionFD[len];
								JSONObject jFile;
								CheckVersionFD fdVersion;
								for (int i = 0; i < len; i++) {
									fdVersion = new CheckVersionFD();
									jFile = jFiles.getJSONObject(i);
									fdVersion.id = jFile.optLong("id");
									fdVersion.size = jFile.optLong("size");
									fdVersion.version = jFile
											.optLong("version");
									fdVersion.description = jFile
											.optString("description");
									fdVersion.md5 = jFile.optString("md5");
									versionFiles[i] = fdVersion;
								}
								result.files = versionFiles;
							}

						} catch (Exception e) {
							// A malformed body discards the whole result, even though the version
							// header was already read.
							YunPanLog.warn(
									"VersionChecker",
									"parse result json failed:"
											+ response.getContent());
							result = null;
						}
					}
				} else {
					YunPanLog.warn("VersionChecker",
							"no header named 'vs' ,check version failed !Headers:"
									+ headers);
					result = null;
				}
			} else {
				YunPanLog.warn("VersionChecker", "Check version failed :"
						+ response);
				result = null;
			}

		} catch (Exception e) {
			result = null;
			YunPanLog.errorWithThrowable("VersionChecker",
					"requestVersion() encountered exception:", e);
		}
		return result;
	}

}
