/*
 * Looks up the session user by the usuario.login setting and returns each matching row as an
 * EUsuario with its person id and its todas_ventas flag.
 */
package Security;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import util.Gutil;

public class LUsuario {

    /** The session user: the usuario whose login the settings name. */
    public static List<EUsuario> Usuario() {
        Properties params = new Gutil().paramsDatabase();
        List<EUsuario> list = new ArrayList<>();
        try (Connection cn = DriverManager.getConnection(params.getProperty("url"), params);
                PreparedStatement ps = cn.prepareStatement("select id_persona, todas_ventas from usuario where login = ?")) {
            // With no matching login the list is empty. A missing setting binds null, and login =
            // null matches no row.
            ps.setString(1, Gutil.setting("usuario.login"));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(new EUsuario(rs.getInt("id_persona"), rs.getBoolean("todas_ventas")));
                }
            }
        } catch (SQLException ex) {
            // SQL failures surface as IllegalStateException, with the cause kept.
            throw new IllegalStateException(ex);
        }
        return list;
    }
}
