/*
 * Runs a distributed reputation experiment from start to finish. readConfiguration first fills the
 * shared static fields from conf/config.properties, and main reads them afterwards. main opens a
 * Klava Net, then copies and starts the user jar on each remote party over SSH. It waits until
 * every party has logged into the net, sends each one its parameters, behaviour and seeded initial
 * ratings as tuples, and then drives a series of timed runs. During the runs a single
 * RatingServerProcess fills one data vector per run, and after the last run those vectors feed
 * ChartDrawer before each party is told to exit.
 */
package it.gallaren.reputation;

import com.jcraft.jsch.JSchException;

import it.gallaren.reputation.utilities.ChartDrawer;
import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.LogFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import klava.KBoolean;
import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.ClientNode;
import klava.topology.KlavaNode;
import klava.topology.Net;

import org.mikado.imc.common.IMCException;
import org.mikado.imc.protocols.SessionId;

/**
 * <b>EXPERIMENTMANAGER CLASS</b>
 * 
 * Is the main class, this class reads the properties file <b>config.properties</b>, 
 * copies and executes the user jar on each remote party and sends it its parameters.
 * After the runs, draws the charts (see {@link ChartDrawer} class).
 * 
 * Note: The local network address of the ExperimentManager and the remote peers have to be specified in advance.
 * 
 */
public class ExperimentManager {
	
	static int NUMBER_OF_USERS;
	static int NUMBER_OF_RESOURCE_TYPES;
	static int RANDOM_SEED;
	/**
	 * Holds -1 only until readConfiguration overwrites it from min_reputation.
	 */
	static double MIN_REPUTATION = -1;
	static int[] BEHAVIOURS;
	static int[] DISTRIBUTION_OF_BEHAVIOURS;
	static double NO_RATING_REPUTATION;
	static int EXPERIMENT_DURATION;
	static int RUN_NUMBER;
	static String TRUST_MODEL;
	static String LOSS_FUNCTION;
	static double RESOURCE_TYPES_PERCENTAGE;
	static boolean RANDOM_SELECTION;
	static int REQUEST_TIME_OUT;
	static int MAX_WAITING_TIME;
	/**
	 * Filled in the order parties receive their behaviour, so index j here matches index j of
	 * every per-run vector in run_data.
	 */
	static Vector<PhysicalLocality> user_locality = new Vector<PhysicalLocality>();
	/**
	 * Holds one vector per run, each with one UserReputation per user in user_locality order;
	 * RatingServerProcess writes into the vector of the current run.
	 */
	static Vector<Vector<UserReputation>> run_data = new Vector<Vector<UserReputation>>();
	/**
	 * Each user's behaviour value divided by 100 (80 becomes 0.8), in user_locality order.
	 */
	static Vector<Double> user_behaviours = new Vector<Double>();
	static boolean CHANGEABLE_BEHAVIOUR;
	static int VARIATION_MAGNITUDE;
	static int VARIATION_TIME;
	static int EXPERIMENT_ID;
	static double[] FORGETTING_FACTOR;
	/**
	 * Each entry starts as user@host:port?password and is cut down in place by main until only the
	 * password is left.
	 */
	static String[] PARTIES_ADDRESSES;
	static String NETWORK_ADDRESS;
	static String[] REPUTATION_MODELS;
	static int WINDOW_SIZE;
	/**
	 * Only its length is used here, as the number of WEIGHT groups that main reads, so WEIGHT
	 * needs at least that many groups.
	 */
	static int[] LEVELS;
	/**
	 * One group per level; WEIGHT.get(ii).get(jj) is how many initial ratings of value jj are sent
	 * for each user.
	 */
	static Vector<Vector<Integer>> WEIGHT = new Vector<Vector<Integer>>();


