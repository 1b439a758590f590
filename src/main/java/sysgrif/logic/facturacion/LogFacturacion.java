/*
 * Runs the receipt and summary queries and creates summaries, each call on its own connection
 * built from the settings given at construction. The three listings read a view with the caller's
 * condition appended and return rows already copied into a ListTableModel. GenerarResumen inserts
 * a resumen header and its detail rows in one transaction.
 */
package sysgrif.logic.facturacion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import TableModel.ListTableModel;
import sistema.IdSistema;
import sysgrif.ident.ventas.IdFacturacion;

/** The queries of the electronic receipts and the generation of the daily summary of boletas. */
public class LogFacturacion {

    private final Properties params;

    public LogFacturacion(Properties params) {
        this.params = params;
    }

    private Connection conectar() throws SQLException {
        return DriverManager.getConnection(params.getProperty("url"), params);
    }

    /**
     * The model has read every row before the try block closes the result set, the statement and
     * the connection.
     */
    private ListTableModel consultar(String sql) throws SQLException {
        try (Connection cn = conectar(); Statement st = cn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return new ListTableModel(rs);
        }
    }

    /**
     * The condition is appended as it is, so it must be empty or start with a space and a clause
     * such as where; an empty condition lists the whole view.
     */
    public ListTableModel v_listar_cabecera_facturacion(IdFacturacion IdF) throws SQLException {
        return consultar("select * from v_listar_cabecera_facturacion" + IdF.getCondicion());
    }

    public ListTableModel v_resumen(IdSistema IdS) throws SQLException {
        return consultar("select * from v_resumen" + IdS.getCondicion());
    }

    public ListTableModel v_detresumen(IdSistema IdS) throws SQLException {
        return consultar("select * from v_detresumen" + IdS.getCondicion());
    }

    /**
     * Builds the summary of the boletas issued between fecha_ini and fecha_fin that no summary holds yet:
     * {"Ok"}, or the reason why none was made.
     */
    public Object[] GenerarResumen(IdSistema IdS) throws SQLException {
        try (Connection cn = conectar()) {
            // Manual commit keeps the header and its details together: when no detail is inserted,
            // the rollback removes the header as well.
            cn.setAutoCommit(false);
            // lote is one more than the highest lote among the summaries whose fecha_resumen is
            // today, or 1 when there are none. The name joins today's date and that lote, so the
            // second summary made today is RC-<yyyyMMdd>-2. fecha_emision takes fecha_ini only.
            try (PreparedStatement cab = cn.prepareStatement(
                    "insert into resumen (ruc, fecha_emision, lote, nombre_resumen)"
                    + " select ?, ?::date, l.lote, 'RC-' || to_char(current_date, 'YYYYMMDD') || '-' || l.lote"
                    + " from (select coalesce(max(lote), 0) + 1 as lote from resumen where fecha_resumen = current_date) l"
                    + " returning id");
                    PreparedStatement det = cn.prepareStatement(
                    "insert into detresumen (resumen_id, venta_id, tipo, serie, numero, gravada, exonerada, inafecta,"
                    + " otros_cargos, isc, igv, gratuita, percepcion, total)"
                    + " select ?, v.id, v.tipo_documento, v.serie, v.numero, v.gravada, v.exonerada, v.inafecta,"
                    + " v.otros_cargos, v.isc, v.igv, v.gratuita, v.percepcion, v.total from venta v"
                    + " where v.tipo_documento = '03' and v.fecha_venta::date between ?::date and ?::date"
                    + " and not exists (select 1 from detresumen d where d.venta_id = v.id)"
                    + " order by v.serie, v.numero")) {
                cab.setString(1, IdS.getRuc());
                cab.setString(2, IdS.getFecha_ini());
                int resumen_id;
                try (ResultSet rs = cab.executeQuery()) {
                    rs.next();
                    resumen_id = rs.getInt(1);
                }
                // Takes the boletas (tipo 03) whose sale date falls in the inclusive range and
                // that no detresumen row holds yet, so a boleta joins one summary at most. Rows
                // are taken in serie, numero order.
                det.setInt(1, resumen_id);
                det.setString(2, IdS.getFecha_ini());
                det.setString(3, IdS.getFecha_fin());
                // Zero rows happens, for example, on a second call for the same dates, because the
                // first call already took those boletas.
                if (det.executeUpdate() == 0) {
                    cn.rollback();
                    return new Object[]{"No hay boletas pendientes de resumen emitidas del " + IdS.getFecha_ini()
                        + " al " + IdS.getFecha_fin()};
                }
                cn.commit();
                return new Object[]{"Ok"};
            } catch (SQLException ex) {
                // Any SQL failure undoes both inserts before the exception is rethrown.
                cn.rollback();
                throw ex;
            }
        }
    }
}
