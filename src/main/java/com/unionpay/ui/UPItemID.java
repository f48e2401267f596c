/*
 * Checks an identity number typed into a text input item, choosing the rule by mode. In mode 0
 * isValid accepts a 15-character all-digit value or an 18-character value. Either way it first
 * passes the embedded date, from character 6 on, to isValidDate. The 18-character form must also
 * pass the weighted check character test in isValidIdCard. Mode 1 accepts any non-empty text, and
 * every other mode rejects.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UPItemID extends UPItemTextInput {
    /**
     * Chooses the rule in isValid: 0 checks the ID structure, 1 accepts any non-empty text, and
     * any other value makes isValid return false.
     */
    private int mode;

    public UPItemID(Context context, AttributeSet attrs) {
        this(context, attrs, "", "", "");
    }

    public UPItemID(Context context, String label, String value, String hint) {
        this(context, null, label, value, hint);
    }

    public UPItemID(Context context, AttributeSet attrs, String label, String value, String hint) {
        super(context, attrs, label, value, hint);
        editText.setFilters(new InputFilter[]{

        });
    }
    /**
     * Takes two date shapes. Six characters get only range checks on characters 2-3 as month
     * (1-12) and 4-5 as day (1-31), so a day of 31 passes in any month. Longer strings are parsed,
     * must not be later than now, and get a per-month day limit.
     */
    private static boolean isValidDate(String date){
        boolean flag = true;
        try{
            // Example: "900515" gives month 05 and day 15, so it is true; "901301" gives month 13,
            // so it is false.
            if (6 == date.length()) {
                int month = Integer.parseInt(date.substring(2,4));
                int day = Integer.parseInt(date.substring(4));
                if(month<=0||month>=13||day<=0||day>=32) {
                    flag = false;
                }
            } else {
                DateFormat df = new SimpleDateFormat("", Locale.CHINA);
                Date ddate = df.parse(date);
                // A parsed date after the current moment is rejected before any month or day
                // check.
                Date currentdate = new Date();
                if (currentdate.before(ddate)) {
                    return false;
                }
                GregorianCalendar cal = new GregorianCalendar();
                int month = Integer.parseInt(date.substring(4,6));
                int day = Integer.parseInt(date.substring(6));
                if(month<=0||month>12){
                    return false;
                }
                // The calendar takes the parsed date's time so that isLeapYear tests the year of
                // the ID date, not the current year.
                cal.setTime(ddate);
                switch(month) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12 :
                        if(day<=0||day>=32) {
                            return false;
                        }
                        break;
                    // February allows days 1-29 in a leap year and 1-28 otherwise; for example day
                    // 29 in a non-leap year hits day>=29 and returns false.
                    case 2 :
                        if(cal.isLeapYear(cal.get(GregorianCalendar.YEAR))){
                            if(day<=0||day>=30) {
                                return false;
                            }
                        } else {
                            if(day<=0||day>=29){
                                return false;
                            }
                        }
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        if(day<=0||day>=31){
                            return false;
                        }
                        break;
                    default: {
                        return false;
                    }
                }
            }
        }catch(NumberFormatException ex){
            ex.printStackTrace();
            return false;
        }catch(IllegalArgumentException ex){
            ex.printStackTrace();
            return false;
        }catch(ParseException ex){
            ex.printStackTrace();
            return false;
        }
        return flag;
    }

    /**
     * Needs at least 17 characters, because substring(0,17) is taken without a length check;
     * isValid calls it only for 18-character values. The first 17 characters must be digits; each
     * digit times its weight num[i] is summed, and the sum modulo 11 indexes chart. The expected
     * string is compared, ignoring case, with the remaining character.
     */
    private static boolean isValidIdCard(String id){
        boolean flag = false;
        String prefix  = id.substring(0,17);
        String suffix = id.substring(17);
        if(prefix.matches("^[0-9]*$")){
            int[] num = new int[]{
                }
            ;
            String[] chart = new String[]{
                "1","0","","9","8","7","6","5","4","3","2"
            };
            int sum = 0;
            try{
                for(int i = 0;i<prefix.length();i++){
                    sum += Integer.parseInt(String.valueOf(prefix.charAt(i)))*(num[i]);
                }
            }catch(NumberFormatException ex){
                ex.printStackTrace();
                return flag;
            }
            // sum%11 is always 0-10, which matches chart's eleven entries.
            int i = sum%11;
            if(suffix.equalsIgnoreCase(chart[i])){
                flag = true;
            }
        }
        return flag;
    }
    public final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean isValid() {
        // Empty text is invalid in every mode.
        if(!editText.isEmpty()){
            if(mode == 0){
                String value =  editText.getTrimmedText();
                int idLength = value.length();
                // For 15 characters the date is the six characters 6-11, which takes the short
                // range-only path of isValidDate.
                if(15==idLength){// 15-digit ID number
                    String date = value.substring(6, 12);
                    if(isValidDate(date)&&value.matches("^[0-9]*$")){
                        return true;
                    }
                }else if(18==idLength){
                    // For 18 characters the date is the eight characters 6-13; e.g. "19900515"
                    // yields month 05 and day 15 in isValidDate's long path.
                    String date = value.substring(6, 14);
                    if(isValidDate(date)&&isValidIdCard(value)){
                        return true;
                    }
                }
            }else if(mode == 1){
                return true;
            }
        }

        return false;
    }
}
