package sysgrif.ident.ventas;

/** The condition of the sale documents' query; none lists them all. */
public class IdFacturacion {

    private String condicion = "";

    public String getCondicion() {
        return condicion;
    }

    public void setCondicion(String condicion) {
        this.condicion = condicion;
    }
}
