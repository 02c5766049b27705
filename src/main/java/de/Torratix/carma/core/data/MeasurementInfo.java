package de.Torratix.carma.core.data;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * <p>
 * Contains measurement info data of one measurementpack
 * </p>
 */
public class MeasurementInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    private String comments = "";           // Comment to Channel and Room Description
    /**
     * The date defaults to the moment this object is created.
     */
    private GregorianCalendar measDate = new GregorianCalendar();               // Date of Measurement
    /**
     * meas stays null with the two-string constructor. The three delegating getters then throw
     * NullPointerException.
     */
    private Measurement meas;               // Parent object Measurement
    
    /**
     * Creates a new instance of MeasurementInfo without a parent measurement.
     */
    public MeasurementInfo(String measurementType, String signalGen){
    }
    
    public MeasurementInfo(Measurement measurement){
        // Only the reference is kept, so the values always reflect the parent measurement.
        this.meas = measurement; 
    }
      
    /**
     * Returns the date
     * <p>
     * The first int contains the day of Month,
     * the second int contains the month, and the last int contains
     * the year.
     * @return date
     */
    public int[] getMeasDate(){
        int[] date = new int[3];
        date[0] = measDate.get(java.util.Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1..12.
        date[1] = measDate.get(java.util.Calendar.MONTH)+1;
        date[2] = measDate.get(java.util.Calendar.YEAR);
        return date;
    }
    
    /**
     * Sets the date
     * @param gc date of the measurement
     */
    public void setMeasDate(GregorianCalendar gc) {
        // The calendar is stored as given, so later changes to gc show up here.
        measDate = gc;
    }
    
    /**
     * Returns the date
     * <p>
     * Returns a String with the date formatted as day.month.year
     */
    public String getMeasDateAsString(){
        int[] date = getMeasDate();
        // The day comes first, and single-digit days and months are not padded.
        return date[0]+"."+date[1]+"."+date[2];
    }
    
    /**
     * Sets the comments
     * @param comments String with comments. May be empty.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }
    
    /**
     * Returns the comments
     * @return the comments as string
     */
    public String getComments(){
        return comments;
    }
    
    public String getMeasurementType(){
        return meas.getMeasurementType();
    }
    
    public String getMeasurementSignal(){
        return meas.getMeasurementSignal();
    }
    
    public String getMeasurementFs(){
        return meas.getMeasurementFs();
    }
    
}
