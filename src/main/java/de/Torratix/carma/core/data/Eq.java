package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaProps;

import java.io.Serializable;

/**
 * This class provides the main container for the EQ settings of one channel configuration.
 * As there are altogether eight channels there will be eight EqChannels.
 *
 */
public class Eq implements Serializable{

  private static final long serialVersionUID = 1L;
private EqChannel [] eqChannels;            // EQ-Channel data
  
  public Eq (){
      // create eight eqChannels and fill with start values
      eqChannels = new EqChannel [CarmaProps.CarmaChannels];
      // Each of these CarmaProps arrays is indexed by channel number, so each needs at least eight
      // entries. startFreq[i] gives one frequency per EQ point and so sets that channel's point
      // count.
      int [] startPoints = CarmaProps.CarmaEqStartPoints; 
      double [] startQuality = CarmaProps.CarmaEqStartQuality;
      double [][] startFreq = CarmaProps.CarmaEqStartFrequency; 
      for (int i=0;i<eqChannels.length;i++){
          eqChannels [i]=new EqChannel (startPoints[i],startQuality[i], startFreq[i]);
      }
  }
  
  public EqChannel getEqChannel (int channelNr){
      return eqChannels [channelNr];
  }
  
  public void setEqChannel (EqChannel eqChannel, int channelNr){
      // copy only as many eq-points as both channels have
        EqPoint[] targetPoints = eqChannels[channelNr].getEqPoints();
        // Values are copied into the existing EqPoint objects rather than swapping the channel, so
        // references to them stay valid. Points beyond the shorter array keep their values.
        EqPoint[] sourcePoints = eqChannel.getEqPoints();

        int range = Math.min(targetPoints.length,sourcePoints.length);
        
        for (int j=0;j<range;j++){
        // Gain is applied under the target's old type. The later setEqType then forces gain to -3
        // for types above 2. Quality comes after type so the new type's quality rule applies.
        targetPoints[j].setEqGain(sourcePoints[j].getEqGain());
        targetPoints[j].setEqType(sourcePoints[j].getEqType());
        targetPoints[j].setEqQuality(sourcePoints[j].getEqQuality());
        targetPoints[j].setEqFrequency (sourcePoints[j].getEqFrequency ());
      }
  }

  public EqChannel [] getEqChannels(){
      return eqChannels;
  }
  
  public void setEqChannels (EqChannel [] eqs){
      eqChannels = eqs;
  }
  
    public void restEqChannel(int channelNr) {
        int [] startPoints = CarmaProps.CarmaEqStartPoints; 
        double [] startQuality = CarmaProps.CarmaEqStartQuality;
        double [][] startFreq = CarmaProps.CarmaEqStartFrequency; 
        // This replaces the channel object, so references still held to the old EqChannel no
        // longer follow this Eq.
        eqChannels [channelNr]=new EqChannel (startPoints[channelNr],startQuality[channelNr], startFreq[channelNr]);
    }
}
