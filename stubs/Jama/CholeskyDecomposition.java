// Stand-in for Jama.CholeskyDecomposition: the published jama 1.0.3 lacks the constructor CHS calls,
// so this whole class replaces it, with only the members InvertMatrix calls. It comes before the jar
// on the class path.
package Jama;

public class CholeskyDecomposition {

  // Lower triangular factor, A = L*L'.
  private double[][] L;
  private boolean isspd;

  // Computes L row by row and notes whether A is symmetric positive definite.
  public CholeskyDecomposition (Matrix A) {
    double[][] a = A.getArray();
    int n = A.getRowDimension();
    L = new double[n][n];
    isspd = (A.getColumnDimension() == n);
    for (int i = 0; i < n; i++) {
      double d = a[i][i];
      for (int j = 0; j < i; j++) {
        double s = a[i][j];
        for (int k = 0; k < j; k++) {
          s -= L[i][k] * L[j][k];
        }
        L[i][j] = s / L[j][j];
        d -= L[i][j] * L[i][j];
        isspd = isspd && (a[j][i] == a[i][j]);
      }
      isspd = isspd && (d > 0.0);
      L[i][i] = Math.sqrt(Math.max(d, 0.0));
    }
  }

  // Takes L as given, as the factor of a positive definite matrix; flag only selects this constructor.
  public CholeskyDecomposition (Matrix L, int flag) {
    this.L = L.getArrayCopy();
    isspd = true;
  }

  public Matrix getL () {
    return Matrix.constructWithCopy(L);
  }

  // Solves A*X = B: forward-substitutes with L, then back-substitutes with L'.
  public Matrix solve (Matrix B) {
    // Jama first throws IllegalArgumentException when B's row count differs from n; this stub
    // checks only isspd.
    if (!isspd) {
      throw new RuntimeException("Matrix is not symmetric positive definite.");
    }
    int n = L.length;
    int nx = B.getColumnDimension();
    double[][] X = B.getArrayCopy();
    for (int k = 0; k < n; k++) {
      for (int j = 0; j < nx; j++) {
        for (int i = 0; i < k; i++) {
          X[k][j] -= X[i][j] * L[k][i];
        }
        X[k][j] /= L[k][k];
      }
    }
    for (int k = n - 1; k >= 0; k--) {
      for (int j = 0; j < nx; j++) {
        for (int i = k + 1; i < n; i++) {
          X[k][j] -= X[i][j] * L[i][k];
        }
        X[k][j] /= L[k][k];
      }
    }
    return new Matrix(X);
  }
}
