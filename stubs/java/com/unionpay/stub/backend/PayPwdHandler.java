/*
 * Backend stand-in: the payPwd.* commands (status, one-time secure numbers, checking and setting the
 * pay password). Pay-password payloads come sealed by the app's PinEncryptor with the server's public
 * key: "pin|user|app|secure number", opened here with the matching private key. See Backend for how
 * commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

public final class PayPwdHandler {

    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCuQpzO5XhGF0FYar+V74o7oMdeT/p/eaZ9pZUNkh3Cso8oky41K+E84LOx4oeYO4+kcIvVHhPU4fLUjdGgD9xbjEnfRm6WElPgcf+gh6581/UfM6u8bAv+wwq0k0HBsP1WMXMMFsfGYLH2+5dHvDVA4S2OlkfbHTrieQu26ix952i742dZeMWi1N1Y9AwRNk75pbhEWLYMCEyh6WJzIkh2VZd7oNv43m7faCigFsKkjKazoVNRWk83Z1v5MkB6aH/0MqwLV2bCsJKHc8IymX0A5e+ezVu4nJTe5aOAjhtuwzYbjAbsOxjDfNJvanqN5dxRtlsHvYaLAOirkRg6KO8xAgMBAAECggEAENiIrymYxHHYE9OR/M0g2F3VGCV0KmGYujnJHHw9G0bGtx3vUB2TUx7H0FD9WbacTsHAitQzB5fmMS0akDYoT8NSmt6Er0ZLTH3Iv/yN3izEWgVVO0xYpoK1ZLp9l1tkSjJSlF8ZZfCQE7fDqqAjp8d873VQsfpz6FPaUY72yR7uOfoIC0sirXdNorEHDBiYqcuCsnmyELrulT6p648CMXSQSbvFn+I+4L6sZmDOI96FD2fB27pIkZg0wjKH5Z8UHYFSMhTxfqI3VgZQV17V82NPf4G579k4EtExNrXChG0zDzEyHaZLgAChJeP0EWTFX5YOIG6Ke0je6a11k+k9hwKBgQDrXzqvbLSpv//cgaoJhQCFcRQdghRL0Kn41fr/D2p084qOOG+F+a35m+pwF1sO4Ef7Z29db6l/FGCkf74w3fAYmkpbfhdnW4ykgVc+qxIvkA8onSJT+Qy6NM8/dT06QtMIdafuO1InBnW3MUDhFLiBIkl2Lf4++WdekXIgX2OFEwKBgQC9iEnXaL+VoQJqunOzWDNAVcpBesqLjPiRu9bS/DzwCjUiv1ds6/DEBIjY4MWzx6LCnZpXhrpwLLFSa3sg4RAFtCjbakWcdnI4UrJ9mjCD1w8HYfMO9TyT+HJQ5ScCLUNL6tsX6Mv3XPl7rIKy+ftSPabPIdjcYBtcIwky1Yu3KwKBgQC1EciCxdziLet2xmV591CkV46C+NwGSxtHa84ww7pBCE5SBMZ+ycp2GOUsoDsT4aRemn8I4WsCcTm7su4sh8A6HRAQ/Jqij8JNl5b3hgFyh5+xvdh3w0NwSEobZmTY2img+2paElar4QNUD9b6kMczyJ29Bbru1U0Zakji8J8N8wKBgQCC+bDVnDxxAXAzIyAbesMIHYEEmP9pSoTn6N++s7LEyrkHhyS6T531R5DuFv5oi3gNd24WODOUmz36z+2pvf4dgu+NGTZ7tlqeU3+nTqtiIHbxSh32Y0B2nQUapBC971uHFghL0INLMMPzVDaJyjiED7i7gQ9k00F0/X041NuVOwKBgFhWnFIEbMlEsz+SuQYyMYjCT1IpmVQoo6lpORKdGC+18zkQf6G3KCbjwWb8DM5KyVL7+7bBliIhajqVK++ofEufqu/aAo0gig8j9ULXrLe+GFuB2JJnv2IC7UxO8df/cB6c1TJcyKRcVmhcf5PFkYQdx5P2wZB9+gFXS/Fcxu+t";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Backend.User, String> passwords = new HashMap<>();
    private final Map<Backend.User, String> secureNumbers = new HashMap<>();
    private final Set<Backend.User> verified = new HashSet<>();

    private static String digest(String pin) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a sealed payload that carries the user's current secure number, which it uses up. */
    private String[] open(Backend.User user, String sealed) {
        String[] fields;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            fields = new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8).split("\\|", -1);
        } catch (Exception e) {
            throw Backend.fail("01", "支付密码格式错误");
        }
        String number = secureNumbers.remove(user);
        if (fields.length < 4 || number == null || !number.equals(fields[3])) {
            throw Backend.fail("02", "安全码已失效，请重试");
        }
        return fields;
    }

    /** The fields of a sealed payload whose PIN must be the user's pay password ("300608" when not). */
    String[] openChecked(Backend.User user, String sealed) {
        String[] fields = open(user, sealed);
        if (!digest(fields[0]).equals(passwords.get(user))) {
            throw Backend.fail("300608", "支付密码错误");
        }
        return fields;
    }

    public JsonObject getPwdStatus(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.addProperty("payPwdStatus", passwords.containsKey(call.user()) ? "1" : "0");
        return params;
    }

    public JsonObject getSecureKey(Backend.Call call) {
        String number = String.format("%08d", RANDOM.nextInt(100000000));
        secureNumbers.put(call.user(), number);
        JsonObject params = new JsonObject();
        params.addProperty("secureNumber", number);
        return params;
    }

    public JsonObject verifyPwd(Backend.Call call) {
        Backend.User user = call.user();
        String pin = open(user, call.required("pwd"))[0];
        if (!digest(pin).equals(passwords.get(user))) {
            verified.remove(user);
            throw Backend.fail("03", "支付密码错误");
        }
        verified.add(user);
        return null;
    }

    /**
     * A first password needs none; a change ("authFlag" 1) needs the old one checked first; a reset
     * needs the holder verified with the named card.
     */
    public JsonObject setPwdForAuthUser(Backend.Call call) {
        Backend.User user = call.user();
        boolean allowed = "1".equals(call.param("authFlag")) ? verified.contains(user)
                : !passwords.containsKey(user) || Backend.group(CardHandler.class).isResetVerified(user, call.param("pan"));
        if (!allowed) {
            throw Backend.fail("04", "请先验证身份");
        }
        passwords.put(user, digest(open(user, call.required("pwd"))[0]));
        verified.remove(user);
        user.profile.addProperty("payPwdStatus", "1");
        return null;
    }
}
