/*
 * Maps numeric error codes to user-facing messages held in one static table, and can fill %s
 * placeholders from caller arguments. The ErrorInfo overload prefers the table's message and falls
 * back to the description carried by the error, so codes not in the table still show the error's
 * own text.
 */
package com.alibaba.yunpan.fileopen;

import android.util.SparseArray;

import com.alibaba.commons.util.ErrorInfo;

import java.io.Serializable;

public class ErrorMessages implements Serializable {

    private static final long serialVersionUID = 8486383367266122588L;

    /**
     * Filled once in the static initializer and only read afterwards; SparseArray.get returns null
     * for a code that was never put.
     */
    private static final SparseArray<String> messages = new SparseArray<String>();

    static {
        messages.put(20000, "未知错误");
        messages.put(20001, "数据库访问错误");
        messages.put(20021, "接口不存在");
        messages.put(20004, "没有操作权限");
        messages.put(20005, "超过数量上限 ");
        messages.put(20006, "未激活用户");
        messages.put(20007, "token无效");
        messages.put(20008, "无效的token");
        messages.put(20009, "access_token过期");
        messages.put(20010, "不支持的类型");
        messages.put(20011, "错误的AppKey");
        messages.put(20012, "缺少参数!   参数名:%s");
        messages.put(20013, "参数错误!   参数名:%s, 参数值:%s ");
        messages.put(20014, "用户名或密码错误");
        messages.put(20015, "错误的请求地址");
        messages.put(20016, "不支持的scope ");
        messages.put(20017, "错误的授权码");
        messages.put(20019, "请求的响应类型不为授权服务器所支持");
        messages.put(20003, "客户端没有权限使用该请求的响应类型");
        messages.put(20002, "请求需要比访问令牌所提供的权限更高的权限");
        messages.put(20020, "refresh_token无效");
        messages.put(20018, "refresh_token过期");

        messages.put(20110, "6至12位的英文字母或数字");
        messages.put(20111, "未找到对应的资源");
        messages.put(20114, "已存在");
        messages.put(20115, "非法父目录");
        messages.put(20116, "非法ID");
        messages.put(20117, "空目录");
        messages.put(20118, "未找到查询内容");
        messages.put(20119, "用户不存在");
        messages.put(20120, "容量不足");
        messages.put(20121, "文件块信息缺失");
        messages.put(20122, "版本无效");
        messages.put(20123, "有新的文件结构差异");
        messages.put(20124, "上传文件大小不一致");
        messages.put(20125, "文件块上传失败");
        messages.put(20126, "文件已删除");
        messages.put(20127, "文件名已存在");
        messages.put(20128, "文件名超过最大长度");
        messages.put(20139, "文件拷贝失败");
        messages.put(20138, "系统运作异常");

        messages.put(30001, "发送文件数量超过上限!");
        messages.put(30002, "待发送的是空文件或空目录，请重新选择");

        messages.put(40000, "演示不存在");
        messages.put(40001, "演示已关闭或已超时不活动");
        messages.put(40002, "演示会话不存在");
        messages.put(40003, "屏幕号不存在");
        messages.put(40004, "演示操作人和所有人(创建人)不一致");
        messages.put(40005, "产生演示号失败");
        messages.put(40006, "产生屏幕号失败");
        messages.put(40007, "屏幕号已经连接当前演示");
        messages.put(40008, "屏幕号已经连接另一个演示");
        messages.put(40009, "屏幕号已经失效");
        messages.put(40010, "屏幕号已经连接VNC演示");

        messages.put(41001, "此文档正在转换中，请稍后再试");
        messages.put(41002, "此文档转换不正确，无法演示");
        messages.put(41003, "此文档不支持演示");

        messages.put(30003, "标题长度不能超过50个字符， 请重新输入!");
        messages.put(30004, "当前用户不在发/收件人列表!");
        messages.put(30005, "读取文件发送详情异常!");
        messages.put(30000, "文件发送操作失败!");
        messages.put(300006, "收件人(%s)云盘账号尚未激活，请重新选择!");
        messages.put(30007, "一次最大发送50个文件/文件夹， 请重新选择!");
        messages.put(30012, "系统应用空间未激活!");
        messages.put(30013, "删除收件箱记录失败!");
        messages.put(30014, "更新收件箱记录状态失败!");
        messages.put(30015, "文件发送自动接收失败!");
        messages.put(30016, "文件发送内容保存失败!");
        messages.put(41004, "外部接口错误");
        messages.put(30008, "标题长度不能为空， 请重新输入!");
        messages.put(30009, "发送文件为空， 请重新选择!");
        messages.put(30010, "目标文件夹定位异常，请重新选择!");
        messages.put(30011, "获取发件人昵称失败");
    }

    /**
     * Returns null for a code not in the table, and the ErrorInfo overload treats that null as
     * having no local message.
     */
    public static String getMessage(int errorCode, Object... args) {
        String message = messages.get(errorCode);
        if (message != null) {
            // Any argument triggers String.format, which ignores surplus arguments but throws if a
            // template has more %s than arguments, e.g. 20013 given one argument;
            // getMessage(20012, "path") returns the template with "path" in place of %s.
            if (args.length > 0) {
                message = String.format(message, args);
            } else {
                // Without arguments, the two templates holding %s (20012 and 20013) are replaced
                // by their leading text, so no raw placeholder reaches the user.
                if (errorCode == 20012) {
                    message = "缺少参数!";
                }
                if (errorCode == 20013) {
                    message = "参数错误!";
                }
            }
        }

        return message;
    }

    /**
     * Resolves an ErrorInfo to display text. A null error gives an empty string; otherwise the
     * table's message for its code wins, and the error's own description is returned when the code
     * is null or not in the table.
     */
    public static String getMessage(ErrorInfo error, Object... args) {
        if (error != null) {
            Integer errorCode = error.getErrorCode();
            String rc = error.getErrorDesc();
            if (errorCode != null) {
                String message = getMessage(errorCode.intValue(), args);
                // For example, 20120 returns the table's message even if the description differs,
                // while a code absent from the table returns the description unchanged.
                if (message != null) {
                    rc = message;
                }
            }
            return rc;
        } else {
            return "";
        }
    }

}
