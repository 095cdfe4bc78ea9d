/*
 * Sends one device property write to a remote generic-call HTTP endpoint and reports whether it
 * succeeded. setProperty wraps a single identifier and value in a map. postDeviceRequest puts that
 * map, together with the thingIdDTO field, into a JSON body that names the remote interface,
 * method, version and argument types. httpPost sends the body and returns the reply text. The
 * reply is then reduced to a boolean status plus the parsed reply. The thingIdDTO field is shared
 * state: the constructor and setDeviceInfo change it in place, and each request sends its current
 * values.
 */
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 自定义设备类，通过HTTP通用调用接口向设备下发属性。
 */
public class MyDevice {

    /**
     * Holds the product key and device name for this instance; it is sent as the first remote
     * argument on every request, so changing it redirects later writes.
     */
    private ThingIdDTO thingIdDTO = new ThingIdDTO();
    public static void main(String[] args) {
        MyDevice myDevice = new MyDevice("YOUR_PRODUCT_KEY",
                "test_light_06");
        // Writes identifier PropertyTime with the string value "0"; the returned boolean is not
        // checked here.
        myDevice.setProperty("PropertyTime","0");
    }
    /**
     * 构造函数
     *
     */
    public MyDevice(String productKey, String deviceName) {
        thingIdDTO.setProductKey(productKey);
        thingIdDTO.setDeviceName(deviceName);
        System.out.println("create device success!");
    }

    @Override
    public String toString() {
        // Example output for product key a1 and device name test_light_06: "(PK=a1,
        // DN=test_light_06)".
        return "(PK=" + thingIdDTO.getProductKey()
                + ", DN=" + thingIdDTO.getDeviceName() + ")";
    }

    /**
     * 修改设备信息
     *
     * @param productKey
     * @param deviceName
     */
    public void setDeviceInfo(String productKey, String deviceName) {
        thingIdDTO.setProductKey(productKey);
        thingIdDTO.setDeviceName(deviceName);
    }

    /**
     * 向设备下发单个属性
     *
     * @param identifier 属性标识
     * @param value      属性值
     * @return 是否设置成功
     */
    public boolean setProperty(String identifier, Object value) {
        // A fresh map per call, so the remote method receives exactly this one identifier and
        // value and nothing from earlier calls.
        Map<String, Object> prop = new HashMap<String, Object>();
        prop.put(identifier, value);
        // A null result covers both an I/O failure and a non-200 HTTP status, since httpPost
        // returns null in either case.
        JSONObject result = postDeviceRequest("setThingProperty", prop);

        if (result == null) {
            System.out.println("SET property error!");
            return false;
        }

        // True only when the reply's code field was 200, as set in postDeviceRequest.
        boolean resultStatus = result.getBoolean("status");
        // The full parsed reply, printed only on the failure path to show why the write was
        // rejected.
        JSONObject resultJson = (JSONObject) result.get("result");

        if (resultStatus) {
            System.out.println("SET property success, " + JSONObject.toJSONString(thingIdDTO));
            return true;
        }
        System.out.println("SET property failed, " + JSONObject.toJSONString(thingIdDTO)
                + ", " + JSONObject.toJSONString(resultJson));

        return false;
    }

    /**
     * 转换httpPost调用为结构化Result对象
     * 对象包含status和result。
     *
     * @param method 要调用的下行服务函数名
     * @param args   服务参数
     * @return 结构化结果，请求失败时为null
     */
    private JSONObject postDeviceRequest(String method, Map<String, Object> args) {
        // 构建请求消息体的对象
        JSONObject jsonObject = new JSONObject();
        // 要调用的下行服务函数名
        jsonObject.put("method", method);
        // Group, version and interface name together select the remote service that runs the
        // method named above.
        jsonObject.put("group", "HSF");
        jsonObject.put("version", "1.0.0");
        jsonObject.put("interfaceName", "com.aliyun.iotx.devicecenter.device.service.service.ThingCoreModelService");
        // Each argsType entry gives the Java type of the args element at the same position, so the
        // two arrays must stay the same length and in the same order.
        jsonObject.put("argsType", new String[]{
                "com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO",
                "java.util.Map"});
        jsonObject.put("args", new Object[]{thingIdDTO, args});

        // 请求的地址，可用系统属性 genericCall.url 指向其他地址
        String url = System.getProperty("genericCall.url", "https://iottest.example/iotApi/genericCall");
        // Passing null for the header map means no extra request headers are set.
        String httpResult = httpPost(url, null, jsonObject);

        if (httpResult == null) {
            return null;
        }
        // 转换结果为json对象
        JSONObject httpResultJson = JSONObject.parseObject(httpResult);
        // 构造结构化结果
        JSONObject resultJson = new JSONObject();
        // code = 200 表示成功，其他都是失败
        resultJson.put("status", httpResultJson.getInteger("code") == 200);
        // Example: a reply {"code":200,...} gives status true, and a reply with code 500 gives
        // status false; either way the whole reply is kept under result.
        resultJson.put("result", httpResultJson);
        return resultJson;
    }

    /**
     * 统一的http POST请求入口
     *
     * @param url    请求的地址
     * @param header 请求头的KV
     * @param entity 请求体的对象
     * @return 响应内容，状态码不为200或出错时为null
     */
    private static synchronized String httpPost(String url, Map<String, String> header, JSONObject entity) {
        // A new client is made per call and closed in finally. Because the method is static
        // synchronized, only one post runs at a time across all MyDevice instances.
        HttpClient httpClient = HttpClients.createDefault();
        HttpPost request = new HttpPost(url);
        // set headers
        if (header != null && header.size() > 0) {
            // setHeader replaces any earlier header of the same name, so each key ends up with a
            // single value.
            Iterator<String> iterator = header.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                request.setHeader(key, header.get(key));
            }
        }
        // set http body
        try {
            // The body is the JSON text, sent with content type application/json and UTF-8
            // encoding.
            request.setEntity(new StringEntity(entity.toString(), "application/json", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpResponse response = null;
        String result = null;
        try {
            response = httpClient.execute(request);
            // For any status other than 200, result stays null and the response body is not read.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity en = response.getEntity();
                result = EntityUtils.toString(en,"utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and IOException, so the client is always released.
            HttpClientUtils.closeQuietly(httpClient);
        }
        return result;
    }

}
