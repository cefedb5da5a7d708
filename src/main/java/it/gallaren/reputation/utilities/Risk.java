package it.gallaren.reputation.utilities;

import it.gallaren.reputation.UserReputation;

import java.util.Vector;

/*------------------------------------------------------------------
 * Risk
 *------------------------------------------------------------------
 *------------------------------------------------------------------
 *------------------------------------------------------------------*/

public class Risk {

	public Risk(){
		super();
	}
	
	/**
	 * Returns one row per Pi row. Column 0 is Pi[i][0]. Column 1 is the loss summed over every
	 * user entry whose behaviour at index equals that value exactly. Entries with no behaviour at
	 * index or no reputation at n are skipped.
	 */
	public static double[][] computeFreqRisk(double[][] Pi, int n, Vector<Vector<UserReputation>> data_vector, int index, String loss_function){
		
		LossFunction loss = null;
		
		//instantiate proper class to compute loss
		try {
			// loss_function is a simple class name in this package. If it cannot be instantiated,
			// the exception is only printed and loss stays null, so the first matching entry
			// throws.
			loss = (LossFunction) Class.forName("it.gallaren.reputation.utilities." + loss_function).newInstance();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		double[][] lossTheta = new double[Pi.length][2];
		double[] infTheta = new double[2];
		double[] trueTheta = new double[2];
			
		//initialize first column with reputation values and second with losses cumulated for each reputation value
		for (int i = 0; i < Pi.length; i++){
			lossTheta[i][0] = Pi[i][0];
			lossTheta[i][1] = 0;
		}		
		//for each user's data, the related trust value is taken
		for (int i = 0; i < data_vector.size(); i++)
			for(int j = 0; j < data_vector.get(i).size(); j++){
				for (int h = 0; h < lossTheta.length; h++){
					//behaviour and corresponding trust value are searched and taken
					if (Double.valueOf(lossTheta[h][0]).equals(data_vector.get(i).get(j).getBehaviour(index)) && data_vector.get(i).get(j).getReputation(n) != null){
						// Both sides are two-point distributions (theta, 1-theta), the form the KL
						// and Norm1 losses compare.
						trueTheta[0] = data_vector.get(i).get(j).getBehaviour(index);
						trueTheta[1] = 1 - data_vector.get(i).get(j).getBehaviour(index);
						infTheta[0]= data_vector.get(i).get(j).getReputation(n).doubleValue();
						infTheta[1]= 1 - data_vector.get(i).get(j).getReputation(n).doubleValue();
						//cumulate the computed loss (computed on the two previous vectors and on the prob. of obs. getting the two ratings)
						lossTheta[h][1] = lossTheta[h][1] + data_vector.get(i).get(j).getObservablesProbability(n).doubleValue() * loss.computeLoss(trueTheta, infTheta);		
					}
				}
			}
		return lossTheta;
	}
	
	/**
	 * Column 0 is the Pi[i][1]-weighted loss divided by run_number. Column 1 is the largest loss,
	 * starting from 0. Example: weights 0.5,0.5, losses 0.2,0.4 and run_number 2 give (0.15, 0.4).
	 */
	public static double[] computeBWrisk(double[][] Pi, double[][] loss, int run_number){
	
		double BWrisk[] = new double[2];
		BWrisk[0]=0;
		for(int i=0;i< loss.length; i++)
		{
			BWrisk[0]= BWrisk[0]+ (Pi[i][1] * loss[i][1]);
			if(BWrisk[1]<loss[i][1])
				BWrisk[1]=loss[i][1];
		}
		BWrisk[0] = BWrisk[0]/ run_number;
		return BWrisk;
	}
	
	/**
	 * Like computeFreqRisk, but only entries whose behaviour at 0 lies in the group's band are
	 * counted. The summed loss is divided by the matches per data_vector entry.
	 */
	public static double computeBayesRisk(int group_id, double[][] Pi, int n, Vector<Vector<UserReputation>> data_vector, int index, String loss_function){
		
		LossFunction loss = null;
		
		//instantiate proper class to compute loss
		try {
			loss = (LossFunction) Class.forName("it.gallaren.reputation.utilities." + loss_function).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		double[][] lossTheta = new double[Pi.length][2];
		double[] infTheta = new double[2];
		double[] trueTheta = new double[2];
			
		double Brisk = 0d;
		double minVal = 0d;
		double maxVal = 0d;
		double user_number = 0;
		
		// Bands are [min, max). Group 4 ends at 1.1, so a behaviour of exactly 1 is included. Any
		// other group_id leaves an empty band and gives 0.
		switch (group_id) {
			case 1: minVal = 0;
			        maxVal = 0.25;
					break;
			case 2: minVal = 0.25;
        			maxVal = 0.5;
        			break;
			case 3: minVal = 0.5;
        			maxVal = 0.75;
    				break;
			case 4: minVal = 0.75;
        			maxVal = 1.1;
					break;	
		}
        //initialize first column with reputation values and second with losses cumulated for each reputation value  
		for (int i = 0; i < Pi.length; i++){
			lossTheta[i][0] = Pi[i][0];
			lossTheta[i][1] = 0;
		}		
		
		//for each user's data, the related trust value is taken
		for (int i = 0; i < data_vector.size(); i++)
			for(int j = 0; j < data_vector.get(i).size(); j++){
				if	((data_vector.get(i).get(j).getBehaviour(0) >= minVal) && (data_vector.get(i).get(j).getBehaviour(0) < maxVal)){
					for (int h = 0; h < lossTheta.length; h++){
						//behaviour and corresponding trust value are searched and taken
						if (Double.valueOf(lossTheta[h][0]).equals(data_vector.get(i).get(j).getBehaviour(index)) && data_vector.get(i).get(j).getReputation(n) != null){
							user_number ++;
							trueTheta[0] = data_vector.get(i).get(j).getBehaviour(index);
							trueTheta[1] = 1 - data_vector.get(i).get(j).getBehaviour(index);
							infTheta[0]= data_vector.get(i).get(j).getReputation(n).doubleValue();
							infTheta[1]= 1 - data_vector.get(i).get(j).getReputation(n).doubleValue();
							//cumulate the computed loss (computed on the two previous vectors and on the prob. of obs. getting the two ratings)
							lossTheta[h][1] = lossTheta[h][1] + data_vector.get(i).get(j).getObservablesProbability(n).doubleValue() * loss.computeLoss(trueTheta, infTheta);		
						}
					}
				}
			}
		
		//media aritmetica della loss function se #user != 0
		// The loss is divided by the mean matches per data_vector entry: 7 matches over 2
		// entries divide it by 3.5. No match, or an empty data_vector, gives 0.
		if (user_number != 0){
			user_number = user_number / data_vector.size();
			for (int i = 0; i < lossTheta.length; i++)
				Brisk = Brisk + (1d/user_number) * lossTheta[i][1];		
			
			return Brisk;
		}
		else 
			return Brisk;
	}

	/**
	 * Same filtering as computeBayesRisk. Returns the largest summed loss over the Pi rows, or 0
	 * if nothing matched.
	 */
	public static double computeWorstRisk(int group_id, double[][] Pi, int n, Vector<Vector<UserReputation>> data_vector, int index, String loss_function){
		
		LossFunction loss = null;
		
		//instantiate proper class to compute loss
		try {
			loss = (LossFunction) Class.forName("it.gallaren.reputation.utilities." + loss_function).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		double[][] lossTheta = new double[Pi.length][2];
		double[] infTheta = new double[2];
		double[] trueTheta = new double[2];
			
		double Wrisk = 0d;
		double minVal = 0d;
		double maxVal = 0d;
		
		switch (group_id) {
			case 1: minVal = 0;
        			maxVal = 0.25;
					break;
			case 2: minVal = 0.25;
        			maxVal = 0.5;
        			break;
			case 3: minVal = 0.5;
        			maxVal = 0.75;
    				break;
			case 4: minVal = 0.75;
					maxVal = 1.1;
					break;	
		}
        
		//initialize first column with reputation values and second with losses cumulated for each reputation value
		for (int i = 0; i < Pi.length; i++){
			lossTheta[i][0] = Pi[i][0];
			lossTheta[i][1] = 0;
		}		
		
		//for each user's data, the related trust value is taken
		for (int i = 0; i < data_vector.size(); i++)
			for(int j = 0; j < data_vector.get(i).size(); j++){
				if	((data_vector.get(i).get(j).getBehaviour(0) >= minVal) && (data_vector.get(i).get(j).getBehaviour(0) < maxVal)	){
					for (int h = 0; h < lossTheta.length; h++){
						//behaviour and corresponding trust value are searched and taken
						if (Double.valueOf(lossTheta[h][0]).equals(data_vector.get(i).get(j).getBehaviour(index)) && data_vector.get(i).get(j).getReputation(n) != null){
							trueTheta[0] = data_vector.get(i).get(j).getBehaviour(index);
							trueTheta[1] = 1 - data_vector.get(i).get(j).getBehaviour(index);
							infTheta[0]= data_vector.get(i).get(j).getReputation(n).doubleValue();
							infTheta[1]= 1 - data_vector.get(i).get(j).getReputation(n).doubleValue();
							//cumulate the computed loss (computed on the two previous vectors and on the prob. of obs. getting the two ratings)
							lossTheta[h][1] = lossTheta[h][1] + data_vector.get(i).get(j).getObservablesProbability(n).doubleValue() * loss.computeLoss(trueTheta, infTheta);		
						}
					}
				}
			}
		
		for (int i = 0; i < lossTheta.length; i++)
			if( Wrisk < lossTheta[i][1] )
				Wrisk = lossTheta[i][1];		
	
		return Wrisk;
	}

}
