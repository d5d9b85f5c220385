/*
 * Holds the refresh-token string and its expiry in seconds, and can be Java-serialized or parceled
 * as exactly two values in a fixed order.
 */
package com.alibaba.yunpan.api.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用于刷新访问令牌的Token。
 */
public class RefreshToken implements Parcelable, Serializable {

  private static final long serialVersionUID = -8401737099387908054L;
  
  //刷新令牌串
  private String value;
  //refresh token的过期时间(S)
  private Long reExpiresIn = -1L;
  
  /**
   * Android needs this static CREATOR to rebuild the type, including when AccessToken reads it
   * with readParcelable.
   */
  public static final Parcelable.Creator<RefreshToken> CREATOR = new Parcelable.Creator<RefreshToken>() {        
    public RefreshToken createFromParcel(Parcel src) {
        return new RefreshToken(src);
    }        
    public RefreshToken[] newArray(int size) {
        return new RefreshToken[size];
    }
  };

  public RefreshToken() {}

  /**
   * RefreshToken的Parcel构造函数。
   * @param src Parcel对象指针。
   */
  public RefreshToken(Parcel src) {
    // Reads value and then reExpiresIn, the same order that writeToParcel writes them.
    this.setValue(src.readString());
    this.setReExpiresIn(src.readLong());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * 获取refresh token的过期时间(单位S)。
   * @return refresh token的过期时间(单位S)。
   */
  public Long getReExpiresIn() {
    return reExpiresIn;
  }

  /**
   * 获取刷新令牌。
   * @return 刷新令牌。
   */
  public String getValue() {
    return value;
  }

  /**
   * 设置refresh token的过期时间
   * @param reExpiresIn refresh token的过期时间(单位S)
   */
  public void setReExpiresIn(Long reExpiresIn) {
    this.reExpiresIn = reExpiresIn;
  }

  /**
   * 设置刷新令牌。
   * @param value 刷新令牌。
   */
  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "RefreshToken [value=" + value + ", reExpiresIn=" + reExpiresIn + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.getValue());
    // The Long is unboxed into a primitive long, so reExpiresIn must be non-null when parceling;
    // the -1 default covers tokens whose expiry was never set.
    dest.writeLong(this.getReExpiresIn());
  }

}
