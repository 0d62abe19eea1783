/*
 * Tracks the current selection: jump elements grouped by a class key, selected timestamps and
 * selected message ids, each held in a synchronized collection. Timestamps can be saved with
 * reachCheckPoint and later put back with restoreLastCheckPointTimestamps. A restore does nothing
 * while the saved set is empty. clearAll empties every collection, including the saved timestamps,
 * so a restore after it keeps whatever was selected since.
 */
package net.welvaren.jack.actionprocessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Message;
import net.welvaren.jack.model.Timestamp;

public class SelectionHandler {
	/**
	 * The key is the class the caller passes, which need not be the jump's own class. Each key
	 * maps to a set, so a jump that is equal to one already present, by Jump's equals and
	 * hashCode, is stored only once.
	 */
	public Map<Class<? extends Jump>, Set<Jump>> selectedElements = Collections.synchronizedMap(new HashMap<Class<? extends Jump>, Set<Jump>>());
	public Set<Timestamp> selectedTimestamps = Collections.synchronizedSet(new HashSet<>());
	public Set<Timestamp> selectedTimestampsAtLastCheckPoint = Collections.synchronizedSet(new HashSet<>());
	public Set<String> selectedMessageIds = Collections.synchronizedSet(new HashSet<>());
	
	public void putSelectedElements(Class<? extends Jump> klazz, Jump jump) {
		// Holding the wrapper's lock makes the get, create and put steps one atomic step, because
		// the synchronizedMap wrapper uses itself as its lock.
		synchronized (selectedElements) {
			Set<Jump> jumps = selectedElements.get(klazz);
			if(jumps == null) {
				// The inner set is a plain HashSet, so its contents are only guarded while the
				// caller holds the map's lock.
				jumps = new HashSet<Jump>();
			}
			jumps.add(jump);
			selectedElements.put(klazz, jumps);
		}		
	}
	
	public void selectTimestamp(Timestamp timestamp) {
		synchronized (selectedTimestamps) {						
			selectedTimestamps.add(timestamp);			
		}
	}
	
	public void reachCheckPoint() {
		// Locks the saved set first and then the live set. restoreLastCheckPointTimestamps takes
		// them in the same order.
		synchronized (selectedTimestampsAtLastCheckPoint) {
			selectedTimestampsAtLastCheckPoint.clear();
			synchronized (selectedTimestamps) {
				selectedTimestampsAtLastCheckPoint.addAll(selectedTimestamps);
			}
		}
	}
	
	public void restoreLastCheckPointTimestamps() {
		synchronized (selectedTimestampsAtLastCheckPoint) {
			// An empty snapshot, such as before any checkpoint or after clearSelectedTimestamps,
			// leaves the current selection untouched instead of wiping it.
			if(selectedTimestampsAtLastCheckPoint != null && !selectedTimestampsAtLastCheckPoint.isEmpty()) {
				selectedTimestamps.clear();
				selectedTimestamps.addAll(selectedTimestampsAtLastCheckPoint);
			}			
		}
	}
	
	public void selectMessage(Message message) {		
		// Stores only the id; a null message throws NullPointerException.
		selectedMessageIds.add(message.id);
	}
	
	public void clearAll() {
		clearSelectedElements();
		clearSelectedTimestamps();
		clearSelectedMessageIds();
	}
	
	
	public void clearSelectedElements() {
		synchronized (selectedElements) {			
			selectedElements.clear();
		}
	}
	
	/**
	 * Also drops the checkpoint snapshot, so a later restore cannot bring back timestamps selected
	 * before the clear.
	 */
	public void clearSelectedTimestamps() {
		synchronized (selectedTimestamps) {
			selectedTimestamps.clear();
		}
		synchronized (selectedTimestampsAtLastCheckPoint) {			
			selectedTimestampsAtLastCheckPoint.clear();
		}
	}
	
	public void clearSelectedMessageIds() {
		synchronized (selectedMessageIds) {
			selectedMessageIds.clear();
		}
	}
}
