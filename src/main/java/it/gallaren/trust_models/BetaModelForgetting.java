/*
 * Computes a provider's reputation as a beta estimate in which the i-th rating in the vector
 * weighs LAMBDA^i, and turns one observed service quality and response time into a binary rating.
 * setForgettingFactor, setWindow and setWaitingTime set the state that evaluateReputation and
 * rateProvider read, so they should be called first; LAMBDA starts at 0.0.
 */
package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

public class BetaModelForgetting implements ReputationModel {

	final double BAD_QUALITY = 0.0;
	final double GOOD_QUALITY = 1.0;
	
	final int NEGATIVE_RATE_VALUE = 0;
	final int POSITIVE_RATE_VALUE = 1;
	
	long MAX_WAITING_TIME = 0;
	
	double LAMBDA; /* FORGETTING FACTOR */
	
	/* WINDOW:
	 * 0 - no window
	 * x>0 - sliding window
	 */
	int WINDOW = 0;


	public Rating createNonInitializedRate() {
		return new BinaryRating();
	}

	// BETA model with forgetting factor.
	public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
		
		double num_of_ratings = ratings.size();
		double num_positive_ratings = 0; 
		double num_negative_ratings = 0;

		// There are no ratings. Default reputation for each new agent.
		if (num_of_ratings == 0) {
			return new KDouble(); 
		}

		// The prefixed size of the WINDOW is smaller than the total number of ratings.
		if (WINDOW!=0 && (num_of_ratings > WINDOW)) {
			num_of_ratings = WINDOW;
		}
		
		// Index 0 weighs 1 even when LAMBDA is 0, since Math.pow(0, 0) is 1. Example: ratings 1,
		// 0, 1 with LAMBDA 0.5 give positives 1 + 0.25 = 1.25 and negatives 0.5.
		for (int i=0; i<num_of_ratings; i++) {
			KInteger rating_value = (KInteger)ratings.get(i).getValue();
			if (rating_value.intValue() == POSITIVE_RATE_VALUE) {
				num_positive_ratings += Math.pow(LAMBDA, i);
			}
			else {
				num_negative_ratings += Math.pow(LAMBDA, i);
			}
		}
		
		// Continuing the example, (1.25 + 1) / (0.5 + 1.25 + 2) = 2.25 / 3.75 = 0.6.
		double beta_rep = (num_positive_ratings + 1)/(num_negative_ratings+num_positive_ratings+2);
		return new KDouble(beta_rep);
	}

	public Rating rateProvider(KDouble quality, long response_time) throws MalformedRateValueException {

		// Beta model only considers good (value 1) or bad (value 0) qualities.
		if (quality.doubleValue() == GOOD_QUALITY && response_time < MAX_WAITING_TIME) {
			return new BinaryRating(new KInteger(POSITIVE_RATE_VALUE));
		}
		else {
			return new BinaryRating(new KInteger(NEGATIVE_RATE_VALUE));
		}
	}

	public KDouble getResourceQuality(int behaviour, Ran2 rand) {
		// behaviour acts as a percentage threshold on the scaled draw: with behaviour 70, a draw
		// scaled to 42 gives good quality.
		double value = rand.Fran2() * 100;
		if (value <= behaviour) {
			return new KDouble(GOOD_QUALITY);
		}
		return new KDouble(BAD_QUALITY);
	}

	public Rating cloneRate(Rating rate) throws MalformedRateValueException {
		KInteger i = (KInteger) rate.getValue();
		return new BinaryRating( new KInteger(i.intValue()) );
	}

	public void setWaitingTime(long time) {
		MAX_WAITING_TIME = time;
	}
	
	public void setForgettingFactor(double l) {
		LAMBDA=l;
	}

	public String getName() {
		return "BetaModelForgetting" + ":" + LAMBDA + ";" + WINDOW;
	}

	public void setWindow(int w) {
		WINDOW=w;
	}

}
