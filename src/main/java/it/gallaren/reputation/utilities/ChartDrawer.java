/*
 * Builds JFreeChart line and bar charts from simulated reputation data and saves each one as a
 * JPEG under logs/, and writes the plotted points to text files through LogFile. The input is a
 * Vector of runs, each a Vector of UserReputation in the same user order, so index i means the
 * same user in every run. aggregateData and aggregateDataModels average the runs step by step, the
 * jpg* entry points pass the results to the drawChart* builders, and writeChartOnFile stores each
 * chart. Reference lines for behaviour levels and a vertical "Changing" marker at variation_time
 * are added after the data series, and the renderer styling finds them by those series positions.
 * drawChartRisks and drawChartRisksGroup change the Pi array they receive.
 */
package it.gallaren.reputation.utilities;

import it.gallaren.reputation.UserReputation;
import it.gallaren.reputation.UserReputationModels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.File;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Has no fields, and every method is static, so the only state that outlives a call is in LogFile
 * and in the files written.
 */
public class ChartDrawer {

	/**
	 * Averages each model's reputation across runs, for every user and step, into one
	 * UserReputation per user of run 0, carrying run 0's user and behaviour(0); needs at least one
	 * run with at least one user, and assumes each non-null model vector lists the same models in
	 * the same order.
	 */
	public static Vector<UserReputation> aggregateDataModels(Vector<Vector<UserReputation>> data_vector){
		Vector<UserReputation> aggregate_data = new Vector<UserReputation>();
		int number_of_models = 0;
		// The model count comes from the first non-null step of user 0 in run 0; if every step is
		// null it stays 0, and each step then gets an empty vector.
		for (int i = 0; i < data_vector.get(0).get(0).getReputationModels().size(); i++){
			if (data_vector.get(0).get(0).getReputationModels().get(i) != null){
				number_of_models = data_vector.get(0).get(0).getReputationModels().get(i).size();
				break;
			}
		}
		int min_number_of_reputation_values = 0;
		for (int i = 0; i < data_vector.get(0).size(); i++){
			aggregate_data.add(new UserReputation(data_vector.get(0).get(i).getUser(),
					data_vector.get(0).get(i).getBehaviour(0)));
			// Only steps that every run reached are averaged; runs with 10, 8 and 12 values for
			// this user give 8 steps.
			min_number_of_reputation_values = data_vector.get(0).get(i).getReputations().size();
			for (int j = 0; j < data_vector.size(); j++){
				if (min_number_of_reputation_values > data_vector.get(j).get(i).getReputations().size()){
					min_number_of_reputation_values = data_vector.get(j).get(i).getReputations().size();
				}				
			}
			// The step index h is used both for the reputations list and for
			// getReputationModels(), so the two lists are expected to line up position by
			// position.
			for (int h = 0; h < min_number_of_reputation_values; h++){
				double reputation_counter = 0;
				double tot_rep = 0;
				String model_name = null;
				Vector<UserReputationModels> user_reputation_tot = new Vector<UserReputationModels>(number_of_models);
				for (int k = 0; k < number_of_models; k++){
					reputation_counter = 0;
					tot_rep = 0;
					for (int j = 0; j < data_vector.size(); j++){
						// A run counts toward a step only if it has a model vector there, and the
						// divisor is the count of such runs, not data_vector.size(); values 0.6,
						// missing and 0.8 average to (0.6+0.8)/2 = 0.7.
						if (data_vector.get(j).get(i).getReputationModels() != null && data_vector.get(j).get(i).getReputationModels().size() > 0 && data_vector.get(j).get(i).getReputationModels().get(h) != null){
							tot_rep = tot_rep + data_vector.get(j).get(i).getReputationModels().get(h).get(k).getReputation().doubleValue();
							// The label kept is the one from the last run that contributed.
							model_name = data_vector.get(j).get(i).getReputationModels().get(h).get(k).getName();
							reputation_counter = reputation_counter + 1;
						}
					}
					// When no run has data for this step, the step's vector is set to null rather
					// than left partly filled, and the chart builders skip or zero such steps.
					if (reputation_counter != 0){
						user_reputation_tot.add(new UserReputationModels(model_name, new KDouble(tot_rep / reputation_counter)));
					}else{
						user_reputation_tot = null;
					}
				}
				aggregate_data.get(i).setUserReputations(h, user_reputation_tot);
			}
		}
		return aggregate_data;
	}
	
