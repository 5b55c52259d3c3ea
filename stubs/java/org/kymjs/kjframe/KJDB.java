// Stand-in for KJFrame's database helper (org.kymjs.kjframe.KJDB): the app only creates it.
package org.kymjs.kjframe;

import android.content.Context;

public final class KJDB {

	private final Context context;

	private KJDB(Context context) {
		this.context = context.getApplicationContext();
	}

	public static KJDB create(Context context) {
		// Opens no database, while the library's create makes a SQLite database.
		return new KJDB(context);
	}
}