	/**
	 * The main function runs the system and the Manager, which collects data about the parties.
	 * 
	 * @param args
	 * @throws IMCException
	 * @throws KlavaException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws InterruptedException
	 */
	public static void main(String[] args) throws IMCException, KlavaException, InstantiationException, IllegalAccessException, ClassNotFoundException, InterruptedException {
		// Must come first: every later step reads the static fields that this call fills.
		readConfiguration();
		PhysicalLocality net_locality = new PhysicalLocality(NETWORK_ADDRESS);
		Net net = new Net(net_locality);
		LogFile.writeLog("NetLogs.txt","---------------------------------------------------------------------");
		LogFile.writeLog("NetLogs.txt","---------------------------------------------------------------------");
		LogFile.writeLog("NetLogs.txt","[ExperimentManager] New net Created --- network address: " + NETWORK_ADDRESS + " - time: " + System.currentTimeMillis());

		//Parameters Check
		if (PARTIES_ADDRESSES.length != NUMBER_OF_USERS){
			// Each party address starts exactly one remote user, so a count mismatch ends the
			// manager before any remote work begins.
			System.out.println("The number of users does not match the number of parties addresses");
			System.exit(NUMBER_OF_USERS);
		}
		//Remote connection
		for (int i = 0; i < PARTIES_ADDRESSES.length; i++) {
			// Splits at the first '@', ':' and '?'; "u@h:22?pw" gives user "u", host "h", port
			// "22" and password "pw", and any later '?' stays in the password. A missing separator
			// makes indexOf return -1 and substring throw.
			String user = PARTIES_ADDRESSES[i].substring(0, PARTIES_ADDRESSES[i].indexOf('@'));
			PARTIES_ADDRESSES[i] = PARTIES_ADDRESSES[i].substring(PARTIES_ADDRESSES[i].indexOf('@')+1);
			String host = PARTIES_ADDRESSES[i].substring(0, PARTIES_ADDRESSES[i].indexOf(':'));
			PARTIES_ADDRESSES[i] = PARTIES_ADDRESSES[i].substring(PARTIES_ADDRESSES[i].indexOf(':')+1);
			String port= PARTIES_ADDRESSES[i].substring(0, PARTIES_ADDRESSES[i].indexOf('?'));
			PARTIES_ADDRESSES[i] = PARTIES_ADDRESSES[i].substring(PARTIES_ADDRESSES[i].indexOf('?')+1);
			String password= PARTIES_ADDRESSES[i];
			// Parties are set up one after another, and each is given NETWORK_ADDRESS so the
			// started jar can join this net.
			copyAndRunUsers(user, host, password, port, NETWORK_ADDRESS);
			LogFile.writeLog("NetLogs.txt","[ExperimentManager] Scp and remote execution done --- remote address: " + host + ":" + port);
		}

		//Starts the Node Monitor to check if are ready to receive the parameters from the net
		int count_node = 0;
		Vector<SessionId> remote_node = new Vector<SessionId>();
		// Polls every 3 seconds and rebuilds the list from the routing table on each pass, so
		// remote_node holds the latest snapshot; it waits with no upper bound until at least
		// NUMBER_OF_USERS sessions are present.
		while(count_node<NUMBER_OF_USERS){
			Thread.sleep(3000);
			count_node = 0;
			remote_node = new Vector<SessionId>();
			Enumeration<SessionId> e = net.getRoutingTable().getLocalities();
			while (e.hasMoreElements()) {
				remote_node.add(e.nextElement());
				count_node++;
			}
		}
		// Consumed one session per user in the behaviour loop, so the routing table's order
		// decides which party gets which behaviour.
		Enumeration<SessionId> nodesR = remote_node.elements();
		LogFile.writeLog("NetLogs.txt","[ExperimentManager] Parties are logged in - time: " + System.currentTimeMillis());

		// Both servers are client nodes of the same net; their own physical localities are what
		// the parties receive in SERVER_LOC.
		ClientNode rating_server = new ClientNode(net_locality);
		PhysicalLocality rating_serverLoc = rating_server.getPhysical(KlavaNode.self);
		ClientNode search_server = new ClientNode(net_locality);
		PhysicalLocality search_serverLoc = search_server.getPhysical(KlavaNode.self);
		SearchServerProcess sp = new SearchServerProcess();
		search_server.addNodeProcess(sp);
		LogFile.writeLog("NetLogs.txt", "[ExperimentManager] Rating and Search Server (CREATED) - time: " + System.currentTimeMillis());


		//Users Behaviour Instantiation and log info
		LogFile.writeLog("Behaviours.txt", "------------------------------------------------------------------");
		LogFile.writeLog("Behaviours.txt", "------------------------------------------------------------------");
		LogFile.writeLog("Behaviours.txt","Trust Model: " + TRUST_MODEL);
		LogFile.writeLog("Behaviours.txt","Experiment ID: " + EXPERIMENT_ID);
		LogFile.writeLog("Behaviours.txt","Random Selection: " + RANDOM_SELECTION);
		LogFile.writeLog("Behaviours.txt","Number of RUN: " + RUN_NUMBER);
		LogFile.writeLog("Behaviours.txt","Duration Time of each RUN (seconds): - " + EXPERIMENT_DURATION/1000);
		LogFile.writeLog("Behaviours.txt","Number of users: - " + NUMBER_OF_USERS);
		LogFile.writeLog("Behaviours.txt","Weight for the initial reputation scores: " + WEIGHT);
		if(CHANGEABLE_BEHAVIOUR){
			LogFile.writeLog("Behaviours.txt","Changeable Behaviour: " + "true");
			LogFile.writeLog("Behaviours.txt","Variation Time: " + VARIATION_TIME);
			LogFile.writeLog("Behaviours.txt","Variation Magnitude: " + VARIATION_MAGNITUDE);
		} else{
			LogFile.writeLog("Behaviours.txt","Changeable Behaviour: " + "false");
		}
		LogFile.writeLog("Behaviours.txt", "-------Behaviours List---------");
		int num_of_users = 0;
		int node_number = 0;
		// Users per behaviour are DISTRIBUTION_OF_BEHAVIOURS[i] percent of NUMBER_OF_USERS,
		// truncated. With 10 users and 30,50,40 the counts are 3, 5 and then 4, which is clamped
		// to 2. The clamp keeps the total at or below the number of sessions, so nodesR does not
		// run out.
		for(int i=0; i<BEHAVIOURS.length;i++){
			int num_of_users_with_behaviour_i = DISTRIBUTION_OF_BEHAVIOURS[i]*NUMBER_OF_USERS/100;
			if((num_of_users+num_of_users_with_behaviour_i)>NUMBER_OF_USERS){ //if the distribution of the users is not correct
				num_of_users_with_behaviour_i = NUMBER_OF_USERS-num_of_users;
			}
			num_of_users += num_of_users_with_behaviour_i; //the users with the same behaviour
			for(int j=0; j<num_of_users_with_behaviour_i; j++){
				node_number++;
				SessionId remote = nodesR.nextElement();
				// The session id's string form is reused as the party's physical locality address.
				Locality remote_locality = new PhysicalLocality(remote.toString());
				net.out(new Tuple(new KString("SERVER_LOC"), rating_serverLoc, search_serverLoc), remote_locality);
//				initial reputation scores	
				for (int ii=0; ii<LEVELS.length; ii++){
					for (int jj=0; jj<WEIGHT.get(ii).size(); jj++) {
						for (int h=0; h<WEIGHT.get(ii).get(jj); h++){
							KInteger rating = new KInteger(jj);
							long ratingTime =  System.currentTimeMillis();		
							net.out(new Tuple(net_locality, remote_locality, rating, new KString(Long.toString(ratingTime))), rating_serverLoc);
						}
					}
				}	
				
				// Placed in the rating server's own space; the end-of-run clear removes it, so it
				// is put back for every user at each restart.
				rating_server.out(new Tuple(new KString("query_lock"), remote_locality), rating_serverLoc);
				KInteger number_of_resource_types = new KInteger(NUMBER_OF_RESOURCE_TYPES);
				// i is the behaviour index, not the user index, so all users with the same
				// behaviour get the same seed; seed 100 with index 2 gives 98.
				KInteger seed = new KInteger(RANDOM_SEED-i);
				KDouble resource_types_percentage = new KDouble(RESOURCE_TYPES_PERCENTAGE);
				net.out(new Tuple(new KString("USER_PARAM"), number_of_resource_types, seed, resource_types_percentage), remote_locality);
				// The model count goes out as its own MODELS tuple ahead of the tuple that lists
				// the model names.
				net.out(new Tuple(new KString("MODELS"), new KInteger(REPUTATION_MODELS.length)), remote_locality);
				Tuple models_tuple = new Tuple();
				models_tuple.add(new KString("MODELS"));
				for (int k=0; k < REPUTATION_MODELS.length; k++){
					models_tuple.add(new KString(REPUTATION_MODELS[k]));			
				}
				net.out(models_tuple, remote_locality);
				KInteger max_waiting_time = new KInteger(MAX_WAITING_TIME);
				KString trust_model = new KString(TRUST_MODEL);
				net.out(new Tuple(new KString("MODEL"), trust_model, max_waiting_time), remote_locality);
				KInteger request_time_out = new KInteger(REQUEST_TIME_OUT);
				KDouble min_reputation = new KDouble(MIN_REPUTATION);
				KDouble no_rating_reputation = new KDouble(NO_RATING_REPUTATION);
				KBoolean random_selection = new KBoolean(RANDOM_SELECTION);
				Tuple client_tuple = new Tuple();
				client_tuple.add(new KString("CLIENT"));
				client_tuple.add(min_reputation);
				client_tuple.add(no_rating_reputation);
				client_tuple.add(random_selection);
				client_tuple.add(request_time_out);
				net.out(client_tuple, remote_locality);
				// Distinct to each user is the behaviour value; the variation settings are the
				// same for every party.
				KInteger behaviour = new KInteger(BEHAVIOURS[i]);
				KInteger variation_magnitude = new KInteger(VARIATION_MAGNITUDE);
				KInteger variation_time = new KInteger(VARIATION_TIME);
				KBoolean changeable_behaviour = new KBoolean(CHANGEABLE_BEHAVIOUR);
				Tuple provider_tuple = new Tuple();
				provider_tuple.add(new KString("PROVIDER"));
				provider_tuple.add(behaviour);
				provider_tuple.add(variation_magnitude);
				provider_tuple.add(changeable_behaviour);
				provider_tuple.add(variation_time);
				net.out(provider_tuple, remote_locality);
				// remote_locality was built as a PhysicalLocality above, so the cast holds.
				user_locality.add((PhysicalLocality)remote_locality);
				LogFile.writeLog("Behaviours.txt", remote_locality + " : " + BEHAVIOURS[i]);
				user_behaviours.add(BEHAVIOURS[i]/100.0);
				LogFile.writeLog("NetLogs.txt","[ExperimentManager] Node : " + node_number + " (CREATED)" + " - time: " + System.currentTimeMillis());
			}
		}

		//Starts the data collector
		int run_counter = 0;
		// Creates every run's dataset up front; each is filled with UserReputation entries only
		// when its run starts.
		for(int j=0; j<RUN_NUMBER; j++){ //Create a dataset for every Run
			Vector<UserReputation> reputation_data = new Vector<UserReputation>();
			run_data.add(reputation_data);
		}
		for(int j=0; j<user_locality.size(); j++){
			run_data.get(run_counter).add(new UserReputation(user_locality.get(j).toString()));
			// One continue tuple per user sits in the search server's space while a run is active;
			// the end-of-run loop takes them out with in.
			rating_server.out(new Tuple(new KString("continue"), user_locality.get(j)), search_serverLoc);
			rating_server.out(new Tuple(new KString("active"), user_locality.get(j)), user_locality.get(j));
		}
		// A single collector serves all runs; between runs it is switched to the next dataset with
		// setDataVector instead of being recreated.
		RatingServerProcess dataCollector = new RatingServerProcess(run_data.get(run_counter), search_serverLoc, REPUTATION_MODELS);
		rating_server.addNodeProcess(dataCollector);
		// This active tuple in the rating server's space is taken out to stop the server and put
		// back to start the next run.
		rating_server.out(new Tuple(new KString("active")), rating_serverLoc);
		LogFile.writeLog("NetLogs.txt", "[ExperimentManager] Run number: " + run_counter  + " (STARTED)" + " - time: " + System.currentTimeMillis());

		//Stops and restart all the parties for every Run
		while(run_counter<RUN_NUMBER){
			long t0, t1;
			//Run
			t0 =  System.currentTimeMillis();
			// Spins until EXPERIMENT_DURATION milliseconds have passed; 60000 gives a 60-second
			// run, logged as 60 by the division by 1000 above.
			do{
				t1 = System.currentTimeMillis(); 
			}while (t1 - t0 < EXPERIMENT_DURATION);	//duration Time of each RUN
			//Stops all the Client
			for(int j=0; j<user_locality.size(); j++){
				// in blocks until a matching tuple exists and removes it, so this loop ends only
				// once each user's continue tuple has been taken.
				rating_server.in(new Tuple(new KString("continue"), user_locality.get(j)), search_serverLoc);
			}
			LogFile.writeLog("NetLogs.txt", "[ExperimentManager] Stopping all the Client" + " - time: " + System.currentTimeMillis());
			for(int j=0; j<user_locality.size(); j++){
				// Blocks until a stopped tuple for each user has appeared in the search server's
				// space and removes it.
				rating_server.in(new Tuple(new KString("stopped"), user_locality.get(j)), search_serverLoc);		
			}
			LogFile.writeLog("NetLogs.txt", "[ExperimentManager] Client (STOPPED)" + " - time: " + System.currentTimeMillis());
			Thread.sleep(20000);
			//Stops the Server
			rating_server.in(new Tuple(new KString("active")), rating_serverLoc);	
			LogFile.writeLog("NetLogs.txt", "[ExperimentManager] Servers (STOPPED)" + " - time: "+ System.currentTimeMillis());
			Thread.sleep(3000);
			//Clear the Local Space
			rating_server.getTupleSpace().removeAllTuples();
			LogFile.writeLog("NetLogs.txt", "[ExperimentManager] End Run" + " - time: "+ System.currentTimeMillis());
			//Restart with a new run
			run_counter++;
			// Leaving here skips the restart steps, so exactly RUN_NUMBER runs are collected.
			if(run_counter>=RUN_NUMBER){ //here the system stops
				break;
			}
			LogFile.writeLog("NetLogs.txt","[ExperimentManager] Start Run" + " - time: " + System.currentTimeMillis());
			for(int j=0; j<user_locality.size(); j++){
				run_data.get(run_counter).add(new UserReputation(user_locality.get(j).toString()));
			}
			// Points the running collector at the new run's vector before the server is
			// reactivated on the next line.
			dataCollector.setDataVector(run_data.get(run_counter));
			rating_server.out(new Tuple(new KString("active")), rating_serverLoc);
			for(int j=0; j<user_locality.size(); j++){
				rating_server.out(new Tuple(new KString("query_lock"), user_locality.get(j)), rating_serverLoc);
			}
			//initial reputation scores			
			for(int j=0; j<user_locality.size(); j++){
				for (int ii=0; ii<LEVELS.length; ii++){
					for (int jj=0; jj<WEIGHT.get(ii).size(); jj++) {
						for (int h=0; h<WEIGHT.get(ii).get(jj); h++){
							KInteger rating = new KInteger(jj);
							long ratingTime =  System.currentTimeMillis();		
							net.out(new Tuple(net_locality, user_locality.get(j), rating, new KString(Long.toString(ratingTime))), rating_serverLoc);
						}
					}
				}		
				// Each user gets a restart tuple followed by two continue tuples in the search
				// server's space.
				rating_server.out(new Tuple(new KString("restart"), user_locality.get(j)), search_serverLoc);
				rating_server.out(new Tuple(new KString("continue"), user_locality.get(j)), search_serverLoc);
				rating_server.out(new Tuple(new KString("continue"), user_locality.get(j)), search_serverLoc);
			}
			LogFile.writeLog("NetLogs.txt", "[ExperimentManager] Run number: " + run_counter  + " (STARTED)" + " - time: " + System.currentTimeMillis());
		}
		// Drawn only after all runs, from the complete run_data; LOSS_FUNCTION is passed only to
		// the aggregate charts.
		ChartDrawer.jpgCharts(EXPERIMENT_ID, run_data, BEHAVIOURS, CHANGEABLE_BEHAVIOUR, VARIATION_TIME, VARIATION_MAGNITUDE); //Charts for every single Run
		ChartDrawer.jpgAggregateCharts(EXPERIMENT_ID, run_data, BEHAVIOURS, user_behaviours, CHANGEABLE_BEHAVIOUR, VARIATION_TIME, VARIATION_MAGNITUDE, LOSS_FUNCTION); //Charts for an aggregated result of all Runs
		ChartDrawer.jpgModelsCharts(EXPERIMENT_ID, run_data, BEHAVIOURS, user_behaviours, CHANGEABLE_BEHAVIOUR, VARIATION_TIME, VARIATION_MAGNITUDE); //Charts for an aggregated result of all Models
		//Closes all the connection with the Remote Client
		for(int j=0; j<user_locality.size(); j++){
			// Sends an EXIT tuple to each user locality before the manager stops.
			net.out(new Tuple(new KString("EXIT")), user_locality.get(j));
		}
		LogFile.writeLog("NetLogs.txt", "[ExperimentManager] --- Exit --- " + " - time: " + System.currentTimeMillis());
		// Ends the JVM, including any node threads still running.
		System.exit(0);
	}


