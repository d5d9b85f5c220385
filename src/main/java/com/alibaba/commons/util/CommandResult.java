/*
 * Holds the result of one shell command: its exit code and the text it wrote to standard output
 * and standard error.
 */
package com.alibaba.commons.util;

/**
 * {@link ShellUtils}命令执行结果：退出码、标准输出及错误输出
 */
public class CommandResult {
    public final int exitCode;
    public final String successMsg;
    public final String errorMsg;

    public CommandResult(int exitCode, String successMsg, String errorMsg) {
        this.exitCode = exitCode;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }
}