	/**
	 * Averages the single reputation series of each user across runs, up to the shortest run, by
	 * keeping a running sum in the new UserReputation itself and dividing it at the end by the
	 * number of runs that had a value.
	 */
	public static Vector<UserReputation> aggregateData(Vector<Vector<UserReputation>> data_vector){
		Vector<UserReputation> aggregate_data = new Vector<UserReputation>();
		for (int i = 0; i < data_vector.get(0).size(); i++){
			// The aggregate object gets only the user name from run 0, so its reputation slots
			// start unset and are filled by setReputation below.
			aggregate_data.add(new UserReputation(data_vector.get(0).get(i).getUser()));
			int min_number_of_reputation_values = data_vector.get(0).get(i).getReputations().size();
			for (int j = 0; j < data_vector.size(); j++){
				if (min_number_of_reputation_values > data_vector.get(j).get(i).getReputations().size()){
					min_number_of_reputation_values = data_vector.get(j).get(i).getReputations().size();
				}				
			}
			for (int h = 0; h < min_number_of_reputation_values; h++){
				double reputation_counter = 0;
				// -1 marks a missing value both for the run's reading and for the running sum, so
				// a stored value equal to -1 is handled as absent.
				double reputation_h_run_j_user_i = -1;
				double aggregate_reputation = -1;
				for (int j = 0; j < data_vector.size(); j++){
					if (data_vector.get(j).get(i).getReputation(h) != null){
						reputation_h_run_j_user_i = data_vector.get(j).get(i).getReputation(h).doubleValue();
						reputation_counter = reputation_counter + 1;
					}else{
						reputation_h_run_j_user_i = -1;
					}
					// The running sum is read back from the aggregate before each run is added; it
					// is null until the first run with a value has been seen.
					if (aggregate_data.get(i).getReputation(h) != null){
						aggregate_reputation = aggregate_data.get(i).getReputation(h).doubleValue();
					}else{
						aggregate_reputation = -1;
					}
					// Four cases: both present adds them, only the sum present keeps it, only the
					// run present starts the sum, neither leaves the step null. Values 0.4,
					// missing, 0.6 give sums 0.4, 0.4 and 1.0.
					if ((reputation_h_run_j_user_i != -1) && (aggregate_reputation != -1)){
						aggregate_data.get(i).setReputation(h, new KDouble(aggregate_reputation + reputation_h_run_j_user_i));
					}
					if ((reputation_h_run_j_user_i == -1) && (aggregate_reputation != -1)){
						aggregate_data.get(i).setReputation(h, new KDouble(aggregate_reputation));
					}
					if ((reputation_h_run_j_user_i != -1) && (aggregate_reputation == -1)){
						aggregate_data.get(i).setReputation(h, new KDouble(reputation_h_run_j_user_i));
					}
					if ((reputation_h_run_j_user_i == -1) && (aggregate_reputation == -1)){
						aggregate_data.get(i).setReputation(h, null);
					}
				}
				// The division runs only when some run contributed, so reputation_counter is never
				// 0 here; in the example above 1.0 / 2 = 0.5, and an all-missing step stays null.
				if (aggregate_data.get(i).getReputations().get(h) != null){
					aggregate_reputation = aggregate_data.get(i).getReputation(h).doubleValue();
					aggregate_data.get(i).setReputation(h, new KDouble(aggregate_reputation / reputation_counter));
				}
			}
		}
		return aggregate_data;
	}
	
	
	

	/**
	 * Averages the model data once, then writes one per-model chart for each user and one chart
	 * for each of the four behaviour groups.
	 */
	public static void jpgModelsCharts(int experiment_id, Vector<Vector<UserReputation>> data_vector, int [] behaviours, Vector<Double> user_behaviours, boolean variation, int variation_time, int variation_magnitude) {
		Vector<UserReputation> aggregate_data = aggregateDataModels(data_vector);
		for (int i = 0; i < aggregate_data.size(); i++){
			// The user's behaviour fraction becomes a whole percentage by truncation, 0.75 giving
			// 75, which drawChartModels divides by 100 again.
			JFreeChart chart = drawChartModels(experiment_id, 0, true, aggregate_data.get(i), (int) (aggregate_data.get(i).getBehaviour(0) * 100), variation, variation_time, variation_magnitude); 
			writeChartOnFile(chart, "logs/AggregateModels_User_" + aggregate_data.get(i).getUser() + 
							"_ExpID_" + experiment_id + ".jpg");
		}
		// Groups 1 to 4 match the cases of drawChartRepGroup's switch; the same averaged vector is
		// passed for both the behaviour source and the model values, so user index i refers to the
		// same object in both.
		for (int g = 1; g <= 4; g++){
			JFreeChart chart = drawChartRepGroup(g, experiment_id, aggregate_data, aggregate_data, variation, variation_time, variation_magnitude); 
			writeChartOnFile(chart, "logs/AggregateModels_Group_" + g + 
							"_ExpID_" + experiment_id + ".jpg");
		}
	}

