// Stand-in for mr.go.sgfilter.Preprocessor (Savitzky-Golay smoothing library, not served by any registry):
// the type SGFilter.appendPreprocessor takes.
package mr.go.sgfilter;

/** Changes the data in place before it is smoothed. */
public interface Preprocessor {
    void apply(double[] data);
}
