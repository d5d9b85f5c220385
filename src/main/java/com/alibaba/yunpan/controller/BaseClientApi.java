package com.alibaba.yunpan.controller;

/**
 * Base of the API clients, which call the server through the managers' {@code call}.
 */
public class BaseClientApi extends AbstractManager<BaseClientApi> {
}
