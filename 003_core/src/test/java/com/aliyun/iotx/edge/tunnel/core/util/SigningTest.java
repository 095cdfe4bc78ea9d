/*
 * Recomputes both signatures with javax.crypto.Mac and compares them with TenantTokenUtils.sign
 * and SignUtils.sign. Any change to parameter order, encoding or key form shows up as a mismatch.
 */
package com.aliyun.iotx.edge.tunnel.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SigningTest {

    private static byte[] hmac(String algorithm, String key, String content) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void tokenRequestIsSignedOverSortedPercentEncodedParameters() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("Timestamp", "2026-01-01T00:00:00Z");
        params.put("Name", "a b*~");
        params.put("Action", "X");
        params.put("AccessKeyId", "id");

        // The string to sign is the method, the encoded "/", and the parameters sorted by key and
        // joined as key=value with &, all percent-encoded once more. Values were already encoded,
        // so a space becomes %20 then %2520, * becomes %2A then %252A, ~ stays as it is, and each
        // timestamp colon ends as %253A.
        String stringToSign = "GET&%2F&AccessKeyId%3Did%26Action%3DX%26Name%3Da%2520b%252A~"
                + "%26Timestamp%3D2026-01-01T00%253A00%253A00Z";
        // The HMAC-SHA1 key is the access key secret followed by "&".
        assertEquals(Base64.getEncoder().encodeToString(hmac("HmacSHA1", "secret&", stringToSign)),
                TenantTokenUtils.sign("GET", params, "secret"));
    }

    @Test
    void deviceLoginIsSignedWithTheDeviceSecret() throws Exception {
        // Device login signs clientId, deviceName, productKey and timestamp in that order, each
        // name directly followed by its value. It uses HMAC-SHA256 keyed by the device secret and
        // is compared as uppercase hex from HexBinaryAdapter.
        String expected = new HexBinaryAdapter().marshal(
                hmac("HmacSHA256", "s3", "clientIdc1deviceNamednproductKeypktimestamp7"));
        assertEquals(expected, SignUtils.sign("c1", "pk", "dn", "s3", 7));
    }
}
