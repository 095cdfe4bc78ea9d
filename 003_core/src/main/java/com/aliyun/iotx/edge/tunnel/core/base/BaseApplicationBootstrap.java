/*
 * Bootstrap base that records an application key, returning itself so setter calls can be chained.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

public abstract class BaseApplicationBootstrap extends BaseBootstrap {

    protected String appKey;

    public BaseApplicationBootstrap appKey(String appKey){
        this.appKey = appKey;
        return this;
    }


}
