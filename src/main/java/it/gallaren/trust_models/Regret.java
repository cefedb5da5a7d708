/*
 * Estimates reputation as a share of positive ratings in which each rating weighs its timestamp
 * divided by the sum of all timestamps, so later timestamps count more. Quality and response time
 * become binary ratings as in the other models. evaluateReputation covers all ratings regardless
 * of WINDOW. MAX_WAITING_TIME is static, so setWaitingTime on any instance changes it for every
 * Regret.
 */
package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

public class Regret implements ReputationModel {

	static final double BAD_QUALITY = 0.0;
	static final double GOOD_QUALITY = 1.0;
	
	static final int NEGATIVE_RATE_VALUE = 0;
	static final int POSITIVE_RATE_VALUE = 1;

	static long MAX_WAITING_TIME = 0;

	int WINDOW = -1;


	public Rating createNonInitializedRate() {
		return new BinaryRating();
	}

	// Time-weighted share of positive ratings.
	public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {

		double num_of_ratings = ratings.size();
		double reputation=0;
		double computationTime, totalTime=0;

		// There are no ratings. Default reputation for each new agent.
		if (num_of_ratings == 0) {
			return new KDouble(); 
		}
		
		//Calculating totalTime
		computationTime = System.currentTimeMillis();
		for(int i=0;i<ratings.size();i++){
			// Dividing by the current time here and then by totalTime cancels out, so each weight
			// is timestamp / sum of timestamps. Example: a positive rating at 300 and a negative
			// at 100 give 300 / 400 = 0.75.
			totalTime += ratings.get(i).getTime()/computationTime;
		}

		for(int i=0;i<ratings.size();i++){
			KInteger rating_value = (KInteger)ratings.get(i).getValue();
			// Only positive ratings add, and intValue() is 1 there, so the multiplication leaves
			// the weight unchanged.
			if (rating_value.intValue() == POSITIVE_RATE_VALUE) {
				reputation+=rating_value.intValue()*
						(ratings.get(i).getTime()/computationTime/totalTime);
			}
		}

		return new KDouble(reputation);
	}

	public Rating rateProvider(KDouble quality, long response_time) throws MalformedRateValueException {

		// REGRET model considers good (value 1) or bad (value 0) qualities.
		if (quality.doubleValue() == GOOD_QUALITY && response_time < MAX_WAITING_TIME) {
			return new BinaryRating(new KInteger(POSITIVE_RATE_VALUE));
		}
		else {
			return new BinaryRating(new KInteger(NEGATIVE_RATE_VALUE));
		}
	}

	public void setForgettingFactor(double l) {
		// Do nothing
	}

	public KDouble getResourceQuality(int behaviour, Ran2 rand) {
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

	public String getName() {
		return "Regret" + ":" + 0 + ";" + WINDOW;
	}

	public void setWindow(int w) {
		WINDOW=w;
	}
}
