package com.alibaba.yunpan.controller.trans;

/**
 * 传输处理标识
 * <p>
 * 标识性的Interface，不声明任何方法。
 *
 */
public interface TransferMarker {
}
