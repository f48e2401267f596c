/*
 * Collects fixed key-name arrays and maps a destination and business code onto bill type names,
 * numeric type codes and view names. Each mapping is a chain of exact, case-sensitive string
 * comparisons with no shared state. The type lookups return null for unknown input, while the
 * view-name lookups fall back to general public-payment views.
 */
package com.unionpay.utils;

import android.text.TextUtils;

import com.unionpay.network.model.UPAppInfo;

public final class PayConstants {

	/**
	 * Read once from IJniInterface when the class is initialized.
	 */
	public static final String tcAppId = IJniInterface.getTCAppID();

	/**
	 * Each array below lists one or more key names. The arrays themselves are shared, so callers
	 * must not modify their elements.
	 */
	public static final String[] noKeys = {"NO"};
	public static final String[] numberedKeys = {"NO1", "NO2", "NO3"};
	public static final String[] topThreeNames = {"topThreeName"};
	public static final String[] activityNames = {"activityName"};

	public static final String[] bannerNames = {"bannerName"};
	public static final String[] moduleNames = {"moduleName"};

	public static final String[] hotNames = {"hotName"};
	public static final String[] fromCardsKeys = new String[] { "fromCards" };

	public static final String[] myListKeys = new String[] { "myCouponsList",
			"myOrdersList", "myLuckyMoneysList" };

	public static final String[] myCenterKeys = new String[] { "myCouponsList",
			"myPrivilegesList", "myOrdersList", "myHuaxiaoList",
			"myMessagesList", "mySecuritySetting", "myLuckyMoneyList",
			"myPointsList", "myFavouritesList", "myBillsRemindList",
			"myFootprint", "mySuggest", "upCustomService"};

	public static final String[] statusKeys = { "unuse", "haveused", "expired" };

	public static final String[] moneyKeys = { "money" };

	public static final String[] remindStatusKeys = { "remindStatus" };
	public static final String[] serviceKeys = { "tranctionRecord",
			"nearbyATM", "smsService", "callcenter", "creditcardrepay",
			"specialPrivilege", "creditcardBills", "delete" };

	public static final String[] bankNameKeys = { "bankName" };
	public static final String[] indexRangeKeys = { "from_index", "to_index" };
	public static final String[] indexAmountKeys = { "index", "amount" };
	public static final String[] errorKeys = { "errorCode", "errorDesc"};
	public static final String[] posSourceKeys = { "pos", "source"};
	public static final String[] bankCardTypeKeys = { "bank", "cardType"};
	public static final String[] cardTypeKeys = {"cardType"};
	public static final String[] uidKeys = {"uid"};
	public static final String[] appIdKeys = {"appID"};
	public static final String[] posKeys = {"pos"};
	public static final String[] areaKeys = {"area"};
	public static final String[] dateKeys = {"date"};
	public static final String[] selectedKeys = {"selected"};
	public static final String[] infoKeys = { "info" };
	public static final String[] fromToKeys = { "from", "to" };
	public static final String[] bannerNameKeys = {"bannername"};

	public static final String[] couponCityKeys = { "couponID", "cityCD" };
	public static final String[] privilegeCityKeys = { "privilegeID", "cityCD" };
	/**
	 * Holds the same single key as moneyKeys.
	 */
	public static final String[] amountKeys = { "money" };

	public static final String[] moduleNoKeys = {"moduleNo"};

	/**
	 * Returns the business code only when it belongs to a fixed set for the destination: 1, 2, 3,
	 * 28, s01, s02 or s03 under "jiaofei", and 26 under "fakuan". Every other case yields an empty
	 * string, including null info, empty fields or another destination. For example, dest
	 * "jiaofei" with code "s05" gives "".
	 */
	public static String resolveBusCode(UPAppInfo appInfo) {
		if (appInfo != null) {
			String dest = appInfo.getDest();
			if (!TextUtils.isEmpty(dest)) {
				if (dest.equals("jiaofei")) {
					String busCode = appInfo.getBusCode();
					if (!TextUtils.isEmpty(busCode)) {
						if (busCode.equals("1"))
							return "1";
						if (busCode.equals("2"))
							return "2";
						if (busCode.equals("3"))
							return "3";
						if (busCode.equals("28"))
							return "28";
						if (busCode.equals("s01"))
							return "s01";
						if (busCode.equals("s02"))
							return "s02";
						if (busCode.equals("s03"))
							return "s03";
					}
				} else if (dest.equals("fakuan")) {
					String busCode = appInfo.getBusCode();
					if (!TextUtils.isEmpty(busCode) && busCode.equals("26")) {
						return "26";
					}
				}
			}
		}
		return "";
	}

