package com.alibaba.yunpan.controller;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.ApiErrorCode;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.Response;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.fileopen.DateTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Base of the managers: calls an API of the server for the signed-in user and parses the reply
 * into a {@link BizResult}.
 */
public abstract class AbstractManager<T> {

    /**
     * Reads only the fields marked with Expose, like JsonResponseHandler.
     */
    protected Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

    public BizResult<Void> call(ApiPath path, ApiParameters params) {
        return call(path, params, Void.class, null);
    }

    public <G> BizResult<G> call(ApiPath path, ApiParameters params, Class<G> clazz) {
        return call(path, params, clazz, null);
    }

    /**
     * A null userId calls for the signed-in user. A failed call carries the server's error, and a
     * successful one the raw reply and, unless clazz is Void, the parsed result.
     */
    public <G> BizResult<G> call(ApiPath path, ApiParameters params, Class<G> clazz, Long userId) {
        BizResult<G> result = new BizResult<G>();
        if (userId == null) {
            userId = AccountController.getInstance().getCurrentUserId();
        }
        Response resp = new TokenRetryRequester(userId, YunPan.getClient(), path.getUrl(), params,
                path.getMethod()).execute();
        result.setOriginalResp(resp.getContent());
        if (resp.isSuccess()) {
            try {
                if (clazz != Void.class && StringUtils.isNotBlank(resp.getContent())) {
                    result.setResult(gson.fromJson(resp.getContent(), clazz));
                }
                result.setSuccess(true);
            } catch (JsonParseException e) {
                result.setErrorInfo(new ErrorInfo(ApiErrorCode.UNKNOWN_ERROR, e.getMessage()));
            }
        } else {
            result.setApiErrorInfo(resp.getRequestError().getErrorInfo());
        }
        return result;
    }

    /**
     * Drops what the manager keeps for the user; this base keeps nothing.
     */
    public void reset() {
    }
}
