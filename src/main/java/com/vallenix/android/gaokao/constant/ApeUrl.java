/*
 * Builds the server URLs the app calls from two cached hosts, an API host and a CDN host. Both are
 * loaded from the preference store at class initialisation. When empty, each falls back lazily to
 * a default picked by the package mode. setHost overwrites both and persists them together. API
 * URLs use https with port 443 and CDN URLs use http with port 80, and the port is left out of the
 * string when it equals the default. Most endpoints append a path to the "/android" prefix, and
 * school lookups also branch on whether the config is gaozhong or chuzhong.
 */
package com.vallenix.android.gaokao.constant;

import com.vallenix.android.common.DeviceConfig;
import com.vallenix.android.common.network.form.GetImageForm;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.StringUtils;
import com.vallenix.android.common.util.UrlUtils;
import com.vallenix.android.gaokao.AppConfig;
import com.vallenix.android.gaokao.config.UniConfig;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.util.UniUtils;

public class ApeUrl {
	private final static String DEBUG_HOST = "www.debug.example";
	private final static String DEBUG_CDN_HOST = "www.debug.example";
	// 测试地址
	private final static String TEST_HOST = "api.test.example";
	private final static String TEST_CDN_HOST = "api.test.example";
	// 线上地址
	private final static String ONLINE_HOST = "app.example";
	private final static String ONLINE_CDN_HOST = "cdn.example";
    private final static int PORT = 443;
    private final static int CDN_PORT = 80;

	/**
	 * These two initialisers run when ApeUrl is first used, so that first use reads DataSource's
	 * preference store. An empty stored value is filled later by getHost or getCdnHost.
	 */
	private static String host = DataSource.getInstance().getPrefStore().getHost();
	private static String cdnHost = DataSource.getInstance().getPrefStore().getCdnHost();

	public static String getHost() {
		// The default is cached in the field only. Unlike setHost, this path doesn't write it to
		// the preference store.
		if (StringUtils.isEmpty(host)) {
			host = getDefaultHost();
		}
		return host;
	}

	private static String getCdnHost() {
		if (StringUtils.isEmpty(cdnHost)) {
			cdnHost = getDefaultCdnHost();
		}
		return cdnHost;
	}

	public static void setHost(String host) {
		setHost(host, host);
	}

	public static void setHostOnline() {
		setHost(ONLINE_HOST, ONLINE_CDN_HOST);
	}

	/**
	 * Calls CourseSetUrl.resetPrefix before swapping the hosts. It then writes both hosts to the
	 * preference store, which the static initialisers read on the next start.
	 */
	private static void setHost(String host, String cdnHost) {
		CourseSetUrl.resetPrefix();
		ApeUrl.host = host;
		ApeUrl.cdnHost = cdnHost;
		DataSource.getInstance().getPrefStore().setHost(ApeUrl.host);
		DataSource.getInstance().getPrefStore().setCdnHost(ApeUrl.cdnHost);
	}

	private static String getDefaultHost() {
		UniConfig.PackageMode mode = AppConfig.getInstance().getMode();
		L.d("config", String.valueOf(mode));
		// DEBUG maps to DEBUG_HOST and TEST to TEST_HOST. ONLINE, and also a null mode, map to
		// ONLINE_HOST.
		return (mode == UniConfig.PackageMode.DEBUG) ? DEBUG_HOST
				: ((mode == UniConfig.PackageMode.TEST) ? TEST_HOST : ONLINE_HOST);
	}

	private static String getDefaultCdnHost() {
		UniConfig.PackageMode mode = AppConfig.getInstance().getMode();
		// Same mapping as getDefaultHost, except that ONLINE (or a null mode) gives the separate
		// ONLINE_CDN_HOST.
		return (mode == UniConfig.PackageMode.DEBUG) ? DEBUG_CDN_HOST
				: ((mode == UniConfig.PackageMode.TEST) ? TEST_CDN_HOST : ONLINE_CDN_HOST);
	}

	public static String getCdnRootUrl() {
		if (getCdnPort() == 80)
			return "http://" + getCdnHost();
		else
			return "http://" + getCdnHost() + ":" + getCdnPort();
	}

	public static int getPort() {
		return PORT;
	}

	public static int getCdnPort() {
		return CDN_PORT;
	}

	public static String getRootUrl() {
		if (getPort() == 443)
			return "https://" + getHost();
		else
			return "https://" + getHost() + ":" + getPort();
	}

	/**
	 * Most endpoints build on this prefix. For example, loginUrl gives the root URL plus
	 * "/android/users/login".
	 */
	public static String getPrefix() {
		return getRootUrl() + "/android";
	}

	public static String getCdnPrefix() {
		return getCdnRootUrl() + "/android";
	}

	public static String getActivityPrefix() {
		return getRootUrl() + "/activity";
	}

	public static String registerUrl() {
		return getPrefix() + "/users";
	}

	public static String registerSsoUrl() {
		return getPrefix() + "/users/sso";
	}

	public static String loginUrl() {
		return getPrefix() + "/users/login";
	}

	public static String ssoLoginUrl() {
		return getPrefix() + "/users/ssologin";
	}

	/**
	 * Returns the same URL as registerUrl.
	 */
	public static String checkUserUrl() {
		return getPrefix() + "/users";
	}

