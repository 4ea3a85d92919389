/*
 * Provides the SQLite helper for saib.db at version 4 and makes sure a prebuilt copy from assets
 * is on disk. The constructor runs the check: an existing file whose stored db_ver preference
 * isn't 4 is deleted, and a missing file is copied from assets, after which db_ver is set to 4.
 * onCreate and onUpgrade do nothing, so tables come from the asset file.
 */
package pk.ixrerix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pk.meltatec.employer.Navigator;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	public DatabaseHelper(Context context) {
		super(context, "saib.db", null, 4);this.context = context;initialize();
	}
	// Drops an outdated database copy and restores the bundled one from assets.
	private void initialize() {
		if(databaseExists()){
			// A missing db_ver counts as 1, so a file present before any copy recorded a version
			// is replaced.
			if(4!=Navigator.appPreferences.getInt("db_ver", 1)){
				File db = context.getDatabasePath("saib.db");
				boolean delete = db.delete();
				if(!delete){
					Log.w("","Unable to update database");
				}
			}
		}
		if(!databaseExists())copyDatabaseFromAssets();
	}
	private boolean databaseExists() {
		File dbFile = context.getDatabasePath("saib.db");return dbFile.exists();
	}
	private void copyDatabaseFromAssets() {
		String outputFilePath,outputFileDirPath;InputStream database=null;OutputStream databaseOutputStream=null;
		outputFileDirPath = context.getDatabasePath("saib.db").getParent();
		outputFilePath = context.getDatabasePath("saib.db").getPath();
		File outputDirectory = new File(outputFileDirPath);
		// If the directory is absent and mkdir fails, no copy is tried and db_ver stays unchanged.
		if(!outputDirectory.exists() && !outputDirectory.mkdir()){
			Log.w("","Unable to create database directory");
		}else{
			try {
				database = context.getAssets().open("saib.db");
				databaseOutputStream = new FileOutputStream(outputFilePath);
				byte[] buffer = new byte[1024];
				int length;
				while((length=database.read(buffer))>0){
					databaseOutputStream.write(buffer, 0, length);
				}
				databaseOutputStream.flush();
				// db_ver is written only after a full copy and flush; an IOException skips it,
				// leaving db_ver as it was.
				SharedPreferences.Editor editor=Navigator.appPreferences.edit();editor.putInt("db_ver", 4);editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(database!=null)try {
					database.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(databaseOutputStream!=null)try {
					databaseOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}
}
