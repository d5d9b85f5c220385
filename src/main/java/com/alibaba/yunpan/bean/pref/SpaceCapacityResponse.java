/*
 * Holds a response with an error code, an error flag and a list of SpaceCapacity entities, each
 * field marked @Expose for Gson.
 */
package com.alibaba.yunpan.bean.pref;

import com.alibaba.yunpan.database.entity.SpaceCapacity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SpaceCapacityResponse {

    @Expose
    public int errorCode;
    
    @Expose
    public boolean hasError;
    
    @Expose
    public List<SpaceCapacity> capacity;
}
