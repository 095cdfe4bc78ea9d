/*
 * Polls InputStreams on a single thread, because plain streams give no readiness event. Each pass
 * marks closed pipes for removal. For a stream whose available() is above 0, it queues onSelected
 * on that stream's own StreamWorker, with at most one pending call per stream, tracked by its
 * StreamPromise. Removed streams then get onRemoved queued on the same worker. startSelect blocks
 * until it ends, so StreamSelectorDispatcher runs it on a pool thread; when it ends, isActive
 * becomes false and the dispatcher drops this selector.
 */
package com.aliyun.iotx.edge.tunnel.core.common.io;

import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字节流选择器
 */
class StreamSelector {

    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger(LoggerName.ERROR);

    /**
     * These reflect PipedInputStream's private closedByWriter and closedByReader flags, which
     * isClosed reads because the public API cannot report whether a pipe is closed.
     */
    private static final Field CLOSED_BY_WRITER;
    private static final Field CLOSED_BY_READER;

    static {
        try {
            Class<PipedInputStream> clazz = PipedInputStream.class;
            CLOSED_BY_WRITER = clazz.getDeclaredField("closedByWriter");
            CLOSED_BY_READER = clazz.getDeclaredField("closedByReader");
            CLOSED_BY_WRITER.setAccessible(true);
            CLOSED_BY_READER.setAccessible(true);
        } catch (Throwable ex) {
            // If the fields cannot be found or opened, class initialization fails, so no
            // StreamSelector can be created.
            throw new Error(ex);
        }
    }

    /**
     * These are the idle backoff bounds in milliseconds for the sleep between passes.
     */
    private static final int SLEEP_INTERVAL_MIN = 0;
    private static final int SLEEP_INTERVAL_MAX = 100;

    /**
     * This map is concurrent because addStream writes to it from caller threads while the
     * selecting thread iterates over it and removes entries.
     */
    private final Map<String, Stream> streams = Maps.newConcurrentMap();
    /**
     * Worker threads add ids here when onSelected throws. An id stays here until onRemoved has
     * been queued for it.
     */
    private final Set<String> removedStreamIds = Sets.newConcurrentHashSet();
    /**
     * A plain HashMap is enough because only the selecting thread inside startSelect reads or
     * writes it. It holds the latest onSelected promise for each stream id.
     */
    private final Map<String, StreamPromise> promises = Maps.newHashMap();
    private int sleepInterval = 0;
    private volatile boolean isActive = true;

    /**
     * This shares the monitor with the empty check in startSelect, so a stream added just before
     * the loop waits cannot be missed. Each stream is bound to one randomly chosen worker for its
     * whole life.
     */
    synchronized void addStream(final InputStream inputStream, final StreamCallBack streamCallBack) {
        final Stream stream = new Stream(inputStream, streamCallBack, StreamWorker.dispatch());
        streams.put(stream.getId(), stream);
        this.notifyAll();
    }

    int streamSize() {
        return streams.size();
    }

    boolean isActive() {
        return isActive;
    }

