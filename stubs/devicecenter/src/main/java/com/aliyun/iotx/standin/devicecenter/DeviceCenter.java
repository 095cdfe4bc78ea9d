/*
 * Stand-in for the device centre's HTTP generic-call API (a server that commands devices, which
 * cannot be had here). It is not the real service: POST /iotApi/genericCall serves only
 * ThingCoreModelService.setThingProperty, validating the ThingIdDTO with the project's
 * ThingIdDTOValidator and keeping the properties of each device in memory.
 *
 * Usage: DeviceCenter [port]   (default 8090)
 */
package com.aliyun.iotx.standin.devicecenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastvalidator.constraints.validator.context.FastValidatorBeanContext;
import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.common.IoTxDeviceCodes;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.validator.ThingIdDTOValidator;
import com.aliyun.iotx.devicecenter.device.service.service.ThingCoreModelService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class DeviceCenter {

    private final Map<String, Map<String, Object>> properties = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new DeviceCenter().start(port);
        System.out.println("device centre stand-in listening on http://127.0.0.1:" + port + "/iotApi/genericCall");
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/iotApi/genericCall", this::handle);
        server.start();
        return server;
    }

    /**
     * properties kept for one device, by identifier
     */
    public Map<String, Object> propertiesOf(String productKey, String deviceName) {
        return properties.get(productKey + "/" + deviceName);
    }

    private void handle(HttpExchange exchange) throws IOException {
        IoTxResult<?> result;
        try (InputStream in = exchange.getRequestBody()) {
            result = call(JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            result = new IoTxResult<>(IoTxDeviceCodes.INVALID_PAYLOAD, IoTxDeviceCodes.INVALID_PAYLOAD.getMessage() + ": " + e.getMessage());
        }
        byte[] body = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private IoTxResult<?> call(JSONObject request) {
        String method = request.getString("method");
        if (!ThingCoreModelService.class.getName().equals(request.getString("interfaceName"))
                || !"setThingProperty".equals(method)) {
            return new IoTxResult<>(IoTxDeviceCodes.ALINK_METHOD_NOT_EXIST,
                    "unsupported " + request.getString("interfaceName") + "." + method);
        }
        JSONArray args = request.getJSONArray("args");
        ThingIdDTO thingId = args.getObject(0, ThingIdDTO.class);
        JSONObject values = args.getJSONObject(1);

        ThingIdDTOValidator validator = new ThingIdDTOValidator();
        validator.initialize(null);
        FastValidatorBeanContext context = new FastValidatorBeanContext(false, true);
        if (thingId == null || values == null || !validator.isValid(thingId, context)) {
            return new IoTxResult<>(IoTxDeviceCodes.SET_THING_PROPERTIES_ERROR,
                    thingId == null || values == null ? "thingId and properties required" : String.join("; ", context.getViolations()));
        }
        properties.computeIfAbsent(thingId.getProductKey() + "/" + thingId.getDeviceName(), k -> new ConcurrentHashMap<>())
                .putAll(values);
        return new IoTxResult<>(null);
    }
}
