package orchestra2.gui;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import orchestra2.kernel.IO;
import orchestra2.kernel.XML;

import org.w3c.dom.Element;

/**
 * Formation reaction of entity from the reactants in coefficients, with the equilibrium constant
 * kept as logK.
 */
class Reaction {

    // The number of digits that should appear after the decimal separator in the output
    // This relates to the accuracy of, for instance, the equilibrium constant of a reaction
    // or the concentration of a component
    static int decimalDigits = 12;

    // Total of significant + non-significant digits written in the database
    // This can be larger than the real number of significant digits
    static int totalDigits = 20;

    // The entity that is formed by the Reaction
    Entity entity;

    // The reactants participating in the Reaction, keyed by reactant name
    // Each Coefficient holds the stoichiometric coefficient
    Map<String, Coefficient> coefficients = new TreeMap<>();

    // the equilibrium constant is stored as a logK or log10K value..
    double logK;

    // Whether we display the reaction in 'logK' or in 'K' format...
    boolean uselogk = false;

    static boolean forceLogKreactions = false;

    static boolean forceLinKreactions = false;

    Reaction(double _logK, Entity res) {
        logK = _logK;
        entity = res;
    }

    /**
     * True only when every reactant is selected; a reaction with no reactants counts as selected.
     */
    boolean isSelected() {
        for (Coefficient coeff : coefficients.values()) {
            if (coeff.reactant.isSelected() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces each non-primary reactant by its own formation reaction, rewriting that reaction
     * first, and adds coeff*logK of it. For example, A = 2B with logK 3 and B = C + D with logK
     * 1.5 give A = 2C + 2D with logK 6. The map is changed only after the loop, because changing a
     * TreeMap while iterating its values throws ConcurrentModificationException. A false return
     * leaves coefficients untouched, though logK may already include reactants handled earlier.
     */
    boolean rewriteInComponents()  {
        ArrayList<Coefficient> added = new ArrayList<>();
        ArrayList<Coefficient> removed = new ArrayList<>();

        for (Coefficient coeff: coefficients.values()) {
            if (coeff.reactant.isPrimary() == false) {

                removed.add(coeff);

                if (coeff.reactant == null)
                    IO.showMessage("we have a null reactant! when rewriting in components");

                // handle circular definitions..
                if (entity.name.equalsIgnoreCase(coeff.reactant.name)) {
                    IO.println("The formation reaction for: " + entity.name
                                     + "is written in terms of itself");
                    return false;
                }

                if (!coeff.reactant.rewriteInComponents()) {
                    IO.println(coeff.reactant.name);
                    // terminate recursion...
                    return false;
                }

                logK += coeff.value * coeff.reactant.formationReaction.logK;

                for (Coefficient coeff2: coeff.reactant.formationReaction.coefficients.values())
                    added.add(new Coefficient(this, coeff.value*coeff2.value, coeff2.reactant));
            }

        }
        added.forEach((o) -> {
            addCoefficient(o);
        });

        added.forEach((o) -> {
            o.reactant.isUsedAsReactant=true;
        });

        // Removal is by name and runs after the merges, so it drops whatever ended up under a
        // removed reactant's name.
        removed.forEach((o) -> {
            coefficients.remove(o.reactant.name);
        });
        return true;  // successful
    }

    /**
     * Merges by reactant name. An existing Coefficient object is changed in place, and one whose
     * sum is exactly zero is removed; a new zero coefficient is never stored.
     */
    void addCoefficient(Coefficient coeff) {
        Coefficient coeff2    = null; 

        for (Coefficient cf: coefficients.values()) {
            if (coeff.reactant.name.equals(cf.reactant.name)) {
                coeff2 = cf;
                break;
            }
        }

        if (coeff2 != null) {
            coeff2.value += coeff.value;
            if (coeff2.value == 0)
                coefficients.remove(coeff.reactant.name);
        } else if (coeff.value != 0) {
            coefficients.put(coeff.reactant.name,coeff);
        }
    }

    /**
     * 10^300 is near the largest double (about 1.8e308), so outside this range Math.pow(10, logK)
     * overflows or underflows and linear K can't be written.
     */
    boolean isLogKOverflow() {
        return logK>300 || logK<-300;
    }

    @Override
    public String toString() {
        StringBuilder sb  = new StringBuilder();

        if (isLogKOverflow()) {
           IO.println("log K overflow for reaction: "+toHTMLString());
        }

        if (uselogk || isLogKOverflow()) {
           sb.append(IO.format(logK, totalDigits, decimalDigits));
        } else {
           sb.append(IO.format(Math.pow(10,logK), totalDigits, decimalDigits));
        }

        for (Coefficient coeff: coefficients.values()) {
            sb.append(", ").append(coeff.getRoundedValue(totalDigits, decimalDigits)).append(", ").append(coeff.reactant.name);
        }

        return sb.toString();
    }

    public String toString(String _name) {
        StringBuilder sb  = new StringBuilder();

        // Precedence is forceLogKreactions, then forceLinKreactions (which writes linear K even on
        // overflow), then this reaction's own uselogk and overflow check.
        if (forceLogKreactions) {
            sb.append("@logKreaction("+_name+", ");
            sb.append(IO.format(logK, totalDigits, decimalDigits));
        } else if (forceLinKreactions) {
            sb.append("@reaction("+_name+", ");
            sb.append(IO.format(Math.pow(10,logK), totalDigits, decimalDigits));
        } else if (uselogk == false && isLogKOverflow() == false) {
            sb.append("@reaction("+_name+", ");
            sb.append(IO.format(Math.pow(10,logK), totalDigits, decimalDigits));
        } else {
            sb.append("@logKreaction("+_name+", ");
            sb.append(IO.format(logK, totalDigits, decimalDigits));
        }

        for (Coefficient coeff: coefficients.values()) {
            sb.append(", "+(coeff.getRoundedValue(totalDigits, decimalDigits))+", "+coeff.reactant.name);
        }
        sb.append(")");

        if (calculateCharge() != 0.0)
            sb.append(" // ****** This reaction is not (exactly) neutral! **** charge = "+calculateCharge());

        sb.append("\n");
        return sb.toString();
    }

    /**
     * toHTMLString();
     * generates a readable string of the reaction with its logK
     */
    public String toHTMLString() {
        StringBuilder sb  = new StringBuilder();
        NumberFormat nfr = NumberFormat.getInstance();
        nfr.setMinimumIntegerDigits(1);
        nfr.setMinimumFractionDigits(0);
        nfr.setMaximumFractionDigits(4);

        for (Iterator<Coefficient> it = coefficients.values().iterator(); it.hasNext();) {
            Coefficient coeff = it.next();
            sb.append(", "+(coeff.getRoundedValue(totalDigits, decimalDigits))+", "+coeff.reactant.name);
            if (it.hasNext())
                sb.append("  + ");
        }

        sb.append("     \tlogK\t =\t "+nfr.format(logK));

        // Each term begins with ", ", so a negative one reads " + , -"; after the replacements the
        // commas become spaces.
        return sb.toString().replace(" + , -", " - , ").replace(",", " ");

    }

    /**
     * swapComponent
     *
     * swaps the entity of which this is the formationReaction with one of its components
     * on the right of the main equation.
     */
    void swapComponent() {
        // Solves the reaction for component c: E = sum of v_k R_k with logK becomes R_c = (1/v_c)E
        // minus the sum over k other than c of (v_k/v_c)R_k, with logK' = -logK/v_c. For example,
        // E = 2A + B with logK 4, swapping A, gives A = 0.5E - 0.5B with logK -2.
        Entity oldEntity = entity;

        Entity newComponent = null;
        double newCoefficient, newLogK;

        Coefficient oldComponentCoeff = null;

        // search for a non selected component ...

        for (Coefficient ocf: coefficients.values()) {
            oldComponentCoeff = ocf;
            if (ocf.reactant.selected == false)
                break;
        }
        // This is the first reactant that is not selected; if all are selected, the loop leaves
        // the last one.
        newComponent = oldComponentCoeff.reactant;
        newCoefficient = 1/oldComponentCoeff.value;
        newLogK = -newCoefficient*logK;

        // build new formationreaction...

        Reaction newRn = new Reaction(newLogK, newComponent);
        newRn.addCoefficient(new Coefficient(newRn, newCoefficient, oldEntity));

        for (Coefficient ncf: coefficients.values()) {
            if (ncf.reactant != newComponent)
                newRn.addCoefficient( new Coefficient(newRn, -newCoefficient*ncf.value, ncf.reactant));
        }

        // newComponent now holds the new reaction and oldEntity none, so this Reaction is no
        // longer linked from oldEntity.
        newComponent.formationReaction = newRn;
        // but remove the link to the formationReaction too!!!
        oldEntity.formationReaction = null;
        oldEntity.selected = true; //But this way it will not be swapped..
    }

    double dependsOn(Entity nr) {
        for (Coefficient coeff: coefficients.values()) {
            if (coeff.reactant == nr)
                return coeff.value;
        }
        return 0.0;
    }

    /**
     * Writes the linear K, 10^logK, or logK where K would overflow, as the database line does.
     */
    void write(Element e) {
        if (isLogKOverflow())
            e.appendChild(XML.createElement(e, "logK", logK + ""));
        else
            e.appendChild(XML.createElement(e, "K", Math.pow(10, logK) + ""));
        Element e1 = XML.createElement(e, "Coefficients");

        e.appendChild(e1);

        for (Coefficient coeff: coefficients.values()) {
            Element e2 = XML.createElement(e, "ReactionCoefficient");

            e1.appendChild(e2);
            e2.appendChild(XML.createElement(e, "Reactant", coeff.reactant.toString()));
            e2.appendChild(XML.createElement(e, "Value", coeff.value + ""));
        }
    }

    /**
     * Calculate the charge of the reactants - the charge of the product...
     */
    double calculateCharge() {
        // Zero means balanced: H+ and OH- forming H2O give 1*1 + 1*(-1) - 0 = 0.
        double netcharge = 0.0;

        for (Coefficient coeff: coefficients.values()) {
            netcharge += coeff.value * charge(coeff.reactant.name);
        }

        netcharge -= charge(entity.name);

        return netcharge;
    }

    /**
     * charge
     *
     * @param name String
     * @return int
     */
    static int charge(String name) {
        // Charge is read from the end of the name. A run of signs is counted (SO4-- is -2, Fe+++
        // is 3). A single digit after a sign gives that digit (Fe+3 is 3, SO4-2 is -2). Anything
        // else, such as CO2, is 0.
        int charge = 0;
        int p = name.length()-1;
        if (name.charAt(p) == '-') {
            while (name.charAt(p) == '-' && p >= 0) {
                charge--;
                p--;
            }

            return charge;
        }
        if (name.charAt(p) == '+') {
            while (name.charAt(p) == '+' && p >= 0) {
                charge++;
                p--;
            }

            return charge;
        }
        if (name.charAt(p) >= '0' && name.charAt(p) <= '9') {
            int c1 = Integer.parseInt("" + name.charAt(p));

            p--;
            if (name.charAt(p) == '-')
                return -c1;
            else if (name.charAt(p) == '+')
                return c1;
        }

        return 0; // Q&D
    }
}
