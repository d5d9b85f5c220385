/*
 * Keeps one shared session object. login and refreshToken both ask the OAuth endpoint through
 * requestToken, and a granted token goes through updateAccessToken into the user row, the client's
 * token store and the database. getUser loads the cached user when first needed, logout and reset
 * clear it, and the getters derive id, nick, token and preferences from it. Methods that touch the
 * cached user lock this instance.
 */
package com.alibaba.yunpan.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.ApiErrorCode;
import com.alibaba.yunpan.api.ApiRequester;
import com.alibaba.yunpan.api.auth.AccessToken;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.Response;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.database.entity.AbstractEntity;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * The session of the signed-in user. The user is the USER_INFO row logged in last, while it holds
 * an access token; the token is also kept by the YunpanClient for the API requests.
 */
public class AccountController {

    private static AccountController instance;

    private UserInfo user;

    /**
     * Made on first call; the lock keeps two threads from making two instances.
     */
    public static synchronized AccountController getInstance() {
        if (instance == null) {
            instance = new AccountController();
        }
        return instance;
    }

    private Dao<UserInfo, ?> getDao() {
        return YunPan.getDaoSession().getDao(UserInfo.class);
    }

    /**
     * OAuth password grant. On success the token and the user row are stored and the user is
     * signed in.
     */
    public BizResult<UserInfo> login(String account, String password) {
        ApiParameters params = new ApiParameters();
        params.addParam("grant_type", "password");
        params.addParam("username", account);
        params.addParam("password", password);
        BizResult<AccessToken> token = requestToken(params);
        BizResult<UserInfo> result = new BizResult<UserInfo>();
        // The token call's error is copied as it is, so a failed grant returns its error with
        // success false.
        result.setErrorInfo(token.getErrorInfo());
        if (token.isSuccess()) {
            try {
                Map<String, String> info = token.getResult().getAdditionalInformation();
                // A missing or non-numeric user id throws here and ends in the catch below as
                // UNKNOWN_ERROR.
                long userId = Long.parseLong(info.get(AccessToken.KEY_TAOBAO_USER_ID));
                // An existing row for the id is updated, so signing in again adds no second row.
                UserInfo u = getDao().queryBuilder().where().eq(AbstractEntity.FIELD_USER_ID, new SelectArg(userId)).queryForFirst();
                if (u == null) {
                    u = new UserInfo();
                    u.setUserId(userId);
                }
                u.setLoginAccount(account);
                u.setNick(info.get(AccessToken.KEY_TAOBAO_USER_NICK));
                // The newest login time makes this row the one getLastLoginUser returns.
                u.setLoginTime(System.currentTimeMillis());
                // user must be set first: updateAccessToken stores the token on getUser(), which
                // would otherwise be the previous user or none.
                synchronized (this) {
                    user = u;
                    updateAccessToken(token.getResult());
                }
                result.setResult(u);
                result.setSuccess(true);
            } catch (Exception e) {
                YunPanLog.errorWithThrowable("AccountController", "login failed", e);
                result.setErrorInfo(new ErrorInfo(ApiErrorCode.UNKNOWN_ERROR, e.getMessage()));
            }
        }
        return result;
    }

    /**
     * OAuth refresh_token grant; the new token replaces the signed-in user's one.
     */
    public BizResult<AccessToken> refreshToken(String refreshToken) {
        ApiParameters params = new ApiParameters();
        params.addParam("grant_type", "refresh_token");
        // A null refresh token is sent as an empty value.
        params.addParam("refresh_token", StringUtils.defaultString(refreshToken));
        BizResult<AccessToken> result = requestToken(params);
        if (result.isSuccess()) {
            try {
                // With nobody signed in this stores nothing; a save failure is only logged, and
                // the result stays successful.
                updateAccessToken(result.getResult());
            } catch (IOException e) {
                YunPanLog.errorWithThrowable("AccountController", "save token failed", e);
            }
        }
        return result;
    }

