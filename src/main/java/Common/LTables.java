/*
 * Reads the estado_sunat table in id order into a JSON object whose only key holds one {id, name}
 * object per row. Each call opens its own connection, and an empty table gives an empty array.
 */
package Common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Gutil;

public class LTables {

    /** The lookup tables as JSON: "estado_sunat" is the array of its {id, name} rows. */
    public static String Data() {
        Properties params = new Gutil().paramsDatabase();
        JSONArray estados = new JSONArray();
        try (Connection cn = DriverManager.getConnection(params.getProperty("url"), params);
                Statement st = cn.createStatement();
                ResultSet rs = st.executeQuery("select id, name from estado_sunat order by id")) {
            while (rs.next()) {
                estados.put(new JSONObject().put("id", rs.getInt("id")).put("name", rs.getString("name")));
            }
        } catch (SQLException ex) {
            // A database failure becomes an unchecked IllegalStateException that keeps the
            // SQLException as its cause.
            throw new IllegalStateException(ex);
        }
        return new JSONObject().put("estado_sunat", estados).toString();
    }
}
