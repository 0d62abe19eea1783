/*
 * Holds one periodic job: its action, the activity state it may run in, its interval in update
 * ticks, and the Runnable to execute. The update manager runs the task when checkActivityType
 * accepts the global state and the tick counter is a multiple of getUpdateInterval. The interval
 * has its own lock so it can change while the timer reads it.
 */
package net.welvaren.base.model.updatemanager;

/**
 * A task class for update purposes.
 * Whenever the task is scheduled, the updater will select some of them to run the task's Runnable.
 *
 */
public class UpdateTask {
	private Object intervalLock = new Object();
	protected Runnable task;
	protected ITaskAction action;
	protected TaskActivityType activityType;
	private int updateInterval;
	
	public UpdateTask(ITaskAction action, TaskActivityType type, int updateInterval, Runnable task) {
		this.action = action;
		this.activityType = type;
		this.updateInterval = updateInterval;
		this.task = task;
	}
	/**
	 * This constructor leaves task null, so setTask has to be called before the task is added or
	 * forced to run.
	 */
	public UpdateTask(ITaskAction action, TaskActivityType type, int updateInterval) {
		this.action = action;
		this.activityType = type;
		this.updateInterval = updateInterval;
	}
	
	@Override
	public String toString() {
		return action + " type: " + activityType + " interval: " + updateInterval;
	}
	
	protected boolean checkActivityType(TaskActivityType t) {
		
		// BOTH on either side always matches. Otherwise the states must be equal: for example, an
		// OFFLINE task is skipped while the global state is ONLINE.
		return (TaskActivityType.BOTH.equals(t) || TaskActivityType.BOTH.equals(activityType) || activityType.equals(t));
	}
	
	public void setTask(Runnable task) {
		this.task = task;
	}
	
	public int getUpdateInterval() {
		synchronized (intervalLock) {
			return updateInterval;
		}
	}
	
	public void setUpdateInterval(int updateInterval) {
		synchronized (intervalLock) {
			this.updateInterval = updateInterval;
		}
	}
	
	public  enum TaskActivityType {
		OFFLINE, ONLINE, BOTH
	}
}
