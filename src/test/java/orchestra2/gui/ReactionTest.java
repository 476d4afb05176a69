/*
 * Tests Reaction on small hand-built formation reactions: nested rewriting into components, the
 * database and HTML lines, swapping a component, XML output, charges read from names and the
 * merging of coefficients. The static flags that force K or logK lines are reset after each test.
 */
package orchestra2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReactionTest {

    // The formation reaction of entity from coefficients and reactants in turn.
    static Reaction reaction(Entity entity, double logK, Object... coefficients) {
        Reaction r = new Reaction(logK, entity);
        // Arguments come in coefficient and reactant pairs; a coefficient must be a Double literal
        // such as 2.0, since an Integer fails the cast.
        for (int i = 0; i < coefficients.length; i += 2)
            r.addCoefficient(new Coefficient(r, (Double) coefficients[i], (Entity) coefficients[i + 1]));
        // Setting the formation reaction makes the entity non-primary.
        entity.formationReaction = r;
        return r;
    }

    @After
    public void unforce() {
        // The force flags are static, so a test that sets them would otherwise affect the tests
        // after it.
        Reaction.forceLogKreactions = false;
        Reaction.forceLinKreactions = false;
    }

    @Test
    public void rewriteInComponentsRewritesTheNestedReactionFirst() {
        Entity a = new Entity("A"), b = new Entity("B"), c = new Entity("C"), d = new Entity("D");
        Entity e = new Entity("E"), f = new Entity("F");
        Reaction ra = reaction(a, 3, 2.0, b);
        Reaction rb = reaction(b, 1.5, 1.0, c, 1.0, d);
        // A = 2B, B = C + D and D = E + F. B's logK becomes 1.5 + 1 = 2.5, and A's becomes 3 + 2 ×
        // 2.5 = 8, written as K = 1e8 with 2 each of C, E and F.
        reaction(d, 1, 1.0, e, 1.0, f);

        assertTrue(ra.rewriteInComponents());
        assertEquals("[C, E, F]", rb.coefficients.keySet().toString());
        assertEquals(2.5, rb.logK, 1e-12);
        assertEquals("    1.000000000000e8, 2.0, C, 2.0, E, 2.0, F", ra.toString());
        assertTrue(e.isUsedAsReactant);

        // X is given itself as a reactant, and the rewrite is expected to report failure.
        Reaction self = reaction(new Entity("X"), 1, 1.0, c);
        self.addCoefficient(new Coefficient(self, 1, self.entity));
        assertFalse(self.rewriteInComponents());
    }

    @Test
    public void databaseLineWritesKOrLogKAndWarnsOfCharge() {
        Entity oh = new Entity("OH-");
        Reaction r = reaction(oh, -14, 1.0, new Entity("H2O"), -1.0, new Entity("H+"));
        // logK -14 is written as K = 1e-14 in a 20-wide field with twelve decimals, and H+ comes
        // before H2O although it was added second.
        assertEquals("@reaction(OH-,   1.000000000000e-14, -1.0, H+, 1.0, H2O)\n", r.toString("OH-"));
        assertEquals("  1.000000000000e-14, -1.0, H+, 1.0, H2O", r.toString());
        r.uselogk = true;
        assertEquals("@logKreaction(OH-,    -1.400000000000e1, -1.0, H+, 1.0, H2O)\n", r.toString("OH-"));
        r.uselogk = false;
        Reaction.forceLogKreactions = true;
        assertTrue(r.toString("OH-").startsWith("@logKreaction(OH-,    -1.400000000000e1"));
        Reaction.forceLogKreactions = false;
        // 10^400 overflows a double, so a logK line is expected even when unforced, and forcing
        // the K form writes Infinity.
        r.logK = 400;
        assertTrue(r.toString("OH-").startsWith("@logKreaction(OH-,     4.000000000000e2"));
        Reaction.forceLinKreactions = true;
        assertTrue(r.toString("OH-").startsWith("@reaction(OH-,             Infinity"));

        Reaction na = reaction(new Entity("Na+"), 0, 1.0, new Entity("Na"));
        // Na+ carries +1 and Na carries none, so the line gets a warning with charge = 0 - 1 = -1.
        assertEquals("@reaction(Na+,     1.000000000000e0, 1.0, Na)"
                     + " // ****** This reaction is not (exactly) neutral! **** charge = -1.0\n", na.toString("Na+"));
    }

    @Test
    public void htmlStringIsReadableWithLogK() {
        Reaction r = reaction(new Entity("A"), 6, 2.0, new Entity("C"), 2.0, new Entity("D"));
        assertEquals("  2.0  C  +   2.0  D     \tlogK\t =\t 6", r.toHTMLString());
    }

    @Test
    public void swapComponentSolvesTheReactionForTheComponent() {
        Entity e = new Entity("E"), a = new Entity("A");
        // Solving E = 2A + B for A gives A = 0.5E - 0.5B with logK -4 / 2 = -2, and E becomes a
        // selected primary.
        reaction(e, 4, 2.0, a, 1.0, new Entity("B")).swapComponent();

        assertTrue(e.isPrimary());
        assertTrue(e.isSelected());
        assertSame(a, a.formationReaction.entity);
        a.formationReaction.uselogk = true;
        assertEquals("   -2.000000000000e0, -0.5, B, 0.5, E", a.formationReaction.toString());
    }

    @Test
    public void writeAddsKAndACoefficientForEachReactant() throws Exception {
        Reaction r = reaction(new Entity("A"), 3, 2.0, new Entity("C"), 2.0, new Entity("D"));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("Reaction");
        doc.appendChild(root);
        r.write(root);

        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(out));
        // K is 10^3, written as 1000.0, with one ReactionCoefficient per reactant.
        assertEquals("<Reaction><K>1000.0</K><Coefficients>"
                     + "<ReactionCoefficient><Reactant>C</Reactant><Value>2.0</Value></ReactionCoefficient>"
                     + "<ReactionCoefficient><Reactant>D</Reactant><Value>2.0</Value></ReactionCoefficient>"
                     + "</Coefficients></Reaction>", out.toString());
    }

    @Test
    public void chargeIsReadFromTheEndOfTheName() {
        // Either repeated signs or one sign followed by a digit at the end of the name give the
        // charge; a name with neither gives 0.
        assertEquals(-2, Reaction.charge("SO4--"));
        assertEquals(3, Reaction.charge("Fe+++"));
        assertEquals(3, Reaction.charge("Fe+3"));
        assertEquals(-2, Reaction.charge("SO4-2"));
        assertEquals(0, Reaction.charge("CO2"));
    }

    @Test
    public void addCoefficientMergesByNameAndDropsAZeroSum() {
        Entity c = new Entity("C");
        Reaction r = reaction(new Entity("A"), 0);
        r.addCoefficient(new Coefficient(r, 0.1, c));
        // A second Entity named C merges with the first, and 0.1 + 0.2 is printed as 0.3.
        r.addCoefficient(new Coefficient(r, 0.2, new Entity("C")));
        assertEquals("    1.000000000000e0, 0.3, C", r.toString());
        // Subtracting the same double sum cancels C to exactly zero and removes it, and a zero
        // coefficient for D leaves nothing behind.
        r.addCoefficient(new Coefficient(r, -(0.1 + 0.2), c));
        r.addCoefficient(new Coefficient(r, 0, new Entity("D")));
        assertTrue(r.coefficients.isEmpty());
    }
}
