package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaProps;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * Contains IRs and data of a measurement
 * </p>
 */
public class Measurement implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private String measurementType;         // measurement type, e.g. "Stereo"
    private String measurementFs;           // recording sampling frequency
    private String measurementSignal;       // measurement signal, e.g. "internal"
    private double[][] irData; // Matrices
    private int[] delay;                    // Array to hold delay values
    private int subOffset;                  // "artificial" delay for Subchannel
    private int[] mapDelays;                // Array to hold delay mapping values
    private    MeasurementInfo info;
    private File file;                  // points to the filesystem - the loaded measurement
    private boolean hasData;
    private double programVersion;


    public Measurement (){
        // The rows start as null. checkIr tests for that, and getIr(channel) can return null.
        irData = new double [CarmaProps.CarmaChannels][0];
        delay = new int [CarmaProps.CarmaChannels];
        mapDelays = new int [CarmaProps.CarmaChannels];
        // clear IRs, delay and mapDelays arrays
        for (int i=0;i<CarmaProps.CarmaChannels;i++){
            irData[i] = null;
            delay [i] = 0;
            mapDelays [i] = 0;
        }
        measurementType = "Stereo";
        measurementSignal = "internal";
        measurementFs = "48000";
        subOffset = 0;
        // The info keeps a back-reference, so its getters read this measurement's current values.
        info = new MeasurementInfo(this);
        file = null;
        hasData = false;
        // Version 3 lets getFile return the file. setProgramVersion below 3 hides it.
        programVersion = 3;
    }
  
    public Measurement (String mType, String mSignal, String mFs){
        irData = new double [CarmaProps.CarmaChannels][0];
        delay = new int [CarmaProps.CarmaChannels];
        mapDelays = new int [CarmaProps.CarmaChannels];
        // clear IRs, delay and mapDelays arrays
        for (int i=0;i<CarmaProps.CarmaChannels;i++){
            irData[i] = null;
            delay [i] = 0;
            mapDelays [i] = 0;
        }
        measurementType = mType;
        measurementSignal = mSignal;
        // subOffset keeps its field default of 0 here.
        measurementFs = mFs;
        info = new MeasurementInfo(this);
        file = null;
        hasData = false;
        programVersion = 3;
    }
    
    /**
     * Sets the impulse response to ir.
     * @param ir Impulse Responses
     */
    public void setIr(double[][] ir){
        this.irData = ir;
        hasData = true;
    }
    
    /**
     * Gets the impulse response
     * @return IR
     */
    public double[][] getIr(){
        return this.irData;
    }
    
    public void setIr(double[] ir, int channel){
        // Unlike setIr(double[][]), this does not set hasData.
        this.irData[channel] = ir;
    }
    
    public double[] getIr(int channel){
        return this.irData[channel];
    }
    
    public boolean checkIr(int ch){
        if (this.irData[ch] != null)
            return true;
        else
            return false;
    }
       
    
    public void setProgramVersion (double d){
        programVersion = d;
    }
    
    /**
     * Gets the measurementInfo
     * @return info
     */
    public MeasurementInfo getMeasurementInfo(){
        return info;
    }
    
    /**
     * Set measurementType.
     * @param type measurementType
     */
    public void setMeasurementType(String type) {
        measurementType = type;
    }
    
    /**
     * Get measurementType
     * @return measurementType
     */
    public String getMeasurementType() {
        return measurementType;
    }
    
    /**
     * Set SignalGeneration.
     * @param type measurement signal
     */
    public void setSignalGeneration(String type) {
        measurementSignal = type;
    }

    /**
     *  Get measurement signal (which type)
     *  @return measurementSignal
     */
    public String getMeasurementSignal(){
        return measurementSignal;
    }
    
    /**
     * Set Sampling frequency for measurement.
     * @param type 
     */
    public void setMeasurementFs(String type){
        measurementFs = type;
    }
    
    /**
     * Get Sampling Frequency of measurement
     * @return Fs
     */
    public String getMeasurementFs(){
        return measurementFs;
    }

    /**
     * Get Sampling Frequency of measurement as a number
     * @return Fs
     */
    public int getSampleRate(){
        return Integer.parseInt(measurementFs);
    }
        
    /**
     * Sets the delay in samples for a single channel.
     * @param delaySamples delay in samples
     * @param nr channel number
     */
    public void setDelay(int delaySamples, int nr) {
        delay[nr] = delaySamples;
    } 

    /**
     * Gets the delay.
     * @return delay
     */
    public int[] getDelays() {
        return delay;
    }
    
    /**
     * Gets the normalized delay at sampling frequency Fs, mapped with delays for whole loudspeakers-frame mapDelay.
     * Each channel delay is taken relative to the nearest speaker. All channel-delays must reach the listening position concurrently.
     * @return delay
     */
    public int[] getNormalizedDelays(int[] mapDelay) {
        // measurementFs must parse as an integer, or a NumberFormatException is thrown.
        int recordingFs = Integer.parseInt(this.measurementFs);
        
        // Only channels with a delay take part in the minimum.
        float nearestSpeaker = Float.MAX_VALUE;
        int[] output = new int[delay.length];
        float[] tempDelay = new float[delay.length];
        float[] tempDelay2 = new float[delay.length];
        float entfernung;
        for (int i = 0; i < delay.length; i++) {
            // if we have no delay value, don´t calculate
            if(delay[i]!=Integer.MIN_VALUE){
                // Worked example: 480 samples at 48000 give 340, and 100 samples give 70.83, which
                // becomes 70. Results are multiples of 10.
                tempDelay2[i] = Math.round((34000.0 * delay[i] / recordingFs) / 10) * 10;
            }
            // Index 7 gets subOffset, whether or not it has a delay.
            if (i == 7)
                tempDelay2[i] += this.subOffset;
            // mapDelay must have at least as many entries as delay.
            tempDelay[i] = tempDelay2[i] - mapDelay[i];
            if(delay[i]!=Integer.MIN_VALUE)
                nearestSpeaker = Math.min(nearestSpeaker, tempDelay[i]);
        }
        // This shift makes the nearest speaker 0; adding 100 below puts it at 100. Worked example:
        // 340 and 70 with no mapping give 370 and 100.
        entfernung = 0 - nearestSpeaker;
        
        for (int i=0;i<delay.length;i++){
            // if we do not have a value in delay, don´t do anything
            if(delay[i]==Integer.MIN_VALUE)
                output[i]=Integer.MIN_VALUE;    
            else
                output[i] = Math.round(20 * (100 + tempDelay[i] + entfernung)) / 20;
        }
        return output;
    }
    
    /**
     * Set measurementfile
     * @param f Measurement File
     */
    public void setFile(File f){
        file = f;
        // Assigning a file counts as data, as setIr(double[][]) does.
        hasData = true;
    }
    
    /**
     * Get measurementfile
     * @return file
     */
    public File getFile(){
        // Below version 3 no file is reported, although getFileName still reads the field.
        if (programVersion<3)
            return null;
        else
            return file;
    }
   
    /**
     * Get filename of measurementfile
     * @return file.getName()
     */
    public String getFileName(){
        if (file==null)
            return "Untitled";
        else
            return file.getName();
    }
    
    /**
     * Checks whether IR data or a file has been assigned to the measurement.
     * @return true if data has been assigned.
     */
    public boolean checkMeasurement(){
        return hasData;
    }
    
   /**
     * Set Subchannel Offset
     * @param sub 
     */
    public void setSubOffset(double sub){
        // rint rounds half to even: 2.5 becomes 2, and 3.5 becomes 4.
        subOffset = (int) Math.rint(sub);
    }
    
    /**
     * Get subchannel offset
     * @return subOffset
     */
    public int getSubOffset(){
        return subOffset;
    }
    
    /**
     * Gets a speaker delay mapping
     * @return int[] mapDelays
     */
    public int[] getMapDelays(){
        return mapDelays;
    }
    
    /**
     * Sets a speaker delay mapping
     */
    public void setMapDelays(int[] values){
        mapDelays = values;
    }
}