	/**
	 * Writes three charts for one experiment: risks from the raw runs, averaged reputation scores,
	 * and average interaction counts per user.
	 */
	public static void jpgAggregateCharts(int experiment_id, Vector<Vector<UserReputation>> data_vector, 
													int [] behaviours, Vector<Double> user_behaviours,
													boolean variation, int variation_time, int variation_magnitude, String loss_function) {
		//Risks
		
		// inizializzo le probabilità nel caso di behaviour certo
		double Pi[][] = new double[behaviours.length][2];
		// One row per behaviour: column 0 is the behaviour as a fraction, 80 giving 0.8, and
		// column 1 is fixed at 0.5. The array is new for each call, so the in-place change made by
		// drawChartRisks does not reach later calls.
		for (int i=0; i<behaviours.length; i++){
			Pi[i][0] = (double) behaviours[i]/100;
			Pi[i][1] = 0.5;
		}
		
		// Gets the raw runs rather than averaged data, since the risk calls index runs themselves.
		JFreeChart risks_chart = drawChartRisks(experiment_id, Pi, data_vector, behaviours, variation, variation_time, variation_magnitude, loss_function); 
		writeChartOnFile(risks_chart, "logs/Risks_ExpID_" + experiment_id + ".jpg");
		//Reputation Scores
		Vector<UserReputation> aggregate_data = aggregateData(data_vector);
		// aggregate set to true sends the point logs to the "_Aggregate_" files; n_run 0 then only
		// appears in unused branches of the file naming.
		JFreeChart reputations_chart = drawChartReputationScores(experiment_id, 0, true, aggregate_data, behaviours, variation, variation_time, variation_magnitude); 
		writeChartOnFile(reputations_chart, "logs/AggregateReputations_ExpID_" + experiment_id + ".jpg");
		//Interaction Numbers
		JFreeChart interactions_chart = drawChartInteractionNumbers(data_vector); 
		// Built straight from the raw runs, because it counts reputation values per run instead of
		// averaging them.
		writeChartOnFile(interactions_chart, "logs/AggregateInteractions_ExpID_" + experiment_id + ".jpg");
	}

	/**
	 * Saves the chart as a 700 by 550 pixel JPEG. Any exception, such as an IOException when the
	 * file can't be created, is caught and only reported on standard output, so callers go on to
	 * the next chart.
	 */
	public static void writeChartOnFile(JFreeChart chart, String fileName) {
		try {
		    ChartUtilities.saveChartAsJPEG(new File(fileName), chart, 700, 550);
		} catch (Exception e) {
		    System.out.println("Problem occurred creating chart." );
		}
	}
	
	/**
	 * Writes one unaveraged reputation chart per run, with the run index in both the image name
	 * and the log file names.
	 */
	public static void jpgCharts(int experiment_id, Vector<Vector<UserReputation>> data, int [] behaviours, boolean variation, int variation_time, int variation_magnitude) {
		for (int j = 0; j < data.size(); j++){
			JFreeChart chart = drawChartReputationScores(experiment_id, j, false, data.get(j), behaviours, variation, variation_time, variation_magnitude); 
			writeChartOnFile(chart, "logs/ReputationsRun_" + j + "_ExpID_" + experiment_id + ".jpg");
		}
	}
	
	/**
	 * Series order is one per user (0 to n-1), then one flat line per behaviour, then, with
	 * variation, the "Changing" marker and one lowered line per behaviour; the renderer loops
	 * below style series by those positions. Each plotted point is also logged to a per-user text
	 * file after a header line.
	 */
	public static JFreeChart drawChartReputationScores(int exp_id, int n_run, boolean aggregate, Vector<UserReputation> experimental_data, int [] behaviours, boolean variation, int variation_time, int variation_magnitude) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		// The longest user series sets how far the flat reference lines run.
		int max_j = 0;
		for (int i = 0; i < experimental_data.size(); i++){
			String user = experimental_data.get(i).getUser();
			XYSeries series = new XYSeries(experimental_data.get(i).getUser());
			Vector<KDouble> temp_data = experimental_data.get(i).getReputations();
			if (aggregate){
				LogFile.writeLog(user + "_Aggregate_ExpID" + exp_id + ".txt", "# user: " + user + " Exp: " + exp_id);			
			}else{
				LogFile.writeLog(user + "_Run" + n_run + "_ExpID" + exp_id + ".txt", "# user: " + user + " Exp: " + exp_id + " Run: " + n_run);			
			}
			if (max_j < temp_data.size()){
				max_j = temp_data.size();
			}
			for (int j = 0; j < temp_data.size(); j++){
				// A null step adds neither a point nor a log line, so the x value stays the step
				// index and later points keep their positions.
				if (temp_data.get(j) != null){
					series.add(j, temp_data.get(j).doubleValue());
					if (aggregate){
						LogFile.writeLog(user + "_Aggregate_ExpID" + exp_id + ".txt", j + " " + temp_data.get(j).doubleValue());			
					}else{
						LogFile.writeLog(user + "_Run" + n_run + "_ExpID" + exp_id + ".txt", j + " " + temp_data.get(j).doubleValue());			
					}
				}				
			}
			dataset.addSeries(series);
		}
		// Each flat line sits at behaviour/100 over steps 0 to max_j-1; 80 gives a line at 0.8.
		for (int i = 0; i < behaviours.length; i++){
			XYSeries series = new XYSeries("behaviour [" + behaviours[i] + "]"); 
			double b = (double) behaviours[i] / 100;
			for (int j = 0; j < max_j; j++){
				series.add(j, b);
			}
			dataset.addSeries(series);
		}
		if (variation){
			// Two points at the same x draw a vertical segment from 1 down to 0 at variation_time.
			XYSeries line = new XYSeries("Changing"); 
			line.add(variation_time, 1);
			line.add(variation_time, 0);
			dataset.addSeries(line);					
			for (int i = 0; i < behaviours.length; i++){
				int [] t_behaviours = new int[behaviours.length];
				// The lowered level is behaviour minus variation_magnitude, floored at 0: 70 with
				// magnitude 30 gives 40, drawn at 0.4, and 20 with 30 gives 0.
				t_behaviours[i] = behaviours[i] - variation_magnitude;
				if (t_behaviours[i] < 0){
					t_behaviours[i] = 0;
				}
				// Adding the index i to the name keeps this label distinct from the unshifted line
				// even when variation_magnitude is 0.
				XYSeries series = new XYSeries("behaviour [" + t_behaviours[i] + "]" + i); 
				double b = (double) t_behaviours[i] / 100;
				for (int j = 0; j < max_j; j++){
					series.add(j, b);
				}
				dataset.addSeries(series);
			}
		}
		JFreeChart chart = ChartFactory.createXYLineChart("Reputation Scores","Number of Ratings","Reputation",dataset,PlotOrientation.VERTICAL,true,true,false);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();		
		XYPlot plot = chart.getXYPlot(); 
		plot.setBackgroundPaint(Color.white);
        
