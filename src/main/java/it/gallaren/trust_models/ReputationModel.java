package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.Locality;

/**
 * Every model shown here rates binarily: good quality within the waiting time gives 1, anything
 * else gives 0.
 */
public interface ReputationModel {

	/**
	 * Factory method of <tt>Rating</tt> objects, which instantiates uninitialized 
	 * the objects of the concrete class it refers to. 
	 */
	public Rating createNonInitializedRate();

	/**
	 * Computes the reputation by aggregating different raters' rates. Algorithm to aggregate
	 * rates depends on the type of reputation model.
	 * 
	 * @param ratings The rates of the evaluated agents (i.e. providers).
	 * @param raters The agents that emitted the evaluated rates.
	 * @return The provider's reputation.  
	 */
	public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters); 

	/**
	 * @return returns response quality with total behaviour of the user. Behaviour 0-100
	 */
	public KDouble getResourceQuality(int behaviour, Ran2 rand);
	
	/**
	 * Assigns a rate to a provider given the quality of its service and the
	 * time the provider takes to respond.
	 * @param quality The quality of the provider's service.
	 * @param response_time The time that it takes for the provider to serve the request.
	 * @return The rate of the provider.
	 * @throws MalformedRateValueException 
	 */
	public Rating rateProvider(KDouble quality, long response_time) throws MalformedRateValueException; 

	//clones rate
	public Rating cloneRate(Rating rate) throws MalformedRateValueException;
	
	// sets max waiting time
	public void setWaitingTime(long time);
	
	/**
	 * The forgetting factor sets the per-position weight LAMBDA^i. Models without forgetting
	 * ignore it.
	 */
	public void setForgettingFactor(double l);
	
	//Used to get name of model
	public String getName();
	/**
	 * A value of 0 means no window. A positive w keeps only the first w ratings. Regret ignores
	 * the window.
	 */
	public void setWindow(int w);
}