    void startSelect() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (this) {
                    // The loop blocks only while no stream is registered, and addStream's
                    // notifyAll wakes it. An interrupt here is swallowed and the flag is cleared,
                    // so the loop goes on; an interrupt during the sleep below throws instead and
                    // ends the loop.
                    if (streamSize() == 0) {
                        try {
                            this.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                boolean hasAvailableBytes = false;
                for (Stream stream : streams.values()) {
                    final String id = stream.getId();
                    final InputStream inputStream = stream.getInputStream();
                    final StreamCallBack streamCallBack = stream.getStreamCallBack();
                    final StreamWorker streamWorker = stream.getStreamWorker();
                    try {
                        // A closed pipe is only marked here. The removal pass after the scan
                        // handles it together with the ids added by failing callbacks.
                        if (isClosed(inputStream)) {
                            removedStreamIds.add(stream.getId());
                            continue;
                        }
                        // available() is the readiness test. A stream reporting 0 is skipped for
                        // this pass, and an exception here falls to the outer catch, which marks
                        // the stream for removal.
                        int availableBytes = inputStream.available();
                        if (availableBytes > 0) {
                            hasAvailableBytes = true;
                            StreamPromise promise = promises.get(id);
                            // A new onSelected is queued only when no promise exists yet or the
                            // last one is done. Bytes still set hasAvailableBytes while a call is
                            // pending, which keeps the sleep at 0 until the bytes are read.
                            if (promise == null || promise.isDone()) {
                                try {
                                    promises.put(id, streamWorker.offerTask(() -> {
                                        try {
                                            streamCallBack.onSelected();
                                        } catch (Throwable ex) {
                                            ERROR_LOGGER.error("stream callback catch exception when execute onSelected. errorMsg={}", ex.getMessage(), ex);
                                            // This runs on a worker thread, which is why
                                            // removedStreamIds must be a concurrent set.
                                            removedStreamIds.add(stream.getId());
                                        }
                                    }));
                                } catch (RejectedExecutionException ex) {
                                    // No promise is stored on rejection, so the next pass tries
                                    // again while bytes remain.
                                    ERROR_LOGGER.error("stream selector has been rejected. errorMsg={}", ex.getMessage(), ex);
                                }
                            }
                        }
                    } catch (Throwable ex) {
                        ERROR_LOGGER.error("stream selector catch error. errorMsg={}", ex.getMessage(), ex);
                        removedStreamIds.add(stream.getId());
                    }
                }
                // The set is copied first because workers may add ids during this loop; any id
                // added meanwhile is handled on the next pass.
                List<String> currentRemovedStreamIds = Lists.newArrayList(removedStreamIds);
                for (String removedStreamId : currentRemovedStreamIds) {
                    Stream removedStream = streams.remove(removedStreamId);
                    promises.remove(removedStreamId);
                    // The result is null when the id is no longer in streams; in that case no
                    // onRemoved is queued.
                    if (removedStream == null) {
                        continue;
                    }
                    final StreamCallBack streamCallBack = removedStream.getStreamCallBack();
                    final StreamWorker streamWorker = removedStream.getStreamWorker();
                    try {
                        // onRemoved is queued on the stream's own worker, which runs its tasks one
                        // at a time in order. It therefore runs after any onSelected already
                        // queued for that stream.
                        streamWorker.offerTask(() -> {
                            try {
                                streamCallBack.onRemoved();
                            } catch (Throwable ex) {
                                ERROR_LOGGER.error("stream callback catch exception when execute onRemoved. errorMsg={}", ex.getMessage(), ex);
                            }
                        });
                        removedStreamIds.remove(removedStreamId);
                    } catch (RejectedExecutionException ex) {
                        ERROR_LOGGER.error("stream selector has been rejected. errorMsg={}", ex.getMessage(), ex);
                        // kept so that the next pass offers onRemoved again
                        streams.put(removedStreamId, removedStream);
                    }
                }

                // 退避策略
                if (hasAvailableBytes) {
                    // Example: after five idle passes in a row the sleeps are 1, 2, 3, 4 and 5 ms.
                    // From the 100th idle pass on the sleep stays at 100 ms, and any pass that
                    // finds bytes sets the next sleep back to 0.
                    sleepInterval = SLEEP_INTERVAL_MIN;
                } else {
                    sleepInterval++;
                    if (sleepInterval >= SLEEP_INTERVAL_MAX) {
                        sleepInterval = SLEEP_INTERVAL_MAX;
                    }
                }
                TimeUnit.MILLISECONDS.sleep(sleepInterval);
            }
        } catch (Throwable ex) {
            ERROR_LOGGER.error("stream selector catch error. errorMsg={}", ex.getMessage(), ex);
        } finally {
            // When the loop exits, each stream still registered gets onRemoved queued, since no
            // later pass will run for it.
            for (Stream stream : streams.values()) {
                final StreamCallBack streamCallBack = stream.getStreamCallBack();
                final StreamWorker streamWorker = stream.getStreamWorker();
                try {
                    streamWorker.offerTask(() -> {
                        try {
                            streamCallBack.onRemoved();
                        } catch (Throwable ex) {
                            ERROR_LOGGER.error("stream callback catch exception when execute onRemoved. errorMsg={}", ex.getMessage(), ex);
                        }
                    });
                } catch (RejectedExecutionException ex) {
                    ERROR_LOGGER.error("stream selector has been rejected. errorMsg={}", ex.getMessage(), ex);
                }
            }
            // This is set only after those tasks are queued. From then on the dispatcher discards
            // this selector.
            isActive = false;
        }
    }

    /**
     * Only a PipedInputStream can be reported closed; any other type returns false, so such a
     * stream leaves only when available() or onSelected throws.
     */
    private boolean isClosed(final InputStream inputStream) {
        if (inputStream instanceof PipedInputStream) {
            // 通过反射读取管道流的关闭状态
            try {
                final boolean closedByWriter = (boolean) CLOSED_BY_WRITER.get(inputStream);
                final boolean closedByReader = (boolean) CLOSED_BY_READER.get(inputStream);
                return closedByWriter || closedByReader;
            } catch (Throwable ex) {
                // If the flags cannot be read, the pipe counts as closed and its stream is
                // removed.
                return true;
            }
        }
        return false;
    }

    private static final class Stream {

        private final String id;
        private final InputStream inputStream;
        private final StreamCallBack streamCallBack;
        private final StreamWorker streamWorker;

        private Stream(final InputStream inputStream, final StreamCallBack streamCallBack, final StreamWorker streamWorker) {
            // The random UUID is the key in streams, promises and removedStreamIds, so registering
            // the same InputStream twice gives two separate entries.
            this.id = UUID.randomUUID().toString();
            this.inputStream = inputStream;
            this.streamCallBack = streamCallBack;
            this.streamWorker = streamWorker;
        }

        private String getId() {
            return id;
        }

        private InputStream getInputStream() {
            return inputStream;
        }

        private StreamCallBack getStreamCallBack() {
            return streamCallBack;
        }

        private StreamWorker getStreamWorker() {
            return streamWorker;
        }
    }
}
