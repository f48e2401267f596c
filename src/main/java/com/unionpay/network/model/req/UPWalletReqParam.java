/*
 * Base for wallet requests that turns an object's instance fields into RequestParam entries and
 * into a query string, by reflection over the runtime class and all of its superclasses.
 * generateParams uses SerializedName, Expose and EncryptField to pick each field's key, whether it
 * is sent, and its encryption. A SpecialMapDecor field is expanded into one parameter per map
 * entry. toString builds a "?key=value&..." string from the same fields.
 */
package com.unionpay.network.model.req;

import com.google.gson.SpecialMapDecor;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.RequestParam;
import com.unionpay.utils.UPLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class UPWalletReqParam extends UPReqParam {

    private static final long serialVersionUID = 3528686773594979460L;

    /**
     * Recurses up to the root class and concatenates declared fields with the subclass's own
     * first. For a subclass with one field, the array starts with that field, then
     * UPWalletReqParam's serialVersionUID, then the fields of further ancestors.
     */
    private Field[] getFields(Class clazz) {
        //获取当前类及其父类声明的所有属性（private、protected、public）
        Field[] fields = clazz.getDeclaredFields();
        Class superClass = clazz.getSuperclass();
        if (superClass != null) {
            Field[] superClassFields = getFields(superClass);
            Field[] allFields = new Field[fields.length + superClassFields.length];
            System.arraycopy(fields, 0, allFields, 0, fields.length);
            System.arraycopy(superClassFields, 0, allFields, fields.length, superClassFields.length);
            fields = allFields;
        }
        return fields;
    }

    /**
     * Output order follows getFields. defaultEncrypt applies only to entries expanded from a
     * SpecialMapDecor; ordinary fields take their EncryptField value or NONE.
     */
    public RequestParam[] generateParams(Encrypt defaultEncrypt) {
        Field[] fields = getFields(getClass());

        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        for (Field field : fields) {
            field.setAccessible(true);  //压制Java的访问控制检查
            //判断是否是静态变量
            if (Modifier.isStatic(field.getModifiers())) {
                //静态变量不进行遍历组装
                continue;
            }
            
            Class clazz = field.getType();
            // Matches only the exact SpecialMapDecor type. Each entry's value goes through
            // String.valueOf, so a null value becomes "null"; a null map adds nothing.
            if (SpecialMapDecor.class == clazz) {
                try {
                    SpecialMapDecor specialMapDecor = (SpecialMapDecor) field.get(this);
                    if (specialMapDecor != null) {
                        for (String key : specialMapDecor.keySet()) {
                            params.add(new RequestParam(key, String.valueOf(specialMapDecor.get(key)), defaultEncrypt));
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                Expose expose = field.getAnnotation(Expose.class);
                // Fields annotated Expose(serialize = false) are left out; a field without Expose
                // is included.
                if (expose != null && !expose.serialize()) {
                    continue;
                }

                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String key;
                if (serializedName != null) {
                    key = serializedName.value();
                } else {
                    key = field.getName();
                }

                EncryptField encryptField = field.getAnnotation(EncryptField.class);
                Encrypt encrypt;
                if (encryptField != null) {
                    encrypt = encryptField.encrypt();
                } else {
                    encrypt = Encrypt.NONE;
                }
                try {

                    clazz = field.getType();

                    String value;
                    // A null String field is passed on as null, but any other null-valued field
                    // becomes the text "null" through String.valueOf.
                    if (String.class == clazz) {
                        value = (String) field.get(this);
                    } else {
                        value = String.valueOf(field.get(this));
                    }

                    RequestParam param = new RequestParam(key, value, encrypt);
                    params.add(param);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return params.toArray(new RequestParam[params.size()]);
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();

        Field[] fields = getFields(getClass());
        String key;
        Object o;
        // Each non-null field, except those keyed serialVersionUID or TAG, is appended as
        // key=value&. For example, cdhdUsrId "a b" gives "?cdhdUsrId=a b&".
        strBuilder.append("?");
        try {
            for (Field field : fields) {
                field.setAccessible(true);  //压制Java的访问控制检查
                o = field.get(this);
                SerializedName serializedName = field.getAnnotation(SerializedName.class);

                if (serializedName == null) {
                    key = field.getName();
                } else {
                    key = serializedName.value();
                } 
                if (o != null && !"serialVersionUID".equals(key) && !"TAG".equals(key)) {
                    strBuilder.append(key).append("=").append(o).append("&");
                }
            }

            // Drops the trailing "&", or the "?" itself when no field was appended, which leaves
            // an empty string.
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        } catch (IllegalAccessException e) {
            UPLog.e(e.getMessage());
        }

        // Only spaces are escaped, so "?cdhdUsrId=a b" becomes "?cdhdUsrId=a%20b"; other
        // characters pass through unchanged.
        return strBuilder.toString().replace(" ", "%20");
    }

    @Override
    public void onSerializeFinished() {
    }

    @Override
    public void onDeserializeFinished() {

    }

}