	/**
	 * The destinations "fakuan", "chongzhi" and "huankuan" ignore busCode, while "jiaofei" needs
	 * s05, s06 or s07. Anything else returns null. Calling equals on the literal keeps null
	 * arguments from throwing.
	 */
	public static final String getBillTypeName(String dest, String busCode) {
		String billType = null;
		if ("jiaofei".equals(dest)) {
			if ("s05".equals(busCode)) {
				billType = "water";
			} else if ("s07".equals(busCode)) {
				billType = "gas";
			} else if ("s06".equals(busCode)) {
				billType = "elec";
			}
		} else if ("fakuan".equals(dest)) {
			billType = "penalty";
		} else if ("chongzhi".equals(dest)) {
			billType = "mobilefare";
		} else if ("huankuan".equals(dest)) {
			billType = "creditcardrepay";
		}
		return billType;
	}

	/**
	 * Parallels getBillTypeName with numeric codes: chongzhi 1, huankuan 2, s05 3, s07 4, s06 5
	 * and fakuan 6. For example, ("jiaofei", "s07") gives "4" and ("jiaofei", "s01") gives null.
	 */
	public static final String getBillTypeCode(String dest, String busCode) {
		String billTypeCode = null;
		if ("jiaofei".equals(dest)) {
			if ("s05".equals(busCode)) {
				billTypeCode = "3";
			} else if ("s07".equals(busCode)) {
				billTypeCode = "4";
			} else if ("s06".equals(busCode)) {
				billTypeCode = "5";
			}
		} else if ("fakuan".equals(dest)) {
			billTypeCode = "6";
		} else if ("chongzhi".equals(dest)) {
			billTypeCode = "1";
		} else if ("huankuan".equals(dest)) {
			billTypeCode = "2";
		}
		return billTypeCode;
	}

	/**
	 * Unlike the two lookups above, this one never returns null. An unmatched jiaofei code falls
	 * back to PublicPayView, and so does an unknown or null destination.
	 */
	public static final String getBillViewName(String dest, String busCode) {
		String billType = null;
		if ("jiaofei".equals(dest)) {
			if ("s05".equals(busCode)) {
				billType = "PublicPayWaterView";
			} else if ("s07".equals(busCode)) {
				billType = "PublicPayGasView";
			} else if ("s06".equals(busCode)) {
				billType = "PublicPayElecView";
			}else{
			  billType = "PublicPayView";
			}
		} else if ("fakuan".equals(dest)) {
			billType = "TrafficFineView";
		} else if ("chongzhi".equals(dest)) {
			billType = "ChongZhiView";
		} else if ("huankuan".equals(dest)) {
			billType = "CreditRepaymentsView";
		}else{
	        billType = "PublicPayView";
	    }
		return billType;
	}

	/**
	 * Uses the same mapping as getBillViewName, but with History view names and
	 * PublicPayHistoryView as the fallback. busCode is consulted only for jiaofei.
	 */
	public static final String getBillHistoryViewName(String dest,
			String busCode) {
		String billType = null;
		if ("jiaofei".equals(dest)) {
			if ("s05".equals(busCode)) {
				billType = "PublicPayWaterHistoryView";
			} else if ("s07".equals(busCode)) {
				billType = "PublicPayGasHistoryView";
			} else if ("s06".equals(busCode)) {
				billType = "PublicPayElecHistoryView";
			}else{
			  billType = "PublicPayHistoryView";
			}
		} else if ("fakuan".equals(dest)) {
			billType = "TrafficFineHistoryView";
		} else if ("chongzhi".equals(dest)) {
			billType = "ChongZhiHistoryView";
		} else if ("huankuan".equals(dest)) {
			billType = "CreditRepaymentsHistoryView";
		}else{
		  billType = "PublicPayHistoryView";
		}
		return billType;
	}
}
