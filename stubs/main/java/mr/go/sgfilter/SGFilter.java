// Stand-in for mr.go.sgfilter.SGFilter (Savitzky-Golay smoothing library, not served by any registry):
// only what the app calls, written from its callers.
package mr.go.sgfilter;

import java.util.ArrayList;
import java.util.List;

/** Savitzky-Golay smoother over a window of nl points left and nr points right of each point. */
public class SGFilter {
    private final int nl;
    private final int nr;
    private final List<Preprocessor> preprocessors = new ArrayList<>();

    public SGFilter(int nl, int nr) {
        this.nl = nl;
        this.nr = nr;
    }

    /** Preprocessors run, in the order appended, on a copy of the data before each smooth. */
    public void appendPreprocessor(Preprocessor p) {
        preprocessors.add(p);
    }

    /**
     * Coefficients c[0..nl+nr] (c[k + nl] weighs the point at offset k) that give, at offset 0, the value of
     * the least-squares polynomial of the given degree through the window: c_k = sum_j (A^T A)^-1[0][j] k^j.
     */
    public static double[] computeSGCoefficients(int nl, int nr, int degree) {
        int m = degree + 1;
        double[][] a = new double[m][m + 1];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < m; j++) {
                for (int k = -nl; k <= nr; k++) {
                    a[i][j] += Math.pow(k, i + j);
                }
            }
        }
        a[0][m] = 1;
        for (int col = 0; col < m; col++) {
            int p = col;
            for (int r = col + 1; r < m; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[p][col])) p = r;
            }
            double[] t = a[col]; a[col] = a[p]; a[p] = t;
            for (int r = 0; r < m; r++) {
                if (r == col) continue;
                double f = a[r][col] / a[col][col];
                for (int c = col; c <= m; c++) a[r][c] -= f * a[col][c];
            }
        }
        double[] c = new double[nl + nr + 1];
        for (int k = -nl; k <= nr; k++) {
            for (int j = 0; j < m; j++) {
                c[k + nl] += a[j][m] / a[j][j] * Math.pow(k, j);
            }
        }
        return c;
    }

    /** Smoothed copy of data, same length; the first nl and last nr points (no full window) stay as they are. */
    public double[] smooth(double[] data, double[] coefficients) {
        double[] in = data.clone();
        for (Preprocessor p : preprocessors) p.apply(in);
        double[] out = in.clone();
        for (int i = nl; i < in.length - nr; i++) {
            double s = 0;
            for (int k = -nl; k <= nr; k++) s += coefficients[k + nl] * in[i + k];
            out[i] = s;
        }
        return out;
    }
}
