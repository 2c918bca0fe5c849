/*
 * Tests the class cli by rebinding the melvaren.cli Vars that its methods delegate to, then
 * checking what main, the Object methods and hashCode produce. Var roots are shared across tests,
 * so each test that changes one restores it in a finally block.
 */
package melvaren;

import static org.junit.Assert.*;

import clojure.lang.AFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class CliTest {
    static {
        new cli(); // loads the namespace before a test changes its Vars
    }

    private static String run(String... args) {
        StringWriter out = new StringWriter();
        // Binding *out* to the writer for this thread only sends anything -main prints into the
        // returned string; the pop in finally restores it even if main throws.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            cli.main(args);
        } finally {
            Var.popThreadBindings();
        }
        return out.toString();
    }

    @Test
    public void mainPrintsEachArgumentOnItsOwnLine() {
        String n = System.lineSeparator();
        assertEquals("one" + n + "two words" + n, run("one", "two words"));
        assertEquals("", run());
    }

    @Test
    public void objectMethodsFallBackToObject() {
        cli c = new cli();
        assertTrue(c.toString().startsWith("melvaren.cli@"));
        assertTrue(c.equals(c));
        assertFalse(c.equals(new cli()));
        assertEquals(System.identityHashCode(c), c.hashCode());
        assertThrows(CloneNotSupportedException.class, c::clone);
    }

    @Test
    public void mainWithoutMainFunctionThrows() {
        Var main = RT.var("melvaren.cli", "-main");
        // Keeps the current root so finally can rebind it, since later tests need -main bound.
        Object saved = main.getRawRoot();
        main.unbindRoot();
        try {
            assertThrows(UnsupportedOperationException.class, () -> cli.main(new String[0]));
        } finally {
            main.bindRoot(saved);
        }
    }

    @Test
    public void hashCodeNarrowsLongResult() {
        Var hash = RT.var("melvaren.cli", "-hashCode");
        hash.bindRoot(new AFn() {
            public Object invoke(Object self) {
                // 2^32+5 is 4294967301; its low 32 bits are 5, so the int hashCode must be 5.
                return (1L << 32) + 5;
            }
        });
        try {
            assertEquals(5, new cli().hashCode());
        } finally {
            // Leaves -hashCode unbound again, which the identity-hash assertion in
            // objectMethodsFallBackToObject relies on.
            hash.unbindRoot();
        }
    }
}
