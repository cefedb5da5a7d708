package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;

import java.util.Vector;

/**
 * Per-node record. The reputation, probability and per-model lists are indexed by the number of
 * ratings at the time of the report.
 */
public class UserReputation {
	
	// --------------------------------------
	// Class UserReputation - This class stores the node behaviour and the reputation for that
	//								evaluator
	
	/**
	 * reputation values for the node at each request
	 */
	Vector<KDouble> reputation;
	
	/**
	 * probability that the node opens an interaction, at each request
	 */
	Vector<KDouble> observables_probability;
	
	/**
	 * evaluator node name
	 */
	String user;
	
	/**
	 * reputation values for the node at each request, according to the different models considered
	 */
	Vector<Vector<UserReputationModels>> m_reputation;
	
	/**
	 * behaviour of the node: initial behaviour in behaviour[0]; if changed, the new behaviour in behaviour[1]
	 */
	Double behaviour[];
	
	// --------------------------------------
	
	/**
	 * constructor
	 * 
	 * @param user network address of the evaluator
	 */
	
	public UserReputation(String user) {
		this.user=user;
		reputation= new Vector<KDouble>();
		m_reputation = new Vector<Vector <UserReputationModels>>();
		observables_probability = new Vector<KDouble>();
		// Two slots: 0 for the initial behaviour, 1 for a changed one. Null means not set yet.
		behaviour=new Double[2];
		
	}
	
	
	/**
	 * constructor
	 *  
	 * @param user - evaluator node name
	 * @param b - behaviour of the node
	 */
	public UserReputation(String user, Double b){
		this.user=user;
		reputation= new Vector<KDouble>();
		m_reputation = new Vector<Vector <UserReputationModels>>();
		observables_probability = new Vector<KDouble>();
		behaviour=new Double[2];	
		setBehaviour(0,b);
		
	}
	
	
	/**
	 * used to get the instance of evaluator node name.
	 * 
	 * @return node network address
	 */
	public String getUser() {
		return user;
	}

	/**
	 * used to get the behaviour of the node.
	 * 
	 * @param index
	 * @return Double behaviour of the node 
	 */
	public Double getBehaviour(int index) {
		// index must be 0 or 1.
		return behaviour[index];
	}

	/**
	 * used to set the behaviour of the node.
	 * 
	 * @param index
	 * @param b
	 */
	public void setBehaviour(int index,Double b) {
		behaviour[index] = b;
	}
	
	/**
	 * used to get the instance of reputation values of nodes considered.
	 * 
	 * @return vector of KDouble objects representing the reputations of the nodes
	 */
	public Vector<KDouble> getReputations() {
		// Returns the field itself, so changes made by the caller affect this record.
		return reputation;
	}
	
	/**
	 * used to get the instance of reputation values of models of nodes considered.
	 * 
	 * @return vector of UserReputationModels objects representing the reputations of the nodes according to the different models
	 */
	public Vector<Vector <UserReputationModels>> getReputationModels() {
		return m_reputation;
	}
	
	/**
	 * used to get the reputation of node considered in particular request.
	 * 
	 * @return KDouble reputation of node considered in particular request, or null if absent
	 */
	public KDouble getReputation(int index) {
		if(reputation.size() <= index)
			return null;
		else
			return reputation.get(index);		
	}
	
	/**
	 * used to set the reputation of node considered.
	 * 
	 * @param index
	 * @param rating_value
	 */
	public void setReputation(int index, KDouble rating_value) {
		if(reputation.size() <= index){
			// Pads with nulls up to index, then places the value at index. Example: size 2, index
			// 5 leaves slots 2 to 4 null and puts the value at 5.
			reputation.setSize(index);
			reputation.add(index, rating_value);			
		}
		else{
			reputation.setElementAt(rating_value, index);
		}
	}
	
	
	/*
	 * used to set reputation according to reputation models	
	 */
	
	public void setUserReputations(int index, Vector<UserReputationModels> reputations) {
		if(m_reputation.size() <= index){
			// Grows to index+1 and then sets, which ends in the same layout as the padding in
			// setReputation.
			m_reputation.setSize(index+1);
			m_reputation.setElementAt(reputations, index);			
		}
		else{
			m_reputation.setElementAt(reputations, index);
		}
	}
	
	/**
	 * used to get the probability that the node opens an interaction
	 * 
	 * @param index
	 * @return KDouble probability that the node opens an interaction, or null if absent
	 */
	public KDouble getObservablesProbability(int index) {
		if(observables_probability.size() <= index)
			return null;
		else
			return observables_probability.get(index);
	}
	
	
	/**
	 * used to set the probability that the node opens an interaction
	 * 
	 * @param index
	 * @param obs_prob
	 */
	public void setObservablesProbability(int index, KDouble obs_prob) {
		if(observables_probability.size() <= index){
			// Same padding rule as setReputation; skipped indices hold null.
			observables_probability.setSize(index);
			observables_probability.add(index, obs_prob);			
		}
		else{
			observables_probability.setElementAt(obs_prob, index);
		}		
	}

}
