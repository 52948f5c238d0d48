/*
 * Each call returns a new Dao built with a null DataSource.
 */
package branemex.di.config;

public class DaoFactory {
	public static Dao getDao() {
		return new Dao(null);
	}
}
