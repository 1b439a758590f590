package Security;

/** A user of the system (table usuario). */
public class EUsuario {

    private final int id_persona;
    private final boolean todas_ventas;

    public EUsuario(int id_persona, boolean todas_ventas) {
        this.id_persona = id_persona;
        this.todas_ventas = todas_ventas;
    }

    public int getId_persona() {
        return id_persona;
    }

    /** Whether the user sees the sales of every seller and branch. */
    public boolean isTodas_ventas() {
        return todas_ventas;
    }
}
