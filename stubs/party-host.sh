#!/bin/bash
# Stand-in for the remote party machines: a real OpenSSH server (Debian's openssh-server) on
# 127.0.0.1. Run as root. It installs the server if it is missing, makes one account per party of
# parties_addresses (user@host:port?password) with that password, so each party has its own home,
# and starts sshd on the named ports with its own config and host keys. Safe to run again.
#   stubs/party-host.sh [config]   set up and (re)start; the config defaults to conf/config.properties
#   stubs/party-host.sh stop       stop the sshd it started
set -euo pipefail
STATE=/var/lib/party-host
PIDFILE=$STATE/sshd.pid

stop_sshd() {
	if [ -f "$PIDFILE" ]; then
		pid=$(cat "$PIDFILE")
		kill "$pid" 2>/dev/null || true
		for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
		rm -f "$PIDFILE"
	fi
}

if [ "${1:-}" = stop ]; then
	stop_sshd
	exit 0
fi
CONF=${1:-conf/config.properties}

if [ ! -x /usr/sbin/sshd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y openssh-server
fi

mkdir -p "$STATE" /run/sshd
[ -f "$STATE/host_ecdsa_key" ] || ssh-keygen -q -t ecdsa -N '' -f "$STATE/host_ecdsa_key"

addresses=$(sed -n 's/^[[:space:]]*parties_addresses[[:space:]]*=[[:space:]]*//p' "$CONF" | tr -d '\r')
IFS=',' read -ra parties <<< "$addresses"
ports=() users=()
for party in "${parties[@]}"; do
	user=${party%%@*}
	rest=${party#*@}
	rest=${rest#*:}
	ports+=("${rest%%\?*}")
	users+=("$user")
	id "$user" >/dev/null 2>&1 || useradd -m -s /bin/bash "$user"
	echo "$user:${rest#*\?}" | chpasswd
done
listen_ports=$(printf '%s\n' "${ports[@]}" | sort -u)

{
	printf 'Port %s\n' $listen_ports
	echo "ListenAddress 127.0.0.1"
	echo "HostKey $STATE/host_ecdsa_key"
	echo "PidFile $PIDFILE"
	echo "PasswordAuthentication yes"
	echo "KbdInteractiveAuthentication no"
	echo "PubkeyAuthentication no"
	echo "UsePAM no"
	echo "AllowUsers ${users[*]}"
	echo "Subsystem sftp internal-sftp"
} > "$STATE/sshd_config"

stop_sshd
/usr/sbin/sshd -f "$STATE/sshd_config"
echo "party host: sshd on 127.0.0.1 port(s) ${listen_ports//$'\n'/ } for ${users[*]}"
