/*
 * Plain mutable record of a mission's energy, karma and evidence points and game-over count; the
 * constructor leaves startVideoMillis at zero.
 */
package net.welvaren.jack.model;

public class GameStatus {
	
	public int energy;
	public int karmaPoint;
	public int evidencePoint;
	public String missionId;
	public int gameOverCount;
	public int startVideoMillis;
			
	public GameStatus(String missionId, int energy, int karmaPoint, int evidencePoint,  int gameOverCount) {
		super();
		this.missionId = missionId;
		this.energy = energy;
		this.karmaPoint = karmaPoint;
		this.evidencePoint = evidencePoint;
		this.gameOverCount = gameOverCount;
	}
}
