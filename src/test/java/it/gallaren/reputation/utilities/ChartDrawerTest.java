/*
 * Tests that ChartDrawer averages, step by step, a user's reputation and each model's reputation
 * over several runs. The helper run builds a one-user run from one value per step, where null
 * stands for a step with no value. runs() combines three runs of different lengths so that one
 * step has a missing value, one step has values in no run, and the last step is reached by only
 * one run.
 */
package it.gallaren.reputation.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.gallaren.reputation.UserReputation;
import it.gallaren.reputation.UserReputationModels;

import java.util.Vector;

import org.junit.Test;

public class ChartDrawerTest {

	/** One run of one user with the given reputations per step (null: no value). */
	static Vector<UserReputation> run(Double... steps) {
		UserReputation u = new UserReputation("u", 0.8);
		for (int h = 0; h < steps.length; h++) {
			// A null step stores a null reputation and, below, a null model list, so this run adds
			// nothing to that step's average.
			u.setReputation(h, steps[h] == null ? null : new KDouble(steps[h]));
			Vector<UserReputationModels> models = null;
			if (steps[h] != null) {
				models = new Vector<UserReputationModels>();
				// Model A carries the step's value and model B its complement, so B's average is
				// always 1 minus A's, for example 0.6 when A's is 0.4.
				models.add(new UserReputationModels("A", new KDouble(steps[h])));
				models.add(new UserReputationModels("B", new KDouble(1 - steps[h])));
			}
			u.setUserReputations(h, models);
		}
		Vector<UserReputation> run = new Vector<UserReputation>();
		run.add(u);
		return run;
	}

	static Vector<Vector<UserReputation>> runs() {
		Vector<Vector<UserReputation>> runs = new Vector<Vector<UserReputation>>();
		// Step 0 has 0.2 and 0.6 with one gap, giving 0.4. Step 1 has no value in any run, giving
		// null. Step 2 has 0.4, 0.5 and 0.6, giving 0.5. Step 3 exists only in the third run.
		runs.add(run(0.2, null, 0.4));
		runs.add(run(null, null, 0.5));
		runs.add(run(0.6, null, 0.6, 0.9));
		return runs;
	}

	@Test
	public void aggregateDataAveragesEachStepOverTheRunsWithAValue() {
		UserReputation u = ChartDrawer.aggregateData(runs()).get(0);
		assertEquals(0.4, u.getReputation(0).doubleValue(), 1e-12);
		assertNull(u.getReputation(1));
		assertEquals(0.5, u.getReputation(2).doubleValue(), 1e-12);
		// steps that not every run reached are left out
		assertEquals(3, u.getReputations().size());
	}

	@Test
	public void aggregateDataModelsAveragesEachModelPerStep() {
		UserReputation u = ChartDrawer.aggregateDataModels(runs()).get(0);
		// The behaviour 0.8 set in run() comes through aggregation unchanged.
		assertEquals(0.8, u.getBehaviour(0), 0);
		Vector<UserReputationModels> step0 = u.getReputationModels().get(0);
		assertEquals("A", step0.get(0).getName());
		assertEquals(0.4, step0.get(0).getReputation().doubleValue(), 1e-12);
		assertEquals("B", step0.get(1).getName());
		assertEquals(0.6, step0.get(1).getReputation().doubleValue(), 1e-12);
		assertNull(u.getReputationModels().get(1));
		assertEquals(0.5, u.getReputationModels().get(2).get(0).getReputation().doubleValue(), 1e-12);
		assertEquals(3, u.getReputationModels().size());
	}
}
