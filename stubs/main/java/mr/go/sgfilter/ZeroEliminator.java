// Stand-in for mr.go.sgfilter.ZeroEliminator (Savitzky-Golay smoothing library, not served by any registry):
// the preprocessor the app appends to every SGFilter.
package mr.go.sgfilter;

/**
 * Treats zero samples as missing: each run of zeros is replaced by the straight line between the non-zero
 * neighbours around it, or by the one neighbour there is at either end. All-zero data stays as it is.
 */
public class ZeroEliminator implements Preprocessor {
    @Override
    public void apply(double[] data) {
        int i = 0;
        while (i < data.length) {
            if (data[i] != 0) { i++; continue; }
            int end = i;
            while (end < data.length && data[end] == 0) end++;
            if (i > 0 || end < data.length) {
                double left = i > 0 ? data[i - 1] : data[end];
                double right = end < data.length ? data[end] : left;
                for (int j = i; j < end; j++) {
                    data[j] = left + (right - left) * (j - i + 1) / (end - i + 1);
                }
            }
            i = end;
        }
    }
}