	/**
	 * Both the service and the device id are URL-encoded, the device id after
	 * UniUtils.encodeDeviceId, so reserved characters can't break the query string. This URL sits
	 * under the root, not the "/android" prefix.
	 */
	public static String ssoLoginPageUrl(String service) {
		String deviceId = DeviceConfig.getInstance().getDeviceId();
		String device = UniUtils.encodeDeviceId(deviceId);
		return getRootUrl() + "/oauth/login?service=" + UrlUtils.encodeUrl(service) + "&device="
				+ UrlUtils.encodeUrl(device);
	}

	public static String phoneVerifyUrl() {
		return getPrefix() + "/users/phone/verification";
	}

	/**
	 * Returns the same URL as phoneVerifyUrl.
	 */
	public static String quickVerifyUrl() {
		return getPrefix() + "/users/phone/verification";
	}

	public static String checkPasswordUrl() {
		return getPrefix() + "/users/password/exist";
	}

	public static String editPasswordUrl() {
		return getPrefix() + "/user/password";
	}

	public static String retrievePasswordUrl() {
		return getPrefix() + "/users/password/retrieve";
	}

	public static String resetPasswordUrl() {
		return getPrefix() + "/users/password/reset";
	}

	public static String searchUrl() {
		return getPrefix() + "/search";
	}

	public static String agreementUrl() {
		return getRootUrl() + "/cms/mobile-agreement";
	}

	public static String getFeedbackUrl() {
		return getPrefix() + "/feedback";
	}

	public static String getImageUrl() {
		return getPrefix() + "/images";
	}

	public static String getRecommendationUrl() {
		return getPrefix() + "/recommendations";
	}
	
	public static String getNpsUrl() {
		return getPrefix() + "/nps";
	}

	public static String getIntroUrl() {
		return getActivityPrefix() + "/gaokao/tutorial";
	}

	private static String friendAddUrl() {
		return getPrefix() + "/friends/add";
	}

	private static String friendAcceptUrl() {
		return getPrefix() + "/friends/accept";
	}

	/**
	 * true selects "/friends/add" and false selects "/friends/accept".
	 */
	public static String friendAddAcceptUrl(boolean isAdd) {
		return isAdd ? friendAddUrl() : friendAcceptUrl();
	}

	/**
	 * The id is appended as a decimal query value. For example, 42 gives the prefix plus
	 * "/friends?userId=42".
	 */
	public static String friendDeleteUrl(int friendUserId) {
		return getPrefix() + "/friends?userId=" + friendUserId;
	}

	public static String friendClearNew() {
		return getPrefix() + "/friends/invite/clear";
	}

	public static String friendPostContact() {
		return getPrefix() + "/friends/users";
	}

	public static String getWebAppUrl() {
		return getActivityPrefix() + "/mobile";
	}

	/**
	 * hashUrl goes after "#", so it forms the URL fragment, which browsers keep on the client and
	 * don't send in the request.
	 */
	public static String getWebAppUrl(String hashUrl) {
		return getWebAppUrl() + "#" + hashUrl;
	}

	public static String userInfoUrl() {
		return getPrefix() + "/users/info";
	}

	public static String schoolSuggestUrl() {
		// Gaozhong is tested before chuzhong, and any other case uses the generic
		// "/schools/suggest" path.
		if (AppConfig.getInstance().isGaozhong()) {
			return getPrefix() + "/schools/gaozhong/suggest";
		}
        else if (AppConfig.getInstance().isChuzhong()) {
            return getPrefix() + "/schools/chuzhong/suggest";
        }
        else {
			return getPrefix() + "/schools/suggest";
		}
	}

	public static String schoolProvinceUrl() {
		// Uses the same branching order as schoolSuggestUrl, with parentId=0 in each of the three
		// query strings.
		if (AppConfig.getInstance().isGaozhong()) {
			return getPrefix() + "/schools/gaozhong?parentId=0";
		}
        else if (AppConfig.getInstance().isChuzhong()) {
            return getPrefix() + "/schools/chuzhong?parentId=0";
        }
        else {
			return getPrefix() + "/schools?parentId=0";
		}
	}

	public static String getLotteryCardUrl(String imageId) {
		// The full-size request is 1024 by 1024 with clipping on.
		return getLotteryCardUrl(imageId, 1024, 1024,
				true);
	}

	public static String getLotteryCardCompressedUrl(String imageId) {
		// A ratio of 5 gives 1024 / 5 = 204 pixels per side, since integer division truncates.
		return getLotteryCardCompressedUrl(imageId, 5);
	}

	public static String getLotteryCardCompressedUrl(String imageId, int compresseRatio) {
		// A ratio of 0 throws ArithmeticException, and any ratio above 1024 yields 0 for both
		// sides.
		return getLotteryCardUrl(imageId, 1024 / compresseRatio,
				1024 / compresseRatio, true);
	}
	
	public static String getLotteryCardUrl(String imageId, int w, int h, boolean clip) {
		// Combines the CDN image path with a GetImageForm holding the width, height and clip flag.
		return HttpUtils.generateGetUrl(ApeUrl.getLotteryCardBaseUrl(imageId), new GetImageForm(w, h, clip));
	}

	private static String getLotteryCardBaseUrl(String imageId) {
		return getCdnPrefix() + "/ape-images/" + imageId;
	}

	public static String getChuzhongKeypointTreeImageUrl(String imageId, String version, int av) {
		// imageId and version are concatenated without URL-encoding, so callers must pass values
		// free of reserved URL characters.
		return getCdnPrefix() + "/chuzhong/images/" + imageId + "?version=" + version + "&av="
				+ av;
	}
}