		// These positions hold the unshifted behaviour lines: black, no legend, no markers, solid.
		// With 5 users and 2 behaviours they are series 5 and 6.
		for (int i = experimental_data.size(); i < experimental_data.size()+behaviours.length; i++){
			renderer.setSeriesPaint(i, Color.black);
			renderer.setSeriesVisibleInLegend(i, false);
			renderer.setSeriesShapesVisible(i, false);
		}
		// The next behaviours.length+1 positions are the "Changing" marker and the lowered lines,
		// drawn black and dashed (6 on, 6 off); with 5 users and 2 behaviours these are 7, 8 and
		// 9. Without variation no series sits there and the settings show nothing.
		for (int i = 0; i < behaviours.length+1; i++){
			renderer.setSeriesPaint(experimental_data.size()+behaviours.length + i, Color.black);
			renderer.setSeriesVisibleInLegend(experimental_data.size()+behaviours.length + i, false);
			renderer.setSeriesShapesVisible(experimental_data.size()+behaviours.length + i, false);
			renderer.setSeriesStroke(experimental_data.size()+behaviours.length + i, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
		}
		// Replacing the renderer drops the one made by createXYLineChart; a new
		// XYLineAndShapeRenderer draws both lines and shapes, so user series get point markers.
		plot.setRenderer(renderer);
		return chart;
	}
	
