package org.ralsarix.math.number;

import java.util.Collections;
import java.util.Vector;

import org.ralsarix.math.helper.PartedNumberPartComparator;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Ein PartedNumber ist durch eine Faktor- und beliebige sammlung von Symbol+Exponent-Paaren
 * darstellbar.
 * e.G. 5*x^2
 */
public class PartedNumber extends PartedNumberSum {
    // Der Faktor
    protected IntegerFraction factor;

    // Die Symbolzahlen und entsprechenden Exponenten
    protected Vector<Tupel<SymbolNumber, IntegerNumber>> parts;

    /**
     * Only hands the text form to the superclass; factor and parts stay unset here.
     */
    protected PartedNumber(String tostring) {
        super(tostring);
    }

    // Konstruktor, diese Methode ist per Privat markiert, da implizit die im Konstruktor als
    // Parameter
    // übergebenen Parts mit dem Objekt geteilt werden

    private PartedNumber(IntegerFraction factor,
                         Vector<Tupel<SymbolNumber, IntegerNumber>> parts) {
        // The text form has to be computed from the arguments because this(...) must run before
        // the fields are assigned.
        this(calcToString(factor, parts));
        this.factor = factor;
        // The vector is kept as passed, not copied, so the caller must not change it afterwards.
        // getParts hands out a clone, so the stored vector is not exposed through it.
        this.parts = parts;
    }

    /**
     * Builds the text form with no separator between pieces: the factor is left out when it equals
     * one, and an exponent is left out when it equals one. A factor of 5 with parts (x, 2) and (y,
     * 1) gives the factor's text, then x^2, then y.
     */
    private static String calcToString(IntegerFraction factor,
                                       Vector<Tupel<SymbolNumber, IntegerNumber>> parts) {
        StringBuffer res = new StringBuffer();

        // Den Faktor nur ausgeben, wenn er nicht eins ist
        if (!factor.equals(IntegerNumber.ONE))
            res.append(factor.toString());

        // Jeden Teil mit Symbol ausgeben
        for (Tupel<SymbolNumber, IntegerNumber> part : parts) {
            res.append(part.getElement1().toString());

            // Den Exponenten nur ausgeben, wenn er nicht eins ist
            IntegerNumber ex = part.getElement2();
            if (!ex.equals(IntegerNumber.ONE)) {
                res.append("^");
                res.append(ex.toString());
            }
        }

        // Alles Aneinanderfügen
        return res.toString();
    }

