package com.torlevan.cache;

import java.util.Queue;

/**
 * A fixed number of queues; rotate() drops the oldest queue and starts a new first one.
 */
public abstract class RotatingQueues {
    protected Queue[] queues;
    protected int levels;
    /**
     * Total elements across all queues; offer, poll and rotate keep it in step, so it must change
     * whenever a queue does.
     */
    protected int count;

    /**
     * createQueue runs inside this constructor, before a subclass's own fields are initialized.
     */
    public RotatingQueues(int levels) {
        this.levels = levels;
        queues = new Queue[levels];

        for (int i = 0; i < levels; ++i) {
            queues[i] = createQueue();
        }

        count = 0;
    }

    private Queue shiftQueues(Queue extraQueue) {
        // Example with 3 levels: [a, b, c] becomes [new, a, b], and c is returned for discarding.
        Queue rollQueue = queues[levels - 1];
        Queue[] newArray = new Queue[levels];
        System.arraycopy(queues, 0, newArray, 1, levels - 1);
        queues = newArray;
        queues[0] = extraQueue;

        return rollQueue;
    }

    protected Queue firstNonEmpty() {
        Queue queue;

        for (int i = 0; i < levels; ++i) {
            if ((queue = queues[i]).size() > 0) {
                return queue;
            }
        }

        return null;
    }

    public synchronized void rotate() {
        Queue rotQueue = shiftQueues(createQueue());
        // count is reduced by the dropped queue's size before discard, which may then empty it
        // without touching count.
        count -= rotQueue.size();
        discard(rotQueue);
    }

    public synchronized void clear() {
        for (int i = 0; i < levels; ++i) {
            queues[i].clear();
        }

        count = 0;
    }

    public synchronized Object poll() {
        // The newest queue, index 0, is drained first; when every queue is empty it returns null
        // and leaves count as is.
        Queue queue  = firstNonEmpty();
        if (null != queue) {
            --count;
            return queue.poll();
        }

        return null;
    }

    public synchronized int size() {
        return count;
    }

    public synchronized boolean isEmpty() {
        return count == 0;
    }

    public synchronized void offer(Object object) {
        queues[0].offer(object);
        ++count;
    }

    protected abstract Queue createQueue();

    protected abstract void discard(Queue queue);
}
