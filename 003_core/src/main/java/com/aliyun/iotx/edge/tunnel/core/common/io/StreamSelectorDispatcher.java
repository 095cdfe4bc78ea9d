/*
 * Spreads streams across up to ten StreamSelector threads. dispatch adds each stream to the active
 * selector that has the fewest streams, as long as it holds fewer than 10000, and starts a new
 * selector when none qualifies. During the same search, selectors that are no longer active are
 * removed from the list.
 */
package com.aliyun.iotx.edge.tunnel.core.common.io;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 字节流选择器调度器
 */
@SuppressWarnings("CodeBlock2Expr")
public class StreamSelectorDispatcher {

    private static final int MAX_NUM_SELECTOR = 10;
    private static final int MAX_NUM_STREAM_PER_SELECTOR = 10000;

    private static final ThreadFactory NAMED_THREAD_FACTORY = new ThreadFactoryBuilder().setNameFormat("STREAM-SELECTOR-ASYNC-t-%d").build();
    /**
     * The pool allows at most ten selector threads, with no queue and an AbortPolicy. With ten
     * selectors running, starting another makes execute throw RejectedExecutionException. That
     * exception leaves dispatch before the new selector is added to SELECTORS.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
        0,
        MAX_NUM_SELECTOR,
        5,
        TimeUnit.SECONDS,
        new SynchronousQueue<>(),
        NAMED_THREAD_FACTORY,
        new ThreadPoolExecutor.AbortPolicy()
    );

    private static final List<StreamSelector> SELECTORS = Lists.newCopyOnWriteArrayList();

    public static void dispatch(final InputStream inputStream, final StreamCallBack streamCallBack) {
        final StreamSelector selector = findSelectorWithLowestLoad();
        selector.addStream(inputStream, streamCallBack);
    }

    private static StreamSelector findSelectorWithLowestLoad() {
        final List<StreamSelector> removedSelectors = Lists.newArrayList();
        StreamSelector lowestLoadSelector = null;
        for (StreamSelector selector : SELECTORS) {
            if (!selector.isActive()) {
                removedSelectors.add(selector);
                continue;
            }
            // The strict less-than keeps the first selector found on a tie. A selector holding
            // 10000 streams is full and is skipped.
            if (selector.streamSize() < MAX_NUM_STREAM_PER_SELECTOR) {
                if (lowestLoadSelector == null) {
                    lowestLoadSelector = selector;
                } else if (selector.streamSize() < lowestLoadSelector.streamSize()) {
                    lowestLoadSelector = selector;
                }
            }
        }
        if (!removedSelectors.isEmpty()) {
            for (StreamSelector removedSelector : removedSelectors) {
                SELECTORS.remove(removedSelector);
            }
        }
        if (lowestLoadSelector != null) {
            return lowestLoadSelector;
        }
        StreamSelector streamSelector = new StreamSelector();
        // The selector starts before the stream is added; startSelect waits on the empty map until
        // addStream notifies it.
        EXECUTOR.execute(streamSelector::startSelect);
        SELECTORS.add(streamSelector);
        return streamSelector;
    }
}
