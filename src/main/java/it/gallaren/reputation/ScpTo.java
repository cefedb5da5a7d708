package it.gallaren.reputation;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;

/**
 * Copies a local file to a remote host over SSH. A relative remote path lands in the user's home.
 */
public class ScpTo {

	public void getConnection(String user, String host, String password, int port,
			String localFile, String remoteFile) throws InterruptedException,
			JSchException, IOException {
		JSch jsch = new JSch();
		Session session = jsch.getSession(user, host, port);
		session.setUserInfo(new MyUserInfo());
		session.setPassword(password);
		session.connect();
		try {
			ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
			try {
				channel.put(localFile, remoteFile);
			} finally {
				channel.disconnect();
			}
		} catch (SftpException e) {
			throw new IOException(e);
		} finally {
			session.disconnect();
		}
	}
}
