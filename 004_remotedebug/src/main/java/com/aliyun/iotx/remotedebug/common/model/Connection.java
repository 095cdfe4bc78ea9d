/*
 * Connection request payload that is mapped to JSON with snake_case keys. Parse decodes bytes with
 * the platform default charset, and serialize encodes with getBytes(), which uses the same
 * default. Round trips therefore only match when both ends share a charset.
 */
package com.aliyun.iotx.remotedebug.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.remotedebug.common.util.DeviceUtils;

import java.nio.charset.Charset;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor
@Builder
public class Connection implements Payload {
    @JSONField(name = "tenant_token")
    private String tenantToken;
    @JSONField(name = "service_port")
    private int servicePort;
    @JSONField(name = "product_key")
    private String productKey;
    @JSONField(name = "device_name")
    private String deviceName;
    @JSONField(name = "uuid")
    private String uuid;
    @JSONField(name = "signmethod")
    private String signMethod;
    @JSONField(name = "sign")
    private String sign;
    @JSONField(name = "version")
    private String version;

    /**
     * The JSON keys must match the JSONField names, such as "tenant_token" and "service_port", and
     * not the Java field names.
     */
    public static Connection parse(byte[] bytes) {
        return JSON.parseObject(new String(bytes, Charset.defaultCharset()), Connection.class);
    }

    @Override
    public String toAbstractInfo() {
        // The full JSON, token and sign included, as opposed to toString.
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        // Shows only the product key and device name, so the token and signature stay out of plain
        // string output.
        return DeviceUtils.pkAndDn(productKey, deviceName);
    }

    public byte[] serialize() {
        return JSON.toJSONString(this).getBytes();
    }
}
