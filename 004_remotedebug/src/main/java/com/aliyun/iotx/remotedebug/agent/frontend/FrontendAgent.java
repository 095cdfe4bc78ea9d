/*
 * Frontend-side agent that adds nothing to BaseAgent and passes its constructor arguments straight
 * through.
 */
package com.aliyun.iotx.remotedebug.agent.frontend;

import com.aliyun.iotx.remotedebug.agent.base.BaseAgent;

class FrontendAgent extends BaseAgent {

    FrontendAgent(String serverUrl, String productKey, String deviceName) {
        super(serverUrl, productKey, deviceName);
    }
}
