package com.alibaba.yunpan.controller;

/**
 * validate() reports whether a result is acceptable, and process() acts on it.
 */
public interface ResultProcessor<P> {
    /**
     * validate the response
     */
    boolean validate(P result);

    /**
     * process the result
     */
    void process(P result);
}
