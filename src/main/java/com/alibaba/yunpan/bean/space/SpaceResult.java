/*
 * Adds a single Gson-exposed boolean value on top of the fields inherited from ApiError.
 */
package com.alibaba.yunpan.bean.space;

import com.alibaba.yunpan.bean.common.ApiError;
import com.google.gson.annotations.Expose;

public class SpaceResult extends ApiError {

    private static final long serialVersionUID = 1L;

    @Expose
    public boolean value;

}
