package com.alibaba.yunpan.api.auth;

/**
 * 授权错误，由{@link AuthorizeListener#onError(AuthError)}回调
 */
public class AuthError {
}
