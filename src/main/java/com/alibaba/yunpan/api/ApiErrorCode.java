package com.alibaba.yunpan.api;

import java.io.Serializable;

/**
 * Error codes reported by the server or set on the client. ApiRequester reads them from the "e"
 * header or from the JSON fields "error", "errorCode" or "resultCode". UNKNOWN_ERROR (20000) is
 * the fallback when such a code is missing or not a number. LOCAL_NETWORK_IO (10) is never sent by
 * the server: ApiRequester sets it when a failed request came from an IOException and the body had
 * no error. The blocks use separate ranges: 20000s general and file, 30000s transfer, 40000s demo,
 * 41000s transcoding. Constants are not listed in numeric order, so search the whole class for a
 * value before adding a new one.
 */
public class ApiErrorCode implements Serializable {
	/**
	 * Keep this fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 8486383367266122588L;
	// 本地网络errorCode
	public static final int LOCAL_NETWORK_IO = 10;
	
	/**
	 * 错误码定义(服务端错误码)
	 */
	
	// 未知错误
	public static final int UNKNOWN_ERROR = 20000;
	
	// Access Token 权限不足
	public static final int INSUFFICIENT_SCOPE = 20002;
	
	// 非授权客户端
	public static final int UNAUTHORIZED_CLIENT = 20003;
	
	// 没权限
	public static final int NO_PRIVILEGE = 20004;
	
	// 超频
	public static final int OUT_OF_RATELIMIT = 20005;
	
	// 未注册
	public static final int NO_REGIST = 20006;
	
	// 缺少 Access Token
	public static final int MISSING_ACCESS_TOKEN = 20007;
	
	// 非法 Access Token
	public static final int INVALID_TOKEN = 20008;
	
	// Access Token 过期
	public static final int EXPIRED_TOKEN = 20009;
	
	// 不支持的授权类型
	public static final int UNSUPPORTED_GRANT_TYPE = 20010;
	
	// 不合法的应用标识，请咨询网盘官方客服
	public static final int INVALID_CLIENT = 20011;
	
	// 缺少参数
	public static final int MISSING_PARAM = 20012;
	
	// 不合法的参数，请咨询网盘官方客服
	public static final int INVALID_PARAM = 20013;
	
	// 不合法的授权类型
	public static final int INVALID_GRANT = 20014;
	
	// 无效的请求
	public static final int INVALID_REQUEST = 20015;
	
	// 无效的 scope 参数
	public static final int INVALID_SCOPE = 20016;
	
	// 不合法 code 参数
	public static final int INVALID_CODE = 20017;
	
	// refresh Token 过期
	public static final int EXPIRED_REFRESH_TOKEN = 20018;
	
	// 不支持的应答类型
	public static final int UNSUPPORTED_RESPONSE_TYPE = 20019;
	
	// Refresh Token 无效
	public static final int INVALID_REFRESH_TOKEN = 20020;
	
	// 不合法的请求 API
	public static final int REQUEST_API_NOT_FOUND = 20021;
	
	// 不合法 id 值，请咨询网盘官方客服
	public static final int INVALID_ID = 20116;
	
	// 目录不为空
	public static final int EMPTY_DIR = 20117;
	
	// 未查询到任何结果
	public static final int NO_RESULT_FOUND = 20118;
	
	// 用户不存在
	public static final int USER_NOT_EXIST = 20119;
	
	// 存储空间不足
	public static final int OUT_OF_SPACE = 20120;
	
	// 分块信息不全
	public static final int INCOMPLETE_PART = 20121;
	
	// 不合法的版本号
	public static final int INVALID_VERSION = 20122;
	
	// 有更新的版本
	public static final int HAS_NEW_DIFF = 20123;
	
	// 不合法的分享大小
	public static final int INVALID_SIZE = 20124;
	
	// 存储失败
	public static final int STORE_FAIL = 20125;
	
	// 文件已经被删除
	public static final int FILE_ALREADY_DELETE = 20126;
	
	// 文件已存在
	public static final int FILE_ALREADY_EXIST = 20127;
	
	// 名字太长
	public static final int NAME_OVERRANGING = 20128;
	
