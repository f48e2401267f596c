/*
 * Describes one result status as a code plus a description, with the known codes defined as string
 * constants. The one-argument constructor does not store readable text. It maps the code through
 * getLocalErrorMsgId to a message key such as "error_network", and any code without its own key
 * falls back to "error_unrecognized". The two-argument constructor stores whatever description it
 * is given.
 */
package com.unionpay.tsm.data.io;

import java.io.Serializable;

/**
 * TSM返回结果状态
 */
public class UPTsmStatus implements Serializable {

    private static final long serialVersionUID = 8986407313430498674L;
    /**
     * 00-成功
     */
    public static final String SUCCESS = "0000";
    /**
     * 99-继续执行
     */
    public static final String CONTINUE = "0099";

    /**
     * 90-远程任务执行成功
     */
    public static final String SUCCESS_TASK = "0090";
    /**
     * 网络错误
     */
    public static final String ERROR_NETWORK = "10001";

    /**
     * 远程任务执行失败
     */
    public static final String REMOTE_TASK_FAIL = "10002";

    /**
     * 加密密钥超时
     */
    public static final String ERROR_ENCRYPTION_KEY_TIMEOUT = "10004";

    /**
     * Https要求的时间不对
     */
    public static final String ERROR_HTTPS_TIME_SETTINGS = "10010";

    /**
     * JSON转实体类失败
     */
    public static final String ERROR_JSON_PARSE_FAILED = "10016";

    /**
     * 手机不支持此功能
     */
    public static final String ERROR_NOT_SUPPORT = "10017";

    /**
     * 操作远程代理错误
     */
    public static final String ERROR_REMOTE_AGENT = "10018";
    /**
     * 手机未安装闪付服务
     */
    public static final String ERROR_AGENT_NOT_INSTALLED = "10019";

    /**
     * 写卡失败
     */
    public static final String ERROR_WRITE_SE = "10020";
    /**
     * 服务连接错误
     */
    public static final String ERROR_SERVICE_CONNECTION = "10021";
    /**
     * Agent要求更新
     */
    public static final String ERROR_AGENT_NEED_UPDATE = "10022";

    /**
     * Agent强制升级
     */
    public static final String ERROR_AGENT_MUST_UPDATE = "10023";

    /**
     * 手机NFC关闭
     */
    public static final String ERROR_NFC_NOT_ENABLE = "10024";

    /**
     * 手机找不到指定的AID
     */
    public static final String ERROR_AID_NOT_FOUND = "10025";

    /**
     * 系统目前不支持该账户绑定
     */
    public static final String ERROR_NOT_SUPPORT_RELATE_ACCOUNT = "1608";

    /**
     * 服务端不支持此业务
     */
    public static final String SERVER_NOT_SUPPORT = "1207";

    /**
     * This is the value that UPResponseBody compares with SUCCESS, CONTINUE and SUCCESS_TASK;
     * codes must match those strings exactly.
     */
    private String statusCode;
    private String statusDescription;

    /**
     * Leaves both fields null; only code inside this class or reflection can use this constructor.
     */
    private UPTsmStatus() {

    }

    public UPTsmStatus(String code) {
        this.statusCode = code;
        // The description becomes a message key, not text; for example, new UPTsmStatus("10001")
        // stores "error_network".
        this.statusDescription = getLocalErrorMsg( code );
    }

    public UPTsmStatus(String statusCode, String statusDescription) {
        this.statusCode = statusCode;
        this.statusDescription = statusDescription;
    }

    public static String getLocalErrorMsg( String errCode ) {
        return getLocalErrorMsgId( errCode );
    }

    /**
     * 获取本地错误提示语句ID
     * 
     * @param errorCode
     *            错误码
     * @return 本地错误提示语句ID
     */
    private static String getLocalErrorMsgId( String errorCode ) {
        // Only ten codes have their own key. SUCCESS, CONTINUE, SUCCESS_TASK, REMOTE_TASK_FAIL,
        // ERROR_AGENT_MUST_UPDATE, ERROR_NFC_NOT_ENABLE, ERROR_AID_NOT_FOUND, "1608", "1207" and
        // null all fall through to the final else.
        String errorStringId;
        if( ERROR_NETWORK.equals( errorCode ) ) {
            errorStringId = "error_network";
        }
        else if( ERROR_ENCRYPTION_KEY_TIMEOUT.equals( errorCode ) ) {
            errorStringId = "error_key_time_out";
        }
        else if( ERROR_HTTPS_TIME_SETTINGS.equals( errorCode ) ) {
            errorStringId = "error_https_time";
        }
        else if( ERROR_JSON_PARSE_FAILED.equals( errorCode ) ) {
            errorStringId = "error_json_parse_failed";
        }
        else if( ERROR_NOT_SUPPORT.equals( errorCode ) ) {
            errorStringId = "error_not_support";
        }
        else if( ERROR_REMOTE_AGENT.equals( errorCode ) ) {
            errorStringId = "error_remote_agent";
        }
        else if( ERROR_AGENT_NOT_INSTALLED.equals( errorCode ) ) {
            errorStringId = "error_agent_not_installed";
        }
        else if( ERROR_WRITE_SE.equals( errorCode ) ) {
            errorStringId = "error_write_se";
        }
        else if( ERROR_SERVICE_CONNECTION.equals( errorCode ) ) {
            errorStringId = "error_service_connection";
        }
        else if( ERROR_AGENT_NEED_UPDATE.equals( errorCode ) ) {
            errorStringId = "error_agent_need_update";
        }
        else {
            // Any code not matched above, including null because equals is called on the constant,
            // ends here.
            errorStringId = "error_unrecognized";
        }
        return errorStringId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

}
