/*
 * ORMLite entity for the USER_INFO table, holding a signed-in account's login, nick, access token
 * and last login time. The column names come from the FIELD_ constants, and the fields are read
 * and written through the accessors below.
 */
package com.alibaba.yunpan.database.entity;

import com.alibaba.yunpan.api.auth.AccessToken;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录用户：登录账户、昵称及访问令牌
 */
@DatabaseTable(tableName = UserInfo.TABLE_NAME)
public class UserInfo extends AbstractEntity {

    /** 表名 */
    public static final String TABLE_NAME = "USER_INFO";

    /** 登录账户 */
    public static final String FIELD_LOGIN_ACCOUNT = "LOGIN_ACCOUNT";

    /** 昵称 */
    public static final String FIELD_NICK = "NICK";

    /** 访问令牌 */
    public static final String FIELD_ACCESS_TOKEN = "ACCESS_TOKEN";

    /** 最后登录时间 */
    public static final String FIELD_LOGIN_TIME = "LOGIN_TIME";

    @DatabaseField(columnName = FIELD_LOGIN_ACCOUNT)
    @Expose
    private String loginAccount;

    @DatabaseField(columnName = FIELD_NICK)
    @Expose
    private String nick;

    /**
     * DataType.SERIALIZABLE stores the token as Java-serialized bytes, so AccessToken must
     * implement Serializable, and changing its class can leave stored rows unreadable.
     */
    @DatabaseField(columnName = FIELD_ACCESS_TOKEN, dataType = DataType.SERIALIZABLE)
    private AccessToken accessToken;

    @DatabaseField(columnName = FIELD_LOGIN_TIME)
    private long loginTime;

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getNick() {
        return nick;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
