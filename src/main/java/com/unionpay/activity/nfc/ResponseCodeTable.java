/*
 * Maps two-character response codes to display messages and turns any code string into text a
 * caller can show. The static initializer fills one shared map when the class is first used, and
 * getMessageForCode keys into it by the last two characters of its argument. The NFC home screen
 * passes the memo field of a failed payment status here and shows the result in a confirm dialog.
 */
package com.unionpay.activity.nfc;

import java.util.HashMap;

public final class ResponseCodeTable {
    /**
     * Class-wide lookup filled only by the static block below. Keys are exactly two characters and
     * matching is case-sensitive String equality, so a code ending in "a0" would not find the "A0"
     * entry.
     */
    private static HashMap<String, String> codeMessages = new HashMap<>();

    static {
        codeMessages.put("00", "\u4ea4\u6613\u6210\u529f");
        codeMessages.put("01", "\u8bf7\u6301\u5361\u4eba\u4e0e\u53d1\u5361\u94f6\u884c\u8054\u7cfb");
        codeMessages.put("03", "\u65e0\u6548\u5546\u6237");
        codeMessages.put("04", "\u6b64\u5361\u88ab\u6ca1\u6536");
        codeMessages.put("05", "\u6301\u5361\u4eba\u8ba4\u8bc1\u5931\u8d25");
        codeMessages.put("10", "\u663e\u793a\u90e8\u5206\u6279\u51c6\u91d1\u989d,\u63d0\u793a\u64cd\u4f5c\u5458");
        codeMessages.put("11", "\u6b64\u4e3aVIP\u5ba2\u6237");
        codeMessages.put("12", "\u65e0\u6548\u4ea4\u6613");
        codeMessages.put("13", "\u65e0\u6548\u91d1\u989d");
        codeMessages.put("14", "\u65e0\u6548\u5361\u53f7");
        codeMessages.put("15", "\u6b64\u5361\u65e0\u5bf9\u5e94\u53d1\u5361\u884c");
        codeMessages.put("16", "\u66f4\u65b0\u7b2c\u4e09\u78c1\u9053");
        codeMessages.put("21", "\u8be5\u5361\u672a\u521d\u59cb\u5316\u6216\u7761\u7720\u5361");
        codeMessages.put("22", "\u64cd\u4f5c\u6709\u8bef,\u6216\u8d85\u51fa\u4ea4\u6613\u5141\u8bb8\u5929\u6570");
        codeMessages.put("25", "\u6ca1\u6709\u539f\u59cb\u4ea4\u6613,\u8bf7\u8054\u7cfb\u53d1\u5361\u65b9");
        codeMessages.put("30", "\u8bf7\u91cd\u8bd5");
        codeMessages.put("34", "\u4f5c\u5f0a\u5361,\u541e\u5361");
        codeMessages.put("38", "\u5bc6\u7801\u9519\u8bef\u6b21\u6570\u8d85\u9650,\u8bf7\u4e0e\u53d1\u5361\u65b9\u8054\u7cfb");
        codeMessages.put("40", "\u53d1\u5361\u884c\u4e0d\u652f\u6301\u7684\u4ea4\u6613");
        codeMessages.put("41", "\u6b64\u5361\u5df2\u6302\u5931,\u541e\u5361");
        codeMessages.put("43", "\u6b64\u5361\u88ab\u6ca1\u6536,\u8bf7\u4e0e\u53d1\u5361\u65b9\u8054\u7cfb");
        codeMessages.put("51", "\u53ef\u7528\u4f59\u989d\u4e0d\u8db3");
        codeMessages.put("54", "\u8be5\u5361\u5df2\u8fc7\u671f");
        codeMessages.put("55", "\u5bc6\u7801\u9519");
        codeMessages.put("57", "\u4e0d\u5141\u8bb8\u6b64\u5361\u4ea4\u6613");
        codeMessages.put("58",
                "\u53d1\u5361\u65b9\u4e0d\u5141\u8bb8\u8be5\u5361\u5728\u672c\u7ec8\u7aef\u8fdb\u884c\u6b64\u4ea4\u6613");
        codeMessages.put("59", "\u5361\u7247\u6821\u9a8c\u9519");
        codeMessages.put("61", "\u4ea4\u6613\u91d1\u989d\u8d85\u9650");
        codeMessages.put("62", "\u53d7\u9650\u5236\u7684\u5361");
        codeMessages.put("64", "\u4ea4\u6613\u91d1\u989d\u4e0e\u539f\u4ea4\u6613\u4e0d\u5339\u914d");
        codeMessages.put("65", "\u8d85\u51fa\u53d6\u6b3e\u6b21\u6570\u9650\u5236");
        codeMessages.put("68", "\u4ea4\u6613\u8d85\u65f6,\u8bf7\u91cd\u8bd5");
        codeMessages.put("75", "\u5bc6\u7801\u9519\u8bef\u6b21\u6570\u8d85\u9650");
        codeMessages.put("90", "\u7cfb\u7edf\u65e5\u5207,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        codeMessages.put("91", "\u53d1\u5361\u65b9\u72b6\u6001\u4e0d\u6b63\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        codeMessages.put("92", "\u53d1\u5361\u65b9\u7ebf\u8def\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        codeMessages.put("94", "\u62d2\u7edd,\u91cd\u590d\u4ea4\u6613,\u8bf7\u7a0d\u540e\u518d\u8bd5");
        codeMessages.put("96", "\u62d2\u7edd,\u4ea4\u6362\u4e2d\u5fc3\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        codeMessages.put("97", "\u7ec8\u7aef\u53f7\u672a\u767b\u8bb0");
        codeMessages.put("98", "\u53d1\u5361\u65b9\u8d85\u65f6");
        codeMessages.put("99", "PIN\u683c\u5f0f\u9519,\u8bf7\u91cd\u65b0\u7b7e\u5230");
        // Keys are not only digits: letter-prefixed codes such as A0 through A7, B1 and C1 carry
        // their own texts.
        codeMessages.put("A0", "MAC\u6821\u9a8c\u5931\u8d25");
        codeMessages.put("A1", "\u8f6c\u8d26\u8d27\u5e01\u4e0d\u4e00\u81f4");
        codeMessages.put("A2", "\u4ea4\u6613\u6210\u529f,\u8bf7\u5411\u8d44\u91d1\u8f6c\u5165\u884c\u786e\u8ba4");
        codeMessages.put("A3", "\u8d44\u91d1\u5230\u8d26\u884c\u8d26\u53f7\u4e0d\u6b63\u786e");
        codeMessages.put("A4", "\u4ea4\u6613\u6210\u529f,\u8bf7\u5411\u8d44\u91d1\u5230\u8d26\u884c\u786e\u8ba4");
        codeMessages.put("A5", "\u4ea4\u6613\u6210\u529f,\u8bf7\u5411\u8d44\u91d1\u5230\u8d26\u884c\u786e\u8ba4");
        codeMessages.put("A6", "\u4ea4\u6613\u6210\u529f,\u8bf7\u5411\u8d44\u91d1\u5230\u8d26\u884c\u786e\u8ba4");
        codeMessages.put("A7", "\u5b89\u5168\u5904\u7406\u5931\u8d25");
        codeMessages.put("B1", "\u6b64\u4e1a\u52a1\u65e0\u6b20\u8d39");
        codeMessages.put("C1", "\u53d7\u7406\u65b9\u72b6\u6001\u975e\u6cd5");
        // The D, F, N, Y and Z codes are registered with empty messages, which the lookup treats
        // exactly like unregistered codes, so listing them changes no displayed text.
        codeMessages.put("D1", "");
        codeMessages.put("D2", "");
        codeMessages.put("D3", "");
        codeMessages.put("D4", "");
        codeMessages.put("D5", "");
        codeMessages.put("D6", "");
        codeMessages.put("D7", "");
        codeMessages.put("D8", "");
        codeMessages.put("D9", "");
        codeMessages.put("DA", "");
        codeMessages.put("DB", "");
        codeMessages.put("DC", "");
        codeMessages.put("F1", "");
        codeMessages.put("F2", "");
        codeMessages.put("F3", "");
        codeMessages.put("F4", "");
        codeMessages.put("N1", "");
        codeMessages.put("Y1", "");
        codeMessages.put("Y3", "");
        codeMessages.put("Z1", "");
        codeMessages.put("Z3", "");
    }

    // Looks up the message for the last two characters of the code; unknown or empty entries fall back to a generic failure text
    public static String getMessageForCode(String code) {
        // Only the last two characters count, so "0051" and "51" resolve alike. A code shorter
        // than two characters makes substring throw StringIndexOutOfBoundsException, and a null
        // code throws NullPointerException; neither is caught here.
        String key = code.substring(code.length() - 2);
        String message = codeMessages.get(key);
        // A missing key (null) and an empty message both yield the same fallback constant. For
        // example, "D1" maps to an empty string and so returns the fallback, while "51" returns
        // its stored text.
        return message == null || message.equals("") ? "\u4ea4\u6613\u5931\u8d25" : message;
    }
}
