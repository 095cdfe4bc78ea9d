/*
 * Gives every application frontend agent the same NioEventLoopGroup, held in a static field, so
 * all their agent connections share one set of event-loop threads.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend.application;

import com.aliyun.iotx.edge.tunnel.core.base.BaseApplicationAgent;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 * application frontend agent
 */
class ApplicationFrontendAgent extends BaseApplicationAgent {

    private static final EventLoopGroup GROUP = new NioEventLoopGroup();

    ApplicationFrontendAgent(String serverUrl, String appKey) {
        super(serverUrl, appKey);
    }

    @Override
    protected EventLoopGroup getEventLoopGroup() {
        return GROUP;
    }
}
