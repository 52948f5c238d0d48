/*
 * Holds a DataSource for inserting objects. The four-string constructor prints the driver, URL,
 * user and password, then passes whatever createDataSource returns to the DataSource constructor;
 * insert only prints a message.
 */
package branemex.di.config;

import javax.sql.DataSource;

public class Dao {
	private DataSource ds;

	public Dao(String driver, String url, String user, String password) {
		this(createDataSource(driver, url, user, password));
	}

	public Dao(DataSource ds) {
		this.ds = ds;
	}

	public void insert(Object o) {
		System.out.println("insert");
	}

	private static DataSource createDataSource(String driver, String url, String user, String password) {
		System.out.println(driver + " : " + url + " : " + user + " : " + password);
		return null;
	}
}
