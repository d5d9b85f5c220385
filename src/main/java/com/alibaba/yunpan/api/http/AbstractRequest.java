package com.alibaba.yunpan.api.http;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 基本请求类。该类可用于外部继承，提供发起自身请求的能力。
 *
 */
public abstract class AbstractRequest extends AbstractWebUtils {    
  private static final String sTAG = "AbstractRequest";
  
    
  /**
   * The class to handle a asynchronous response.
   */
  public interface Callback {
    /**
     * Called when the request completed
     * 
     * @param response The response of the request
     * @param flags The request flag
     */
    void onCompleted(Response response, Object flags);
  }
  
  /**
   * These are static and not final, so changing them affects every request of every subclass.
   */
  protected static int SO_CONNECT_TIMEOUT = 10000;
  protected static int SO_READ_TIMEOUT = 30000;
  
  protected Handler callbackHandler;
  
  /**
   * url
   */
  protected String url;
 
  /**
   * http header
   */
  protected List<Header> headers;
  
  /**
   * paramter
   */
  protected Map<String, String> parameters;
  
  /**
   * multipart form data
   */
  protected Map<String, FileItem> attachments;
  
  protected Callback callback;
  
  protected Object requestFlag;
  
  protected HttpMethod httpMethod;
  
  protected AbstractRequest() {
    super();
  }
  
  public AbstractRequest(String url, List<Header> headers, Map<String, String> parameters, HttpMethod httpMethod) {
	  this(url, headers, parameters, null, httpMethod, null, null);
  }
  
  public AbstractRequest(String url, List<Header> headers, Map<String, String> paremeters, Map<String, FileItem> attachments, HttpMethod httpMethod, Callback callback, Object requestFlag) {
    // Only this constructor rejects a null or empty URL. setUrl and the protected no-arg
    // constructor accept anything.
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("url must not empty");
    }
    
    this.url         = url;
    this.headers     = headers;
    this.parameters  = paremeters;
    this.attachments = attachments;
    this.callback    = callback;
    this.requestFlag = requestFlag;
    this.httpMethod  = httpMethod;
  }
  
  public AbstractRequest(String url, Map<String, String> parameters, HttpMethod httpMethod) {
	  this(url, null, parameters, null, httpMethod, null, null);
  }
  
  /**
   * 请求装饰器
   * @return 装饰后的请求
   */
  protected AbstractRequest decorateRequest() {
	  // The default changes nothing. Subclasses override it to adjust this request's fields just
	  // before it is sent.
	  return this;
  }
  
  /**
   * 
   * 同步执行请求
   * @return 请求的响应
   */
  public Response execute() {
    Response response = null;
    // The return value of decorateRequest is ignored. An override must change this object's fields
    // rather than return a different request.
    try {
      // 装饰请求
      this.decorateRequest();
      
      // A null httpMethod makes this switch throw NullPointerException, which the catch below
      // turns into an error response.
      switch (this.getHttpMethod()) {
        case POST :
          response = this.doPost(this.url, this.parameters, this.headers, this.attachments,
            SO_CONNECT_TIMEOUT, SO_READ_TIMEOUT);
          break;
        case GET :
          // GET passes UTF-8 as the charset explicitly, while POST passes no charset argument.
          response = this.doGet(this.url, this.parameters, this.headers, "UTF-8", 
            SO_CONNECT_TIMEOUT, SO_READ_TIMEOUT);
          break;
        default :
          // Any method other than POST or GET returns null at once, with no error response and no
          // callback.
          return response;
      }
    
      // Turning a null response into an exception means POST and GET always finish with a non-null
      // Response, even if it carries only the error.
      if (response == null) {
        throw new IOException("response is null");
      }
    } catch (Exception e) {
      // 设置exception
      Log.e(sTAG, "exception: " + e.getMessage());
      if (response == null) {
        response = Response.fromError(e, null);
      } else {
        response.setRequestError(new RequestError(e, null));
      }
    }
    // 请求结束，触发回调
    if (callback != null) {
      // Without a handler, the callback runs on the calling thread before execute returns. With a
      // handler, it is posted and may run after execute has returned.
      Handler handler = this.getCallbackHandler();
      if (handler == null) {
        this.getCallback().onCompleted(response, this.getRequestFlag());
      } else {
        final Response f_response = response;
        handler.post(new Runnable(){
          @Override
          public void run() {
            getCallback().onCompleted(f_response, getRequestFlag());
          }
        });
      }
    }
    
    return response;
  }
  
  /**
   * 获取 multipart form data.
   * @return multipart form data.
   */
  public Map<String, FileItem> getAttachments() {
    return attachments;
  }
  
  /**
   * 获取回调方法.
   * @return 回调方法。
   */
  public Callback getCallback() {
    return callback;
  }
 
  /**
	 * @return the callbackHandler
	 */
	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	/**
   * 获取http headers.
   * @return http headers.
   */
  public List<Header> getHeaders() {
    return headers;
  }

  /**
   * @return the httpMethod
   */
  public HttpMethod getHttpMethod() {
    return httpMethod;
  }

  /**
   * 获取请求参数。
   * @return 请求参数。
   */
  public Map<String, String> getParameters() {
    return parameters;
  }

  /**
   * 获取请求标识。
   * @return 请求标识。
   */
  public Object getRequestFlag() {
    return requestFlag;
  }

  /**
   * 获取请求URL。
   * @return 请求URL。
   */
  public String getUrl() {
    return url;
  }

  /**
   * 设置 multipart form data的内容。
   * @param attachments multipart form data的内容。
   */
  public void setAttachments(Map<String, FileItem> attachments) {
    this.attachments = attachments;
  }

  /**
   * 设置回调方法。
   * @param callback 回调方法。
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * 设置Callback Handler
   * @param handler Callback Handler
   */
  public void setCallbackHandler(Handler handler) {
    this.callbackHandler = handler;
  }

  /**
   * 设置http headers。
   * @param headers http headers。
   */
  public void setHeaders(List<Header> headers) {
    this.headers = headers;
  }


  /**
   * @param httpMethod the httpMethod to set
   */
  public void setHttpMethod(HttpMethod httpMethod) {
    this.httpMethod = httpMethod;
  }

  /**
   * 设置请求参数。
   * @param parameters 请求参数。
   */
  public void setParameters(Map<String, String> parameters) {
    this.parameters = parameters;
  }

  /**
   * 设置请求标识。
   * @param requestFlag 请求标识。
   */
  public void setRequestFlag(Object requestFlag) {
    this.requestFlag = requestFlag;
  }

  /**
   * 设置请求URL。
   * @param url 请求URL
   */
  public void setUrl(String url) {
    this.url = url;
  }
}
