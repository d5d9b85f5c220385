/*
 * Wraps one call to the cloud-drive API and turns every kind of failure into a RequestError
 * attached to the returned Response. Before sending, decorateRequest builds headers and parameters
 * from the client and user id through ProtocolUtils. After super.execute(), a failed response is
 * first checked for a JSON error body; if there is none, socket and I/O exceptions are mapped to
 * the local network code. A response that succeeded at HTTP level is still checked, first for the
 * "e" header and then for a JSON error body.
 */
package com.alibaba.yunpan.api;

import android.text.TextUtils;

import com.alibaba.yunpan.api.http.AbstractRequest;
import com.alibaba.yunpan.api.http.ApiErrorInfo;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.HttpMethod;
import com.alibaba.yunpan.api.http.ProtocolUtils;
import com.alibaba.yunpan.api.http.RequestError;
import com.alibaba.yunpan.api.http.Response;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 通用Api请求
 * 
 */
public class ApiRequester extends AbstractRequest {
  
  /**
   * Passed to ProtocolUtils, together with userId, to build both the protocol headers and the API
   * parameters.
   */
  protected YunpanClient client;
  
  protected Long userId; 
  
  /**
   * May be null; it then adds no extra headers or attachments.
   */
  protected ApiParameters apiParameters;
  
  /**
   * Only the presence of this response header marks an error; its first value is read as the error
   * code.
   */
  public static final String ERR_KEY_IN_HEADER = "e"; 
  
  /**
   * These keys describe three JSON error shapes: "error" with "error_description"; "hasError" true
   * with "errorCode"; and "succ" false with "resultCode".
   */
  public static final String ERR_KEY_IN_JSON_SUCCESS = "succ";
  public static final String ERR_KEY_IN_JSON_CODE = "error";
  public static final String ERR_KEY_IN_JSON_DESC = "error_description";
  public static final String ERR_KEY_IN_JSON_RESULT_CODE = "resultCode";
  public static final String ERR_KEY_IN_JSON_HASERROR = "hasError";
  public static final String ERR_KEY_IN_JSON_ERROR_CODE = "errorCode";
  
  public static final String USER_AGENT = "ypapi-android-sdk";
  
  @Override
  protected String getUserAgent() {
    return USER_AGENT;
  }
  
  /**
   * Defaults to POST with no callback and no request flag.
   */
  public ApiRequester(Long userId, YunpanClient client, String requestApi, ApiParameters params) {
    this(userId, client, requestApi, params, HttpMethod.POST, null, null);
  }
  
  public ApiRequester(Long userId, YunpanClient client, String requestApi, ApiParameters params, HttpMethod httpMethod) {
    this(userId, client, requestApi, params, httpMethod, null, null);
  }
  
  public ApiRequester(Long userId, YunpanClient client, String requestApi, ApiParameters params, HttpMethod httpMethod, Callback callback, Object requestFlag) {
    this.userId = userId;
    this.client = client;
    this.apiParameters = params;
    this.url = requestApi;
    this.callback = callback;
    this.requestFlag = requestFlag;
    this.httpMethod = httpMethod;
  }
  
  
  /**
   * A value that is not a number, or an empty value list, falls back to UNKNOWN_ERROR (20000). For
   * example, header e: "20008" gives INVALID_TOKEN.
   */
  public boolean checkErrorInHeader(Response response) {
    boolean hasError = false;
    Map<String, List<String>> headers = response.getHeaderFields();
    if (headers != null && headers.containsKey(ERR_KEY_IN_HEADER)) {
      hasError = true;
      int errorCode = ApiErrorCode.UNKNOWN_ERROR;
      try {
        errorCode = Integer.parseInt(headers.get(ERR_KEY_IN_HEADER).get(0));
      } catch (Exception e) {
        errorCode = ApiErrorCode.UNKNOWN_ERROR;
      }
      ApiErrorInfo errorInfo = new ApiErrorInfo(errorCode);
      RequestError requestError = new RequestError(errorInfo);
      response.setRequestError(requestError);
    }
    return hasError;
  }
  
