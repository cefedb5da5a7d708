/*
 * Computes the Kullback-Leibler divergence of Q from P as the sum of p times the natural log of p
 * over q. An instance pair of methods fulfils LossFunction, and a static pair gives the same
 * result without an instance.
 */
package it.gallaren.reputation.utilities;

import java.util.Vector;

/*------------------------------------------------------------------
 * KLDivergence
 *------------------------------------------------------------------
 * Implementation of KLDivergence loss function
 *------------------------------------------------------------------
 *------------------------------------------------------------------*/

public class KLDivergence extends LossFunction {

	public KLDivergence() {
		super();
	}	
	/**
	 * Terms where p is 0 add nothing and are skipped. A nonzero p facing a q of 0 sets the result
	 * to positive infinity and stops the loop. Example: P (0.5, 0.5) and Q (0.25, 0.75) give 0.5
	 * ln 2 + 0.5 ln(2/3), about 0.144.
	 */
	public double computeLoss(Vector<Double> distributionP, Vector<Double> distributionQ) {
		
		double divergence = 0d;
		// The length comes from P, so Q must be at least as long.
		for (int i = 0; i < distributionP.size(); i++){
			if ((distributionP.get(i).doubleValue() != 0) && (distributionQ.get(i).doubleValue() == 0)) {
				divergence = Double.POSITIVE_INFINITY;
				break;
			}
			else if (distributionP.get(i).doubleValue() != 0)
				divergence += distributionP.get(i).doubleValue() * Math.log(distributionP.get(i).doubleValue() / distributionQ.get(i).doubleValue());	
		}
		return divergence;	
	}	
	public double computeLoss(double[] distributionP, double[] distributionQ) {
		
		double divergence = 0d;
		for (int i = 0; i < distributionP.length; i++){
			if ((distributionP[i] != 0) && (distributionQ[i] == 0)) {
				divergence = Double.POSITIVE_INFINITY;
				break;
			}
			else if (distributionP[i] != 0)
				divergence += distributionP[i] * Math.log(distributionP[i] / distributionQ[i]);
		}
		return divergence;	
	}	
	/**
	 * Static twin of computeLoss, usable without creating a LossFunction.
	 */
	public static double computeDivergence(Vector<Double> distributionP, Vector<Double> distributionQ) {
	
		double divergence = 0d;

		for (int i = 0; i < distributionP.size(); i++){
			if ((distributionP.get(i).doubleValue() != 0) && (distributionQ.get(i).doubleValue() == 0)) {
				divergence = Double.POSITIVE_INFINITY;
				break;
			}
			else if (distributionP.get(i).doubleValue() != 0)
				divergence += distributionP.get(i).doubleValue() * Math.log(distributionP.get(i).doubleValue() / distributionQ.get(i).doubleValue());	
		}
		return divergence;
	}
	public static double computeDivergence(double[] distributionP, double[] distributionQ) {
		
		double divergence = 0d;
		for (int i = 0; i < distributionP.length; i++){
			if ((distributionP[i] != 0) && (distributionQ[i] == 0)) {
				divergence = Double.POSITIVE_INFINITY;
				break;
			}
			else if (distributionP[i] != 0)
				divergence += distributionP[i] * Math.log(distributionP[i] / distributionQ[i]);
		}
		return divergence;
	}
}
