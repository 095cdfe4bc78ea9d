/*
 * Adds the application key to BaseAgent for agents that authenticate in application mode;
 * subclasses read it directly as a protected field.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

public abstract class BaseApplicationAgent extends BaseAgent {

    protected String appKey;

    protected BaseApplicationAgent(String serverUrl, String appKey) {
        super(serverUrl);
        this.appKey = appKey;
    }

}
