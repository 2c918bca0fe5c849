/*
 * Runs a command-line program whose logic lives in the Clojure namespace melvaren.cli.
 * Initializing the class loads that namespace. main and the Object methods then look up the
 * matching var and call its function when it is bound. Otherwise they fall back to Object
 * behavior, or to an error for main.
 */
package melvaren;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class cli {
    /**
     * Each var is interned before the static block loads the namespace, so every method checks
     * isBound at call time.
     */
    private static final Var mainVar = Var.internPrivate("melvaren.cli", "-main");
    private static final Var equalsVar = Var.internPrivate("melvaren.cli", "-equals");
    private static final Var toStringVar = Var.internPrivate("melvaren.cli", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("melvaren.cli", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("melvaren.cli", "-clone");

    public Object clone() {
        try {
            IFn f = (IFn)(cloneVar.isBound() ? cloneVar.get() : null);

            if (f != null) {
                // The function gets this; without one, the checked exception from super.clone is
                // passed on unchanged by rethrow.
                return f.invoke(this);
            } else {
                return super.clone();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int hashCode() {
        IFn f = (IFn)(hashCodeVar.isBound() ? hashCodeVar.get() : null);

        if (f != null) {
            // The result must be a Number; intValue keeps only its low 32 bits.
            return ((Number) f.invoke(this)).intValue();
        } else {
            return super.hashCode();
        }
    }

    public String toString() {
        IFn f = (IFn)(toStringVar.isBound() ? toStringVar.get() : null);

        if (f != null) {
            return (String) f.invoke(this);
        } else {
            return super.toString();
        }
    }

    public boolean equals(Object o) {
        IFn f = (IFn)(equalsVar.isBound() ? equalsVar.get() : null);

        if (f != null) {
            return ((Boolean) f.invoke(this, o)).booleanValue();
        } else {
            return super.equals(o);
        }
    }

    static {
        // Runs once at class initialization and defines the vars looked up above.
        RT.var("clojure.core", "load").invoke("/melvaren/cli");
    }

    public static void main(String[] args) {
        IFn f = (IFn)(mainVar.isBound() ? mainVar.get() : null);

        if (f != null) {
            // applyTo passes each string as a separate argument; with no args RT.seq yields null,
            // so -main is called with none.
            f.applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("melvaren.cli/-main not defined");
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
