package net.welvaren.jack.actionprocessor;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;

/**
 * Receives the active and the selected jump elements of the action preprocessor
 *
 */
public interface ActionHandler {
	/**
	 * Called with the elements active at the current video millis, under the activeElements lock.
	 */
	void activeElements(ActionPreProcessor preprocessor, Map<Class<? extends Jump>, Set<Jump>> elements);
	/**
	 * Called with only the one element just selected, keyed by its class.
	 */
	void selectedElements(ActionPreProcessor preprocessor, Map<Class<? extends Jump>, Set<Jump>> elements);
}
