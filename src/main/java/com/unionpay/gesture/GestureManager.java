/*
 * Keeps the per-user gesture-unlock state in preferences and decides when the gesture unlock
 * screen must be shown. Most flags are stored under keys that get the current uid appended, so
 * every flag reads as unset until setUid has stored a uid. Login, logout, reset and skip events
 * set the logout, switch, no-set and timeout flags. checkGesturePassword reads these flags
 * together with the logged-in user and reschedules a timeout alarm. Gesture passwords are stored
 * as values from a shuffled 0–8 sequence that generateSequence must create before
 * saveGesturePassword runs; reading a password maps it back to grid indexes through the stored
 * sequence.
 */
package com.unionpay.gesture;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.base.IGestureParent;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GestureManager {
    private static final String TAG = GestureManager.class.getSimpleName();
    private Context context;
    /**
     * Created once by getInstance, so the context passed on the first call is the one kept for the
     * life of the process; contexts passed later are ignored.
     */
    private static GestureManager instance = null;//Gesture单例
    /**
     * The freshly shuffled sequence, held only between generateSequence and saveGesturePassword,
     * which stores it and then sets this back to null.
     */
    private List<Integer> sequenceValues = null;
    private AlarmManager alarmManager = null;
    private Intent timeoutIntent = null;
    private Intent noTimeoutIntent = null;
    private GestureManager(Context context) {
        this.context = context;
        alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        // Both intents share the same component and action and differ only in the gesture_timeout
        // extra. PendingIntent matching ignores extras, so with request code 100 they resolve to
        // one PendingIntent.
        timeoutIntent = new Intent(this.context,UPGestureReceiver.class);
        timeoutIntent.setAction("action_gesture_timeout");
        timeoutIntent.putExtra("gesture_timeout",true);
        noTimeoutIntent = new Intent(this.context,UPGestureReceiver.class);
        noTimeoutIntent.setAction("action_gesture_timeout");
        noTimeoutIntent.putExtra("gesture_timeout",false);
    }

    /**
     * 获取单例
     * @param context
     * @return
     */
    public synchronized static GestureManager getInstance(Context context){
        // Synchronized, so concurrent first calls still build only one instance.
        if (instance == null){
            instance = new GestureManager(context);
        }
        return instance;
    }



    /**
     * 生成存储key
     * @param key
     * @param withoutUid 为true时直接返回key，否则附加uid实现绑定，uid为空时返回null。
     * @return
     */
    private String buildStorageKey(String key,boolean withoutUid){
        String uid;
        // With withoutUid the key is returned as is, or null if it is empty. Otherwise the uid
        // stored under "uid" is appended, e.g. "gesture_switch" with uid "42" gives
        // "gesture_switch_42"; with no stored uid the result is null, and callers then skip both
        // reads and writes.
        if(withoutUid){
            if (TextUtils.isEmpty(key))
                return null;
            else
                return key;
        }else{
            uid = UpPreferences.getString3(context, buildStorageKey("uid", true), null, 3);
            if (!TextUtils.isEmpty(uid))
                return key + "_" + uid;
            else
                return null;
        }
    }
    /**
     * 设置当前uid
     * @param uid
     */
    public final void setUid(String uid){
        // Every uid-bound key is derived from this value, so changing it switches all gesture
        // flags to another user's set.
        UpPreferences.putString(context,buildStorageKey("uid",true),uid,3);
    }
    /**
     * 手势超时的间隔秒数，读取失败时默认300
     */
    private static int getGestureInterval() {
        try {
            // Used as a count of seconds. A missing or non-numeric setting falls back to 300, i.e.
            // five minutes.
            return Integer.parseInt(LocalStrings
                    .getString("gesture_interval"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 生效超时跳出手势模块
     */
    private void showGestureView(IGestureParent parent) {
        UPLog.e(TAG, "showGestureView()");
        // The gesture screen is started with the same timeout type and activity_hold=false that
        // jumpToLogin uses for the login screen. Nothing is started when the parent has no
        // activity.
        IGestureParent$LoginTimeoutType mLoginTimeoutType = IGestureParent$LoginTimeoutType.LOGIN_PARAM_FAILED_TO_MAIN_SUCCEED_TO_MINE;
        Activity act = parent.getActivity();
        if (act != null) {
            Intent gestureIntent = new Intent(act,
                    UPActivityGesturePassword.class);
            gestureIntent.putExtra("activity_hold", false);
            gestureIntent.putExtra("type", mLoginTimeoutType);
            act.startActivity(gestureIntent);
        }
    }

    public final void sendTimeOutBroadcast(boolean timeOut) {
        UPLog.e(TAG, "sendTimeOutBroadcast timeOut = " + timeOut);
        //开启一个定时广播
        PendingIntent pIntent = null;
        // FLAG_UPDATE_CURRENT overwrites the extras of the shared PendingIntent, and
        // AlarmManager.set replaces any alarm already set for it. So only the last call's alarm
        // and extra are pending.
        if(timeOut)
            pIntent = PendingIntent.getBroadcast(context, 100,timeoutIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pIntent = PendingIntent.getBroadcast(context, 100,noTimeoutIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm fires getGestureInterval seconds from now, e.g. 300 s after the call when the
        // setting is absent. RTC wall-clock time does not wake the device.
        calendar.add(Calendar.SECOND, getGestureInterval());
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
    }

    public final void cancelTimeOutBroadcast() {
        UPLog.e(TAG, "cancelTimeOutBroadcast timeOut = true");
        // Since the PendingIntent matches regardless of extras, this cancels a pending alarm built
        // from either intent, not only the timeout one.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 100,timeoutIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pIntent);
    }

    /**
     * 手势序列。用于随机化9点。九点随机序列encrypt后保存。
     */
    public final void generateSequence() {
        Integer [] gesture = new Integer[9];
        for (int i = 0; i < 9;i++){
            gesture[i] = i;
        }
        // Arrays.asList returns a list backed by the array, so the shuffle reorders gesture
        // itself, and the second asList view below sees the shuffled order.
        List<Integer> gestureList = Arrays.asList(gesture);
        Collections.shuffle(gestureList);
        sequenceValues = Arrays.asList(gesture);
        UPLog.i("generate seq values");
    }

    /**
     * Maps each stored value to its position in the saved sequence. For example, with sequence
     * [4,7,0,…], the values [7,0] give the indexes [1,2]. Values that are not in the sequence are
     * dropped, and null or empty input returns an empty list without reading storage.
     */
    private List<Integer> valuesToIndexes(List<Integer> values) {
        List<Integer> indexes = new ArrayList<Integer>();
        if (values != null && values.size() > 0) {
            List<Integer> seqValues = loadSequenceValues();
            for (Integer value : values) {
                for (int i = 0; i < seqValues.size(); i++) {
                    Integer seqValue = seqValues.get(i);
                    if (value.equals(seqValue)) {
                        indexes.add(i);
                        break;
                    }
                }
            }
        }
        return indexes;
    }

    /**
     * 获取保存的登录名
     * @return
     */
    public final String getLoginName() {
        // Unlike the gesture flags, the login name is stored without the uid, so it survives a
        // change of user.
        return UpPreferences.getString3(context, buildStorageKey("loginName",true), null, 3);
    }
    /**
     * 设置当前登录的登录名
     * @param loginName
     */
    public final void setLoginName(String loginName) {
        UpPreferences.putString(context, buildStorageKey("loginName",true), loginName, 3);
    }

    /**
     * 强制登出并跳转登录页
     */
    public final void onOtherLogin(IGestureParent parent) {
        UPLog.e(TAG, "onOtherLogin()");
        // The logout flag is set before jumpToLogin clears the user info, so a later
        // checkGesturePassword does not show the gesture screen.
        setLogoutManually(true);
        jumpToLogin(parent);
    }

    public final void onSessionExpired() {
        setLogoutManually(true);
    }

    public final void onLogoutByUser() {
        setLogoutManually(true);
    }
    /**
     * 设置是否手动退出
     * @param enable
     */
    private void setLogoutManually(boolean enable) {
        String key = buildStorageKey("logout_manually", false);
        if (key != null) {
            saveEncryptData(enable ? "1" : "0", key);
        }
    }

    /**
     * 设置启用手势登录触发条件：logout = false,只有当logout = false时，手势激活页面才显示
     */
    public final void onLoginOk() {
        UPLog.e(TAG, "onLoginOK 用户登录成功操作");
        // Reset after a successful login: the gesture screen is no longer blocked by logout or
        // timeout, and the failure counter starts from zero.
        setLogoutManually(false);
        setGestureTimeout(false);
        setUnmatchedCount(0);
    }
    public final void onLogout(IGestureParent parent) {
        setLogoutManually(true);
        setGestureSwitch(false);
        // onLogout and onGestureReset turn gesture login off entirely. onGestureReset also deletes
        // the stored sequence, so any saved password can no longer be mapped back to indexes.
        setGestureNoSet(false);
        jumpToLogin(parent);
    }
    public final void onGestureReset(IGestureParent parent) {
        setLogoutManually(true);
        setGestureSwitch(false);
        setGestureNoSet(false);
        clearSequenceValues();
        jumpToLogin(parent);
    }

    /**
     * 加密保存本地手势相关数据
     */
    public final void reencryptStoredData() {
        // Reads all entries of preference store 3 and rewrites every entry whose key starts with
        // the sequence or password prefix. This covers all users' uid-suffixed keys, not only the
        // current user's.
        Map<String, ?> storage = UpPreferences.getAll2(context, 3);
        Set<String> keys = storage.keySet();
        for (String key : keys) {
            if (key.startsWith("gesture_sequence_values")
                    || key.startsWith("gesture_password")) {
                String encryptedValue = (String) storage.get(key);
                encryptedValue = IJniInterface.encryptDataWithKey(encryptedValue, null);
                UpPreferences.putString(context, key, encryptedValue, 3);
            }
        }
    }

    /**
     * unlock or first set gesture,set logoutmanually false
     */
    public final void onMatchedOk() {
        UPLog.e(TAG, "onMatchedOK 解锁密码验证成功");
        // Unlike onLoginOk, this leaves the unmatched count unchanged.
        setLogoutManually(false);
        setGestureTimeout(false);
    }
    /**
     * 检查手势状态，已超时、已登录且未手动退出时显示手势页面
     */
    public final void checkGesturePassword(IGestureParent parent) {
        UPLog.e(TAG, "checkGesturePassword()开始检查手势");
        boolean enable = isGestureEnabled();

        // If no uid is stored, the key is null and the user is treated as logged out. A stored
        // value counts only when it decodes to exactly 1.
        boolean isLogout = true;
        String key = buildStorageKey("logout_manually", false);
        if (key != null) {
            String encryptedValue = UpPreferences.getString3(context, key, null, 3);
            if ((encryptedValue != null) && Integer.parseInt(decryptData(0,encryptedValue, key)) == 1) {
                isLogout = true;
            } else {
                isLogout = false;
            }
        }

        boolean isLogin = false;
        // Being logged in means only that the data engine holds a user object; clearUserInfo makes
        // this false.
        UPUserInfo user = UPDataEngine.getInstance(context).getUserInfo();
        if (user != null) {
            isLogin = true;
        }

        boolean isTimeout = false;
        String key2 = buildStorageKey("gesture_timeout", false);

        if (key2 != null) {
            String encryptedValue = UpPreferences.getString3(context, key2, null, 3);
            if ((encryptedValue != null) && Integer.parseInt(decryptData(0,encryptedValue, key2)) == 1) {
                isTimeout = true;
            } else {
                isTimeout = false;
            }
        }
        UPLog.e("checkGesturePassword()", "SYS Gestures: " + enable + "|isLogout: " + isLogout + "|isSessionInvalid: " + isLogin + "|isTimeOut: " + isTimeout);
        // When gestures are disabled the method returns before touching the alarm, so any pending
        // alarm stays as it is.
        if(!enable) return;
        // Each check cancels the pending alarm and starts a new one with the gesture_timeout=false
        // extra. The countdown therefore restarts from this call.
        cancelTimeOutBroadcast();
        sendTimeOutBroadcast(false);

        // The screen appears only when all three conditions hold, e.g. the timeout flag is 1, a
        // user is loaded and the logout flag is 0.
        if(isTimeout && isLogin && !isLogout){
            showGestureView(parent);
        }
    }

    /**
     * 检测手势是否开启。
     * @return
     */
    public final boolean isGestureEnabled() {
        boolean res = false;
        String key = buildStorageKey("gesture_switch", false);
        if (key != null) {
            String encryptedValue = UpPreferences.getString3(context, key, null, 3);
            // Stored values have the key appended, e.g. "1gesture_switch_42", so decryptData
            // strips it back to "1" before parsing.
            if ((encryptedValue != null)
                    && (Integer.parseInt(decryptData(0,encryptedValue, key)) == 1)) {
                res = true;
            }
        }
        return res;
    }
    /**
     * 开启手势功能
     */
    public final void enableGesture(boolean enable){
        // Enabling clears the timeout, logout and no-set flags along with setting the switch.
        // Passing false leaves every flag unchanged.
        if(enable){
            setGestureTimeout(false);
            setLogoutManually(false);
            setGestureSwitch(true);
            setGestureNoSet(false);
        }
    }
    public final void setGestureSwitch(boolean enable) {
        String key = buildStorageKey("gesture_switch", false);
        if (key != null) {
            saveEncryptData(enable ? "1" : "0", key);
        }
    }
    public final boolean isGestureUnset() {
        // Returns true only when the switch is off and the no-set flag does not decode to 1. An
        // enabled gesture, or a skipped setup, gives false.
        boolean res = true;
        if(!isGestureEnabled()){
            String key = buildStorageKey("gesture_no_set", false);
            boolean enable = false;
            if (key != null) {
                String encryptedValue = UpPreferences.getString3(context, key, null, 3);
                if ((encryptedValue != null)
                        && (Integer.parseInt(decryptData(0,encryptedValue, key)) == 1)) {
                    enable =  true;
                }
            }
            if(enable){
                res = false;
            }
        }else{
            res = false;
        }
        return res;
    }
    public final void setGestureTimeout(boolean enable) {
        String key = buildStorageKey("gesture_timeout", false);
        if (key != null) {
            saveEncryptData(enable ? "1" : "0", key);
        }
    }

    /**
     * 跳过手势设置
     */
    public final void skipGestureSetup() {
        // Recording a skip sets no-set to 1, so isGestureUnset returns false afterwards.
        setLogoutManually(true);
        setGestureSwitch(false);
        setGestureNoSet(true);
    }

    public final void setGestureNoSet(boolean enable){
        String key = buildStorageKey("gesture_no_set", false);
        if (key != null) {
            saveEncryptData(enable ? "1" : "0", key);
        }
    }

    /**
     *  删除手势数据
     */
    public final void clearGestureData() {
        setLogoutManually(true);
        setGestureSwitch(false);
        setGestureNoSet(false);
        // Deleting the sequence leaves the stored gesture_password in place, but
        // getPasswordIndexes then finds no sequence to map it through.
        clearSequenceValues() ;
        clearUserInfo();
    }

    /**
     * 删除用于形成手势的9宫格序列数据
     */
    private void clearSequenceValues() {
        String key = buildStorageKey("gesture_sequence_values", false);
        if (key != null) {
            UpPreferences.remove(context, key, 3);
        }
    }

    private void clearUserInfo(){
        UPLog.e(TAG, "clearUserInfo()");
        UPDataEngine dataEngine = UPDataEngine.getInstance(context);
        dataEngine.setUserInfo((UPUserInfo)null);//去掉登录成功
    }


    /**
     * 读取密码未匹配次数
     * @return
     */
    public final int getUnmatchedCount() {
        // Returns 0 when no uid is stored. A missing, empty or non-numeric stored value reads as
        // 5.
        int res = 0;
        String key = buildStorageKey("gesture_unmatched_count", false);
        if (key != null) {
            String value = UpPreferences.getString3(context, key, null, 3);
            if (TextUtils.isEmpty(value)) {
                res = 5;
            } else {
                res = 5;
                try {
                    res = Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return res;
    }

    /**
     * 清除用户信息并跳转登录页
     */
    public final void jumpToLogin(IGestureParent parent) {
        // The user info is cleared before the activity check, so it is dropped even when the
        // parent has no activity to start the login screen from.
        clearUserInfo();//去掉登录成功
        Activity act = parent.getActivity();
        if (act != null) {
            // The login activity is named by class string, not by class reference.
            Intent goLogin = new Intent().setClassName(act, "com.unionpay.activity.UPActivityLogin");
            goLogin.putExtra("type",
                    IGestureParent$LoginTimeoutType.LOGIN_PARAM_FAILED_TO_MAIN_SUCCEED_TO_MINE);
            goLogin.putExtra("activity_hold", false);
            act.startActivity(goLogin);
            act.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
        }
    }
    /**
     * 保存用户手势序列
     */
    public final void saveGesturePassword(List<Integer> index) {
        //加密保存随机序列，key=gesture_sequence_values_uid
        String key = buildStorageKey("gesture_sequence_values", false);
        if (key != null) {
            // This depends on generateSequence having run first (see hasSequence). The field is
            // cleared after the save, so a second save needs a new sequence.
            List<Integer> values = this.sequenceValues;
            String oldData = joinSequence(values);
            String newData = IJniInterface.encryptDataWithKey(oldData, null);
            UpPreferences.putString(context, key, newData, 3);
            this.sequenceValues = null;
            UPLog.i("save seq values|value:"
                    + newData);
        }
        //按序列换算后加密保存手势密码
        String password = joinSequence(indexesToValues(index));
        password = IJniInterface.encryptDataWithKey(password, null);
        key = buildStorageKey("gesture_password", false);
        if (key != null) {
            UpPreferences.putString(context, key, password, 3);
        }
    }

    public final boolean hasSequence() {
        boolean res = false;
        // Reflects only the in-memory sequence from generateSequence, not whether one is already
        // stored.
        if (sequenceValues != null) {
            if (sequenceValues.size() > 0) {
                res = true;
            }
        }
        return res;
    }

    private List<Integer> loadSequenceValues() {
        List<Integer> res = null;

        String key = buildStorageKey("gesture_sequence_values", false);
        if (key != null) {
            // With no stored value, the result depends on what decryptDataWithKey returns for
            // null; parseSequence turns null or empty text into an empty list.
            String encryptedValue = UpPreferences.getString3(context, key, null, 3);
            String v = IJniInterface
                    .decryptDataWithKey(encryptedValue, null);
            UPLog.i("get seq values key:" + key + "|get v:" + encryptedValue);

            res = parseSequence(v);
            UPLog.i("get seq values size:" + res.size());
        }
        return res;
    }

    /**
     * 获得已保存的手势索引
     * @return
     */
    public final List<Integer> getPasswordIndexes() {
        List<Integer> res = null;
        String key = buildStorageKey("gesture_password", false);
        if (key != null) {
            String encryptedValue = UpPreferences.getString3(context, key, null, 3);
            String v = IJniInterface
                    .decryptDataWithKey(encryptedValue, null);
            UPLog.i("getIndexValues", "key:" + key + "|get v:"
                    + encryptedValue);

            List<Integer> values = new ArrayList<Integer>();

            // A password that decrypts to null yields an empty list, and valuesToIndexes then
            // returns an empty list. A null result means only that no uid is stored.
            if (v != null) {
                values = parseSequence(v);
                UPLog.i("getIndexValues",
                        "get values size:" + values.size());
            }
            res = valuesToIndexes(values);
            UPLog.i("getIndexValues",
                    "get index values size:" + res.size());
        }
        return res;
    }

    /**
     * 保存密码未匹配次数
     * @param count
     */
    public final void setUnmatchedCount(int count) {
        String key = buildStorageKey("gesture_unmatched_count", false);
        if (key != null) {
            // Stored as plain decimal text with no key suffix, which is why getUnmatchedCount
            // parses it directly instead of using decryptData.
            String value = String.valueOf(count);
            UpPreferences.putString(context, key, value, 3);
        }
    }

    public final String getMaskedLoginName() {
        StringBuffer username = new StringBuffer();
        String name = getLoginName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Phone numbers keep their first 3 and last 4 characters, e.g. "13812345678" gives "138
        // **** 5678".
        if (UPUtils.verifyMobile(name)) {
            // 手机号码保留前3位和后4位，中间用 **** 代替
            int len = name.length();
            username.append(name.substring(0, 3));
            username.append(" **** ");
            username.append(name.substring(len - 4, len));
        } else if (UPUtils.verifyEmail(name)) {
            int len = name.length();
            int marked = name.indexOf("@");
            if (marked > 3) {
                username.append(name.substring(0, 3));
                username.append(" *** ");
            } else {
                username.append(name.substring(0, marked));
            }
            username.append(name.substring(marked, len));
        } else {
            int len = name.length();
            // Other names of 6 or more characters keep their first and last 2 characters, e.g.
            // "abcdefg" gives "ab ** fg"; shorter names are returned unchanged.
            if (len < 6) {
                username.append(name);
            } else {
                username.append(name.substring(0, 2));
                username.append(" ** ");
                username.append(name.substring(len - 2, len));
            }
        }
        return username.toString();
    }
    private List<Integer> indexesToValues(List<Integer> indexes) {
        List<Integer> values = new ArrayList<Integer>();
        if (indexes != null && indexes.size() > 0) {
            List<Integer> seqValues = loadSequenceValues();
            for (Integer index : indexes) {
                // Each index is a position in the stored sequence, so it must be between 0 and the
                // sequence size minus 1.
                Integer value = seqValues.get(index);
                values.add(value);
            }
        }
        return values;
    }

    private static String joinSequence(List<Integer> values) {
        String res = null;
        // Null or empty input gives null; otherwise the values are joined with commas and no
        // trailing comma, e.g. [3,1,4] gives "3,1,4".
        if (values != null && values.size() != 0) {
            int size = values.size();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (i < size - 1)
                    buf.append(values.get(i)).append(",");
                else {
                    buf.append(values.get(i));
                }
            }
            res = buf.toString();
        }
        return res;
    }
    //数据后附加key保存，读取时截掉key
    private void saveEncryptData(String data,String key){
        UPLog.i("saveEncryptData: data="+data+",key="+key);
        // The stored text is the data followed by the storage key itself, e.g. "0" with key
        // "logout_manually_42" is stored as "0logout_manually_42".
        StringBuffer b = new StringBuffer(data);
        b.append(key);
        String res = b.toString();
        UPLog.i("encrypt value: " + res);
        UpPreferences.putString(context, key, res, 3);
    }
    private static String decryptData(int times,String data,String key){
        UPLog.i("getDecryptData: data="+data+",key="+key+",times="+times);
        UPLog.i("decrypt value: " + data);
        String res = null;
        // An empty key or empty data returns null, and the calling Integer.parseInt would then
        // throw.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return null;
        } else {
            if( -1 == data.indexOf(key) && times < 5 ){
                res = decryptData(++times,data,key);
            }else{
                // Keeps only the text before the first occurrence of the key, which reverses
                // saveEncryptData when the data itself does not contain the key.
                res = data.substring(0, data.indexOf(key));
            }
        }
        return res;
    }
    /**
     * compare 2 seq is same
     */
    public static boolean isSameSequence(List<Integer> enterValue,
                                         List<Integer> seqvalue) {
        boolean res = false;
        if ((enterValue != null) && (seqvalue != null)) {
            int size = seqvalue.size();
            int size1 = enterValue.size();
            // The lengths must match and be non-zero, so two empty lists compare as different.
            // Elements are compared by int value, not by object identity.
            if ((size1 > 0) && (size == size1)) {
                res = true;
                for (int i = 0; i < size1; i++) {
                    if (enterValue.get(i).intValue() != seqvalue.get(i).intValue()) {
                        res = false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    private static List<Integer> parseSequence(String values) {
        List<Integer> res = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(values)) {
            // This is the inverse of joinSequence: "7,0" gives [7,0]. A piece that is not a number
            // throws NumberFormatException.
            String seq[] = values.split(",");
            for (String str : seq) {
                res.add(Integer.valueOf(str));
            }
        }
        return res;
    }
}
