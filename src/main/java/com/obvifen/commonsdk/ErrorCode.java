/*
 * Integer error codes split into two bands: the 1xx band (101–111) covers login validation, and
 * the 6xx band (601–607) covers fetching a payment serial number. Each code is a distinct public
 * constant, so callers compare results against these names rather than against raw numbers.
 */
package com.obvifen.commonsdk;

public class ErrorCode {
    // 登录验证(1xx)
    public static final int COM_SDK_VALIDATE_USER_EMPTY_CODE_OR_EMPTY_OBJECT   = 101;
    /**
     * Codes 102 through 111 continue the login band in steps of one after 101, with no gaps.
     */
    public static final int COM_SDK_USER_VALIDATE_FAIL                         = 102;
    public static final int COM_SDK_USER_VALIDATE_FAIL_NO_UID                  = 103;
    public static final int COM_SDK_JSON_ENCODE_DECODE_ERROR                   = 104;
    public static final int COM_SDK_IO_EXCEPTION                               = 105;
    public static final int COM_SDK_NO_COMSERVER_USER_VALIDATE_URL             = 106;
    public static final int COM_SDK_UNKNOWED_EXCEPTION                         = 107;
    public static final int COM_SDK_JSON_LOST_DATA_FIELD                       = 108;
    public static final int COM_SDK_JSON_LOST_COMTOKEN_FIELD                   = 109;
    public static final int COM_SDK_JSON_LOST_COMTIME_FIELD                    = 110;
    public static final int COM_SDK_JSON_LOST_SDK_UID                          = 111;

    // 获取充值序列号(6xx)
    public static final int COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT       = 601;
    /**
     * Payment codes continue from 601 without gaps up to 607; values below 600 belong to the login
     * band.
     */
    public static final int COM_SDK_GET_PAYNO_FAIL                             = 602;
    public static final int COM_SDK_GET_PAYNO_FAIL_NO_PAYNO                    = 603;
    public static final int COM_SDK_NO_COMSERVER_PAYNO_URL                     = 604;
    public static final int COM_SDK_GET_PAYNO_FAIL_NO_EXT1                     = 605;
    public static final int COM_SDK_GET_PAYNO_FAIL_NO_EXT2                     = 606;
    public static final int COM_SDK_GET_PAYNO_FAIL_NO_EXT3                     = 607;
}
