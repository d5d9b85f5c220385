/*
 * Holds an OAuth2 access token with its lifetime in seconds, refresh token, site, scope and any
 * extra response fields, and carries it across processes via Parcelable or Java serialization. Two
 * static converters build it from a Bundle or a JSONObject. Each converter reads the known keys
 * into fields, removes most of them from the source, and copies whatever keys remain into
 * additionalInformation. The Parcel constructor and writeToParcel must handle fields in the same
 * order, and CREATOR connects that constructor to Android's unparceling. The refresh token is a
 * nested RefreshToken that is parceled as its own Parcelable.
 */
package com.alibaba.yunpan.api.auth;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.yunpan.api.utils.SDKUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * AccessToken即访问令牌。
 * 1.AccessToken是调用接口的票据。
 * 2.AccessToken由OAuth2协议授权范围和有效期等要素组成。
 */
public class AccessToken
  implements Parcelable, Serializable
{
  /**
   * Key names shared by both converters; only the access token, expiry, site, scope and refresh
   * token keys are read into fields, and any other key present in the source ends up in
   * additionalInformation.
   */
  public static final String KEY_SCOPE = "scope";
  public static final String KEY_SITE = "site";
  public static final String KEY_EXPIRES_IN = "expires_in";
  public static final String KEY_ACCESS_TOKEN = "access_token";
  public static final String KEY_TAOBAO_USER_NICK = "taobao_user_nick";
  public static final String KEY_TAOBAO_USER_ID = "taobao_user_id";
  public static final String KEY_SUB_TAOBAO_USER_ID = "sub_taobao_user_id";
  public static final String KEY_SUB_TAOBAO_USER_NICK = "sub_taobao_user_nick";
  public static final String KEY_RE_EXPIRES_IN = "re_expires_in";
  public static final String KEY_REFRESH_TOKEN = "refresh_token";
  /**
   * Android rebuilds parceled instances through this static CREATOR, which delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<AccessToken> CREATOR = new Parcelable.Creator<AccessToken>() {
    public AccessToken createFromParcel(Parcel source) {
      return new AccessToken(source);
    }
    public AccessToken[] newArray(int size) {
      return new AccessToken[size];
    }
  };
  
  /**
   * A fixed serialVersionUID keeps Java-serialized tokens readable while the field layout stays
   * compatible.
   */
  private static final long serialVersionUID = 7322593516469872908L;
  //访问令牌串
  private String value;
  //过期时间（S）
  private Long expiresIn;
  //刷新令牌
  private RefreshToken refreshToken;
  //OAuth2.0认证中的 TokenType
  private String tokenType;
  //当前访问令牌对应的站点
  private String site;
  //access token 授权范围
  private String scope;
  /**
   * Response fields with no dedicated field; the converters fill it with every key still left in
   * the source after the known keys are removed, and parceling writes it last.
   */
  private Map<String, String> additionalInformation;
    
  public AccessToken() {}

  /**
   * AccessToken的Parcel构造函数。
   * @param src Parcel对象指针。
   */
  public AccessToken(Parcel src) {
    // This class loader is passed to readParcelable and readMap so the nested RefreshToken can be
    // instantiated.
    ClassLoader cloader = getClass().getClassLoader();
    // Reads must follow writeToParcel's order exactly: value, expiresIn, refreshToken, tokenType,
    // site, scope, then the map; any mismatch shifts every later field.
    this.setValue(src.readString());
    this.setExpiresIn(src.readLong());
    this.setRefreshToken((RefreshToken) src.readParcelable(cloader));
    this.setTokenType(src.readString());
    this.setSite(src.readString());
    this.setScope(src.readString());
    // During construction the field is still null, so a fresh map is always created here for
    // readMap to fill.
    if (this.additionalInformation == null) {
      this.additionalInformation = new HashMap<String, String>();
    }
    src.readMap(this.additionalInformation, cloader);
  }

  /**
   * 从Bundle对象中转换出AccessToken对象。
   * @param tokenBundle Bundle对象。
   * @return 转换后AccessToken对象。
   */
  public static AccessToken convertToAccessToken(Bundle tokenBundle) {
    // The caller's Bundle is modified: the access token, expiry and refresh token keys are removed
    // so they do not reappear in additionalInformation.
    AccessToken token = new AccessToken();
    token.setValue(tokenBundle.getString(KEY_ACCESS_TOKEN));
    tokenBundle.remove(KEY_ACCESS_TOKEN);
    // expires_in must be stored as a numeric string, e.g. "3600" gives 3600L; Long.valueOf throws
    // NumberFormatException if the key is absent or not a number.
    token.setExpiresIn(Long.valueOf(tokenBundle.getString(KEY_EXPIRES_IN)));
    tokenBundle.remove(KEY_EXPIRES_IN);
    // Site and scope are read but not removed in this path, so they are also copied into
    // additionalInformation below.
    token.setSite(tokenBundle.getString(KEY_SITE));
    token.setScope(tokenBundle.getString(KEY_SCOPE));
    // Only the refresh token string is set, so its reExpiresIn keeps the RefreshToken default of
    // -1; neither converter sets tokenType, which stays null.
    RefreshToken refreshToken = new RefreshToken();
    refreshToken.setValue(tokenBundle.getString(KEY_REFRESH_TOKEN));
    tokenBundle.remove(KEY_REFRESH_TOKEN);
    token.setRefreshToken(refreshToken);
    
    // Whatever keys remain, such as the user nick and id keys, become additionalInformation
    // entries read with getString.
    Set<String> keys = tokenBundle.keySet();
    if (keys != null) {
      Map<String, String> additionalInfo = new HashMap<String, String>();
      for (String key : keys) {
        additionalInfo.put(key, tokenBundle.getString(key));
      }
      token.setAdditionalInformation(additionalInfo);
    }
    return token;
  }

  /**
   * 从JSONObject中转换出AccessToken对象。
   * @param tokenJsonObj JSONObject对象。
   * @return 转换后AccessToken对象。
   */
  public static AccessToken convertToAccessToken(JSONObject tokenJsonObj) {
    // Unlike the Bundle path, every known key including site and scope is removed from the
    // caller's JSONObject before the remaining keys are collected.
    AccessToken token = new AccessToken();
    token.setValue(SDKUtils.getJsonString(tokenJsonObj, KEY_ACCESS_TOKEN));
    tokenJsonObj.remove(KEY_ACCESS_TOKEN);
    // optLong yields 0 when expires_in is missing or not numeric, and accepts either a number or a
    // numeric string, e.g. "3600" gives 3600.
    token.setExpiresIn(tokenJsonObj.optLong(KEY_EXPIRES_IN));
    tokenJsonObj.remove(KEY_EXPIRES_IN);
    token.setSite(SDKUtils.getJsonString(tokenJsonObj, KEY_SITE));
    tokenJsonObj.remove(KEY_SITE);
    token.setScope(SDKUtils.getJsonString(tokenJsonObj, KEY_SCOPE));
    tokenJsonObj.remove(KEY_SCOPE);
    RefreshToken refreshToken = new RefreshToken();
    refreshToken.setValue(SDKUtils.getJsonString(tokenJsonObj, KEY_REFRESH_TOKEN));
    tokenJsonObj.remove(KEY_REFRESH_TOKEN);
    token.setRefreshToken(refreshToken);
    
    // keys() is taken after all removals, so only keys without a dedicated field reach
    // additionalInformation.
    @SuppressWarnings("unchecked")
    Iterator<String> keys = tokenJsonObj.keys();
    if (keys != null) {
      Map<String, String> additionalInfo = new HashMap<String, String>();
      while (keys.hasNext()) {
        String key = keys.next();
        additionalInfo.put(key, SDKUtils.getJsonString(tokenJsonObj, key));
      }
      token.setAdditionalInformation(additionalInfo);
    }
    return token;
  }

  /*
   * (non-Javadoc)
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written into the Parcel.
    return 0;
  }

  /**
   * 获取AdditionalInformation信息。
   * @return 附加信息。
   */
  public Map<String, String> getAdditionalInformation() {
    return additionalInformation;
  }

  /**
   * 获取过期时间（S）。
   * @return 过期时间（单位S）。
   */
  public Long getExpiresIn() {
    return expiresIn;
  }

  /**
   * 获取刷新令牌。
   * @return 刷新令牌对象。
   */
  public RefreshToken getRefreshToken() {
    return refreshToken;
  }

  /**
   * access token 授权范围。
   * @return access token 授权范围。
   */
  public String getScope() {
    return scope;
  }

  /**
   * 获取当前访问令牌对应的站点。
   * @return 当前访问令牌对应的站点
   */
  public String getSite() {
    return site;
  }

  /**
   * 获取OAuth2.0认证中的 TokenType。
   * @return OAuth2.0认证中的 TokenType
   */
  public String getTokenType() {
    return tokenType;
  }

  /**
   * 获取访问令牌串。
   * @return 访问令牌串。
   */
  public String getValue() {
    return value;
  }

  /**
   * 设置AdditionalInformation。
   * @param additionalInformation 附加信息。
   */
  public void setAdditionalInformation(Map<String, String> additionalInformation) {
    this.additionalInformation = additionalInformation;
  }

  /**
   * 设置过期时间（单位S）。
   * @param expiresIn 过期时间（单位S）。
   */
  public void setExpiresIn(Long expiresIn) {
    this.expiresIn = expiresIn;
  }

  /**
   * 设置刷新令牌。
   * @param refreshToken 刷新令牌。
   */
  public void setRefreshToken(RefreshToken refreshToken) {
    this.refreshToken = refreshToken;
  }

  /**
   * 设置 access token 授权范围。
   * @param scope access token 授权范围。
   */
  public void setScope(String scope) {
    this.scope = scope;
  }

  /**
   * 设置当前访问令牌对应的站点。
   * @param site 当前访问令牌对应的站点。
   */
  public void setSite(String site) {
    this.site = site;
  }

  /**
   * 设置OAuth2.0认证中的 TokenType。
   * @param tokenType OAuth2.0认证中的 TokenType。
   */
  public void setTokenType(String tokenType) {
    this.tokenType = tokenType;
  }

  /**
   * 设置访问令牌串。
   * @param value 访问令牌串。
   */
  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "AccessToken [value=" + value + ", expiresIn=" + expiresIn + ", refreshToken=" + refreshToken + ", tokenType=" + tokenType + ", site="
      + site + ", scope=" + scope + ", additionalInformation=" + additionalInformation + "]";
  }

  /*
   * (non-Javadoc)
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.getValue());
    // writeLong takes a primitive, so the Long is unboxed and expiresIn must be non-null before
    // parceling.
    dest.writeLong(this.getExpiresIn());
    // writeParcelable records the class name, which lets the Parcel constructor's readParcelable
    // recreate the refresh token through RefreshToken.CREATOR.
    dest.writeParcelable(this.getRefreshToken(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeString(this.getTokenType());
    dest.writeString(this.getSite());
    dest.writeString(this.getScope());
    // Written last to match the readMap call that ends the Parcel constructor.
    dest.writeMap(this.getAdditionalInformation());
  }

}