    /**
     * Adds the client credentials, the site and the ct header to the caller's grant. A failed
     * request returns the server's error, and a reply that can't be turned into a token gives
     * UNKNOWN_ERROR; both keep the raw reply.
     */
    private BizResult<AccessToken> requestToken(ApiParameters params) {
        AppSettings settings = AppSettings.getInstance();
        params.addParam("client_id", settings.getAccessKey());
        params.addParam("client_secret", settings.getAccessSecret());
        params.addParam("site", "ALL");
        params.addHeader(new BasicHeader("ct", String.valueOf(settings.versionType.getCT())));
        Response resp = new ApiRequester(null, YunPan.getClient(), ApiPath.OAUTH_SERVICE_URL.getUrl(), params).execute();
        BizResult<AccessToken> result = new BizResult<AccessToken>();
        result.setOriginalResp(resp.getContent());
        if (!resp.isSuccess()) {
            result.setApiErrorInfo(resp.getRequestError().getErrorInfo());
            return result;
        }
        try {
            result.setResult(AccessToken.convertToAccessToken(new JSONObject(resp.getContent())));
            result.setSuccess(true);
        } catch (Exception e) {
            result.setErrorInfo(new ErrorInfo(ApiErrorCode.UNKNOWN_ERROR, e.getMessage()));
        }
        return result;
    }

    /**
     * Does nothing when nobody is signed in. A database failure is thrown as IOException after the
     * token is already on the row and in the client.
     */
    public synchronized void updateAccessToken(AccessToken token) throws IOException {
        UserInfo u = getUser();
        if (u != null) {
            u.setAccessToken(token);
            YunPan.getClient().addAccessToken(token, u.getUserId());
            try {
                getDao().createOrUpdate(u);
            } catch (SQLException e) {
                throw new IOException(e);
            }
        }
    }

    public UserInfo getLastLoginUser() {
        try {
            // Newest LOGIN_TIME first; the row may have no token, and null comes back for an empty
            // table or a failed query.
            return getDao().queryBuilder().orderBy(UserInfo.FIELD_LOGIN_TIME, false).queryForFirst();
        } catch (SQLException e) {
            YunPanLog.errorWithThrowable("AccountController", "query user failed", e);
            return null;
        }
    }

    public synchronized UserInfo getUser() {
        // Only a row with a token becomes the user, so after logout the same row is not signed in
        // again. While there is no such row, each call queries again.
        if (user == null) {
            UserInfo last = getLastLoginUser();
            if (last != null && last.getAccessToken() != null) {
                user = last;
            }
        }
        return user;
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public Long getCurrentUserId() {
        UserInfo u = getUser();
        return u == null ? null : u.getUserId();
    }

    /**
     * 0 when nobody is signed in.
     */
    public long getUserId() {
        UserInfo u = getUser();
        // Unlike getCurrentUserId, which gives null.
        return u == null ? 0 : u.getUserId();
    }

    public String getNick() {
        UserInfo u = getUser();
        return u == null ? null : u.getNick();
    }

    public String getAccessTokenValue() {
        UserInfo u = getUser();
        return u == null ? null : u.getAccessToken().getValue();
    }

    /**
     * The signed-in user's own preferences.
     */
    public SharedPreferences getPreferences() {
        // User 42 reads user_42; with nobody signed in, user_0.
        return YunPan.getInstance().getSharedPreferences("user_" + getUserId(), Context.MODE_PRIVATE);
    }

    /**
     * Drops the user's token, so the next start shows the login again; the row stays for the
     * account field.
     */
    public synchronized void logout() {
        UserInfo u = getUser();
        if (u != null) {
            // The token leaves both the client's store and the row, so getUser won't pick this row
            // up again; user is cleared even when the update fails.
            YunPan.getClient().getTokenStore().remove(u.getUserId());
            u.setAccessToken(null);
            try {
                getDao().update(u);
            } catch (SQLException e) {
                YunPanLog.errorWithThrowable("AccountController", "logout failed", e);
            }
        }
        user = null;
    }

    /**
     * Forgets the cached user; the next read loads it again from the database.
     */
    public synchronized void reset() {
        // The token stays; the next getUser takes the newest row with a token.
        user = null;
    }
}
