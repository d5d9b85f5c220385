/*
 * Builds what every API call adds to the caller's input. One method makes a list of protocol
 * headers describing the SDK, the network, the device and the time of building. The other makes
 * the parameter map with the app key and, when the user has one, the access token. Both read their
 * state from the YunpanClient.
 */
package com.alibaba.yunpan.api.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.yunpan.api.YunpanClient;
import com.alibaba.yunpan.api.auth.AccessToken;
import com.alibaba.yunpan.api.utils.ApiConstants;
import com.alibaba.yunpan.api.utils.Installation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 每个接口请求携带的协议头和公共参数
 */
public class ProtocolUtils {

    /**
     * 协议头：sdk版本、网络类型、设备uuid、设备名、系统名及版本、时间戳
     */
    public static List<Header> getProtocolParams(YunpanClient client, Long userId) {
        Context context = client.getContext();
        // getActiveNetworkInfo is null when no network is active, and that sends "NONE"; otherwise
        // the header carries the network's type name.
        NetworkInfo network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader(ApiConstants.SDK_VERSION_KEY, ApiConstants.SDK_VERSION));
        headers.add(new BasicHeader(ApiConstants.SDK_NETWORK, network == null ? "NONE" : network.getTypeName()));
        headers.add(new BasicHeader(ApiConstants.SDK_DEVICE_UUID, Installation.id(context)));
        headers.add(new BasicHeader(ApiConstants.SDK_DEVICE_NAME, Build.MODEL));
        headers.add(new BasicHeader(ApiConstants.SDK_CLIENT_SYSNAME, ApiConstants.SYS_NAME));
        headers.add(new BasicHeader(ApiConstants.SDK_CLIENT_SYSVERSION, Build.VERSION.RELEASE));
        // Epoch milliseconds, read when the list is built.
        headers.add(new BasicHeader(ApiConstants.SDK_TIMESTAMP, String.valueOf(System.currentTimeMillis())));
        return headers;
    }

    /**
     * 请求参数：调用方的参数，加上app_key和该用户的accessToken（有token时）
     */
    public static Map<String, String> generateApiParams(ApiParameters params, Long userId,
            YunpanClient client) throws IOException {
        // Caller params go first, in their own order, followed by app_key and the token. A caller
        // param with the same key is overwritten but keeps its position.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (params != null) {
            result.putAll(params.getParams());
        }
        result.put(ApiConstants.REQ_APP_KEY, client.getAppKey());
        AccessToken token = client.getAccessToken(userId);
        // When the client has no token for userId, the request goes out without the token
        // parameter.
        if (token != null) {
            result.put(ApiConstants.REQ_ACCESS_TOKEN, token.getValue());
        }
        return result;
    }
}
