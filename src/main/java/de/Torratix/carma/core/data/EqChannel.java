package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaProps;

import java.io.Serializable;

/**
 * This class provides the container for the EQ settings of one channel.
 */
public class EqChannel implements Serializable{

    private static final long serialVersionUID = 1L;
private EqPoint [] eqPoint;                 // array of EQ points
  private int activeEqPoint;                  // index of the active EQ point
  
  public EqChannel (){
      // The default points are bells with Q 2, using channel 0's start frequencies.
      activeEqPoint =2;
      int quality = 2;
      double[] freq = CarmaProps.CarmaEqStartFrequency[0];
      eqPoint = new EqPoint [freq.length];
      for (int i=0;i<freq.length;i++){
      eqPoint [i]= new EqPoint (freq[i], quality);
      }
  }
  
    public EqChannel(int activePoint, double quality, double[] freq) {
        // activePoint is stored unchecked here, unlike in setActiveEqPoint. It must be below
        // freq.length, or getEqPoint and setEqPoint throw.
        activeEqPoint = activePoint;
        eqPoint = new EqPoint[freq.length];
        for (int i = 0; i < freq.length; i++) {
            eqPoint[i] = new EqPoint(freq[i], quality);
        }
    }
    
  public void resetEqChannel (){
      // sets all EQ points to default
      for (int i=0;i<eqPoint.length;i++){
          eqPoint [i].resetEqPoint();
      }
      
  }
  
  public void resetEqPoint (){
      // sets active EQ point to default
      eqPoint [activeEqPoint].resetEqPoint();
  }
  
  public void resetEqPoint (int i){
      // sets EQ point "i" to default
      eqPoint [i].resetEqPoint();
  }

  public EqPoint [] getEqPoints(){
      return eqPoint;
  }
  
  public void setEqPoints (EqPoint [] eqpoint){
      // activeEqPoint is kept as it is, so it must stay below the new array's length.
      eqPoint = eqpoint;
  }
  
  public EqPoint getEqPoint (){
      return eqPoint[activeEqPoint];
  }
  
  public void setEqPoint (EqPoint eqpoint){
      eqPoint[activeEqPoint]=eqpoint;
  }
  
  public int getActiveEqPoint (){
      return activeEqPoint;
  }
  
  public void setActiveEqPoint (int number){
      // A number at or above the point count is ignored and the previous active point stays.
      if (number < eqPoint.length){
      activeEqPoint = number;
      }
  }
  
}
