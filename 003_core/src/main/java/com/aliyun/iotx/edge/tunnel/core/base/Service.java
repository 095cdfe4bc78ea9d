/*
 * Value object describing one tunneled service by type, name, IP and port, mapped to and from JSON
 * under snake_case keys such as service_port. A port absent from the JSON stays 0. Lombok
 * generates accessors, a builder and a no-arg constructor, and the builder relies on the explicit
 * four-argument constructor.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class Service {
    /**
     * 服务类型
     */
    @JSONField(name = "service_type")
    private String serviceType;

    /**
     * 服务名称
     */
    @JSONField(name = "service_name")
    private String serviceName;

    /**
     * 服务ip
     */
    @JSONField(name = "service_ip")
    private String serviceIp;

    /**
     * 服务端口
     */
    @JSONField(name = "service_port")
    private int servicePort;

    /**
     * These names must follow the parameter order, because tools that map bean properties onto
     * constructor arguments read them positionally.
     */
    @ConstructorProperties({"serviceType", "serviceName", "serviceIp", "servicePort"})
    public Service(String serviceType, String serviceName, String serviceIp, int servicePort) {
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.serviceIp = serviceIp;
        this.servicePort = servicePort;
    }
}
