package com.unionpay.activity.card;

/**
 * Card detail menu functions. Values are used as map keys and in hidden-type lists, so renaming
 * one affects lookups.
 */
enum CardFunction {
    CREDIT_CARD_PAY,
    CREDIT_CARD_BILLS, // 信用卡账单
    ACCOUNT_INFO, // 账户信息
    CASH_RECHARGE, // 充值
    BALANCE_QUERY, // 余额查询
    TRANS_RECORD, // 交易记录
    SH_METRO, // 地铁会员服务
    PRIVILEGE, // 本卡优惠
    NEARBY_ATM, // 周边ATM
    SMS_SERVICE, // 短信服务
    SERVICE_NUMBER, // 服务电话
    DELETE_CARD, // 删除卡
    TSM_SET_DEFAULT_CARD, // tsm设置默认卡
    UNION_PAY_OPEN, // 开通云闪付
    HCE_PAY_APPLY, // hce支付申请
    AUTH_UPDATE, // 更新验证
    HCE_PAY_ACTIVATE, // hce支付激活
}
