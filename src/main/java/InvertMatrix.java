import Jama.CholeskyDecomposition;
import Jama.LUDecomposition;
import Jama.Matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

// InvertMatrix

/********************************************************************************
PARAMETERS:

command - string giving specific routine to call: LU->LU decomposition, CH-> Cholesky decomposition,
LUS->solve linear system (B*X=Y) using LU decomposition, CHS->solve linear system using Cholesky
decomposition, INV-> matrix inversion

checkit - integer flag (1 to check inversion)

usechol - integer flag (1 for Cholesky decompostion, 0 for LU decompostion), used only in matrix inversion

<matrix_in.txt> - Jama matrix input file, read with Matrix.read

<matrix_out.txt> - Jama matrix output file   

- checkit and usechol are argv[1] and argv[2], respectively

- <matrix_in.txt> and <matrix_out.txt> are filenames hard-coded in main


********************************************************************************/

public class InvertMatrix
{ 
  
  private static void print( String s )
  {
	System.out.print(s);
  }

  public static String fixedWidthDoubletoString (double x, int w, int d) {
    java.text.DecimalFormat fmt = new java.text.DecimalFormat();
    fmt.setMaximumFractionDigits(d);
    fmt.setMinimumFractionDigits(d);
    fmt.setGroupingUsed(false);
    String s = fmt.format(x);
    // Pads on the left to width w but never truncates; for example, 3.14159 with w=8 and d=2 gives
    // "    3.14".
    while (s.length() < w) {
	  s = " " + s;
    }
    return s;
   }

  
  public static void main(String[] argv) throws java.io.IOException,NullPointerException, IllegalArgumentException {

	// Read in parameters from command line
	String command = argv[0];
    // Any value other than exactly "1" counts as false, including "true" or "01".
    boolean checkit = argv[1].equals("1");
	boolean usechol = argv[2].equals("1");

	
	/*******************************************************************************
	
	Allocate JAMA matrices (m is input matrix, inv is output) and open
	JAMA matrix input file "matrix_in.txt" (in current directory) for reading
	
	*******************************************************************************/
	
	BufferedReader input = null;
    Matrix m = null;
	Matrix inv = null;
	
	java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
	java.text.DecimalFormat  df = null;
	
	double[][] initArray = null;
	PrintWriter output = null;
	
	Matrix m_out = null;
	Matrix m_out1 = null;
	int numRows = 0;
	int numCols = 0;
	

	try {
		input = new BufferedReader(new FileReader("matrix_in.txt"));	
		m=Matrix.read(input);
		
		numRows = m.getRowDimension();
		numCols = m.getColumnDimension();
		
		// df is set only when the locale's NumberFormat is a DecimalFormat, and the pattern writes
		// every value in scientific notation.
		if (nf instanceof java.text.DecimalFormat) {
			df = (DecimalFormat)nf;
			df.applyPattern("0.0##############E000");
		}
	} finally {
			if (input != null) input.close();
	}
  

	if (command.equals("LU"))
	{
	    // int[]s to keep track of index positions
	    LUDecomposition LU = new LUDecomposition(m, 1);
	    double[][] A = new double[1][numCols];
	    int[] p = LU.getPivot();
	    for (int i=0;i<numCols; i++) {
	    	// Pivot indices are stored as doubles in a one-row matrix so they can be written to
	    	// the output file after the factor matrix.
	    	A[0][i] = p[i];
	    }
	    m_out=LU.getMatrix();
	    m_out1 = new Matrix(A);
	    	
	}
	else if (command.equals("CH"))
	{
      CholeskyDecomposition CH = new CholeskyDecomposition(m);
      m_out = CH.getL();
	}
	else if (command.equals("LUS"))
	{
	     // square matrix, then right-hand sides, then the pivot row
	     Matrix b = m.getMatrix(0,numCols-1, 0, numCols-1);
	     // Rows numCols through numRows-2 each hold one right-hand side and are transposed into
	     // columns; the last row is the pivot row, so the input needs at least numCols+2 rows.
	     Matrix y = m.getMatrix(numCols,numRows-2, 0, numCols-1).transpose();
	     Matrix index = m.getMatrix(numRows-1,numRows-1, 0,numCols-1);
		 int[] pivot = new int[numCols];
		 for (int i=0; i<numCols; i++) {
		 	// Pivot indices come back from the file as doubles and are rounded to recover the
		 	// integers.
		 	pivot[i] = (int) Math.round(index.get(0,i));
		 }
		 LUDecomposition LU = new LUDecomposition(b, pivot);
		 m_out = LU.solve(y);
	}
	else if (command.equals("CHS"))
	{
	 	Matrix b = m.getMatrix(0,numCols-1, 0, numCols-1);
	    // Unlike LUS, every row after the square block is a right-hand side, with no pivot row.
	    Matrix y = m.getMatrix(numCols,numRows-1, 0, numCols-1).transpose();
		CholeskyDecomposition C = new CholeskyDecomposition(b,1);
		m_out = C.solve(y);
	}
	else if (command.equals("INV"))
	{
	     // Solving against the identity gives the inverse, one column per identity column.
	     if (usechol)
	    	 inv=new CholeskyDecomposition(m).solve(Matrix.identity(numCols,numCols));
	     else
	         inv=new LUDecomposition(m, 1).solve(Matrix.identity(numCols,numCols));
	     
	     m_out = inv;
	
	     if (checkit) {
		 double RMS  = 0.;
		 double BIG = 0.;
		 int k, N, diag;
		 
		 initArray = m.getArray();
		 // N is taken from the first row's length, so the check treats m as square.
		 N = initArray[0].length;
		 for (int i=0;i<N; i++)
		  {
			  for (int j=0;j<N; j++)
			  {
				if (j==i) 
					diag=-1;
				else
					diag=0;
				// Starting the diagonal at -1 subtracts the identity, so Aij is an entry of m*inv
				// - I.
				double Aij=diag;
				for (k=0;k<N; k++)
				  {
					Aij=Aij+initArray[i][k]*inv.get(k,j);
				  }
				Aij=Aij*Aij;
				RMS=RMS+Aij;
				if (Aij>BIG) BIG=Aij;
			  }
		   }
		   // The squared residuals of all N*N entries are averaged over N*N.
		   RMS=Math.sqrt(RMS/(N*N));
		   BIG=Math.sqrt(BIG);
		   print("   Matrix inversion check:\n   RMS = "+fixedWidthDoubletoString(RMS,15,13)+"   Largest deviation = "+fixedWidthDoubletoString(BIG,15,13)+"\n");     
	     }  
	}
	else
		throw new IllegalArgumentException("Unknown command: "+command);
	
	try {
		output=new PrintWriter("matrix_out.txt");
		// Each column is printed in a field 25 characters wide.
		m_out.print(output, df, 25);
		if (m_out1 != null)
			m_out1.print(output, df, 25);
	} finally {
			if (output != null) output.close();
	}
	
	
  }
}
