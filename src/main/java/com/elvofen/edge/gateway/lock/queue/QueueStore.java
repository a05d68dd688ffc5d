/*
 * Keeps named in-memory FIFO queues of objects in a concurrent map, creating a queue the first
 * time its name is offered to. Reads by name never create one.
 */
package com.elvofen.edge.gateway.lock.queue;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.stereotype.Component;

@Component
public class QueueStore {

    private final Map<String, ConcurrentLinkedQueue<Object>> queues = new ConcurrentHashMap<>();

    public ConcurrentLinkedQueue<Object> getOrCreateQueue(String queueName) {
        // computeIfAbsent is atomic on ConcurrentHashMap, so concurrent first callers share a
        // single queue.
        return queues.computeIfAbsent(queueName, k -> new ConcurrentLinkedQueue<>());
    }

    public void offer(String queueName, Object item) {
        getOrCreateQueue(queueName).offer(item);
    }

    public Object poll(String queueName) {
        ConcurrentLinkedQueue<Object> queue = queues.get(queueName);
        // An unknown name and an empty queue both give null.
        return Objects.isNull(queue) ? null : queue.poll();
    }

    public int size(String queueName) {
        ConcurrentLinkedQueue<Object> queue = queues.get(queueName);
        // ConcurrentLinkedQueue.size walks the whole queue, and the result may be out of date
        // under concurrent offers or polls.
        return Objects.isNull(queue) ? 0 : queue.size();
    }

}
