/*
 * Keeps one client per app key in a static registry, holding the app credentials, Android context,
 * environment and timeouts. Access tokens are kept in memory per user id and mirrored to
 * serialized files under the app's files dir in yp_session, each named appKey_userId. Registration
 * reloads those files before the client is published. Registering the same app key again replaces
 * the earlier instance.
 */
package com.alibaba.yunpan.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.yunpan.api.auth.AccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 阿里云盘Client类, 维护Client相关的上下文信息，包括appkey,缓存,session等信息
 * 
 */
public class YunpanClient {

  private static final String SESSION_DIR = "yp_session";
  
  /**
   * Shared across all clients; lookups by an unregistered app key return null.
   */
  private static final ConcurrentHashMap<String, YunpanClient> CLIENT_STORE = new ConcurrentHashMap<String, YunpanClient>();
  
  /**
   * Per-client token cache; addAccessToken writes it through to disk.
   */
  private ConcurrentHashMap<Long, AccessToken>  tokenStore = new ConcurrentHashMap<Long, AccessToken>();
  
  private String appKey, appSecret; 
  private Context context;
  private Env env;
  /**
   * Both values are in milliseconds: 10 s to connect, 30 s to read.
   */
  private int connectTimeout = 10 * 1000;
  private int readTimeout = 30 * 1000;
  
  public static final String sTAG = "YunpanClient";
  public static final boolean ISDEBUG = false;
  
  /**
   * Instances come only from registerYunpanClient.
   */
  private YunpanClient() {// you can't new it, can only get it from the registerYunpanClient method.

  }
  
  
  public static YunpanClient getYunpanClientByAppKey(String appKey) {
    return CLIENT_STORE.get(appKey);
  }
  
  /**
   * Writes one file per appKey and user pair, overwriting any earlier token for that user. It
   * throws IllegalArgumentException for an empty appKey or a null token.
   */
  private void persistenceAccessToken(String appKey, AccessToken token, Long userId) throws IOException {
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try {
      if (TextUtils.isEmpty(appKey)) {
        throw new IllegalArgumentException("appkey must not empty.");
      }
      if (token == null) {
        throw new IllegalArgumentException("token must not null.");
      }
      File root = new File(context.getFilesDir(), SESSION_DIR);
      if (!root.exists()) {
        root.mkdir();
      }
      StringBuilder sb = new StringBuilder();
      sb.append(appKey).append("_").append(userId);
      File f = new File(root, sb.toString());
      fos = new FileOutputStream(f);
      oos = new ObjectOutputStream(fos);
      oos.writeObject(token);
      oos.flush();
    } finally {
      if (fos != null) {
        fos.close();
      }
      if (oos != null) {
        oos.close();
      }
    }
  }
  
  /**
   * Loads every file whose name starts with appKey plus "_". A file named "abc_42" restores the
   * token for user 42, while "abcd_1" does not match key "abc". Failure on one file is logged and
   * the loop continues with the next.
   */
  private void recoveryAccessToken() {
    File dir = new File(context.getFilesDir(), SESSION_DIR);
    if (dir.exists()) {
      StringBuilder sb = new StringBuilder();
      sb.append(appKey).append("_");
      final String prifix = sb.toString();
      File[] files = dir.listFiles(new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {
          return filename.startsWith(prifix);
        }

      });
      if (files != null && files.length > 0) {
        for (File f : files) {
          FileInputStream fis = null;
          ObjectInputStream ois = null;
          try {
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);
            AccessToken token = (AccessToken)ois.readObject();
            Long userId = null;
            try {
              // With key "a", a file named "a_b_5" matches the prefix, but "b_5" fails to parse,
              // so its token is dropped.
              userId = Long.parseLong(f.getName().substring(prifix.length()));
            } catch (Exception e) {
              userId = null;
            }
            if (userId != null) {
              tokenStore.put(userId, token);
            }
          } catch (Exception e) {
            Log.e(sTAG, "recoveryAccessToken() encountered exception:"+ e.getMessage(), e);
          } finally {
            if (ois != null) {
              try {
                ois.close();
              } catch (IOException e) {
                Log.e(sTAG, e.getMessage(), e);
              }
            }
            if (fis != null) {
              try {
                fis.close();
              } catch (IOException e) {
                Log.e(sTAG, e.getMessage(), e);
              }
            }
          }
        }
      }
    }
  }
  
  public static YunpanClient registerYunpanClient(Context ctx, String appKey, String appSecret) {
    return registerYunpanClient(ctx, appKey, appSecret, Env.PRODUCTION);
  }
  
  /**
   * Tokens are recovered before the client is put in the store, so a lookup right after
   * registration already sees them. A null env falls back to PRODUCTION.
   */
  public static YunpanClient registerYunpanClient(Context ctx, String appKey, String appSecret, Env env) {
    YunpanClient client = null;
    if (ctx == null) {
      throw new IllegalArgumentException("context must not null.");
    }
    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
      throw new IllegalArgumentException("appKey and appSecret must not null.");
    }
    client = new YunpanClient();
    client.setAppKey(appKey);
    client.setAppSecret(appSecret);
    client.setContext(ctx);
    client.setEnv(env == null ? Env.PRODUCTION : env);
    client.recoveryAccessToken();
    CLIENT_STORE.put(appKey, client);
    return client;
  }
  
  /**
   * A null userId is silently ignored. Memory is updated before the file write, so an IOException
   * leaves the token cached but not saved.
   */
  public void addAccessToken(AccessToken token, Long userId) throws IOException {
    if (userId != null) {
      tokenStore.put(userId, token);
      persistenceAccessToken(appKey, token, userId);
    }
  }
  
  /**
   * A null id gives null instead of a map lookup.
   */
  public AccessToken getAccessToken(Long userId) {
    return userId == null ? null : tokenStore.get(userId);
  }
  
  /**
   * Each constant carries the base URL of the API for that environment.
   */
  public static enum Env {
    
    PRODUCTION("https://api.yunpan.taobao.com"); 
    
    String apiUrl;
    
    Env(String apiUrl) {
      this.apiUrl = apiUrl;
    }

    public String getApiUrl() {
      return apiUrl;
    }
  };
  
  public String getAppKey() {
    return appKey;
  }
  public String getAppSecret() {
    return appSecret;
  }
  public int getConnectTimeout() {
    return connectTimeout;
  }
  public Context getContext() {
    return context;
  }
  public Env getEnv() {
    return env;
  }
  public int getReadTimeout() {
    return readTimeout;
  }
  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }
  public void setAppSecret(String appSecret) {
    this.appSecret = appSecret;
  }
  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }
  public void setContext(Context context) {
    this.context = context;
  }
  
  public void setEnv(Env env) {
    this.env = env;
  }
  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  /**
   * Returns the live map, so changes made through it are not saved to disk.
   */
  public ConcurrentHashMap<Long, AccessToken> getTokenStore() {
    return tokenStore;
  }
  
}