    // Eine Methode um ein Parted Number Element zu erstellen
    // Der "factor" wird vor alle Elemente eines "Terms" gesetzt.
    // Jedes Symbol mit einem positiven Exponenten wird in einem Vektor gespeichert,
    // Symbole mit negativem Exponenten werden anschließend herausdividiert.
    public static ComplexNumber createPartedNumber(IntegerFraction factor,
                                                   Vector<Tupel<SymbolNumber, IntegerNumber>> parts) {
        // The result type depends on the input: ZERO, a bare SymbolNumber, the factor alone, a
        // PartedNumber, or the quotient left after dividing out negative exponents. The caller's
        // vector is sorted in place, so its order changes.
        ComplexNumber result;

        // ggf. nur null zurückgeben.
        if (factor.equals(IntegerNumber.ZERO)) {
            // A zero factor wins over any parts, so 0*x^3 becomes plain ZERO.
            result = IntegerNumber.ZERO;
        } else {
            // Sortiere die Parts
            Collections.sort(parts, new PartedNumberPartComparator());

            // Erstelle neue Parts Vektoren
            Vector<Tupel<SymbolNumber, IntegerNumber>> vparts = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                    parts.size());
            Vector<Tupel<SymbolNumber, IntegerNumber>> dparts = new Vector<Tupel<SymbolNumber, IntegerNumber>>();

            // Ein Divisions-Faktor für Wurzeln, die zu diesem mit faktor ausgeklammert
            // werden
            ComplexNumber clearedRoots = IntegerNumber.ONE;

            // aufräumen:
            // 1. Alle Symbole des gleichen Types zusammenfassen
            // 2. Alle Potenzen mit einem Exponenten von null entfernen
            Tupel<SymbolNumber, IntegerNumber> lastTupel = null;
            // Merging only works because the sort places equal symbols next to each other. Symbols
            // count as equal when their toString results match.
            String lastSymbol = "";

            for (Tupel<SymbolNumber, IntegerNumber> tpart : parts) {
                SymbolNumber part = tpart.getElement1();
                IntegerNumber exponent = tpart.getElement2();

                // Exponent gleich null kann direkt gelöscht werden
                if (exponent.equals(IntegerNumber.ZERO))
                    continue;

                // Integerfraction sind bereits per Definition im Faktor mit enthalten
                if (part instanceof IntegerFraction) {
                    // Numeric parts are folded into the factor whatever the sign of their
                    // exponent. Factor 3 with part (2, 2) gives factor 12, and part (2, -1) halves
                    // the factor instead.
                    factor = (IntegerFraction) factor.multiply(part.pow(exponent));
                } else {
                    // Division von Symbolen:
                    // (operand)^(einNeg ^1) =>(operand)/(operand)^exponent
                    if (exponent.isNegative()) {
                        // "Invertiere" den Exponenten
                        exponent = exponent.negate();

                        // Der Divident zum Ausklammern wird aufgesammelt
                        dparts.add(new Tupel<SymbolNumber, IntegerNumber>(part, exponent));

                    } else {

                        // Only positive exponents reach this point, so a merged exponent stays
                        // positive: (x, 2) and (x, 3) become (x, 5).
                        if (part.toString().equals(lastSymbol)) {
                            // Zusammenfassen des gleichen Symboltypes
                            lastTupel.setElement2((IntegerNumber) lastTupel.getElement2().add(
                                    exponent));

                        } else {
                            // A new Tupel is created so that the later setElement2 merge never
                            // changes a tuple the caller still holds.
                            lastTupel = new Tupel<SymbolNumber, IntegerNumber>(part, exponent);
                            vparts.add(lastTupel);
                            lastSymbol = part.toString();
                        }
                    }
                }
            }

            result = clearedRoots;

            // Wenn nur ein Symbol mit Exponent 1 und Faktor 1 im Vektor gespeichert ist, gib
            // dieses Symbol zurück.
            if (vparts.size() == 1 && factor.equals(IntegerNumber.ONE)
                    && vparts.firstElement().getElement2().equals(IntegerNumber.ONE)) {
                // One symbol with exponent 1 and factor 1 is returned as the symbol itself, not
                // wrapped. Parts collected in dparts are still divided out below.
                result = vparts.firstElement().getElement1();
            } else {
                // The sorted order of vparts is the invariant that add, divide, ggT, modulo and
                // equals rely on when they walk parts by position.
                if (vparts.size() > 0) {
                    // Sortiere die "vparts" erneut
                    Collections.sort(vparts, new PartedNumberPartComparator());

                    // Ansonsten multipliziere das parted Number mit den gefundenen wurzel Faktoren
                    result = (ComplexNumber) result.multiply(new PartedNumber(factor, vparts));
                } else {
                    // Es bleibt nur der Faktor übrig
                    result = (ComplexNumber) result.multiply(factor);
                }
            }

            // Dividiere ggf. die kummulierten Teile
            for (Tupel<SymbolNumber, IntegerNumber> tpart : dparts) {
                SymbolNumber part = tpart.getElement1();
                IntegerNumber exponent = tpart.getElement2();

                // Negative exponents were flipped to positive, so each one is applied as a
                // division here. x^2 with x^-1 gives vparts (x, 2) and dparts (x, 1), and the
                // result is x^2 / x.
                result = (ComplexNumber) result.divide(part.pow(exponent));
            }
        }

