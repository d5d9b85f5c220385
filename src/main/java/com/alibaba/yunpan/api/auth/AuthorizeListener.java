package com.alibaba.yunpan.api.auth;

/**
 * 授权回调接口。
 */
public interface AuthorizeListener {
  /**
   * 处理onComplete回调。
   * @param accessToken 授权得到的访问令牌。
   */
  void onComplete(AccessToken accessToken);

  /**
   * 处理onError回调。
   * @param e 错误对象。
   */
  void onError(AuthError e);
  
  /**
   * 处理onException。
   * @param e 异常对象。
   */
  void onAuthException(AuthException e);
    
}