	/**
	 * For each user and step, turns reputation r and behaviour p into the pairs (r, 1-r) and (p,
	 * 1-p) and plots KLDivergence.computeDivergence of them; user_behaviours must follow the same
	 * user order as experimental_data.
	 */
	public static JFreeChart drawChartDivergence(Vector<UserReputation> experimental_data, Vector<Double> user_behaviours, boolean variation, int variation_time, int variation_magnitude) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		Vector<Double> behaviour = new Vector<Double>();
		Vector<Double> reputation = new Vector<Double>();
		double divergence = 0;
		// Both two-slot vectors are created once and overwritten with set for every point, so each
		// divergence call sees only the current pair.
		reputation.add((double) 0);
		reputation.add((double) 0);
		behaviour.add((double) 0);
		behaviour.add((double) 0);
		for (int i = 0; i < experimental_data.size(); i++){
			// The behaviour is reset for each user, so the shift below applies per user and does
			// not carry over.
			behaviour.set(0, user_behaviours.get(i));
			behaviour.set(1, 1 - user_behaviours.get(i));
			XYSeries series = new XYSeries(experimental_data.get(i).getUser());
			Vector<KDouble> temp_data = experimental_data.get(i).getReputations();
			for (int j = 0; j < temp_data.size(); j++){
				// From step variation_time onward the behaviour is lowered by
				// variation_magnitude/100 and kept into (0, 1) by the two bounds: 0.3 with
				// magnitude 40 gives -0.1, stored as 0.00001 with complement 0.99999.
				if (variation && (j == variation_time)){
					double tempBehaviour = behaviour.get(0);
					tempBehaviour = tempBehaviour - (variation_magnitude / 100.0);
					if (tempBehaviour < 0){
						tempBehaviour = 0.00001;
					}
					if (tempBehaviour > 1.0){
						tempBehaviour = 0.99999;
					}
					behaviour.set(0, tempBehaviour);
					behaviour.set(1, 1 - tempBehaviour);
				}
				// Null steps add no point, so those x values are missing from the user's series.
				if (temp_data.get(j) != null){
					reputation.set(0, temp_data.get(j).doubleValue());
					reputation.set(1, 1 - temp_data.get(j).doubleValue());
					divergence = KLDivergence.computeDivergence(reputation, behaviour);
					series.add(j, divergence);
				}				
			}
			dataset.addSeries(series);
		}
		JFreeChart chart = ChartFactory.createXYLineChart("KL Divergence","Number of Ratings","Divergence",dataset,PlotOrientation.VERTICAL,true,true,false);
		XYPlot plot = chart.getXYPlot(); 
		plot.setBackgroundPaint(Color.white);        
		return chart;
	}

	/**
	 * One bar per user with the mean count of reputation values over all runs; counts 10, 12 and 8
	 * over three runs give 10.0. Users are named from run 0 and matched by index.
	 */
	public static JFreeChart drawChartInteractionNumbers(Vector<Vector<UserReputation>> data_vector) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		double average_reputation_values = 0;
		for (int i = 0; i < data_vector.get(0).size(); i++){
			int number_of_reputation_values = 0;
			for (int j = 0; j < data_vector.size(); j++){
				number_of_reputation_values = number_of_reputation_values + data_vector.get(j).get(i).getReputations().size();
			}			
			// The cast comes before the division so the mean keeps its fraction, 25 values over 2
			// runs giving 12.5 rather than 12.
			average_reputation_values = (double) number_of_reputation_values / data_vector.size();
			dataset.setValue(average_reputation_values, "Interactions", data_vector.get(0).get(i).getUser());
		}
		// The legend is turned off because every bar belongs to the single row "Interactions".
		JFreeChart chart = ChartFactory.createBarChart3D("Interactions","Parties","Number of Interactions",dataset,PlotOrientation.VERTICAL, false,true,false);
		Plot plot = chart.getPlot(); 
		plot.setBackgroundPaint(Color.white); 
		return chart;
	}
	
	/**
	 * Plots each model's reputation for one user as its own series, then the behaviour line, then
	 * with variation the "Changing" marker and a lowered behaviour line, logging each model's
	 * points to its own file.
	 */
	public static JFreeChart drawChartModels(int exp_id, int n_run, boolean aggregate, UserReputation experimental_data, int behaviour, boolean variation, int variation_time, int variation_magnitude) {
		XYSeriesCollection dataset = new XYSeriesCollection();

		int number_of_model = 0;
		String[] models_name = null;
		// Model names come from the first non-null step; if all steps are null, number_of_model
		// stays 0 and only the reference lines are drawn.
		for (int j = 0; j < experimental_data.getReputationModels().size(); j++){
			if (experimental_data.getReputationModels().get(j) != null){
				number_of_model = experimental_data.getReputationModels().get(j).size();
				models_name = new String[number_of_model];
				for (int k = 0; k < number_of_model; k++){
					models_name[k] = experimental_data.getReputationModels().get(j).get(k).getName();
				}
				break;
			}			
		}
		for (int k = 0; k < number_of_model; k++){
			String user = experimental_data.getUser();
			XYSeries series = new XYSeries(models_name[k]);
			LogFile.writeLog(user + "_Aggregate_Model_" + models_name[k] + "_ExpID" + exp_id + ".txt", "# user: " + user + " Exp: " + exp_id);			
			
			for (int j = 0; j < experimental_data.getReputationModels().size(); j++){
				// x is the step index, so null steps leave gaps in x rather than shifting later
				// points.
				if (experimental_data.getReputationModels().get(j) != null){
					
					series.add(j, experimental_data.getReputationModels().get(j).get(k).getReputation().doubleValue());
					LogFile.writeLog(user + "_Aggregate_Model_" + models_name[k] + "_ExpID" + exp_id + ".txt", j + " " + experimental_data.getReputationModels().get(j).get(k).getReputation().doubleValue());			
				}				
			}
			dataset.addSeries(series);
		}
		
		// behaviour is a whole percentage; the line spans every step position, null steps
		// included.
		XYSeries series = new XYSeries("behaviour [" + behaviour + "]");
		double b = (double) behaviour / 100;
		for (int j = 0; j < experimental_data.getReputationModels().size(); j++){
			series.add(j, b);
		}
		dataset.addSeries(series);
		if (variation){
			XYSeries line = new XYSeries("Changing"); 
			line.add(variation_time, 1);
			line.add(variation_time, 0);
			dataset.addSeries(line);					
			// 75 with magnitude 30 gives 45, drawn at 0.45; results below 0 are floored at 0.
			int t_behaviour = behaviour - variation_magnitude;
			if (t_behaviour < 0){
				t_behaviour = 0;
			}
			XYSeries series1 = new XYSeries("behaviour [" + t_behaviour + "]"); 
			b = (double) t_behaviour / 100;
			for (int j = 0; j < experimental_data.getReputationModels().size(); j++){
				series1.add(j, b);
			}
			dataset.addSeries(series1);
		}

		JFreeChart chart = ChartFactory.createXYLineChart("Reputation Scores","Number of Ratings","Reputation",dataset,PlotOrientation.VERTICAL,true,true,false);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();		
		XYPlot plot = chart.getXYPlot(); 
		plot.setBackgroundPaint(Color.white);
        
		// Model series use positions 0 to number_of_model-1, so this position is the behaviour
		// line; +1 is the marker and +2 the lowered line, both dashed.
		renderer.setSeriesPaint(number_of_model, Color.black);
		renderer.setSeriesVisibleInLegend(number_of_model, false);
		renderer.setSeriesShapesVisible(number_of_model, false);
		if (variation){
			renderer.setSeriesPaint(number_of_model+1, Color.black);
			renderer.setSeriesVisibleInLegend(number_of_model+1, false);
			renderer.setSeriesShapesVisible(number_of_model+1, false);
			renderer.setSeriesStroke(number_of_model+1, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
			renderer.setSeriesPaint(number_of_model+2, Color.black);
			renderer.setSeriesVisibleInLegend(number_of_model+2, false);
			renderer.setSeriesShapesVisible(number_of_model+2, false);
			renderer.setSeriesStroke(number_of_model+2, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
		}
		plot.setRenderer(renderer);
		return chart;
	}

	
	
	/**
	 * For every step up to the shortest reputation list of any user in any run, gets a loss table
	 * from Risk.computeFreqRisk and passes it to Risk.computeBWrisk, whose result holds the Bayes
	 * value at 0 and the worst value at 1; both are plotted and logged per step.
	 */
	public static JFreeChart drawChartRisks(int experiment_id, double[][] Pi,Vector<Vector<UserReputation>> experimental_data, int [] behaviours, boolean variation, int variation_time, int variation_magnitude, String loss_function) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		int max_interactions = 0;
		double bayes = 0;
		double worst = 0;
		int index_b = 0;

		// Starting from run 0's first user and taking the minimum means every run and user has a
		// value at each plotted step; needs at least one run with one user.
		max_interactions = experimental_data.get(0).get(0).getReputations().size();
		for (int i = 0; i < experimental_data.size(); i++){
			for (int j = 0; j < experimental_data.get(i).size(); j++){
				if (max_interactions > experimental_data.get(i).get(j).getReputations().size()){
					max_interactions = experimental_data.get(i).get(j).getReputations().size();
				}				
			}
		}
		
		XYSeries series1 = new XYSeries("Bayes Risk"); 
		XYSeries series2 = new XYSeries("Worst Risk");
		for (int i = 0; i < max_interactions; i++){
			
			// At step variation_time+1, and only once, index_b switches to 1 for all later steps
			// and every Pi[k][0] is lowered by variation_magnitude percent, 0.8 with 30 becoming
			// 0.5; the caller's array is changed in place.
			if (variation && (i == variation_time+1)){
				index_b = 1;
				// inizializzo le nuove probabilità nel caso di behaviour certo
				for (int k=0; k<Pi.length; k++){
					Pi[k][0] = ((Pi[k][0]*100 - variation_magnitude) / 100.0);
				}

			}
			
			double [][] loss = Risk.computeFreqRisk(Pi, i, experimental_data, index_b, loss_function);
			
			// The number of runs is passed along with the loss table.
			double [] bw = Risk.computeBWrisk(Pi, loss, experimental_data.size());
			
			bayes = bw[0];
			worst = bw[1];
			
			series1.add(i, bayes);
			series2.add(i, worst);
			LogFile.writeLog("BayesRisk_Aggregate_ExpID_" + experiment_id + ".txt", i + " " + bayes);
			LogFile.writeLog("WorstRisk_Aggregate_ExpID_"  + experiment_id + ".txt", i + " " + worst);		
		}
		dataset.addSeries(series1);
		dataset.addSeries(series2);
		if (variation){ 
			XYSeries line = new XYSeries("Changing"); 
			line.add(variation_time, 1);
			line.add(variation_time, 0);
			dataset.addSeries(line);					
		}
		JFreeChart chart = ChartFactory.createXYLineChart("Reputation Scores","Number of Ratings","Risk",dataset,PlotOrientation.VERTICAL,true,true,false);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();		
		XYPlot plot = chart.getXYPlot(); 
		plot.setBackgroundPaint(Color.white);
		// The marker is series 2, after the Bayes and worst series, and is drawn black and dashed
		// with no legend entry.
		if (variation){
			renderer.setSeriesPaint(2, Color.black);
			renderer.setSeriesVisibleInLegend(2, false);
			renderer.setSeriesShapesVisible(2, false);
			renderer.setSeriesStroke(2, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
		}
		plot.setRenderer(renderer);
		return chart;
	}

	/**
	 * Same step loop and Pi change as drawChartRisks, but each step calls Risk.computeBayesRisk
	 * and Risk.computeWorstRisk separately with the group id, and logs to files named with that
	 * group.
	 */
	public static JFreeChart drawChartRisksGroup(int group_id, int experiment_id, double[][] Pi,Vector<Vector<UserReputation>> experimental_data, int [] behaviours, boolean variation, int variation_time, int variation_magnitude, String loss_function) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		int max_interactions = 0;
		double bayes = 0;
		double worst = 0;
		int index_b = 0;

		max_interactions = experimental_data.get(0).get(0).getReputations().size();
		for (int i = 0; i < experimental_data.size(); i++){
			for (int j = 0; j < experimental_data.get(i).size(); j++){
				if (max_interactions > experimental_data.get(i).get(j).getReputations().size()){
					max_interactions = experimental_data.get(i).get(j).getReputations().size();
				}				
			}
		}
		
		XYSeries series1 = new XYSeries("Bayes Risk"); 
		XYSeries series2 = new XYSeries("Worst Risk");
		for (int i = 0; i < max_interactions; i++){
			
			if (variation && (i == variation_time+1)){
				index_b = 1;
				// inizializzo le nuove probabilità nel caso di behaviour certo
				for (int k=0; k<Pi.length; k++){
					Pi[k][0] = ((Pi[k][0]*100 - variation_magnitude) / 100.0);
				}

			}
			
			bayes = Risk.computeBayesRisk(group_id, Pi, i, experimental_data, index_b, loss_function);
			series1.add(i, bayes);
			worst = Risk.computeWorstRisk(group_id, Pi, i, experimental_data, index_b, loss_function);
			series2.add(i, worst);
			LogFile.writeLog("BayesRisk_Aggregate_Group_" + group_id + "_ExpID_" + experiment_id + ".txt", i + " " + bayes);
			LogFile.writeLog("WorstRisk_Aggregate_Group_" + group_id + "_ExpID_"  + experiment_id + ".txt", i + " " + worst);		
		}
		dataset.addSeries(series1);
		dataset.addSeries(series2);
		if (variation){ 
			XYSeries line = new XYSeries("Changing"); 
			line.add(variation_time, 1);
			line.add(variation_time, 0);
			dataset.addSeries(line);					
		}
		JFreeChart chart = ChartFactory.createXYLineChart("Reputation Scores","Number of Ratings","Risk",dataset,PlotOrientation.VERTICAL,true,true,false);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();		
		XYPlot plot = chart.getXYPlot(); 
		plot.setBackgroundPaint(Color.white);
		if (variation){
			renderer.setSeriesPaint(2, Color.black);
			renderer.setSeriesVisibleInLegend(2, false);
			renderer.setSeriesShapesVisible(2, false);
			renderer.setSeriesStroke(2, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
		}
		plot.setRenderer(renderer);
		return chart;
	}

	
	/**
	 * Averages each model's reputation over the users whose behaviour(0) from user_data falls in
	 * the group's band, step by step, with model values taken from experimental_data at the same
	 * index. Any group_id other than 1 to 4 leaves the band at [0, 0), so no user matches.
	 */
	public static JFreeChart drawChartRepGroup(int group_id, int exp_id, Vector<UserReputation> user_data, Vector<UserReputation> experimental_data, boolean variation, int variation_time, int variation_magnitude) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		double minVal = 0;
		double maxVal = 0;
		double behaviour = 0;
		
		// Bands are quarter wide and the upper bound is exclusive, so a behaviour of exactly 0.25
		// goes to group 2.
		switch (group_id){
		case 1: 
			minVal = 0.0;
			maxVal = 0.25;
			break;
		case 2: 
			minVal = 0.25;
			maxVal = 0.5;
			break;
		case 3: 
			minVal = 0.5;
			maxVal = 0.75;
			break;
		case 4: 
			minVal = 0.75;
			maxVal = 1.1;	//1.1 per permettere al valore finale di 1 di rientrare nel gruppo
			break;
		}
		
		int number_of_model = 0;
		String[] models_name = null;
		// Model names and their order come from user 0's first non-null step and are assumed to be
		// the same for every user.
		for (int j = 0; j < experimental_data.get(0).getReputationModels().size(); j++){
			if (experimental_data.get(0).getReputationModels().get(j) != null){
				number_of_model = experimental_data.get(0).getReputationModels().get(j).size();
				models_name = new String[number_of_model];
				for (int k = 0; k < number_of_model; k++){
					models_name[k] = experimental_data.get(0).getReputationModels().get(j).get(k).getName();
				}
				break;
			}			
		}
		int tot_user = 0;
		// min_j starts at user 0's step count and drops to the shortest member's count, so only
		// steps that every member reached are plotted.
		int min_j = experimental_data.get(0).getReputationModels().size();
		for (int k = 0; k < number_of_model; k++){
			Vector<Double> temp = new Vector<Double>();
			int number_of_users = 0;
			XYSeries series = new XYSeries(models_name[k]);
			LogFile.writeLog("Aggregate_Model_" + models_name[k] + "_Group_" + group_id + "_ExpID" + exp_id + ".txt", "# model: " + models_name[k] + " group_id: " + group_id + " Exp: " + exp_id);			
			
			for (int i = 0; i < user_data.size(); i++){
				if (user_data.get(i).getBehaviour(0) >= minVal  && user_data.get(i).getBehaviour(0) < maxVal){
					number_of_users++;
					// Behaviour is summed once per model, and tot_user likewise adds the member
					// count once per model, so the later division still gives the mean behaviour.
					behaviour += user_data.get(i).getBehaviour(0);
					if (min_j > experimental_data.get(i).getReputationModels().size()){
						min_j = experimental_data.get(i).getReputationModels().size();
					}
					// temp[j] sums model k over members at step j; a null step adds 0 but the
					// member still counts in the divisor, so values 0.6 and null give (0.6+0)/2 =
					// 0.3.
					for (int j = 0; j < experimental_data.get(i).getReputationModels().size(); j++){
						if (experimental_data.get(i).getReputationModels().get(j) != null){							
							if (j >= temp.size()){
								temp.add(experimental_data.get(i).getReputationModels().get(j).get(k).getReputation().doubleValue());
							}else{
								temp.setElementAt(temp.get(j) + experimental_data.get(i).getReputationModels().get(j).get(k).getReputation().doubleValue(), j);
							}
						}else{						
							if (j >= temp.size()){
								temp.add(0.0);
							}
						}
					}
				}
			}
			// An empty group leaves the series empty, but it is still added so later series keep
			// the positions the renderer expects.
			if (number_of_users != 0){
				for (int h = 0; h < min_j; h++){
					series.add(h, temp.get(h) / number_of_users);
					LogFile.writeLog("Aggregate_Model_" + models_name[k] + "_Group_" + group_id + "_ExpID" + exp_id + ".txt", h + " " + (temp.get(h) / number_of_users));			
				}}
			tot_user += number_of_users;
			dataset.addSeries(series);
		}
		// With 3 models and members at 0.8 and 0.6, behaviour is 3 × 1.4 = 4.2 and tot_user is 6,
		// giving 0.7.
		if (tot_user != 0){
			behaviour = behaviour / tot_user;
		}
		XYSeries series = new XYSeries("behaviour [" + behaviour + "]");
		double b = behaviour;
		// The flat line spans user 0's step count, whether or not user 0 is in the group.
		for (int j = 0; j < experimental_data.get(0).getReputationModels().size(); j++){
			series.add(j, b);
			}
		dataset.addSeries(series);
		if (variation){
			XYSeries line = new XYSeries("Changing"); 
			line.add(variation_time, 1);
			line.add(variation_time, 0);
			dataset.addSeries(line);					
			// The mean becomes a whole percentage by truncation before the shift: 0.75 gives 75,
			// and with magnitude 30 the line sits at 0.45.
			int t_behaviour = (int) (behaviour * 100) - variation_magnitude;
			if (t_behaviour < 0){
				t_behaviour = 0;
			}
			XYSeries series1 = new XYSeries("new behaviour [" + t_behaviour + "]"); 
			b = (double) t_behaviour / 100;
			for (int j = 0; j < experimental_data.get(0).getReputationModels().size(); j++){
				series1.add(j, b);
			}
			dataset.addSeries(series1);
		}

		JFreeChart chart = ChartFactory.createXYLineChart("Reputation Scores","Number of Ratings","Reputation",dataset,PlotOrientation.VERTICAL, true,true,false);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();		
		XYPlot plot = chart.getXYPlot(); 
		plot.setBackgroundPaint(Color.white);
        
		// Same positions as in drawChartModels: the behaviour line right after the model series,
		// then the dashed marker and lowered line when variation is on.
		renderer.setSeriesPaint(number_of_model, Color.black);
		renderer.setSeriesVisibleInLegend(number_of_model, false);
		renderer.setSeriesShapesVisible(number_of_model, false);
		if (variation){
			renderer.setSeriesPaint(number_of_model+1, Color.black);
			renderer.setSeriesVisibleInLegend(number_of_model+1, false);
			renderer.setSeriesShapesVisible(number_of_model+1, false);
			renderer.setSeriesStroke(number_of_model+1, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
			renderer.setSeriesPaint(number_of_model+2, Color.black);
			renderer.setSeriesVisibleInLegend(number_of_model+2, false);
			renderer.setSeriesShapesVisible(number_of_model+2, false);
			renderer.setSeriesStroke(number_of_model+2, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {6f, 6f}, 0f));
		}
		plot.setRenderer(renderer);
		return chart;
	}

	
	
}
