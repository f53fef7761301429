/* Stand-in for the security guard SDK (device security token, request signing, static data
 * encryption). No security module is loaded: signatures are HMAC-SHA256 of the input keyed by
 * the auth code, "encryption" is Base64, and the token is random per run. */
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.util.Base64;

import com.alibaba.wireless.security.open.initialize.IInitializeComponent;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private static final IInitializeComponent INITIALIZER = context -> 0;
    private final String token = UUID.randomUUID().toString();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public static SecurityGuardManager getInstance(Context context, String authCode) throws SecException {
        return INSTANCE;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public static IInitializeComponent getInitializer(String authCode) {
        return INITIALIZER;
    }

    /** The device's security token. */
    public class UMIDComponent {
        public String getSecurityToken(int env) {
            return token;
        }
    }

    public class StaticDataEncryptComponent {
        public String staticSafeEncrypt(int mode, String key, String rsaKey, String input) {
            return input == null ? null : Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
    }

    public class SecureSignatureComponent {
        /** The HMAC-SHA256 (hex) of the parameters in key order, keyed by the auth code. */
        public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
            try {
                StringBuilder input = new StringBuilder();
                for (Map.Entry<String, String> entry : new TreeMap<String, String>(context.paramMap).entrySet()) {
                    input.append(entry.getValue());
                }
                Mac mac = Mac.getInstance("HmacSHA256");
                String key = (authCode == null ? "" : authCode) + context.appKey;
                mac.init(new SecretKeySpec(key.isEmpty() ? new byte[1] : key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(input.toString().getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new SecException(e.getMessage(), 1);
            }
        }
    }

    public UMIDComponent getUMIDComp() {
        return new UMIDComponent();
    }

    public StaticDataEncryptComponent getStaticDataEncryptComp() {
        return new StaticDataEncryptComponent();
    }

    public SecureSignatureComponent getSecureSignatureComp() {
        return new SecureSignatureComponent();
    }
}
