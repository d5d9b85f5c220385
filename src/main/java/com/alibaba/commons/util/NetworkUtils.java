package com.alibaba.commons.util;

/**
 * 网络状态工具类，同{@link NetworkUtils2}
 */
public class NetworkUtils extends NetworkUtils2 {
}
