// Stand-in for the frp library (built from Go elsewhere, not served): see Frp.java.
package frp;

public interface FrpLogListener {
    void log(String line);
}
