package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;

/**
 * the class UserReputationModels stores the name of the reputation model name and the reputation values for the node on the basis of that particular model
 * 
 */


public class UserReputationModels {
	
	// --------------------------------------
	
	/**
	 * reputation model name
	 */
	private String model_name;
	
	/**
	 * reputation values for the node at each request on the basis of the reputation model
	 */
	private KDouble reputation;
	
	// --------------------------------------
	
	/**
	 * constructor
	 * 
	 * @param m_name - reputation model name
	 * @param rep - models reputation values
	 */
	public UserReputationModels(String m_name, KDouble rep) {
		// Keeps the given KDouble reference, so later changes to that object show through
		// getReputation.
		this.model_name = m_name;
		this.reputation = rep;
	}
	
	/**
	 * used to the set the name of reputation model
	 * 
	 * @param name - reputation model name
	 */
	public void setName(String name) {
		this.model_name = name;
	}
	
	/**
	 * used to the set the reputation values for the node on the basis of a particular reputation model.
	 */
	public void setReputation(KDouble rep_value){
		this.reputation = rep_value;
	}
	
	/**
	 * used to get the  the reputation model name.
	 * 
	 * @return String the name of reputation model
	 */
	public String getName() {
		return this.model_name;
	}
	
	/**
	 * used to get the reputation values of the node on the basis of reputation model.
	 * 
	 * @return KDouble the reputation of particular model
	 */
	public KDouble getReputation() {
		// Returns the stored reference, not a copy.
		return this.reputation;
	}

}
