/*
 * Defines the device center's error codes as shared IoTxCode constants, each pairing a numeric
 * code with an English message. Codes are grouped by area in ranges starting at 6100, 6150, 6200,
 * 6250, 6300, 6350, 6400, 6450, 6550, 6600 and 6660. Every value in the class is distinct, so a
 * numeric code identifies exactly one failure; keep it that way when adding entries.
 */
package com.aliyun.iotx.devicecenter.device.service.common;

import com.aliyun.iotx.common.base.code.IoTxCode;

public class IoTxDeviceCodes {

    /**
     * 6100 to 6109 cover device queries: lookup misses, size limits on page, list and map inputs,
     * and faults in the count, detail, status and info query services.
     */
    public static final IoTxCode DEVICE_NOT_FOUND = new IoTxCode(6100, "device not found");
    /**
     * The messages for 6101 and 6104 to 6107 state a limit of under 200 or above 0, but no limit
     * is checked here; whichever code enforces it must keep the number and the message text in
     * step.
     */
    public static final IoTxCode TOO_LARGE_PAGE_SIZE = new IoTxCode(6101, "page size must less than 200");
    public static final IoTxCode DEVICE_COUNT_FAULT = new IoTxCode(6102, "device count query service fault");
    public static final IoTxCode DEVICE_DETAIL_FAULT = new IoTxCode(6103, "device detail query service fault");
    public static final IoTxCode TOO_LARGE_LIST_SIZE = new IoTxCode(6104, "list size must less than 200");
    public static final IoTxCode LIST_SIZE_CANNOT_BE_ZERO = new IoTxCode(6105, "list size must greater than 0");
    public static final IoTxCode TOO_LARGE_MAP_SIZE = new IoTxCode(6106, "map size must less than 200");
    public static final IoTxCode MAP_SIZE_CANNOT_BE_ZERO = new IoTxCode(6107, "map size must greater than 0");
    public static final IoTxCode DEVICE_STATUS_FAULT = new IoTxCode(6108, "device status query service fault");
    public static final IoTxCode DEVICE_INFO_FAULT = new IoTxCode(6109, "device info query service fault");

    /**
     * 6150 and 6151 report failures when setting thing properties or invoking a thing service.
     */
    public static final IoTxCode SET_THING_PROPERTIES_ERROR = new IoTxCode(6150, "set thing properties error");
    public static final IoTxCode INVOKE_THING_SERVICE_ERROR = new IoTxCode(6151, "invoke thing service error");

    /**
     * 6200 to 6209 cover script conversion, product, topic and property lookup, data format, and
     * device state; 6204, 6208 and 6209 are separate codes for the disabled, prohibited and
     * not-active states.
     */
    public static final IoTxCode SCRIPT_REL_NOT_EXIST = new IoTxCode(6200, "script relation not exist");
    public static final IoTxCode SCRIPT_CONVERT_DATA_IS_NULL = new IoTxCode(6201, "script convert data is null");
    public static final IoTxCode DEVICE_PRODUCT_NOT_EXIST = new IoTxCode(6202, "product not exist");
    public static final IoTxCode TOPIC_NOT_EXIST  = new IoTxCode(6203, "topic not exist");
    public static final IoTxCode DEVICE_IS_DISABLED = new IoTxCode(6204, "device is disabled");
    public static final IoTxCode IOT_MESSAGE_ERROR = new IoTxCode(6205, "iot message service error");
    public static final IoTxCode PRODUCT_PROPERTY_NOT_EXIST = new IoTxCode(6206, "product property not exist");
    public static final IoTxCode DATA_FORMAT_ERROR = new IoTxCode(6207, "device data format is error");
    public static final IoTxCode THING_STATUS_PROHIBITED = new IoTxCode(6208, "thing status is prohibited");
    public static final IoTxCode THING_STATUS_NOT_ACTIVE = new IoTxCode(6209, "thing status not active");

