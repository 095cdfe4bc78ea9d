package com.aliyun.iotx.edge.tunnel.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * 通过 AccessKey 签名的 IoT OpenAPI 请求（RPC 风格，HMAC-SHA1）获取 tenant token
 */
public class TenantTokenUtils {

    public static final String ACTION = "CreateTenantToken";
    public static final String API_VERSION = "2018-01-20";

    public static String createTenantTokenForDevice(String domain, String accessKeyId, String accessKeySecret,
                                                    String productKey, String deviceName) {
        // A TreeMap keeps keys sorted, so the URL built later lists parameters in the same order
        // as the signed string.
        Map<String, String> params = new TreeMap<>();
        params.put("ProductKey", productKey);
        params.put("DeviceName", deviceName);
        return requestTenantToken(domain, accessKeyId, accessKeySecret, params);
    }

    public static String createTenantTokenForApplication(String domain, String accessKeyId, String accessKeySecret,
                                                         String appKey) {
        Map<String, String> params = new TreeMap<>();
        params.put("AppKey", appKey);
        return requestTenantToken(domain, accessKeyId, accessKeySecret, params);
    }

    /**
     * StringToSign = GET&%2F&percentEncode(sorted, percent-encoded query)，key = secret + "&"
     */
    public static String sign(String httpMethod, Map<String, String> params, String accessKeySecret) {
        StringBuilder query = new StringBuilder();
        // Copying into a new TreeMap sorts whatever map is passed and leaves the caller's map
        // unchanged.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        // The already encoded query is encoded again, so '&' and '=' become %26 and %3D, and a
        // space already encoded as %20 ends up as %2520.
        String stringToSign = httpMethod + "&" + percentEncode("/") + "&" + percentEncode(query.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The HMAC key is the secret followed by '&'. Any failure here, such as a missing
            // algorithm, is rethrown unchecked.
            mac.init(new SecretKeySpec((accessKeySecret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String percentEncode(String value) {
        try {
            // URLEncoder does form encoding, and the replacements turn it into RFC 3986 style. For
            // example, "a b*~" first becomes "a+b*%7E", then "a%20b%2A~". A literal '+' in the
            // input is already %2B, so the replacements leave it alone.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String requestTenantToken(String domain, String accessKeyId, String accessKeySecret,
                                             Map<String, String> params) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; the Timestamp is
        // written in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // These entries go into the caller's map, which both entry points create fresh for each
        // call.
        params.put("Action", ACTION);
        params.put("Version", API_VERSION);
        params.put("Format", "JSON");
        params.put("AccessKeyId", accessKeyId);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("Timestamp", format.format(new Date()));
        // sign runs before Signature is added, so the signature covers every other parameter but
        // not itself.
        params.put("Signature", sign("GET", params, accessKeySecret));

        StringBuilder url = new StringBuilder(domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain);
        url.append("/?");
        // Entries follow the TreeMap's key order, Signature included. Each is followed by '&', and
        // the last one is cut off when the URL is opened.
        params.forEach((key, value) -> url.append(percentEncode(key)).append('=').append(percentEncode(value)).append('&'));

        JSONObject body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.substring(0, url.length() - 1)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            // For status 400 and above, the error stream is read so the server's error JSON
            // reaches the check below; a null stream leaves body null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? null : JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("failed to request tenant token from " + domain + ": " + e.getMessage(), e);
        }
        // The request counts as refused when the body is missing, Success is not true, or Data is
        // absent. The message then carries Code and ErrorMessage, or "empty response".
        if (body == null || !Boolean.TRUE.equals(body.getBoolean("Success")) || body.getJSONObject("Data") == null) {
            throw new IllegalStateException("tenant token request refused: "
                    + (body == null ? "empty response" : body.getString("Code") + " " + body.getString("ErrorMessage")));
        }
        // If Data lacks TenantToken, null is returned rather than an exception.
        return body.getJSONObject("Data").getString("TenantToken");
    }
}
