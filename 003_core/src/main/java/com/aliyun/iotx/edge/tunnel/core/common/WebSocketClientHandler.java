package com.aliyun.iotx.edge.tunnel.core.common;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.util.ReferenceCountUtil;

import java.nio.channels.ClosedChannelException;

/**
 * websocket 客户端握手处理器：通道激活后发起握手，握手完成后把所有 websocket 帧交给下一个处理器（DEFAULT）
 */
public class WebSocketClientHandler extends ChannelInboundHandlerAdapter {

    private final WebSocketClientHandshaker handshaker;
    private ChannelPromise handshakeFuture;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
        this.handshaker = handshaker;
    }

    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        handshakeFuture = ctx.newPromise();
        // 连接失败或握手前断开时握手失败，避免等待方一直阻塞
        ctx.channel().closeFuture().addListener(f -> handshakeFuture.tryFailure(new ClosedChannelException()));
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // A successful send only means the request went out; completion waits for the reply in
        // channelRead.
        handshaker.handshake(ctx.channel()).addListener(f -> {
            if (!f.isSuccess()) {
                handshakeFuture.tryFailure(f.cause());
            }
        });
        super.channelActive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (!handshaker.isHandshakeComplete()) {
            try {
                // The message must be an aggregated FullHttpResponse. Anything else fails the
                // cast, which fails the promise and closes the channel.
                handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
                handshakeFuture.trySuccess();
            } catch (Exception e) {
                handshakeFuture.tryFailure(e);
                ctx.close();
            } finally {
                // The response is consumed rather than forwarded, so it is released on every path.
                ReferenceCountUtil.release(msg);
            }
            return;
        }
        ctx.fireChannelRead(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // While the handshake is pending, an error fails it and closes the channel. Afterwards
        // tryFailure returns false and the error moves down the pipeline.
        if (handshakeFuture.tryFailure(cause)) {
            ctx.close();
        } else {
            ctx.fireExceptionCaught(cause);
        }
    }
}
