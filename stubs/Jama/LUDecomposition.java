// Stand-in for Jama.LUDecomposition: the published jama 1.0.3 lacks the members InvertMatrix calls,
// so this whole class replaces it, with only those members. It comes before the jar on the class path.
package Jama;

public class LUDecomposition {

  // Packed factor: U on and above the diagonal, the multipliers of the unit lower L below it.
  private double[][] LU;
  // piv[i] is the row of A that ended at row i of the factor.
  private int[] piv;

  // Gaussian elimination of a square A with partial pivoting; flag only selects this constructor.
  public LUDecomposition (Matrix A, int flag) {
    LU = A.getArrayCopy();
    int n = LU.length;
    piv = new int[n];
    for (int i = 0; i < n; i++) {
      piv[i] = i;
    }
    for (int k = 0; k < n; k++) {
      int p = k;
      for (int i = k + 1; i < n; i++) {
        if (Math.abs(LU[i][k]) > Math.abs(LU[p][k])) {
          p = i;
        }
      }
      double[] row = LU[p]; LU[p] = LU[k]; LU[k] = row;
      int t = piv[p]; piv[p] = piv[k]; piv[k] = t;
      if (LU[k][k] != 0.0) {
        for (int i = k + 1; i < n; i++) {
          LU[i][k] /= LU[k][k];
          for (int j = k + 1; j < n; j++) {
            LU[i][j] -= LU[i][k] * LU[k][j];
          }
        }
      }
    }
  }

  // The decomposition rebuilt from a packed factor and its pivot, as LU wrote them.
  public LUDecomposition (Matrix LU, int[] pivot) {
    this.LU = LU.getArrayCopy();
    piv = pivot.clone();
  }

  public Matrix getMatrix () {
    return Matrix.constructWithCopy(LU);
  }

  public int[] getPivot () {
    return piv.clone();
  }

  // Solves A*X = B: takes B's rows in pivot order, then forward-substitutes with L and
  // back-substitutes with U.
  public Matrix solve (Matrix B) {
    int n = LU.length;
    int nx = B.getColumnDimension();
    // Jama rejects a B whose row count differs from the factor's with IllegalArgumentException;
    // this stub has no such check.
    double[][] X = B.getMatrix(piv, 0, nx - 1).getArray();
    for (int k = 0; k < n; k++) {
      for (int i = k + 1; i < n; i++) {
        for (int j = 0; j < nx; j++) {
          X[i][j] -= X[k][j] * LU[i][k];
        }
      }
    }
    for (int k = n - 1; k >= 0; k--) {
      if (LU[k][k] == 0.0) {
        throw new RuntimeException("Matrix is singular.");
      }
      for (int j = 0; j < nx; j++) {
        X[k][j] /= LU[k][k];
      }
      for (int i = 0; i < k; i++) {
        for (int j = 0; j < nx; j++) {
          X[i][j] -= X[k][j] * LU[i][k];
        }
      }
    }
    return new Matrix(X);
  }
}
