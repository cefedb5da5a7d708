/*
 * Logs in to a remote host over SSH with the given user, port and password, then runs UserNode
 * from User.jar in the background there, passing the network address as its argument. The session
 * and channel are kept in fields and are disconnected at the end of the call.
 */
package it.gallaren.reputation;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.IOException;

public class ExecNode {

	private Session session;
	private ChannelExec channel;

	public void getConnection(String user, String host, String password,
			int port, String net_addr) throws InterruptedException,
			JSchException, IOException {
		JSch jsch = new JSch();
		UserInfo ui = new MyUserInfo();

		session = jsch.getSession(user, host, port);

		session.setUserInfo(ui);
		session.setPassword(password);
		session.connect();

		// the address is single-quoted so the remote shell takes it as one literal argument
		String command = "java -jar User.jar UserNode '"
				+ String.valueOf(net_addr).replace("'", "'\\''") + "' &";

		channel = (ChannelExec) session.openChannel("exec");
		channel.setCommand(command);

		channel.setInputStream(null);
		channel.getInputStream();
		
		// start Node
		channel.connect();
		// The channel is closed right after the command is sent, and its output is never read.
		channel.disconnect();

		session.disconnect();

	}

}