    /**
     * 6250 to 6285 form one contiguous block for product lookup, device creation, update, deletion
     * and synchronization, and checks of product domain, tenant id, region and net type.
     */
    public static final IoTxCode PRODUCT_NOT_FOUND = new IoTxCode(6250, "product not found");
    public static final IoTxCode DEVICE_EXISTS = new IoTxCode(6251, "device has existed");
    public static final IoTxCode JUDGE_DEVICE_EXISTS_ERROR = new IoTxCode(6252, "judge device exists error");
    public static final IoTxCode ADD_DEVICE_FAILED = new IoTxCode(6253, "add device failed");
    public static final IoTxCode UPDATE_DEVICE_FAILED = new IoTxCode(6254, "update device failed");
    public static final IoTxCode INSERT_DGR_FAILED = new IoTxCode(6255, "insert device group relation failed");
    public static final IoTxCode SYN_DEVICE_FAILED = new IoTxCode(6256, "device synchronization failed");
    public static final IoTxCode PRODUCT_DOMAIN_ILLEGAL = new IoTxCode(6257, "product domain illegal");
    public static final IoTxCode TENANID_ILLEGAL = new IoTxCode(6258, "tenantId illegal");
    public static final IoTxCode PRODUCT_REGION_ILLEGAL = new IoTxCode(6259, "product region illegal");
    public static final IoTxCode PRODUCT_NETTYPE_ILLEGAL = new IoTxCode(6260, "product nettype illegal");

    /**
     * From 6261 the block moves on to device applications, their detail rows and their group
     * relations, alongside device deletion and detail and count queries.
     */
    public static final IoTxCode INSERT_DEVICE_APPLY_DETAIL_FAILED = new IoTxCode(6261, "insert device apply detail failed");
    public static final IoTxCode UPDATE_DEVICE_APPLY_STATUS_FAILED = new IoTxCode(6262, "update device apply status failed");
    public static final IoTxCode DELERE_DGR_FAILED = new IoTxCode(6263, "delete device group relation status");
    public static final IoTxCode DELETE_DEVICE_FAILED = new IoTxCode(6264, "delete device failed");
    public static final IoTxCode QUERY_DEVICE_DETAIL_FAILED = new IoTxCode(6265, "query device detail failed");
    public static final IoTxCode QUERY_DEVICE_COUNT_FAILED = new IoTxCode(6266, "query device count failed");
    public static final IoTxCode QUERY_ACTIVE_DEVICE_COUNT_FAILED = new IoTxCode(6267, "query active device count failed");
    public static final IoTxCode INSERT_AGR_FAILED = new IoTxCode(6268, "insert apply group relation failed");
    public static final IoTxCode QUERY_DEVICE_APPLY_FAILED = new IoTxCode(6269, "query device apply failed");
    public static final IoTxCode QUERY_PRODUCT_FAILED = new IoTxCode(6270, "query product failed");

    /**
     * 6271 to 6285 cover application lookup, readiness and validity, triad release, LoRa
     * registration, group relation queries, device name specs and device id generation; 6284
     * rejects creating LoRa devices by count.
     */
    public static final IoTxCode DEVICE_APPLY_NOT_FOUND = new IoTxCode(6271, "device apply not found");
    public static final IoTxCode RELEASE_TRIAD_FAILED = new IoTxCode(6272, "release triad failed");
    public static final IoTxCode UPDATE_DAD_STATUS_FAILED = new IoTxCode(6273, "update device apply detail status failed");
    public static final IoTxCode REG_LORA_DEVICE_FAILED = new IoTxCode(6274, "register lora device failed");
    public static final IoTxCode SYN_APPLY_DEVICE_FAILED = new IoTxCode(6275, "device apply synchronization failed");
    public static final IoTxCode QUERY_DGR_FAILED = new IoTxCode(6276, "query device group relation failed");
    public static final IoTxCode JUDGE_DGR_FAILED = new IoTxCode(6277, "judge device group relation failed");
    public static final IoTxCode QUERY_AGR_FAILED = new IoTxCode(6278, "query apply group relation failed");
    public static final IoTxCode JUDGE_AGR_FAILED = new IoTxCode(6279, "judge apply group relation failed");
    public static final IoTxCode DEVICENAME_NOT_MEET_SPECS = new IoTxCode(6280, "devicename not meet specs");
    public static final IoTxCode DELETE_APPLY_DEVICE_FAILED = new IoTxCode(6281, "delete apply device failed");
    public static final IoTxCode GEN_DEVICEID_FAILED = new IoTxCode(6282, "gennerate deviceId failed");
    public static final IoTxCode APPLY_ILLEGAL = new IoTxCode(6283, "apply illegal");
    public static final IoTxCode LORA_DEVICE_METHOD_ERROR = new IoTxCode(6284, "lora device cannot created by num");
    public static final IoTxCode APPLY_NOT_READY = new IoTxCode(6285, "apply not ready");

