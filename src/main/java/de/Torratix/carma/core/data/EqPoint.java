package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaProps;

import java.io.Serializable;

/**
 * This class provides the settings for a single eq-point.
 *
 */
public class EqPoint implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * The type is held as a double but compared with whole numbers and cast to int for EQ_TYPES.
     * Only 0 to 6 give coefficients.
     */
    private double type;   // EQ type: 0 = bell, 1 = high-shelf, 2 = low-shelf, 3 = low-pass, 4 = high-pass, 5 = low-pass 1st order, 6 = high-pass 1st order
    private double defaultType;
    /**
     * setEqFrequency snaps this to the table in getMapFrequency. Values outside minFreq..maxFreq
     * are ignored.
     */
    private double frequency; // EQ frequency
    private double defaultFreqency;
    private double quality; // EQ quality value: 0.707 for pass-filters, -1 for shelf and 1st order filters
    private double defaultQuality;
    /**
     * Gain is in dB, kept to -12..6 in 0.5 dB steps by setEqGain. Pass types (type above 2) hold
     * -3.
     */
    private double gain; // gain
    private double defaultGain;
    private double maxFreq;
    private double minFreq;
    /**
     * These gain limits are static and shared by all points.
     */
    private static int gainMax=6;
    private static int gainMin=-12;
    
    /**
     * Empty Constructor.
     */
  public EqPoint (){
  }
  
  /**
   * Constructor, all parameters assigned
   * @param t
   * @param f
   * @param g
   * @param q
   */
    public EqPoint(double t, double f, double g, double q) {
        // This constructor leaves minFreq and maxFreq at 0. Until setFreqRange is called,
        // setEqFrequency ignores every value except 0, and 0 maps to 500.
        defaultType = t;
        type = t;
        defaultGain = g;
        gain = g;
        defaultFreqency = f;
        frequency = f;
        defaultQuality = q;
        quality = q;
    }

  /**
   * Constructor for a bell filter without gain.
   * @param f
   * @param q
   */
    public EqPoint(double f, double q) {
        defaultType = 0;
        type = 0;
        defaultGain = 0;
        gain = 0;
        defaultFreqency = f;
        frequency = f;
        defaultQuality = q;
        quality = q;
        // This range matches the first and last entries of the frequency table, so every accepted
        // value finds a neighbour there.
        setFreqRange(20, 20000);
    }

    /**
     * Sets the frequency range { fmin, fmax } accepted when setting the frequency.
     * @param fmin
     * @param fmax
     */
    public void setFreqRange(int fmin, int fmax) {
        minFreq = fmin;
        maxFreq = fmax;
    }
    
  /** 
    * Method to set EQ point to default values
    */
  public void resetEqPoint (){
    // The frequency range is not part of the defaults and is left unchanged.
    type=defaultType;
    frequency=defaultFreqency;
    gain=defaultGain;
    quality=defaultQuality;
  }
  
  /**
   * Method to get EQ type
   * @return type
   */
  public double getEqType (){
      return type;
  }
  
  public String getEqTypeString (){
      // The cast truncates, so type must be a valid index into EQ_TYPES.
      return CarmaProps.EQ_TYPES[(int)type];
  }
  
  /**
   * Method to get frequency of EQ band.
   * @return frequency
   */
  public double getEqFrequency (){
      return frequency;
  }
  
  /**
   * Method to get gain of EQ band
   * @return gain
   */
  public double getEqGain (){
      return gain;
  }
  
  /**
   * Method to get Q-Value of one EQ band
   * @return quality
   */
  public double getEqQuality(){
	return quality;
  }
  
  /*
   * Method to get f_low and f_high for selected EQ bandwidth
   */
  public double[] getEqQualityFreq() {
       double[] qFreq = new double[2];
       // Worked example: f=1000 with Q=2 gives 2^(±0.5), about 707 and 1414. With Q=0.707 the
       // factor is about 2.665, giving about 375 and 2665. With the shelf value -1 the exponents
       // flip, giving 2000 and 500.
       qFreq[0] = frequency * Math.pow(2, -1 / this.quality);
       qFreq[1] = frequency * Math.pow(2, 1 / this.quality);
       return qFreq;
  }
  
  /**
   * Method to set type of EQ band to given value.
   * @param t
   */
  public void setEqType (double t){
      // set Type
      this.type=t;
      // if Q-Value is one of the special settings -> set Q=2
      if ((this.quality==-1)||(this.quality==0.707))
        this.quality=2;
      // setEqType first resets Q to 2 when it held -1 or 0.707, so a bell gets a usable Q.
      // checkEqPoint then reimposes -1 or 0.707 for the fixed-Q types. Leaving a pass type keeps
      // gain at -3 until setEqGain is called.
      checkEqPoint();
  }
  
  /**
   * Method to set frequency of EQ band to given value.
   * @param freq
   */
  public void setEqFrequency (double freq){
      // set frequency
      if (freq >= minFreq && freq <= maxFreq)
          this.frequency = getMapFrequency(freq);
  }
  
  /**
   * Method to set gain of EQ band to given value.
   * @param g
   */
  public void setEqGain (double g){
      // check, if Type is Pass-filter
      if (!(this.type>2))
        this.gain=getMapGain(g);
      // if type is pass-filter set gain to -3
      else
        this.gain = -3;
  }
  
  /**
   * Method to set quality of EQ band to given value.
   * @param q 
   */
  public void setEqQuality (double q){
      // quality must not be set for Low/High-Shelf filters or Low/High-Pass filters
      if ((this.type==1)||(this.type==2)||this.type>4)
        this.quality=-1;
      // for high/lowpass filter set Q value to 0.707
      else if ((this.type==3)||(this.type==4))
        this.quality=0.707;
      else
        this.quality=getMapQuality(q);
  }
  
  /**
   * Method to check quality setting at changes of the type.
   */
  private void checkEqPoint(){
      // adjust quality if necessary
      // quality must not be set for Low/High-Shelf filters or Low/High-Pass filters
      if ((this.type==1)||(this.type==2)||this.type>4)
        this.quality=-1;
      // for high/lowpass filter set Q value to 0.707
      else if ((this.type==3)||(this.type==4))
        this.quality=0.707;
      // adjust gain if necessary
      // if type is pass-filter set gain to -3
        if (this.type>2)
            this.gain = -3;
      }

    /**
     * Method to get gain value, mapped onto the range -12.0dB ... 6.0dB (if necessary) 0.5dB steps
     * This method sets a mimum and maximum gain-value at setting the gain for a single EQ band.
     * @param gain
     * @return mapGain, mapped gain value
     */
    private double getMapGain(double gain) {
        // NaN fails all comparisons and yields 0.
        double mapGain = 0;
        if ((gain >= gainMin) && (gain <= gainMax)) {
            // This rounds to 0.5 dB steps with round-half-even: 2.3 becomes 2.5, and 1.25 becomes
            // 1.0, since rint(2.5) is 2. Outside the range, 9 clamps to 6 and -20 to -12.
            mapGain = Math.rint(gain * 2.0) / 2.0;
        } else if (gain < gainMin) {
            mapGain = gainMin;
        } else if (gain > gainMax) {
            mapGain = gainMax;
        }
        return mapGain;
    }
    
    /**
     * Method to get quality value, mapped onto the range 0.3 to 8
     * @param q
     * @return returnValue: mapped q-value
     */
    private double getMapQuality(double q){
        double[] qTable = {0.3, 0.36, 0.42, 0.5, 0.6, 0.7, 0.85, 1, 1.2, 1.41, 1.69, 2, 2.4, 2.8, 3.4, 4, 4.8, 5.7, 6.7, 8};
        // 8 is the result for q above the table and for NaN, since no bracket then matches.
        double returnValue=8;
        if (q<qTable[0])
            returnValue=qTable[0];
        else
            for (int i=0;i<(qTable.length-1);i++)
                if ((q<=qTable[i+1])&&(q>=qTable[i])){
                    // On a tie the lower entry wins. For example, 1.3 lies between 1.2 and 1.41
                    // and maps to 1.2.
                    if (Math.abs(q-qTable[i+1])<Math.abs(q-qTable[i]))
                        returnValue=qTable[i+1];
                    else returnValue = qTable[i];
                    break;   
                }
        return returnValue; 
    }
    
    /**
     * Method to map frequency values onto the nearest value of a fixed frequency table
     * @param freq
     * @return returnValue: mapped frequency setting 
     */
    private double getMapFrequency(double freq){
double[] freqTable = {20,21,22,24,25,26,28,29,31,33,34,36,38,41,43,45,48,50,53,56,
        59,63,66,70,74,78,82,87,92,97,102,108,114,120,127,134,142,150,158,167,176,186,196,207,219,231,244,258,272,287,303,320,338,
        357,377,398,421,444,469,495,523,552,583,615,650,686,725,765,808,853,901,951,1004,1060,1120,1182,1248,1318,1392,1470,1552,
        1638,1730,1827,1929,2037,2150,2271,2398,2532,2673,2823,2980,3147,3323,3509,3705,3912,4130,4361,4605,4862,5134,5421,5724,
        6044,6382,6739,7116,7513,7933,8377,8845,9339,9862,10413,10995,11609,12258,12944,13667,14431,15238,16089,16989,17938,18941,
        20000};
        // 500 is returned only when freq lies outside 20..20000. That can happen only if
        // setFreqRange allows a wider range.
        double returnValue = 500;
        for (int i=0;i<freqTable.length-1;i++){
            if ((freq<=freqTable[i+1])&&(freq>=freqTable[i])){
                // The table is ascending, so the first bracket found is the right one, and a tie
                // goes to the lower entry. For example, 1000 lies between 951 and 1004 and maps to
                // 1004.
                if (Math.abs(freq-freqTable[i+1])<Math.abs(freq-freqTable[i]))
                    returnValue = freqTable[i+1];
                else
                    returnValue = freqTable[i];
                break;
            }
        }
        return returnValue;
    }
        
    /** 
     * This method calculates the biquad filter coefficients based on sampling frequency "fs" and the
     * settings of this EQ point (center freq, q, gain, type).
     * The calculated biquad coefficients have transfer function
     * <pre>
     * H(z)= (c[0][0] + c[0][1] * z^-1 + c[0][2] * z^-2)/(c[1][0] + c[1][1] * z^-1 + c[1][2] * z^-2)
     * </pre>  
     * 
     * @param fs Sampling frequency
     * @return filterCoefficients = biquad coefficients
     */
    public double[][] getEqCoefficients(int fs) {
        // The coefficients come from a bilinear transform with k = tan(pi*f/fs). Example: fs=48000
        // and f=1000 give k ≈ 0.0656. f must stay below fs/2, where tan diverges. All results are
        // divided so that coeff[1][0] is 1, and any type outside 0..6 returns all zeros.
        double k; // central intermediate variable
        double v0;  // intermediate variable for peaking and shelf filters
        double nenner; // divisor for the filter coefficients

        double[][] coeff = new double[2][3];

        k = Math.tan(Math.PI * frequency / fs);

        /* PEAKING */
        if (type == 0) {
            // For a cut, v0 = 10^(-gain/20) is at least 1; -6 dB gives about 1.995. At 0 dB, v0 is
            // 1 and numerator and denominator match, giving unity. quality must be nonzero here.
            v0 = Math.pow(10, -gain / 20);            // change dB to factor
            if (gain <= 0) {
                nenner = 1 + k * v0 / quality + k * k;
                coeff[0][0] = (1 + k / quality + k * k) / nenner;
                coeff[0][1] = 2 * (k * k - 1) / nenner;
                coeff[0][2] = (1 - k / quality + k * k) / nenner;
                coeff[1][0] = 1;
                coeff[1][1] = 2 * (k * k - 1) / nenner;
                coeff[1][2] = (1 - (k * v0) / quality + k * k) / nenner;
            } else {
                nenner = 1 + k / quality + k * k;
                v0 = Math.pow(10, gain / 20);  // back from 0dB to gain case
                coeff[0][0] = (1 + (k * v0) / quality + k * k) / nenner;
                coeff[0][1] = 2 * (k * k - 1) / nenner;
                coeff[0][2] = (1 - (k * v0) / quality + k * k) / nenner;
                coeff[1][0] = 1;
                coeff[1][1] = 2 * (k * k - 1) / nenner;
                coeff[1][2] = (1 - (k / quality) + k * k) / nenner;
            }

            /* HIGH SHELF */
        } else if (type == 1) {
            // Shelves ignore quality and use the fixed sqrt(2) slope, so the -1 stored for shelves
            // never reaches the formulas.
            if (gain <= 0) {
                v0 = Math.pow(10, -gain / 20);
                nenner = (v0 + k * (Math.sqrt(2 * v0)) + k * k);
                coeff[0][0] = (1 + (Math.sqrt(2)) * k + k * k) / nenner;
                coeff[0][1] = 2 * (k * k - 1) / nenner;
                coeff[0][2] = (1 - (Math.sqrt(2)) * k + k * k) / nenner;
                coeff[1][0] = 1;
                // This denominator is divided by its own leading term, k*k/v0-scaled, instead of
                // nenner, which keeps coeff[1][0] equal to 1.
                coeff[1][1] = ((2 * ((k * k) / v0 - 1)) / (1 + (Math.sqrt(2 / v0)) * k + (k * k) / v0));
                coeff[1][2] = ((1 - (Math.sqrt(2 / v0)) * k + (k * k) / v0) / (1 + (Math.sqrt(2 / v0)) * k + (k * k) / v0));
            } else {
                v0 = Math.pow(10, gain / 20);
                nenner = 1 + k * (Math.sqrt(2)) + k * k;
                coeff[0][0] = (v0 + (Math.sqrt(2 * v0)) * k + k * k) / nenner;
                coeff[0][1] = 2 * (k * k - v0) / nenner;
                coeff[0][2] = (v0 - (Math.sqrt(2 * v0)) * k + k * k) / nenner;
                coeff[1][0] = 1;
                coeff[1][1] = ((2 * (k * k - 1)) / nenner);
                coeff[1][2] = ((1 - (Math.sqrt(2)) * k + k * k) / nenner);
            }

            /* LOW SHELF */
        } else if (type == 2) {
            if (gain <= 0) {
                v0 = Math.pow(10, -gain / 20);
                nenner = 1 + k * (Math.sqrt(2 * v0)) + v0 * k * k;
                coeff[0][0] = (1 + k * (Math.sqrt(2)) + k * k) / nenner;
                coeff[0][1] = 2 * (k * k - 1) / nenner;
                coeff[0][2] = (1 - k * (Math.sqrt(2)) + k * k) / nenner;
                coeff[1][0] = 1;
                coeff[1][1] = 2 * (v0 * k * k - 1) / nenner;
                coeff[1][2] = (1 - (Math.sqrt(2 * v0)) * k + v0 * k * k) / nenner;
            } else {
                v0 = Math.pow(10, gain / 20);
                nenner = 1 + (Math.sqrt(2)) * k + k * k;
                coeff[0][0] = (1 + k * (Math.sqrt(2 * v0)) + v0 * (k * k)) / nenner;
                coeff[0][1] = 2 * (v0 * k * k - 1) / nenner;
                coeff[0][2] = (1 - k * (Math.sqrt(2 * v0)) + v0 * k * k) / nenner;
                coeff[1][0] = 1;
                coeff[1][1] = 2 * (k * k - 1) / nenner;
                coeff[1][2] = (1 - (Math.sqrt(2)) * k + k * k) / nenner;
            }

            /* LOW PASS */
        } else if (type == 3) {
            // The pass filters ignore gain and quality and use a fixed sqrt(2) damping.
            nenner = 1 + k * (Math.sqrt(2)) + k * k;
            coeff[0][0] = ((k * k) / nenner);
            coeff[0][1] = 2 * ((k * k) / nenner);
            // The numerator is symmetric, so the first and third taps are equal.
            coeff[0][2] = coeff[0][0];
            coeff[1][0] = 1;
            coeff[1][1] = 2 * (k * k - 1) / nenner;
            coeff[1][2] = (1 - (Math.sqrt(2)) * k + k * k) / nenner;

            /* HIGH PASS */
        } else if (type == 4) {
            nenner = 1 + k * (Math.sqrt(2)) + k * k;
            coeff[0][0] = 1 / nenner;
            coeff[0][1] = -2 / nenner;
            coeff[0][2] = coeff[0][0];
            coeff[1][0] = 1;
            coeff[1][1] = 2 * (k * k - 1) / nenner;
            coeff[1][2] = (1 - (Math.sqrt(2)) * k + k * k) / nenner;

            /* LOW PASS 6dB/Oct (1st order) */
        } else if (type == 5) {
            // First-order sections leave the z^-2 terms at 0.
            nenner = (1 + k);
            coeff[0][0] = (k / nenner);
            coeff[0][1] = (k / nenner);
            coeff[0][2] = (0);
            coeff[1][0] = 1;
            coeff[1][1] = ((-1 + k) / nenner);
            coeff[1][2] = (0);

            /* HIGH PASS 6dB/Oct (1st order) */
        } else if (type == 6) {
            nenner = (1 + k);
            coeff[0][0] = (1 / nenner);
            coeff[0][1] = (-1 / nenner);
            coeff[0][2] = (0);
            coeff[1][0] = 1;
            coeff[1][1] = ((-1 + k) / nenner);
            coeff[1][2] = (0);
        }

        return coeff;
    }
}
