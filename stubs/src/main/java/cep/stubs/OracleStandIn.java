/*
 * Stand-in for the Oracle schema, not product code: an H2 in-memory database in Oracle mode. H2
 * cannot type the parameter of TRUNC(?), which the services' queries use on dates, so the
 * database gets Oracle's TRUNC for dates (the day, time of day dropped) as a user function.
 */
package cep.stubs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public final class OracleStandIn {

    public static final String DATABASE = "jdbc:h2:mem:cep;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private OracleStandIn() {
    }

    /**
     * Opens the database and adds the TRUNC function; the connection keeps the database open.
     */
    public static Connection open(String url) throws SQLException {
        Connection connection = DriverManager.getConnection(url + ";BUILTIN_ALIAS_OVERRIDE=TRUE", "sa", "");
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE ALIAS IF NOT EXISTS TRUNC FOR \"" + OracleStandIn.class.getName() + ".trunc\"");
        }
        return connection;
    }

    public static Timestamp trunc(Timestamp value) {
        return value == null ? null : Timestamp.valueOf(value.toLocalDateTime().toLocalDate().atStartOfDay());
    }
}