    /**
     * 6300 to 6327 are DSL parsing and validation codes: method and params checks first, then one
     * specs error per data type (int, float, double, bool, enum, string, date, struct, array),
     * then template, event call type and timestamp checks.
     */
    public static final IoTxCode DSL_PARSE_METHOD_NOT_EXIST = new IoTxCode(6300, "dsl parse: method not exist");
    public static final IoTxCode DSL_PARSE_PARAMS_FORMAT_ERROR = new IoTxCode(6301, "dsl parse: params format must be JSONObject/JSONArray");
    public static final IoTxCode DSL_PARSE_PARAMS_VALUE_EMPTY = new IoTxCode(6302, "dsl parse: params value empty");
    public static final IoTxCode DSL_PARSE_PARAMS_NUMBER_ERROR = new IoTxCode(6303, "dsl parse: params total number error");
    public static final IoTxCode DSL_PARSE_PARAMS_NOT_EXIST = new IoTxCode(6304, "dsl parse: params not exist");
    public static final IoTxCode DSL_PARSE_PARAMS_TYPE_ERROR = new IoTxCode(6305, "dsl parse: params type error");
    public static final IoTxCode DSL_PARSE_INT_SPECS_ERROR = new IoTxCode(6306, "dsl parse: int specs error");
    public static final IoTxCode DSL_PARSE_FLOAT_SPECS_ERROR = new IoTxCode(6307, "dsl parse: float specs error");
    public static final IoTxCode DSL_PARSE_BOOL_SPECS_ERROR = new IoTxCode(6308, "dsl parse: bool specs error");
    public static final IoTxCode DSL_PARSE_ENUM_SPECS_ERROR = new IoTxCode(6309, "dsl parse: enum specs error");
    public static final IoTxCode DSL_PARSE_STRING_SPECS_ERROR = new IoTxCode(6310, "dsl parse: string specs error");
    public static final IoTxCode DSL_PARSE_DATE_SPECS_ERROR = new IoTxCode(6311, "dsl parse: date specs error");
    public static final IoTxCode DSL_PARSE_STRUCT_SPECS_ERROR = new IoTxCode(6312, "dsl parse: struct specs error");
    public static final IoTxCode DSL_SERVICE_NOT_AVAILABLE = new IoTxCode(6313, "dsl service not available");
    public static final IoTxCode DSL_PARSE_DATA_TYPE_PARSE_ERROR = new IoTxCode(6314, "dsl parse: data type parse error");
    public static final IoTxCode DATA_NOT_SATISFY_DSL = new IoTxCode(6315, "dsl parse: data not satisfy dsl");
    public static final IoTxCode DSL_PARSE_SPECS_NUMBER_FORMAT_ERROR = new IoTxCode(6316, "dsl parse: specs number format error");
    public static final IoTxCode DSL_PARSE_TEMPLATE_ERROR = new IoTxCode(6317, "dsl parse: template error");
    public static final IoTxCode DSL_EXCEPTION = new IoTxCode(6318, "dsl exception");
    public static final IoTxCode DSL_PARSE_EVENT_CALL_TYPE_ERROR = new IoTxCode(6319, "dsl parse: event call type error");
    public static final IoTxCode DSL_PARSE_NO_PROPERTY = new IoTxCode(6320, "dsl parse: no property exist in product");
    public static final IoTxCode DSL_PARSE_IDENTIFIER_IS_NULL = new IoTxCode(6321, "dsl parse: template property/params idetifier is null");
    /**
     * 6327 is declared here, between 6321 and 6322, so this block is not in numeric order; search
     * the whole block by value before choosing a new code. The highest code used in the block is
     * 6327.
     */
    public static final IoTxCode DSL_DEVICE_NOT_EXIST_IN_PRODUCT = new IoTxCode(6327, "dsl: device not exist in product");
    public static final IoTxCode DSL_PARSE_DOUBLE_SPECS_ERROR = new IoTxCode(6322, "dsl parse: double specs error");
    public static final IoTxCode DSL_PARSE_SPECS_FORMAT_ERROR = new IoTxCode(6323, "dsl parse: specs format must be json/jsonArray");
    public static final IoTxCode DSL_PARSE_ARRAY_SPECS_ERROR = new IoTxCode(6324, "dsl parse: array specs error");
    public static final IoTxCode DSL_PARSE_UNKNOWN_ARRAY_TYPE = new IoTxCode(6325, "dsl parse: unsupported array type");
    /**
     * 6326 is raised when an Alink timestamp is not a long value.
     */
    public static final IoTxCode DSL_PARSE_TIME_FORMAT_ERROR = new IoTxCode(6326, "dsl parse: alink timestamp must be long type");


