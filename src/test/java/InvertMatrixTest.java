/*
 * Drives InvertMatrix.main end to end through files in the working directory: run writes the input
 * text to matrix_in.txt, calls main with a mode and two numeric flags, then opens matrix_out.txt.
 * Each test reads one or more matrices back from that reader with Matrix.read and compares them
 * entry by entry within 1e-12. Inverse tests instead multiply the original by the result and
 * expect the identity. Each run overwrites both files.
 */
import Jama.Matrix;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.junit.Test;

import static org.junit.Assert.*;

// Runs InvertMatrix.main as users do: matrix_in.txt in, matrix_out.txt out (Surefire works in target/).
public class InvertMatrixTest
{
  // Needs a swap at both steps: the factor holds rows 2, 0, 1 of A.
  static final String A = "1 3.5 4\n2 2.5 6\n4 2 8\n";
  /**
   * Equals L*L' with L = [[2,0,0],[1,2,0],[1,1,2]], which is the factor chWritesLowerFactor
   * expects.
   */
  static final String SPD = "4 2 2\n2 5 3\n2 3 6\n";

  static BufferedReader run(String in, String... argv) throws IOException {
    PrintWriter w = new PrintWriter("matrix_in.txt");
    w.print(in);
    w.close();
    InvertMatrix.main(argv);
    return new BufferedReader(new FileReader("matrix_out.txt"));
  }

  static void assertMatrix(double[][] expected, Matrix actual) {
    assertEquals(expected.length, actual.getRowDimension());
    for (int i = 0; i < expected.length; i++)
      assertArrayEquals(expected[i], actual.getArray()[i], 1e-12);
  }

  static void assertIdentity(String a, Matrix inv) throws IOException {
    Matrix m = Matrix.read(new BufferedReader(new java.io.StringReader(a)));
    assertMatrix(Matrix.identity(3, 3).getArray(), m.times(inv));
  }

  @Test
  public void luWritesFactorThenPivotRow() throws IOException {
    BufferedReader out = run(A, "LU", "0", "0");
    // Partial pivoting first picks 4 from row 2, leaving multipliers 0.5 and 0.25. Then 3 beats
    // 1.5, so the rows swap again, giving 1.5/3 = 0.5 and a last pivot of 2 - 0.5*2 = 1.
    assertMatrix(new double[][] {{4, 2, 8}, {0.25, 3, 2}, {0.5, 0.5, 1}}, Matrix.read(out));
    assertMatrix(new double[][] {{2, 0, 1}}, Matrix.read(out));
  }

  @Test
  public void lusSolvesFromStoredFactor() throws IOException {
    // The factor of A, right-hand sides A*(1,1,1) and A*(1,0,0), then the pivot row.
    String in = "4 2 8\n0.25 3 2\n0.5 0.5 1\n8.5 10.5 14\n1 2 4\n2 0 1\n";
    // Each right-hand side given as a row comes back as a column, so the expected columns are
    // (1,1,1) and (1,0,0).
    assertMatrix(new double[][] {{1, 1}, {1, 0}, {1, 0}}, Matrix.read(run(in, "LUS", "0", "0")));
  }

  @Test
  public void invByLuWritesInverseAndPrintsCheck() throws IOException {
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Restored in finally so a failing assertion cannot leave later tests printing into the
    // buffer.
    System.setOut(new PrintStream(printed));
    try {
      assertIdentity(A, Matrix.read(run(A, "INV", "1", "0")));
    } finally {
      System.setOut(stdout);
    }
    assertTrue(printed.toString().contains("Matrix inversion check:"));
  }

  @Test
  public void chWritesLowerFactor() throws IOException {
    assertMatrix(new double[][] {{2, 0, 0}, {1, 2, 0}, {1, 1, 2}}, Matrix.read(run(SPD, "CH", "0", "0")));
  }

  @Test
  public void chsSolvesFromStoredFactor() throws IOException {
    // L of SPD, then right-hand sides SPD*(1,1,1) and SPD*(1,0,0).
    String in = "2 0 0\n1 2 0\n1 1 2\n8 10 11\n4 2 2\n";
    assertMatrix(new double[][] {{1, 1}, {1, 0}, {1, 0}}, Matrix.read(run(in, "CHS", "0", "0")));
  }

  @Test
  public void invByCholeskyWritesInverse() throws IOException {
    assertIdentity(SPD, Matrix.read(run(SPD, "INV", "0", "1")));
  }

  @Test
  public void badInputFails() {
    String[][] cases = {
      {"1 2\n2 4\n", "0", "Matrix is singular."},
      {"1 2\n2 1\n", "1", "Matrix is not symmetric positive definite."},
    };
    for (String[] c : cases) {
      try {
        run(c[0], "INV", "0", c[1]);
        fail(c[2]);
      } catch (Exception e) {
        // fail throws AssertionError, which is not an Exception, so a run that wrongly succeeds is
        // not swallowed here.
        assertEquals(c[2], e.getMessage());
      }
    }
    try {
      run("1 2\n2 4 5\n", "INV", "0", "0");
      fail("ragged row read");
    } catch (IOException e) {
      // Matrix.read refuses a row of another length
    }
  }
}
