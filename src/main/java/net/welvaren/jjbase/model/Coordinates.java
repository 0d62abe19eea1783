package net.welvaren.jjbase.model;

import net.welvaren.jjbase.manager.RLog;

/**
 * Base class for gps coordinates. If you pass a <code>String</code> object as coordinates please take
 * attention to the type you pass. You can convert the coordinates to and from a simple form
 * ('latitude,longitude') and a degree/minute/second form.
 */
public class Coordinates {
    
    public static final String DEGREE = "°";

    private double latitude = 0;

    private double longitude = 0;
    
    private double height = 0;  
    
    /**
     * Stored as given, with no range check; a later zero in either value makes isValid() return
     * false.
     */
    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    /**
     * Each array is read as {degrees, minutes, seconds}, and only indexes 0 to 2 are used.
     */
    public Coordinates(int[] lat, int[] lon) {
        this.latitude = toDegree(lat);
        this.longitude = toDegree(lon);
    }

    /**
     * A point with exactly 0 latitude or 0 longitude counts as invalid, so a position on the
     * equator or the prime meridian fails too. This matches the 0,0 value the parsers return when
     * they fail.
     */
    public boolean isValid() {
        return latitude != 0 && longitude != 0;
    }
    
    @Override
    public String toString() {
        return toDegreeMinuteSecondString();
    }

    /**
     * Delivers a <code>Coordinates</code> from a <code>String</code>.
     * This methods needs a simple <code>String</code> within the following format: 'latitude,longitude', e.g. '48.12345,12.9999'.
     * If the string can't be parsed, coordinates 0,0 are returned.
     * 
     * @param coordinatesString
     * @return
     */
    public static Coordinates fromSimpleString(String coordinatesString) {
        try {
            // Everything but digits, dots, commas and minus signs is dropped first, so "N 48.1, E
            // 12.9" turns into "48.1,12.9". This also drops the hemisphere letters, so sign has to
            // come from a minus.
            coordinatesString = coordinatesString.replaceAll("[^0-9\\.,-]", "");
            String[] split = coordinatesString.split(",");
            // A missing second part (ArrayIndexOutOfBounds) or a bad number ends up in the catch,
            // and so does null input (NullPointerException). Input past the second comma is
            // ignored.
            return new Coordinates(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
        } catch (Exception e) {
            // Failure is not logged here, unlike the DMS parser, and can only be seen through
            // isValid().
            return new Coordinates(0, 0);
        }       
    }
    
    public String toSimpleString() {
        return Double.toString(latitude) + ","+Double.toString(longitude);
    }
    
    /**
     * Delivers a <code>Coordinates</code> from a <code>String</code>.
     * This methods needs a simple <code>String</code> within the following format: 'E012° 16' 23" - N048° 24' 8"'
     * The longitude has to come first, followed by the latitude.
     * 
     * @param coordinatesString
     * @return
     */
    public static Coordinates fromDegreeMinutesSecondsString(String coordinatesString) {
        Coordinates ret;
        try {
            // W and S give the sign; then only digits and spaces stay. Input without spaces between
            // its parts collapses into fewer tokens and fails.
            int lonSign = coordinatesString.contains("W") ? -1 : 1;
            int latSign = coordinatesString.contains("S") ? -1 : 1;
            coordinatesString = coordinatesString.replaceAll("[^0-9 ]", "");
            coordinatesString = coordinatesString.replaceAll("\\s+", " ");
            String[] split = coordinatesString.split(" ");
            // Longitude comes first in the text. "E012° 16' 23" - N048° 24' 8"" gives the tokens
            // 012 16 23 48 24 8. The separating " - " leaves an empty spot that the earlier
            // whitespace collapse merges away.
            int[] lon = {Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2])};
            int[] lat = {Integer.parseInt(split[3]),Integer.parseInt(split[4]),Integer.parseInt(split[5])};
            ret = new Coordinates(lat,lon);
            ret.latitude *= latSign;
            ret.longitude *= lonSign;
            return ret;
        } catch (Exception e) {
            RLog.exception(e);
            ret = new Coordinates(0, 0);
            return ret;
        }       
    }
    
    public String toDegreeMinuteSecondString() {
        int[] lat = toDegreeMinuteSecondFormat(latitude);
        int[] lon = toDegreeMinuteSecondFormat(longitude);
        
        StringBuilder sb = new StringBuilder();
        // The hemisphere is chosen by the value's sign, as degrees under 1 have none. The figures
        // are then printed with Math.abs.
        sb.append((longitude > 0)?"E":"W");
        sb.append(Math.abs(lon[0]));sb.append(DEGREE+" ");
        sb.append(Math.abs(lon[1]));sb.append("' ");
        sb.append(Math.abs(lon[2]));sb.append("\" - ");
        sb.append((latitude > 0)?"N":"S");
        sb.append(Math.abs(lat[0]));sb.append(DEGREE+" ");
        sb.append(Math.abs(lat[1]));sb.append("' ");
        sb.append(Math.abs(lat[2]));sb.append("\"");
        
        return sb.toString();
    }
    
    /**
     * Always returns 0,0 whatever is passed, so the result never passes isValid().
     */
    public static Coordinates fromGPSString(String s ) {
        return new Coordinates(0,0);
    }
    
    public String toGPSString() {
        int[] lat = toDegreeMinuteSecondFormat(latitude);
        int[] lon = toDegreeMinuteSecondFormat(longitude);
        
        StringBuilder sb = new StringBuilder();
        sb.append((longitude > 0)?"E":"W");
        sb.append(Math.abs(lon[0]));sb.append(' ');
        // The degrees carry the sign, so this leaves the fraction of a degree, printed as a
        // positive value after the hemisphere.
        double dec = Math.abs(longitude-lon[0]);
        sb.append(dec);sb.append(' ');
        sb.append((latitude > 0)?"N":"S");
        sb.append(Math.abs(lat[0]));sb.append(' ');
        dec = Math.abs(latitude-lat[0]);
        sb.append(dec);
        
        return sb.toString();
    }
    
    /**
     * Returns {degrees, minutes, seconds}, each floored. For 30.29128: 30, then 0.29128*60=17.47
     * gives 17, then 3600*(0.29128-17/60)=28.6 gives 28. Negative input is worked on as its
     * absolute value and the sign put on the degrees: -97.73858 gives -97, 44, 18.
     */
    private int[] toDegreeMinuteSecondFormat(double x) {
        int[] ret = new int[3];
        int sign = (x >= 0)? 1 : -1;
        x = Math.abs(x);
        ret[0] = (int) Math.floor(x);
        x = (x-ret[0]);
        ret[1] = (int) Math.floor(x*60);
        ret[2] = (int) Math.floor(3600.0* (x-((double)ret[1] / 60)));
        ret[0] *= sign;
        return ret;
    }
    
    private double toDegree(int[] dms) {
        // The sign of the degrees holds for the minutes and seconds too, as in
        // toDegreeMinuteSecondFormat.
        return (dms[0] < 0 ? -1 : 1) * (Math.abs((double)dms[0]) + (((double)dms[1]) / 60) + (((double)dms[2]) / 3600));
    }
    
    /**
     * Runs a sample point through every output format and round-trips the simple string.
     */
    public static void main(String[] args) {
        Coordinates c = new Coordinates(30.29128, -97.73858);
        System.out.println(c.toDegreeMinuteSecondString());
        System.out.println(c.toGPSString());
        System.out.println(c.toSimpleString());
        System.out.println(fromSimpleString(c.toSimpleString()).toString());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getHeight() {
        return height;
    }
}
