package net.welvaren.base.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Diese Timer klasse stoppt die ausführung einer Activity. Angewendet werden kann diese über {@link #start(Activity, long)}.
 *
 */
public class UseTimer {
	/**
	 * This lazy singleton is not synchronized.
	 */
	private static UseTimer instance = null;
	
	/**
	 * Input in milliseconds. <br><br>
	 * Wird zu beginn auf -1 gesetzt.
	 */
	private long startTime = -1;
	/**
	 * Input in milliseconds. <br><br>
	 * Wird zu beginn auf -1 gesetzt.
	 */
	private long endTime = -1;
	
	private List<Activity> activities = new ArrayList<Activity>();
	
	/**
	 * Concurrent first calls can each create their own instance.
	 */
	public static UseTimer getInstance(){
		if(instance == null)
			instance = new UseTimer();
		return instance;
	}
	
	public void addActivity(Activity activity){
		synchronized(this.activities){
			this.activities.add(activity);
		}
	}

	/**
	 * Diese Methode kann in onCreate aufgerufen werden. Sie schließt die Activities, sobald diff Millisekunden seit dem Start vergangen sind.
	 * @param activity
	 * @param diff
	 */
	public void start(final Activity activity, final long diff){
		// gegebenenfalls die aktuelle Activity in die liste einfügen.
		this.addActivity(activity);
		
		final ContextWrapper cw = new ContextWrapper(activity);
		File directory = cw.getDir("UseTimerDir", Context.MODE_PRIVATE);
		// Line one of the file holds startTime and line two holds endTime, both in milliseconds.
		// Lines that fail to parse leave the field at -1.
		final String path = directory + File.separator + "usetime.xml";
		final File file = new File(path);
		// wenn die xml datei vorhanden ist wird sie ausgelesen.
		if(file.exists()){
			try {
				Scanner scan = new Scanner(file);
				if(scan.hasNextLine()){
					String line = scan.nextLine();
					try{
						// A previously saved startTime carries over, so the limit counts from the
						// first launch rather than this one.
						this.startTime = Long.parseLong(line);
					}catch(Exception e){
						
					}
					if(scan.hasNextLine()){
						try{
							this.endTime = Long.parseLong(scan.nextLine());
						}catch(Exception e){
							
						}
					}
				}
				scan.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// wenn keine xml Datei vorhanden war dann hat die App gerade gestartet und die uhrzeit in millisenconds wird bestimmt
		if(this.startTime == -1){
			Calendar calendar = Calendar.getInstance();
			this.startTime = calendar.getTimeInMillis();
			
			// in die Datei schreiben
			try {
				// This overwrites the file with startTime alone, dropping any stored endTime line.
				PrintWriter writer = new PrintWriter(file, "UTF-8");
				writer.println("" + this.startTime);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// wenn gerade keine endzeit vorhanden ist wird die aktuelle zeit miterfasst.
		if(this.endTime == -1){
			Calendar calendar = Calendar.getInstance();
			this.endTime = calendar.getTimeInMillis();
			
			// in die Datei schreiben
			try {
				// This also overwrites the file, and writes endTime on line one. On a fresh start
				// the file therefore ends up holding only the current time, and on the next read
				// it is taken as startTime.
				PrintWriter writer = new PrintWriter(file, "UTF-8");
				writer.println("" + this.endTime);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Timer timer = new Timer();
		// The check runs every second, starting one second from now. Each call to start adds
		// another timer.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				endTime = calendar.getTimeInMillis();
				
				// wenn das ziel erreicht ist wird die Datei gelöscht und neu geschrieben.
				if(endTime - startTime >= diff){
					try{
						file.delete();
						File newfile = new File(path);
						PrintWriter writer = new PrintWriter(newfile, "UTF-8");
						writer.println("" + startTime);
						writer.println("" + endTime);
						writer.close();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					// alle activities schließen
					for(Activity activity : activities){
						activity.finish();
					}
					
					// Once the limit is hit, this timer stops. The file keeps both times.
					this.cancel();
				}
			}
		}, 1000, 1000);
		
	}
	
}