    /**
     * 6350 to 6355 cover putting and getting thing events and services, converting event records
     * to DTOs or incidents, and a product key element that already exists.
     */
    public static final IoTxCode EVENT_PUT_ERROR = new IoTxCode(6350, "thing event put error");
    public static final IoTxCode SERVICE_PUT_ERROR = new IoTxCode(6351, "thing service put error");
    public static final IoTxCode DEVICE_GET_EVENT_FAULT = new IoTxCode(6352, "thing event get error");
    public static final IoTxCode PRODUCT_KEY_ELEMENT_ALREADY_EXIST = new IoTxCode(6353, "product key element already exist");
    public static final IoTxCode EVENT_TODTO_ERROR = new IoTxCode(6354, "eventDO to eventDTO erroe");
    public static final IoTxCode EVENT_TOINCIDENT_ERROR = new IoTxCode(6355, "eventDO to incident error");

    /**
     * 6400 to 6402 guard topology relations: a relation count limit, a missing relation, and a
     * device added as a relation of itself.
     */
    public static final IoTxCode TOPO_RELATION_COUNT_EXCEED = new IoTxCode(6400, "topo relation count exceed");
    public static final IoTxCode TOPO_RELATION_NOT_EXIST = new IoTxCode(6401, "topo relation not exist");
    public static final IoTxCode TOPO_RELATION_CANNOT_ADD_BYSELF = new IoTxCode(6402, "topo relation cannot add by self");

    /**
     * 6450 is the only code in its range and is used for an unknown Alink method name.
     */
    public static final IoTxCode ALINK_METHOD_NOT_EXIST = new IoTxCode(6450, "alink method not exist");

    /**
     * 6550 is the only code in its range and is used for a device group that cannot be found.
     */
    public static final IoTxCode DEVICE_GROUP_NOT_FOUND = new IoTxCode(6550, "device group not found");

    /**
     * 6600 to 6605 cover device discovery input: signature verification, payload validity and
     * type, hex encoding of the payload, the device secret, and the case where no device is valid.
     */
    public static final IoTxCode VERIFY_SIGN_FAIL = new IoTxCode(6600, "device found verify failed");
    public static final IoTxCode INVALID_PAYLOAD = new IoTxCode(6601, "invalid payload");
    public static final IoTxCode PAYLOAD_TYPE_ERROR = new IoTxCode(6602, "payload type error");
    public static final IoTxCode INVALAD_DEVICE_SECRET = new IoTxCode(6603, "invalid deviceSecret");
    public static final IoTxCode NO_VALID_DEVICE = new IoTxCode(6604, "have no valid device");
    public static final IoTxCode PAYLOAD_NOT_HEX = new IoTxCode(6605, "payload is not hex string");

    /**
     * 6660 is a single catch-all code for errors in the device center open API.
     */
    public static final IoTxCode OPEN_API_ERROR = new IoTxCode(6660, "devicecenter open api error");

}