  @Override
  protected AbstractRequest decorateRequest() {
    // Headers are rebuilt on every call, so the caller's headers are appended after the protocol
    // ones.
    this.headers = ProtocolUtils.getProtocolParams(client, userId);
    if (apiParameters != null) {
      if (apiParameters.getHeaders() != null) {
        headers.addAll(apiParameters.getHeaders());
      }
      this.attachments = apiParameters.getAttachments();
    }
    if (httpMethod == null) {
      httpMethod = HttpMethod.POST;
    }
    // The IOException is rethrown unchecked because this override declares no checked exceptions.
    try {
      this.parameters = ProtocolUtils.generateApiParams(apiParameters, userId, client);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return super.decorateRequest();
  }
  
  @Override
  public Response execute() {
    Response response = super.execute();
    // A null response is returned as it is, with no error attached.
    if (response != null) {
      if (!response.isSuccess()) {
        // An error in the JSON body takes precedence over the transport exception.
        if (!this.hasErrorInContent(response)) {
          RequestError re = response.getRequestError();
          // Only a bare exception, with no server error info yet, is turned into a network error.
          if (re != null && re.getErrorInfo() == null && re.getException() != null) {
            Exception exception = response.getRequestError().getException();
            if (exception instanceof SocketException || exception instanceof IOException) {
              ApiErrorInfo errorInfo = re.getErrorInfo();
              if (errorInfo == null) {
                errorInfo = new ApiErrorInfo();
              }
              // Code 10 marks a failure on the device side, kept apart from the server codes from
              // 20000 up.
              errorInfo.setErrorCode(ApiErrorCode.LOCAL_NETWORK_IO);
              errorInfo.setErrorDesc(exception.getMessage());
              re.setErrorInfo(errorInfo);
            }
          }
        }
      } else {
        // The body is parsed only when the header reports no error.
        if (!checkErrorInHeader(response)) {
          this.hasErrorInContent(response);
        }
      }
    }
    return response;
  }

  /**
   * Returns true and attaches an ApiErrorInfo holding the raw content when the body matches one of
   * the three error shapes. Content that is empty or is not JSON gives false. So does a "hasError"
   * or "succ" value that is not boolean, since getBoolean then throws JSONException.
   */
  public boolean hasErrorInContent(Response response) {
    if (null != response) {
      String errorContent = response.getContent();
      boolean isHasError = false;
      if (!TextUtils.isEmpty(errorContent)) {
        try {
          JSONObject json = new JSONObject(errorContent);
          // Both keys must be present for this shape to count.
          if ((json.has(ERR_KEY_IN_JSON_CODE) && json.has(ERR_KEY_IN_JSON_DESC))) {
            isHasError = true;
          } else if (json.has(ERR_KEY_IN_JSON_HASERROR) && json.getBoolean(ERR_KEY_IN_JSON_HASERROR)) {
            isHasError = true;
          } else if (json.has(ERR_KEY_IN_JSON_SUCCESS) && !json.getBoolean(ERR_KEY_IN_JSON_SUCCESS)) {
            isHasError = true;
          }
          if (isHasError) {
            int errorCode = ApiErrorCode.UNKNOWN_ERROR;
            String errorDescription = null;
            // The code is read in the same order as detection. So {"error":20008,"hasError":true}
            // is detected through "hasError", but its code, 20008, comes from "error".
            if (json.has(ERR_KEY_IN_JSON_CODE)) {
              errorCode = json.optInt(ERR_KEY_IN_JSON_CODE, ApiErrorCode.UNKNOWN_ERROR);
              errorDescription = json.optString(ERR_KEY_IN_JSON_DESC);
            } else if (json.has(ERR_KEY_IN_JSON_HASERROR)) { 
              errorCode = json.optInt(ERR_KEY_IN_JSON_ERROR_CODE, ApiErrorCode.UNKNOWN_ERROR);
              errorDescription = json.optString(ERR_KEY_IN_JSON_DESC);
            } else if (json.has(ERR_KEY_IN_JSON_SUCCESS)) {
              // The "succ" shape carries no description, so errorDescription stays null.
              errorCode = json.optInt(ERR_KEY_IN_JSON_RESULT_CODE, ApiErrorCode.UNKNOWN_ERROR);
            }
            ApiErrorInfo errorInfo = new ApiErrorInfo(errorCode, errorDescription);
            errorInfo.setObj(errorContent);
            RequestError requestError = new RequestError(errorInfo);
            response.setRequestError(requestError);
          }
        } catch (JSONException e) {
          // content is not JSON, treat as no error
        }
      }
      return isHasError;
    }
    return false;
  }
}
