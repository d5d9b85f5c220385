package com.alibaba.yunpan.controller.feedback;

/**
 * 反馈提交接口
 */
public interface FeedbackSubmitter {

    /**
     * 提交反馈日志
     * 
     * @param description
     *            问题描述
     * @param appVersion
     *            客户端版本号
     * @param appLog
     *            客户端日志
     */
    public boolean submit(String description, String appVersion, String appLog);
}
