/*
 * Three release channel constants: daily, prerelease and product.
 */
package com.alibaba.yunpan.controller;

public enum ReleaseChannel {
    DAILY,
    PRERELEASE,
    PRODUCT
}
