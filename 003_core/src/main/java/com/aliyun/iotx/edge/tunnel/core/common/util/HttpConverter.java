/*
 * Serializes a full HTTP request or response to bytes. It runs the message through Netty's HTTP
 * encoder in a throwaway EmbeddedChannel and concatenates the encoded buffers. needRetain controls
 * ownership: the encoder releases what it writes, so pass true when the caller still needs the
 * message afterwards.
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufHolder;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponseEncoder;
import io.netty.util.ReferenceCountUtil;

public abstract class HttpConverter {

    public static byte[] convertRequest2Bytes(FullHttpRequest msg, boolean needRetain) {
        EmbeddedChannel embeddedChannel = new EmbeddedChannel(new HttpRequestEncoder());
        return convert2Bytes(embeddedChannel, msg, needRetain);
    }

    public static byte[] convertResponse2Bytes(FullHttpResponse msg, boolean needRetain) {
        EmbeddedChannel embeddedChannel = new EmbeddedChannel(new HttpResponseEncoder());
        return convert2Bytes(embeddedChannel, msg, needRetain);
    }

    private static byte[] convert2Bytes(EmbeddedChannel ch, ByteBufHolder msg, boolean needRetain) {
        // The accumulator for the encoded output. It is always released in finally, even if
        // encoding throws.
        ByteBuf cache = Unpooled.buffer();
        try {
            if (needRetain) {
                ch.writeOutbound(msg.retain());
            } else {
                ch.writeOutbound(msg);
            }
            ByteBuf byteBuf;
            // The encoder may emit several buffers, such as headers and then content. Each one is
            // copied into the cache and released straight away.
            while ((byteBuf = ch.readOutbound()) != null) {
                try {
                    cache.writeBytes(byteBuf);
                } finally {
                    ReferenceCountUtil.release(byteBuf);
                }
            }

            byte[] totalBytes = new byte[cache.readableBytes()];
            cache.readBytes(totalBytes);
            return totalBytes;
        } finally {
            ReferenceCountUtil.release(cache);
            // Closing the embedded channel finishes it, since it is only used for this one
            // conversion.
            ch.close();
        }
    }
}
