/*
 * Runs shell commands by starting an "sh" or "su" process, writing each command as a line to its
 * stdin and then "exit". It can collect stdout and stderr concurrently and returns the exit code
 * with the collected text in a CommandResult.
 */
package com.alibaba.commons.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shell管理工具类
 */
public class ShellUtils {
    /**
     * 执行命令
     * 
     * @param command 命令
     * @param isRoot 是否root用户执行,此值为false时，作为普通用户执行
     * @return 命令执行结果{@link CommandResult},其中包含错误信息以及标准输出的信息
     */
    public static CommandResult execute(String command, boolean isRoot) {
        // A single command is wrapped in an array and output is always collected.
        return executeCommands(new String[] { command }, isRoot, true);
    }

    /**
     * 执行命令
     * 
     * @param commands 命令列表
     * @param isRoot 是否使用root权限执行,此值为false时，作为普通用户执行
     * @param isNeedResultMsg 是否需要输出结果{@link CommandResult}, 若为true,则返回结果中包含错误信息以及标准输出的信息
     * @return 命令执行结果{@link CommandResult}
     */
    public static CommandResult executeCommands(String[] commands,
            boolean isRoot, boolean isNeedResultMsg) {
        //返回值
        int result = -1;

        //判空
        if (commands == null || commands.length == 0) {
            // Null or empty input returns exit code -1 with both outputs null, and no process is
            // started.
            return new CommandResult(result, null, null);
        }

        Process process = null;
        DataOutputStream os = null;
        BufferedReader errorStream = null;
        BufferedReader inout = null;

        StringBuilder successOut = null;
        StringBuilder errOut = null;

        try {
            //是否root执行
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");

            //命令写入
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so the remaining commands still run in order.
                if (command == null)
                    continue;

                // The newline makes the shell run each command as its own line. Bytes come from
                // the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // "exit" ends the shell, so the output streams reach EOF and waitFor can return.
            os.writeBytes("exit\n");
            os.flush();

            //是否需要标准输出返回
            if (isNeedResultMsg) {
                successOut = new StringBuilder();
                errOut = new StringBuilder();
                inout = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                errorStream = new BufferedReader(new InputStreamReader(
                        process.getErrorStream()));
                // The error output is read on its own thread while the standard output is read
                // here, so that neither pipe fills up and stops the shell before it exits.
                final BufferedReader errorReader = errorStream;
                final StringBuilder errorText = errOut;
                Thread errorThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String line = null;
                            while ((line = errorReader.readLine()) != null) {
                                errorText.append(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                errorThread.start();
                String line = null;
                while ((line = inout.readLine()) != null) {
                    // Lines are appended without separators, so multi-line output comes back
                    // concatenated. The same holds for stderr.
                    successOut.append(line);
                }
                // Joining makes sure errOut holds all of stderr before it is turned into a string.
                errorThread.join();
            }

            //获取结果码
            result = process.waitFor();
        } catch (Exception e) {
            // After a failure result stays -1, as waitFor is the last step.
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inout != null) {
                    inout.close();
                }

                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                // The process is destroyed even after a normal exit, which releases its resources.
                process.destroy();
            }
        }

        // When output was not requested, both strings are null.
        return new CommandResult(result, successOut == null ? null : successOut
                .toString(), errOut == null ? null : errOut.toString());
    }
}
