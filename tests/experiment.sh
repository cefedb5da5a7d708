#!/bin/bash
# Job test: whole experiments through the loopback party host (stubs/party-host.sh), each in a
# scratch directory. Run as root from anywhere after `mvn package`.
set -uo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
WORK=$(mktemp -d)
PARTIES='party1@127.0.0.1:2222?party1pw,party2@127.0.0.1:2222?party2pw,party3@127.0.0.1:2222?party3pw'
MODELS='BetaModel:0;0,BetaModelForgetting:0.9;0,MLModel:0;0,MLModelForgetting:0.9;0,Regret:0;0'

cleanup() {
	pkill -f 'User.jar UserNode' 2>/dev/null
	"$ROOT/stubs/party-host.sh" stop
	rm -rf "$WORK"
}
trap cleanup EXIT
fail() { echo "FAIL: $*"; exit 1; }

# experiment NAME [key=value ...]: writes the config (later keys win) and runs the manager
experiment() {
	local dir=$WORK/$1
	shift
	mkdir -p "$dir/conf" "$dir/data"
	cp "$ROOT/data/User.jar" "$dir/data/"
	cat > "$dir/conf/config.properties" <<CONF
experiment_id=1
number_of_runs=2
experiment_duration=10000
number_of_users=3
parties_addresses=$PARTIES
network_address=127.0.0.1:9999
behaviours=80,30
distribution_of_behaviours=67,34
changeable_behaviour=yes
changeable_behaviour_time=1
changeable_behaviour_magnitude=30
number_of_resource_types=2
resource_types_percentage=25
random_seed=100
trust_model=BetaModelForgetting:0.9;0
reputation_models=$MODELS
loss_function=KLDivergence
random_selection=no
min_reputation=0
no_rating_reputation=0.5
request_time_out=2000
max_waiting_time=1000
number_of_levels=2
weight=1,1
CONF
	printf '%s\n' "$@" >> "$dir/conf/config.properties"
	(cd "$dir" && timeout 250 java -cp data/User.jar it.gallaren.reputation.ExperimentManager > out.txt 2>&1)
	STATUS=$?
	OUT=$dir/out.txt
	LOGS=$dir/logs
}

# the manager's charts and data files, with numbers in them, and no party JVM left
check_experiment() {
	[ "$STATUS" = 0 ] || { tail -20 "$OUT"; fail "$1: manager exited $STATUS"; }
	for chart in ReputationsRun_0 ReputationsRun_1 Risks AggregateReputations AggregateInteractions \
			AggregateModels_Group_1 AggregateModels_Group_2 AggregateModels_Group_3 AggregateModels_Group_4; do
		[ -s "$LOGS/${chart}_ExpID_1.jpg" ] || fail "$1: no $chart chart"
	done
	[ "$(ls "$LOGS" | grep -c '^AggregateModels_User_.*\.jpg$')" = 3 ] || fail "$1: not 3 user model charts"
	for data in BayesRisk_Aggregate_ExpID_1 WorstRisk_Aggregate_ExpID_1; do
		grep -Eq '^[0-9]+ [0-9.E-]+$' "$LOGS/$data.txt" || fail "$1: no numbers in $data"
	done
	for kind in Run0 Run1 Aggregate Aggregate_Model_Regret:0\;0; do
		[ "$(grep -lE '^[0-9]+ [0-9.E-]+$' "$LOGS"/tcp-*_${kind}_ExpID1.txt | wc -l)" = 3 ] \
			|| fail "$1: not 3 users with numbers in ${kind} data"
	done
	for _ in $(seq 30); do pgrep -f 'User.jar UserNode' >/dev/null || break; sleep 1; done
	! pgrep -f 'User.jar UserNode' >/dev/null || fail "$1: a party JVM is still running"
	echo "ok: $1"
}

"$ROOT/stubs/party-host.sh" <(echo "parties_addresses=$PARTIES") || fail "party host"

experiment models
check_experiment "all five models, changeable behaviour"

experiment random random_selection=yes min_reputation=0.6
check_experiment "random selection, providers under min_reputation"

experiment alltypes resource_types_percentage=100
check_experiment "every party provides every resource type"

experiment mismatch number_of_users=4
[ "$STATUS" = 4 ] || fail "fewer addresses than users: exit $STATUS, not 4"
grep -q 'The number of users does not match the number of parties addresses' "$OUT" || fail "no mismatch message"
echo "ok: fewer addresses than users"

# the random-number demo draws its three blocks of distinct types and ends
DEMO=$(timeout 20 java -cp "$ROOT/data/User.jar" it.gallaren.reputation.utilities.Ran2) || fail "Ran2 demo did not end"
[ "$(grep -c '^numero risorse' <<< "$DEMO")" = 3 ] || fail "Ran2 demo: not three blocks"
echo "ok: random-number demo"
