package net.welvaren.base.model.updatemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;

/**
 * A time based update manager which handles all update timers to update the UI or get regular informations.
 * The added tasks are checked every 1000ms and run when their interval is due.
 *
 */
public class UpdateManager
{
	/**
	 * Created lazily under the class lock in getInstance, so there is one manager per process.
	 */
	private static UpdateManager instance;
	
	private boolean started = false;
	
	private Context context;
	
	/**
	 * Object to lock the task list.
	 */
	private Object taskLock = new Object();
	/**
	 * List of all currently updated tasks.
	 */
	private List<UpdateTask> tasks;
	/**
	 * Object to lock the listener list.
	 */
	private Object listenerLock = new Object();
	/**
	 * List of all registered update listeners. With action type matching (action string is the same what the tasks have)
	 */
	private List<TypedUpdateListener> listeners;
	/**
	 * Updater timer.
	 * Used to start the updater with delay and set the interval.
	 */
	private Timer updater;
	/**
	 * A counter which counts the update phases.
	 */
	private int updateNumber = 0;
	/**
	 * Global task activity.
	 */
	private UpdateTask.TaskActivityType activityType = UpdateTask.TaskActivityType.ONLINE;

	private UpdateManager()
	{	
		JuiceLogger.getInstance().info();
		// A single timer thread drives every task; a slow tick delays the ones after it, since
		// fixed-rate scheduling then catches up in bursts.
		updater = new Timer("Update Manager timer");
		tasks = new ArrayList<UpdateTask>();
		listeners = new ArrayList<TypedUpdateListener>();
	}

	/**
	 * Returns reference to this class
	 * @return	Reference to this class
	 */
	public synchronized static UpdateManager getInstance()
	{
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Call all listener which have the same action as the given action.
	 *
	 * @param action
	 * @param obj
	 */
	public void callListeners(ITaskAction action, Object obj) {
		JuiceLogger.getInstance().info(action + " obj: " + obj);
		synchronized (listenerLock) {
			for (TypedUpdateListener listener : listeners) {
				// Relies on the action's equals; without an override only the identical action
				// instance matches.
				if (action.equals(listener.action)) {
					// Listeners run on the caller's thread while listenerLock is held, so a
					// listener that adds or removes listeners from here would modify the list
					// during iteration.
					listener.listener.update(action, obj);
				}
			}
			
		}
	}
	
	/**
	 * Adds an update listener to the listener list.
	 * The listener will be added if not in list.
	 *
	 * @param listener
	 */
	public void addListener(TypedUpdateListener listener) {
		synchronized (listenerLock) {
			// Duplicates are judged by TypedUpdateListener equality, which is identity since it
			// has no equals, so two wrappers for the same pair are both kept.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	/**
	 * Removes an update listener from the listener list.
	 * The listener will be removed if in list.
	 *
	 * @param listener
	 */
	public void removeListener(TypedUpdateListener listener) {
		synchronized (listenerLock) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}
	
	/**
	 * Adds an update task to the class.
	 * The task will be added if not in list.
	 *
	 * @param task
	 */
	public void addTask(UpdateTask task, boolean firstRun) {
		JuiceLogger.getInstance().info("" + task);
		synchronized (taskLock) {
			if (!tasks.contains(task)) {
				if (firstRun) {
					// The first run happens synchronously on the calling thread while taskLock is
					// held, so the timer tick waits until it finishes.
					task.task.run(); //should run it first
				}
				tasks.add(task);
			}
		}
	}
	public void addTask(UpdateTask task) {
		addTask(task, false);
	}
	
	/**
	 * Removes an update task from the list.
	 * The task will be removed if in list.
	 *
	 * @param task
	 */
	public void removeTask(UpdateTask task) {
		JuiceLogger.getInstance().info("" + task);
		synchronized (taskLock) {
			if (tasks.contains(task)) {
				tasks.remove(task);
			}
		}
	}
	
	public void forceTaskToRun(ITaskAction action) {
		JuiceLogger.getInstance().info("" + action);
		synchronized (taskLock) {
			for (UpdateTask task : tasks) {
				// Every task with a matching action runs, synchronously and under taskLock, not
				// only the first one.
				if (task.action.equals(action)) {
					task.task.run();
				}
			}
		}
	}

	/**
	 * Gives the first UpdateTask with the same action back.
	 *
	 * @param action
	 * @return
	 */
	public UpdateTask getFirstTask(ITaskAction action) {
		UpdateTask t = null;
		synchronized (taskLock) {
			for (UpdateTask task : tasks) {
				if (task.action.equals(action)) {
					t = task;
					break;
				}
			}
		}
		return t;
	}
	
	/**
	 * Starts the application wide timed updater.
	 * Regularly the updater calls every added update task.
	 *
	 */
	public void start(Context context) {
		JuiceLogger.getInstance().info("" + started);
		// Only the first call starts the timer; later calls keep the first context and are
		// ignored.
		if (!started) {
			started = true;
			this.context = context;
			updater.scheduleAtFixedRate(new TimerTask() {
				public void run()
				{
					// Counts seconds since start; a task with interval n runs on every tick
					// divisible by n.
					updateNumber++;
					
					synchronized (taskLock) {
						for (UpdateTask task : tasks) {
							// Locks on the enum constant currently stored, not on a fixed lock
							// object.
							synchronized (activityType) {
								if (task.checkActivityType(activityType)) {
									// An interval of 0 throws ArithmeticException here, which
									// kills the timer thread and stops all updates.
									if (updateNumber % task.getUpdateInterval() == 0) {
										// Tasks run on the shared worker, so the timer thread only
										// dispatches and does not wait for them.
										AppleJuice.WORKER.execute(task.task);
									}
								}
							}
						}
					}
					// Wraps after 3600 ticks, about an hour. Intervals that do not divide 3600 get
					// an irregular gap at the wrap, e.g. interval 7 runs at 3598 and next at 7, a
					// gap of 9 ticks.
					if (updateNumber == 60 * 60) {
						updateNumber = 0;
					}
				}
			}, 5000, 1000); //start 5sec delay, update all 1000ms
		}
	}
	
	/**
	 * Global function to set the activity type
	 *
	 */
	public void setActivityType(UpdateTask.TaskActivityType t) {
		JuiceLogger.getInstance().info("" + t);
		// Locks the new value rather than the one the timer thread locks, so the two do not
		// exclude each other.
		synchronized (t) {
			activityType = t;
		}
	}
}
