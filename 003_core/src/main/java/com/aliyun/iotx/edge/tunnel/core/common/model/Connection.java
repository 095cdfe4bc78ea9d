/*
 * Carries the authentication fields a peer sends when opening a tunnel connection, written as JSON
 * whose keys are the snake_case names given in each JSONField annotation. serialize and parse form
 * a round trip through fastjson, and toAbstractInfo yields the same JSON text as a string.
 * toString shows only product key and device name, so routine logging of a Connection prints the
 * device identity instead of the full field set.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.edge.tunnel.core.common.util.DeviceUtils;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.nio.charset.Charset;

/**
 * 连接建立认证
 *
 */
@Data
@Builder
@AllArgsConstructor
public class Connection implements Payload {
    /**
     * device or application
     */
    @JSONField(name = "auth_type")
    private String authType;
    /**
     * 设备pk
     */
    @JSONField(name = "product_key")
    private String productKey;

    /**
     * 设备dn
     */
    @JSONField(name = "device_name")
    private String deviceName;

    /**
     * 设备的uuid
     */
    @JSONField(name = "uuid")
    private String uuid;
    /**
     * 加密方法
     */
    @JSONField(name = "signmethod")
    private String signMethod;
    /**
     * 签名数据
     */
    @JSONField(name = "sign")
    private String sign;

    /**
     * tenant token
     */
    @JSONField(name = "tenant_token")
    private String tenantToken;

    /**
     * openapi账号或openapi应用的appKey
     */
    @JSONField(name = "app_key")
    private String appKey;

    /**
     * openapi账号或openapi应用的appSecret
     * 这个字段应该属于敏感数据
     */
    @JSONField(name = "app_secret")
    private String appSecret;

    /**
     * service token
     */
    @JSONField(name = "service_token")
    private String serviceToken;

    /**
     * 数据访问的目标设备ip
     */
    @JSONField(name = "service_ip")
    private String serviceIp;

    /**
     * 数据访问的目标设备端口
     */
    @JSONField(name = "service_port")
    private int servicePort;

    /**
     * service type
     */
    @JSONField(name = "service_type")
    private String serviceType;
    /**
     * 业务名
     */
    @JSONField(name = "service_name")
    private String serviceName;

    @JSONField(name = "version")
    private String version;

    /**
     * 可以自定义一些其他信息，其内容将在建立连接时透传给服务端
     */
    @JSONField(name = "service_meta")
    private String serviceMeta;

    /**
     * getBytes() with no charset uses the platform default, the same charset parse decodes with,
     * so both ends must share that default for non-ASCII values to survive.
     */
    public byte[] serialize() {
        return JSON.toJSONString(this).getBytes();
    }

    public static Connection parse(byte[] bytes) {
        return JSON.parseObject(new String(bytes, Charset.defaultCharset()), Connection.class);
    }


    /**
     * Produces the full JSON of the non-null fields, appSecret and the tokens among them, unlike
     * toString.
     */
    @Override
    public String toAbstractInfo() {
        return JSON.toJSONString(this);
    }

    /**
     * Formats through DeviceUtils.pkAndDn, so the result depends only on productKey and
     * deviceName.
     */
    @Override
    public String toString() {
        return DeviceUtils.pkAndDn(productKey, deviceName);
    }
}
