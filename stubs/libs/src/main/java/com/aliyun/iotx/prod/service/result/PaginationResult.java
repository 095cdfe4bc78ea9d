/*
 * Stand-in for the IoTx product service library (not served by Maven Central): one page of results.
 */
package com.aliyun.iotx.prod.service.result;

import java.io.Serializable;

public class PaginationResult<T> implements Serializable {
}
