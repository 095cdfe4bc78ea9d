/*
 * Frames a chunk of file transfer data as a JSON header, a CRLF CRLF separator and the raw content
 * bytes. createFileFrame builds data frames and createCancelFrame builds a frame carrying only the
 * id and cancel flag, and both reject a null id. serialize writes header, separator and content in
 * that order, and parse splits at the first separator, reads the header with fastjson and attaches
 * the remainder as content. The private content setter swaps null for an empty array, which
 * serialize relies on when it reads content.length.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;
import com.aliyun.iotx.edge.tunnel.core.common.util.PathUtils;
import com.google.common.primitives.Bytes;
import lombok.Data;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class FileFrame implements Payload {
    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger(LoggerName.ERROR);
    private static final String SEPARATOR = "\r\n\r\n";
    private static final byte[] SEPARATOR_BYTES = SEPARATOR.getBytes();
    private static final String ERROR_MESSAGE_FORMAT = "fileFrame format error";

    private String id;
    private String filePath;
    /**
     * Left out of the JSON header because it travels as raw bytes after the separator.
     */
    @JSONField(serialize = false)
    private byte[] content;
    private boolean isEof;
    private boolean isCancel;

    public FileFrame() {
        this(null, null, null, false, false);
    }

    private FileFrame(String id, String filePath, byte[] content, boolean isEof, boolean isCancel) {
        this.id = id;
        setFilePath(filePath);
        setContent(content);
        this.isEof = isEof;
        this.isCancel = isCancel;
    }

    public static FileFrame parse(byte[] bytes) {
        // Taking the first separator is sound because JSON escapes CR and LF inside strings, so
        // the header cannot contain it; the content may. Example: '{"id":"a"}' followed by CRLF
        // CRLF and 'xy' puts the separator at index 10, giving a 10-byte header and 16 - 10 - 4 =
        // 2 content bytes.
        int indexOfSeparator = Bytes.indexOf(bytes, SEPARATOR_BYTES);
        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException(ERROR_MESSAGE_FORMAT);
        }
        byte[] fileHeaderBytes = new byte[indexOfSeparator];
        byte[] content = new byte[bytes.length - indexOfSeparator - SEPARATOR_BYTES.length];
        System.arraycopy(bytes, 0, fileHeaderBytes, 0, indexOfSeparator);
        System.arraycopy(
                bytes,
                indexOfSeparator + SEPARATOR_BYTES.length,
                content,
                0,
                content.length
        );
        // Decoded with the platform default charset to match the plain getBytes() used in
        // serialize.
        FileFrame fileFrame = JSON.parseObject(new String(fileHeaderBytes, Charset.defaultCharset()), FileFrame.class);
        fileFrame.setContent(content);
        return fileFrame;
    }

    public static FileFrame createFileFrame(String id, String filePath, byte[] content, boolean isEof) {
        Assert.assertNotNull(id);
        return new FileFrame(id, filePath, content, isEof, false);
    }

    public static FileFrame createCancelFrame(String id) {
        Assert.assertNotNull(id);
        return new FileFrame(id, null, null, false, true);
    }

    @Override
    public String toAbstractInfo() {
        return JSON.toJSONString(this);
    }

    /**
     * Public setter, so paths read from a JSON header during parse are also passed through
     * simplifyPath; null stays null.
     */
    public void setFilePath(String filePath) {
        if (filePath == null) {
            this.filePath = null;
        } else {
            this.filePath = PathUtils.simplifyPath(filePath);
        }
    }

    public byte[] serialize() {
         /* fileHeader + separator + content */
        byte[] fileHeaderBytes = JSON.toJSONString(this).getBytes();
        // Example: a 20-byte header and 5 content bytes give 20 + 4 + 5 = 29 bytes.
        byte[] bytes = new byte[fileHeaderBytes.length + SEPARATOR_BYTES.length + content.length];
        System.arraycopy(fileHeaderBytes, 0, bytes, 0, fileHeaderBytes.length);
        System.arraycopy(
                SEPARATOR_BYTES, 0, bytes,
                fileHeaderBytes.length, SEPARATOR_BYTES.length
        );
        System.arraycopy(
                content, 0, bytes,
                fileHeaderBytes.length + SEPARATOR_BYTES.length, content.length
        );
        return bytes;
    }


    /**
     * The copy gets an empty content array, so serializing it emits only the header and separator.
     */
    public FileFrame cloneExceptContent() {
        return new FileFrame(id, filePath, null, isEof, isCancel);
    }

    /**
     * may null
     */
    private void setContent(byte[] content) {
        if (content == null) {
            this.content = new byte[0];
        } else {
            this.content = content;
        }
    }
}
