/*
 * An unchecked exception that carries a CommunicationCode, plus an optional Netty
 * ChannelFutureListener and an optional cause. The two shorter constructors pass null for
 * whichever of these they leave out.
 */
package com.aliyun.iotx.edge.tunnel.core.common.exception;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;

import io.netty.channel.ChannelFutureListener;

/**
 * 通讯异常
 */
@SuppressWarnings("unused")
public class CommunicationException extends RuntimeException {

    private final CommunicationCode code;
    private final ChannelFutureListener channelFutureListener;

    public CommunicationException(final CommunicationCode code) {
        this(code, null);
    }

    public CommunicationException(final CommunicationCode code, final ChannelFutureListener channelFutureListener) {
        this(code, channelFutureListener, null);
    }

    public CommunicationException(final CommunicationCode code, final ChannelFutureListener channelFutureListener, final Throwable cause) {
        // The code must not be null: its getMessage() becomes the exception message, so a null
        // code throws NullPointerException here.
        super(code.getMessage(), cause);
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
