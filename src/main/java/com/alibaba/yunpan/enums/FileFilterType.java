package com.alibaba.yunpan.enums;

/**
 * 文件显示类型。<br/>
 * <ul>
 * <li>目录和文件都显示</li>
 * <li>仅仅显示文件夹</li>
 * <li>仅仅显示文件</li>
 * </ul>
 */
public enum FileFilterType {
    // 目录和文件均显示
    BOTH,
    // 仅仅显示文件夹
    ONLY_DIRECTORY,
    // 仅仅显示文件
    ONLY_FILE
    
}
