/*
 * A FIFO queue of print events. Each operation locks the synchronized list, so add, take, isEmpty
 * and clear are each atomic. take removes the oldest event and throws if the queue is empty.
 * drainFrom empties another queue into this one's tail, holding each queue's lock in turn and
 * never both at once.
 */
package com.sollavik.focus.director.event;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PrintEventQueue {
	private final List<PrintEvent> events;
	
	
	public PrintEventQueue() {
		events = Collections.synchronizedList( new LinkedList<PrintEvent>() );
	}

	public void add(PrintEvent event) {
		synchronized(events) {
			events.add(event);
		}		
	}
	
	public PrintEvent take() {
		synchronized(events) {
			return events.remove(0);
		}
	}
	
	public boolean isEmpty() {
		synchronized(events) {
			return events.isEmpty();
		}
	}
	
	public void clear() {
		synchronized(events) {
			events.clear();
		}
	}
	
	public void drainFrom(PrintEventQueue otherQueue) {
		List<PrintEvent> moved;
		synchronized(otherQueue.events) {
			moved = new LinkedList<PrintEvent>(otherQueue.events);
			otherQueue.events.clear();
		}
		synchronized(events) {
			events.addAll(moved);
		}
	}

}
