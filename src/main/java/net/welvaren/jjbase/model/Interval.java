package net.welvaren.jjbase.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.welvaren.jjbase.manager.RLog;
import net.welvaren.jjbase.util.DateUtils;

/**
 * This class provides an easy way to work with intervals determinised by a begin- and end-time. 
 */
public class Interval implements Comparable<Interval>, Cloneable {
	
	/**
	 * Largest gap between two intervals that createContinuoslyIntervals still joins into one.
	 */
	public static final Long MAX_GAP = TimeUnit.MINUTES.toMillis(10);
    
	private Date begin; 
    private Date end;
    /**
     * The codes are not in sequence (1 is skipped) and only come back from getCode; nothing shown
     * here relies on their order.
     */
    public enum ConnectionType {
    	THIS_END_INSIDE_OTHER(0), THIS_ISINSIDE_OTHER(2), 
    	OTHER_ISINSIDE_THIS(3), THIS_BEGIN_INSIDE_OTHER(4),
    	EQUAL(5), NO_CONNECTION(-1);
    	
    	private int code;
    	
    	ConnectionType(int code){
    		this.code = code;
    	}
    	
    	public int getCode(){
    		return code;
    	}
    }
    
    /**
     * Create a new interval by providing a <i>begin</i> and <i>end</i> {@link Date}. If 
     * <i>begin</i> is after <i>end</i> then <i>end</i> and <i>begin</i> are exchanged 
     * automatically.
     * @param begin
     * 			The begin of the interval.
     * @param end
     * 			The end of the interval.
     */
    public Interval(Date begin, Date end) {
    	// A null end makes an open interval. Many checks below then log a warning and return
    	// false. A null begin with a non-null end throws on begin.before.
    	if(end == null){
    		this.begin = begin;
    		this.end = null;
    	}else if(begin.before(end)){
    		this.begin = begin;
    		this.end = end;
    	} else{
    	    this.end = begin;
    	    this.begin = end;
    	}
	}
    
    /**
     * Create a new interval by providing a <i>begin</i> and <i>end</i> <code>long</code>
     * values which represent the timestamp in milliseconds. <i>begin</i> and <i>end</i>
     * are wrapped in {@link Date} objects.
     * @param begin
     * 			The beginning of the interval.
     * @param end
     * 			The end of the interval.
     */
    public Interval(Long begin, Long end) {
    	this(begin, end, false);
    }

    /**
     * Create a new interval by providing a <i>begin</i>, <i>end</i> 
     * <code>long</code> values and a <i>forceOrder</i> boolean. If <i>forceOrder</i> is set to <code>false</code> and 
     * the end timestamp is lower than begin timestamp then the timestamps are
     * swapped. 
     * @param begin
     * 			The beginning of the interval.
     * @param end
     * 			The end of the interval.
     * @param forceOrder
     * 			Force order of intervall.
     */
    public Interval(Long begin, Long end, boolean forceOrder){
    	
    	if(end == null){
    		this.begin = new Date(begin);
    		this.end = null;
    	}else if(forceOrder ||begin < end){
    		this.begin = new Date(begin);
        	this.end = new Date(end);
    	}else{
    		this.end = new Date(begin);
    		this.begin = new Date(end);
    	}
    }
    
    /**
     * Create a new interval from scratch by the {@link Calendar} objects <i>begin</i> and 
     * <i>end</i>.
     * @param begin
     * 			The beginning of the interval.
     * @param end
     * 			The end of the interval.
     */
    public Interval(Calendar begin, Calendar end) {
    	// A null Calendar throws here. Unlike the Date constructor, this one has no open-end case.
    	if(begin.before(end)){
    		this.begin = begin.getTime(); this.end = end.getTime();
    	} else{
    	    this.end = begin.getTime(); this.begin = end.getTime();
    	}
    }
    
