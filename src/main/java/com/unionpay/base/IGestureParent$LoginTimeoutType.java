/*
 * Four named constants for login-timeout handling modes; they carry no data or behaviour.
 */
package com.unionpay.base;

public enum IGestureParent$LoginTimeoutType
{
    LOGIN_PARAM_ALL_BACK_TO_MAIN,
    
    LOGIN_PARAM_ALL_BACK_TO_SRC,
    
    LOGIN_PARAM_FAILED_TO_MAIN_SUCCEED_TO_MINE,
    
    // 直接修改密码
    LOGIN_PARAM_DIRECT_TO_MODIFY_PWD
}
