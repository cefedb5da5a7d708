/*
 * Loss equal to the sum of absolute element-wise differences between the true and inferred
 * vectors.
 */
package it.gallaren.reputation.utilities;

import java.util.Vector;

/*------------------------------------------------------------------
 * Norm1Distance
 *------------------------------------------------------------------
 * Implementation of Norm1 distance loss function
 *------------------------------------------------------------------
 *------------------------------------------------------------------*/

public class Norm1Distance extends LossFunction {

	public Norm1Distance (){
		super();
	}

	/**
	 * The loop runs over trueTheta's length, so inferredTheta must be at least as long. Example:
	 * (0.3, 0.7) against (0.5, 0.5) gives 0.2 + 0.2 = 0.4.
	 */
	public double computeLoss(Vector<Double> trueTheta, Vector<Double> inferredTheta) {
	
		double norm1distance = 0d;
		
		for (int i = 0; i < trueTheta.size(); i++)
			
			norm1distance += Math.abs( trueTheta.get(i).doubleValue() - inferredTheta.get(i).doubleValue());

		return norm1distance;
	}
	public double computeLoss(double[] trueTheta, double[] inferredTheta) {
		
		double norm1distance = 0d;
		
		for (int i = 0; i < trueTheta.length; i++)
			
			norm1distance += Math.abs( trueTheta[i] - inferredTheta[i]);

		return norm1distance;
	}

}