	// 不合法的分享密码
	public static final int ILLEGAL_SHARE_PSW = 20110;
	
	// 不合法的父节点 id，请咨询网盘官方客服
	public static final int INVALID_PID = 20115;
	
	// 目标文件或者文件夹或namespace不存在
	public static final int SOURCE_NOT_FOUND = 20111;
	
	// 目录已存在
	public static final int ALREADY_EXIST = 20114;
	
	// copy失败
	public static final int FILE_COPYFAILD = 20139;
	
	// 内部服务调用异常
	public static final int EXCEPTION_ERROR = 20138;
	
	// 转码错误码
	// 转码-转码中
	public static final int FILE_CONVERT_ONGOING=41001;
	
	// 不存在要处理的资源
	public static final int FILE_CONVERT_UNKNOWN=41002;
	
	// 类型不支持转码
	public static final int FILE_CONVERT_UNSUPPORT=41003;
	
	// 转码-外部接口错误
	public static final int EXTERNAL_INTERFACE_ERROR=41004;
	
	//demo错误码
	//demo不可用
	public static final int DEMO_INACTIVE = 40001;
	//demo session不存在
	public static final int DEMO_SESSION_NOT_EXIST = 40002;
	//demo监听不存在
	public static final int DEMO_LISTEN_NOT_EXIST = 40003;
	//demo调用非本人session
	public static final int DEMO_OWNER_MISMATCH = 40004;
	//demo session id生成失败
	public static final int DEMO_ID_GENERATE_FAIL = 40005;
	//demo 监听id生成失败
	public static final int DEMO_LISTEN_ID_GENERATE_FAIL = 40006;
	//session已关联设备
	public static final int DEMO_SESSION_ALREADY_CONNECTED = 40007;
	//目标session已被其他用户关联
	public static final int DEMO_SESSION_OCCUPIED_BY_ANOTHER = 40008;
	//demo无非暂停中的监听
	public static final int DEMO_LISTEN_INACTIVE = 40009;
	//session已被VNC占用
	public static final int DEMO_SESSION_OCCUPIED_BY_VNC = 40010;
	//默认错误
	public static final int DEMO_NOT_EXIST = 40000;
	

	
	// 转存失败，转存文件上限[%d]
	public static final int DELIVER_FILE_TOOMANY=30001;
	
	// 转存失败，转存目录上限[%d]
	public static final int DELIVER_CREATE_EMPTY =30002;
	
	// 转存标题过长
	public static final int DELIVER_TITLE_TOOLONG=30003;
	
	// 申请人无权获取对应转存
	public static final int DELIVER_NOT_RECEIVER=30004;
	
	// 转存详情读取失败
	public static final int DELIVER_FAILD_READDETAIL=30005;
	
	// 未填写转存收件人
	public static final int DELIVER_NOTREGIST_RECEIVER=300006;
	
	// 转存项数量过多，转存项上限[%d]
	public static final int DELIVER_ITEM_TOOMANY=30007;
	
	// 转存标题名为空
	public static final int DELIVER_TITLE_EMPTY=30008;
	
	// 转存项为空
	public static final int DELIVER_FILE_EMPTY=30009;
	
	// 转存目录创建失败
	public static final int DELIVER_CREATE_DIR=30010;
	
	// 无法获取对应用户昵称
	public static final int DELIVER_SENDER_NICK=30011;
	
	// 转存用户未激活
	public static final int DELIVER_SYSUSER_NOACTIVE=30012;
	
	// 转存失败收件箱条目更新失败
	public static final int DELIVER_INBOX_UPDATE_FAILD=30013;
	
	// 转存收件箱条目移除失败
	public static final int DELIVER_INBOX_REMOVE_FAILD=30014;
	
	// 出现未知异常[updatePackageAutoSaveState]
	public static final int DELIVER_PACKAGE_AUTOSAVE_FAILD=30015;

	// 转存保存失败
	public static final int DELIVER_PACKAGE_SAVE_FAILD=30016;

	// 未知错误[转存]
	public static final int DELIVER_FAILD_ACTION=30000;


}