	/**
	 * Copy and run automatically on the remote machine
	 * jar file with the User Behaviour Model 
	 * 
	 * @param user, the username 
	 * @param host, the remote host
	 * @param pwd, the password
	 * @param port, is the port listening
	 * @param net_addr, is the network address to pass as option to the user behaviour model
	 */
	public static void copyAndRunUsers(String user, String host, String pwd, String port, String net_addr){
		// Failures are printed, and a failed copy is still followed by a remote execution attempt.
		// A failed remote start ends the manager with status 1, as that party would never log in.
		try {//Copy the jar file with the User Behaviour Model on the remote server.
			ScpTo scp = new ScpTo();
			try {
				// Sends the local data/User.jar to the remote file User.jar; a port that is not a
				// decimal number throws NumberFormatException, which is only printed.
				scp.getConnection(user, host, pwd, Integer.parseInt(port), "data/User.jar", "User.jar");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (InterruptedException ex) {
			System.out.println(ex.getMessage());
		} catch (JSchException ex) {
			System.out.println(ex.getMessage());
		}
		try {//Execute remotely the User Behaviour Model.
			ExecNode exec = new ExecNode();
			try {
				// Starts the copied jar remotely with net_addr so the party can connect back to
				// this manager's net.
				exec.getConnection(user, host, pwd, Integer.parseInt(port), net_addr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				System.exit(1);
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
		} catch (InterruptedException ex) {
			System.out.println(ex.getMessage());
			System.exit(1);
		} catch (JSchException ex) {
			System.out.println(ex.getMessage());
			System.exit(1);
		}
	}


	/**
	 * Load the configuration file.
	 */
	public static void readConfiguration(){
		// Only IOException is caught: a missing or unreadable file is printed and ends the manager
		// with status 1. A missing key or non-numeric value throws out of main as a
		// NullPointerException or NumberFormatException.
		Properties prop = new Properties();
		// The path is relative to the working directory; try-with-resources closes the stream
		// whether or not loading succeeds.
		try (FileInputStream config = new FileInputStream("conf/config.properties")) {
			//load a properties file
			prop.load(config);
			//fill the configuration variables
			MAX_WAITING_TIME = new Integer(prop.getProperty("max_waiting_time"));
			REQUEST_TIME_OUT = new Integer(prop.getProperty("request_time_out"));
			NUMBER_OF_USERS = new Integer(prop.getProperty("number_of_users"));
			EXPERIMENT_ID = new Integer(prop.getProperty("experiment_id"));
			NUMBER_OF_RESOURCE_TYPES = new Integer(prop.getProperty("number_of_resource_types"));
			RANDOM_SEED = new Integer(prop.getProperty("random_seed"));
			MIN_REPUTATION = new Double(prop.getProperty("min_reputation"));
			NO_RATING_REPUTATION = new Double(prop.getProperty("no_rating_reputation"));
			EXPERIMENT_DURATION = new Integer(prop.getProperty("experiment_duration"));
			RUN_NUMBER = new Integer(prop.getProperty("number_of_runs"));
			// Values are comma-separated and index-aligned with distribution_of_behaviours; main
			// reads DISTRIBUTION_OF_BEHAVIOURS[i] for each i below BEHAVIOURS.length.
			String[] behaviours = prop.getProperty("behaviours").split(",");
			BEHAVIOURS = new int[behaviours.length];
			for(int i=0;i<behaviours.length;i++){
				BEHAVIOURS[i] = new Integer(behaviours[i]);
			}
			String[] distribution_of_behaviours = prop.getProperty("distribution_of_behaviours").split(",");
			DISTRIBUTION_OF_BEHAVIOURS = new int[distribution_of_behaviours.length];
			for(int i=0;i<distribution_of_behaviours.length;i++){
				DISTRIBUTION_OF_BEHAVIOURS[i] = new Integer(distribution_of_behaviours[i]);
			}
			TRUST_MODEL = prop.getProperty("trust_model");
			LOSS_FUNCTION = prop.getProperty("loss_function");
			// Stored as a fraction: 25 in the file becomes 0.25.
			RESOURCE_TYPES_PERCENTAGE = new Double(prop.getProperty("resource_types_percentage"))/100;
			// Any value other than "yes", in any letter case, gives false.
			if(prop.getProperty("random_selection").equalsIgnoreCase("yes")){
				RANDOM_SELECTION = true;
			}else{
				RANDOM_SELECTION = false;
			}
			if(prop.getProperty("changeable_behaviour").equalsIgnoreCase("yes")){
				CHANGEABLE_BEHAVIOUR = true;
			}else{
				CHANGEABLE_BEHAVIOUR = false;
			}
			// Read even when changeable_behaviour is off, so both keys must still be present and
			// numeric.
			VARIATION_TIME = new Integer(prop.getProperty("changeable_behaviour_time"));
			VARIATION_MAGNITUDE = new Integer(prop.getProperty("changeable_behaviour_magnitude"));
			// Split on commas, so no field of a party address, the password included, can contain
			// a comma.
			String[] parties_addresses = prop.getProperty("parties_addresses").split(",");
			PARTIES_ADDRESSES = new String[parties_addresses.length];
			for(int i=0;i<parties_addresses.length;i++){
				PARTIES_ADDRESSES[i] = parties_addresses[i];
			}
			String[] reputation_models = prop.getProperty("reputation_models").split(",");
			REPUTATION_MODELS = new String[reputation_models.length];
			for(int i=0;i<reputation_models.length;i++){
				REPUTATION_MODELS[i] = reputation_models[i];
			}
			NETWORK_ADDRESS = prop.getProperty("network_address");
			// Only the count of comma-separated entries matters to main; each entry must still
			// parse as an integer.
			String[] number_of_levels = prop.getProperty("number_of_levels").split(",");
			LEVELS = new int[number_of_levels.length];
			for(int i=0;i<number_of_levels.length;i++){
				LEVELS[i] = new Integer(number_of_levels[i]);
			}
			// Levels are separated by ';' and counts within a level by ','; "1,0,2;0,3" gives
			// [[1,0,2],[0,3]]. WEIGHT is appended to and never reset, so each call adds groups to
			// it.
			String[] weight = prop.getProperty("weight").split(";");
			for(int i=0;i<weight.length;i++){
				String weight_t[] = weight[i].split(",");
				WEIGHT.add(new Vector<Integer>());
				for (int j=0; j < weight_t.length; j++){
					WEIGHT.get(i).add(new Integer(weight_t[j]));
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}
}
