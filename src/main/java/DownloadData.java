/*
 * Progress dialog whose run method fetches UserData.jar over FTP into the program's data path. It
 * then unpacks the jar with JarExtract.extractJar and reports how many items were added. The copy
 * loop checks the volatile cancel flag between chunks, so Cancel disposes the dialog and the
 * running thread then deletes the partial file and returns. After extraction the local jar is
 * removed.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import sun.net.ftp.FtpClient;

class DownloadData extends JDialog implements Runnable, ActionListener {

	JProgressBar jpb;
	JButton cancelB;
	/** Set by Cancel; the download then stops and nothing more is written or shown. */
	volatile boolean bCancel = false;

	DownloadData(Frame f, String title, boolean bModal) {

		super(f, title, bModal);

		final JPanel cp = new JPanel(new GridBagLayout());

		GridBagConstraints gbc =
		new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(30, 30, 8, 30), 0, 0);
		// Progress runs from 0 to 100: 10 after connecting, 20 after login, 30 before copying, one
		// step per chunk, then 100 after cleanup. JProgressBar clamps any value above 100.
		jpb = new JProgressBar(0, 0, 100);
		cp.add(jpb, gbc);

		cancelB = new JButton("   Cancel   ");
		cancelB.addActionListener(this);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 30, 30, 30);
		cp.add(cancelB, gbc);

		getContentPane().add(cp);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelB) {
			bCancel = true;
			dispose();
		}
	}

	public void run() {
		String hostName = "ftp.example";
		String userid = "download@ftp.example";
		String password = "<FTP_PASSWORD>";

		String dataPath = NDCalendar.getDataPath();
		String dataFile = String.valueOf(dataPath).concat("UserData.jar");

		jpb.setStringPainted(true);

		FtpClient fclient = null;

		try {
			jpb.setString("Initializing...");
			// fclient stays null if create fails; the catch below uses that to tell a connection
			// failure from later failures.
			fclient = FtpClient.create(hostName);
			jpb.setString("Login...");
			jpb.setValue(10);
			fclient.login(userid, password.toCharArray());
			jpb.setString("Set Transfer Mode...");
			jpb.setValue(20);
			fclient.setBinaryType();

			jpb.setString("Access Web Data File...");
			InputStream tis = fclient.getFileStream("UserData.jar");

			BufferedInputStream bis = new BufferedInputStream(tis);

			jpb.setString("Create Local Data File...");
			jpb.setValue(30);
			Thread.sleep(100);

			// The false argument means any older local jar is overwritten rather than appended to.
			FileOutputStream outs = new FileOutputStream(dataFile, false);

			byte[] buffer = new byte[2048];

			int len = 0;

			// Reads at most 1024 bytes per pass and stops at end of stream, when read returns -1,
			// or once Cancel has set bCancel.
			do {
				jpb.setString("Download...");
				len = bis.read(buffer, 0, 1024);
				if (len > 0)
					outs.write(buffer, 0, len);
				jpb.setValue(jpb.getValue() + 1);
			} while (len > 0 && !bCancel);

			outs.close();
			// On cancel the half-written jar is deleted and nothing more is shown, since Cancel
			// already disposed the dialog.
			if (bCancel) {
				new File(dataFile).delete();
				return;
			}

			jpb.setString("Download Complete");
			Thread.sleep(100);
			jpb.setValue(jpb.getValue() + 1);

		} catch (Exception ex) {
			if (fclient == null)
				JOptionPane.showMessageDialog(this, "Initialization Failed!", "Download Failure", JOptionPane.PLAIN_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, "Failed!", "Download Failure", JOptionPane.PLAIN_MESSAGE);

			dispose();
			return;
		}
		try {
			jpb.setString("Extracting Data File...");
			jpb.setValue(jpb.getValue() + 1);
			Thread.sleep(100);
			int nUpdated = JarExtract.extractJar(dataFile, dataPath, jpb);
			jpb.setValue(jpb.getValue() + 10);
			jpb.setString("Clean up");

			File df = new File(String.valueOf(dataPath).concat("UserData.jar"));
			df.delete();

			jpb.setValue(100);

			// Negative counts signal an error. -1 means nothing was added, and lower values carry
			// the number added before the error, e.g. -4 means 3 items.
			if (nUpdated < -1) {
				JOptionPane.showMessageDialog(this, "There were " + (-nUpdated - 1) + " item(s) added. An error occurred!");
			} else if (nUpdated < 0) {
				JOptionPane.showMessageDialog(this, "No item(s) added. An error occurred!");
			} else if (nUpdated == 0) {
				JOptionPane.showMessageDialog(this, "No new item(s) added. OK!");
			} else {
				JOptionPane.showMessageDialog(this, String.valueOf(nUpdated).concat(" new item(s) added. OK!"));
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "No item(s) added. An error occurred!");
			new File(dataFile).delete();
		}

		dispose();

	}
}
