/*
 * Holds one alternate ending's name, timestamp id, image name and reached state, serialised as id,
 * 1 or 0, and reach time joined by commas.
 */
package com.alvivex.hijackerjack.model;

public class Ending
{
	public static final String DELIMITER = ",";
	
	public String name;
	public String timestampId;
	public String imageName;
	public boolean reached = false;
	public long reachTime = 0;
	
	public Ending(String name, String timestampId, String imageName)
	{
		this.name = name;
		this.timestampId = timestampId;
		this.imageName = imageName;
	}

	public String getPrefString()
	{
		return timestampId + DELIMITER + (reached ? "1" : "0") + DELIMITER + reachTime;
	}

	public boolean isReached()
	{
		return reached;
	}

	public void reached()
	{
		// Only the first call stamps reachTime, so later calls keep the original time.
		if (! reached)
		{
			reached = true;
			reachTime = System.currentTimeMillis();
		}
	}
}
