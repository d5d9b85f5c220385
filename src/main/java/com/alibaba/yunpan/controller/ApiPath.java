/*
 * Each constant pairs a server endpoint path with the HTTP method used to call it. The paths start
 * out relative. prependBaseUrl rewrites every constant's url in place, so getUrl returns the bare
 * path until it has been called. Because enum constants are shared for the whole process, the
 * rewritten url is seen by every caller.
 */
package com.alibaba.yunpan.controller;

import com.alibaba.yunpan.api.http.HttpMethod;

/**
 * API调用的URL地址定义
 */
public enum ApiPath {
    // api接口

    // 以前调用的老接口
    OLDER_SERVICE_URL("/clouddrive", HttpMethod.POST),
    // 头像
    USER_THUMBNAIL_URL("/getPhoto", HttpMethod.POST),
    // 认证
    OAUTH_SERVICE_URL("/oauth/access_token", HttpMethod.POST),
    // 用户相关接口
    USER_INFO_SERVICE_URL("/api/user/info", HttpMethod.GET),
    // 文件相关接口
    FILE_REMOVE_SERVICE_URL("/api/file/remove", HttpMethod.POST),
    FILE_REMOVE_FILES_SERVICE_URL("/api/file/removeFiles", HttpMethod.POST),
    FILE_MOVE_SERVICE_URL("/api/file/move", HttpMethod.POST),
    FILE_MOVE_FILES_SERVICE_URL("/api/file/moveFiles", HttpMethod.POST),
    FILE_INFO_URL("/api/file/info", HttpMethod.POST),
    FILE_RENAME_SERVICE_URL("/api/file/rename", HttpMethod.POST),

    //get image info
    IMAGE_DOWNLOAD_URL("/downloadImage.do", HttpMethod.GET),
    // 文件夹相关接口
    FOLDER_LIST_SERVICE_URL("/api/folder/list", HttpMethod.POST),
    FOLDER_CREATE_SERVICE_URL("/api/folder/mkdir", HttpMethod.POST),
    FOLDER_REMOVE_SERVICE_URL("/api/folder/remove", HttpMethod.POST),
    // 删除文件夹，批量接口
    FOLDER_REMOVE_DIRS_SERVICE_URL("/api/folder/removeDirs", HttpMethod.POST),
    FOLDER_RENAME_SERVICE_URL("/api/folder/rename", HttpMethod.POST),
    FOLDER_MOVE_SERVICE_URL("/api/folder/move", HttpMethod.POST),
    // 文件夹批量移动接口
    FOLDER_MOVE_DIRS_SERVICE_URL("/api/folder/moveDirs", HttpMethod.POST),
    /**
     * Unlike the other folder endpoints, search is sent as GET.
     */
    FOLDER_SEARCH_SERVICE_URL("/api/folder/search", HttpMethod.GET),
    // 协作相关接口
    GROUP_LIST_SERVICE_URL("/api/group/get", HttpMethod.POST),
    RELATION_LIST_MEMBERS("/api/relation/listMembers", HttpMethod.POST),
    RELATION_DELETE_MEMBERS("/api/relation/deleteMembers", HttpMethod.POST),

    // 上传相关接口
    UPLOAD_FILE_SERVICE_URL("/api/upload/file", HttpMethod.POST),
    // 创建上传文件
    UPLOAD_CHUNK_CREATE_SERVICE_URL("/api/upload/create", HttpMethod.POST),
    // 上传分块文件
    UPLOAD_CHUNK_SERVICE_URL("/api/upload/chunk", HttpMethod.POST),
    UPLOAD_CHUNK_COMMIT_SERVICE_URL("/api/upload/commit", HttpMethod.POST),

    // 传输相关接口
    DELIVER_TRANS_SUM("/1/trans/sum", HttpMethod.POST),
    // 创建传输任务
    DELIVER_TRANS_CREATE("/1/trans/create", HttpMethod.POST),
    DELIVER_TRANS_LIST("/1/trans/list", HttpMethod.POST),
    DELIVER_TRANS_ACTION("/1/trans/action", HttpMethod.POST),

    //share
    SHARE_CREATE_URL("/api/share/create", HttpMethod.POST),
    SHARE_GET_URL("/api/share/get", HttpMethod.GET),
    SHARE_GET_INFO_URL("/api/share/getInfo", HttpMethod.POST),
    SHARE_CLOSE_URL("/api/share/close", HttpMethod.POST),

    SPACE_COPYFILE_URL("/api/space/copyFile", HttpMethod.POST);

    /**
     * Not final, because prependBaseUrl replaces it after construction.
     */
    private String url;
    private HttpMethod method;

    private ApiPath(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Each call concatenates again. With base "B", "/api/file/move" becomes "B/api/file/move", and
     * a second call would give "BB/api/file/move".
     */
    static void prependBaseUrl(String baseUrl) {
        for (ApiPath info : ApiPath.values()) {
            info.url = baseUrl + info.url;
        }
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }
}
