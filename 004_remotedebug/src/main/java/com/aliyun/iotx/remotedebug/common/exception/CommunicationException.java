/*
 * Unchecked exception that carries a CommunicationCode, whose text becomes the exception message,
 * and an optional ChannelFutureListener that whoever catches it can attach to a channel write.
 */
package com.aliyun.iotx.remotedebug.common.exception;

import com.aliyun.iotx.remotedebug.common.constant.CommunicationCode;

import io.netty.channel.ChannelFutureListener;

public class CommunicationException extends RuntimeException {
    private final CommunicationCode code;
    private final ChannelFutureListener channelFutureListener;

    public CommunicationException(CommunicationCode code) {
        // The listener is left null when the caller only needs to report the code.
        this(code, null);
    }

    public CommunicationException(CommunicationCode code, ChannelFutureListener channelFutureListener) {
        // The code must not be null, because its message is read before any field is set.
        super(code.getMessage());
        this.code = code;
        this.channelFutureListener = channelFutureListener;
    }

    public CommunicationCode getCode() {
        return code;
    }

    public ChannelFutureListener getChannelFutureListener() {
        return channelFutureListener;
    }
}
