package com.alibaba.yunpan.api.auth;

/**
 * Auth相关的运行时异常。
 */
public class AuthException extends RuntimeException  {

  /**
   * Unchecked, so it can be thrown without being declared. The fixed serialVersionUID keeps
   * serialized instances compatible.
   */
  private static final long serialVersionUID = -6991536303345890311L;

  /**
   * AuthException默认构造函数。
   */
  public AuthException() {
    super();
  }

  /**
   * AuthException构造函数。
   * @param message 错误消息。
   */
  public AuthException(String message) {
    super(message);
  }

  /**
   * AuthException构造函数。
   * @param message 错误消息。
   * @param cause 导致该异常的异常对象。
   */
  public AuthException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * AuthException构造函数。
   * @param cause 导致该异常的异常对象。
   */
  public AuthException(Throwable cause) {
    super(cause);
  }

}