    /**
     * Create a new interval by providing a <i>begin</i> and <i>end</i> 
     * {@link Calendar} objects and a boolean <i>checkOrder</i> which defines
     * if the order of <i>begin</i> and <i>end</i> Calendar objects should be
     * swapped if <i>end</i> Calendar lays before <i>begin</i> Calendar object.
     * @param begin
     * 			The beginning of the interval.
     * @param end
     * 			The end of the interval.
     */
    public Interval(Calendar begin, Calendar end, boolean checkOrder) {
    	if(checkOrder){
    	    if(begin.before(end)){
        		this.begin = begin.getTime(); this.end = end.getTime();
        	} else{
        	    this.end = begin.getTime(); this.begin = end.getTime();
        	}	
    	}
    	else{
    		// Without checkOrder the order is not fixed, so end may lie before begin.
    		this.begin = begin.getTime(); this.end = end.getTime();
    	}
    }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((begin == null) ? 0 : begin.hashCode());
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		return result;
	}

	/**
     * Formats the interval into a short representation.
     * @return Interval in a short text representation. <br />Example: <i>[08:15 - 09:50]</i>
     */
    public String prettyIntervalShortFormat() {
    	return DateUtils.HH_MM_FORMATTER.format(this);
    }

    /**
     * Formats the interval into a long representation.
     * @return Interval in a long text representation.
     */
    public String prettyIntervalLongFormat() {
    	return DateUtils.YYYY_MM_DD__HH_MM_FORMATTER.format(this);
    }
	
	/**
	 * This tests the exact millisecond values of both ends, in line with hashCode. The
	 * equalsHourMinute method compares through DateUtils instead.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Interval))
			return false;
		Interval other = (Interval) obj;
		if (begin == null) {
			if (other.begin != null)
				return false;
		} else if (!begin.equals(other.begin))
			return false;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		return true;
	}

	/**
	 * Method that checks if this interval equals an<br>
	 * other interval in terms of time of the day and date.
	 * @param obj
	 * @return equality between interval regarding hour + minute
	 */
	public boolean equalsHourMinute(Interval obj){
		Calendar ownBegin = this.getBeginCalendar();
		Calendar ownEnd = this.getEndCalendar();
		
		Calendar otherBegin = obj.getBeginCalendar();
		Calendar otherEnd = obj.getEndCalendar();
		
		return DateUtils.dateTimeEquals(ownBegin, otherBegin) && DateUtils.dateTimeEquals(ownEnd, otherEnd); 
	}
	

	/**
	 * Clones the current interval create two new calendar objects 
	 * whose time is set to the current interval's begin and end 
	 * times.
	 * @return 
	 */
	public Interval clone() {
		Calendar beginCal = Calendar.getInstance();
		beginCal.setTime(this.getBegin());
		
		Calendar endCal = Calendar.getInstance();
		if (this.getEnd() == null) {
			return new Interval(beginCal.getTime(), null);
		}
		endCal.setTime(this.getEnd());
		
		return new Interval(beginCal, endCal);
	}
	
	/**
	 * -1 marks an unknown length. A genuine length of -1 ms (end 1 ms before begin) looks the
	 * same.
	 */
	public long getLength(){
		if(begin != null && end != null){
			return end.getTime() - begin.getTime();
		}
		else{
			return -1;
		}
	}
	
	/**
	 * Checks if this interval is strictly before the passed interval.
	 * @param after
	 * @return
	 */
	public boolean isBefore(Interval after){
		boolean result = false;
		if(this.end != null){
		    // Strict: an interval ending exactly when the other begins is not before it. A null
		    // end logs and returns false; it does not throw.
		    if(this.begin.before(after.begin) && this.end.before(after.begin)){
			    result = true;  
		    }
		}else{
			RLog.warning("Can't determine due null endtime: " + this);
		}
		return result;
	}
	
	/**
	 * Checks if this interval ends before the passed Date.<br />
     * <br /> !! This means i.isBefore(date) returns false, eventhough date may be inside the interval
	 * @param before
	 * @return
	 */
	public boolean isBefore(Date before){
		if(this.end != null){
		    return this.end.before(before);
		}else{ // without end, checks whether the date lies before the begin
			// For an open interval this flips the meaning and tests whether the date lies before
			// the begin.
			return before.before(this.begin);
		}
	}

	/**
	 * Checks if this interval begins before the passed interval.
	 * @param before
	 * @return
	 */
	public boolean isBeginsBefore(Interval before){
		return this.begin.before(before.begin);
	}
	
	/**
	 * Checks if this interval is after the passed interval by looking at both begin and endtime
	 * @param after
	 * @return
	 */
	public boolean isAfter(Interval after){
		boolean result = false;
		if(this.end != null && after.end != null){
		    // Both tests are against after.end, so touching intervals (begin equal to the other's
		    // end) do not count as after.
		    if(this.begin.after(after.end) && this.end.after(after.end)){
			    result = true;  
		    }
		}else{
			RLog.warning("Can't determine isAfter, because one or both of the endtimes are null: " + this + ", " + after);
		}
		return result;
	}
	
	/**
	 * Checks if this interval begins strictly after the passed Date
	 * @param after
	 * @return
	 */
	public boolean isAfter(Date after){
		return this.begin.after(after);
	}
	
	public boolean isEndsAfter(Interval other){
		boolean result = false;
		if(this.end != null && other.end != null){
		    result = this.end.after(other.end);
		}else{
			RLog.warning("Can't determine, cause null endtimes: " + this + ", " + other);
		}
		return result;
	}
	
	/**
	 * Checks if this interval is completely inside of the passed interval.</br>
	 * Borders excluded!
	 * @param containing
	 * @return
	 */
	public boolean isInside(Interval containing){
		boolean result = false;
		if(this.end != null && containing.end != null){
		    if(this.begin.after(containing.begin) && this.end.before(containing.end)){
			    result = true;
		    }	
		}else{
			RLog.warning("Can't determine, cause null endtimes: " + this + ", " + containing);
		}
		return result;
	}
	
	/**
	 * Checks if this interval is completely inside of the passed interval. Also if it has the same begin- ad endtimestamps
	 * @param containing
	 * @return
	 */
	public boolean isInsideNotStrict(Interval containing){
		boolean result = false;
		if(this.end != null && containing.end != null){
		    if((this.begin.after(containing.begin) || this.begin.equals(containing.begin))  && (this.end.before(containing.end) || this.end.equals(containing.end))){
			    result = true;
		    }	
		}else{
			RLog.warning("Can't determine, cause null endtimes: " + this + ", " + containing);
		}
		return result;
	}
	
	/**
	 * Checks if the passed Date lies strictly inside of this interval.
	 * @param inside
	 * @return
	 */
	public boolean isContaining(Date inside){
		boolean result = false;
		if(this.end != null){
		    if(this.begin.before(inside) && this.end.after(inside)){
			    result = true;
		    }	
		}else{
			RLog.warning("Can't determine, cause null endtimes: " + this);
		}
		return result;
	}
	
	/**
     * Checks if the passed Date is inside the interval - also if it is in the begin/end of the interval
     * @param inside
     * @return
     */
	public boolean isContainingNotStrict(Date inside){
		boolean result = false;
		if(this.end == null){
			RLog.warning("Can't determine, cause null endtimes: " + this);
    	}
		else if((this.begin.before(inside) || this.begin.equals(inside)) && (this.end.after(inside) || this.end.equals(inside))){
		    result = true;
	    }
		return result;
	}
	
	public boolean isConnected(Interval other){
		boolean result = false;
    	if(this.end != null && other.end != null){
    		// Four cases are tested: overlap at this end, strict containment either way, and
    		// overlap at this begin. Equal intervals, and intervals that share exactly one border,
    		// are not reported as connected.
    		if( (this.begin.before(other.begin)) && this.end.after(other.begin) && (this.end.before(other.end))){
    			result = true;
    		}else if(this.isInside(other)){
    			result = true;
    		}else if(other.isInside(this)){
    			result = true;
    		}else if(this.begin.after(other.begin)  && this.begin.before(other.end) && this.end.after(other.end)){
    			result = true;
    		}
    	}else{
    		RLog.warning("Can't determine, cause null endtimes: " + this + ", " + other);
    	}
    	return result;
	}
	
	/**
	 * Method to check in what way two intervals connect.<br>
	 * Values are returend as ConnectionTypes.
	 * @param other
	 * @return the ConnectionType meaning where other is connected to this or is not connected at all.
	 */
	public ConnectionType whereIsConnected(Interval other){
		ConnectionType result = ConnectionType.NO_CONNECTION;
    	// The second condition comes down to other.end != null. If either end is null, or other is
    	// null, the result is NO_CONNECTION with a warning.
    	if(this.end != null && other != null && !(other != null && other.end == null) ){
    		// Tested first, because equal intervals would also pass the non-strict inside checks
    		// below.
    		if(this.equals(other)){
    			result = ConnectionType.EQUAL;
    		} else if( (this.begin.before(other.begin)) && this.end.after(other.begin) && (this.end.before(other.end))){
    			result = ConnectionType.THIS_END_INSIDE_OTHER;
    		}else if(this.isInsideNotStrict(other)){
    			result = ConnectionType.THIS_ISINSIDE_OTHER;
    		}else if(other.isInsideNotStrict(this)){
    			result = ConnectionType.OTHER_ISINSIDE_THIS;
    		}else if(this.begin.after(other.begin)  && this.begin.before(other.end) && this.end.after(other.end)){
    			result = ConnectionType.THIS_BEGIN_INSIDE_OTHER;
    		}
    	}else{
    		RLog.warning("Can't determine, cause null endtimes: " + this + " Or " + other);
    	}
    	return result;
	}
	
	/**
	 * Methods which extracts fulldays from a interval.<br>
	 * Which means, that calendar objects are created<br>
	 * for every day which has a full 24 hour interval.
	 * @param i1
	 * @return day calendars
	 */
	public static List<Calendar> getFullDaysFromInterval(Interval i1){
		List<Calendar> workDays = new ArrayList<Calendar>();
		
		// An open end is treated as "now" through getEndCalendar.
		long difference = i1.getEndCalendar().getTimeInMillis() - i1.getBeginCalendar().getTimeInMillis();
		
		// Only spans of at least 24h are looked at. The first day added is begin plus one day, so
		// the first part day is skipped. A 3-day span from 10:00 gives the days 1 and 2 at 10:00,
		// and day 3 is left out because less than 24h remains before the end.
		if(difference >= DateUtils.ONE_DAY){
			Calendar currentCalendar = i1.getBeginCalendar();
			Calendar endCalendar = i1.getEndCalendar();
			
			// DAY_OF_YEAR steps follow the calendar date, so over a DST change one step can be 23h
			// or 25h.
			currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
			
			do{
				long dayDiff = (endCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis());
				if(dayDiff >= DateUtils.ONE_DAY){
					//create Cal obj and add it to list
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(currentCalendar.getTimeInMillis());
					workDays.add(newCal);
					
					//we increase by 1 day
					currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
					
					
				}else{
					break;
				}
				
			} while(currentCalendar.before(endCalendar));
		}
		
		return workDays;
	}
	
	/** Returns the time between an interval and a time point.
	 * @param t datetime to check
	 * @return The distance between an interval and a time point in milliseconds. If the time point lies inside the interval, zero is returned. 
	 */
	public long getTimeBetween(Date t){
		// A t on a border counts as inside. For an open interval, isBefore(t) is true when t lies
		// before begin, so the end is only used when there is one.
		if (isContainingNotStrict(t)) return 0;
		if (end != null && isBefore(t)) return t.getTime() - end.getTime();
		// t must be before interval
		return begin.getTime() - t.getTime();
	}
	
	 /** Wrap Method to get non connected times of the <i>when</i> Interval.
     * Only intervals longer than intervalThresholdInMSec are returned.
     * @param when
     * @param allReadyHave
     * @param intervalThresholdInMSec
     * @return
     */
    public static List<Interval> getMissingIntervals(Interval when, List<Interval> allReadyHave , long intervalThresholdInMSec){
    	// A mutable list is needed, because parts are removed and added while the covered
    	// intervals are cut out.
    	List<Interval> ret = new ArrayList<Interval>(Arrays.asList(when));
    	
   
    	// This sorts the caller's list in place.
    	Collections.sort(allReadyHave);
    	for(Interval already : allReadyHave){
    		List<Interval> temp = new ArrayList<Interval>(ret);
    		Collections.sort(temp);
    		// Goes over a snapshot, so changes to ret do not break iteration. Parts added in this
    		// pass are only checked against the next 'already'.
    		for(Interval interval : temp){
    			ConnectionType connType = interval.whereIsConnected(already);
    			RLog.info("New interval: " + interval + " already: " + already + " ConnectionType: " + connType );
    			if(ConnectionType.EQUAL.equals(connType)){
    				ret.remove(interval);
    				continue;
    			} else if(ConnectionType.NO_CONNECTION.equals(connType)){
    				if(!ret.contains(interval)){
    					ret.add(interval);
    				}
    				continue;
    			} else if(ConnectionType.OTHER_ISINSIDE_THIS.equals(connType)){
    				// Cuts out the covered range with 1 ms borders, so the remaining parts do not
    				// touch 'already'. For when=[0,100] and already=[20,30] this gives [0,19] and
    				// [31,100]. Where 'already' shares a border, the part on that side keeps its
    				// order and ends before it begins, and the length check below drops it.
    				Interval interval1 = new Interval(interval.getBeginCalendar().getTimeInMillis(), already.getBeginCalendar().getTimeInMillis() - 1, true);
    				Interval interval2 = new Interval(already.getEndCalendar().getTimeInMillis() + 1, interval.getEndCalendar().getTimeInMillis(), true);
    				ret.remove(interval);
    				ret.add(interval1);
    				ret.add(interval2);
    				continue;
    			} else if(ConnectionType.THIS_BEGIN_INSIDE_OTHER.equals(connType)){
    				Long newBeginTime = already.getEndCalendar().getTimeInMillis() + 1;
    				// The interval is changed in place. It is the same object that is kept in ret,
    				// so hashCode/equals change while it is listed.
    				interval.setBegin(new Date(newBeginTime));
    				continue;
    			} else if(ConnectionType.THIS_END_INSIDE_OTHER.equals(connType)){
    				// Pulls the end back 1 ms before 'already' starts. The check only stops the
    				// value going below 0 when 'already' begins at 1 or earlier.
    				Long newEndTime = 1 < already.getBeginCalendar().getTimeInMillis() ? already.getBeginCalendar().getTimeInMillis() - 1 : already.getBeginCalendar().getTimeInMillis();
    				interval.setEnd(new Date(newEndTime));
    				continue;
    			} else if(ConnectionType.THIS_ISINSIDE_OTHER.equals(connType)){
    				ret.remove(interval);
    				continue;
    			}
    		}
    	}
    	
    	List<Interval> temp = new ArrayList<Interval>(ret);
		for(Interval interval : temp){
			// Drops pieces at or below the threshold and open pieces. A piece cut down to zero or
			// negative length is removed as well.
			if(interval.getLength() <= intervalThresholdInMSec || interval.getLength() == -1){
				ret.remove(interval);
			}
		}
		
		return ret;
    }
    
    /**
     * Returns the begin of the interval as {@link Date} object.
     * @return
     */
    public Date getBegin() {
        return this.begin;
    }
    
    /**
     * Returns the begin of the interval as long time.
     * @return Time begin as long timestamp.
     */
    public long getBeginTime(){
    	return this.begin.getTime();
    }
    
    /**
     * Create intervals which are continously till the next break.
     * @param intervals list
     * @return continous intervals
     */
    public static List<Interval> createContinuoslyIntervals(List<Interval> intervals){
    	List<Interval> intervalList = new ArrayList<Interval>();
    	if(intervals.size() == 0){
    		RLog.info("Passed intervals list is empty");
    	} else{
    		Interval oldInterval = intervals.get(0);
    		intervalList.add(oldInterval);
    		
    		if ( intervals.size()==1 ) {
				RLog.info("There is only one recordFileData in list, returnin");
			}else{
	    		for (int i = 1; i < intervals.size(); i ++) {
	    			
	    			Interval newInterval = intervals.get(i);
	    			
	    			// Assumes the input is sorted by begin and that all ends are non-null.
	    			// Overlaps and gaps under MAX_GAP are merged, and the previous end is only
	    			// replaced by a later end.
	    			if (oldInterval.getEnd().getTime() + Interval.MAX_GAP > newInterval.getBegin().getTime()) {
	    				// The first interval is changed in place, so the caller's first element is
	    				// changed.
	    				oldInterval.setEnd(new Date(Math.max(oldInterval.getEnd().getTime(), newInterval.getEnd().getTime())));
					}else{
						// New merged intervals are copies, so only the first input object gets
						// changed.
						oldInterval = new Interval(newInterval.getBegin().getTime(), newInterval.getEnd().getTime());
						intervalList.add(oldInterval);
					}
	    		}
	    	}
    	}
    	
    	return intervalList;
    }
    
    /**
     * Returns the begin of the interval as a new {@link Calendar} object.
     * Changing the returned calendar does not change the begin; use {@link #setBegin(Date)} or
     * {@link #setBeginCalendar(Calendar)} for that.
     * @return Calendar object containing begin time
     */
    public Calendar getBeginCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.begin);
        return calendar;
    }
    
    /**
     * @param begin the begin to set
     */
    public void setBegin(Date begin) {
        // Order is not checked, so a begin after end gives a negative length.
        this.begin = begin;
    }
    
    /**
     * Set begin-time.
     * @param calendar
     */
    public void setBeginCalendar(Calendar calendar){
    	this.begin = calendar.getTime();
    }
    
    /**
     * Returns the end of the interval as {@link Date} object. If there is no end time the null is returned
     * @return End of interval or null
     */
    public Date getEnd() {
        return this.end;
    }
    
    /**
     * Returns the end of the interval as <code>long</code> value.
     * @return End of interval as <code>long</code> timestamp.
     */
    public long getEndTime(){
    	return this.end.getTime();
    }
    
    /**
     * @param end the end to set
     */
    public void setEnd(Date end) {
        this.end = end;
    }

    /**
     * Sets the end time.
     * @param calendar Calendar object with end times.
     */
    public void setEndCalendar(Calendar calendar){
    	this.end = calendar.getTime();
    }
    
    /**
     * Returns the end of the interval as {@link Calendar} object. If there is 
     * a not defined end time then the current time is returned as Calendar object.
     * @return End of interval as {@link Calendar}
     */
    public Calendar getEndCalendar() {
        // An open end gives the current time. Length-based callers will then measure up to now.
        Calendar calendar = Calendar.getInstance();
        if(this.end != null){
        	calendar.setTime(this.end);
        }else{
        	RLog.warning("Endtime is null for interval: " + this);
        }
        return calendar;
    }    

    public String toString(){
    	
    	return this.begin + " - " + this.end + " [ " + (begin!= null ? begin.getTime(): "begin Nulll") + " , " + (end != null? end.getTime() : "end time is null" )  + " ] ";
    }
    
    public String toStringForGUI(){
    	return this.begin + " - " + this.end;
    }

	@Override
	public int compareTo(Interval o) {
		int result = 1;
		// A null end on the other side sorts this interval first, even when both ends are null, so
		// compareTo is not symmetric for open intervals.
		if(o == null || o.getEnd() == null){
			result = -1;
		}else if(this.end != null){
		    if(this.begin.equals(o.getBegin())){
			    if(this.getEnd().equals(o.getEnd())){
				    result = 0;
			    }else if(this.end.before(o.getEnd())){
				    result = -1;
			    }
		    }else if(this.end.equals(o.getEnd())){
			    if(this.begin.before(o.getBegin())){
				    result = -1;
			    }
		    }else if(this.begin.before(o.getBegin())){
			    result = -1;
		    }
		}
		
		return result;
	}
    
	/**
	 * Widens the interval by the given milliseconds on both sides.
	 * @param millisec
	 */
	public void increaseInterval(long millisec) {
		if (this.end != null) {
			long endTS = this.end.getTime();
			endTS += millisec;
			this.end = new Date(endTS);
		}
		// The begin always moves, even for an open interval. A negative value shrinks it from both
		// sides.
		long beginTS = this.begin.getTime();
		beginTS -= millisec;
		this.begin = new Date(beginTS);
	}

    public Calendar getCenter() {
        // Half the length is added to begin, so the middle is found without adding two large times
        // together. An open interval throws here.
        long centerMillis = (end.getTime() - begin.getTime())/2;
        Calendar center = Calendar.getInstance();
        center.setTimeInMillis(begin.getTime()+centerMillis);
        return center;
    }
}