        return result;
    }

    // Eine Vereinfachungs-Methode z.B. wenn der Faktor 1 ist
    public static ComplexNumber createPartedNumber(
            Vector<Tupel<SymbolNumber, IntegerNumber>> parts) {

        return createPartedNumber(IntegerNumber.ONE, parts);
    }

    // Eine Vereinfachungs-Methode z.B. wenn nur ein Element <SymbolNumber, IntegerNumber> mit
    // Faktor erstellt werden soll.
    public static ComplexNumber createPartedNumber(IntegerFraction factor, SymbolNumber part,
                                                   IntegerNumber exponent) {
        // A fresh vector, so the in-place sort in createPartedNumber cannot affect any caller
        // data.
        Vector<Tupel<SymbolNumber, IntegerNumber>> parts = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                1);
        parts.add(new Tupel<SymbolNumber, IntegerNumber>(part, exponent));

        return createPartedNumber(factor, parts);
    }

    // Eine Vereinfachungs-Methode z.B. wenn nur ein Element <SymbolNumber, IntegerNumber> ohne
    // Faktor erstellt werden soll.
    public static ComplexNumber createPartedNumber(SymbolNumber part, IntegerNumber exponent) {
        return createPartedNumber(IntegerNumber.ONE, part, exponent);
    }

    // Addition.
    // z.B. (5*X)+4
    // oder (5*X)+(4*X) => (9*X)
    @Override
    public Numeric add(Numeric numeric) {
        Numeric result;

        // Addition mit einer Symbolzahl
        if (numeric instanceof SymbolNumber) {
            // Für alles außer 0 wird eine Summe der Numerischen Elemente erstellt
            // Precondition: PartedNumber != 0
            Vector<PartedNumber> parts = new Vector<PartedNumber>(2);
            parts.addElement(this);
            parts.addElement((PartedNumber) numeric);

            // Vereinfachter Aufruf
            result = PartedNumberSum.createPartedNumberSum(parts);

        } else if (numeric instanceof PartedNumber) {
            // Die Operation kann nur sinnvoll berechnet werden, wenn auf der rechten Seite
            // ein PartedNumber steht
            PartedNumber pnumeric = (PartedNumber) numeric;

            // Parts are compared position by position, which is only meaningful because both
            // vectors are kept sorted.
            Vector<Tupel<SymbolNumber, IntegerNumber>> parts = pnumeric.getParts();

            // Wenn jedes Element gleich zu einander ist, auch in den Exponenten
            // kann der Faktor verändert werden
            boolean match = parts.size() == getParts().size();
            if (match) {

                // Schnelle Überprüfung, ob zwei Mengen gleich sind
                for (int i = 0; i < getParts().size(); i++) {

                    SymbolNumber base = getParts().elementAt(i).getElement1();
                    IntegerNumber ex = getParts().elementAt(i).getElement2();

                    SymbolNumber base2 = parts.elementAt(i).getElement1();
                    IntegerNumber ex2 = parts.elementAt(i).getElement2();

                    if (!base.equals(base2) || !ex.equals(ex2)) {
                        // Ein Symbol oder ein Exponent unterscheidet sich
                        match = false;
                        break;
                    }
                }
            }

            // Like terms add their factors: 2*x + 5*x = 7*x. If the factors cancel,
            // createPartedNumber returns ZERO.
            if (match) {
                // Z.B. 2*X + 2*X = 4*X oder 2*X + 5*X = 7*X
                IntegerFraction newFactor = (IntegerFraction) getFactor().add(pnumeric.getFactor());

                // Vereinfachte Erzeugung, da kein neuer Vektor generiert werden muss
                result = PartedNumber.createPartedNumber(newFactor, getParts());
            } else {
                Vector<PartedNumber> sumparts = new Vector<PartedNumber>(2);
                sumparts.addElement(this);
                sumparts.addElement((PartedNumber) numeric);

                result = PartedNumberSum.createPartedNumberSum(sumparts);
            }
        } else {
            // Other types are delegated with the operands swapped, which relies on addition being
            // commutative.
            result = numeric.add(this);
        }

        return result;
    }

    // Subtraktion:
    @Override
    public Numeric sub(Numeric numeric) {
        return this.add(numeric.negate());
    }

    // Multiplikation
    @Override
    public Numeric multiply(Numeric numeric) {
        Numeric result;

        // Schnelle Multiplikation mit IntegerFraction:
        if (numeric instanceof IntegerFraction) {
            // Only the factor changes. getParts returns a copy, so the new object owns its own
            // vector. The result does not go through createPartedNumber, so no normalisation
            // happens here.
            IntegerFraction newFactor = (IntegerFraction) getFactor().multiply(numeric);

            result = new PartedNumber(newFactor, getParts());
        } else if (numeric instanceof SymbolNumber) {
            // 2*X * 2 = +4X
            // 2*X * X = 2*X^2
            // 2*X * 2*X = 4*X^2
            // 2*X * 2*X^2 = 4*X^3

            // Multiplikation mit einer Symbolzahl
            Vector<Tupel<SymbolNumber, IntegerNumber>> parts = getParts();
            // The symbol is appended with exponent 1, and createPartedNumber merges duplicates:
            // 2*x times x gives [(x, 1), (x, 1)], which becomes 2*x^2.
            Vector<Tupel<SymbolNumber, IntegerNumber>> newParts = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                    parts.size() + 1);

            // Kopiere alle Elemente
            newParts.addAll(parts);

            // Füge ein neues Element mit dem aktuellen Symbol und einem Exponent von eins
            // hinzu
            newParts.addElement(new Tupel<SymbolNumber, IntegerNumber>((SymbolNumber) numeric,
                    IntegerNumber.ONE));

            // Erzeuge das neue Part Element
            result = createPartedNumber(getFactor(), newParts);
        } else if (numeric instanceof PartedNumber) {
            // Multiplikation mit einer Parted Number Sammlung

            // Lese alle Parts des aktellen Objektes aus
            Vector<Tupel<SymbolNumber, IntegerNumber>> parts = getParts();
            Vector<Tupel<SymbolNumber, IntegerNumber>> parts2 = ((PartedNumber) numeric).getParts();

            Vector<Tupel<SymbolNumber, IntegerNumber>> newParts = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                    parts.size() + parts2.size());

            // kopiere alle Parts
            newParts.addAll(parts);
            // Both part lists are simply concatenated and the factors multiplied. Sorting and
            // merging of equal symbols happen in createPartedNumber.
            newParts.addAll(parts2);

            // rufe eine neue Erstellung des neuen Parted Numbers auf
            result = createPartedNumber((IntegerFraction) getFactor().multiply(
                            ((PartedNumber) numeric).getFactor()),
                    newParts);
        } else {
            // Other types are delegated with the operands swapped, which relies on multiplication
            // being commutative.
            result = numeric.multiply(this);
        }

        return result;
    }

    // Eine Multiplikation kann nicht in parts separiert werden
    @Override
    public Vector<PartedNumber> getSumParts() {
        Vector<PartedNumber> v = new Vector<PartedNumber>();
        v.addElement(this);
        return v;
    }

    // Division:
    @Override
    public Numeric divide(Numeric numeric) {
        Numeric result;

        if (numeric instanceof IntegerFraction)
        {
            // Der Faktor wird separiert dividiert
            // z.B. 2*x*y^2 / 5 = (2/5) * x * y^2
            IntegerFraction newFactor = (IntegerFraction) getFactor().divide(numeric);
            // Going through createPartedNumber again means a factor that ends up as 1 or 0 is
            // normalised.
            result = createPartedNumber(newFactor, getParts());
        } else {
            if (numeric instanceof SymbolNumber) {

                // Lege einen neuen Vektor for den entsprechenden Objekten an
                Vector<Tupel<SymbolNumber, IntegerNumber>> newParts = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                        parts.size());

                boolean consumed = false;

                // Symbols are matched by their text. Each match lowers that exponent by one: x^3 /
                // x gives x^2, and x / x drops the part.
                for (int i = 0; i < parts.size(); i++) {
                    Tupel<SymbolNumber, IntegerNumber> part = parts.elementAt(i);
                    SymbolNumber base = part.getElement1();
                    if (base.toString().equals(numeric.toString())) {
                        // Exponent abziehen
                        IntegerNumber ex = (IntegerNumber) ((IntegerNumber) parts.elementAt(i).getElement2())
                                .sub(IntegerNumber.ONE);

                        // Wenn der Exponent 0 ist, so liefere dieses Teilchen nicht ins Ergebnis
                        if (!ex.equals(IntegerNumber.ZERO))
                            newParts.addElement(new Tupel<SymbolNumber, IntegerNumber>(base, ex));

                        consumed = true;

                    } else {
                        // andernfalls muss es kopiert werden
                        newParts.addElement(part);
                    }
                }

                // Es wurde keine gleiche Basis gefunden, aber auch nichts geteilt.
                if (!consumed) {
                    // When the symbol does not occur in this term, the quotient stays an unreduced
                    // fraction.
                    result = PartedFraction.createFraction(this, (SymbolNumber) numeric);
                } else {
                    // Die verbleibenden Parts werden mit dem Faktor zusammengefasst
                    if (newParts.size() == 0)
                        result = getFactor();
                    else
                        result = createPartedNumber(factor, newParts);
                }
            } else {
                // Sorted merge of both part lists. Symbols only in this term go to the numerator,
                // symbols only in the divisor go to the denominator, and shared symbols keep the
                // difference of their exponents on whichever side is larger. x^4*y / x^2*y^3 gives
                // numerator x^2 and denominator y^2.
                if (numeric instanceof PartedNumber) {
                    // Erzeuge zwei neue Vektoren
                    Vector<Tupel<SymbolNumber, IntegerNumber>> newPartsNum = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                            parts.size());
                    Vector<Tupel<SymbolNumber, IntegerNumber>> newPartsDen = new Vector<Tupel<SymbolNumber, IntegerNumber>>();

                    PartedNumber pnumeric = (PartedNumber) numeric;
                    Vector<Tupel<SymbolNumber, IntegerNumber>> parts = pnumeric.getParts();

                    result = IntegerNumber.ZERO;

                    // Beide Vektoren wurden sortiert, nun wird nur einmal über die beiden Arrays
                    // Iteriert

                    for (int i = 0, j = 0; i < this.parts.size() || j < parts.size();) {
                        if (i >= this.parts.size()) {
                            // Der Dividend hat keine Einträge mehr
                            newPartsDen.addElement(parts.elementAt(j));
                            j++;
                        } else {
                            if (j >= parts.size()) {
                                // Der Divisor hat keine Einträge mehr
                                newPartsNum.addElement(this.parts.elementAt(i));
                                i++;
                            } else {
                                // z.B.: x^4*y^0 / x^2*y^3
                                // i, j falls Symbole nur enthalten sind
                                SymbolNumber base = this.parts.elementAt(i).getElement1();
                                IntegerNumber ex = this.parts.elementAt(i).getElement2();

                                SymbolNumber base2 = parts.elementAt(j).getElement1();
                                IntegerNumber ex2 = parts.elementAt(j).getElement2();

                                // Diff. is negativ wenn A.base < B.base

                                // Erfrage die lexikalische Reihenfolge
                                int basec = base.toString().compareTo(base2.toString());

                                // The merge relies on parts being ordered by the symbols' text.
                                // Any other order would leave equal symbols unpaired.
                                if (basec < 0) {
                                    // Dieses Symbol ist nur im Dividenden enthalten

                                    newPartsNum.addElement(this.parts.elementAt(i));
                                    i++;
                                } else {
                                    // Dieses Symbol ist nur im Teiler enthalten
                                    if (basec > 0) {

                                        newPartsDen.addElement(parts.elementAt(j));
                                        j++;
                                    } else {
                                        // Equal exponents cancel the symbol completely, so neither
                                        // list receives it.
                                        int exc = ex.compareTo(ex2);

                                        // Basis in beiden Elementen gleich, Exponent in i ist
                                        // größer
                                        if (exc > 0) {
                                            newPartsNum.addElement(new Tupel<SymbolNumber, IntegerNumber>(
                                                    base, (IntegerNumber) ex.sub(ex2)));
                                        } else if (exc < 0) {

                                            // Basis in beiden Elementen gleich, Exponent in j ist
                                            // größer
                                            newPartsDen.addElement(new Tupel<SymbolNumber, IntegerNumber>(
                                                    base, (IntegerNumber) ex2.sub(ex)));
                                        } else {
                                            // Basis und Exponent in beiden Elementen gleich,
                                            // das Symbol kürzt sich heraus
                                        }

                                        i++;
                                        j++;
                                    }
                                }
                            }
                        }
                    }

                    // Faktor beachten:
                    IntegerFraction newFactor = (IntegerFraction) this.factor
                            .divide(pnumeric.factor);

                    // Wenn nur das Zaehlerobjekt existiert, gib den Zaehler als Ergebnis
                    // zurück
                    if (newPartsDen.size() == 0) {
                        result = createPartedNumber(newFactor, newPartsNum);
                    } else {
                        // The factor is split between the two sides. 4*x^3 / 6*x*y^2 has factor
                        // 2/3, which gives numerator 2*x^2 and denominator 3*y^2.
                        result = PartedFraction.createFraction(
                                (PartedNumber) createPartedNumber(newFactor.getNumerator(), newPartsNum),
                                (PartedNumber) createPartedNumber(newFactor.getDenominator(), newPartsDen));
                    }
                } else {
                    // Uses a/b = 1/(b/a), so the other type carries out the division.
                    result = numeric.divide(this).reciprocal();
                }
            }
        }
        return result;
    }

    // Suche nach dem GGT über Wurzeln etc. ist nicht ganz trivial...
    @Override
    public Numeric ggT(Numeric numeric) {

        Numeric result;

        if (numeric instanceof IntegerFraction) {
            // Against a plain number, only the factors share a divisor.
            result = this.getFactor().ggT(numeric);
        } else {
            if (numeric instanceof SymbolNumber) {

                // A symbol is a common divisor only if this term contains it; otherwise the result
                // is ONE.
                result = IntegerNumber.ONE;

                // Wenn das numeric in dem aktuellen Objekt enthalten ist,
                // dann gebe es als ggT zurück
                for (int i = 0; i < parts.size(); i++) {
                    SymbolNumber base = parts.elementAt(i).getElement1();
                    if (base.toString().equals(numeric.toString())) {
                        result = numeric;
                        break;
                    }
                }
            } else {
                if (numeric instanceof PartedNumber) {
                    // Erzeuge einen neuen Vektor
                    Vector<Tupel<SymbolNumber, IntegerNumber>> newPartsNum = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                            parts.size());

                    PartedNumber pnumeric = (PartedNumber) numeric;
                    Vector<Tupel<SymbolNumber, IntegerNumber>> parts = pnumeric.getParts();

                    result = IntegerNumber.ZERO;

                    // Beide Vektoren wurden sortiert, nun wird nur einmal über die beiden Arrays
                    // Iteriert

                    for (int i = 0, j = 0; i < this.parts.size() && j < parts.size();) {
                        // The index with the lexically smaller base advances, so shared bases are
                        // paired. Where they match, the smaller exponent is kept: x^3*y and
                        // x^2*y^5 give x^2*y.
                        SymbolNumber base = this.parts.elementAt(i).getElement1();
                        IntegerNumber ex = this.parts.elementAt(i).getElement2();

                        SymbolNumber base2 = parts.elementAt(j).getElement1();
                        IntegerNumber ex2 = parts.elementAt(j).getElement2();

                        // Diff. ist negativ wenn A.base < B.base

                        // Erfrage die lexikalische Reihenfolge
                        int basec = base.toString().compareTo(base2.toString());

                        if (basec == 0) {

                            // Basis in beiden Elementen gleich, nimm den kleineren
                            // der beiden Exponenten
                            int exc = ex.compareTo(ex2);
                            if (exc >= 0) {
                                newPartsNum.addElement(new Tupel<SymbolNumber, IntegerNumber>(base, ex2));
                            } else if (exc < 0) {
                                newPartsNum.addElement(new Tupel<SymbolNumber, IntegerNumber>(base, ex));
                            }
                            i++;
                            j++;
                        } else if (basec < 0) {
                            i++;
                        } else {
                            j++;
                        }
                    }

                    // Faktor beachten:
                    IntegerFraction newFactor = (IntegerFraction) this.factor.ggT(pnumeric.factor);

                    // The factor's ggT is combined with the shared parts, and createPartedNumber
                    // normalises the result.
                    result = createPartedNumber(newFactor, newPartsNum);
                } else {
                    result = numeric.ggT(this);
                }
            }
        }

        return result;
    }

    // Negate
    @Override
    public PartedNumber negate() {
        // Erstelle ein neues PartedNumber Objekt mit negativen Faktor
        return new PartedNumber(getFactor().negate(), getParts());
    }

    // 1/(5*x^2)
    @Override
    public PartedFraction reciprocal() {
        return PartedFraction.createFraction(IntegerNumber.ONE, this);
    }

    // Modulo macht nicht viel Sinn, wenn aber nur die variablen enthalten sind, so wird
    // dieser Ansatz gewählt:
    // z.B.
    // 4*x mod 2*x = 0
    // 4*x mod y = 4*x
    // 4*x mod 2*x*y = 4*x
    // 4*x*y mod 2*x*y = 0
    @Override
    public Numeric modulo(Numeric numeric) {
        Numeric result = this;

        if (numeric instanceof IntegerFraction) {
            // 2*x modulo 2 = 0
            // 2*x modulo (1/2) = 0
            // 3*x modulo 2 = x
            IntegerFraction newFactor = (IntegerFraction) this.getFactor().modulo(numeric);
            // 3*x mod 2 = x: only the factor is reduced, and a zero remainder collapses to ZERO.
            result = createPartedNumber(newFactor, getParts());
        } else {
            if (numeric instanceof SymbolNumber) {
                // A contained symbol divides the term exactly, so the remainder is ZERO; otherwise
                // the term itself is returned.
                for (int i = 0; i < parts.size(); i++) {
                    SymbolNumber base = parts.elementAt(i).getElement1();
                    if (base.toString().equals(numeric.toString())) {
                        result = IntegerNumber.ZERO;
                        break;
                    }
                }
            } else {
                if (numeric instanceof PartedNumber) {

                    PartedNumber pnumeric = (PartedNumber) numeric;
                    Vector<Tupel<SymbolNumber, IntegerNumber>> parts = pnumeric.getParts();

                    // The result stays ZERO only if every symbol of the divisor occurs here with
                    // at least the same exponent. Factors are not compared, so only the parts
                    // decide.
                    result = IntegerNumber.ZERO;

                    // Beide Vektoren wurden sortiert, nun wird nur einmal über die beiden Arrays
                    // Iteriert
                    for (int i = 0, j = 0; (i < this.parts.size() || j < parts.size())
                                            && j < parts.size(); i++) {
                        // This term ran out while the divisor still had symbols, so it is not
                        // divisible.
                        if (i >= this.parts.size()) {
                            // Der dividend hat keine Einträge mehr
                            result = this;
                            break;
                        }
                        SymbolNumber base = this.parts.elementAt(i).getElement1();
                        IntegerNumber ex = this.parts.elementAt(i).getElement2();

                        SymbolNumber base2 = parts.elementAt(j).getElement1();
                        IntegerNumber ex2 = parts.elementAt(j).getElement2();

                        // Erfrage die Reihenfolge
                        if (base.toString().equals(base2.toString())) {
                            // The divisor needs a higher power of this symbol than this term has.
                            if (ex.compareTo(ex2) < 0) {
                                result = this;
                                break;
                            }

                            j++;
                        } else {
                            // Having passed the divisor's current symbol in sorted order means
                            // this term does not contain it.
                            if (base.toString().compareTo(base2.toString()) > 0) {
                                result = this;
                                break;
                            }
                        }
                    }

                }
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // o must not be null, since getClass is called on it. Only objects of exactly this class
        // can compare equal, and parts are compared by position, which relies on both being
        // sorted.
        boolean result = false;

        // Vergleich von Faktor und allen Parts
        if (o.getClass() == PartedNumber.class) {
            PartedNumber po = (PartedNumber) o;

            if (po.getFactor().equals(this.factor) && po.getParts().size() == parts.size()) {
                result = true;

                for (int i = 0; i < parts.size(); i++) {
                    if (!parts.elementAt(i).equals((Tupel<SymbolNumber, IntegerNumber>)po.getParts()
                            .elementAt(i))) {
                        result = false;
                        break;
                    }
                }

            }
        }
        return result;
    }

    // Ein Vergleich ist nicht implementiert, es wird immer 0 geliefert
    @Override
    public int compareTo(Numeric o) {

        // FIXME CompareTo gleich Null setzen
        int comp = 0;

        return comp;
    }

    @Override
    public boolean isNegative() {
        // The sign is taken from the factor alone.
        return this.getFactor().isNegative();
    }

    @Override
    public boolean isPositive() {
        return this.getFactor().isPositive();
    }

    @Override
    public ComplexNumber pow(IntegerFraction exponent) {
        ComplexNumber result;

        // TODO Für gebrochen Rationale Exponenten muss man überlegen, wie man
        // so etwas am besten Darstellt
        // Kann auch nicht immer ohne weiteres gelöst werden:
        // (2x^2)^(1/2) = sqrt(2) * x
        // (1/4*x)^(1/2) = 1/2 * (x)^(1/2)

        if (exponent instanceof IntegerNumber) {
            // (5*x)^2 => 25*x^2

            IntegerFraction newFactor = (IntegerFraction) this.getFactor().pow(exponent);

            // Das PartedNumberElement wird um die Exponenten
            // aller Elemente in der parts Liste erweitert
            Vector<Tupel<SymbolNumber, IntegerNumber>> parts = this.getParts();

            // Every exponent is multiplied by the integer exponent: (5*x)^2 = 25*x^2. A zero
            // exponent leaves only the factor, because createPartedNumber drops exponent-zero
            // parts. A negative one moves the symbols into a division: (2*x)^-1 becomes 1/2
            // divided by x.
            Vector<Tupel<SymbolNumber, IntegerNumber>> newParts = new Vector<Tupel<SymbolNumber, IntegerNumber>>(
                    parts.size());

            for (Tupel<SymbolNumber, IntegerNumber> part : parts) {

                Tupel<SymbolNumber, IntegerNumber> newPart = new Tupel<SymbolNumber, IntegerNumber>(
                        (SymbolNumber) part.getElement1(),
                        (IntegerNumber) part.getElement2().multiply(exponent));

                newParts.addElement(newPart);
            }

            result = PartedNumber.createPartedNumber(newFactor, newParts);
        }
        // Ansonsten gib ein ComplexNumber Element zurück
        else {
            // Potenziere das ganze Objekt mit einem Komplexen Exponenten
            result = ComplexNumber.createComplexNumber(this, exponent.negate());
        }

        return result;
    }

    @Override
    public PartedNumber abs() {
        // The parts carry no sign, so abs only affects the factor.
        return new PartedNumber(getFactor().abs(), getParts());
    }

    public IntegerFraction getFactor() {

        return factor;
    }

    // Liefert eine Kopie der Parts, clone() liefert nur ein Object
    @SuppressWarnings("unchecked")
    public Vector<Tupel<SymbolNumber, IntegerNumber>> getParts() {
        // Vector.clone is shallow: the vector is new, but the Tupel objects are shared. Callers
        // must not change them with setElement1 or setElement2.
        return (Vector<Tupel<SymbolNumber, IntegerNumber>>) parts.clone();
    }

    /**
     * Returns ZERO when the symbol is absent. Here symbols are matched with equals, not by text.
     */
    public IntegerNumber getExponentOf(SymbolNumber symbol) {
        IntegerNumber result = IntegerNumber.ZERO;

        Vector<Tupel<SymbolNumber, IntegerNumber>> parts = getParts();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.elementAt(i).getElement1().equals(symbol)) {
                result = parts.elementAt(i).getElement2();
            }
        }

        return result;
    }

    @Override
    public Numeric solveEqual(Numeric numeric, SymbolNumber by) {

        // 2*c^2*d^3 == 2*a*b^2
        // result = (c^2*d^3 == a*b^2)
        // => sqrt(c^2*d^3 == a*b^2)
        // (c*d*sqrt(d) == a*b^2)
        // => (d*sqrt(d) == (a*b^2)/(c))
        // => ((d)^(3/2) == (a*b^2)/c)

        // Das Problem ergibt sich nun, wie man am besten durch Wurzeln einen Faktor rausholt

        Numeric result;

        // suche nach by
        Numeric divided = null;
        // exp is the power of by in this term. divided is this term with by^exp removed, or null
        // if by does not occur.
        IntegerNumber exp = this.getExponentOf(by);

        // Nur wenn der Exponent != 0 ist, so kann das aktuelle Element durch die Symbolzahl + den
        // Exponenten geteilt werden.
        if (!exp.equals(IntegerNumber.ZERO))
            divided = this.divide(PartedNumber.createPartedNumber(by, exp));

        // a*by^exp = c is solved as by = (c/a)^(1/exp). For example, 2*x^2 = 8 gives (8/2)^(1/2).
        if (numeric instanceof IntegerFraction) {
            if (divided != null)
                result = numeric.divide(divided).pow(exp.reciprocal());
            else
                result = by;
        } else {
            if (numeric instanceof RootNumber) {
                // Both sides are raised to the root, and the equation is then solved against the
                // root's base.
                return this.pow(((RootNumber) numeric).getRoot()).solveEqual(
                        ((RootNumber) numeric).getBase(), by);
            } else {
                if (numeric instanceof SymbolNumber) {

                    if (numeric.equals(by)) {
                        // Die Parts müssen weiterhin betrachtet werden
                        if (divided == null)
                            result = this;
                        else {
                            if (exp.equals(IntegerNumber.ONE))
                                result = divided.solveEqual(IntegerNumber.ONE, by);
                            else
                                result =
                                        divided.pow((IntegerFraction) IntegerNumber.ONE.sub(exp).reciprocal());
                        }
                    } else {
                        if (divided != null)
                            result = numeric.divide(divided).pow(exp.reciprocal());
                        else
                            result = this.divide(numeric).solveEqual(IntegerNumber.ONE, by);
                    }

                } else {

                    if (numeric instanceof PartedNumber) {

                        Numeric divided2 = null;
                        IntegerNumber exp2 = ((PartedNumber) numeric).getExponentOf(by);

                        // Nur wenn der Exponent != 0 ist, so kann das aktuelle Element durch die Symbolzahl + den
                        // Exponenten geteilt werden.
                        if (!exp2.equals(IntegerNumber.ZERO))
                            divided2 = numeric.divide(PartedNumber.createPartedNumber(by, exp2));

                        if (divided2 != null) {
                            // by occurs on both sides. With equal exponents only the remaining
                            // factors are set equal; otherwise the side with the higher power is
                            // divided by the other and the root of the difference is taken.
                            if (divided != null) {
                                // Das Symbol kommt auf beiden Seiten vor, die Exponenten werden
                                // verglichen
                                if (exp.compareTo(exp2)==0)
                                    result = divided.solveEqual(divided2, by);
                                else if (exp.compareTo(exp2) > 0)
                                    result = divided2.divide(divided).pow((IntegerFraction) exp.sub(exp2).reciprocal());
                                else
                                    result = divided.divide(divided2).pow((IntegerFraction) exp2.sub(exp).reciprocal());

                            } else {
                                // by occurs only on the right side, so this side is moved over and
                                // the root of exp2 is taken.
                                result = this.divide(divided2).pow(exp2.reciprocal());
                            }
                        } else {
                            if (divided != null)
                                // (b^4*c^2 == d^3)
                                // => c^2 == (d^3)/(b^4) | ^(1/2)
                                // => c = sqrt((d^3)/(b^4))
                                result = numeric.divide(divided).pow(exp.reciprocal());
                            else {

                                // TODO Finden der 1. Symbolzahl?
                                // Beide Seiten werden durch das erste Symbol geteilt
                                SymbolNumber firstSym = this.parts.firstElement().getElement1();
                                // Neither side contains by. This term must have at least one part,
                                // because firstElement throws NoSuchElementException on an empty
                                // vector.
                                result = this.divide(firstSym).solveEqual(numeric.divide(firstSym), by);
                            }
                        }

                    } else
                        result = numeric.solveEqual(this, by);

                }
            }
        }

        return result;
    }

    @Override
    public void traverseTopDown(NumericVisitor visitor) {
        // Pre-order: the visitor sees this term before its factor, then each base and exponent in
        // part order.
        visitor.visit(this);

        this.factor.traverseTopDown(visitor);
        for (Tupel<SymbolNumber, IntegerNumber> part : parts) {
            part.getElement1().traverseTopDown(visitor);
            part.getElement2().traverseTopDown(visitor);
        }
    }

    @Override
    public void traverseBottomUp(NumericVisitor visitor) {
        // Post-order: the factor and all parts are visited before the term itself.
        this.factor.traverseBottomUp(visitor);
        for (Tupel<SymbolNumber, IntegerNumber> part : parts) {
            part.getElement1().traverseBottomUp(visitor);
            part.getElement2().traverseBottomUp(visitor);
        }

        visitor.visit(this);
    }
}
