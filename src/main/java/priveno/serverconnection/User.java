/*
 * Holds the account ID and password, loaded at construction from a local user.data file as
 * "id:password" and written back when they change. A missing file, or one that does not split into
 * exactly two parts, leaves both as "-".
 */
package priveno.serverconnection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class User {

	private String id;
	private String pass;

	public User() {
		id = "-";
		pass = "-";
		FileHandle file = Gdx.files.local("user.data");
		if (file.exists()) {
			String[] d = file.readString().split(":");
			if (d.length == 2) {
				id = d[0];
				pass = d[1];
			}		
		}
	}

	public void saveData() {
		FileHandle file = Gdx.files.local("user.data");
		file.writeString(id + ":" + pass, false);
	}

	public String getID() {
		return id;
	}

	public String getPassword() {
		return pass;
	}

	public boolean hasID() {
		// Any ID shorter than five characters, including the "-" default, counts as having no ID.
		return id.length() >= 5;
	}

	public void setData(String id, String pass) {
		this.id = id;
		this.pass = pass;
		saveData();
	}

	public void replaceWith(String account) {
		
		FileHandle file = Gdx.files.local("user.data");
	
		// The account string is saved as given before it is split, and it must contain
		// "id:password" for d[1] to exist.
		file.writeString(account, false);
		
		String[] d = account.split(":");
		id = d[0];
		pass = d[1];
	}

}
