/*
 * Builds a device signature by joining clientId, deviceName, productKey and timestamp, each after
 * its field label, then computing a keyed MAC of that string with the device secret as key and
 * returning it as hex.
 */
package com.aliyun.iotx.remotedebug.agent.util;

import com.aliyun.iotx.remotedebug.agent.base.AgentConstant;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

public class SignUtils {
    public static String sign(String clientId, String productKey, String deviceName, String deviceSecret,
                              long timestamp) {
        // Field order is fixed, whatever the parameter order; clientId "c1", deviceName "d",
        // productKey "p", timestamp 5 give "clientIdc1deviceNamedproductKeyptimestamp5", and a
        // null argument appears as the text null.
        String content = "clientId" + clientId + "deviceName" + deviceName + "productKey" + productKey + "timestamp"
                         + timestamp;
        return encodeSHA256(content, deviceSecret);
    }

    private static String encodeSHA256(String content, String secret) {
        try {
            SecretKey secretKey = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), AgentConstant.SIGN_METHOD);
            // The Mac takes its algorithm from the key, so both always use the same SIGN_METHOD.
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            final byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Two uppercase hex characters per digest byte.
            return new HexBinaryAdapter().marshal(digest);
        } catch (Exception e) {
            // Unknown algorithm, invalid key or a null secret all surface as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
