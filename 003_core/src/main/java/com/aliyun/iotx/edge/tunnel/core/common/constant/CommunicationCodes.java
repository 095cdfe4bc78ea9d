/*
 * Defines the fixed table of error codes as shared static instances, each pairing a six-digit
 * number with an English message. The codes fall into blocks: 10100x for authentication, 10105x
 * for message format, 10110x for a full delegate thread pool, 10166x–10167x for SSH proxy session
 * state, and 10168x for SFTP file operations. The class is abstract and holds only constants, so
 * callers use these instances directly, for example inside a CommunicationException, which takes
 * its message text from the code.
 */
package com.aliyun.iotx.edge.tunnel.core.common.constant;

/**
 * 错误码
 */
@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public abstract class CommunicationCodes {

    // 认证异常
    public static final CommunicationCode AUTH_TYPE_ILLEGAL = new CommunicationCode(101000, "auth type illegal");
    // Authentication codes count up by one from 101000. A new kind takes the next free number so
    // that values already in use keep their meaning.
    public static final CommunicationCode DEVICE_AUTH_ERROR = new CommunicationCode(101001, "device auth error");
    public static final CommunicationCode APPLICATION_AUTH_ERROR = new CommunicationCode(101002, "application auth error");
    public static final CommunicationCode TENANT_TOKEN_AUTH_ERROR = new CommunicationCode(101003, "tenant token auth error");
    public static final CommunicationCode SERVICE_TOKEN_AUTH_ERROR = new CommunicationCode(101004, "service token auth error");
    public static final CommunicationCode URL_TOKEN_AUTH_ERROR = new CommunicationCode(101005, "url token auth error");

    // 消息异常
    public static final CommunicationCode MESSAGE_FORMAT_ILLEGAL = new CommunicationCode(101050, "message's format illegal");
    // This is kept apart from MESSAGE_FORMAT_ILLEGAL (101050) so that a bad payload and a bad
    // message can be told apart by number alone.
    public static final CommunicationCode MESSAGE_PAYLOAD_FORMAT_ILLEGAL = new CommunicationCode(101051, "payload's format illegal");
    public static final CommunicationCode MESSAGE_ID_MISSING = new CommunicationCode(101052, "missing messageId");
    public static final CommunicationCode SESSION_ID_MISSING = new CommunicationCode(101053, "missing sessionId");
    public static final CommunicationCode MESSAGE_SERVICE_TYPE_ILLEGAL = new CommunicationCode(101054, "service type illegal");
    public static final CommunicationCode MESSAGE_SERVICE_META_ILLEGAL = new CommunicationCode(101055, "service meta format illegal");
    // This sits in the message block at 101056 and is a separate code from URL_TOKEN_AUTH_ERROR at
    // 101005 in the authentication block.
    public static final CommunicationCode HTTP_URL_TOKEN_ILLEGAL = new CommunicationCode(101056, "http url token illegal");

    // 线程池异常
    public static final CommunicationCode SFTP_DELEGATE_LOGIN_THREAD_POOL_FULL = new CommunicationCode(101100, "ssh delegate login thread pool full");
    public static final CommunicationCode SFTP_DELEGATE_DOWNLOAD_THREAD_POOL_FULL = new CommunicationCode(101101, "sftp delegate download thread pool full");
    // Codes 101100–101102 report that a delegate pool had no room to take the work, not that the
    // request itself was wrong.
    public static final CommunicationCode HTTP_DELEGATE_THREAD_POOL_FULL = new CommunicationCode(101102, "http delegate thread pool full");

    // SSH 代理异常
    public static final CommunicationCode FRONTEND_OFFLINE = new CommunicationCode(101660, "web is disconnect");
    // FRONTEND_* codes use 101660–101669 and BACKEND_* codes use 101670–101673. The number 101663
    // is not assigned, so the numbers cannot be derived from a base plus a position.
    public static final CommunicationCode FRONTEND_CONNECT_FAILED = new CommunicationCode(101661, "failed to connect device");
    public static final CommunicationCode FRONTEND_NEW_SESSION_FAILED = new CommunicationCode(101662, "failed to new session");
    public static final CommunicationCode FRONTEND_LOGIN_FAILED = new CommunicationCode(101664, "login failed");
    // Codes 101665 to 101667 follow the session order: not yet connected, connected but not logged
    // in, and a second login on a session that is already logged in.
    public static final CommunicationCode FRONTEND_NOT_CONNECT = new CommunicationCode(101665, "frontend not connect yet");
    public static final CommunicationCode FRONTEND_NOT_LOGIN = new CommunicationCode(101666, "not logged in yet");
    public static final CommunicationCode FRONTEND_ALREADY_LOGIN = new CommunicationCode(101667, "already logged in");
    public static final CommunicationCode FRONTEND_TOO_MANY_AUTHENTICATION_FAILURES = new CommunicationCode(101668, "too many authentication failures");
    public static final CommunicationCode FRONTEND_TENANT_STATUS_CEASED = new CommunicationCode(101669, "tenant status is ceased");
    public static final CommunicationCode BACKEND_OFFLINE = new CommunicationCode(101670, "device is offline");
    public static final CommunicationCode BACKEND_SERVICE_NOT_AVAILABLE = new CommunicationCode(101671, "backend service not available");
    public static final CommunicationCode BACKEND_NOT_CONNECT = new CommunicationCode(101672, "backend not connect yet");
    // BACKEND_FORCED_TO_OFFLINE (101673) has its own number, apart from BACKEND_OFFLINE (101670),
    // so a forced disconnect can be told from a device that is simply offline.
    public static final CommunicationCode BACKEND_FORCED_TO_OFFLINE = new CommunicationCode(101673, "backend forced to offline");

    // SFTP 代理异常
    public static final CommunicationCode PATH_ILLEGAL = new CommunicationCode(101680, "path illegal");
    public static final CommunicationCode DIRECTORY_MAKE_FAILED = new CommunicationCode(101681, "make dir failed");
    public static final CommunicationCode DIRECTORY_REMOVE_FAILED = new CommunicationCode(101682, "remove dir failed");
    public static final CommunicationCode DIRECTORY_READ_FAILED = new CommunicationCode(101683, "read dir failed");
    public static final CommunicationCode FILE_UPLOAD_FAILED = new CommunicationCode(101684, "file upload failed");
    // The message ties this code to an upload frame whose index does not match the one expected.
    public static final CommunicationCode FILE_UPLOAD_FRAME_ERROR = new CommunicationCode(101685, "file upload frame index error");
    // The message ties this code to a download request made while another download task is still
    // running.
    public static final CommunicationCode FILE_DOWNLOAD_IN_PROGRESS = new CommunicationCode(101686, "another download task is in progress");
    public static final CommunicationCode FILE_DOWNLOAD_FAILED = new CommunicationCode(101687, "file download failed");
    public static final CommunicationCode FILE_DOWNLOAD_CANCELED = new CommunicationCode(101688, "file download canceled");
    public static final CommunicationCode FILE_REMOVE_FAILED = new CommunicationCode(101689, "file remove failed");

}
